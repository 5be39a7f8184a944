/*
 * Tests for the message actions bar, run on a conversation with one received text message from
 * Ann. Setup stores the message, opens ConversationActivity and lays it out until the message row
 * exists. longPressAndTap long-presses that row, checks that MessagesSelectionFragment now fills
 * the input container, and taps one child of its bar by index. The tests then check the clipboard
 * and the input coming back, a delete confirmed in a dialog, or the forward intent and the screen
 * it opens.
 */
package com.cynolin.conversationscreen.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cynolin.R;
import com.cynolin.ShadowHostContextImpl;
import com.cynolin.conversationscreen.ConversationActivity;
import com.cynolin.conversationscreen.input.InputCustomFragment;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Conversation;
import com.cynolin.database.entities.Message;
import com.cynolin.newmessage.NewConversationActivity;
import com.cynolin.registering.AccountHelper;
import com.cynolin.registering.SessionManager;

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

/** A long press on a message opens the message actions: copy, forward and delete. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostContextImpl.class)
public class MessagesSelectionFragmentTest {

    /**
     * Child indexes within the selection bar's root ViewGroup, used with getChildAt. They depend
     * on the order of the bar's layout.
     */
    private static final int FORWARD = 3;
    private static final int COPY = 4;
    private static final int DELETE = 5;

    /**
     * The application under test, used for the system services and the start intent.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private DataBase db;
    private Contact ann;
    private ConversationActivity activity;
    /**
     * The message list; setup waits until it holds the single message row.
     */
    private RecyclerView messages;

    @Before
    public void conversationWithOneMessage() throws Exception {
        // Stubs every media source with a 300 ms duration.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
        SessionManager.isLoggedIn(context);
        SessionManager.setIsLoggedIn(context, true);
        AccountHelper.setXMPPCredentials(context, "34600000001", "secret");
        db = DataBase.getInstance(context);
        ann = db.getContactWithConversationOrCreate("ann@ym.ms", 2, null);
        Conversation conversation = db.getConversation(ann, true);
        // A received text message "Meet at 5", stored directly, with -1 as its message type.
        Message received = new Message(null, conversation.getId(), ann.getCynolinNetwork().getId(), "ann-1", -1, "Meet at 5",
                true, 3, System.currentTimeMillis(), null, null, null, null, null, null, 0f, null, 0, 0L, 0L, "", "", "", "");
        // The message refers to its conversation object as well as to the conversation id passed
        // to the constructor.
        received.setConversation(conversation);
        assertTrue(db.insert(received));

        activity = Robolectric.buildActivity(ConversationActivity.class, ConversationActivity.getStartIntent(context, ann)).setup().get();
        messages = (RecyclerView) activity.findViewById(R.id.messages_recycler_view);
        // Calls settle up to 50 times (about 5 s of real and looper time) until the message row is
        // laid out, then requires exactly one row.
        for (int i = 0; i < 50 && messages.getChildCount() == 0; i++) {
            settle();
        }
        assertEquals(1, messages.getChildCount());
    }

    @After
    public void closeDatabase() {
        db.close();
    }

    /**
     * Five rounds of a 20 ms sleep, a 20 ms advance of the looper clock, and a forced 1080x1920
     * layout of the whole window. Laying out the decor view, not just the list, also lays out
     * fragments swapped into the input container.
     */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
    }

    /** Long-presses the message and taps an action of the selection bar that replaces the input. */
    private void longPressAndTap(int action) throws InterruptedException {
        // The long press on the row is what replaces the input with the selection bar.
        messages.getChildAt(0).performLongClick();
        settle();
        // Reads the fragment in the input container again, after settle, so it gets the bar shown
        // by the long press.
        ViewGroup bar = (ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.input_layout).getView();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.input_layout) instanceof MessagesSelectionFragment);
        // Taps the bar's child at the given index, one of FORWARD, COPY or DELETE.
        bar.getChildAt(action).performClick();
        settle();
    }

    @Test
    public void copyPutsTheTextOnTheClipboardAndBringsTheInputBack() throws Exception {
        longPressAndTap(COPY);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The message body is the clipboard's first item.
        assertEquals("Meet at 5", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // After copying, the selection bar is replaced by the normal input fragment again.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.input_layout) instanceof InputCustomFragment);
    }

    @Test
    public void deleteAfterConfirmingRemovesTheMessage() throws Exception {
        longPressAndTap(DELETE);
        // Delete first asks for confirmation; the message stays until the positive button is
        // pressed.
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        settle();
        // The message is removed both from the database and from the list's adapter.
        assertEquals(0, db.getAllMessages(db.getConversation(ann, false), 10).size());
        assertEquals(0, messages.getAdapter().getItemCount());
    }

    @Test
    public void forwardOpensANewMessageWithTheText() throws Exception {
        longPressAndTap(FORWARD);
        // Forwarding starts NewConversationActivity and finishes the conversation screen.
        Intent forward = shadowOf(activity).getNextStartedActivity();
        assertNotNull(forward);
        assertEquals(NewConversationActivity.class.getName(), forward.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Builds the started screen from the exact intent, so any extras it carries reach it.
        NewConversationActivity pick = Robolectric.buildActivity(NewConversationActivity.class, forward).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(context.getString(R.string.forward_message), pick.getSupportActionBar().getTitle().toString());
        // The forwarded text is loaded into the new screen's input box.
        assertEquals("Meet at 5", ((EditText) pick.findViewById(R.id.conversation_input)).getText().toString());
    }
}
