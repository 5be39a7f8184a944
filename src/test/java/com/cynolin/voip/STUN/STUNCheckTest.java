/*
 * Checks how STUNCheck encodes a binding request and parses answers, and how STUNChecker reads
 * answers off a UDP socket. The answers are built by hand: answer copies the cookie and
 * transaction id from the request bytes, so a parsed answer matches its request only when those
 * bytes agree. mappedAddress builds a 12-byte IPv4 address attribute. The last test runs a
 * loopback UDP server on its own thread, which first sends an answer with a different transaction
 * id and then the matching one.
 */
package com.cynolin.voip.STUN;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;

public class STUNCheckTest {

    /**
     * A server's success answer to request, with the given attributes, in a 400-byte buffer as
     * STUNChecker receives it.
     */
    private static byte[] answer(byte[] request, byte[]... attributes) {
        // The length field of the header counts only attribute bytes, not the 20-byte header.
        int length = 0;
        for (byte[] a : attributes) {
            length += a.length;
        }
        // Bytes after the last attribute stay zero, so only the length field tells where the
        // answer ends.
        ByteBuffer buffer = ByteBuffer.allocate(400);
        // 0x0101 is the STUN type for a binding success response.
        buffer.putShort((short) 0x0101);
        buffer.putShort((short) length);
        buffer.put(request, 4, 16); // cookie and transaction id
        for (byte[] a : attributes) {
            buffer.put(a);
        }
        return buffer.array();
    }

    private static byte[] mappedAddress(int type, int port, byte[] address) {
        ByteBuffer attr = ByteBuffer.allocate(12);
        // The attribute is type, length 8, a zero byte, family 1 for IPv4, the port and four
        // address bytes: 2+2+1+1+2+4 = 12 bytes.
        attr.putShort((short) type).putShort((short) 8).put((byte) 0).put((byte) 1).putShort((short) port).put(address);
        return attr.array();
    }

    @Test
    public void answerMatchesRequestAndGivesPublicAddress() throws Exception {
        STUNCheck.StunRequest request = STUNCheck.createSTUNChangeRequest();
        // The request is 28 bytes: a 20-byte header plus one 8-byte CHANGE-REQUEST attribute,
        // whose type 0x0003 starts at offset 20.
        byte[] bytes = request.getBytes().array();
        // Binding request, 8 bytes of CHANGE-REQUEST, magic cookie.
        assertEquals(28, bytes.length);
        assertEquals(0x0001, ByteBuffer.wrap(bytes).getShort(0));
        assertEquals(8, ByteBuffer.wrap(bytes).getShort(2));
        assertEquals(0x2112A442, ByteBuffer.wrap(bytes).getInt(4));
        assertEquals(0x0003, ByteBuffer.wrap(bytes).getShort(20));

        // XOR-MAPPED-ADDRESS of 203.0.113.5:54321.
        byte[] xored = {(byte) (203 ^ 0x21), (byte) (0 ^ 0x12), (byte) (113 ^ 0xA4), (byte) (5 ^ 0x42)};
        byte[] data = answer(bytes, mappedAddress(0x0020, 54321 ^ 0x2112, xored));
        STUNCheck.StunResponse response = STUNCheck.parseResponse(data);

        // The ids are equal because answer copied the request's transaction id bytes.
        assertEquals(request.getId(), response.getId());
        assertEquals(1, response.getHeaders().size());
        InetSocketAddress address = response.getHeaders().get(0).getAddress();
        assertEquals("203.0.113.5", address.getAddress().getHostAddress());
        assertEquals(54321, address.getPort());
    }

    @Test
    public void plainMappedAddressAndOtherAttributes() throws Exception {
        byte[] request = STUNCheck.createSTUNChangeRequest().getBytes().array();
        ByteBuffer software = ByteBuffer.allocate(8);
        // A SOFTWARE attribute (0x8022) with length 3 comes first, padded to 4 bytes. The parser
        // has to step past it to reach the mapped address.
        software.putShort((short) 0x8022).putShort((short) 3).put(new byte[] {'a', 'b', 'c', 0});
        byte[] data = answer(request, software.array(),
                mappedAddress(0x0001, 3478, InetAddress.getByName("198.51.100.7").getAddress()));
        STUNCheck.StunResponse response = STUNCheck.parseResponse(data);
        // The SOFTWARE attribute adds no header; only the address attribute is counted.
        assertEquals(1, response.getHeaders().size());
        assertEquals(new InetSocketAddress("198.51.100.7", 3478), response.getHeaders().get(0).getAddress());
    }

    @Test
    public void requestsHaveNewIdsAndNonStunIsRejected() {
        // Every request gets a new transaction id, which is what lets an answer be matched to its
        // request.
        assertNotEquals(STUNCheck.createSTUNChangeRequest().getId(), STUNCheck.createSTUNChangeRequest().getId());
        // Ten bytes is shorter than a STUN header, and the parser returns null instead of
        // throwing.
        assertNull(STUNCheck.parseResponse(new byte[10]));
        byte[] request = STUNCheck.createSTUNChangeRequest().getBytes().array();
        // A request echoed back is no answer.
        assertNull(STUNCheck.parseResponse(Arrays.copyOf(request, 400)));
    }

    @Test
    public void answerToAnotherRequestIsPassedOverForTheNextOne() throws Exception {
        // Port 0 lets the system pick a free loopback port, which the checker is pointed at below.
        DatagramSocket server = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread replies = new Thread(() -> {
            try {
                DatagramPacket in = new DatagramPacket(new byte[400], 400);
                server.receive(in);
                byte[] request = Arrays.copyOf(in.getData(), in.getLength());
                byte[] other = request.clone();
                // The low bit of byte 19, the last byte of the transaction id, is flipped, so this
                // answer belongs to a request that was never sent.
                other[19] ^= 1; // another transaction id
                for (byte[] data : new byte[][] {
                        answer(other, mappedAddress(0x0001, 1111, new byte[] {10, 0, 0, 1})),
                        answer(request, mappedAddress(0x0001, 3478, InetAddress.getByName("198.51.100.7").getAddress()))}) {
                    // Both answers go back to the address the request came from, the unmatched one
                    // first.
                    server.send(new DatagramPacket(data, data.length, in.getSocketAddress()));
                }
            } catch (IOException e) {
                // the check below then fails
            }
        });
        replies.start();
        // run executes on this thread and returns only when the checker is done, so the result can
        // be read straight afterwards.
        new STUNChecker.CheckerTask(server.getLocalAddress().getHostAddress(), server.getLocalPort(), 1).run();
        server.close();
        assertEquals("198.51.100.7", STUNChecker.getInstance().getHostAd());
        assertEquals(3478, STUNChecker.getInstance().getPort());
    }
}
