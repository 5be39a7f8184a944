/*
 * Exercises the voucher form against a scripted XMPP server. The server answers each
 * RedeemVouchersIQ with a result for code GIFT5 and an item-not-found error for any other code.
 * redeem types a code, presses the button and returns the text of the dialog that follows. Another
 * test parses a bare result IQ on a daemon thread, so a parse that never ends fails the test
 * instead of hanging it. tearDown stops the scripted server after each test.
 */
package com.cynolin.voucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cynolin.R;
import com.cynolin.service.RedeemVoucherHandler;
import com.cynolin.service.ScriptedXmppServer;
import com.cynolin.smackx.stanza.iq.RedeemVouchersIQ;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Redeeming a voucher: the code typed on the form goes to the energy service, and the answer is
 * shown: the credits won, or why the code was refused.
 */
@RunWith(RobolectricTestRunner.class)
public class RedeemVoucherFragmentTest {

    @After
    public void tearDown() {
        ScriptedXmppServer.stop();
    }

    @Test
    public void codeIsRedeemedOrRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ScriptedXmppServer server = ScriptedXmppServer.signedIn(app, "alice");
        // The service knows one voucher, worth 5 credits.
        server.answer(stanza -> {
            if (!(stanza instanceof RedeemVouchersIQ)) {
                return null;
            }
            // The reply reuses the request's stanza id and swaps from and to, as an XMPP IQ reply
            // does, so the client can match it to its pending request.
            String head = "<iq id='" + stanza.getStanzaId() + "' from='" + stanza.getTo() + "' to='" + server.connection.getUser() + "' ";
            // The code is found by searching the serialized IQ for code='GIFT5', so this match
            // depends on the attribute being written with single quotes.
            return stanza.toXML().toString().contains("code='GIFT5'")
                    ? head + "type='result'><voucher xmlns='com.cynolin.energy.vouchers/redeem' code='GIFT5' energy='5' version='2'/></iq>"
                    : head + "type='error'><error type='cancel'><item-not-found xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>";
        });

        RedeemVoucherActivity activity = Robolectric.buildActivity(RedeemVoucherActivity.class,
                RedeemVoucherActivity.getStartIntent(app)).setup().get();
        // The test waits until the screen's service has logged in, since a redeem needs the
        // session, and it fails if the login never happens.
        assertTrue(ScriptedXmppServer.runUntil(() -> ScriptedXmppServer.loggedIn(activity.xmppService)));

        // The server's energy='5' is shown as 5.0, after the code in quotes.
        assertEquals("\"GIFT5\" " + app.getString(R.string.s006_redeem_energy_voucher_screen_screen_voucher_redeemed_code_energy, "5.0"),
                redeem(activity, "GIFT5"));
        // The request is addressed to energyservice.ym.ms.
        assertEquals("energyservice.ym.ms", server.awaitSent(RedeemVouchersIQ.class, iq -> true).getTo());

        // Any other code gets item-not-found, which is shown as the code error with the typed code
        // filled in.
        assertEquals(app.getString(R.string.s010_redeem_energy_voucher_screen_code_error, "NOPE"), redeem(activity, "NOPE"));
    }

    @Test
    public void answerWithoutVoucherIsParsedToItsEnd() throws Exception {
        // The result IQ has no child element at all.
        RedeemVoucherHandler handler = new RedeemVoucherHandler("<iq type='result' from='energyservice.ym.ms' to='alice@ym.ms/app'/>");
        Thread parse = new Thread(() -> {
            try {
                handler.parse();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // As a daemon, the thread cannot keep the JVM alive if parse never returns, and join waits
        // at most 10 seconds for it.
        parse.setDaemon(true);
        parse.start();
        parse.join(10000);
        assertFalse("the parse ends", parse.isAlive());
        // Even without a voucher, the handler records the IQ's from attribute.
        assertEquals("energyservice.ym.ms", handler.getIq().getFrom());
    }

    /** Confirming the USSD popup on a device with no other dialer leaves the screen up. */
    @Test
    public void ussdPopupWithoutOtherDialerDoesNotCrash() {
        RedeemVoucherActivity activity = Robolectric.buildActivity(RedeemVoucherActivity.class,
                RedeemVoucherActivity.getStartIntent(RuntimeEnvironment.getApplication())).setup().get();
        RedeemVoucherFragment fragment = (RedeemVoucherFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        fragment.showPopupVoucher("*121*123");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // No dialer is registered with the package manager, so nothing is started, and the screen
        // must survive the confirmation.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Types the code, presses the redeem button and returns the message shown. */
    private static String redeem(RedeemVoucherActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.voucher_code_edit_text)).setText(code);
        // Queued main-looper work runs after the text is set and again after the click, so the
        // reply's dialog is already shown when its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.recharge_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
    }
}
