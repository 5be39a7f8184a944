/*
 * Runs the app's own user-facing stanza classes against live local servers over a TLS XMPP login.
 * A fresh account is created through the REST UserService, then each request goes out through
 * StandIns.ask and its reply is cast to the class whose provider registerProviders put in place.
 * Registration must come first, because Smack chooses the parser by element name and namespace
 * when the reply is read; without it the casts fail on a generic IQ. Phone linking runs through
 * StandIns.linkNumber, and its result is checked back through the REST password check. The test is
 * skipped by an assumption when either server port refuses a connection within a second.
 */
package com.cynolin.service;

import static com.cynolin.service.StandIns.ask;
import static com.cynolin.service.StandIns.linkNumber;
import static com.cynolin.service.StandIns.listening;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cynolin.datatypes.plusnumber.Area;
import com.cynolin.datatypes.plusnumber.Country;
import com.cynolin.datatypes.plusnumber.Number;
import com.cynolin.retrofit.RetrofitUtils;
import com.cynolin.retrofit.services.UserService;
import com.cynolin.smackx.stanza.iq.AchievementInfoIQ;
import com.cynolin.smackx.stanza.iq.ChannelIQ;
import com.cynolin.smackx.stanza.iq.CountryListIQ;
import com.cynolin.smackx.stanza.iq.LinkIQExt;
import com.cynolin.smackx.stanza.iq.PlusNumberIQ;
import com.cynolin.smackx.stanza.iq.PushRegisterIQ;
import com.cynolin.smackx.stanza.iq.VCardServiceIQ;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.UUID;

/**
 * The user, plus, achievement and relay stand-ins (stubs/servers), answered to the app's own
 * stanza classes and parsed by the app's own providers (registered as XmppModules does): country
 * list, phone linking with the code the SMS stand-in wrote to target/servers/outbox, vCard, the
 * push nickname without a token, a plus number (refused until the registration form is sent), the
 * ads feature and a relay channel. Skipped when the servers are not running.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInUserServicesTest {

    /**
     * Maps each reply's element name and namespace to the app's parser. The link and verify
     * namespaces are the account namespace with LinkIQExt.getNamespace appended, so both actions
     * share one provider class.
     */
    private static void registerProviders() {
        String account = "com.cynolin.user/account";
        ProviderManager.addIQProvider("query", account + "#country_list", new CountryListIQ.Provider());
        ProviderManager.addIQProvider("query", account + LinkIQExt.getNamespace(LinkIQExt.ACTION.LINK), new LinkIQExt.Provider());
        ProviderManager.addIQProvider("query", account + LinkIQExt.getNamespace(LinkIQExt.ACTION.VERIFY), new LinkIQExt.Provider());
        // The provider already registered for vCard is removed before the app's own is added, so
        // vCard replies parse as VCardServiceIQ and the cast further down holds.
        ProviderManager.removeIQProvider("vCard", "vcard-temp");
        ProviderManager.addIQProvider("vCard", "vcard-temp", new VCardServiceIQ.Provider());
        ProviderManager.addIQProvider("query", "http://cynolin.com/protocol/plus", new PlusNumberIQ.Provider());
        // A plus-number refusal carries its reason as an extension inside the error; this provider
        // turns that extension into the PlusNumberErrorPacketExtension that the refusal check
        // reads back.
        ProviderManager.addExtensionProvider("plus_number", "com.cynolin.user/plus_number#errors",
                new PlusNumberIQ.PlusNumberErrorPacketExtensionProvider());
        ProviderManager.addIQProvider("query", "achievement#info", new AchievementInfoIQ.Provider());
        ProviderManager.addIQProvider("channel", "http://jabber.org/protocol/jinglenodes#channel", new ChannelIQ.Provider());
    }

    @Test
    public void userServicesAnswerTheAppsStanzas() throws Exception {
        // Both ports must accept a TCP connection within 1000 ms (StandIns.listening); otherwise
        // JUnit marks the test skipped rather than failed.
        Assume.assumeTrue("stand-in servers not running (stubs/servers/start.sh)",
                listening("127.0.0.1", 5222) && listening("127.0.0.2", 443));
        registerProviders();

        // The user name is "u" plus the first 10 hex digits of a UUID with its dashes removed, for
        // example "u3f2a9c01b7", so repeated runs against the same server are unlikely to collide
        // on account creation.
        String user = "u" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        UserService users = RetrofitUtils.createRetrofitService(UserService.class, "https://api.example/v2/");
        // Blocks on the single emission of the RxJava observable, so the account exists before the
        // XMPP login below.
        users.createAccount(user, "user-secret-1", user + "@example.org", "android", "0123abcd").toBlocking().single();

        // TLS is required, so the connection fails if the server offers no TLS.
        XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setServiceName("ym.ms").setHost("xmpp.ym.ms").setPort(5222)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required).build());
        connection.connect();
        connection.login(user, "user-secret-1", "Ax1.0xxtestx");
        // Every request below goes through StandIns.ask, which asserts that a reply with the same
        // stanza id arrives within Smack's default reply timeout, so a silent server fails the
        // test at that request.
        try {
            CountryListIQ countries = new CountryListIQ();
            countries.setTo("user.chat.example");
            IQ countryReply = ask(connection, countries);
            // The instanceof check proves the reply was parsed by CountryListIQ.Provider and was
            // not merely answered.
            assertTrue(countryReply instanceof CountryListIQ);
            assertFalse(((CountryListIQ) countryReply).items.isEmpty());

            // Phone linking: the code goes out by (stand-in) SMS and comes back to verify
            String number = "34600" + (100000 + (int) (Math.random() * 899999));
            // The number is "34600" plus six digits in 100000..999998, because Math.random() is
            // below 1 and the product is truncated. For example, 0.5 gives 449999 + 100000, so the
            // number is "34600549999". linkNumber links it, reads the code from the SMS outbox
            // file and verifies it.
            IQ linked = linkNumber(connection, number, "user.ym.ms");
            // This is the reply to the link request, not to the verification, and its wait value
            // must be positive.
            assertTrue(((LinkIQExt) linked).item.getWait() > 0);
            // After verification, the REST password check must return the number under
            // values.lite_nu, which ties the XMPP link to the REST account.
            assertEquals(number, users.checkPassword(user, "user-secret-1").toBlocking().single()
                    .getAsJsonObject("values").get("lite_nu").getAsString());

            // A set carrying only the nickname goes to the user component. The get that follows
            // addresses the user's own JID there and must return the same nickname, which proves
            // it was stored.
            VCardServiceIQ card = new VCardServiceIQ(IQ.Type.set);
            card.setNickName("Nick " + user);
            card.setTo("user.ym.ms");
            assertNull(ask(connection, card).getError());
            VCardServiceIQ get = new VCardServiceIQ(IQ.Type.get);
            get.setTo(user + "@user.ym.ms");
            assertEquals("Nick " + user, ((VCardServiceIQ) ask(connection, get)).getNickName());

            // The nickname as the first log-in registers it, before the device has a push token
            PushRegisterIQ nickname = new PushRegisterIQ(connection.getUser(), "pushservice." + connection.getServiceName());
            // The push address is "pushservice." plus the connection's service name. Only the
            // nickname is set, with no token, and the reply must still carry no error.
            nickname.setNickString("Nick " + user);
            assertNull(ask(connection, nickname).getError());

            // A plus number: countries, then a number, refused until the registration form is sent
            PlusNumberIQ plusCountries = new PlusNumberIQ();
            // The plus flow is a chain: a get for the countries, then a set with the first
            // country, then a set with the first area. Each reply's list feeds the next request,
            // so an empty list at any step fails before the next one is sent.
            plusCountries.setTo("plus.ym.ms");
            plusCountries.setType(IQ.Type.get);
            List<Country> offered = ((PlusNumberIQ) ask(connection, plusCountries)).getCountries();
            assertFalse(offered.isEmpty());
            PlusNumberIQ areas = new PlusNumberIQ();
            areas.setTo("plus.ym.ms");
            areas.setType(IQ.Type.set);
            areas.setCountry(offered.get(0));
            List<Area> areaList = ((PlusNumberIQ) ask(connection, areas)).getAreas();
            assertFalse(areaList.isEmpty());
            PlusNumberIQ numbers = new PlusNumberIQ();
            numbers.setTo("plus.ym.ms");
            numbers.setType(IQ.Type.set);
            numbers.setArea(areaList.get(0));
            List<Number> free = ((PlusNumberIQ) ask(connection, numbers)).getNumbers();
            assertFalse(free.isEmpty());
            PlusNumberIQ take = new PlusNumberIQ();
            take.setTo("plus.ym.ms");
            take.setType(IQ.Type.set);
            // The number is rebuilt from the offered value as a FREE number in the chosen area.
            // Taking it must be refused, because no registration form has been sent.
            take.setNumber(new Number(free.get(0).getValue(), Number.Type.FREE, areaList.get(0)));
            IQ refused = ask(connection, take);
            assertNotNull(refused.getError());
            // The reason is looked up by the same element name and namespace registered in
            // registerProviders, and isDataFilled must be false.
            PlusNumberIQ.PlusNumberErrorPacketExtension why = (PlusNumberIQ.PlusNumberErrorPacketExtension)
                    refused.getError().getExtension("plus_number", "com.cynolin.user/plus_number#errors");
            assertNotNull(why);
            assertFalse(why.isDataFilled());

            // The reply maps feature names to string values, and the ads feature must be the
            // string "true", not a boolean.
            AchievementInfoIQ achievements = new AchievementInfoIQ(connection.getUser(), "achievement.ym.ms");
            achievements.setTo("achievement.ym.ms");
            IQ features = ask(connection, achievements);
            assertEquals("true", ((AchievementInfoIQ) features).getFeaturesAchievement().get("ads"));

            // An empty channel request to the relay component must come back with both the local
            // and the remote port set.
            ChannelIQ channel = new ChannelIQ();
            channel.setTo("relay.ym.ms");
            ChannelIQ relay = (ChannelIQ) ask(connection, channel);
            assertNotNull(relay.localport);
            assertNotNull(relay.remoteport);
        } finally {
            // Disconnecting runs even when an assertion fails, so the session does not outlive the
            // test.
            connection.disconnect();
        }
    }
}
