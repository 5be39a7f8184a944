/*
 * Drives the call receiver with system telephony broadcasts, then checks the call entries stored
 * in the number's conversation and the XMPPService starts each broadcast causes. Each test sends a
 * sequence of PHONE_STATE broadcasts through the state helper, which runs the main looper after
 * each one. An outgoing call is announced by NEW_OUTGOING_CALL before its OFFHOOK and IDLE states.
 * Only the RINGING broadcast carries the number. After each test the shared DataBase singleton is
 * closed so the next test starts clean.
 */
package com.cynolin.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Message;
import com.cynolin.service.XMPPService;
import com.cynolin.settings.SettingsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Native calls as the system reports them (PHONE_STATE, NEW_OUTGOING_CALL) are mirrored into the
 * app's call list and passed on to XMPPService.
 */
@RunWith(RobolectricTestRunner.class)
public class CallReceiverTest {

    /**
     * The Robolectric application: broadcasts go through it, and DataBase, SettingsManager and the
     * started-service queue are all read from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() {
        // DataBase is reached through a per-context singleton, so it has to be closed after every
        // test or the next test would reuse its connection.
        DataBase.getInstance(app).close();
    }

    @Test
    public void missedAnsweredAndOutgoingCallsAreLogged() {
        // First sequence: RINGING with the number, then IDLE and no OFFHOOK in between.
        state(TelephonyManager.EXTRA_STATE_RINGING, "+34612345678");
        state(TelephonyManager.EXTRA_STATE_IDLE, null);

        // Second sequence: RINGING, OFFHOOK, IDLE.
        state(TelephonyManager.EXTRA_STATE_RINGING, "+34612345678");
        state(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        state(TelephonyManager.EXTRA_STATE_IDLE, null);

        // Third sequence: the number comes only from the NEW_OUTGOING_CALL extra, since the
        // OFFHOOK and IDLE that follow carry none.
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "+34612345678"));
        state(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        state(TelephonyManager.EXTRA_STATE_IDLE, null);

        // Three sequences give three entries, two received and one sent. The helper sorts them by
        // type, so the check does not depend on the order they were stored in.
        assertEquals("[10 in, 11 in, 12 out]", calls("+34612345678").toString());

        List<String> told = new ArrayList<>();
        // Drains every started service until the queue returns null, so each start is checked, not
        // just the first.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            assertEquals(XMPPService.class.getName(), started.getComponent().getClassName());
            assertTrue(started.getBooleanExtra("RECIVED_CALL_NATIVE", false));
            told.add(started.getStringExtra("value"));
        }
        // Seven entries match the seven PHONE_STATE broadcasts above, in order. The
        // NEW_OUTGOING_CALL broadcast starts no service of its own.
        assertEquals("[RINGING, IDLE, RINGING, OFFHOOK, IDLE, OFFHOOK, IDLE]", told.toString());
    }

    @Test
    public void outgoingCallThatNeverWentOffHookIsNotLogged() {
        // An outgoing call that goes straight to IDLE, with no OFFHOOK between.
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "+34612345670"));
        state(TelephonyManager.EXTRA_STATE_IDLE, null);
        // The check is that no contact exists for the number at all, not merely that no entry was
        // logged.
        assertNull(DataBase.getInstance(app).getContactsWithNetwork("+34612345670"));
    }

    @Test
    public void nothingIsLoggedWhenTheCallLogSettingIsOff() {
        // With this setting off, a full RINGING then IDLE sequence must leave no contact behind.
        SettingsManager.setReadCallLog(app, false);
        state(TelephonyManager.EXTRA_STATE_RINGING, "+34612345679");
        state(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertNull(DataBase.getInstance(app).getContactsWithNetwork("+34612345679"));
    }

    /**
     * Sends one PHONE_STATE broadcast. The incoming number is attached only when one is given, as
     * the system does for RINGING.
     */
    private void state(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
        if (number != null) {
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        }
        app.sendBroadcast(intent);
        // Runs the main looper so the receiver handles this state before the next broadcast
        // arrives. Without it, the order of states would not be guaranteed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The call entries of the number's conversation (type and direction), sorted by type. */
    private List<String> calls(String number) {
        DataBase db = DataBase.getInstance(app);
        // Takes the first contact found for the number, so this fails with an exception if nothing
        // was logged for it.
        Contact contact = db.getContactsWithNetwork(number).get(0);
        List<String> calls = new ArrayList<>();
        for (Message message : db.getAllMessages(db.getConversation(contact, false), 10)) {
            // Each entry becomes its type plus the direction, for example "12 out" for a message
            // that was not received.
            calls.add(message.getType() + (message.isReceived() ? " in" : " out"));
        }
        Collections.sort(calls);
        return calls;
    }
}
