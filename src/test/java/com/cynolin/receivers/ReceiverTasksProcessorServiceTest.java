/*
 * Sends an ACTION_REFERRER intent to ReceiverTasksProcessorService and reads back the params that
 * MultipleInstallReferrerReceiver.retrieveReferralParams returns. Percent-encoded referrers are
 * decoded and split into key/value pairs. A referrer that cannot be decoded is split as it came.
 */
package com.cynolin.receivers;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** The install referrer handed on by MultipleInstallReferrerReceiver is decoded and kept. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverTasksProcessorServiceTest {

    @Test
    public void referrerParamsAreDecodedAndKept() {
        Application app = RuntimeEnvironment.getApplication();
        Intent referrer = new Intent(app, ReceiverTasksProcessorService.class)
                .setAction(ReceiverTasksProcessorService.ACTION_REFERRER)
                .putExtra("referrer", "utm_source%3Dfriend%26utm_medium%3Dsms%26gclid");
        // The service is created and onHandleIntent is called on the test thread, so the params
        // are stored before the next line reads them.
        Robolectric.buildService(ReceiverTasksProcessorService.class, referrer).create().get().onHandleIntent(referrer);

        Map<String, String> expected = new HashMap<>();
        expected.put("utm_source", "friend");
        expected.put("utm_medium", "sms");
        // Trace: the referrer decodes to "utm_source=friend&utm_medium=sms&gclid", which splits on
        // & into three pairs. gclid has no =, so its value is the empty string.
        expected.put("gclid", "");
        assertEquals(expected, MultipleInstallReferrerReceiver.retrieveReferralParams(app));
    }

    @Test
    public void referrerWithAStrayPercentIsKeptAsItCame() {
        Application app = RuntimeEnvironment.getApplication();
        Intent referrer = new Intent(app, ReceiverTasksProcessorService.class)
                .setAction(ReceiverTasksProcessorService.ACTION_REFERRER)
                .putExtra("referrer", "utm_source=friend&utm_content=50%off");
        Robolectric.buildService(ReceiverTasksProcessorService.class, referrer).create().get().onHandleIntent(referrer);

        Map<String, String> expected = new HashMap<>();
        expected.put("utm_source", "friend");
        expected.put("utm_content", "50%off");
        assertEquals(expected, MultipleInstallReferrerReceiver.retrieveReferralParams(app));
    }
}
