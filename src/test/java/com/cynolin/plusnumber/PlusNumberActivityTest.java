package com.cynolin.plusnumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.databinding.DataBindingUtil;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.cynolin.R;
import com.cynolin.databinding.FragmentGetPlusNumberBinding;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.plusnumber.getnumber.GetPlusNumberFragment;
import com.cynolin.products.UnpaidStore;
import com.cynolin.service.ScriptedXmppServer;
import com.cynolin.smackx.stanza.iq.PaymentIQ;
import com.cynolin.smackx.stanza.iq.PlusNumberIQ;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Getting a plus number: the screen offers the plus service's areas and numbers; the number asked
 * for needs a plan, whose purchase with the store's billing stand-in ends unpaid, so no number is
 * kept.
 */
@RunWith(RobolectricTestRunner.class)
public class PlusNumberActivityTest {

    @After
    public void tearDown() {
        ScriptedXmppServer.stop();
    }

    @Test
    public void numberNeedingAPlanEndsUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UnpaidStore store = UnpaidStore.install(app);
        ScriptedXmppServer server = ScriptedXmppServer.signedIn(app, "alice");
        server.answer(stanza -> stanza instanceof PaymentIQ && ((PaymentIQ) stanza).action == PaymentIQ.ACTION.LIST
                ? "<iq type='result' id='" + stanza.getStanzaId() + "' from='" + stanza.getTo() + "' to='" + server.connection.getUser() + "'>"
                + "<query xmlns='com.cynolin.payment#list' version='2'><item google-id='unlimited_usca_tariff_and' type='tariff'/></query></iq>"
                : null);
        server.answer(stanza -> {
            if (!(stanza instanceof PlusNumberIQ)) {
                return null;
            }
            String xml = stanza.toXML().toString();
            String head = "<iq type='result' id='" + stanza.getStanzaId() + "' from='" + stanza.getTo() + "' to='" + server.connection.getUser()
                    + "'><query xmlns='http://cynolin.com/protocol/plus'>";
            if (xml.contains("cynolin:plus:country")) {
                return head + "<areacodes xmlns='cynolin:plus:areacodes' country='US'><areacode label='New York' line_type='free'>212</areacode>"
                        + "</areacodes></query></iq>";
            } else if (xml.contains("cynolin:plus:areacodes")) {
                return head + "<numbers xmlns='cynolin:plus:number' country='US' area_name='New York' line_type='free' areacode='212'>"
                        + "<number>12125550100</number><number>12125550101</number></numbers></query></iq>";
            } else if (xml.contains("cynolin:plus:number")) {
                return head + "<payment-required/><item google-id='unlimited_usca_tariff_and'/></query></iq>";
            }
            return null;
        });

        PlusNumberActivity activity = Robolectric.buildActivity(PlusNumberActivity.class,
                PlusNumberActivity.getStartIntent(app, "unlimited_usca_tariff_and")).setup().get();
        Fragment page = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            page = fragment instanceof GetPlusNumberFragment ? fragment : page;
        }
        FragmentGetPlusNumberBinding binding = DataBindingUtil.getBinding(page.getView());
        assertTrue("the numbers of the first area are offered",
                ScriptedXmppServer.runUntil(() -> binding.spinnerNumber.getAdapter().getCount() == 2));
        assertTrue(ScriptedXmppServer.runUntil(() -> binding.plansRv.getAdapter().getItemCount() == 2));

        // The spinner reports its first number (after a layout pass) and the linked plan is chosen.
        assertTrue(ScriptedXmppServer.runUntil(() -> binding.getViewModel().number != null && binding.getViewModel().product != null));
        getPlanButton(binding).performClick();
        assertTrue(ScriptedXmppServer.runUntil(() -> !store.buyAsked.isEmpty()));
        assertEquals(Collections.singletonList("unlimited_usca_tariff_and"), store.buyAsked);
        assertTrue(ScriptedXmppServer.runUntil(() -> ShadowToast.getLatestToast() != null));
        assertEquals(app.getString(R.string.get_plusnumber_purchase_failed), ShadowToast.getTextOfLatestToast());
        assertTrue("no number is kept", TextUtils.isEmpty(PhoneProfile.getPhoneProfile(app).getPlusPhoneNumber()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The "get the plan" button (an unnamed view of the layout, bound to the view model's getPlan). */
    private static View getPlanButton(FragmentGetPlusNumberBinding binding) throws Exception {
        Field button = FragmentGetPlusNumberBinding.class.getDeclaredField("mboundView14");
        button.setAccessible(true);
        return (View) button.get(binding);
    }
}
