package com.cynolin.service;

import static org.junit.Assert.assertNotNull;

import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

import java.net.InetSocketAddress;
import java.net.Socket;

/** What the tests against the stand-in servers (stubs/servers) share. */
public final class StandIns {

    private StandIns() {
    }

    /** Whether a stand-in answers on the port (the tests that need it are skipped otherwise). */
    public static boolean listening(String host, int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), 1000);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Sends the IQ and waits for its reply. */
    public static IQ ask(XMPPTCPConnection connection, IQ iq) throws Exception {
        IQ reply = connection.createPacketCollectorAndSend(new StanzaIdFilter(iq.getStanzaId()), iq)
                .nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());
        assertNotNull("no answer to " + iq.toXML(), reply);
        return reply;
    }
}
