/*
 * Checks Salt, which turns text into a deterministic string that without() turns back, and which
 * rejects input that with() did not produce. It also checks the Base64 helper on a Basic
 * credentials string.
 */
package com.cynolin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SaltTest {

    @Test
    public void withoutReadsBackWhatWithStored() {
        String payload = "ann@example:secret:0f8fad5b-d9cb-469f-a165-70867728950e";
        String salted = Salt.with(payload);
        assertNotEquals(payload, salted);
        assertEquals(payload, Salt.without(salted));
        // Non-ASCII text and the empty string round-trip too.
        assertEquals("ñandú €", Salt.without(Salt.with("ñandú €")));
        assertEquals("", Salt.without(Salt.with("")));
    }

    @Test
    public void saltingIsStableAndGivesFileNames() {
        // Preference files and keys are looked up by salting their names again.
        assertEquals(Salt.with("credentials.pref"), Salt.with("credentials.pref"));
        // Different inputs give different outputs, so these two names stay apart.
        assertNotEquals(Salt.with("bundle_user"), Salt.with("bundle_pass"));
        // Only letters, digits, underscore and hyphen appear, so the result can be used as a file
        // name.
        assertTrue(Salt.with("credentials.pref").matches("[A-Za-z0-9_-]+"));
    }

    @Test
    public void onlyTextMadeByWithIsAccepted() {
        assertNull(Salt.with(null));
        assertNull(Salt.without(null));
        // Null and text of the wrong shape give null instead of throwing.
        assertNull(Salt.without("plain text"));
        assertNull(Salt.without("s1"));
        assertNull(Salt.without("s1!!"));
        String salted = Salt.with("value");
        char last = salted.charAt(salted.length() - 1);
        // Replaces the last character with one that always differs, so the string changes by
        // exactly one character.
        String tampered = salted.substring(0, salted.length() - 1) + (last == 'A' ? 'B' : 'A');
        assertNull(Salt.without(tampered));
    }

    @Test
    public void base64EncodesBasicCredentials() {
        assertEquals("dXNlcjpwYXNz", Base64.encodeString("user:pass"));
        assertEquals("user:pass", new String(Base64.decode(Base64.encode("user:pass".getBytes()))));
    }
}
