/*
 * Exchanges channel IQs in the jinglenodes channel namespace and reads back the ports, id and host
 * they carry. doQuery sends the IQ as a get with no channel details. When the type is result, the
 * builder writes localport, remoteport, id and host as attributes. The Provider copies those same
 * four attributes from an incoming channel element into the public fields, which callers read
 * directly.
 */
package com.cynolin.smackx.stanza.iq;

import com.cynolin.utils.logs.Log;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChannelIQ extends IQ {
    public static final String tag = "ChannelIQExt";
    public static final String TAG_CHILD = "channel";
    public static final String TAG_ID = "id";
    public static final String TAG_LOCAL_PORT = "localport";
    public static final String TAG_REMOTE_PORT = "remoteport";
    public static final String TAG_HOST = "host";
    public static final String NAMESPACE = "http://jabber.org/protocol/jinglenodes#channel";
    /**
     * Public strings, filled by the Provider from the attributes of the same name and written back
     * only in result stanzas; each stays null when the incoming element omits it.
     */
    public String localport;
    public String remoteport;
    public String id;
    public String host;
    public ChannelIQ() {
        super(TAG_CHILD, NAMESPACE);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // A get carries no channel details, and only a result echoes them, in the order localport,
        // remoteport, id, host, followed by version.
        if(getType() == Type.result) {
            xml.attribute(TAG_LOCAL_PORT, localport)
                    .attribute(TAG_REMOTE_PORT, remoteport)
                    .attribute(TAG_ID, id)
                    .attribute(TAG_HOST, host);
        }
        xml.attribute("version", 2);
        xml.rightAngleBracket();
        return xml;
    }

    public static class Provider extends IQProvider<ChannelIQ> {
        @Override
        public ChannelIQ parse(XmlPullParser parser, int initialDepth) throws org.xmlpull.v1.XmlPullParserException, IOException, org.jivesoftware.smack.SmackException {
            ChannelIQ iq = new ChannelIQ();
            try {
                int eventType;
                int attrNum = 0;
                // Handles the current event before advancing, so the channel start tag the parser
                // stands on is read in the first pass; the loop ends on </channel>.
                while (true) {
                    eventType = parser.getEventType();
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String name = parser.getName();
                            if(name.compareTo(TAG_CHILD)== 0)	{
                                attrNum = parser.getAttributeCount();
                                // Each attribute is compared against all four names. Unknown
                                // attributes are ignored, and a repeated name keeps its last
                                // value.
                                for (int n = 0; n < attrNum; n++) {
                                    if (parser.getAttributeName(n).compareTo(TAG_LOCAL_PORT) == 0) {
                                        iq.localport = parser.getAttributeValue(n);
                                    }
                                    if (parser.getAttributeName(n).compareTo(TAG_REMOTE_PORT) == 0) {
                                        iq.remoteport = parser.getAttributeValue(n);
                                    }
                                    if (parser.getAttributeName(n).compareTo(TAG_ID) == 0) {
                                        iq.id = parser.getAttributeValue(n);
                                    }
                                    if (parser.getAttributeName(n).compareTo(TAG_HOST) == 0) {
                                        iq.host = parser.getAttributeValue(n);
                                    }
                                }
                            }
                            break;
                        case XmlPullParser.END_DOCUMENT:
                        default:
                            break;
                    }
                    // Only END_TAG events reach this test as a match, since the switch does not
                    // handle them.
                    if (eventType == XmlPullParser.END_TAG && TAG_CHILD.equals(parser.getName())) {
                        break;
                    }
                    eventType = parser.next();
                }
            }catch (XmlPullParserException e) {
                e.printStackTrace();
                throw e;
            }
            return iq;
        }
    }

    /**
     * Sends only on a non-null, connected connection, and always as a get, whatever type was set
     * before. Returns true once the stanza is handed to the connection, and false if sendStanza
     * throws NotConnectedException.
     */
    public boolean doQuery(XMPPConnection connection) {
        boolean result = false;
        if (connection != null && connection.isConnected()) {
            setType(Type.get);
            // toXML runs after the type is set to get, so the logged form shows no channel
            // attributes.
            Log.d(tag, "Enviando channel: " + this.toXML());
            try {
                connection.sendStanza(this);
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
                return false;
            }
            result = true;
        } else {
            Log.d(tag, "Error al enviar jingle.");
        }
        return result;
    }
}
