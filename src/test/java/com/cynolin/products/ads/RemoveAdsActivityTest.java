/*
 * Opens the remove-ads screen against a scripted server that lists one credit product and one
 * ad-removal product, and that reports ads as active. The test checks the title, waits for the
 * page to hold only the ad-removal product, and waits for the app to ask for the ads status. It
 * then taps the product row. The store must be asked for exactly that SKU, ads must stay enabled,
 * and no PaymentIQ other than the listing may be sent.
 */
package com.cynolin.products.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.databinding.DataBindingUtil;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.cynolin.R;
import com.cynolin.databinding.RemoveAdsFragmentBinding;
import com.cynolin.payments.AdsStatusManager;
import com.cynolin.products.UnpaidStore;
import com.cynolin.service.ScriptedXmppServer;
import com.cynolin.smackx.stanza.iq.AchievementInfoIQ;
import com.cynolin.smackx.stanza.iq.PaymentIQ;

import java.util.Collections;

import org.jivesoftware.smack.packet.Stanza;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The remove-ads screen lists the ad-removal products the payment service offers; buying one with
 * the store's billing stand-in ends unpaid, and ads stay on as the achievement service reports.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsActivityTest {

    @After
    public void tearDown() {
        // The server is held in static state, so it is stopped after each test, pass or fail.
        ScriptedXmppServer.stop();
    }

    @Test
    public void removingAdsEndsUnpaidAndAdsStayOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // No extra plans are given, so the store only lists what its base billing service knows.
        UnpaidStore store = UnpaidStore.install(app);
        ScriptedXmppServer server = ScriptedXmppServer.signedIn(app, "alice");
        // Answers LIST requests only, echoing the request id and swapping from and to; every other
        // stanza gets null.
        server.answer(stanza -> stanza instanceof PaymentIQ && ((PaymentIQ) stanza).action == PaymentIQ.ACTION.LIST
                ? "<iq type='result' id='" + stanza.getStanzaId() + "' from='" + stanza.getTo() + "' to='" + server.connection.getUser() + "'>"
                + "<query xmlns='com.cynolin.payment#list' version='2'><item google-id='com.cynolin.energy.5' type='energy'/>"
                + "<item google-id='com.cynolin.noads' type='ads'/></query></iq>"
                : null);
        // The account has not bought the removal: the achievement service says ads are active.
        server.answer(stanza -> stanza instanceof AchievementInfoIQ
                ? "<iq type='result' id='" + stanza.getStanzaId() + "' from='" + stanza.getTo() + "' to='" + server.connection.getUser() + "'>"
                + "<query xmlns='achievement#info' version='2'><feature var='ads' active='true'/></query></iq>"
                : null);

        RemoveAdsActivity activity = Robolectric.buildActivity(RemoveAdsActivity.class, RemoveAdsActivity.getStartIntent(app)).setup().get();
        assertEquals(app.getString(R.string.remove_ads_remove), activity.getTitle().toString());
        RemoveAdsFragment page = null;
        // Keeps the last RemoveAdsFragment among the attached fragments; page stays null if there
        // is none.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            page = fragment instanceof RemoveAdsFragment ? (RemoveAdsFragment) fragment : page;
        }
        // Lambdas may only capture effectively final locals, so the loop result is copied before
        // runUntil uses it.
        RemoveAdsFragment adsPage = page;
        // The listing has two items, yet the page must end up with one: only the ads product is
        // expected here.
        assertTrue("the ad removal is listed", ScriptedXmppServer.runUntil(() -> adsPage.getProducts().size() == 1));
        assertEquals("com.cynolin.noads", adsPage.getProducts().get(0).getSku());
        // Waits until an AchievementInfoIQ has gone out, so the ads status reply has been
        // requested before isAdsDisabled is checked.
        server.awaitSent(AchievementInfoIQ.class, iq -> true);

        RecyclerView list = DataBindingUtil.<RemoveAdsFragmentBinding>getBinding(adsPage.getView()).removeAdsProducts;
        list.measure(0, 0);
        // Measuring and laying out the list creates the row views; before this getChildAt(0) has
        // nothing to return.
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();
        assertTrue(ScriptedXmppServer.runUntil(() -> !store.buyAsked.isEmpty()));
        assertEquals(Collections.singletonList("com.cynolin.noads"), store.buyAsked);
        // The status comes from the achievement reply saying ads are active, since no purchase
        // completed.
        assertFalse("ads stay on", AdsStatusManager.isAdsDisabled(app));
        // server.sent holds every stanza the app sent; any PaymentIQ besides LIST would mean a
        // purchase was reported.
        for (Stanza stanza : server.sent) {
            assertFalse("no purchase is reported", stanza instanceof PaymentIQ && ((PaymentIQ) stanza).action != PaymentIQ.ACTION.LIST);
        }
    }
}
