/*
 * Logs an account in against a scripted XMPP server, stores one contact with a chat address and
 * shares plain text with the app. The test checks that the share resolves to
 * SelectContactActivity. It picks the only contact and confirms, then follows into
 * ConversationActivity. It waits until the server has received a message with the shared text,
 * addressed to that contact, and until the database holds one message in the conversation.
 * Services are bound for real through ShadowHostContextImpl, and background threads are waited for
 * by repeated sleeping, looper idling and layout.
 */
package com.cynolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cynolin.conversationscreen.ConversationActivity;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Message;
import com.cynolin.database.entities.Network;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;

/** Text shared from another app goes, after picking a contact, into the conversation with them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostContextImpl.class)
public class SelectContactActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Opened in the setup method and closed after each test.
     */
    private DataBase db;
    /**
     * Records every stanza the app sends, in its sent list, and answers them by the rule set in
     * the setup method.
     */
    private ScriptedXmppServer server;

    @Before
    public void loggedIn() throws Exception {
        // Makes Robolectric create and bind the app's own services, so the activities get the XMPP
        // service's binder.
        System.setProperty("robolectric.bindRealServices", "true");
        // Any media the app plays reports a 300 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
        SessionManager.isLoggedIn(context);
        SessionManager.setIsLoggedIn(context, true);
        AccountHelper.setXMPPCredentials(context, "34600000001", "secret");
        server = ScriptedXmppServer.install(context, "34600000001");
        // Only stanzas to energyservice.ym.ms are answered: an iq result echoing the stanza id,
        // with from and to swapped, carrying energy 120 and zero vouchers and invites. A null
        // answer leaves every other stanza unanswered.
        server.answer(stanza -> "energyservice.ym.ms".equals(stanza.getTo())
                ? "<iq type='result' id='" + stanza.getStanzaId() + "' from='energyservice.ym.ms' to='" + stanza.getFrom()
                        + "'><energy xmlns='com.cynolin.energy' energy='120' vouchers='0' invites='0'/></iq>"
                : null);
        db = DataBase.getInstance(context);
    }

    @After
    public void tearDown() {
        // Cleared so that later tests in the same JVM start without real service binding.
        System.clearProperty("robolectric.bindRealServices");
        db.close();
    }

    /**
     * Each round gives background threads 20 ms and runs 20 ms of main-looper time. It then lays
     * the view out at 1080 by 1920 px, which makes a list create its rows once its adapter has
     * data.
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
    public void sharedTextIsSentToThePickedContact() throws Exception {
        Contact carl = new Contact(8L, "Carl", false, "", 0L);
        assertTrue(db.insertContact(carl, false));
        assertTrue(db.insertNetwork(new Network(null, 8L, null, "carl@ym.ms", Network.CYNOLIN, 0L, "Carl", 0, 0, 0, false)));

        // Limiting the intent to the app's package makes resolution pick only this app's handler.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Look at this")
                .setPackage(context.getPackageName());
        ResolveInfo handler = context.getPackageManager().resolveActivity(share, 0);
        assertEquals(SelectContactActivity.class.getName(), handler.activityInfo.name);
        SelectContactActivity select = Robolectric.buildActivity(SelectContactActivity.class, share).setup().get();
        ListView list = (ListView) select.findViewById(R.id.contacts_list);
        // Up to 50 rounds, stopping as soon as the list shows a row.
        for (int i = 0; i < 50 && list.getChildCount() == 0; i++) {
            settle(list);
        }
        // Row 0 is Carl, the only contact stored.
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Picking a contact asks for confirmation first; the positive button sends the share on.
        confirm.getActionButton(DialogAction.POSITIVE).performClick();

        Intent open = shadowOf(select).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());
        // Once it hands the share over, the picker closes.
        assertTrue(select.isFinishing());

        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        org.jivesoftware.smack.packet.Message sent = null;
        // Up to 100 settle rounds, scanning every stanza the server received for a message whose
        // body is the shared text.
        for (int i = 0; i < 100 && sent == null; i++) {
            settle(conversation.getWindow().getDecorView());
            for (org.jivesoftware.smack.packet.Stanza stanza : server.sent) {
                if (stanza instanceof org.jivesoftware.smack.packet.Message
                        && "Look at this".equals(((org.jivesoftware.smack.packet.Message) stanza).getBody())) {
                    sent = (org.jivesoftware.smack.packet.Message) stanza;
                }
            }
        }
        assertNotNull(sent);
        assertEquals("carl@ym.ms", sent.getTo());
        // At most 10 messages are read; exactly one must be stored for Carl.
        List<Message> stored = db.getAllMessages(db.getConversation(db.getContact(8L), false), 10);
        assertEquals(1, stored.size());
    }
}
