/*
 * Hosts a two-page tabbed screen under a toolbar: a settings page and an about page. onCreate
 * inflates the layout, binds the views and fills the pager with both fragments. It then links the
 * tab strip to the pager and picks the opening page: the intent's page extra on a first launch, or
 * the page saved in onSaveInstanceState after recreation. Both paths use the same ARG_PAGE key.
 * Each page switch is reported to the analytics tracker by screen name.
 */
package com.cynolin.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cynolin.R;
import com.cynolin.about.AboutFragment;
import com.cynolin.analytics.localytics.LocalyticsTracker;
import com.cynolin.baseactivity.UppTalkBaseActivity;
import com.cynolin.custom.ViewPagerAdapter;
import com.cynolin.utils.logs.Log;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SettingsActivity extends UppTalkBaseActivity {

    private static final String TAG = "SettingsActivity";
    /**
     * These indices must match the order in which setupViewPager adds the fragments; PAGE_SETTINGS
     * is also the fallback when the intent carries no page extra.
     */
    public static final int PAGE_SETTINGS = 0;
    public static final int PAGE_ABOUT = 1;
    public static final String ARG_PAGE = "page";

    @Bind(R.id.tabs) TabLayout tabLayout;
    @Bind(R.id.viewpager) ViewPager viewPager;
    @Bind(R.id.my_toolbar) Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Binding must happen before the toolbar and pager fields are used on the following lines,
        // since they are null until then.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.app_name));
        // Observable.just evaluates its argument immediately, so setupViewPager attaches the
        // adapter right here in onCreate. Only the returned pager is emitted, and observeOn
        // delivers it to the main thread, where the tab strip and the current page are set.
        Observable.just(setupViewPager(viewPager))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .compose(bindToLifecycle())
                .subscribe(viewPager -> {
                            tabLayout.setupWithViewPager(viewPager);
                            if (savedInstanceState == null) {
                                // For example, an intent from getStartIntent(ctx, PAGE_ABOUT)
                                // opens on the about tab, while a plain intent without the extra
                                // opens on settings.
                                viewPager.setCurrentItem(getIntent().getIntExtra(ARG_PAGE, PAGE_SETTINGS));
                            } else {
                                // After recreation the saved page wins over the intent extra, so
                                // the user returns to the tab they left.
                                viewPager.setCurrentItem(savedInstanceState.getInt(ARG_PAGE));
                            }
                        },
                        throwable -> {
                            Log.e(TAG, "Fail to set view pager : " + throwable.getLocalizedMessage());
                        });
    }

    /**
     * page should be PAGE_SETTINGS or PAGE_ABOUT, because onCreate passes it unchanged to
     * setCurrentItem.
     */
    public static Intent getStartIntent(Context ctx, int page) {
        Intent i = new Intent(ctx, SettingsActivity.class);
        i.putExtra(ARG_PAGE, page);
        return i;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the visible page under ARG_PAGE, the key onCreate reads back from
        // savedInstanceState.
        outState.putInt(ARG_PAGE, viewPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    private ViewPager setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(SettingsFragment.newInstance(), getString(R.string.settings_tab_one));
        adapter.addFragment(AboutFragment.newInstance(), getString(R.string.settings_tab_two));
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the two known positions are tagged; any other position falls through the
                // switch without a report.
                switch (position) {
                    case PAGE_SETTINGS:
                        LocalyticsTracker.tagScreen("Settings");
                        break;
                    case PAGE_ABOUT:
                        LocalyticsTracker.tagScreen("About");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        return viewPager;
    }
}
