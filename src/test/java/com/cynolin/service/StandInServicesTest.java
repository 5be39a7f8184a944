package com.cynolin.service;

import static com.cynolin.service.StandIns.ask;
import static com.cynolin.service.StandIns.listening;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cynolin.retrofit.RetrofitUtils;
import com.cynolin.retrofit.services.UserService;
import com.cynolin.smackx.stanza.iq.EnergyServiceIQ;
import com.cynolin.smackx.stanza.iq.EnergyVoiceServiceIQ;
import com.cynolin.smackx.stanza.iq.PaymentServiceIQ;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.json.JSONObject;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

/**
 * The maker's services as the stand-ins serve them (stubs/servers), through the app's own stanza
 * classes: a new account has no energy; a purchase the store has not been paid for is refused;
 * once the store reports it paid (its test-only hook) it is credited once, and the balance then
 * allows calls and SMS to a phone number. Skipped when the servers are not running.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInServicesTest {

    /** The test acts as the store: it records the purchase as paid in the store stand-in's ledger. */
    private static void pay(String productId, String token) throws Exception {
        File ledger = new File("target/servers/http-data/store.json");
        JSONObject purchases = ledger.exists()
                ? new JSONObject(new String(Files.readAllBytes(ledger.toPath()), StandardCharsets.UTF_8)) : new JSONObject();
        purchases.put(token, new JSONObject().put("packageName", "com.cynolin").put("productId", productId)
                .put("token", token).put("orderId", "GPA.0000-0001").put("time", String.valueOf(System.currentTimeMillis())));
        Files.write(ledger.toPath(), purchases.toString().getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void purchasesAreCreditedOnlyOncePaidAndTheBalanceAllowsCalls() throws Exception {
        Assume.assumeTrue("stand-in servers not running (stubs/servers/start.sh)",
                listening("127.0.0.1", 5222) && listening("127.0.0.2", 443));
        ProviderManager.addIQProvider("energy", "com.cynolin.energy", new EnergyServiceIQ.Provider());
        ProviderManager.addIQProvider("energy", "com.cynolin.energy#remaining", new EnergyVoiceServiceIQ.Provider());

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
        } finally {
            connection.disconnect();
        }
    }
}
