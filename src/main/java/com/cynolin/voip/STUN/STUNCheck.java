package com.cynolin.voip.STUN;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Minimal STUN (RFC 5389, with the RFC 5780 CHANGE-REQUEST attribute) messages for the latency
 * probes of STUNChecker: a Binding request, and the parsing of the server's answer into its
 * transaction id and the addresses it reports for us.
 */
public class STUNCheck {

    public static final int BINDING_REQUEST = 0x0001;
    public static final int BINDING_SUCCESS_RESPONSE = 0x0101;
    public static final int BINDING_ERROR_RESPONSE = 0x0111;

    public static final int ATTR_MAPPED_ADDRESS = 0x0001;
    public static final int ATTR_CHANGE_REQUEST = 0x0003;
    public static final int ATTR_XOR_MAPPED_ADDRESS = 0x0020;
    /** XOR-MAPPED-ADDRESS as sent by servers of the RFC 5389 drafts. */
    public static final int ATTR_XOR_MAPPED_ADDRESS_OLD = 0x8020;

    public static final int MAGIC_COOKIE = 0x2112A442;
    public static final int HEADER_LENGTH = 20;

    private static final int FAMILY_IPV4 = 0x01;
    private static final int FAMILY_IPV6 = 0x02;

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A Binding request with a CHANGE-REQUEST asking for no change, so the answer comes from the
     * address and port the request was sent to.
     */
    public static StunRequest createSTUNChangeRequest() {
        byte[] transactionId = new byte[12];
        RANDOM.nextBytes(transactionId);
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_LENGTH + 8);
        buffer.putShort((short) BINDING_REQUEST);
        buffer.putShort((short) 8);
        buffer.putInt(MAGIC_COOKIE);
        buffer.put(transactionId);
        buffer.putShort((short) ATTR_CHANGE_REQUEST);
        buffer.putShort((short) 4);
        buffer.putInt(0);
        return new StunRequest(buffer, transactionId);
    }

    /**
     * Parses a received datagram (the buffer may be longer than the message). Returns null when
     * it is not a STUN Binding response. Only the address attributes become headers.
     */
    public static StunResponse parseResponse(byte[] data) {
        if (data == null || data.length < HEADER_LENGTH) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data);
        int type = buffer.getShort() & 0xffff;
        int length = buffer.getShort() & 0xffff;
        int cookie = buffer.getInt();
        if ((type != BINDING_SUCCESS_RESPONSE && type != BINDING_ERROR_RESPONSE)
                || HEADER_LENGTH + length > data.length) {
            return null;
        }
        byte[] transactionId = new byte[12];
        buffer.get(transactionId);
        StunResponse response = new StunResponse(type, transactionId);
        int end = HEADER_LENGTH + length;
        while (buffer.position() + 4 <= end) {
            int attrType = buffer.getShort() & 0xffff;
            int attrLength = buffer.getShort() & 0xffff;
            int valueStart = buffer.position();
            if (valueStart + attrLength > end) {
                break;
            }
            byte[] value = Arrays.copyOfRange(data, valueStart, valueStart + attrLength);
            InetSocketAddress address = null;
            if (attrType == ATTR_MAPPED_ADDRESS) {
                address = parseAddress(value, null, 0);
            } else if ((attrType == ATTR_XOR_MAPPED_ADDRESS || attrType == ATTR_XOR_MAPPED_ADDRESS_OLD)
                    && cookie == MAGIC_COOKIE) {
                address = parseAddress(value, Arrays.copyOfRange(data, 4, HEADER_LENGTH), MAGIC_COOKIE >>> 16);
            }
            if (address != null) {
                response.headers.add(new Header(attrType, address));
            }
            // Attribute values are padded to a multiple of four bytes.
            buffer.position(valueStart + ((attrLength + 3) & ~3));
        }
        return response;
    }

    /**
     * Reads family, port and address; with xorMask (cookie and transaction id) and xorPort set,
     * the XOR-MAPPED-ADDRESS encoding is undone.
     */
    private static InetSocketAddress parseAddress(byte[] value, byte[] xorMask, int xorPort) {
        if (value.length < 4) {
            return null;
        }
        int family = value[1] & 0xff;
        int port = (((value[2] & 0xff) << 8) | (value[3] & 0xff)) ^ xorPort;
        int addressLength = family == FAMILY_IPV4 ? 4 : (family == FAMILY_IPV6 ? 16 : -1);
        if (addressLength < 0 || value.length < 4 + addressLength) {
            return null;
        }
        byte[] addressBytes = Arrays.copyOfRange(value, 4, 4 + addressLength);
        if (xorMask != null) {
            for (int i = 0; i < addressBytes.length; i++) {
                addressBytes[i] ^= xorMask[i];
            }
        }
        try {
            return new InetSocketAddress(InetAddress.getByAddress(addressBytes), port);
        } catch (UnknownHostException e) {
            return null;
        }
    }

    /**
     * The id of a message as a number, from the last eight bytes of its transaction id, so that a
     * request and its answer compare equal with ==.
     */
    private static long idOf(byte[] transactionId) {
        return ByteBuffer.wrap(transactionId, 4, 8).getLong();
    }

    public static class StunRequest {
        private final ByteBuffer bytes;
        private final byte[] transactionId;

        StunRequest(ByteBuffer bytes, byte[] transactionId) {
            this.bytes = bytes;
            this.transactionId = transactionId;
        }

        /**
         * The whole encoded message, backed by an array of exactly its length.
         */
        public ByteBuffer getBytes() {
            return bytes;
        }

        public long getId() {
            return idOf(transactionId);
        }
    }

    public static class StunResponse {
        private final int type;
        private final byte[] transactionId;
        private final List<Header> headers = new ArrayList<Header>();

        StunResponse(int type, byte[] transactionId) {
            this.type = type;
            this.transactionId = transactionId;
        }

        public int getType() {
            return type;
        }

        public long getId() {
            return idOf(transactionId);
        }

        public List<Header> getHeaders() {
            return headers;
        }
    }

    /**
     * An address attribute of an answer: the address and port the server saw the request come
     * from.
     */
    public static class Header {
        private final int type;
        private final InetSocketAddress address;

        Header(int type, InetSocketAddress address) {
            this.type = type;
            this.address = address;
        }

        public int getType() {
            return type;
        }

        public InetSocketAddress getAddress() {
            return address;
        }
    }
}
