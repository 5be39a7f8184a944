/*
 * Round-trips group-chat stanzas through XML with Smack. The cases are a member extension carrying
 * a JID and an action, a member element with no action, and the caps extension that
 * CapsExtensionExt adds to a presence, read back by Smack's own CapsExtension. The member provider
 * is registered once before the tests, so parsing yields MemberExtension objects.
 */
package com.cynolin.smackx.stanza.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.cynolin.smackx.entitycaps.packet.CapsExtensionExt;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smackx.caps.packet.CapsExtension;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MemberExtensionTest {

    @BeforeClass
    public static void registerProvider() {
        // As XmppModules.setProviders does.
        ProviderManager.addExtensionProvider("member", "com.cynolin.groupchat.invite", new MemberExtension.MemberExtensionProvider());
    }

    @Test
    public void memberActionRoundTrips() throws Exception {
        Message message = new Message("room@conference.chat.example");
        message.addExtension(new MemberExtension("34600000000@chat.example", "kick"));
        // Serializing and then parsing checks that toXML and the provider agree on the element,
        // the namespace and the attributes.
        Message parsed = (Message) PacketParserUtils.parseStanza(message.toXML().toString());
        // Read as MessageProcessor reads it.
        MemberExtension ext = (MemberExtension) parsed.getExtension("member", "com.cynolin.groupchat.invite");
        assertEquals("34600000000@chat.example", ext.getJid());
        assertEquals("kick", ext.getAction());
    }

    @Test
    public void missingActionIsNull() throws Exception {
        // The XML is written by hand so the action attribute can be left out entirely.
        Message parsed = (Message) PacketParserUtils.parseStanza(
                "<message from='room@conference.chat.example' type='groupchat'>"
                + "<member xmlns='com.cynolin.groupchat.invite' jid='a@chat.example'/></message>");
        MemberExtension ext = parsed.getExtension("member", "com.cynolin.groupchat.invite");
        assertEquals("a@chat.example", ext.getJid());
        // GroupChatManager.processMemberAction takes an empty action as a join.
        assertNull(ext.getAction());
    }

    @Test
    public void capsOfOutgoingPresenceAreReadBySmack() throws Exception {
        Presence presence = new Presence(Presence.Type.available);
        presence.addExtension(new CapsExtensionExt("3.1", "da39a3ee5e6b4b0d3255bfef95601890afd80709"));
        Presence parsed = (Presence) PacketParserUtils.parseStanza(presence.toXML().toString());
        // CapsExtension.from reads the app's extension only if CapsExtensionExt writes the element
        // and namespace that Smack looks for.
        CapsExtension caps = CapsExtension.from(parsed);
        assertEquals(CapsExtensionExt.NODE, caps.getNode());
        assertEquals("3.1", caps.getVer());
        // The constructor's first argument comes back as ver and its second as hash, and the node
        // is the class's NODE constant.
        assertEquals("da39a3ee5e6b4b0d3255bfef95601890afd80709", caps.getHash());
    }
}
