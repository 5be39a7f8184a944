/*
 * Each test builds a push intent and broadcasts it. deliver then takes the service intent the
 * receiver started and runs GcmListenerService with it until the service stops itself. The test
 * then inspects the side effects: started services, started activities, stored messages and posted
 * notifications. The @Before hook logs in with credentials for the number in ME, so pushes
 * addressed to ME are handled while those for another account, or any push when logged out, are
 * dropped.
 */
package com.cynolin.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cynolin.NotifyDialogActivity;
import com.cynolin.ShadowHostContextImpl;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Message;
import com.cynolin.homescreen.HomeActivity;
import com.cynolin.registering.AccountHelper;
import com.cynolin.registering.SessionManager;
import com.cynolin.service.XMPPService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A push arrives as Play services delivers it: the RECEIVE broadcast to MyGCMReceiver, which hands
 * it to GcmListenerService.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostContextImpl.class)
public class GcmListenerServiceTest {

    /**
     * The account's own address, matching the user name set in loggedIn.
     */
    private static final String ME = "34600000001@ym.ms";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by deliver so tearDown can destroy the last service it ran.
     */
    private ServiceController<GcmListenerService> service;

    @Before
    public void loggedIn() {
        SessionManager.isLoggedIn(app); // the first opening has read the session (and earlier versions' flag)
        SessionManager.setIsLoggedIn(app, true);
        AccountHelper.setXMPPCredentials(app, "34600000001", "secret");
    }

    @After
    public void tearDown() {
        // Null when a test fails before deliver builds a service.
        if (service != null) {
            service.destroy();
        }
        DataBase.getInstance(app).close();
    }

    @Test
    public void incomingCallPushStartsXmppServiceWithTheCall() throws Exception {
        // A resource after the address on to_jid still counts as addressed to ME.
        Intent push = push("jingle-initiate", ME + "/Ax");
        // The raw stanza must reach XMPPService unchanged in the RAW extra.
        push.putExtra("raw", "<iq type='set' id='c1'/>");
        deliver(push);

        Intent started = nextXmppStart();
        assertNotNull(started);
        assertTrue(started.getBooleanExtra("push", false));
        assertTrue(started.getBooleanExtra("IS_CALL", false));
        assertEquals("<iq type='set' id='c1'/>", started.getStringExtra("RAW"));
    }

    @Test
    public void messagePushIsStoredWithoutWakingTheService() throws Exception {
        Intent push = push("message", ME);
        // A chat message from the contact to ME. It is stored in the database, and XMPPService is
        // not started.
        push.putExtra("raw", "<message from='ann@ym.ms/Ax' to='" + ME + "' id='m1' type='chat'><body>Hi there</body></message>");
        deliver(push);

        assertNull(nextXmppStart());
        DataBase db = DataBase.getInstance(app);
        // The sender's contact is created from the message's from address, exactly once.
        List<Contact> contacts = db.getContactsWithNetwork("ann@ym.ms");
        assertEquals(1, contacts.size());
        List<Message> messages = db.getAllMessages(db.getConversation(contacts.get(0), false), 10);
        assertEquals(1, messages.size());
        assertEquals("Hi there", messages.get(0).getBody());
    }

    @Test
    public void headlinePushOpensTheNoticeDialog() throws Exception {
        Intent push = push("message", ME);
        // A headline whose sender address has no user part opens a dialog with its body.
        push.putExtra("raw", "<message from='ym.ms' to='" + ME + "' id='h1' type='headline'><body>New features</body></message>");
        deliver(push);

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(NotifyDialogActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("New features", opened.getStringExtra("dialog_msg"));
    }

    @Test
    public void titleAndBodyBecomeANotificationToHome() throws Exception {
        // The type is jingle-initiate, but with title and body and no raw extra, the push becomes
        // a notification and XMPPService is not started.
        Intent push = push("jingle-initiate", ME);
        push.putExtra("title", "News");
        push.putExtra("body", "Calls are free today");
        deliver(push);

        assertNull(nextXmppStart());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("News", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("Calls are free today", shadowOf(shown.get(0)).getContentText().toString());
        // getSavedIntent returns the intent wrapped by the notification's PendingIntent.
        Intent opens = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void pushForAnotherAccountOrWhenLoggedOutIsDropped() throws Exception {
        // A to_jid of another number is dropped even while logged in.
        deliver(push("jingle-initiate", "34699999999@ym.ms"));
        assertNull(nextXmppStart());

        // Once logged out, even a push addressed to ME with title and body starts no service and
        // posts no notification.
        SessionManager.setIsLoggedIn(app, false);
        Intent push = push("jingle-initiate", ME);
        push.putExtra("title", "News");
        push.putExtra("body", "Calls are free today");
        deliver(push);
        assertNull(nextXmppStart());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
    }

    /**
     * Shaped like a Play services delivery: RECEIVE action, a category, and sender and message id
     * extras. It also carries the type and address extras the tests vary; the tests add raw, title
     * or body as needed.
     */
    private static Intent push(String type, String toJid) {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.addCategory("com.cynolin");
        push.putExtra("from", "1234567890");
        push.putExtra("id", "p1");
        push.putExtra("type", type);
        push.putExtra("from_jid", "ann@ym.ms");
        push.putExtra("to_jid", toJid);
        return push;
    }

    /** Broadcasts the push, then runs the service the receiver started until it stops itself. */
    private void deliver(Intent push) throws InterruptedException {
        app.sendBroadcast(push);
        // Runs the main looper so the broadcast reaches the receiver before its started service is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent handed = shadowOf(app).getNextStartedService();
        assertNotNull("the receiver hands the push on", handed);
        assertEquals(GcmListenerService.class.getName(), handed.getComponent().getClassName());
        // Runs create and onStartCommand with the receiver's intent, flags 0 and start id 1.
        service = Robolectric.buildService(GcmListenerService.class, handed).create().startCommand(0, 1);
        // Polls every 20 ms, up to 250 times (about 5 seconds), for the service to stop itself;
        // the assert after the loop fails the test if it never does.
        for (int i = 0; i < 250 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            Thread.sleep(20);
        }
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    private Intent nextXmppStart() {
        Intent started;
        // Each call removes one intent from the started-service queue, so other services are
        // skipped and consumed; null means none of them was XMPPService.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (XMPPService.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }
}
