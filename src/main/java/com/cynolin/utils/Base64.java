package com.cynolin.utils;

import java.nio.charset.Charset;

/**
 * Standard Base64 (RFC 2045 alphabet, with padding, no line breaks) over UTF-8 text, e.g. for the
 * value of an HTTP Basic Authorization header. Also serves the callers that named it Base64Codec.
 */
public class Base64 {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private Base64() {
    }

    /**
     * Encodes the UTF-8 bytes of text, e.g. "user:pass" gives "dXNlcjpwYXNz".
     */
    public static String encodeString(String text) {
        return encode(text.getBytes(UTF_8));
    }

    public static String encode(String text) {
        return encodeString(text);
    }

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /**
     * Decodes Base64 text (line breaks are ignored). Throws IllegalArgumentException for text that
     * is not Base64.
     */
    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
