/*
 * Tests for getting a plus number. The screen test drives PlusNumberActivity against a scripted
 * XMPP server and an installed store whose purchase fails. The server lists one plan and answers
 * three plus queries: areas of a country, numbers of an area, and the number request, which
 * requires payment. The test checks the buy request, the failure toast and that no number is
 * stored. A second test runs only when local servers listen. It creates an account, logs a Smack
 * connection in, and checks the number is refused until its plan is paid and then granted. The
 * other tests parse plus replies and round-trip a data form through a Parcel.
 */
package com.cynolin.plusnumber;

import static com.cynolin.service.StandIns.listening;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.databinding.DataBindingUtil;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.cynolin.R;
import com.cynolin.databinding.FragmentGetPlusNumberBinding;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.datatypes.plusnumber.Area;
import com.cynolin.datatypes.plusnumber.Country;
import com.cynolin.plusnumber.form.ParceledDataForm;
import com.cynolin.plusnumber.getnumber.GetPlusNumberFragment;
import com.cynolin.products.UnpaidStore;
import com.cynolin.registering.AccountHelper;
import com.cynolin.retrofit.RetrofitUtils;
import com.cynolin.retrofit.services.UserService;
import com.cynolin.service.ScriptedXmppServer;
import com.cynolin.service.StandIns;
import com.cynolin.service.XMPPService;
import com.cynolin.service.xmppmodules.XmppModules;
import com.cynolin.smackx.manager.PlusNumberManager;
import com.cynolin.smackx.stanza.iq.PaymentIQ;
import com.cynolin.smackx.stanza.iq.PaymentServiceIQ;
import com.cynolin.smackx.stanza.iq.PlusNumberIQ;
import com.cynolin.smackx.stanza.iq.RegisterNumbersIQ;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.FormField;
import org.jivesoftware.smackx.xdata.packet.DataForm;
import org.junit.After;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import rx.Observable;

/**
 * Getting a plus number: the screen offers the plus service's areas and numbers; the number asked
 * for needs a plan, whose purchase with the store's billing stand-in ends unpaid, so no number is
 * kept; the stand-in plus service gives it once the plan is paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PlusNumberActivityTest {

    @After
    public void tearDown() {
        // The scripted server is stopped after every test, including tests that never started one.
        ScriptedXmppServer.stop();
    }

    @Test
    public void numberNeedingAPlanEndsUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The store records each sku it is asked to sell in buyAsked.
        UnpaidStore store = UnpaidStore.install(app);
        ScriptedXmppServer server = ScriptedXmppServer.signedIn(app, "alice");
        // Answers the payment list with a single tariff item. This is the plan the number request
        // names later.
        server.answer(stanza -> stanza instanceof PaymentIQ && ((PaymentIQ) stanza).action == PaymentIQ.ACTION.LIST
                ? "<iq type='result' id='" + stanza.getStanzaId() + "' from='" + stanza.getTo() + "' to='" + server.connection.getUser() + "'>"
                + "<query xmlns='com.cynolin.payment#list' version='2'><item google-id='unlimited_usca_tariff_and' type='tariff'/></query></iq>"
                : null);
        server.answer(stanza -> {
            if (!(stanza instanceof PlusNumberIQ)) {
                return null;
            }
            // The query namespace in the request's XML picks the reply. The checks run in order
            // and the first match wins: a country query gets area codes, an area query gets two
            // numbers, and a number query gets payment-required.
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
                // Payment is required, and the item names the plan that must be bought.
                return head + "<payment-required/><item google-id='unlimited_usca_tariff_and'/></query></iq>";
            }
            return null;
        });

        PlusNumberActivity activity = Robolectric.buildActivity(PlusNumberActivity.class,
                PlusNumberActivity.getStartIntent(app, "unlimited_usca_tariff_and")).setup().get();
        // Keeps the last GetPlusNumberFragment among the attached fragments.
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
        // The button is taken from the binding by reflection, because it has no id field there.
        getPlanButton(binding).performClick();
        assertTrue(ScriptedXmppServer.runUntil(() -> !store.buyAsked.isEmpty()));
        // Exactly one purchase was asked for, and it was for the plan the server named.
        assertEquals(Collections.singletonList("unlimited_usca_tariff_and"), store.buyAsked);
        assertTrue(ScriptedXmppServer.runUntil(() -> ShadowToast.getLatestToast() != null));
        assertEquals(app.getString(R.string.get_plusnumber_purchase_failed), ShadowToast.getTextOfLatestToast());
        // Because the purchase failed, the phone profile holds no plus number.
        assertTrue("no number is kept", TextUtils.isEmpty(PhoneProfile.getPhoneProfile(app).getPlusPhoneNumber()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Against the stand-in servers (skipped when they are not running), as the screen asks: after
     * the registration form the number needs the plan, and none is kept; once the plan is paid
     * (the test pays the store) the number is given, its payment taken and kept on the server.
     */
    @Test
    public void standInsGiveTheNumberOnceItsPlanIsPaid() throws Exception {
        // Assume skips the test rather than failing it. The ports are the usual XMPP client and
        // HTTPS ports.
        Assume.assumeTrue("stand-in servers not running (stubs/servers/start.sh)",
                listening("127.0.0.1", 5222) && listening("127.0.0.2", 443));
        // These providers let the replies parse as PlusNumberIQ and its error extension instead of
        // generic stanzas.
        ProviderManager.addIQProvider("query", "http://cynolin.com/protocol/plus", new PlusNumberIQ.Provider());
        ProviderManager.addExtensionProvider("plus_number", "com.cynolin.user/plus_number#errors",
                new PlusNumberIQ.PlusNumberErrorPacketExtensionProvider());
        // "p" plus ten hex digits of a random UUID, so repeated runs create distinct accounts.
        String user = "p" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        UserService users = RetrofitUtils.createRetrofitService(UserService.class, "https://api.example/v2/");
        // toBlocking().single() waits for the one response and rethrows its error.
        users.createAccount(user, "plus-secret-1", user + "@example.org", "android", "0123abcd").toBlocking().single();
        AccountHelper.setXMPPCredentials(RuntimeEnvironment.getApplication(), user, "plus-secret-1");
        // The service is built but not started. The test sets its connection field directly and
        // logs in itself.
        XMPPService service = Robolectric.buildService(XMPPService.class).get();
        service.mXMPPConnection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setServiceName("ym.ms").setHost("xmpp.ym.ms").setPort(5222)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required).build());
        service.mXMPPConnection.connect();
        service.mXMPPConnection.login(user, "plus-secret-1", "Ax1.0xxtestx");
        try {
            // Takes the first number offered for the landline area and uses it for every request
            // that follows.
            String number = new PlusNumberManager(service.mXMPPConnection)
                    .getPlusNumbers(new Area(new Country("ES"), Area.Type.LANDLINE, "Madrid", "91")).getNumbers().get(0).getValue();
            // A submitted form with four fields, each given the value "<field> of <user>".
            Form form = new Form(DataForm.Type.submit);
            for (String field : new String[] {"full_name", "birthday", "email", "address"}) {
                FormField value = new FormField(field);
                value.addValue(field + " of " + user);
                form.addField(value);
            }
            assertEquals(GetPlusNumberManager.ResultCode.ERROR_PURCHASE_REQUIRED,
                    resultOf(GetPlusNumberManager.registerPhoneNumber(service, number, form.getDataFormToSend())));
            // The account's values hold no plus_nu entry, so refusing the number stored nothing.
            assertFalse(users.checkPassword(user, "plus-secret-1").toBlocking().single().getAsJsonObject("values").has("plus_nu"));

            String token = "plan-" + UUID.randomUUID();
            StandIns.pay("unlimited_usca_tariff_and", token);
            // The token is sent as URL-safe Base64 of its UTF-8 bytes, without padding. A reply
            // with no error means the payment was taken.
            assertNull(StandIns.ask(service.mXMPPConnection, new PaymentServiceIQ(IQ.Type.set, "payment.ym.ms", "unlimited_usca_tariff_and",
                    Base64.getUrlEncoder().withoutPadding().encodeToString(token.getBytes(StandardCharsets.UTF_8)), "android", null, "GPA.2")).getError());
            // With the plan paid, the same number is granted, and the account's plus_nu now equals
            // it.
            assertEquals(GetPlusNumberManager.ResultCode.SUCCESS, resultOf(GetPlusNumberManager.getPlusNumber(service, number)));
            assertEquals(number, users.checkPassword(user, "plus-secret-1").toBlocking().single()
                    .getAsJsonObject("values").get("plus_nu").getAsString());
        } finally {
            // Disconnects even when an assertion fails.
            service.mXMPPConnection.disconnect();
        }
    }

    /** The plus service's replies are read whole: the numbers of every group, and the form's title. */
    @Test
    public void repliesAreReadWhole() throws Exception {
        // Registers the app's providers, so parsing yields PlusNumberIQ and RegisterNumbersIQ.
        XmppModules.setProviders();
        PlusNumberIQ numbers = (PlusNumberIQ) PacketParserUtils.parseStanza(PacketParserUtils.getParserFor(
                "<iq type='result' id='p1' from='plus.ym.ms' to='alice@ym.ms/Axtestx'><query xmlns='http://cynolin.com/protocol/plus'>"
                + "<numbers xmlns='cynolin:plus:number' country='US' area_name='New York' line_type='free' areacode='212'><number>12125550100</number></numbers>"
                + "<numbers xmlns='cynolin:plus:number' country='US' area_name='Boston' line_type='free' areacode='617'><number>16175550100</number></numbers>"
                + "</query></iq>"));
        // The numbers of both groups are joined in document order, so the second entry is the
        // second group's number.
        assertEquals(2, numbers.getNumbers().size());
        assertEquals("16175550100", numbers.getNumbers().get(1).getValue());

        RegisterNumbersIQ form = (RegisterNumbersIQ) PacketParserUtils.parseStanza(PacketParserUtils.getParserFor(
                "<iq type='result' id='f1' from='user.ym.ms' to='alice@ym.ms/Axtestx'><query xmlns='com.cynolin.user/registration_form' version='2'>"
                + "<x xmlns='jabber:x:data' type='form'><title>Registration</title><field var='full_name' type='text-single' label='Full name'/></x>"
                + "</query></iq>"));
        assertEquals("Registration", form.getForm().getTitle());
        assertEquals(1, form.getForm().getFields().size());
    }

    /**
     * Collects into a CopyOnWriteArrayList because results may arrive on another thread than the
     * polling one. Waits until one arrives and returns the first.
     */
    private static GetPlusNumberManager.ResultCode resultOf(Observable<GetPlusNumberManager.ResultCode> flow) throws Exception {
        List<GetPlusNumberManager.ResultCode> results = new CopyOnWriteArrayList<>();
        flow.subscribe(results::add);
        assertTrue(ScriptedXmppServer.runUntil(() -> !results.isEmpty()));
        return results.get(0);
    }

    /** The "get the plan" button (an unnamed view of the layout, bound to the view model's getPlan). */
    private static View getPlanButton(FragmentGetPlusNumberBinding binding) throws Exception {
        // The generated binding keeps this view in a private field, so reflection is needed to
        // reach it.
        Field button = FragmentGetPlusNumberBinding.class.getDeclaredField("mboundView14");
        button.setAccessible(true);
        return (View) button.get(binding);
    }

    @Test
    public void registrationFormSurvivesAParcel() {
        DataForm form = new DataForm(DataForm.Type.form);
        FormField name = new FormField("name");
        name.addValue("Ann");
        form.addField(name);
        Parcel parcel = Parcel.obtain();
        // A single field with one value, written and read back from the start of the Parcel. The
        // value must come back as that field's first value.
        new ParceledDataForm(form).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        DataForm back = ParceledDataForm.CREATOR.createFromParcel(parcel).getDataForm();
        parcel.recycle();

        assertNotNull(back);
        assertEquals("Ann", back.getField("name").getValues().get(0));
    }
}
