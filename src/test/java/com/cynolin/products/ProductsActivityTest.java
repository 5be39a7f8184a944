/*
 * Runs the plans hub under Robolectric against a scripted XMPP server whose payment listing names
 * one credit product and one plan, with the store installed so it also prices that plan as a
 * subscription. The test waits until the plan fragment holds exactly that one plan. It then lays
 * out the featured list and taps its first card, which must open the plus-number screen with a
 * fixed SKU. Last, it taps the first other plan and expects the store to be asked to sell it,
 * while the app sends no PaymentIQ other than the listing request.
 */
package com.cynolin.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;

import com.cynolin.databinding.FragmentGetPlanBinding;
import com.cynolin.databinding.ProductBaseItemCardBinding;
import com.cynolin.plusnumber.PlusNumberActivity;
import com.cynolin.service.ScriptedXmppServer;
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
 * The plans hub: the plus-number plans are featured and lead to getting a number; another plan is
 * bought through the store, which with its billing stand-in ends unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductsActivityTest {

    @After
    public void tearDown() {
        // stop is static, so the server lives in shared state; stopping it after every test, pass
        // or fail, keeps one test's signed-in server out of the next.
        ScriptedXmppServer.stop();
    }

    @Test
    public void featuredPlanLeadsToANumberAndOtherPlansEndUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // plan_eu is the only extra subscription the store prices; the listed credit product gets
        // no extra details here.
        UnpaidStore store = UnpaidStore.install(app, "plan_eu");
        ScriptedXmppServer server = ScriptedXmppServer.signedIn(app, "alice");
        // Only LIST requests get a reply. It echoes the request's id and swaps from and to so the
        // result matches the request; every other stanza gets null.
        server.answer(stanza -> stanza instanceof PaymentIQ && ((PaymentIQ) stanza).action == PaymentIQ.ACTION.LIST
                ? "<iq type='result' id='" + stanza.getStanzaId() + "' from='" + stanza.getTo() + "' to='" + server.connection.getUser() + "'>"
                + "<query xmlns='com.cynolin.payment#list' version='2'><item google-id='credits_100' type='energy'/>"
                + "<item google-id='plan_eu' type='tariff'/></query></iq>"
                : null);

        ProductsActivity activity = Robolectric.buildActivity(ProductsActivity.class, ProductsActivity.getStartIntent(app)).setup().get();
        // The listing arrives asynchronously, so the test polls until the fragment holds one
        // product instead of reading it at once.
        assertTrue("the plans are listed", ScriptedXmppServer.runUntil(() -> activity.getPlanFragment.getProducts().size() == 1));
        FragmentGetPlanBinding binding = DataBindingUtil.getBinding(activity.getPlanFragment.getView());
        assertEquals("plan_eu", activity.getPlanFragment.getProducts().get(0).getSku());

        layOut(binding.featuredPlansRv);
        // The click goes to the card's productBackground, not to the row's root view.
        DataBindingUtil.<ProductBaseItemCardBinding>getBinding(binding.featuredPlansRv.getChildAt(0)).productBackground.performClick();
        Intent plusNumber = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlusNumberActivity.class.getName(), plusNumber.getComponent().getClassName());
        // The SKU passed on comes from the featured card, not from the plan the payment service
        // listed.
        assertEquals("basic_usca_tariff_and", plusNumber.getStringExtra("arg_sku"));

        layOut(binding.otherPlansRv);
        binding.otherPlansRv.getChildAt(0).performClick();
        // The purchase reaches the billing service asynchronously, so the test waits until
        // getBuyIntent has recorded a SKU.
        assertTrue(ScriptedXmppServer.runUntil(() -> !store.buyAsked.isEmpty()));
        // singletonList proves the store was asked exactly once, and for plan_eu.
        assertEquals(Collections.singletonList("plan_eu"), store.buyAsked);
        for (Stanza stanza : server.sent) {
            assertFalse("no purchase is reported", stanza instanceof PaymentIQ && ((PaymentIQ) stanza).action != PaymentIQ.ACTION.LIST);
        }
    }

    /**
     * A RecyclerView creates no child views until it is measured and laid out, so rows cannot be
     * found or clicked before this runs.
     */
    private static void layOut(RecyclerView list) {
        // A spec of 0 means UNSPECIFIED with size 0; the list must be measured before layout
        // places its rows in the 1000 by 1000 frame.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // As the frame that draws the items: their bindings (and click listeners) are applied.
        for (int i = 0; i < list.getChildCount(); i++) {
            DataBindingUtil.getBinding(list.getChildAt(i)).executePendingBindings();
        }
    }
}
