package com.cynolin.service.utils;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Passphrase-based AES encryption of short strings, used by IdentifyUser to hide the phone numbers
 * it puts on stanzas from everyone but another copy of the app, which rebuilds the same passphrase
 * from the stanza.
 * <p>
 * The AES-128 key is the first 16 bytes of the SHA-256 of the UTF-8 passphrase. Each encryption
 * uses a new random IV; the result is the lowercase hex of IV followed by the AES/CBC/PKCS5Padding
 * ciphertext, so it can be put in XML as it is.
 */
public class SimpleCrypto {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int KEY_LENGTH = 16;
    private static final int IV_LENGTH = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String encrypt(String key, String cleartext) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, getKey(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(cleartext.getBytes(UTF8));
        byte[] result = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, result, 0, iv.length);
        System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
        return toHex(result);
    }

    /**
     * Throws when the text is not valid hex, is too short to hold an IV, or was encrypted with
     * another key (bad padding).
     */
    public static String decrypt(String key, String encrypted) throws GeneralSecurityException {
        byte[] data = fromHex(encrypted);
        if (data.length <= IV_LENGTH) {
            throw new GeneralSecurityException("Encrypted text too short");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, getKey(key),
                new IvParameterSpec(Arrays.copyOfRange(data, 0, IV_LENGTH)));
        byte[] decrypted = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        return new String(decrypted, UTF8);
    }

    private static SecretKeySpec getKey(String key) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF8));
        return new SecretKeySpec(Arrays.copyOf(digest, KEY_LENGTH), "AES");
    }

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private static String toHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[2 * i] = HEX[(bytes[i] >> 4) & 0x0f];
            chars[2 * i + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(chars);
    }

    private static byte[] fromHex(String hex) throws GeneralSecurityException {
        if (hex.length() % 2 != 0) {
            throw new GeneralSecurityException("Odd length hex text");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new GeneralSecurityException("Not a hex text");
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
