package com.cynolin.service;

import static com.cynolin.service.StandIns.ask;
import static com.cynolin.service.StandIns.linkNumber;
import static com.cynolin.service.StandIns.listening;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Conversation;
import com.cynolin.database.entities.GroupChat;
import com.cynolin.products.ProductsManagerUtils;
import com.cynolin.registering.AccountHelper;
import com.cynolin.retrofit.RetrofitUtils;
import com.cynolin.retrofit.services.UserService;
import com.cynolin.service.messaging.MessageProcessor;
import com.cynolin.service.messaging.SendMessageHelper;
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
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.iqrequest.AbstractIqRequestHandler;
import org.jivesoftware.smack.iqrequest.IQRequestHandler;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager;
import org.jivesoftware.smackx.iqlast.packet.LastActivity;
import org.jivesoftware.smackx.ping.PingManager;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * Jobs between two users and the services under the names the code sends to, against the
 * stand-ins (stubs/servers), through the app's own stanzas, managers and providers: a call sent to
 * the callee's bare JID reaches the callee; last seen and the free call to the number of a user;
 * the product list, phone linking and the plus-number error that opens the registration form; a
 * group that keeps its members across sessions (GroupChatManager, MessageProcessor): a new install of
 * its creator gets it back as owner and talks with an invited user, who leaves it for good; the
 * server's sent receipts of what the app sends (SendMessageHelper), the group's relay of typing, of
 * its subject to a new install and of who left. Skipped when the servers are not running.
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
        return logIn(user, null);
    }

    /** Logs in; the messages that come from the log-in on go to the inbox given, when one is. */
    private static XMPPTCPConnection logIn(String user, BlockingQueue<Message> inbox) throws Exception {
        XMPPTCPConnection connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setServiceName("ym.ms").setHost("xmpp.ym.ms").setPort(5222)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required).build());
        connection.connect();
        if (inbox != null) {
            inbox(connection, inbox);
        }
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

    /** The messages the connection receives, as they come. */
    private static BlockingQueue<Message> inbox(XMPPTCPConnection connection) {
        return inbox(connection, new LinkedBlockingQueue<>());
    }

    private static BlockingQueue<Message> inbox(XMPPTCPConnection connection, BlockingQueue<Message> inbox) {
        connection.addAsyncStanzaListener(s -> inbox.add((Message) s), new StanzaTypeFilter(Message.class));
        return inbox;
    }

    /** The next message that matches, or null after 10 s without one. */
    private static Message next(BlockingQueue<Message> inbox, Predicate<Message> wanted) throws InterruptedException {
        for (Message m = inbox.poll(10, TimeUnit.SECONDS); m != null; m = inbox.poll(10, TimeUnit.SECONDS)) {
            if (wanted.test(m)) {
                return m;
            }
        }
        return null;
    }

    private static void say(XMPPTCPConnection connection, String room, String body) throws Exception {
        Message message = new Message(room, Message.Type.groupchat);
        message.setBody(body);
        connection.sendStanza(message);
    }

    @Test
    public void groupKeepsItsMembersAcrossSessions() throws Exception {
        Assume.assumeTrue("stand-in servers not running (stubs/servers/start.sh)",
                listening("127.0.0.1", 5222) && listening("127.0.0.2", 443));
        Context context = RuntimeEnvironment.getApplication();
        DataBase db = DataBase.getInstance(context);
        String owner = newAccount();
        String member = newAccount();
        AccountHelper.setXMPPCredentials(context, owner, PASSWORD);
        XMPPTCPConnection a = logIn(owner);
        XMPPTCPConnection b = logIn(member);
        BlockingQueue<Message> toMember = inbox(b);
        try {
            // The app creates the group and invites an app user, who never joins a room
            GroupChatManager groups = GroupChatManager.getInstance(context);
            GroupChat group = groups.createGroupChat(a, "Friends", Collections.emptyList()).getGroupChat();
            String room = group.getJid();
            groups.inviteUser(a, room, member + "@ym.ms");
            Message invite = next(toMember, m -> m.getExtension("x", "http://jabber.org/protocol/muc#user") != null);
            assertEquals("Friends", invite.getSubject());
            assertNull("the app takes a message with a body for a chat", invite.getBody());
            assertEquals(GroupChatManager.RESULT_CODE.ok, groups.changeSubject(a, room, "Best friends"));

            // A new install of the creator's app logs in: the group comes back with its members, its owner the creator
            a.disconnect();
            db.deleteGroupchat(group);
            a = logIn(owner);
            BlockingQueue<Message> toOwner = inbox(a);
            groups.refreshRoomsFromServer(a);
            group = db.getGroupChat(room, null);
            assertEquals("Best friends", group.getName());
            assertEquals(2, group.getParticipantList().size());
            assertTrue(group.imOwner(context));

            // ... and sends to the invited user, whose answer the app stores in the group's conversation
            say(a, room, "hello group");
            assertNotNull(next(toMember, m -> "hello group".equals(m.getBody())));
            say(b, room, "hello owner");
            Message answer = next(toOwner, m -> "hello owner".equals(m.getBody()));
            new MessageProcessor(context, answer.toXML().toString()).startProcessing();
            assertEquals("hello owner", db.getAllMessages(db.getConversation(group, false), 1).get(0).getBody());

            // The invited user leaves as the app does; at its next log-in the group is not listed
            AccountHelper.setXMPPCredentials(context, member, PASSWORD);
            assertEquals(GroupChatManager.RESULT_CODE.ok, groups.leaveGroupChat(b, group));
            b.disconnect();
            b = logIn(member);
            assertTrue(ServiceDiscoveryManager.getInstanceFor(b)
                    .discoverItems(GroupChatManager.CONFERENCE_TO, "http://jabber.org/protocol/muc#rooms").getItems().isEmpty());
            BlockingQueue<Message> toLeft = inbox(b);
            say(b, room, "still here?");
            assertEquals(XMPPError.Condition.forbidden, next(toLeft, m -> m.getError() != null).getError().getCondition());
        } finally {
            a.disconnect();
            b.disconnect();
        }
    }

    /** The server's sent receipt of a message the app sends, processed by the app: the row's state after it. */
    private static int stateOnceTaken(Context context, XMPPService service, BlockingQueue<Message> inbox, GroupChat group,
                                      Conversation conversation, String to, String body) throws Exception {
        DataBase db = DataBase.getInstance(context);
        com.cynolin.database.entities.Message row = new SendMessageHelper(context, service, null, group, conversation,
                db.getNetworkOrCreate(to, 2), body).sendMessage().toBlocking().single();
        assertEquals(0, db.getMessageFromPacketId(row.getPacketId()).getDeliveryStatus());
        Message receipt = next(inbox, m -> m.getExtension("sent", "urn:xmpp:receipts") != null);
        new MessageProcessor(context, receipt.toXML().toString()).startProcessing();
        return db.getMessageFromPacketId(row.getPacketId()).getDeliveryStatus();
    }

    @Test
    public void groupServiceConfirmsRelaysAndTellsWhoLeft() throws Exception {
        Assume.assumeTrue("stand-in servers not running (stubs/servers/start.sh)",
                listening("127.0.0.1", 5222) && listening("127.0.0.2", 443));
        Context context = RuntimeEnvironment.getApplication();
        DataBase db = DataBase.getInstance(context);
        String owner = newAccount();
        String member = newAccount();
        AccountHelper.setXMPPCredentials(context, owner, PASSWORD);
        XMPPService service = Robolectric.buildService(XMPPService.class).get();
        BlockingQueue<Message> toOwner = new LinkedBlockingQueue<>();
        service.mXMPPConnection = logIn(owner, toOwner);
        XMPPTCPConnection b = logIn(member);
        BlockingQueue<Message> toMember = inbox(b);
        XMPPTCPConnection newInstall = null;
        try {
            GroupChatManager groups = GroupChatManager.getInstance(context);
            GroupChat group = groups.createGroupChat(service.mXMPPConnection, "Team", Collections.emptyList()).getGroupChat();
            String room = group.getJid();
            groups.inviteUser(service.mXMPPConnection, room, member + "@ym.ms");
            assertNotNull(next(toMember, m -> m.getExtension("x", "http://jabber.org/protocol/muc#user") != null));

            // What the app sends, to a user and to the group, the server confirms: sending (0) becomes sent (1)
            assertEquals(1, stateOnceTaken(context, service, toOwner, null, db.getConversation(member + "@ym.ms", true),
                    member + "@ym.ms", "hi member"));
            assertEquals(1, stateOnceTaken(context, service, toOwner, group, null, room, "hi team"));

            // The app's typing reaches the other member, from the group
            service.sendChatState(null, room, ChatState.composing);
            Message typing = next(toMember, m -> m.getExtension(ChatStateExtension.NAMESPACE) != null);
            assertEquals(room + "/" + owner, typing.getFrom());
            assertEquals("composing", typing.getExtension(ChatStateExtension.NAMESPACE).getElementName());

            // A new install of the member that logs in keeps the group's earlier message in the group's conversation
            db.deleteGroupchat(group);
            BlockingQueue<Message> toNewInstall = new LinkedBlockingQueue<>();
            newInstall = logIn(member, toNewInstall);
            Message earlier = next(toNewInstall, m -> "hi team".equals(m.getBody()));
            new MessageProcessor(context, earlier.toXML().toString()).startProcessing();
            group = db.getGroupChat(room, null);
            assertEquals("Team", group.getName());
            assertTrue(db.getAllMessages(db.getConversation(group, false), 10).stream().anyMatch(m -> "hi team".equals(m.getBody())));

            // When the member leaves, the owner's app no longer lists it
            groups.refreshParticipants(group, service.mXMPPConnection, null);
            assertEquals(2, group.getParticipantList().size());
            Presence leave = new Presence(Presence.Type.unavailable);
            leave.setTo(room + "/" + member);
            newInstall.sendStanza(leave);
            Message left = next(toOwner, m -> m.getExtension("member", "com.cynolin.groupchat.invite") != null);
            new MessageProcessor(context, left.toXML().toString()).startProcessing();
            group = db.getGroupChat(room, null);
            assertEquals(1, group.getParticipantList().size());
            assertTrue(group.imOwner(context));
        } finally {
            service.mXMPPConnection.disconnect();
            b.disconnect();
            if (newInstall != null) {
                newInstall.disconnect();
            }
        }
    }
}
