/*
 * Robolectric tests that drive the new-conversation screen against a scripted XMPP server. Each
 * test logs a user in and seeds contacts with their networks in the database. It then starts the
 * activity, waits for the XMPP service to report CONNECTED, and taps rows of the contact list.
 * Finally it checks the stanzas the server received, the activity that was started and what was
 * stored. The shared setup answers the energy query the app sends and clears the group chat
 * manager's static instance so that manager is rebuilt on the fresh database. settle runs between
 * UI steps so posted work finishes and the RecyclerView has laid out its children before they are
 * read.
 */
package com.cynolin.newmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cynolin.R;
import com.cynolin.ShadowHostContextImpl;
import com.cynolin.conversationscreen.ConversationActivity;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Message;
import com.cynolin.database.entities.Network;
import com.cynolin.databinding.FragmentInputCustomBinding;
import com.cynolin.databinding.NewConversationActivityLayoutBinding;
import com.cynolin.database.entities.GroupChat;
import com.cynolin.registering.AccountHelper;
import com.cynolin.registering.SessionManager;
import com.cynolin.service.ScriptedXmppServer;
import com.cynolin.service.XMPPService;
import com.cynolin.smackx.manager.GroupChatManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** A new message: pick a contact from the list, type, send; the conversation with them opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostContextImpl.class)
public class NewConversationActivityTest {

    /**
     * The application context that the login helpers, the database and the scripted server all
     * share.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private DataBase db;
    private ScriptedXmppServer server;

    @Before
    public void loggedIn() throws Exception {
        // Set before the activity starts and cleared in tearDown, so the property holds only while
        // these tests run.
        System.setProperty("robolectric.bindRealServices", "true");
        // Every data source the app hands to MediaPlayer reports a 300 ms duration and no
        // preparation delay. Without media info the shadow player cannot prepare the source.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
        SessionManager.isLoggedIn(context);
        SessionManager.setIsLoggedIn(context, true);
        // The same user id is passed to the scripted server next, so the login the app attempts
        // matches the account the server was set up for.
        AccountHelper.setXMPPCredentials(context, "34600000001", "secret");
        server = ScriptedXmppServer.install(context, "34600000001");
        // The reply reuses the request's stanza id and swaps from and to, so the client takes it
        // as the result of its own query. Returning null means this rule gives no reply to that
        // stanza.
        server.answer(stanza -> "energyservice.ym.ms".equals(stanza.getTo())
                ? "<iq type='result' id='" + stanza.getStanzaId() + "' from='energyservice.ym.ms' to='" + stanza.getFrom()
                        + "'><energy xmlns='com.cynolin.energy' energy='120' vouchers='0' invites='0'/></iq>"
                : null);
        db = DataBase.getInstance(context);
        // A new process: the group chat manager keeps the database it was first built with.
        Field groupChats = GroupChatManager.class.getDeclaredField("sInstance");
        groupChats.setAccessible(true);
        // setAccessible is needed because the field is private. Setting a static field ignores the
        // target, hence the first null.
        groupChats.set(null, null);
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.bindRealServices");
        // Each test gets the database again in the @Before method, so it is closed after every
        // test.
        db.close();
    }

    /**
     * Ten rounds of a 20 ms real sleep, 20 ms of main-looper time, and a measure and layout at an
     * exact 1080x1920. That gives about 200 ms for background threads and lets posted callbacks
     * run. The layout pass is what makes the RecyclerView attach child views for its items, since
     * nothing else draws in a Robolectric test.
     */
    private static void settle(View view) throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 1920);
        }
    }

    @Test
    public void pickedContactGetsTheMessageAndItsConversationOpens() throws Exception {
        // Contact id 8 is the key the network row below refers to, and the id the opened
        // conversation must carry.
        Contact carl = new Contact(8L, "Carl", false, "", 0L);
        assertTrue(db.insertContact(carl, false));
        assertTrue(db.insertNetwork(new Network(null, 8L, null, "carl@ym.ms", Network.CYNOLIN, 0L, "Carl", 0, 0, 0, false)));

        NewConversationActivity activity = Robolectric.buildActivity(NewConversationActivity.class,
                NewConversationActivity.getStartIntent(context, "")).setup().get();
        // Polls for up to 250 rounds of 20 ms, about 5 s. On timeout the loop ends quietly and the
        // later assertions fail instead.
        for (int i = 0; i < 250 && (XMPPService.ConnectionStatus != XMPPService.CONNECTED); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView contacts = (RecyclerView) activity.findViewById(R.id.contacts);
        settle(contacts);
        // Exactly one row, for the one contact that has a network.
        assertEquals(1, contacts.getChildCount());
        // The row's tappable layout (contact_search_item: card, then its content).
        ((ViewGroup) ((ViewGroup) contacts.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        settle(contacts);
        // A picked contact leaves the list, so the adapter is empty after one pick.
        assertEquals(0, contacts.getAdapter().getItemCount());

        EditText input = (EditText) activity.findViewById(R.id.conversation_input);
        input.setText("Welcome Carl");
        // findBinding walks up from the input to the binding of the input fragment's layout, which
        // exposes the send button.
        FragmentInputCustomBinding inputBinding = DataBindingUtil.findBinding(input);
        settle(contacts);
        inputBinding.buttonSend.performClick();
        // The sends run on the main thread once the recipients are read off it.
        settle(contacts);
        // Selects the sent message by its body, so other messages the app may send do not match.
        org.jivesoftware.smack.packet.Message sent =
                server.awaitSent(org.jivesoftware.smack.packet.Message.class, m -> "Welcome Carl".equals(m.getBody()));
        assertEquals("carl@ym.ms", sent.getTo());
        Intent open = null;
        // Same bounded poll as above, repeated until an Intent has been started.
        for (int i = 0; i < 250 && open == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            open = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(open);
        assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(8L, open.getLongExtra(ConversationActivity.CONTACT_ID, 0));
        // After opening the conversation, the new-conversation screen finishes itself.
        assertTrue(activity.isFinishing());
        // The conversation is looked up through contact 8 and up to 10 messages are read. Exactly
        // one must be stored, holding the typed text.
        List<Message> stored = db.getAllMessages(db.getConversation(db.getContact(8L), false), 10);
        assertEquals(1, stored.size());
        assertEquals("Welcome Carl", stored.get(0).getBody());
    }

    @Test
    public void twoPickedContactsBecomeAGroupChat() throws Exception {
        // The conference service creates the room the app joins (status 201).
        server.answer(stanza -> stanza instanceof Presence && stanza.getTo() != null && stanza.getTo().contains("@conference.")
                ? "<presence from='" + stanza.getTo() + "' to='34600000001@ym.ms/Axtestx'><x xmlns='http://jabber.org/protocol/muc#user'>"
                        + "<item affiliation='owner' role='moderator'/><status code='110'/><status code='201'/></x></presence>"
                : null);
        // ...and relays the new subject to its occupants, with the id the app gave it.
        server.answer(stanza -> stanza instanceof org.jivesoftware.smack.packet.Message
                && ((org.jivesoftware.smack.packet.Message) stanza).getSubject() != null
                ? "<message type='groupchat' id='" + stanza.getStanzaId() + "' from='" + stanza.getTo() + "/34600000001' to='34600000001@ym.ms/Axtestx'>"
                        + "<subject>" + ((org.jivesoftware.smack.packet.Message) stanza).getSubject() + "</subject></message>"
                : null);
        // Seeds contacts 8 and 9, each with a network whose address is the lowercased name at the
        // same domain. These are the two addresses checked for invites at the end.
        for (long id = 8; id <= 9; id++) {
            String name = id == 8 ? "Carl" : "Dora";
            assertTrue(db.insertContact(new Contact(id, name, false, "", 0L), false));
            assertTrue(db.insertNetwork(new Network(null, id, null, name.toLowerCase() + "@ym.ms", Network.CYNOLIN, 0L, name, 0, 0, 0, false)));
        }

        NewConversationActivity activity = Robolectric.buildActivity(NewConversationActivity.class,
                NewConversationActivity.getStartIntent(context, "")).setup().get();
        for (int i = 0; i < 250 && (XMPPService.ConnectionStatus != XMPPService.CONNECTED); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView contacts = (RecyclerView) activity.findViewById(R.id.contacts);
        // Each pass taps the first row. Because a picked contact leaves the list, the second pass
        // picks the other contact.
        for (int picked = 0; picked < 2; picked++) {
            settle(contacts);
            ((ViewGroup) ((ViewGroup) contacts.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        }
        settle(contacts);
        NewConversationActivityLayoutBinding screen = DataBindingUtil.findBinding(contacts);
        // button4 is the screen binding's view that brings up the naming dialog read right after.
        screen.button4.performClick();
        settle(contacts);
        // The latest dialog shown is the one asking for the group's name. Its custom view holds
        // the name field.
        MaterialDialog nameDialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.getCustomView().findViewById(R.id.group_chat_name)).setText("Trip");
        nameDialog.getActionButton(DialogAction.POSITIVE).performClick();

        Intent open = null;
        // Also keeps polling while the started Intent has no component, so an Intent without a
        // target is skipped rather than asserted on.
        for (int i = 0; i < 250 && (open == null || open.getComponent() == null); i++) {
            // (a permission request of the input may come first)
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            open = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(open);
        assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());
        // The group chat id comes from the Intent's extra. It defaults to 0 if the extra is
        // missing.
        GroupChat group = db.getGroupChat(open.getLongExtra(ConversationActivity.GROUPCHAT_ID, 0));
        assertEquals("Trip", group.getName());
        // The name is the room's subject, and its creator owns it.
        assertEquals(group.getJid(), server.awaitSent(org.jivesoftware.smack.packet.Message.class, m -> "Trip".equals(m.getSubject())).getTo());
        assertTrue(group.imOwner(context));
        // For each picked contact, a message to the room must carry a MUC user extension whose
        // invite names that contact. The test then checks the invite was sent to the room's
        // address.
        for (String invited : new String[] {"carl@ym.ms", "dora@ym.ms"}) {
            org.jivesoftware.smack.packet.Message invite = server.awaitSent(org.jivesoftware.smack.packet.Message.class, m -> {
                MUCUser x = (MUCUser) m.getExtension("x", "http://jabber.org/protocol/muc#user");
                return x != null && x.getInvite() != null && invited.equals(x.getInvite().getTo());
            });
            assertEquals(group.getJid(), invite.getTo());
        }
    }
}
