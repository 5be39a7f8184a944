package com.cynolin.service;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.registering.AccountHelper;
import com.cynolin.registering.SessionManager;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smackx.ping.packet.Ping;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * The XMPP server as the app meets it at its connection layer, for tests only: XMPPConnectionManager
 * hands XMPPService a connection that is logged in as the given user and records every stanza the
 * app sends. A test scripts the server's answers as the XML the server would send; they are parsed
 * through the providers the app registered and delivered to its listeners and collectors. An IQ
 * with no scripted answer gets service-unavailable, as a server answers for a service it lacks
 * (a ping is answered).
 */
public class ScriptedXmppServer {

    public static final String DOMAIN = "ym.ms";

    private static ScriptedXmppServer current;

    public final List<Stanza> sent = new CopyOnWriteArrayList<>();
    private final List<Function<Stanza, String>> answers = new CopyOnWriteArrayList<>();
    public final Connection connection;

    private ScriptedXmppServer(String user) {
        connection = new Connection(user + "@" + DOMAIN + "/Axtestx");
    }

    /** Makes XMPPService's next connect reach this server as user (already signed in). */
    public static ScriptedXmppServer install(Context context, String user) throws Exception {
        ScriptedXmppServer server = new ScriptedXmppServer(user);
        XMPPConnectionManager manager = new XMPPConnectionManager(context) {
            @Override
            public synchronized XMPPTCPConnection connect() {
                // As the real manager: connecting blocks, so the main thread may not do it.
                if (Looper.getMainLooper().isCurrentThread()) {
                    throw new IllegalStateException("This function cannot being called from main thread");
                }
                server.connection.open();
                return server.connection;
            }
        };
        // A new process: the earlier test's connection is gone and there is none yet (the status
        // is static and outlives a test).
        if (current != null) {
            current.connection.shutdown();
        }
        current = server;
        XMPPService.ConnectionStatus = XMPPService.DISCONNECTED;
        Field instance = XMPPConnectionManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, manager);
        // Nor a cached profile: it is read from this test's preferences (the cache is static too).
        Field profile = PhoneProfile.class.getDeclaredField("self");
        profile.setAccessible(true);
        profile.set(null, null);
        return server;
    }

    /**
     * A user who signed in on this device (credentials and session stored as the log-in stores
     * them) and whose app reaches this server.
     */
    public static ScriptedXmppServer signedIn(Context context, String user) throws Exception {
        AccountHelper.setXMPPCredentials(context, user, user + "-secret");
        SessionManager.setIsMigrated(context);
        SessionManager.setIsLoggedIn(context, true);
        return install(context, user);
    }

    /** Runs the main looper until done holds or 30 s pass (a loaded machine is slow); returns whether it holds. */
    public static boolean runUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return true;
    }

    /**
     * After a test: its connection ends and the connection status is back to that of a new
     * process, so that later tests (in the same JVM) do not start connected.
     */
    public static void stop() {
        if (current != null) {
            current.connection.shutdown();
            current = null;
        }
        XMPPService.ConnectionStatus = XMPPService.DISCONNECTED;
    }

    /**
     * Whether the service is logged in, read without side effects: XMPPService.isAuthenticated(false)
     * would itself start a connect on the calling thread, which from the main thread ends the
     * connection the service's own thread is making.
     */
    public static boolean loggedIn(XMPPService service) {
        return service != null && XMPPService.ConnectionStatus == XMPPService.CONNECTED
                && service.mXMPPConnection != null && service.mXMPPConnection.isAuthenticated();
    }

    /** Adds an answer: given a stanza the app sent, the server's XML reply or null to pass. */
    public void answer(Function<Stanza, String> answer) {
        answers.add(0, answer);
    }

    /** A stanza the server sends on its own (an incoming call, a push). */
    public void receive(String xml) throws Exception {
        connection.deliver(xml);
    }

    /** The first stanza of this type sent so far that matches, running the main looper up to 30 s for it. */
    public <T extends Stanza> T awaitSent(Class<T> type, Function<T, Boolean> matches) throws InterruptedException {
        Stanza[] found = new Stanza[1];
        runUntil(() -> {
            for (Stanza stanza : sent) {
                if (type.isInstance(stanza) && matches.apply(type.cast(stanza))) {
                    found[0] = stanza;
                    return true;
                }
            }
            return false;
        });
        if (found[0] == null) {
            throw new AssertionError("the app sent no such " + type.getSimpleName() + "; it sent " + sent);
        }
        return type.cast(found[0]);
    }

    private String answerTo(Stanza stanza) {
        for (Function<Stanza, String> answer : answers) {
            String xml = answer.apply(stanza);
            if (xml != null) {
                return xml;
            }
        }
        if (stanza instanceof Ping) {
            return "<iq type='result' id='" + stanza.getStanzaId() + "' from='" + DOMAIN + "' to='" + connection.getUser() + "'/>";
        }
        if (stanza instanceof IQ && (((IQ) stanza).getType() == IQ.Type.get || ((IQ) stanza).getType() == IQ.Type.set)) {
            return "<iq type='error' id='" + stanza.getStanzaId() + "' from='" + (stanza.getTo() == null ? DOMAIN : stanza.getTo())
                    + "' to='" + connection.getUser() + "'><error type='cancel'>"
                    + "<service-unavailable xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>";
        }
        return null;
    }

    /** A logged-in connection whose wire is this server. */
    public class Connection extends XMPPTCPConnection {

        Connection(String fullJid) {
            super(XMPPTCPConnectionConfiguration.builder().setServiceName(DOMAIN).build());
            user = fullJid;
        }

        void open() {
            connected = true;
            authenticated = true;
            wasAuthenticated = true;
        }

        void deliver(String xml) throws Exception {
            parseAndProcessStanza(PacketParserUtils.getParserFor(xml));
        }

        @Override
        protected void throwNotConnectedExceptionIfAppropriate() throws SmackException.NotConnectedException {
            if (!connected) {
                throw new SmackException.NotConnectedException();
            }
        }

        @Override
        protected void sendStanzaInternal(Stanza stanza) throws SmackException.NotConnectedException {
            sent.add(stanza);
            String reply = answerTo(stanza);
            if (reply != null) {
                try {
                    deliver(reply);
                } catch (Exception e) {
                    throw new AssertionError("unparsable answer " + reply, e);
                }
            }
        }

        @Override
        protected void shutdown() {
            connected = false;
            authenticated = false;
        }

        @Override
        public synchronized void instantShutdown() {
            shutdown();
        }
    }
}
