/*
 * Drives XMPPService under Robolectric with real service binding on, so an activity's bind reaches
 * the service's own code. The first test opens SettingsActivity and waits for the connectivity
 * receiver to be enabled. It then pauses and stops the screen, takes the scheduled stop alarm's
 * saved intent and broadcasts it by hand, because the shadow alarm manager only records alarms and
 * never fires them. The second test gives the service a network and credentials but a connection
 * manager whose connect returns null, then checks the reconnect alarm. The manager singleton is
 * swapped by reflection, and clear resets it after each test.
 */
package com.cynolin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;

import com.cynolin.ShadowHostContextImpl;
import com.cynolin.gcm.MyIDInstanceIDService;
import com.cynolin.registering.AccountHelper;
import com.cynolin.receivers.ServiceConnectionChangeReceiver;
import com.cynolin.settings.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * XMPPService as the screens use it: the first screen bound turns its receivers on; when the last
 * one leaves, the stop alarm is set 120 s ahead, and when it fires with the app in the
 * background the service turns the connectivity receiver off and stops. A failed connection
 * schedules the reconnect alarm.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostContextImpl.class)
public class XMPPServiceAlarmsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PackageManager pm = app.getPackageManager();
    /**
     * The enabled state of this receiver, read through the package manager, shows whether the
     * service has turned connectivity watching on or off.
     */
    private final ComponentName connectivityReceiver = new ComponentName(app, ServiceConnectionChangeReceiver.class);

    @Before
    public void offline() {
        // The property is set before each test so that the bind in SettingsActivity creates the
        // real XMPPService. clear removes it afterwards, so it cannot carry into other test
        // classes in the same JVM.
        System.setProperty("robolectric.bindRealServices", "true");
        // No network: the service makes no connection attempt.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @After
    public void clear() throws Exception {
        System.clearProperty("robolectric.bindRealServices");
        // Putting null back into the singleton drops the manager the second test installed.
        connectionManager(null);
    }

    @Test
    public void lastScreenLeavingStopsTheServiceAfterTheAlarm() throws Exception {
        // setup() runs the activity through create, start and resume, so the screen has bound the
        // service and xmppService is set.
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).setup();
        XMPPService service = screen.get().xmppService;
        assertNotNull(service);
        // The receiver may be enabled after the bind returns, so waitFor polls for it; the push ID
        // service is checked only once it is enabled.
        waitFor(() -> pm.getComponentEnabledSetting(connectivityReceiver) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(new ComponentName(app, MyIDInstanceIDService.class)));

        // Pausing and stopping the only screen leaves no screen bound, and the stop alarm must
        // then be scheduled.
        screen.pause().stop();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm stop = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(stop);
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, stop.getType());
        // The trigger must be 120000 ms after the current elapsed time, with 1000 ms of slack. For
        // example, at an elapsed time of 5000 ms it must fall between 124000 and 126000.
        assertEquals(SystemClock.elapsedRealtime() + 120_000, stop.getTriggerAtMs(), 1000);
        Intent fired = shadowOf(stop.operation).getSavedIntent();
        assertEquals("com.cynolin.service.close.connection.xmpp", fired.getAction());

        // The saved intent is broadcast directly and the main looper idled so the receiver runs.
        // With no screen left, the service must stop itself and disable the connectivity receiver.
        app.sendBroadcast(fired);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(connectivityReceiver));
    }

    @Test
    public void failedConnectionSchedulesTheReconnectAlarm() throws Exception {
        // A connected Wi-Fi network and stored credentials make the start command try to connect.
        // The status is reset to DISCONNECTED because it is a static field that earlier tests may
        // have left set.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        AccountHelper.setXMPPCredentials(app, "34600000001", "secret");
        XMPPService.ConnectionStatus = XMPPService.DISCONNECTED;
        // The server cannot be reached: no connection is made.
        connectionManager(new XMPPConnectionManager(app) {
            @Override
            public synchronized XMPPTCPConnection connect() {
                return null;
            }
        });

        // before is read ahead of the start, so the checks bracket the failure. The alarm must
        // fall at least 250 ms after before and at most 250 ms after the time read afterwards. For
        // example, with before at 1000 and after at 1003, the allowed range is 1250..1253.
        long before = SystemClock.elapsedRealtime();
        Robolectric.buildService(XMPPService.class,
                new Intent(app, XMPPService.class).putExtra(XMPPService.EXTRA_CONNECT_XMPP, true)).create().startCommand(0, 1);
        ShadowAlarmManager.ScheduledAlarm reconnect =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertNotNull(reconnect);
        assertEquals("org.cynolin.RECONNECT_ALARM", shadowOf(reconnect.operation).getSavedIntent().getAction());
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, reconnect.getType());
        // 250 ms from the failure.
        assertTrue(reconnect.getTriggerAtMs() >= before + 250);
        assertTrue(reconnect.getTriggerAtMs() <= SystemClock.elapsedRealtime() + 250);
    }

    /**
     * Writes the private static sInstance by reflection; passing null clears it.
     */
    private static void connectionManager(XMPPConnectionManager manager) throws Exception {
        Field instance = XMPPConnectionManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, manager);
    }

    /**
     * Polls up to 250 times, sleeping 20 ms and idling the main looper each round (about 5 s). It
     * then asserts once more, so a condition that is still false fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
