/*
 * Checks VCardServiceIQ, registered as the vcard-temp provider. A set request round-trips all of
 * its fields. A get request writes no fields, and fields left null leave their elements out. A
 * server answer that holds extra elements still yields the fields the class knows.
 */
package com.cynolin.smackx.stanza.iq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VCardServiceIQTest {

    @BeforeClass
    public static void registerProvider() {
        // As XmppModules.setProviders does.
        ProviderManager.removeIQProvider("vCard", "vcard-temp");
        ProviderManager.addIQProvider("vCard", "vcard-temp", new VCardServiceIQ.Provider());
    }

    @Test
    public void setRequestRoundTrips() throws Exception {
        VCardServiceIQ iq = new VCardServiceIQ(IQ.Type.set);
        iq.setTo("user.chat.example");
        // The ampersand checks that the nickname is escaped on write and unescaped on read.
        iq.setNickName("Ann & Bob");
        iq.setEmail("ann@mail.example");
        iq.setBirthdate("1990-05-17");
        iq.setGender("F");
        iq.setLocality("Madrid");
        iq.setRegion("Madrid");
        iq.setCountry("ES");
        // The photo is sent as a URL string.
        iq.setPhoto("https://media.example/avatars/a.jpg");

        VCardServiceIQ parsed = (VCardServiceIQ) PacketParserUtils.parseStanza(iq.toXML().toString());
        assertEquals(IQ.Type.set, parsed.getType());
        assertEquals("Ann & Bob", parsed.getNickName());
        assertEquals("ann@mail.example", parsed.getEmail());
        assertEquals("1990-05-17", parsed.getBirthdate());
        assertEquals("F", parsed.getGender());
        assertEquals("Madrid", parsed.getLocality());
        assertEquals("Madrid", parsed.getRegion());
        assertEquals("ES", parsed.getCountry());
        assertEquals("https://media.example/avatars/a.jpg", parsed.getPhoto());
    }

    @Test
    public void getRequestIsEmptyAndNullFieldsAreLeftOut() {
        VCardServiceIQ get = new VCardServiceIQ(IQ.Type.get);
        get.setNickName("ignored");
        // A get request writes none of the fields set on it, so the nickname never appears.
        assertFalse(get.toXML().toString().contains("NICKNAME"));

        VCardServiceIQ set = new VCardServiceIQ(IQ.Type.set);
        set.setEmail("ann@mail.example");
        String xml = set.toXML().toString();
        // The email is written inside a USERID element.
        assertTrue(xml.contains("<USERID>ann@mail.example</USERID>"));
        // With no address or photo set, their ADR and PHOTO elements are not written at all.
        assertFalse(xml.contains("ADR"));
        assertFalse(xml.contains("PHOTO"));
    }

    @Test
    public void answerFromServerWithOtherElementsIsRead() throws Exception {
        String xml = "<iq type='result' id='v1' from='34600000000@chat.example' to='34600000000@chat.example/res'>"
                + "<vCard xmlns='vcard-temp'><FN>Ann</FN><NICKNAME>ann</NICKNAME>"
                + "<EMAIL><INTERNET/><PREF/><USERID>a@mail.example</USERID></EMAIL>"
                + "<PHOTO><TYPE>image/png</TYPE><BINVAL>AAAA</BINVAL></PHOTO>"
                + "<ADR><HOME/><CTRY>IT</CTRY></ADR></vCard></iq>";
        // The answer mixes elements the class reads with ones it doesn't, such as FN, TYPE and
        // BINVAL. Parsing must skip the unknown ones and still fill the rest.
        VCardServiceIQ parsed = (VCardServiceIQ) PacketParserUtils.parseStanza(xml);
        assertEquals("34600000000@chat.example", parsed.getFrom());
        assertEquals("ann", parsed.getNickName());
        assertEquals("a@mail.example", parsed.getEmail());
        // The country is read from CTRY inside ADR.
        assertEquals("IT", parsed.getCountry());
        // A photo sent as binary data is not read as a photo, so getPhoto stays null.
        assertNull(parsed.getPhoto());
        assertNull(parsed.getError());
    }
}
