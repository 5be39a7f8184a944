/*
 * Round-trips the account-link IQ in three shapes: a link request with phone, country, method and
 * language; a verify request carrying a code; and server answers holding a wait time, no item, or
 * an error. Each namespace is the base account namespace plus the suffix from getNamespace. A
 * provider is registered for each of them so that parsing returns LinkIQExt.
 */
package com.cynolin.smackx.stanza.iq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LinkIQExtTest {

    @BeforeClass
    public static void registerProviders() {
        // As XmppModules.setProviders does.
        ProviderManager.addIQProvider("query", "com.cynolin.user/account" + LinkIQExt.getNamespace(LinkIQExt.ACTION.LINK), new LinkIQExt.Provider());
        ProviderManager.addIQProvider("query", "com.cynolin.user/account" + LinkIQExt.getNamespace(LinkIQExt.ACTION.VERIFY), new LinkIQExt.Provider());
    }

    @Test
    public void linkRequestRoundTrips() throws Exception {
        // The constructor takes the suffix alone, yet the parsed stanza below reports the full
        // namespace, base plus suffix.
        LinkIQExt iq = new LinkIQExt(LinkIQExt.getNamespace(LinkIQExt.ACTION.LINK));
        iq.item.setType(LinkIQExt.TYPE.PHONE);
        iq.item.setCountry("ES");
        iq.item.setValue("+34600000000");
        iq.item.setMethod(LinkIQExt.METHOD.MISSED_CALL);
        // The language is written as xml:lang on the iq, which is checked in the serialized text.
        iq.setLang("ES");
        iq.setType(IQ.Type.set);
        iq.setTo("user.xmpp.example");

        String xml = iq.toXML().toString();
        assertTrue(xml.contains("xml:lang='ES'"));
        LinkIQExt parsed = (LinkIQExt) PacketParserUtils.parseStanza(xml);
        assertEquals("com.cynolin.user/account#link", parsed.getChildElementNamespace());
        assertEquals(LinkIQExt.TYPE.PHONE, parsed.item.getType());
        assertEquals(LinkIQExt.METHOD.MISSED_CALL, parsed.item.getMethod());
        assertEquals("ES", parsed.item.getCountry());
        assertEquals("+34600000000", parsed.item.getValue());
        // A link request carries no code, so the code comes back null.
        assertNull(parsed.item.getCode());
    }

    @Test
    public void verifyRequestCarriesTheCode() throws Exception {
        LinkIQExt iq = new LinkIQExt(LinkIQExt.getNamespace(LinkIQExt.ACTION.VERIFY));
        iq.item.setType(LinkIQExt.TYPE.PHONE);
        iq.item.setValue("+34600000000");
        // The verify request carries the code; its country is never set and comes back null.
        iq.item.setCode("1234");
        iq.setType(IQ.Type.set);
        LinkIQExt parsed = (LinkIQExt) PacketParserUtils.parseStanza(iq.toXML().toString());
        assertEquals("com.cynolin.user/account#verify", parsed.getChildElementNamespace());
        assertEquals("1234", parsed.item.getCode());
        assertNull(parsed.item.getCountry());
    }

    @Test
    public void answersGiveWaitOrNoItem() throws Exception {
        LinkIQExt waiting = (LinkIQExt) PacketParserUtils.parseStanza(
                "<iq type='result' id='l1' from='user.xmpp.example'>"
                + "<query xmlns='com.cynolin.user/account#link'><item type='phone' wait='30'/></query></iq>");
        // LinkManager reads the wait of a missed-call answer.
        assertEquals(30, Integer.valueOf(waiting.item.getWait()).intValue());
        // An answer item can carry only its type and a wait, with no value.
        assertNull(waiting.item.getValue());

        LinkIQExt empty = (LinkIQExt) PacketParserUtils.parseStanza(
                "<iq type='result' id='l2'><query xmlns='com.cynolin.user/account#link'/></iq>");
        // A query with no item gives a null item, so readers of answers must check item before
        // using it.
        assertNull(empty.item);

        LinkIQExt error = (LinkIQExt) PacketParserUtils.parseStanza(
                "<iq type='error' id='l3'><query xmlns='com.cynolin.user/account#link'/>"
                + "<error type='cancel'><not-acceptable xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
        assertNotNull(error.getError());
        // Smack parses the error child, giving the not-acceptable condition, while the query still
        // comes back as LinkIQExt.
        assertEquals(XMPPError.Condition.not_acceptable, error.getError().getCondition());
    }
}
