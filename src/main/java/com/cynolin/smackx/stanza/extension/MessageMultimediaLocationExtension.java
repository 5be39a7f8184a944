/*
 * Carries a latitude/longitude pair as a geoloc extension element. toXML writes both values as lat
 * and lon child elements. The nested Provider rebuilds an instance by filling the same two private
 * fields through the no-argument constructor. Values stay as text throughout and are never checked
 * as numbers.
 */
package com.cynolin.smackx.stanza.extension;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MessageMultimediaLocationExtension implements ExtensionElement {
    /**
     * Raw strings with no format rule; a null value is written by toXML as the four letters null,
     * because StringBuilder.append renders a null String that way.
     */
    private String longitude;
    private String latitude;
    public static String TAG_LOG = "MessageMultimediaLocationExtension";

    public static final String tagGeolocation = "geoloc";
    public static final String namespace = "http://jabber.org/protocol/geoloc";
    public static final String tagLatitude = "lat";
    public static final String tagLongitude = "lon";
    /**
     * Constructor for Location multimedia message
     * @param latitude
     * @param longitude
     */
    public MessageMultimediaLocationExtension(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public MessageMultimediaLocationExtension() {
    }

    @Override
    public String getNamespace() {
        return namespace;
    }

    @Override
    public String toXML() {
        StringBuilder buffer = new StringBuilder();
        // Values are appended as stored, e.g. latitude 40.4 and longitude -3.7 give <geoloc
        // xmlns='...'><lat>40.4</lat><lon>-3.7</lon></geoloc>.
        buffer.append("<" + tagGeolocation + " xmlns='" + namespace + "'>")
                .append("<"+tagLatitude+">").append(latitude).append("</"+tagLatitude+">")
                .append("<"+tagLongitude+">").append(longitude).append("</"+tagLongitude+">")
                .append("</" + tagGeolocation + ">");
        return buffer.toString();
    }

    @Override
    public String getElementName() {
        return tagGeolocation;
    }

    public static class Provider extends ExtensionElementProvider<MessageMultimediaLocationExtension> {

        @Override
        public MessageMultimediaLocationExtension parse(XmlPullParser parser, int initialDepth) throws org.xmlpull.v1.XmlPullParserException, java.io.IOException, org.jivesoftware.smack.SmackException {
            // Starts empty, so any coordinate the XML does not supply stays null.
            MessageMultimediaLocationExtension message = new MessageMultimediaLocationExtension();

            try {
                int eventType;
                int attrNum = 0;
                // Each pass handles the current event before advancing at the bottom, so the
                // geoloc start tag the parser already stands on is handled in the first pass. lat
                // and lon are taken both as attributes of geoloc and as child elements. If both
                // are present, whichever the parser reaches later wins.
                while (true) {
                    eventType = parser.getEventType();
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String name = parser.getName();
                            if(name.compareTo(tagGeolocation) == 0)	{
                                attrNum = parser.getAttributeCount();
                                for (int n = 0; n < attrNum; n++) {
                                    if(parser.getAttributeName(n).compareTo(tagLongitude) == 0){
                                        message.longitude = parser.getAttributeValue(n);
                                    }
                                    if(parser.getAttributeName(n).compareTo(tagLatitude) == 0){
                                        message.latitude = parser.getAttributeValue(n);
                                    }
                                }
                            } else if (name.compareTo(tagLatitude) == 0) {
                                // nextText consumes the text and leaves the parser on </lat>; the
                                // next() at the bottom of the loop then moves past it.
                                message.latitude = parser.nextText();
                            } else if (name.compareTo(tagLongitude) == 0) {
                                message.longitude = parser.nextText();
                            }
                            break;
                        case XmlPullParser.END_DOCUMENT:
                        default:
                            break;
                    }
                    // Tested after the switch because the switch has no END_TAG case; the loop
                    // ends on </geoloc>.
                    if (eventType == XmlPullParser.END_TAG && tagGeolocation.equals(parser.getName())) {
                        break;
                    }
                    eventType = parser.next();
                }
            }catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            return message;
        }
    }
}
