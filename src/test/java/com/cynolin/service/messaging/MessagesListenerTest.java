/*
 * Feeds raw message XML through a ScriptedXmppServer to a logged-in XMPPService, then checks what
 * the app did with it: the stored database rows, the receipt sent back, the notification posted
 * and, for a photo, the download service started. Setup logs the session in, stores credentials,
 * starts the service and broadcasts the reconnect alarm's saved intent by hand. It then waits for
 * CONNECTED. Results appear asynchronously, so every check polls: awaitMessages for the stored
 * row, awaitSent for the receipt, and short loops that idle the main looper for the notification
 * and the started service.
 */
package com.cynolin.service.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cynolin.ShadowHostContextImpl;
import com.cynolin.conversationscreen.ConversationActivity;
import com.cynolin.conversationscreen.multimedia.MMDownAndUp;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Conversation;
import com.cynolin.database.entities.Message;
import com.cynolin.registering.AccountHelper;
import com.cynolin.registering.SessionManager;
import com.cynolin.service.ScriptedXmppServer;
import com.cynolin.service.XMPPService;
import com.cynolin.smackx.stanza.extension.MessageDeliveryReceiptsExtension;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/**
 * A chat message the server delivers to the logged-in service goes through MessagesListener and
 * MessageProcessor: it is stored, notified, and acknowledged with a receipt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostContextImpl.class)
public class MessagesListenerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ScriptedXmppServer server;

    @Before
    public void serviceLoggedIn() throws Exception {
        // The first launch reads the session (moving it out of the old profile), then the user logs in.
        SessionManager.isLoggedIn(context);
        // The credentials match the number the scripted server is installed for, and the incoming
        // XML below is addressed to that same number.
        SessionManager.setIsLoggedIn(context, true);
        AccountHelper.setXMPPCredentials(context, "34600000001", "secret");
        server = ScriptedXmppServer.install(context, "34600000001");
        Intent connect = new Intent(context, XMPPService.class).putExtra(XMPPService.EXTRA_CONNECT_XMPP, true);
        Robolectric.buildService(XMPPService.class, connect).create().startCommand(0, 1);
        // The start command may not connect on the main thread: the reconnect alarm it sets does.
        ShadowAlarmManager.ScheduledAlarm reconnect =
                shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        context.sendBroadcast(shadowOf(reconnect.operation).getSavedIntent());
        // Setup fails here if the service never reaches CONNECTED within runUntil's wait.
        assertTrue(ScriptedXmppServer.runUntil(() -> XMPPService.ConnectionStatus == XMPPService.CONNECTED));
    }

    @After
    public void closeDatabase() {
        // Closes the database singleton after each test, so the next test does not inherit an open
        // handle.
        DataBase.getInstance(context).close();
    }

    /** The contact's messages, newest first, once the one with this packet id is stored. */
    private static List<Message> awaitMessages(DataBase db, Contact contact, String packetId) throws InterruptedException {
        // Polls up to 250 times at 20 ms (about 5 s). The list is returned only once its newest
        // entry carries the expected packet id, so earlier messages from the same contact do not
        // end the wait early.
        for (int i = 0; i < 250; i++) {
            Conversation conversation = db.getConversation(contact, false);
            if (conversation != null) {
                List<Message> messages = db.getAllMessages(conversation, 10);
                if (!messages.isEmpty() && packetId.equals(messages.get(0).getPacketId())) {
                    return messages;
                }
            }
            Thread.sleep(20);
        }
        // Reached only when no matching message was stored within the whole polling window.
        throw new AssertionError("no message stored");
    }

    @Test
    public void chatMessageIsStoredNotifiedAndAcknowledged() throws Exception {
        // The message carries a nick element and asks for a receipt; the test expects the nick to
        // become the contact's name and a receipt to be sent back.
        server.receive("<message from='ann@ym.ms/Ax1' to='34600000001@ym.ms/Axtestx' type='chat' id='ann-1'>"
                + "<body>Hi there</body><nick xmlns='http://jabber.org/protocol/nick'>Ann</nick>"
                + "<request xmlns='urn:xmpp:receipts'/></message>");

        DataBase db = DataBase.getInstance(context);
        // getContactWithConversationOrCreate gives the test the contact whether or not processing
        // has created it yet.
        Contact ann = db.getContactWithConversationOrCreate("ann@ym.ms", 2, null);
        List<Message> stored = awaitMessages(db, ann, "ann-1");
        // A single stored message shows it was stored once, and isReceived must mark it as
        // incoming.
        assertEquals(1, stored.size());
        assertEquals("Hi there", stored.get(0).getBody());
        assertEquals("ann-1", stored.get(0).getPacketId());
        assertTrue(stored.get(0).isReceived());
        assertEquals("Ann", db.getContact(ann.getId()).getName());

        org.jivesoftware.smack.packet.Message receipt = server.awaitSent(org.jivesoftware.smack.packet.Message.class,
                m -> m.getExtension("urn:xmpp:receipts") instanceof MessageDeliveryReceiptsExtension);
        // The receipt goes to the bare sender JID without its resource and names the incoming id
        // ann-1.
        assertEquals("ann@ym.ms", receipt.getTo());
        assertEquals("ann-1", ((MessageDeliveryReceiptsExtension) receipt.getExtension("urn:xmpp:receipts")).getMessageId());

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Up to 250 rounds of idling the main looper with 20 ms sleeps, until a notification is
        // posted.
        for (int i = 0; i < 250 && shadowOf(notifications).size() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, shadowOf(notifications).size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Ann", shadowOf(notification).getContentTitle().toString());
        // The last of the content intent's saved intents is checked, since a pending intent may
        // hold several. It must open ConversationActivity with the stored message's conversation
        // id.
        Intent open = shadowOf(notification.contentIntent).getSavedIntents()[shadowOf(notification.contentIntent).getSavedIntents().length - 1];
        assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(stored.get(0).getConversationId(), open.getLongExtra(ConversationActivity.CONVERSATION_ID, 0));
    }

    @Test
    public void photoMessageIsStoredWithItsLinksAndItsDownloadStarts() throws Exception {
        // The multimedia element gives the file's name, size, MIME type, full URL and thumbnail
        // URL, which must all come through onto the stored row.
        server.receive("<message from='ann@ym.ms/Ax1' to='34600000001@ym.ms/Axtestx' type='chat' id='ann-2'>"
                + "<body>Photo</body><multimedia xmlns='com.cynolin.multimedia'><file name='beach.jpg' size='2048' type='image/jpeg'"
                + " url='https://media.example/beach.jpg' thumbnail='https://media.example/beach_t.jpg'/></multimedia></message>");

        DataBase db = DataBase.getInstance(context);
        List<Message> stored = awaitMessages(db, db.getContactWithConversationOrCreate("ann@ym.ms", 2, null), "ann-2");
        Message photo = stored.get(0);
        assertEquals(Message.TYPE_IMAGE, photo.getType());
        assertEquals("https://media.example/beach.jpg", photo.getUrlImage());
        assertEquals("https://media.example/beach_t.jpg", photo.getUrlThumbnail());
        assertEquals("image/jpeg", photo.getMimeType());

        Intent download = null;
        // Up to 100 rounds of 20 ms. Each round drains every service start the shadow application
        // recorded and keeps the first one for MMDownAndUp, skipping any other service started in
        // the meantime.
        for (int i = 0; i < 100 && download == null; i++) {
            Thread.sleep(20);
            for (Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); started != null && download == null;
                    started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
                if (MMDownAndUp.class.getName().equals(started.getComponent().getClassName())) {
                    download = started;
                }
            }
        }
        assertNotNull(download);
        // The download must be started with type extra 1 and the photo message's packet id ann-2,
        // which ties it to the stored row.
        assertEquals(1, download.getIntExtra("com.cynolin.conversationscreen.multimedia.MMDownAndUP.TYPE", -1));
        assertEquals("ann-2", download.getStringExtra("com.cynolin.conversationscreen.multimedia.MMDownAndUP.PACKET_ID"));
    }
}
