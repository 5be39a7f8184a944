/*
 * Tests the free-credits screen. The first test signs in with no scripted replies and waits for
 * the offer-wall list to fill. It finds the FYBER row by its display name and taps it, after which
 * no activity may start and the progress dialog must be hidden. It then taps the voucher button,
 * which must start RedeemVoucherActivity. The second test drives OfferwallAdapter on a bare
 * RecyclerView and checks that clear leaves no rows after a new layout.
 */
package com.cynolin.products.credits.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.cynolin.R;
import com.cynolin.databinding.FragmentFreeCreditsBinding;
import com.cynolin.service.ScriptedXmppServer;
import com.cynolin.utils.offerwalls.Offerwall;
import com.cynolin.utils.offerwalls.OfferwallAdapter;
import com.cynolin.utils.offerwalls.OfferwallHelper;
import com.cynolin.voucher.RedeemVoucherActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Free credits: the offer walls are listed; the one tapped has no offer (as its stand-in reports),
 * so nothing opens and the wait ends; the voucher link opens the voucher form.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeCreditsActivityTest {

    @After
    public void tearDown() {
        // The server lives in static state, so it is stopped after every test.
        ScriptedXmppServer.stop();
    }

    @Test
    public void offerWallWithoutOffersOpensNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Signed in without any answer rules, so no scripted reply is given to anything the screen
        // sends.
        ScriptedXmppServer.signedIn(app, "alice");
        FreeCreditsActivity activity = Robolectric.buildActivity(FreeCreditsActivity.class, FreeCreditsActivity.getStartIntent(app)).setup().get();
        Fragment page = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Keeps the last FreeCreditsFragment among the attached fragments, or null if none is
            // attached.
            page = fragment instanceof FreeCreditsFragment ? fragment : page;
        }
        FragmentFreeCreditsBinding binding = DataBindingUtil.getBinding(page.getView());
        RecyclerView walls = binding.offerwallsRv;
        // The walls are added asynchronously, so the test polls until the adapter reports at least
        // one item.
        assertTrue("the offer walls are listed", ScriptedXmppServer.runUntil(() -> walls.getAdapter().getItemCount() > 0));
        walls.measure(0, 0);
        // The frame is taller than in the other tests, so that more rows get child views and can
        // be searched.
        walls.layout(0, 0, 1000, 3000);
        View fyber = null;
        // Rows are matched by the display text that comes from the FYBER category's name resource,
        // not by an id.
        String name = app.getString(OfferwallHelper.OfferwallsCategory.FYBER.getNameId());
        for (int i = 0; i < walls.getChildCount(); i++) {
            TextView text = (TextView) walls.getChildAt(i).findViewById(R.id.offerwall_text);
            // Keeps the offerwall_layout of the last row whose text matches; the assertion below
            // catches the case where none matches.
            fyber = name.equals(text.getText().toString()) ? walls.getChildAt(i).findViewById(R.id.offerwall_layout) : fyber;
        }
        assertNotNull(fyber);

        fyber.performClick();
        // Idling the main looper runs the work the click posted before the result is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("no offer wall opens", shadowOf(activity).getNextStartedActivity());
        assertFalse("the wait ends", ShadowDialog.getLatestDialog().isShowing());

        binding.button31.performClick();
        // The started activity is read from the application's shadow rather than the activity's.
        assertEquals(RedeemVoucherActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clearedOfferWallsLeaveNoRows() {
        // The adapter inflates themed rows, so a plain application context is wrapped in AppTheme
        // first.
        Context app = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        RecyclerView walls = new RecyclerView(app);
        walls.setLayoutManager(new LinearLayoutManager(app));
        OfferwallAdapter adapter = new OfferwallAdapter(app);
        walls.setAdapter(adapter);
        adapter.add(new Offerwall("fyber", "Fyber", null));
        walls.measure(0, 0);
        walls.layout(0, 0, 1000, 3000);
        // One added wall gives exactly one child once the list is measured and laid out.
        assertEquals(1, walls.getChildCount());

        adapter.clear();
        // Children only change after the next measure and layout, so clear alone is not enough for
        // the count to drop.
        walls.measure(0, 0);
        walls.layout(0, 0, 1000, 3000);
        assertEquals(0, walls.getChildCount());
    }
}
