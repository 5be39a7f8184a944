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
import com.cynolin.ShadowHostContextImpl;
import com.cynolin.account.ExitUppTalkUtils;
import com.cynolin.registering.SessionManager;
import com.cynolin.registering.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostContextImpl.class)
public class SplashActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void freshInstallLandsOnWelcome() {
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
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }
}
