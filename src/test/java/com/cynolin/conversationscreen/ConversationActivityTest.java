package com.cynolin.conversationscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.widget.EditText;

import com.cynolin.R;
import com.cynolin.ShadowHostContextImpl;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Conversation;
import com.cynolin.database.entities.Message;
import com.cynolin.databinding.FragmentInputCustomBinding;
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

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostContextImpl.class)
public class ConversationActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private DataBase db;
    private ScriptedXmppServer server;

    @Before
    public void loggedIn() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        // The device has the app's own sounds.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
        server = ScriptedXmppServer.install(context, "34600000001");
        // The energy component answers the balance the app reads around each message.
        server.answer(stanza -> "energyservice.ym.ms".equals(stanza.getTo())
                ? "<iq type='result' id='" + stanza.getStanzaId() + "' from='energyservice.ym.ms' to='" + stanza.getFrom()
                        + "'><energy xmlns='com.cynolin.energy' energy='120' vouchers='0' invites='0'/></iq>"
                : null);
        // The first launch reads the session (moving it out of the old profile), then the user logs in.
        SessionManager.isLoggedIn(context);
        SessionManager.setIsLoggedIn(context, true);
        AccountHelper.setXMPPCredentials(context, "34600000001", "secret");
        db = DataBase.getInstance(context);
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.bindRealServices");
        db.close();
    }

    private static void idle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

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

    @Test
    public void typedTextIsStoredAndSentToTheContact() throws Exception {
        Contact ann = db.getContactWithNetworkOrCreate("ann@ym.ms", 2);
        ActivityController<ConversationActivity> controller =
                Robolectric.buildActivity(ConversationActivity.class, ConversationActivity.getStartIntent(context, ann)).setup();
        idle();
        ConversationActivity activity = controller.get();
        assertFalse(activity.isFinishing());
        awaitLoggedIn(activity);

        EditText input = (EditText) activity.findViewById(R.id.conversation_input);
        input.setText("hello Ann");
        FragmentInputCustomBinding binding = DataBindingUtil.findBinding(input);
        binding.buttonSend.performClick();
        idle();

        org.jivesoftware.smack.packet.Message sent =
                server.awaitSent(org.jivesoftware.smack.packet.Message.class, m -> "hello Ann".equals(m.getBody()));
        assertEquals("ann@ym.ms", sent.getTo());
        assertNotNull(sent.getExtension("urn:xmpp:receipts"));

        Conversation conversation = db.getConversation(ann, false);
        List<Message> stored = db.getAllMessages(conversation, 10);
        assertEquals(1, stored.size());
        assertEquals("hello Ann", stored.get(0).getBody());
        assertEquals(sent.getStanzaId(), stored.get(0).getPacketId());
        assertFalse(stored.get(0).isReceived());
        assertEquals("", input.getText().toString());
    }
}
