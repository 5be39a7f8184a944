/*
 * Checks how SplashActivity routes. A fresh install goes to WelcomeActivity, an intent carrying
 * the exit extra only finishes, and once the session is marked logged in it opens HomeActivity,
 * whose three tabs are checked against the string resources. The last test starts Home with its
 * clear-task intent and delivers the close-app intent through newIntent to see it finish. State
 * goes through SessionManager, so what one step stores is seen by the next activity built.
 */
package com.cynolin.homescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.cynolin.R;
import com.cynolin.account.ExitUppTalkUtils;
import com.cynolin.registering.SessionManager;
import com.cynolin.registering.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void freshInstallLandsOnWelcome() {
        // create() alone is enough here because the start and the finish asserted below already
        // happen during creation.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void exitExtraOnlyCloses() {
        Intent exit = new Intent(context, SplashActivity.class).putExtra(ExitUppTalkUtils.EXIT, true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, exit).create().get();
        // Nothing is started at all: the exit extra skips routing and only finishes.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loggedInOpensHomeWithItsThreeTabs() {
        // First opening on a fresh install, then a login (as LoginFragment records it).
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).create().get();
        // The fresh-install opening runs once before the login is stored, so the second splash
        // sees an install that has already been through that path.
        assertEquals(WelcomeActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        SessionManager.setIsLoggedIn(context, true);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        // Reuses the intent Splash built, so Home starts exactly as Splash asked.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals(context.getString(R.string.home_tab_one), tabs.getTabAt(0).getText().toString());
        assertEquals(context.getString(R.string.home_tab_two), tabs.getTabAt(1).getText().toString());
        assertEquals(context.getString(R.string.home_tab_three), tabs.getTabAt(2).getText().toString());
    }

    @Test
    public void closeAppIntentFinishesHome() {
        SessionManager.setIsMigrated(context);
        SessionManager.setIsLoggedIn(context, true);
        // AccountActivity's log out brings Home back with this intent, and Home closes.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.getStartIntentAndClearTask(context)).setup();
        // Delivers the close intent to the Home instance already running, instead of creating a
        // new one.
        home.newIntent(HomeActivity.getCloseAppIntent(context));
        assertTrue(home.get().isFinishing());
    }
}
