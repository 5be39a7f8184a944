/*
 * Runs a push-token refresh end to end under Robolectric. The Play services InstanceID is shadowed
 * either to issue a token or to fail with an IOException. runRegistration starts the listener
 * service and polls until it stops itself, then runs the registration service it queued in the
 * same way. Each test then reads the outcome from the shared PhoneProfile and from the
 * application's queue of started services.
 */
package com.cynolin.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.service.XMPPService;
import com.google.android.gms.iid.InstanceID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

/**
 * Token refresh as Play services reports it (MyIDInstanceIDService), then RegisterPushService,
 * which hands the new token to XMPPService ("register-push").
 */
@RunWith(RobolectricTestRunner.class)
public class PushTokenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Play services that issues a token. */
    @Implements(InstanceID.class)
    public static class ShadowIssuingInstanceID {
        @Implementation
        public String getToken(String authorizedEntity, String scope, Bundle extras) {
            // Differs from the token seeded in each test, so the profile assertion shows the
            // refreshed value was stored.
            return "token-2";
        }
    }

    /** A device without Play services: no token can be had. */
    @Implements(InstanceID.class)
    public static class ShadowUnavailableInstanceID {
        @Implementation
        public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
            // Makes the refresh fail as it would with no Play services; the test then expects the
            // stored token cleared and no start of XMPPService.
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
    }

    @Test
    @Config(shadows = ShadowIssuingInstanceID.class)
    public void refreshedTokenOfARegisteredInstallGoesToXmppService() throws Exception {
        PhoneProfile phone = PhoneProfile.getPhoneProfile(app);
        phone.setGcmRegistered(true);
        phone.setGoogleToken("token-1");

        // runRegistration has already taken the registration intent off the started-services
        // queue, so the next entry read below is the start made by the registration service
        // itself.
        Intent refresh = runRegistration();
        assertNotNull(refresh);
        assertEquals("token-2", phone.getGoogleToken());
        assertFalse(phone.isGcmRegistered());
        Intent xmpp = shadowOf(app).getNextStartedService();
        assertEquals(XMPPService.class.getName(), xmpp.getComponent().getClassName());
        assertTrue(xmpp.getBooleanExtra("register-push", false));
    }

    @Test
    @Config(shadows = ShadowUnavailableInstanceID.class)
    public void withoutATokenNothingIsRegistered() throws Exception {
        PhoneProfile phone = PhoneProfile.getPhoneProfile(app);
        phone.setGcmRegistered(true);
        phone.setGoogleToken("token-1");

        assertNotNull(runRegistration());
        assertNull(phone.getGoogleToken());
        assertFalse(phone.isGcmRegistered());
        // An empty queue here shows the failed refresh never reached XMPPService.
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** Runs the token refresh, then the registration service it starts; returns the latter's intent. */
    private Intent runRegistration() throws InterruptedException {
        ServiceController<MyIDInstanceIDService> listener = Robolectric.buildService(MyIDInstanceIDService.class,
                new Intent("com.google.android.gms.iid.InstanceID")).create().startCommand(0, 1);
        // Waits up to 250 × 20 ms, about 5 s, for the listener's background work to call stopSelf;
        // on timeout the loop simply ends and the checks below still run.
        for (int i = 0; i < 250 && !shadowOf(listener.get()).isStoppedBySelf(); i++) {
            Thread.sleep(20);
        }
        Intent register = shadowOf(app).getNextStartedService();
        if (register == null) {
            // Both tests assert a non-null result, so a missing hand-off from the listener fails
            // there.
            return null;
        }
        assertEquals(RegisterPushService.class.getName(), register.getComponent().getClassName());
        assertEquals("register-push", register.getAction());
        // An IntentService hands its intent to onHandleIntent on its worker thread, then stops.
        ServiceController<RegisterPushService> service =
                Robolectric.buildService(RegisterPushService.class, register).create().startCommand(0, 1);
        // The same 5 s bound applies to the registration service, whose effects are only read once
        // it has stopped itself or the wait has run out.
        for (int i = 0; i < 250 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            Thread.sleep(20);
        }
        return register;
    }
}
