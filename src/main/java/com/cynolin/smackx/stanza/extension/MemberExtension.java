package com.cynolin.smackx.stanza.extension;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Member action of a group chat, carried by messages from the room: which member (jid) joined, left
 * or was kicked (action, the name of a GroupChatManager.ACTION constant).
 */
public class MemberExtension implements ExtensionElement {

    public static final String ELEMENT = "member";
    public static final String NAMESPACE = "com.cynolin.groupchat.invite";
    public static final String ATTRIBUTE_JID = "jid";
    public static final String ATTRIBUTE_ACTION = "action";

    private String jid;
    private String action;

    public MemberExtension(String jid, String action) {
        this.jid = jid;
        this.action = action;
    }

    public String getJid() {
        return jid;
    }

    public String getAction() {
        return action;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    /**
     * For example &lt;member xmlns='com.cynolin.groupchat.invite' jid='34600000000@chat.example'
     * action='leave'/&gt;. Null values are left out.
     */
    @Override
    public XmlStringBuilder toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.optAttribute(ATTRIBUTE_JID, jid);
        xml.optAttribute(ATTRIBUTE_ACTION, action);
        xml.closeEmptyElement();
        return xml;
    }

    public static class MemberExtensionProvider extends ExtensionElementProvider<MemberExtension> {

        /**
         * Reads both attributes of the member element; a missing one is null.
         */
        @Override
        public MemberExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
            String jid = parser.getAttributeValue(null, ATTRIBUTE_JID);
            String action = parser.getAttributeValue(null, ATTRIBUTE_ACTION);
            return new MemberExtension(jid, action);
        }
    }
}
