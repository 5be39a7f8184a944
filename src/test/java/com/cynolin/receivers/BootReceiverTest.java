/*
 * Sends boot broadcasts to the application and checks which service start they cause. With the
 * session marked logged in, both BOOT_COMPLETED and ACTION_EXTERNAL_APPLICATIONS_AVAILABLE must
 * start XMPPService with its connect extra set to true. With nothing logged in, no service may
 * start.
 */
package com.cynolin.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cynolin.registering.SessionManager;
import com.cynolin.service.XMPPService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    /**
     * JUnit creates a new instance for each test, so this field is read again for every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bootConnectsALoggedInUser() {
        SessionManager.isLoggedIn(app); // the first opening has read the session
        SessionManager.setIsLoggedIn(app, true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast to its receivers before the started
        // service is checked.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(XMPPService.class.getName(), started.getComponent().getClassName());
        // The default is false, so a missing extra fails the check just as a false one does.
        assertTrue(started.getBooleanExtra(XMPPService.EXTRA_CONNECT_XMPP, false));

        // Installed on external storage, the app gets this broadcast instead of BOOT_COMPLETED.
        app.sendBroadcast(new Intent(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra(XMPPService.EXTRA_CONNECT_XMPP, false));
    }

    @Test
    public void bootStartsNothingWhenLoggedOut() {
        // There is no login step: the test relies on a fresh session reading as logged out.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }
}
