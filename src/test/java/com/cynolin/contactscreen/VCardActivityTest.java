/*
 * Tests for the contact card (VCardActivity) under Robolectric, with a logged-in account and the
 * app's database. The first test stores a contact with one telephony network, waits for the
 * networks RecyclerView to lay out its row, and taps the row's message area to check the
 * conversation intent. The second test turns on real service binding and installs a scripted XMPP
 * server. The server pushes a presence from the contact, and the test checks that the toolbar
 * shows it as online. Teardown clears the property, stops the server and closes the database after
 * every test.
 */
package com.cynolin.contactscreen;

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
import android.widget.TextView;

import com.cynolin.R;
import com.cynolin.ShadowHostContextImpl;
import com.cynolin.conversationscreen.ConversationActivity;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Network;
import com.cynolin.databinding.VcardTopbarLayoutBinding;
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

/** A contact's card shows its networks and starts a conversation over the one tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostContextImpl.class)
public class VCardActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private DataBase db;

    @Before
    public void loggedIn() {
        // Reads the session before setting it, in the same order as the other screen tests.
        SessionManager.isLoggedIn(context);
        SessionManager.setIsLoggedIn(context, true);
        AccountHelper.setXMPPCredentials(context, "34600000001", "secret");
        db = DataBase.getInstance(context);
    }

    @After
    public void closeDatabase() {
        // Cleared after every test so that real service binding set by one test does not carry
        // into the next.
        System.clearProperty("robolectric.bindRealServices");
        ScriptedXmppServer.stop();
        db.close();
    }

    @Test
    public void cardListsTheNumberAndMessagesIt() throws Exception {
        Contact bob = new Contact(7L, "Bob", false, "", 0L);
        assertTrue(db.insertContact(bob, false));
        // The network is kept in a variable because its id is compared with the conversation
        // intent later.
        Network mobile = new Network(null, 7L, null, "+34600000002", Network.TELEPHONY, 0L, "+34600000002", 2, 0, 0, false);
        assertTrue(db.insertNetwork(mobile));

        VCardActivity card = Robolectric.buildActivity(VCardActivity.class, VCardActivity.getStartIntent(context, bob)).setup().get();
        RecyclerView networks = (RecyclerView) card.findViewById(R.id.networks_rv);
        // RecyclerView binds its rows only when it is laid out. Each round idles the looper and
        // forces a 1080x1920 layout, for up to 100 rounds of 20 ms.
        for (int i = 0; i < 100 && networks.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            networks.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            networks.layout(0, 0, 1080, 1920);
        }
        // The card uses the contact's name as the activity title.
        assertEquals("Bob", card.getTitle().toString());
        assertEquals(1, networks.getChildCount());
        View row = networks.getChildAt(0);
        String title = ((TextView) row.findViewById(R.id.vcard_network_title)).getText().toString();
        // Spaces are removed before the check, so the test passes whether or not the number is
        // shown grouped, such as "+34 600 00 00 02".
        assertTrue(title, title.replace(" ", "").contains("600000002"));

        // Empties the recorded started activities so the next read is the intent from the tap.
        while (shadowOf(card).getNextStartedActivity() != null) {
            // screens the card itself opened on start
        }
        row.findViewById(R.id.message_layout).performClick();
        Intent open = shadowOf(card).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());
        // The contact id from the Contact constructor and the network id assigned when it was
        // stored must both reach ConversationActivity.
        assertEquals(7L, open.getLongExtra(ConversationActivity.CONTACT_ID, 0));
        assertEquals((long) mobile.getId(), open.getLongExtra(ConversationActivity.NETWORK_ID, 0));
    }

    @Test
    public void presenceFromTheContactsPhoneShowsItOnline() throws Exception {
        // Set before the activity is built so the card's service binding happens during setup.
        // closeDatabase clears it.
        System.setProperty("robolectric.bindRealServices", "true");
        ScriptedXmppServer server = ScriptedXmppServer.install(context, "34600000001");
        Contact bea = new Contact(9L, "Bea", false, "", 0L);
        assertTrue(db.insertContact(bea, false));
        assertTrue(db.insertNetwork(new Network(null, 9L, null, "bea@ym.ms", Network.CYNOLIN, 0L, "Bea", 0, 0, 0, false)));

        VCardActivity card = Robolectric.buildActivity(VCardActivity.class, VCardActivity.getStartIntent(context, bea)).setup().get();
        // Waits until the card has a bound service whose connection has logged in to the scripted
        // server, so the presence that follows is received on a live session.
        assertTrue(ScriptedXmppServer.runUntil(() -> ScriptedXmppServer.loggedIn(card.xmppService)));
        server.receive("<presence from='bea@ym.ms/phone' to='34600000001@ym.ms/Axtestx'><show>chat</show></presence>");
        VcardTopbarLayoutBinding screen = DataBindingUtil.findBinding(card.findViewById(R.id.my_toolbar));
        String online = context.getString(R.string.s085_conversation_screen_last_activity_online);
        // The wait's result is not checked on purpose; the assertions below report the actual text
        // if the wait timed out.
        ScriptedXmppServer.runUntil(() -> online.equals(screen.textviewLastconnection.getText().toString()));
        assertEquals(online, screen.textviewLastconnection.getText().toString());
        // The last-connection text view must also be visible, not only hold the online string.
        assertEquals(View.VISIBLE, screen.textviewLastconnection.getVisibility());
    }
}
