/*
 * Opens NotifyDialogActivity with a message, a title and a type extra and checks that both texts
 * show in a MaterialDialog over a screen that is not finishing. It then clicks the positive
 * button, runs the main looper and checks that the activity finishes.
 */
package com.cynolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * A headline from the server opens as a dialog over the current screen; closing it ends the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotifyDialogActivityTest {

    @Test
    public void headlineShowsAndOkFinishes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotifyDialogActivity.class);
        intent.putExtra(NotifyDialogActivity.EXTRA_MESSAGE, "Free calls this weekend");
        intent.putExtra(NotifyDialogActivity.EXTRA_TITLE, "New messages");
        intent.putExtra(NotifyDialogActivity.EXTRA_TYPE, 6);
        // setup runs create, start and resume, so the dialog is already showing afterwards.
        ActivityController<NotifyDialogActivity> controller = Robolectric.buildActivity(NotifyDialogActivity.class, intent).setup();

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Free calls this weekend", dialog.getContentView().getText().toString());
        assertEquals("New messages", dialog.getTitleView().getText().toString());
        // While the dialog is up, the activity must stay alive.
        assertFalse(controller.get().isFinishing());

        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Callbacks posted by the click only run once the main looper is idled, so the finishing
        // check follows this.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
    }
}
