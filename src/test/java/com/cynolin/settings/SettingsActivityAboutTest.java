/*
 * Opens SettingsActivity at its About page and waits for the pager to reach that page. It then
 * checks the tab title, the version text bound in AboutFragment, and that the support entry starts
 * ZenDeskActivity. The system property is set before each test and cleared after it, so
 * Robolectric creates and binds real services only while this screen is under test.
 */
package com.cynolin.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.cynolin.R;
import com.cynolin.ShadowHostContextImpl;
import com.cynolin.about.AboutFragment;
import com.cynolin.databinding.FragmentAboutLayoutBinding;
import com.cynolin.support.ZenDeskActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The settings screen opened at its About page shows the app version and opens support from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostContextImpl.class)
public class SettingsActivityAboutTest {

    @Before
    public void bindRealServices() {
        // The screen binds XMPPService: created and bound as Android would.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @After
    public void clearBindRealServices() {
        // Cleared after each test, so later tests in the same JVM bind real services only if they
        // set the property themselves.
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void aboutTabShowsVersionAndOpensSupport() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class,
                SettingsActivity.getStartIntent(RuntimeEnvironment.getApplication(), SettingsActivity.PAGE_ABOUT)).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // The pager is set up from a background thread's result.
        for (int i = 0; i < 100 && pager.getCurrentItem() != SettingsActivity.PAGE_ABOUT; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails here if the loop ran out before the pager moved to the About page.
        assertEquals(SettingsActivity.PAGE_ABOUT, pager.getCurrentItem());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        // Checks the second tab's title against its string resource.
        assertEquals(activity.getString(R.string.settings_tab_two), tabs.getTabAt(1).getText().toString());

        // Asks the adapter for that page's fragment to reach its bound view.
        Fragment about = (Fragment) pager.getAdapter().instantiateItem(pager, SettingsActivity.PAGE_ABOUT);
        assertTrue(about instanceof AboutFragment);
        FragmentAboutLayoutBinding binding = DataBindingUtil.getBinding(about.getView());
        // Data bindings apply on a later frame. Forcing them makes the version text current before
        // it is read.
        binding.executePendingBindings();
        // Only the label and the following space are checked, since the version number itself
        // depends on the build.
        assertTrue(binding.aboutVersion.getText().toString().startsWith(activity.getString(R.string.about_version) + " "));

        binding.aboutSupportForum.performClick();
        // The application shadow records activities started by the click, and
        // getNextStartedActivity takes the next one off that record.
        assertEquals(ZenDeskActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
