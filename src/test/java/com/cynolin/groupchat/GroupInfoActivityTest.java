/*
 * Exercises the group info screen against a scripted XMPP server and the real database. Setup logs
 * the user in, installs the server and resets the group chat manager's singleton, so it binds to
 * this test's database. The main test stores a room with two participants and waits until both
 * rows are laid out and the XMPP service has connected. It then confirms leaving through the
 * dialog and checks three things: the unavailable presence sent to the room, the move to Home, and
 * that the group is gone from the database. A second test binds a participant row without a
 * participant and checks that a tap still reaches the contact callback.
 */
package com.cynolin.groupchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cynolin.R;
import com.cynolin.ShadowHostContextImpl;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.GroupChat;
import com.cynolin.databinding.ActivityGroupinfoBinding;
import com.cynolin.homescreen.HomeActivity;
import com.cynolin.registering.AccountHelper;
import com.cynolin.registering.SessionManager;
import com.cynolin.service.ScriptedXmppServer;
import com.cynolin.service.XMPPService;
import com.cynolin.smackx.manager.GroupChatManager;

import org.jivesoftware.smack.packet.Presence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A group's info screen lists its participants; leaving it tells the room and forgets the group. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostContextImpl.class)
public class GroupInfoActivityTest {

    /**
     * Room JID, used both to pick out the leave presence in the scripted answer and to build the
     * expected occupant address.
     */
    private static final String ROOM = "trip@conference.chat.example";

    private final Context context = RuntimeEnvironment.getApplication();
    private DataBase db;
    private ScriptedXmppServer server;

    @Before
    public void loggedIn() throws Exception {
        // Lets the activity bind a real, running XMPPService; tearDown clears the property so
        // other tests keep Robolectric's default.
        System.setProperty("robolectric.bindRealServices", "true");
        SessionManager.isLoggedIn(context);
        SessionManager.setIsLoggedIn(context, true);
        AccountHelper.setXMPPCredentials(context, "34600000001", "secret");
        server = ScriptedXmppServer.install(context, "34600000001");
        db = DataBase.getInstance(context);
        // A new process: the group chat manager keeps the database it was first built with.
        Field groupChats = GroupChatManager.class.getDeclaredField("sInstance");
        groupChats.setAccessible(true);
        groupChats.set(null, null);
    }

    @After
    public void tearDown() {
        System.clearProperty("robolectric.bindRealServices");
        // Closes the database opened in setup so it does not stay open into the next test.
        db.close();
    }

    /**
     * Ten rounds, each with a real 20 ms sleep for background threads, 20 ms of main-looper time
     * and a full 1080×1920 measure and layout, so a RecyclerView creates rows for data that
     * arrived meanwhile.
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
    public void participantsAreListedAndLeavingForgetsTheGroup() throws Exception {
        // The room answers the leave with the user's own unavailable presence (status 110).
        server.answer(stanza -> stanza instanceof Presence && ((Presence) stanza).getType() == Presence.Type.unavailable
                && stanza.getTo() != null && stanza.getTo().startsWith(ROOM)
                ? "<presence type='unavailable' from='" + stanza.getTo() + "' to='34600000001@ym.ms/Axtestx'>"
                        + "<x xmlns='http://jabber.org/protocol/muc#user'><item affiliation='none' role='none'/><status code='110'/></x></presence>"
                : null);
        GroupChat group = db.getGroupChat(ROOM, "Trip");
        assertTrue(db.createOrUpdateParticipant(group, "Ann", "ann@ym.ms/Ax1", "participant", true));
        assertTrue(db.createOrUpdateParticipant(group, "Bea", "bea@ym.ms/Ax2", "participant", true));

        Intent info = new Intent(context, GroupInfoActivity.class).putExtra(GroupInfoActivity.EXTRA_GROUPCHAT_ID, group.getId());
        GroupInfoActivity activity = Robolectric.buildActivity(GroupInfoActivity.class, info).setup().get();
        ActivityGroupinfoBinding screen = DataBindingUtil.findBinding(activity.findViewById(R.id.my_toolbar));
        // Calls settle up to ten times, each about 200 ms, until both participant rows exist.
        for (int i = 0; i < 10 && screen.listParticipants.getChildCount() < 2; i++) {
            settle(screen.listParticipants);
        }
        assertEquals(2, screen.listParticipants.getChildCount());
        // Leaving sends a presence over the connection, so this waits up to 250 × 20 ms for the
        // static status to read CONNECTED.
        for (int i = 0; i < 250 && (XMPPService.ConnectionStatus != XMPPService.CONNECTED); i++) {
            Thread.sleep(20);
        }

        screen.exitAndDeleteLayout.performClick();
        // Runs the click's work on the main looper so the confirmation dialog exists before it is
        // fetched.
        settle(screen.listParticipants);
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();

        Intent home = null;
        // Polls for about 5 s, idling the main looper each round, until a start with a component
        // appears; a start without a component keeps the loop going.
        for (int i = 0; i < 250 && (home == null || home.getComponent() == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            home = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(home);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The leave goes to the room with the user's number as nickname, that is, the room JID
        // followed by "/34600000001".
        assertEquals(ROOM + "/34600000001", server.awaitSent(Presence.class, p -> p.getType() == Presence.Type.unavailable).getTo());
        assertNull(db.getGroupChat(group.getId()));
    }

    @Test
    public void aRowBoundWithoutAParticipantStillOpensItsContact() {
        List<Contact> tapped = new ArrayList<>();
        Contact ann = new Contact(7L, "Ann", false, "", 0);
        ParticipantViewModel row = new ParticipantViewModel(context);
        row.setParticipant(ann, null, "", contact -> {
            tapped.add(contact);
            return null;
        });
        // The row was bound with a null participant and is tapped with null; the callback must
        // still receive, exactly once, the contact given to setParticipant.
        row.onContactSelected(null);
        assertEquals(Collections.singletonList(ann), tapped);
    }
}
