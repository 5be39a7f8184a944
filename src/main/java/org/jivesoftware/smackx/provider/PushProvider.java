/*
 * Parses a push IQ from a pull parser into a Push packet, copying the to, from and id attributes
 * of any iq start tag and the text of a nickname element. The loop handles one event per pass and
 * stops on the closing push tag, leaving the parser on it for the caller.
 */
package org.jivesoftware.smackx.provider;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smackx.packet.Push;
import org.xmlpull.v1.XmlPullParser;

public class PushProvider implements IQProvider {

    public PushProvider() {
        super();
    }

    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {
       Push ri = new Push();

        boolean done = false;
        // Tags other than iq and nickname, and text events, are stepped over by the next call at
        // the end of each pass.
        while (!done) {
            int eventType = parser.getEventType();

            switch (eventType) {
            
                case XmlPullParser.START_TAG:
                    String tagName = parser.getName();
                    
                    if (tagName.compareTo("iq") == 0) {
                    	 // Names are compared exactly; attributes other than to, from and id are
                    	 // ignored.
                    	 int attrCount = parser.getAttributeCount();
                         for (int i = 0; i < attrCount; ++i) {

                             if (parser.getAttributeName(i).compareTo("to") == 0) {// recupero attributo "to" di iq
                                 ri.setTo(parser.getAttributeValue(i));
                             }
                             if (parser.getAttributeName(i).compareTo("from") == 0) {// recupero attributo from di iq
                                 ri.setFrom(parser.getAttributeValue(i));
                             }
                             if (parser.getAttributeName(i).compareTo("id") == 0) {
                                 ri.setPacketID(parser.getAttributeValue(i));
                             }

                         }
                    }
                    if (tagName.compareTo("nickname") == 0) {
                    	// nextText returns the element's text and leaves the parser on the closing
                    	// nickname tag, which the next call below then steps past.
                    	ri.setNickString(parser.nextText());
                    }

                break;
            }
            // This break sits outside the switch, so it leaves the while loop before next is
            // called.
            if (eventType == XmlPullParser.END_TAG) {
                if (parser.getName().equals("push")) {//PUSH TAG
                    done = true;
                    break;
                }
            }
            parser.next();
        }

        return ri;
    }
}
