package com.cynolin.service;

import static com.cynolin.service.StandIns.ask;
import static com.cynolin.service.StandIns.listening;
import static com.cynolin.service.StandIns.pay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cynolin.retrofit.RetrofitUtils;
import com.cynolin.retrofit.services.UserService;
import com.cynolin.smackx.stanza.extension.MessageDeliveryReceiptsExtension;
import com.cynolin.smackx.stanza.iq.EnergyServiceIQ;
import com.cynolin.smackx.stanza.iq.EnergyVoiceServiceIQ;
import com.cynolin.smackx.stanza.iq.PaymentServiceIQ;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The maker's services as the stand-ins serve them (stubs/servers), through the app's own stanza
 * classes: a new account has no energy; a purchase the store has not been paid for is refused;
 * once the store reports it paid (its test-only hook) it is credited once, and the balance then
 * allows calls and SMS to a phone number, whose gateway receipt the app can take. Skipped when the
 * servers are not running.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInServicesTest {

    @Test
    public void purchasesAreCreditedOnlyOncePaidAndTheBalanceAllowsCalls() throws Exception {
        Assume.assumeTrue("stand-in servers not running (stubs/servers/start.sh)",
                listening("127.0.0.1", 5222) && listening("127.0.0.2", 443));
        ProviderManager.addIQProvider("energy", "com.cynolin.energy", new EnergyServiceIQ.Provider());
        ProviderManager.addIQProvider("energy", "com.cynolin.energy#remaining", new EnergyVoiceServiceIQ.Provider());
        ProviderManager.addExtensionProvider("received", "urn:xmpp:receipts", new MessageDeliveryReceiptsExtension.Provider());

        String user = "s" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        UserService users = RetrofitUtils.createRetrofitService(UserService.class, "https://api.example/v2/");
        users.createAccount(user, "services-secret", user + "@example.org", "android", "0123abcd").toBlocking().single();

        XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setServiceName("ym.ms").setHost("xmpp.ym.ms").setPort(5222)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required).build());
        connection.connect();
        connection.login(user, "services-secret", "Ax1.0xxtestx");
        try {
            EnergyServiceIQ energy = new EnergyServiceIQ("energyservice.ym.ms").doQueryForResult(connection);
            assertNotNull(energy);
            assertEquals(0f, energy.getEnergyValue(), 0.001f);

            String token = "token-" + UUID.randomUUID();
            String product = "com.cynolin.energy.10";
            // the app sends the store's token in URL-safe base64 (PaymentServiceManager.createPaymentFromPurchase)
            String purchaseId = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(token.getBytes(StandardCharsets.UTF_8));
            IQ unpaid = ask(connection, new PaymentServiceIQ(IQ.Type.set, "payment.ym.ms", product, purchaseId, "android", null, "GPA.1"));
            assertNotNull("an unpaid purchase is refused", unpaid.getError());

            pay(product, token);
            IQ credited = ask(connection, new PaymentServiceIQ(IQ.Type.set, "payment.ym.ms", product, purchaseId, "android", null, "GPA.1"));
            assertNull(credited.getError());
            ask(connection, new PaymentServiceIQ(IQ.Type.set, "payment.ym.ms", product, purchaseId, "android", null, "GPA.1"));
            energy = new EnergyServiceIQ("energyservice.ym.ms").doQueryForResult(connection);
            assertEquals("credited once", 10f, energy.getEnergyValue(), 0.001f);

            EnergyVoiceServiceIQ remaining = new EnergyVoiceServiceIQ(connection.getUser(), "0034912345678@chat.example")
                    .doQuery(connection);
            assertEquals(EnergyVoiceServiceIQ.TYPE_CALL_PSTN, remaining.getTypeCall());
            assertTrue(EnergyVoiceServiceIQ.allowedToCallOrText(remaining.getStatusCall()));
            assertTrue(remaining.getMaxSeconds() > 0);
            assertTrue(remaining.getMaxAmountSMS() > 0);

            // An SMS to it as the app sends one: the gateway's receipt names it and has an id of its
            // own (MessageProcessor drops a message without one)
            BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
            connection.addAsyncStanzaListener(stanza -> inbox.add((Message) stanza), new StanzaTypeFilter(Message.class));
            Message sms = new Message("+34912345678@sms.gateway.example", Message.Type.chat);
            sms.setBody("On my way");
            connection.sendStanza(sms);
            Message receipt = inbox.poll(10, TimeUnit.SECONDS);
            assertNotNull("the gateway's receipt", receipt);
            assertNotNull(receipt.getStanzaId());
            assertEquals(sms.getStanzaId(), ((MessageDeliveryReceiptsExtension) receipt.getExtension("urn:xmpp:receipts")).getMessageId());
        } finally {
            connection.disconnect();
        }
    }

    /** An energy service that answers with an error (unavailable): the queries give no result. */
    @Test
    public void energyQueriesAnsweredWithAnErrorGiveNoResult() throws Exception {
        ScriptedXmppServer server = ScriptedXmppServer.install(RuntimeEnvironment.getApplication(), "alice");
        server.connection.open();
        try {
            assertNull(new EnergyServiceIQ("energyservice.ym.ms").doQueryForResult(server.connection));
            assertNull(new EnergyVoiceServiceIQ(server.connection.getUser(), "0034912345678@chat.example").doQuery(server.connection));
        } finally {
            ScriptedXmppServer.stop();
        }
    }
}
