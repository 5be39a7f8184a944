/*
 * Checks that the app's HTTP sign-up and XMPP log-in work end to end. signUp makes each account
 * only after its name is reported free, then confirms the new password through checkPassword. The
 * test resolves the XMPP host by SRV, logs both accounts in on the first address found, and checks
 * that one chat message arrives at the other account within 10 seconds.
 */
package com.cynolin.service;

import static com.cynolin.service.StandIns.listening;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cynolin.retrofit.RetrofitUtils;
import com.cynolin.retrofit.services.UserService;
import com.google.gson.JsonObject;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.util.DNSUtil;
import org.jivesoftware.smack.util.dns.HostAddress;
import org.jivesoftware.smack.util.dns.dnsjava.DNSJavaResolver;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xbill.DNS.ResolverConfig;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The sign-up, log-in and message path against the stand-in servers (stubs/servers/start.sh,
 * started by .ci/run), reached only through the JVM settings of the pom (hosts file, trust store,
 * dnsjava's server): two accounts are made through the app's UserService at its own base URL, log
 * in over XMPP as XMPPConnectionManager does (SRV look-up of xmpp.ym.ms, service ym.ms, TLS
 * required), and a message from one reaches the other. Skipped when the servers are not running.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInServersTest {

    /** As XMPPConnectionManager.connectToHost does, after its SRV look-up. */
    private static XMPPTCPConnection login(HostAddress host, String user, String password) throws Exception {
        // Connects by the resolved IP of the SRV target, while the service name stays ym.ms, so
        // the account's domain does not depend on the host name.
        String ip = java.net.InetAddress.getByName(host.getFQDN()).getHostAddress();
        XMPPTCPConnectionConfiguration.Builder configuration = XMPPTCPConnectionConfiguration.builder()
                .setServiceName("ym.ms")
                .setHost(ip)
                .setPort(host.getPort())
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                .setDebuggerEnabled(false)
                .setKeystoreType("AndroidCAStore")
                .setKeystorePath(null);
        XMPPTCPConnection connection = new XMPPTCPConnection(configuration.build());
        connection.connect();
        // Both test accounts use this fixed resource; their bare JIDs differ, so the two sessions
        // do not clash.
        connection.login(user, password, "Ax1.0xxtestx");
        return connection;
    }

    private static String signUp(UserService users, String password) {
        // A "t" followed by 10 hex digits of a random UUID, such as 11 characters in all, so
        // repeated runs do not collide with names already taken.
        String name = "t" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        JsonObject available = users.checkAvailability(name).toBlocking().single();
        // The name must be reported free before it is created; any other status fails the test
        // here.
        assertEquals("ok", available.get("status").getAsString());
        JsonObject created = users.createAccount(name, password, name + "@example.org", "android", "0123abcd")
                .toBlocking().single();
        assertNotNull("the sign-up answer names a country", created.get("country"));
        JsonObject values = users.checkPassword(name, password).toBlocking().single().getAsJsonObject("values");
        // The country given at sign-up must match the one checkPassword returns under "values" for
        // the same credentials.
        assertEquals(created.get("country").getAsString(), values.get("country").getAsString());
        return name;
    }

    @Test
    public void accountsSignedUpOverHttpLogInAndExchangeAMessage() throws Exception {
        Assume.assumeTrue("stand-in servers not running (stubs/servers/start.sh)",
                listening("127.0.0.1", 5222) && listening("127.0.0.2", 443));

        UserService users = RetrofitUtils.createRetrofitService(UserService.class, "https://api.example/v2/");
        String alice = signUp(users, "alice-secret-1");
        String bob = signUp(users, "bob-secret-1");
        JsonObject taken = users.checkAvailability(alice).toBlocking().single();
        // Once created, the same name must no longer be reported "ok".
        assertFalse("ok".equals(taken.get("status").getAsString()));

        DNSUtil.setDNSResolver(DNSJavaResolver.getInstance());
        // dnsjava reloads its resolver settings, so the DNS server set through JVM properties is
        // used for the SRV look-up below.
        ResolverConfig.refresh();
        List<HostAddress> hosts = DNSUtil.resolveXMPPDomain("xmpp.ym.ms", null);
        assertFalse(hosts.isEmpty());

        // Only the first SRV result is tried; the assertion above guarantees there is one.
        XMPPTCPConnection a = login(hosts.get(0), alice, "alice-secret-1");
        XMPPTCPConnection b = login(hosts.get(0), bob, "bob-secret-1");
        try {
            assertTrue(a.isSecureConnection());
            BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
            // Registered before sending so the message cannot arrive unheard; the filter admits
            // only Message stanzas, so the cast holds.
            b.addAsyncStanzaListener(stanza -> inbox.add((Message) stanza), new StanzaTypeFilter(Message.class));
            Message message = new Message(bob + "@ym.ms", Message.Type.chat);
            message.setBody("hello from " + alice);
            a.sendStanza(message);
            Message received = inbox.poll(10, TimeUnit.SECONDS);
            assertNotNull("the message reached the other account", received);
            assertEquals("hello from " + alice, received.getBody());
            // The sender is a full JID, so only the bare part plus the slash is checked, not the
            // resource.
            assertTrue(received.getFrom().startsWith(alice + "@ym.ms/"));
        } finally {
            a.disconnect();
            b.disconnect();
        }
    }
}
