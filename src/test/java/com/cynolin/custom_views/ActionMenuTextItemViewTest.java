/*
 * Builds an ActionMenuTextItemView by hand, adding the icon and title children it expects, and
 * checks that clicking the title passes the menu item to the fragment's onOptionsItemSelected.
 */
package com.cynolin.custom_views;

import static org.junit.Assert.assertSame;

import android.content.Context;
import android.widget.ImageButton;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.internal.widget.CapitalizingButton;
import com.actionbarsherlock.view.MenuItem;
import com.cynolin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActionMenuTextItemViewTest {

    @Test
    public void aTapOnTheTitleSelectsTheItem() {
        Context app = RuntimeEnvironment.getApplication();
        ActionMenuTextItemView view = new ActionMenuTextItemView(app, null);
        ImageButton icon = new ImageButton(app);
        icon.setId(R.id.abs__imageButton);
        view.addView(icon);
        CapitalizingButton title = new CapitalizingButton(app, null);
        title.setId(R.id.abs__textButton);
        view.addView(title);
        // Called directly because the view is not inflated from a layout, and the inflater is what
        // normally calls onFinishInflate.
        view.onFinishInflate();
        // One-element array so the anonymous fragment can record the item it received; a captured
        // local must be effectively final.
        final MenuItem[] selected = new MenuItem[1];
        MenuItem item = new MenuBuilder(app).add("Call");

        view.initialize(new SherlockFragment() {
            @Override
            public boolean onOptionsItemSelected(MenuItem menuItem) {
                selected[0] = menuItem;
                return true;
            }
        }, item);
        // The click goes to the title child, not to the container view, so it exercises the
        // title's click path.
        title.performClick();
        assertSame(item, selected[0]);
    }
}
