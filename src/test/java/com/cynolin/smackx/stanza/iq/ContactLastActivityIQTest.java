/*
 * Checks that the registered last-activity IQ provider consumes exactly its own stanza when
 * several stanzas share one parser. After the IQ is read, the next tag must be the presence that
 * follows it. XmppModules.setProviders registers the app's providers first, as the app itself
 * does.
 */
package com.cynolin.smackx.stanza.iq;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.cynolin.service.xmppmodules.XmppModules;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactLastActivityIQTest {

    @Test
    public void lastActivityLeavesTheNextStanzaOfTheStream() throws Exception {
        XmppModules.setProviders();
        // A contact's last activity, the room's answer to a leave and a presence, on one stream.
        XmlPullParser stream = PacketParserUtils.getParserFor("<stream>"
                + "<iq type='result' id='l1' from='bea@ym.ms' to='34600000001@ym.ms/Axtestx'>"
                + "<query xmlns='jabber:iq:last' seconds='120'/></iq>"
                + "<presence type='unavailable' from='trip@conference.chat.example/34600000001' to='34600000001@ym.ms/Axtestx'>"
                + "<x xmlns='http://jabber.org/protocol/muc#user'><item affiliation='none' role='none'/><status code='110'/></x></presence>"
                + "<presence from='bea@ym.ms/phone'><c xmlns='http://jabber.org/protocol/caps' hash='sha-1' node='n' ver='v'/></presence>"
                + "</stream>");
        // Moves the parser from the stream element onto the first iq, since parseStanza starts
        // from a stanza's start tag.
        stream.nextTag();
        ContactLastActivityIQ last = (ContactLastActivityIQ) PacketParserUtils.parseStanza(stream);
        // The seconds attribute, 120, becomes the last activity value.
        assertEquals(120, last.getLastActivity());
        assertEquals("bea@ym.ms", last.getFrom());

        // If the provider stopped short or read too far, this tag would not be the leave presence,
        // and the cast or the asserts below would fail.
        stream.nextTag();
        Presence leave = (Presence) PacketParserUtils.parseStanza(stream);
        assertEquals(Presence.Type.unavailable, leave.getType());
        // The room's presence keeps its full from address, resource included.
        assertEquals("trip@conference.chat.example/34600000001", leave.getFrom());
    }
}
