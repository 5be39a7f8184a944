package com.cynolin.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.cynolin.smackx.stanza.iq.LinkIQExt;

import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Assume;

import java.io.File;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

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

    /**
     * Links the phone number to the logged-in user at the user component (host) and verifies it
     * with the code that the SMS stand-in wrote to its outbox; returns the link request's reply.
     */
    public static IQ linkNumber(XMPPTCPConnection connection, String number, String host) throws Exception {
        LinkIQExt link = new LinkIQExt(LinkIQExt.getNamespace(LinkIQExt.ACTION.LINK));
        link.item.setType(LinkIQExt.TYPE.PHONE);
        link.item.setMethod(LinkIQExt.METHOD.SMS);
        link.item.setCountry("ES");
        link.item.setValue(number);
        link.setType(IQ.Type.set);
        link.setTo(host);
        IQ linked = ask(connection, link);
        assertNull(linked.getError());
        File sms = new File("target/servers/outbox/sms/" + number + ".txt");
        Assume.assumeTrue("the servers were started from another checkout", sms.isFile());
        List<String> lines = Files.readAllLines(sms.toPath(), StandardCharsets.UTF_8);
        String[] words = lines.get(lines.size() - 1).split(" ");
        LinkIQExt verify = new LinkIQExt(LinkIQExt.getNamespace(LinkIQExt.ACTION.VERIFY));
        verify.item.setType(LinkIQExt.TYPE.PHONE);
        verify.item.setValue(number);
        verify.item.setCode(words[words.length - 1]);
        verify.setType(IQ.Type.set);
        verify.setTo(host);
        assertNull(ask(connection, verify).getError());
        return linked;
    }
}
