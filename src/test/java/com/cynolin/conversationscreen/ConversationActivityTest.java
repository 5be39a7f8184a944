/*
 * Conversation screen tests run against a scripted XMPP server, with real service binding and a
 * stubbed media player. Setup installs the server for the test account and scripts a reply to
 * energy-service IQs. It then logs the session in and opens the database. Each test opens
 * ConversationActivity for Ann and waits until the bound service is authenticated. It then drives
 * the UI and checks both the stanzas the server received and the rows stored in the database. The
 * last test checks that an intent for an unknown conversation id closes the screen in onCreate.
 */
package com.cynolin.conversationscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.cynolin.R;
import com.cynolin.ShadowHostContextImpl;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Conversation;
import com.cynolin.database.entities.Message;
import com.cynolin.databinding.FragmentInputCustomBinding;
import com.cynolin.databinding.MsgReceivedMediaBinding;
import com.cynolin.registering.AccountHelper;
import com.cynolin.registering.SessionManager;
import com.cynolin.service.ScriptedXmppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * Setup order matters: the property and the server are in place before any activity is built, so
 * the activity's service binds and connects to the scripted server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostContextImpl.class)
public class ConversationActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private DataBase db;
    /**
     * The scripted server installed for this test, read back through awaitSent.
     */
    private ScriptedXmppServer server;

    @Before
    public void loggedIn() throws Exception {
        // Makes the activity's service binding real, so xmppService and its connection exist
        // during the test. tearDown clears it.
        System.setProperty("robolectric.bindRealServices", "true");
        // The device has the app's own sounds.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // Installs the scripted server for account 34600000001, the same user set with the
        // credentials below.
        server = ScriptedXmppServer.install(context, "34600000001");
        // The energy component answers the balance the app reads around each message.
        server.answer(stanza -> "energyservice.ym.ms".equals(stanza.getTo())
                ? "<iq type='result' id='" + stanza.getStanzaId() + "' from='energyservice.ym.ms' to='" + stanza.getFrom()
                        + "'><energy xmlns='com.cynolin.energy' energy='120' vouchers='0' invites='0'/></iq>"
                : null);
        // The first launch reads the session (moving it out of the old profile), then the user logs in.
        SessionManager.isLoggedIn(context);
        // Sets login state and credentials before the database opens, so the activity starts as a
        // logged-in user.
        SessionManager.setIsLoggedIn(context, true);
        AccountHelper.setXMPPCredentials(context, "34600000001", "secret");
        db = DataBase.getInstance(context);
    }

    @After
    public void tearDown() {
        // Cleared so that tests in other classes run without real service binding.
        System.clearProperty("robolectric.bindRealServices");
        db.close();
    }

    /**
     * Alternates ten looper idles with 30 ms sleeps (about 300 ms in all), so work finished on
     * background threads can post back to the main thread and run.
     */
    private static void idle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of dropping it, and the remaining rounds
                // still run.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Polls for up to 250 × 20 ms (about 5 s). It returns once the bound service exists, its
     * connection has been created and that connection is authenticated; otherwise it fails the
     * test.
     */
    private static void awaitLoggedIn(ConversationActivity activity) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            if (activity.xmppService != null && activity.xmppService.mXMPPConnection != null
                    && activity.xmppService.mXMPPConnection.isAuthenticated()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the service did not log in");
    }

    /** Opens the conversation with Ann as the app does and waits for the service to log in. */
    private ConversationActivity openWithAnn(Contact ann) throws InterruptedException {
        // setup() takes the activity through create, start and resume with the intent the app
        // itself builds for a contact.
        ActivityController<ConversationActivity> controller =
                Robolectric.buildActivity(ConversationActivity.class, ConversationActivity.getStartIntent(context, ann)).setup();
        idle();
        ConversationActivity activity = controller.get();
        // Fails at once if the screen closed itself, rather than later through the login timeout.
        assertFalse(activity.isFinishing());
        awaitLoggedIn(activity);
        return activity;
    }

    @Test
    public void typedTextIsStoredAndSentToTheContact() throws Exception {
        // Gets or creates Ann with an XMPP network; none of these tests stores a conversation for
        // her before opening the screen.
        Contact ann = db.getContactWithNetworkOrCreate("ann@ym.ms", 2);
        ConversationActivity activity = openWithAnn(ann);

        EditText input = (EditText) activity.findViewById(R.id.conversation_input);
        input.setText("hello Ann");
        // The input box belongs to the input fragment's data binding, and the binding gives access
        // to its send button.
        FragmentInputCustomBinding binding = DataBindingUtil.findBinding(input);
        binding.buttonSend.performClick();
        idle();

        // Waits for the outgoing message with exactly this body, ignoring other stanzas the app
        // sends, such as the energy IQs.
        org.jivesoftware.smack.packet.Message sent =
                server.awaitSent(org.jivesoftware.smack.packet.Message.class, m -> "hello Ann".equals(m.getBody()));
        assertEquals("ann@ym.ms", sent.getTo());
        // The sent message must request a delivery receipt.
        assertNotNull(sent.getExtension("urn:xmpp:receipts"));

        Conversation conversation = db.getConversation(ann, false);
        List<Message> stored = db.getAllMessages(conversation, 10);
        assertEquals(1, stored.size());
        assertEquals("hello Ann", stored.get(0).getBody());
        // The stored row keeps the stanza id as its packet id, which links the row to the stanza
        // sent.
        assertEquals(sent.getStanzaId(), stored.get(0).getPacketId());
        // Outgoing messages are stored as not received.
        assertFalse(stored.get(0).isReceived());
        // The input is cleared once the message is sent.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void locationButtonSendsTheCurrentPosition() throws Exception {
        // Permissions are granted before the activity opens, so tapping location does not open a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(41.38);
        here.setLongitude(2.17);
        here.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Feeds the fix into the shadow LocationManager before the screen opens.
        shadowOf(locations).simulateLocation(here);
        Contact ann = db.getContactWithNetworkOrCreate("ann@ym.ms", 2);
        ConversationActivity activity = openWithAnn(ann);

        activity.findViewById(R.id.location_button).performClick();
        // The app keeps listening 5 s for a better fix before it sends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        org.jivesoftware.smack.packet.Message sent = server.awaitSent(org.jivesoftware.smack.packet.Message.class,
                m -> m.getExtension("http://jabber.org/protocol/geoloc") != null);
        assertEquals("ann@ym.ms", sent.getTo());
        // The body is built from the fix: latitude 41.38 and longitude 2.17 give
        // "geo:41.38,2.17?z=15".
        assertEquals("geo:41.38,2.17?z=15", sent.getBody());
        // The same coordinates must also appear in the geoloc extension's XML.
        String geoloc = sent.getExtension("http://jabber.org/protocol/geoloc").toXML().toString();
        assertTrue(geoloc, geoloc.contains("41.38") && geoloc.contains("2.17"));
        Message stored = db.getAllMessages(db.getConversation(ann, false), 10).get(0);
        assertEquals(Message.TYPE_LOCATION, stored.getType());
        // A location message is stored with a static-map image as its thumbnail URL.
        assertTrue(stored.getUrlThumbnail(), stored.getUrlThumbnail().startsWith("http://maps.googleapis.com/maps/api/staticmap"));
    }

    @Test
    public void locationWithNoFixStopsListening() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // No location is simulated here, so the wait ends without a fix.
        ConversationActivity activity = openWithAnn(db.getContactWithNetworkOrCreate("ann@ym.ms", 2));

        activity.findViewById(R.id.location_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        // No fix came in the wait: the error is shown and no provider keeps running.
        assertEquals(context.getString(R.string.multimedia_location_error), ShadowToast.getTextOfLatestToast());
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Every registered location listener must be removed once the wait fails.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void receivedPhotoShowsItsDownloadedFile() throws Exception {
        // Storage permission is granted before the screen opens, which loads the stored media
        // message.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Contact ann = db.getContactWithConversationOrCreate("ann@ym.ms", 2, null);
        Conversation conversation = db.getConversation(ann, true);
        // A small file in the app's files directory stands as the downloaded photo, and its
        // absolute path is stored in the message.
        File photo = new File(context.getFilesDir(), "ann-1.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        }
        // A photo from Ann whose download has ended (its file is kept).
        Message received = new Message(null, conversation.getId(), ann.getCynolinNetwork().getId(), "ann-1", Message.TYPE_IMAGE, "",
                true, 3, System.currentTimeMillis(), null, "http://media.example/ann-1.jpg", null, photo.getAbsolutePath(), null,
                "image/jpeg", 4f, null, 0, 0L, 4L, "", "", "", "");
        received.setConversation(conversation);
        // The message is inserted before the activity opens, so it is loaded with the
        // conversation.
        assertTrue(db.insert(received));

        ConversationActivity activity = openWithAnn(ann);
        RecyclerView messages = (RecyclerView) activity.findViewById(R.id.messages_recycler_view);
        // Up to 50 rounds, each an idle() of about 300 ms followed by a forced 1080x1920 layout,
        // until the first message bubble is bound.
        for (int i = 0; i < 50 && messages.getChildCount() == 0; i++) {
            idle();
            messages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            messages.layout(0, 0, 1080, 1920);
        }
        MsgReceivedMediaBinding bubble = DataBindingUtil.findBinding(messages.getChildAt(0));
        // The bubble's view model holds the URL the media view shows.
        Uri shown = Uri.parse(bubble.getViewModel().mediaUrl.get());
        assertEquals("file", shown.getScheme());
        // A file URI with the local path shows that the stored file is used instead of the remote
        // http URL.
        assertEquals(photo.getAbsolutePath(), shown.getPath());
    }

    @Test
    public void aConversationNoLongerStoredClosesTheScreen() {
        // For example a notification of a conversation deleted since.
        Intent intent = new Intent(context, ConversationActivity.class).putExtra(ConversationActivity.CONVERSATION_ID, 404L);
        // Only create() runs, since an activity that finishes in onCreate never reaches start or
        // resume.
        ActivityController<ConversationActivity> controller = Robolectric.buildActivity(ConversationActivity.class, intent).create();
        // The stored conversation id 404 is not in the database.
        assertTrue(controller.get().isFinishing());
        // Finished in onCreate, the screen is destroyed without being started, as Android does.
        controller.destroy();
    }
}
