/*
 * Hosts a two-tab account screen, profile and data, in a ViewPager and acts as the profile
 * fragment's listener. onCreate builds the pager adapter, links the tabs, and restores the
 * selected page from saved state or the start intent's page extra. The subscription product query
 * fills a per-type map of SKU details and a list of owned products. That list is then pushed into
 * the data fragment once the adapter has it live. Listener callbacks forward vCard and password
 * changes to the XMPP service or stored credentials, and log-out runs the exit routine off the
 * main thread.
 */
package com.cynolin.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cynolin.R;
import com.cynolin.account.data.DataFragment;
import com.cynolin.account.profile.ProfileFragment;
import com.cynolin.analytics.localytics.LocalyticsTracker;
import com.cynolin.baseactivity.UppTalkProductBaseActivity;
import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.homescreen.HomeActivity;
import com.cynolin.payments.util.Inventory;
import com.cynolin.products.Product;
import com.cynolin.products.ProductsManager;
import com.cynolin.smackx.manager.VCardManager;
import com.cynolin.smackx.stanza.iq.VCardServiceIQ;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AccountActivity extends UppTalkProductBaseActivity implements ProfileFragment.ProfileFragmentListener {

    /**
     * Activity name for logs
     */
    private static final String TAG = "AccountActivity";

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    @Bind(R.id.viewpager)
    ViewPager viewPager;

    /**
     * My awesome content toolbar.
     */
    @Bind(R.id.my_toolbar)
    Toolbar toolbar;

    /**
     * @see TabLayout
     * TabLayout
     *
     */
    @Bind(R.id.tabs)
    TabLayout tabLayout;

    /**
     * Index for the first page: Profile
     */
    public final static int PAGE_PROFILE = 0;

    /**
     * Index for the second page: Data
     */
    private final static int PAGE_DATA = 1;

    /**
     * String for the page intent param.
     */
    public final static String ARG_PAGE = "page";

    /**
     * Owned subscription products collected by processInventory. It stays null until the first SKU
     * is emitted, so an inventory with no SKUs reaches setProducts as null and changes nothing.
     */
    private List<Product> products;
    /**
     * Created in setupViewPager during onCreate. setProducts and setEnergy reach the data fragment
     * through it, so both rely on onCreate having run.
     */
    private UppTalkCustomFragmentStatePagerAdapter adapter;

    /**
     * Default onCreate method.
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NAME = "ProfileActivity";
        setContentView(R.layout.activity_account);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        setTitle(getString(R.string.app_name));

        showSnackBar = false;

        // The adapter is attached before setupWithViewPager so the tabs are built from its two
        // page titles.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);


        //this is needed to know what was the viewpager index before lock/unlock etc
        if (savedInstanceState == null) {
            //page index param, force fragment index
            viewPager.setCurrentItem(getIntent().getIntExtra(ARG_PAGE, 0));
        } else {
            // After recreation, the page written by onSaveInstanceState takes precedence over the
            // intent extra.
            viewPager.setCurrentItem(savedInstanceState.getInt(ARG_PAGE));
        }
    }


    @Override
    @DebugLog
    protected void initProductsSubscriptions(){
        // Loads the inventory for type 2 on an IO thread and delivers it on the main thread; 2 is
        // the same key processInventory uses in mProductDetails. bindToLifecycle ends the
        // subscription with the activity, and errors are only printed.
        productsManager.getInventoryByType(productListIQ, 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(
                        inventory -> processInventory(inventory),
                        throwable -> throwable.printStackTrace()
                );
    }

    @DebugLog
    final void processInventory(Inventory inventory){
        Log.d(TAG, "Query inventory was successful.");


        // Details map keyed first by product type, then by SKU; both levels are created lazily
        // here.
        if(mProductDetails == null) {
            mProductDetails = new HashMap<>();
        }
        if(mProductDetails.get(2) == null) {
            mProductDetails.put(2, new HashMap<>());
        }

        // Owned subscription SKUs are read once, before the SKU stream starts, and each emitted
        // SKU is checked against this list.
        final List<String> ownedSKUS = inventory.getAllOwnedSkus("subs");
        Log.d(TAG, "owned skus : " + ownedSKUS);

        productsManager.getListOfProductsFromInventoryByType(productListIQ, 2)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe(
                    sku -> {
                        if (products == null) {
                            products = new ArrayList<>();
                        }
                        // A SKU is stored and listed at most once, because containsKey skips any
                        // SKU already in the map. For example, if processInventory runs twice, the
                        // second pass adds nothing and products keeps the entries from the first.
                        if(isACorrectProduct(inventory.getSkuDetails(sku), sku, false)) {
                            if(!mProductDetails.get(2).containsKey(sku)) {
                                mProductDetails.get(2).put(sku, inventory.getSkuDetails(sku));
                                //add to list if it is in owned skus
                                if (ownedSKUS.contains(sku)) {
                                    products.add(ProductsManager.getProductObjectFromSku(sku, inventory));
                                }
                            }
                        }
                    },
                    throwable1 -> {
                        throwable1.printStackTrace();
                        hideProgress();
                    },
                    () ->{
                        Log.d(TAG, "products loaded : " + products);
                        setProducts(products);
                        hideProgress();
                    }
            );
    }

    /**
     * Method to store locally the data plan list
     * @param products
     */
    @DebugLog
    private void setProducts(final List<Product> products){
        // Null is ignored. A non-null list is stored, then shown as plans, or as the no-plans
        // state when empty. If the data page is not live yet, the list is stored but nothing is
        // displayed.
        if(products != null) {
            this.products = products;
            if(adapter.getDataFragment() != null) {
                if (products.isEmpty()) {
                    adapter.getDataFragment().noPlans();
                } else {
                    adapter.getDataFragment().setPlans(products);
                }
            }
        }
    }

    /**
     * The page index goes under ARG_PAGE, which onCreate reads only on a fresh start; PAGE_PROFILE
     * (0) is public for callers.
     */
    public static Intent getStartIntent(final Context context,
                                        final int page) {
        Intent intent = new Intent(context, AccountActivity.class);
        intent.putExtra(ARG_PAGE, page);
        return intent;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written before calling super so the bundle carries the current page for onCreate to
        // restore.
        outState.putInt(ARG_PAGE, viewPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    // FRAGMENTS

    /**
     * Setup Method for the view pager
     *
     * @param viewPager
     * @return
     */
    @DebugLog
    private ViewPager setupViewPager(final ViewPager viewPager) {
        adapter = new UppTalkCustomFragmentStatePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // Only onPageSelected acts: it tags the Profile or Data screen with Localytics, and any
        // other position tags nothing.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                switch (position) {
                    case PAGE_PROFILE:
                        LocalyticsTracker.tagScreen("Profile");
                        break;
                    case PAGE_DATA:
                        LocalyticsTracker.tagScreen("Data");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        return viewPager;
    }


    /**
     * Pager adapter for the profile and data pages.
     */
    public class UppTalkCustomFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Live fragment for each position, filled in instantiateItem and cleared in destroyItem.
         * FragmentStatePagerAdapter can destroy and recreate pages, so a missing entry means that
         * page is not currently live.
         */
        Map<Integer, Fragment> fragments = new HashMap<Integer,Fragment>();

        public UppTalkCustomFragmentStatePagerAdapter(FragmentManager fm) {
            super(fm);

        }

        /**
         * Return a fragment for every page's position.
         *
         * @param position
         * @return
         */
        @Override
        public Fragment getItem(int position) {

            // Positions other than 0 and 1 yield null; getCount keeps the pager within 0..1.
            Fragment selectedFragment = null;
            switch (position) {
                case PAGE_PROFILE:
                    selectedFragment = ProfileFragment.newInstance();
                    break;
                case PAGE_DATA:
                    selectedFragment = DataFragment.newInstance();
                    break;
            }
            return selectedFragment;
        }


        @Override
        @DebugLog
        public Object instantiateItem(ViewGroup container, int position) {

            // super returns either a fragment restored from saved state or a new one from getItem.
            // Recording it here, not in getItem, also captures restored fragments, which never
            // pass through getItem.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            fragment.onResume();
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        /**
         * Returns how many items there are in the view pager.
         *
         * @see ViewPager
         * ViewPager
         *
         * @return
         */
        @Override
        public int getCount() {
            return 2;
        }

        @DebugLog
        public DataFragment getDataFragment() {

            // Returns null while position 1 is not instantiated or after it is destroyed. The cast
            // holds because getItem creates a DataFragment only for PAGE_DATA.
            return (DataFragment)fragments.get(PAGE_DATA);
        }

        /**
         * Return a title for every page's position.
         *
         * @param position
         * @return
         */
        @Override
        public CharSequence getPageTitle(int position) {
            // Stays null for positions outside 0..1.
            String title = null;

            switch (position) {
                case PAGE_PROFILE:
                    title = getString(R.string.account_tab_one);
                    break;
                case PAGE_DATA:
                    title = getString(R.string.account_tab_two);
                    break;
            }
            return title;
        }
    }

    @Override
    public void onLogOut(){
        // defer delays exitUppTalk until subscription, so the wipe runs on a new thread rather
        // than while the chain is built. On success the close intent for HomeActivity is started
        // and this activity finishes. A failure is only logged, and the user stays on this screen.
        Observable.defer(() ->
                        Observable.just(ExitUppTalkUtils.exitUppTalk(this, xmppService))
        ).subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
                aVoid ->{
                    startActivity(HomeActivity.getCloseAppIntent(this));
                    finish();
                }, t -> {
                    Log.e(TAG, "Fail to log out : " + t.getLocalizedMessage());
                }
        );
    }

    @Override
    public void onSendIQVCard(VCardServiceIQ iq){

        // With no bound service the IQ is dropped without notice.
        if (xmppService != null) {
            xmppService.sendOrQueue(iq);
        }
    }

    @Override
    public void onVerifyEmail(String email){

        if (xmppService != null) {
            VCardManager pm = VCardManager.getInstanceFor(xmppService);
            // Passes only the email to setVcard, with the other seven arguments null; a toast
            // appears only when the call returns true.
            boolean result = pm.setVcard(null, email, null, null, null, null, null, null);
            if (result) {
                Toast.makeText(this, R.string.signup2_create_popup_account_created_text, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, "2131231740- 0", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onChangeEmail(String email) {
        if (xmppService != null) {
            VCardManager pm = VCardManager.getInstanceFor(xmppService);
            // Same vCard call as onVerifyEmail, but an unbound service leads to no message at all.
            boolean result = pm.setVcard(null, email, null, null, null, null, null, null);
            if (result) {
                Toast.makeText(this, R.string.email_changed_message, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void setEnergy(String energy){
        // Refreshes credits on the data page only when it is live.
        if(adapter.getDataFragment() != null){
            adapter.getDataFragment().setCredits();
        }
    }

    @Override
    @DebugLog
    public void refreshCredentials(final String newPass) {

        Log.d(TAG, "PassEdited");

        // Loads the stored credentials, replaces only the password and writes them back to
        // preferences before the toast; nothing is sent to the server here.
        CynolinXMPPCredentials cynolinXMPPCredentials = CynolinXMPPCredentials.getCredentials(this);
        cynolinXMPPCredentials.setXmppPass(newPass);
        cynolinXMPPCredentials.toPref(AccountActivity.this);

        Toast.makeText(AccountActivity.this, getString(R.string.settings_myaccount_change_password_ok), Toast.LENGTH_SHORT).show();

    }

}
