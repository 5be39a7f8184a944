package com.cynolin.registering.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cynolin.ShadowHostContextImpl;
import com.cynolin.homescreen.HomeActivity;
import com.cynolin.registering.AccountHelper;
import com.cynolin.utils.NativeAgendaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The first sync after login: once the service reports it is connected, contacts and call log
 * are read and Home opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostContextImpl.class)
public class UppTalkLoadingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void connectedServiceLeadsThroughSyncToHome() throws Exception {
        AccountHelper.setXMPPCredentials(app, "carol", "secret"); // as a login leaves them
        UppTalkLoadingActivity loading = Robolectric.buildActivity(UppTalkLoadingActivity.class,
                UppTalkLoadingActivity.getStartIntent(app, 10, 20)).setup().get();
        loading.serviceConnectionStatus(-1, 1, 0);
        Intent home = null;
        long end = System.currentTimeMillis() + 8000;
        // goToMain starts Home, then finishes the loading screen.
        while ((home == null || !loading.isFinishing()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            if (home == null) {
                home = shadowOf(loading).getNextStartedActivity();
            }
        }
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(loading.isFinishing());
        assertNotNull(NativeAgendaUtils.getSha1(app)); // the agenda was compared and its fingerprint kept
    }
}
