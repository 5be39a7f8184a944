/*
 * Delivers native SMS as the system does, as an ordered SMS_RECEIVED broadcast of GSM PDUs built
 * by hand, and checks what the app does with them. Depending on the manage and pop-up settings and
 * whether the app is in the background, it shows a pop-up, a notification or nothing. Every test
 * first logs in and registers a priority-0 receiver, which shows whether the app's receiver
 * stopped the broadcast. The pop-up tests then build NativeSMSPopupActivity from the started
 * intent and check the reply that goes to XMPPService.
 */
package com.cynolin.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.widget.EditText;

import com.cynolin.CynolinApplication;
import com.cynolin.NativeSMSPopupActivity;
import com.cynolin.R;
import com.cynolin.ShadowHostContextImpl;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Message;
import com.cynolin.databinding.FragmentInputCustomBinding;
import com.cynolin.registering.SessionManager;
import com.cynolin.service.XMPPService;
import com.cynolin.settings.SettingsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * A native SMS arrives as the system delivers it (ordered SMS_RECEIVED broadcast with its PDUs).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostContextImpl.class)
public class SMSReceiverTest {

    /**
     * Odd digit count (11), so pdu pads the address with F. The PDU marks it international, so the
     * app sees it as "+" plus these digits.
     */
    private static final String SENDER = "34612345678";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One-element array so the anonymous receiver can record the intent it got; it stays null when
     * the broadcast is aborted before reaching it.
     */
    private final Intent[] lowerReceiverGot = new Intent[1];

    @Before
    public void loggedInWithALowerPriorityReceiver() {
        SessionManager.isLoggedIn(app); // the first opening has read the session (and earlier versions' flag)
        SessionManager.setIsLoggedIn(app, true);
        // Priority 0 places this receiver after any higher-priority receiver in the ordered
        // broadcast.
        IntentFilter filter = new IntentFilter(SMSReceiver.SMS_RECEIVED);
        filter.setPriority(0);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                lowerReceiverGot[0] = intent;
            }
        }, filter);
    }

    @After
    public void closeDatabase() {
        // Cleared so that later tests do not bind real services.
        System.clearProperty("robolectric.bindRealServices");
        DataBase.getInstance(app).close();
    }

    /** An SMS that the app manages, received while it is in the background: the pop-up it starts. */
    private Intent popupOnSms(String... body) throws Exception {
        SettingsManager.setManageIncomingSMS(app, true);
        SettingsManager.setPopupNativeSMS(app, true);
        // Marks the app as in the background, the case in which a managed SMS opens a pop-up.
        CynolinApplication.getInstance().getPhoneProfile().setOnBackground(true);

        receiveSms(body);
        Intent popup = null;
        // Polls up to 1000 times at 20 ms, about 20 s, because the pop-up has not been started
        // right after the broadcast returns.
        for (int i = 0; i < 1000 && popup == null; i++) {
            Thread.sleep(20);
            popup = shadowOf(app).getNextStartedActivity();
        }
        return popup;
    }

    @Test
    public void managedSmsPopsUpInBackgroundAndTheReplyGoesToXmppService() throws Exception {
        Intent popup = popupOnSms("Hello from the phone");
        // The app aborted the ordered broadcast, so the lower-priority receiver never ran.
        assertNull("the SMS is kept from other apps", lowerReceiverGot[0]);
        assertNotNull(popup);
        assertEquals(NativeSMSPopupActivity.class.getName(), popup.getComponent().getClassName());
        // The sender carries the "+" from the international number type in the PDU.
        assertEquals("+" + SENDER, popup.getStringExtra("from"));
        assertEquals("Hello from the phone", popup.getStringExtra("body"));
        DataBase db = DataBase.getInstance(app);
        Contact contact = db.getContactWithConversationOrCreate("+" + SENDER, 1, null);
        List<Message> stored = db.getAllMessages(db.getConversation(contact, false), 10);
        assertEquals(1, stored.size());
        assertEquals("Hello from the phone", stored.get(0).getBody());
        assertTrue(stored.get(0).isReceived());

        // The popup binds XMPPService, created and bound as Android would.
        System.setProperty("robolectric.bindRealServices", "true");
        NativeSMSPopupActivity activity = Robolectric.buildActivity(NativeSMSPopupActivity.class, popup).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hello from the phone", ((android.widget.TextView) activity.findViewById(R.id.message_body)).getText().toString());
        EditText input = (EditText) activity.findViewById(R.id.conversation_input);
        input.setText("On my way");
        // findBinding looks up the binding from the input view, which gives access to the send
        // button of the included input layout.
        FragmentInputCustomBinding binding = DataBindingUtil.findBinding(input);
        binding.buttonSend.performClick();

        Intent sent;
        // Skips any started services without a messageBody extra and stops at the first one that
        // has it, or at null.
        do {
            sent = shadowOf(app).getNextStartedService();
        } while (sent != null && !sent.hasExtra("messageBody"));
        assertNotNull(sent);
        assertEquals(XMPPService.class.getName(), sent.getComponent().getClassName());
        // smsSent must be 1; the default of 0 makes a missing extra fail.
        assertEquals(1, sent.getIntExtra("smsSent", 0));
        assertEquals("On my way", sent.getStringExtra("messageBody"));
        assertEquals("+" + SENDER, sent.getStringExtra("phone"));
        // A sent reply closes the pop-up.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void longSmsInPartsIsStoredAndShownWhole() throws Exception {
        // Two PDUs in one broadcast are parts of one SMS, so the body comes back joined: "Running
        // late, " + "start without me".
        Intent popup = popupOnSms("Running late, ", "start without me");
        assertEquals("Running late, start without me", popup.getStringExtra("body"));
        // Waits in case a second pop-up for the second part comes later; none may appear.
        Thread.sleep(200);
        assertNull("one pop-up", shadowOf(app).getNextStartedActivity());
        DataBase db = DataBase.getInstance(app);
        Contact contact = db.getContactWithConversationOrCreate("+" + SENDER, 1, null);
        // Both parts are stored as one message.
        assertEquals(1, db.getAllMessages(db.getConversation(contact, false), 10).size());
    }

    @Test
    public void blankReplySendsNothingAndThePopupStaysOpen() throws Exception {
        NativeSMSPopupActivity activity = Robolectric.buildActivity(NativeSMSPopupActivity.class, popupOnSms("Are you there")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText input = (EditText) activity.findViewById(R.id.conversation_input);
        // Whitespace-only input counts as blank.
        input.setText("  ");
        FragmentInputCustomBinding binding = DataBindingUtil.findBinding(input);
        binding.buttonSend.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // None of the services started so far may carry a reply body.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            assertFalse("no reply goes out", started.hasExtra("messageBody"));
        }
        DataBase db = DataBase.getInstance(app);
        Contact contact = db.getContactWithConversationOrCreate("+" + SENDER, 1, null);
        // Only the received SMS is in the conversation; the blank reply stored nothing.
        assertEquals(1, db.getAllMessages(db.getConversation(contact, false), 10).size());
        // The pop-up stays open, unlike after a sent reply.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void smsWhileTheAppIsInFrontIsNotified() throws Exception {
        SettingsManager.setManageIncomingSMS(app, true);
        SettingsManager.setPopupNativeSMS(app, true);
        // App in the foreground: a notification is expected instead of a pop-up.
        CynolinApplication.getInstance().getPhoneProfile().setOnBackground(false);

        receiveSms("Call me");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits up to about 20 s for the notification to be posted.
        for (int i = 0; i < 1000 && shadowOf(notifications).size() == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, shadowOf(notifications).size());
        // Exactly one notification and no pop-up.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unmanagedSmsPassesOnUntouched() throws Exception {
        SettingsManager.setManageIncomingSMS(app, false);
        receiveSms("Not for the app");
        // With managing off, the broadcast reaches the lower receiver, so it was not aborted.
        assertNotNull(lowerReceiverGot[0]);
        Thread.sleep(100);
        assertNull(shadowOf(app).getNextStartedActivity());
        List<Contact> contacts = DataBase.getInstance(app).getContactsWithNetwork("+" + SENDER);
        // No contact was created for the sender; the DataBase may return null or an empty list.
        assertTrue(contacts == null || contacts.isEmpty());
    }

    /** One broadcast; several texts are the parts of one long SMS. */
    private void receiveSms(String... texts) {
        // Each text becomes one PDU in the pdus array extra.
        Object[] pdus = new Object[texts.length];
        for (int i = 0; i < texts.length; i++) {
            pdus[i] = pdu(SENDER, texts[i]);
        }
        Intent sms = new Intent(SMSReceiver.SMS_RECEIVED);
        sms.putExtra(SMSReceiver.SMS_EXTRA_NAME, pdus);
        // Sent ordered so that receiver priority and aborting apply, as with a real SMS_RECEIVED.
        app.sendOrderedBroadcast(sms, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A GSM SMS-DELIVER PDU from an international number, text in the 7-bit default alphabet. */
    private static byte[] pdu(String digits, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00); // no service centre address
        out.write(0x04); // SMS-DELIVER
        // The address length counts digits, not octets: 11 here, even though the padded digits
        // take 6 octets.
        out.write(digits.length());
        out.write(0x91); // international number
        String padded = digits.length() % 2 == 1 ? digits + "F" : digits;
        for (int i = 0; i < padded.length(); i += 2) {
            // Semi-octets are swapped in each pair, so "34" is written as 0x43 and a trailing "8F"
            // as 0xF8.
            out.write(Character.digit(padded.charAt(i + 1), 16) << 4 | Character.digit(padded.charAt(i), 16));
        }
        out.write(0x00); // protocol id
        out.write(0x00); // 7-bit default alphabet
        // The seven-octet timestamp field that follows the coding scheme in an SMS-DELIVER.
        out.write(new byte[] {0x62, 0x21, 0x71, 0x50, 0x40, 0x00, 0x00}, 0, 7);
        // User data length counts characters (septets), not the packed bytes that follow.
        out.write(text.length());
        int bits = 0;
        int acc = 0;
        for (char c : text.toCharArray()) {
            // Each character adds 7 bits above those already held, lowest first. For letters,
            // digits, space and comma, the GSM default alphabet matches ASCII, so the low 7 bits
            // are used as they are.
            acc |= (c & 0x7f) << bits;
            bits += 7;
            // Whole octets are written as soon as 8 bits are held. Trace "Hi": H is 0x48 with 7
            // bits; i adds 0x69<<7, making acc 0x34C8 with 14 bits; 0xC8 is written, leaving 0x34
            // with 6 bits.
            while (bits >= 8) {
                out.write(acc & 0xff);
                acc >>>= 8;
                bits -= 8;
            }
        }
        // Leftover bits, such as the 0x34 in the trace above, are written as a final, partly
        // filled octet.
        if (bits > 0) {
            out.write(acc & 0xff);
        }
        return out.toByteArray();
    }
}
