/*
 * Checks SimpleCrypto. encrypt returns lowercase hex that decrypt turns back into the same text,
 * non-ASCII characters included. Two encryptions of one text differ, yet both decrypt to it. A
 * different key, or input that is not hex, does not give the text back.
 */
package com.cynolin.service.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.GeneralSecurityException;

import org.junit.Test;

public class SimpleCryptoTest {

    // IdentifyUser's key is its prefix followed by the stanza id; any prefix shows the rule.
    private static final String KEY = "prefix" + "Xa1b2-17";

    @Test
    public void decryptReadsBackWhatEncryptWrote() throws Exception {
        String encrypted = SimpleCrypto.encrypt(KEY, "+34600000000");
        assertNotEquals("+34600000000", encrypted);
        assertEquals("+34600000000", SimpleCrypto.decrypt(KEY, encrypted));
        // Non-ASCII characters round-trip too, so encrypt and decrypt must convert between text
        // and bytes the same way.
        assertEquals("ñ €", SimpleCrypto.decrypt(KEY, SimpleCrypto.encrypt(KEY, "ñ €")));
    }

    @Test
    public void outputIsHexAndDiffersOnEachCall() throws Exception {
        String a = SimpleCrypto.encrypt(KEY, "+14155550123");
        String b = SimpleCrypto.encrypt(KEY, "+14155550123");
        // Put in the phones element as it is, so it must be plain text.
        assertTrue(a.matches("[0-9a-f]+"));
        // Because equal texts give different ciphertexts, ciphertexts can't be compared directly;
        // only the decrypted values match.
        assertNotEquals(a, b);
        assertEquals(SimpleCrypto.decrypt(KEY, a), SimpleCrypto.decrypt(KEY, b));
    }

    @Test
    public void anotherStanzaIdDoesNotDecrypt() throws Exception {
        String encrypted = SimpleCrypto.encrypt(KEY, "+34600000000");
        try {
            // With the wrong key, decrypt either throws or returns other text, and both outcomes
            // pass.
            String other = SimpleCrypto.decrypt("prefix" + "other-id", encrypted);
            assertFalse("+34600000000".equals(other));
        } catch (GeneralSecurityException expected) {
            // bad padding, the usual outcome
        }
        try {
            // Input that is not hex must end in a GeneralSecurityException, because only that type
            // is caught here.
            SimpleCrypto.decrypt(KEY, "not hex");
            fail();
        } catch (GeneralSecurityException expected) {
        }
    }
}
