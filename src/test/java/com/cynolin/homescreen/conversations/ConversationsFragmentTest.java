/*
 * Tests the home screen's conversations tab on the real database. One test stores a contact, its
 * conversation and a received message, opens HomeActivity and lays out the list until a row
 * appears. It then reads every text in that row, taps it and checks that the ConversationActivity
 * start carries the contact's id. The other test drives ConversationsAdapter directly: it replaces
 * two conversations with an empty list and counts the removals reported to an observer. Setup
 * closes any shared DataBase still open before getting an instance, and teardown closes it again.
 */
package com.cynolin.homescreen.conversations;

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
import android.widget.TextView;

import com.cynolin.R;
import com.cynolin.ShadowHostContextImpl;
import com.cynolin.conversationscreen.ConversationActivity;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Conversation;
import com.cynolin.database.entities.Message;
import com.cynolin.databinding.ConversationPreviewCardBinding;
import com.cynolin.homescreen.HomeActivity;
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

import java.util.ArrayList;
import java.util.Arrays;

/** The home screen's conversations tab lists the stored conversations and opens one on a tap. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostContextImpl.class)
public class ConversationsFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private DataBase db;

    @Before
    public void loggedIn() throws Exception {
        SessionManager.isLoggedIn(context);
        SessionManager.setIsLoggedIn(context, true);
        AccountHelper.setXMPPCredentials(context, "34600000001", "secret");
        // An earlier test may have left the shared instance open on its own database.
        java.lang.reflect.Field shared = DataBase.class.getDeclaredField("dataBase");
        shared.setAccessible(true);
        if (shared.get(null) != null) {
            ((DataBase) shared.get(null)).close();
        }
        db = DataBase.getInstance(context);
    }

    @After
    public void closeDatabase() {
        db.close();
    }

    /**
     * Walks the view tree depth first and joins the text of every TextView, each followed by '|'.
     * For a row showing a name and a preview this gives "name|preview|" plus any other texts.
     * Assertions can then look for a value without knowing which view shows it.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    @Test
    public void storedConversationIsListedAndOpensOnTap() throws Exception {
        Contact ann = db.getContactWithConversationOrCreate("ann@ym.ms", 2, null);
        Conversation conversation = db.getConversation(ann, true);
        Message received = new Message(null, conversation.getId(), ann.getCynolinNetwork().getId(), "ann-1", -1, "See you at noon",
                true, 3, System.currentTimeMillis(), null, null, null, null, null, null, 0f, null, 0, 0L, 0L, "", "", "", "");
        // Besides the conversation id passed to the constructor, the entity is linked to the
        // conversation object before it is inserted.
        received.setConversation(conversation);
        assertTrue(db.insert(received));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.getStartIntentAndClearTask(context)).setup().get();
        RecyclerView list = (RecyclerView) home.findViewById(R.id.conversations_list);
        // Up to 100 rounds of a 20 ms sleep, a main-looper idle and a 1080×1920 layout, so the
        // list is laid out into child rows once its data arrives.
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
        }
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        String shown = texts(row);
        // The row text doubles as the failure message, so a failed check shows what the row held.
        assertTrue(shown, shown.contains("ann"));
        assertTrue(shown, shown.contains("See you at noon"));

        // Pops every start Home had already queued, so the next start read is the one made by the
        // tap.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens Home itself opened on start
        }
        ConversationPreviewCardBinding card = DataBindingUtil.findBinding(row);
        card.rowConversation.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());
        // With a default of 0, a missing extra fails the id comparison instead of throwing.
        assertEquals((long) ann.getId(), open.getLongExtra(ConversationActivity.CONTACT_ID, 0));
    }

    @Test
    public void emptyingTheListRemovesTheOldRows() {
        Conversation ann = db.getConversation(db.getContactWithConversationOrCreate("ann@ym.ms", 2, null), true);
        Conversation bea = db.getConversation(db.getContactWithConversationOrCreate("bea@ym.ms", 2, null), true);
        ConversationsAdapter adapter = new ConversationsAdapter(context);
        adapter.setListeners(null, () -> { });
        adapter.setConversations(new ArrayList<>(Arrays.asList(ann, bea)));
        int[] removed = {0};
        // The observer is registered after the first list is set, so it counts only what the empty
        // replacement reports.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                removed[0] += itemCount;
            }
        });

        adapter.setConversations(new ArrayList<>());
        // Two removals for the two conversations shown before: the emptying must be reported as
        // item removals, which this observer counts; a bare data-set change would leave the count
        // at 0.
        assertEquals(2, removed[0]);
        assertEquals(0, adapter.getItemCount());
    }
}
