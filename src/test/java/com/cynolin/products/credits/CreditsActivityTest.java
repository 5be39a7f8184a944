/*
 * Tests the credits screen on its buy page, which opens against a scripted server listing one
 * credit product and one ad-removal product. The first test taps the credit product with a store
 * that records buy requests. It expects one request for that SKU, the progress dialog gone, no
 * activity started for a result, no pending payment in the database and no purchase stanza. The
 * second test installs a billing service whose owned-items query can be made to fail, turns it off
 * after the page has loaded, and expects the error to appear in a MaterialDialog with an OK
 * button.
 */
package com.cynolin.products.credits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.vending.billing.IInAppBillingService;
import com.cynolin.R;
import com.cynolin.StartApp;
import com.cynolin.databinding.FragmentGetCreditsBinding;
import com.cynolin.payments.data.DbPayments;
import com.cynolin.payments.util.IabHelper;
import com.cynolin.products.UnpaidStore;
import com.cynolin.products.credits.get.GetCreditsFragment;
import com.cynolin.service.ScriptedXmppServer;
import com.cynolin.smackx.stanza.iq.PaymentIQ;

import android.databinding.DataBindingUtil;

import java.util.Collections;

import org.jivesoftware.smack.packet.Stanza;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Buying credits: the buy page lists the credit products the payment service offers and the store
 * knows; with the store's billing stand-in, which sells nothing, a tap on a product ends unpaid:
 * no buy screen, no payment stored, nothing reported to the payment service. A store error while
 * the purchase starts is told to the user in a dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditsActivityTest {

    @After
    public void tearDown() {
        // The server sits in static state, so it is stopped after each test, pass or fail, before
        // the next signs in.
        ScriptedXmppServer.stop();
    }

    @Test
    public void buyingCreditsEndsUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With no extra plans, the store's listing is that of its base billing service.
        UnpaidStore store = UnpaidStore.install(app);
        ScriptedXmppServer server = ScriptedXmppServer.signedIn(app, "alice");
        GetCreditsFragment buyPage = openBuyPage(server);
        // The fragment's host is the activity built in openBuyPage, so the cast to CreditsActivity
        // holds.
        CreditsActivity activity = (CreditsActivity) buyPage.getActivity();
        assertEquals(app.getString(R.string.get_credits_title), activity.getTitle().toString());
        assertEquals("com.cynolin.energy.5", buyPage.getProducts().get(0).getSku());

        tapFirstProduct(buyPage);
        // The progress dialog shown for the purchase hides when the attempt ends. The result of
        // runUntil is not asserted here; the isShowing check that follows covers it.
        ScriptedXmppServer.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        assertEquals("the store is asked to sell it", Collections.singletonList("com.cynolin.energy.5"), store.buyAsked);
        assertFalse("the progress ends", ShadowDialog.getLatestDialog().isShowing());
        // A null here means no buy intent was launched for a result.
        assertNull("no buy screen opens", shadowOf(activity).getNextStartedActivityForResult());
        // An unpaid attempt must leave DbPayments without a pending payment.
        assertTrue(DbPayments.getPendingPayments(app).isEmpty());
        for (Stanza stanza : server.sent) {
            assertFalse("no purchase is reported", stanza instanceof PaymentIQ && ((PaymentIQ) stanza).action != PaymentIQ.ACTION.LIST);
        }
    }

    @Test
    public void storeErrorOnBuyingIsShownInADialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An array lets the anonymous class read a flag the test changes later, because captured
        // locals must be effectively final.
        boolean[] storeDown = {false};
        // Every billing call except getPurchases behaves as the base Stub does.
        StartApp.installStore(app, new IInAppBillingService.Stub() {
            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
                Bundle owned = super.getPurchases(apiVersion, packageName, type, continuationToken);
                // Only the response code is replaced; the rest of the bundle from the base Stub is
                // kept.
                owned.putInt(IabHelper.RESPONSE_CODE, storeDown[0] ? IabHelper.BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE : IabHelper.BILLING_RESPONSE_RESULT_OK);
                return owned;
            }
        });
        // The flag is still false here, so the owned-items query made while the page opens still
        // succeeds.
        GetCreditsFragment buyPage = openBuyPage(ScriptedXmppServer.signedIn(app, "alice"));

        // Turned on only after the page has listed its products, so only the query started by the
        // tap fails.
        storeDown[0] = true;
        tapFirstProduct(buyPage);

        // The latest dialog may be of another kind first, so the test waits until it is a
        // MaterialDialog.
        assertTrue(ScriptedXmppServer.runUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The whole text is compared, so any change in the wording the purchase flow builds will
        // break this assertion.
        assertEquals("Error: Error refreshing inventory (querying owned items). (response: 2:Unknown)",
                dialog.getContentView().getText().toString());
        assertEquals(app.getString(android.R.string.ok), dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
    }

    /** Opens the credits screen on its buy page as the app does and waits for the credit products the payment service lists. */
    private static GetCreditsFragment openBuyPage(ScriptedXmppServer server) throws Exception {
        // The ad-removal item is also listed, yet the buy page must end up with only the credit
        // product.
        server.answer(stanza -> stanza instanceof PaymentIQ && ((PaymentIQ) stanza).action == PaymentIQ.ACTION.LIST
                ? "<iq type='result' id='" + stanza.getStanzaId() + "' from='" + stanza.getTo() + "' to='" + server.connection.getUser() + "'>"
                + "<query xmlns='com.cynolin.payment#list' version='2'><item google-id='com.cynolin.energy.5' type='energy'/>"
                + "<item google-id='com.cynolin.noads' type='ads'/></query></iq>"
                : null);

        Application app = RuntimeEnvironment.getApplication();
        // PAGE_BUY_CREDITS makes the screen open on its buy page, where the GetCreditsFragment is
        // attached.
        CreditsActivity activity = Robolectric.buildActivity(CreditsActivity.class,
                CreditsActivity.getStartIntent(app, CreditsActivity.PAGE_BUY_CREDITS)).setup().get();
        GetCreditsFragment page = null;
        // Keeps the last GetCreditsFragment found; page stays null if there is none.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            page = fragment instanceof GetCreditsFragment ? (GetCreditsFragment) fragment : page;
        }
        // Copied into an effectively final local so the runUntil lambda can capture it.
        GetCreditsFragment buyPage = page;
        assertTrue("the credit products are listed", ScriptedXmppServer.runUntil(() -> buyPage.getProducts().size() == 1));
        return buyPage;
    }

    private static void tapFirstProduct(GetCreditsFragment buyPage) {
        RecyclerView list = DataBindingUtil.<FragmentGetCreditsBinding>getBinding(buyPage.getView()).creditsRv;
        list.measure(0, 0);
        // The list has no row views until it is measured and laid out in a 1000 by 1000 frame.
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();
    }
}
