/*
 * Stores a sent message in the conversation of a contact created through DataBase, then shows
 * MessageInfoDialog for it in a Robolectric activity. After the activity is recreated, the test
 * reads the restored dialog's data-binding view model and checks that its contact name matches the
 * conversation title. ShadowHostContextImpl is installed for the whole class.
 */
package com.cynolin.dialogs.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Looper;

import com.cynolin.ShadowHostContextImpl;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Conversation;
import com.cynolin.database.entities.Message;
import com.cynolin.databinding.MessageInfoLayoutBinding;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The message info dialog keeps its message when its screen is recreated. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostContextImpl.class)
public class MessageInfoDialogTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The DataBase instance for the application, closed after each test.
     */
    private final DataBase db = DataBase.getInstance(context);

    @After
    public void closeDatabase() {
        db.close();
    }

    @Test
    public void recreatedDialogStillShowsItsMessage() {
        Contact ann = db.getContactWithConversationOrCreate("ann@ym.ms", 2, null);
        Conversation conversation = db.getConversation(ann, true);
        // A sent message (received false) with a null id, so insert assigns one; it points at the
        // conversation and at the contact's network.
        Message sent = new Message(null, conversation.getId(), ann.getCynolinNetwork().getId(), "ann-1", -1, "Hi",
                false, 3, System.currentTimeMillis(), null, null, null, null, null, null, 0f, null, 0, 0L, 0L, "", "", "", "");
        sent.setConversation(conversation);
        assertTrue(db.insert(sent));

        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // After recreate, the fragment manager rebuilds this dialog, so the assertion below reads
        // a new instance that never received sent directly.
        MessageInfoDialog.newInstance(context, sent).show(screen.get().getFragmentManager(), "message_info");
        // Runs the pending fragment transaction from show before the activity is recreated.
        shadowOf(Looper.getMainLooper()).idle();
        screen.recreate();
        // Runs the main looper again so the restored dialog is created and its view bound.
        shadowOf(Looper.getMainLooper()).idle();

        // Looked up by the same tag passed to show.
        MessageInfoDialog shown = (MessageInfoDialog) screen.get().getFragmentManager().findFragmentByTag("message_info");
        // getBinding returns the binding attached to the dialog's root view, which carries the
        // view model.
        MessageInfoLayoutBinding info = DataBindingUtil.getBinding(shown.getView());
        assertEquals(conversation.getTitle(), info.getViewModel().contactName.get());
    }
}
