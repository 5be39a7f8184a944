/*
 * Extends the library's last activity IQ to put a version attribute on the query and to parse the
 * seconds value from replies. The Provider reads the seconds attribute of the query element into
 * the inherited lastActivity field. It also echoes every tag and text it walks into a builder that
 * is only logged. getLastActivity returns that field to callers.
 */
package com.cynolin.smackx.stanza.iq;

import android.util.Log;

import hugo.weaving.DebugLog;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smackx.iqlast.packet.LastActivity;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContactLastActivityIQ extends LastActivity {

    private static final String TAG = "ContactLastActivityIQ";

    public ContactLastActivityIQ(String userJID) {
        super(userJID);
    }

    /**
     * Used only by the Provider, which fills lastActivity from the reply.
     */
    private ContactLastActivityIQ() {
        super();
    }
    @DebugLog
    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        Log.v(TAG, "GETCHILDELEMENTBUILDER");
        // version is added first, and the parent builder then continues on the same open query
        // element.
        xml.attribute("version", 2);
        return super.getIQChildElementBuilder(xml);
    }

    private void addLastActivity(long value) {
        this.lastActivity = value;
    }

    public long getLastActivity() {
        return lastActivity;
    }


    public static class ContactLastActivityIQProvider extends IQProvider<ContactLastActivityIQ> {
        @DebugLog
        @Override
        public ContactLastActivityIQ parse(XmlPullParser parser, int initialDepth) throws org.xmlpull.v1.XmlPullParserException, IOException, org.jivesoftware.smack.SmackException {
            Log.v(TAG, "ContactLastActivityIQProvider");
            StringBuilder builder = new StringBuilder();
            ContactLastActivityIQ iq = new ContactLastActivityIQ();
            try {
                int eventType;
                String name=null;

                while (true) {
                    eventType = parser.getEventType();
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            name = parser.getName();
                            // builder keeps a rough copy of the walked XML, without attributes,
                            // used only for the final log line.
                            builder.append('<').append(name).append('>');
                            if(name.compareTo("query")== 0) {
                                // seconds is read with no namespace. A query without it ends
                                // parsing early: nextTag moves past the element and the IQ returns
                                // with lastActivity never set by this parser.
                                String var = parser.getAttributeValue(null, "seconds");
                                if(var == null) {
                                    parser.nextTag();
                                    return iq;
                                }
                                // e.g. seconds="903" stores 903. A non-numeric value raises
                                // NumberFormatException, which propagates because only
                                // XmlPullParserException is caught.
                                long lastActivity = Long.parseLong(var);
                                iq.addLastActivity(lastActivity);
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            name=parser.getName();
                            builder.append("</").append(name).append('>');

                            break;
                        case XmlPullParser.TEXT:
                            builder.append( parser.getText());
                            break;
                        case XmlPullParser.END_DOCUMENT:
                        default:

                            break;
                    }
                    String nameParser = parser.getName();
                    Log.d("ContactLastActivity"," manageContactLastActivity nameParser "+nameParser+" event "+eventType);
                    // Stops on an end tag back at the depth the provider was entered with, which
                    // is the closing query tag, instead of matching by name.
                    if(eventType == XmlPullParser.END_TAG && parser.getDepth() == initialDepth)
                    {
                        break;
                    }

                    eventType = parser.next();
                }
            }catch (XmlPullParserException e) {
                e.printStackTrace();
                throw e;
            }
            // iq.toXML() here rebuilds the stanza only to show it in the log.
            Log.d("ContactLastActivity","manageContactLastActivity Content: "
                    +builder+" iq "+iq.toXML());

            return iq;
        }
    }

 

}
