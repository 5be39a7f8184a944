package com.cynolin.service;

import static com.cynolin.service.StandIns.ask;
import static com.cynolin.service.StandIns.linkNumber;
import static com.cynolin.service.StandIns.listening;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cynolin.products.ProductsManagerUtils;
import com.cynolin.registering.AccountHelper;
import com.cynolin.retrofit.RetrofitUtils;
import com.cynolin.retrofit.services.UserService;
import com.cynolin.smackx.manager.GroupChatManager;
import com.cynolin.smackx.manager.LinkManager;
import com.cynolin.smackx.manager.PlusNumberManager;
import com.cynolin.smackx.stanza.iq.ContactLastActivityIQ;
import com.cynolin.smackx.stanza.iq.EnergyVoiceServiceIQ;
import com.cynolin.smackx.stanza.iq.JingleIQ;
import com.cynolin.smackx.stanza.iq.LinkIQExt;
import com.cynolin.smackx.stanza.iq.PaymentIQ;
import com.cynolin.smackx.stanza.iq.PlusNumberIQ;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.iqrequest.AbstractIqRequestHandler;
import org.jivesoftware.smack.iqrequest.IQRequestHandler;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager;
import org.jivesoftware.smackx.disco.packet.DiscoverItems;
import org.jivesoftware.smackx.iqlast.packet.LastActivity;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.ping.PingManager;
import org.jxmpp.util.XmppStringUtils;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Jobs between two users and the services under the names the code sends to, against the
 * stand-ins (stubs/servers), through the app's own stanzas, managers and providers: a call sent to
 * the callee's bare JID reaches the callee; last seen and the free call to the number of a user;
 * the product list, phone linking and the plus-number error that opens the registration form; a
 * group that is joinable at once, renames and comes back at log-in. Skipped when the servers are
 * not running.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInAppToAppTest {

    private static final String PASSWORD = "app-to-app-1";

    private static String newAccount() {
        String user = "a" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        RetrofitUtils.createRetrofitService(UserService.class, "https://api.example/v2/")
                .createAccount(user, PASSWORD, user + "@example.org", "android", "0123abcd").toBlocking().single();
        return user;
    }

    private static XMPPTCPConnection logIn(String user) throws Exception {
        XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setServiceName("ym.ms").setHost("xmpp.ym.ms").setPort(5222)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required).build());
        connection.connect();
        connection.login(user, PASSWORD, "Ax1.0x" + user);
        // a round trip: the server has taken the presence sent at login (the account is online)
        PingManager.getInstanceFor(connection).pingMyServer();
        return connection;
    }

    @Test
    public void callLastSeenAndServicesUnderTheCodesNames() throws Exception {
        Assume.assumeTrue("stand-in servers not running (stubs/servers/start.sh)",
                listening("127.0.0.1", 5222) && listening("127.0.0.2", 443));
        ProviderManager.addIQProvider("jingle", JingleIQ.NAMESPACE, new JingleIQ.JingleIQProvider());
        ProviderManager.addIQProvider("energy", EnergyVoiceServiceIQ.NAMESPACE, new EnergyVoiceServiceIQ.Provider());
        ProviderManager.addIQProvider("query", PaymentIQ.getNamespace(PaymentIQ.ACTION.LIST), new PaymentIQ.Provider());
        ProviderManager.addIQProvider("query", "com.cynolin.user/account" + LinkIQExt.getNamespace(LinkIQExt.ACTION.LINK), new LinkIQExt.Provider());
        ProviderManager.addIQProvider("query", "http://cynolin.com/protocol/plus", new PlusNumberIQ.Provider());
        ProviderManager.addExtensionProvider("plus_number", "com.cynolin.user/plus_number#errors",
                new PlusNumberIQ.PlusNumberErrorPacketExtensionProvider());

        String caller = newAccount();
        String callee = newAccount();
        XMPPTCPConnection a = logIn(caller);
        XMPPTCPConnection b = logIn(callee);
        try {
            // An app-to-app call goes to the callee's bare JID and reaches its online resource
            BlockingQueue<JingleIQ> calls = new LinkedBlockingQueue<>();
            b.registerIQRequestHandler(new AbstractIqRequestHandler(JingleIQ.TAG_CHILD, JingleIQ.NAMESPACE, IQ.Type.set, IQRequestHandler.Mode.async) {
                @Override
                public IQ handleIQRequest(IQ iq) {
                    calls.add((JingleIQ) iq);
                    return IQ.createResultIQ(iq);
                }
            });
            JingleIQ initiate = new JingleIQ();
            initiate.action = JingleIQ.ACTION_INITIATE;
            initiate.sid = "call-" + caller;
            initiate.initiator = a.getUser();
            initiate.responder = callee + "@ym.ms";
            initiate.Payloads = new ArrayList<>();
            initiate.JingleIQCandidates = new ArrayList<>();
            initiate.setTo(callee + "@ym.ms");
            assertTrue(initiate.doQuery(a));
            JingleIQ rung = calls.poll(10, TimeUnit.SECONDS);
            assertNotNull("the call reached the callee", rung);
            assertEquals("call-" + caller, rung.sid);

            // Last seen of another user, who is online
            IQ lastSeen = ask(a, new ContactLastActivityIQ(callee + "@ym.ms"));
            assertEquals(IQ.Type.result, lastSeen.getType());
            assertEquals(0, ((LastActivity) lastSeen).getIdleTime());

            // The product list at the payment component the code names
            PaymentIQ list = new PaymentIQ();
            list.setTo(ProductsManagerUtils.getHost());
            IQ products = ask(a, list);
            assertFalse(((PaymentIQ) products).getProductIdsEnergy().isEmpty());

            // The callee links a number (code from the SMS stand-in's outbox) at LinkManager's host
            String number = "34600" + (100000 + (int) (Math.random() * 899999));
            linkNumber(b, number, LinkManager.getHost());

            // ... so a call to that number, as the contact card asks, is free (a caller without credit)
            EnergyVoiceServiceIQ remaining = new EnergyVoiceServiceIQ(a.getUser(), "+" + number + "@ym.ms").doQuery(a);
            assertEquals(EnergyVoiceServiceIQ.TYPE_CALL_IP, remaining.getTypeCall());
            assertTrue(EnergyVoiceServiceIQ.allowedToCallOrText(remaining.getStatusCall()));

            // A plus number before the registration form: the refusal is the app's own IQ
            PlusNumberIQ refused = new PlusNumberManager(a).setPlusNumber("34910000007");
            assertNotNull(refused.getError());
            PlusNumberIQ.PlusNumberErrorPacketExtension notFilled = (PlusNumberIQ.PlusNumberErrorPacketExtension)
                    refused.getError().getExtension("plus_number", "com.cynolin.user/plus_number#errors");
            assertFalse(notFilled.isDataFilled());
        } finally {
            a.disconnect();
            b.disconnect();
        }
    }

    @Test
    public void groupIsJoinableAtOnceRenamesAndComesBackAtLogIn() throws Exception {
        Assume.assumeTrue("stand-in servers not running (stubs/servers/start.sh)",
                listening("127.0.0.1", 5222) && listening("127.0.0.2", 443));
        Context context = RuntimeEnvironment.getApplication();
        String owner = newAccount();
        String member = newAccount();
        AccountHelper.setXMPPCredentials(context, owner, PASSWORD);
        XMPPTCPConnection a = logIn(owner);
        XMPPTCPConnection b = logIn(member);
        try {
            GroupChatManager groups = GroupChatManager.getInstance(context);
            GroupChatManager.GroupChatCreateResult created = groups.createGroupChat(a, "Friends", Collections.emptyList());
            assertEquals(GroupChatManager.RESULT_CODE.ok, created.getResultCode());
            String room = XmppStringUtils.parseBareJid(created.getGroupChat().getJid());
            groups.inviteUser(a, room, member + "@ym.ms");

            MultiUserChatManager.getInstanceFor(b).getMultiUserChat(room).join(member);
            assertEquals(GroupChatManager.RESULT_CODE.ok, groups.changeSubject(a, room, "Best friends"));

            b.disconnect();
            b = logIn(member);
            DiscoverItems rooms = ServiceDiscoveryManager.getInstanceFor(b)
                    .discoverItems(GroupChatManager.CONFERENCE_TO, "http://jabber.org/protocol/muc#rooms");
            assertEquals(1, rooms.getItems().size());
            assertEquals(room, rooms.getItems().get(0).getEntityID());
            assertEquals("Best friends", rooms.getItems().get(0).getName());
        } finally {
            a.disconnect();
            b.disconnect();
        }
    }
}
