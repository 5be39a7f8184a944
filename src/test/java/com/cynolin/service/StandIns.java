package com.cynolin.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.cynolin.smackx.stanza.iq.LinkIQExt;

import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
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

    /** The test acts as the store: it records the purchase as paid in the store stand-in's ledger. */
    public static void pay(String productId, String token) throws Exception {
        File ledger = new File("target/servers/http-data/store.json");
        JSONObject purchases = ledger.exists()
                ? new JSONObject(new String(Files.readAllBytes(ledger.toPath()), StandardCharsets.UTF_8)) : new JSONObject();
        purchases.put(token, new JSONObject().put("packageName", "com.cynolin").put("productId", productId)
                .put("token", token).put("orderId", "GPA.0000-0001").put("time", String.valueOf(System.currentTimeMillis())));
        Files.write(ledger.toPath(), purchases.toString().getBytes(StandardCharsets.UTF_8));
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
