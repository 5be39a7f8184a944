/*
 * Checks how the install referrer is received and stored. One test calls onReceive directly and
 * expects the raw referrer to be passed unchanged to ReceiverTasksProcessorService as an
 * ACTION_REFERRER start. The other uses the static helpers that store, read and flag the referral
 * params, kept per application context.
 */
package com.cynolin.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The plain Application is used instead of the app's own class, so these tests do not depend on
 * the app's start-up code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultipleInstallReferrerReceiverTest {

    @Test
    public void referrerIsHandedToTheTaskService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent broadcast = new Intent("com.android.vending.INSTALL_REFERRER");
        broadcast.putExtra("referrer", "utm_source%3Dfriend%26utm_medium%3Dsms");
        // onReceive is called directly, so the receiver's manifest filter plays no part here.
        new MultipleInstallReferrerReceiver().onReceive(app, broadcast);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ReceiverTasksProcessorService.class.getName(), started.getComponent().getClassName());
        assertEquals(ReceiverTasksProcessorService.ACTION_REFERRER, started.getAction());
        // The referrer is still percent-encoded when it reaches the service; the receiver does not
        // decode it.
        assertEquals("utm_source%3Dfriend%26utm_medium%3Dsms", started.getStringExtra("referrer"));
    }

    @Test
    public void paramsAreKeptUntilReplacedAndSentOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // Before anything is stored, reading gives an empty map, not null.
        assertTrue(MultipleInstallReferrerReceiver.retrieveReferralParams(app).isEmpty());

        Map<String, String> first = new HashMap<>();
        first.put("utm_source", "friend");
        first.put("utm_medium", "sms");
        MultipleInstallReferrerReceiver.storeReferralParams(app, first);
        assertEquals(first, MultipleInstallReferrerReceiver.retrieveReferralParams(app));

        Map<String, String> second = new HashMap<>();
        second.put("utm_source", "store");
        // Storing replaces instead of merging: after this, utm_medium from the first map is gone.
        MultipleInstallReferrerReceiver.storeReferralParams(app, second);
        assertEquals(second, MultipleInstallReferrerReceiver.retrieveReferralParams(app));

        // The sent flag is kept apart from the params: it starts false, and setting it leaves the
        // stored params in place, as the last assertion shows.
        assertFalse(MultipleInstallReferrerReceiver.isReferralSended(app));
        MultipleInstallReferrerReceiver.setReferralSended(app);
        assertTrue(MultipleInstallReferrerReceiver.isReferralSended(app));
        assertEquals(second, MultipleInstallReferrerReceiver.retrieveReferralParams(app));
    }
}
