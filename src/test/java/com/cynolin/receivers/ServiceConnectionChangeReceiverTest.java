/*
 * Sends connectivity and shutdown broadcasts and checks the XMPPService starts and stops that
 * follow. When logged in, losing the active network starts the service with the disconnect flag
 * and getting a connected network back starts it with the connect flag, one start per change. A
 * shutdown stops the service. When logged out, none of these broadcasts starts or stops anything.
 */
package com.cynolin.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.cynolin.registering.SessionManager;
import com.cynolin.service.XMPPService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Connectivity changes and shutdown as the system broadcasts them. */
@RunWith(RobolectricTestRunner.class)
public class ServiceConnectionChangeReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The connectivity service whose shadow sets the active network the receiver reads on each
     * broadcast.
     */
    private final ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    @Test
    public void networkLossAndReturnDisconnectAndReconnectAndShutdownStops() {
        SessionManager.isLoggedIn(app); // the first opening has read the session
        SessionManager.setIsLoggedIn(app, true);

        // No active network at all is what the receiver treats as lost.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        // The first start after the loss must be XMPPService with the disconnect flag.
        Intent lost = shadowOf(app).getNextStartedService();
        assertEquals(XMPPService.class.getName(), lost.getComponent().getClassName());
        assertTrue(lost.getBooleanExtra(XMPPService.EXTRA_DISCONNECT_XMPP, false));

        // A connected Wi-Fi network as the active one.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        Intent back = shadowOf(app).getNextStartedService();
        assertTrue(back.getBooleanExtra(XMPPService.EXTRA_CONNECT_XMPP, false));
        // Exactly one start per change: no second start is queued.
        assertNull(shadowOf(app).getNextStartedService());

        broadcast(Intent.ACTION_SHUTDOWN);
        // Shutdown stops XMPPService instead of starting it.
        assertEquals(XMPPService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void nothingHappensWhenLoggedOut() {
        // Default state: the session was never set to logged in, so the receiver acts on neither
        // broadcast.
        broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
        broadcast(Intent.ACTION_SHUTDOWN);
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStoppedService());
    }

    /**
     * Runs the main looper after sending so that the receiver has handled the broadcast before the
     * checks.
     */
    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
