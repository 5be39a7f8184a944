package com.cynolin.smackx.stanza.extension;

import hugo.weaving.DebugLog;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Marker element with no attributes or content, so every instance serializes identically.
 */
public class RingingExtension implements ExtensionElement {

    public static final String NAMESPACE_RINGING = "urn:xmpp:jingle:apps:rtp:info:1";
    public static final String ELEMENT = "ringing";

    /**
     * Returns the XML namespace of the extension sub-packet root element.
     *
     * @return the XML namespace of the packet extension.
     */
    @Override
    @DebugLog
    public String getNamespace() {
        return NAMESPACE_RINGING;
    }

    /**
     * Returns the XML element name of the extension sub-packet root element.
     *
     * @return the XML element name of the packet extension.
     */
    @Override
    @DebugLog
    public String getElementName() {
        return ELEMENT;
    }

    /**
     * Returns the sub-packet XML representation of the extension in String format. For example:<br>
     * <p/>
     * <pre>
     * &lt;ringing xmlns='urn:xmpp:jingle:apps:rtp:info:1'/&gt;
     * </pre>
     *
     *
     * @return the extension sub-packet as XML.
     */
    @Override
    @DebugLog
    public String toXML() {
        StringBuilder xmlResult = new StringBuilder();
        // Produces a self-closing element, as in the example above.
        xmlResult.append("<").append(ELEMENT)
                .append(" xmlns='").append(NAMESPACE_RINGING).append("'/>");

        return xmlResult.toString();
    }

    public static class RingingExtensionProvider extends ExtensionElementProvider<RingingExtension> {

        @DebugLog
        @Override
        public RingingExtension parse(XmlPullParser parser, int initialDepth) throws org.xmlpull.v1.XmlPullParserException, IOException, org.jivesoftware.smack.SmackException {
            // The element carries no data, so a new instance is returned without reading anything
            // from the parser.
            return new RingingExtension();
        }

    }
}
