/*
 * Checks the QuickAction popup on a plain Activity, with a Button as its anchor. In portrait, one
 * titled item is shown in a vertical LinearLayout with the dialog animation, and tapping the item
 * closes the popup. In landscape the items sit in a horizontal row and use the toast animation,
 * even though no animation style was set.
 */
package com.cynolin.quickaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The audio tip of the conversation input: a popup with its items next to the button, closed by a
 * tap on an item.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuickActionTest {

    @Test
    public void tipShowsNextToAnchorAndClosesOnTap() {
        // @Config swaps in a plain Application, so the app's own application class does not run
        // for these tests.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button anchor = new Button(activity);
        activity.setContentView(anchor);

        ActionItem tip = new ActionItem();
        tip.setTitle("Hold to record");
        // The orientation is passed in directly, so the layout direction does not depend on the
        // device configuration.
        QuickAction quickAction = new QuickAction(activity, Configuration.ORIENTATION_PORTRAIT);
        quickAction.addActionItem(tip);
        quickAction.setAnimStyle(QuickAction.ANIM_GROW_FROM_CENTER);
        quickAction.show(anchor);

        // The popup is not returned by show, so the test fetches the most recent one from the
        // application's shadow.
        PopupWindow window = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        // In portrait, ANIM_GROW_FROM_CENTER results in the platform's Animation_Dialog style.
        assertEquals(android.R.style.Animation_Dialog, window.getAnimationStyle());
        LinearLayout track = (LinearLayout) window.getContentView();
        assertEquals(LinearLayout.VERTICAL, track.getOrientation());
        View item = track.getChildAt(0);
        assertEquals("Hold to record", ((TextView) item).getText().toString());

        // Tapping an item must dismiss the whole popup.
        item.performClick();
        assertFalse(window.isShowing());
    }

    @Test
    public void landscapeLaysItemsInARow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button anchor = new Button(activity);
        activity.setContentView(anchor);
        QuickAction quickAction = new QuickAction(activity, Configuration.ORIENTATION_LANDSCAPE);
        // An item without a title is enough to check the layout direction.
        quickAction.addActionItem(new ActionItem());
        quickAction.show(anchor);

        PopupWindow window = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) window.getContentView()).getOrientation());
        // No animation was chosen, yet landscape gives Animation_Toast.
        assertEquals(android.R.style.Animation_Toast, window.getAnimationStyle());
    }
}
