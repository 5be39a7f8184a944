package com.cynolin.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.util.zip.CRC32;

/**
 * Reversible salting of the strings the app keeps on the device (preference file names, keys and
 * values, stored payment ids, purchase payloads), so they are not stored as plain text.
 * <p>
 * with() is deterministic: the same text always gives the same salted text, so a salted key or id
 * can be looked up again by salting it once more. The result uses only URL-safe Base64 characters,
 * so it is also valid as a file name. without() reverses with() and returns null for any text
 * that with() did not produce.
 */
public class Salt {

    /** Marks text produced by with(). */
    private static final String PREFIX = "s1";

    private static final byte[] SALT = "com.cynolin.salt".getBytes(Charset.forName("UTF-8"));

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;

    private Salt() {
    }

    /**
     * Salts text; null gives null.
     */
    public static String with(String text) {
        if (text == null) {
            return null;
        }
        byte[] plain = text.getBytes(UTF_8);
        byte[] salted = new byte[plain.length + 4];
        mask(plain, salted);
        long crc = checksum(plain);
        salted[plain.length] = (byte) (crc >>> 24);
        salted[plain.length + 1] = (byte) (crc >>> 16);
        salted[plain.length + 2] = (byte) (crc >>> 8);
        salted[plain.length + 3] = (byte) crc;
        return PREFIX + Base64.encodeToString(salted, FLAGS);
    }

    /**
     * Returns the text that with() salted, or null when salted is null or was not produced by
     * with() (wrong marker, not Base64, or a checksum that does not match).
     */
    public static String without(String salted) {
        if (salted == null || !salted.startsWith(PREFIX)) {
            return null;
        }
        byte[] data;
        try {
            data = Base64.decode(salted.substring(PREFIX.length()), FLAGS);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (data.length < 4) {
            return null;
        }
        byte[] plain = new byte[data.length - 4];
        mask(data, plain);
        long crc = ((data[plain.length] & 0xFFL) << 24) | ((data[plain.length + 1] & 0xFFL) << 16)
                | ((data[plain.length + 2] & 0xFFL) << 8) | (data[plain.length + 3] & 0xFFL);
        if (crc != checksum(plain)) {
            return null;
        }
        return new String(plain, UTF_8);
    }

    /** XORs the first to.length bytes of from with the salt into to. */
    private static void mask(byte[] from, byte[] to) {
        int n = Math.min(from.length, to.length);
        for (int i = 0; i < n; i++) {
            to[i] = (byte) (from[i] ^ SALT[i % SALT.length]);
        }
    }

    private static long checksum(byte[] plain) {
        CRC32 crc32 = new CRC32();
        crc32.update(plain);
        return crc32.getValue();
    }
}
