/*
 * Sends an achievement info query and collects the features listed in the reply. doQuery stamps
 * from, to and type on the IQ and sends it; the outgoing body is a query element carrying only a
 * version attribute. The Provider walks the reply's query element and stores each feature's var
 * and active attributes in a map keyed by var. getFeaturesAchievement exposes that map.
 */
package com.cynolin.smackx.stanza.iq;

import com.cynolin.utils.logs.Log;

import java.io.IOException;
import java.util.HashMap;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AchievementInfoIQ extends IQ {
    /**
     * Keyed by feature var, so a repeated var keeps its last active value; the getter hands out
     * this same map, not a copy.
     */
    private HashMap<String, String> featuresAchievement = new HashMap<String, String>();

    /**
     * Attribute names read from each feature element in the reply.
     */
    private static final String VAR = "var";

    public static final String ACTIVE = "active";
    private String userId;
    private String to;

    /**
     * Used only by the Provider, which fills the map and leaves userId and to unset.
     */
    private AchievementInfoIQ() {
        super("query", "achievement#info");

        featuresAchievement = new HashMap<String, String>();
    }

    public AchievementInfoIQ(String userId, String to) {
        super("query", "achievement#info");
        this.userId = userId;
        this.to = to;
        featuresAchievement = new HashMap<String, String>();
    }

    public String getUserId() {
        return userId;
    }


    /**
     * Logs each pair before storing it; put replaces any earlier entry for the same var.
     */
    private void addFeatures(String var, String active) {
        Log.d("Achiv","AchivementeInfo addFeatures var "+var+"active "+active);
        featuresAchievement.put(var, active);
    }

    public HashMap<String, String> getFeaturesAchievement() {
        return featuresAchievement;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Only version is written and the features map is never serialised, so outgoing queries
        // carry an empty query element.
        xml.attribute("version", 2);
        xml.rightAngleBracket();
        return xml;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public static class Provider extends IQProvider<AchievementInfoIQ> {

        @Override
        public AchievementInfoIQ parse(XmlPullParser parser, int initialDepth) throws org.xmlpull.v1.XmlPullParserException, IOException, org.jivesoftware.smack.SmackException {
            StringBuilder builder = new StringBuilder();
            AchievementInfoIQ iq = new AchievementInfoIQ();
            try {
                int eventType;

                // Handles the current event before advancing, so the query start tag is seen
                // first; the loop ends on </query>.
                while (true) {
                    eventType = parser.getEventType();
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String nameParser = parser.getName();
                            Log.d("Achiv","AchievementeInfo nameParser "+nameParser);
                            if(nameParser.compareTo("feature")== 0) {
                                int attrNum = parser.getAttributeCount();
                                String var = null;
                                String active = null;
                                // Attributes may come in any order, so both are collected before
                                // the pair is judged.
                                for (int n = 0; n < attrNum; n++) {
                                    if (parser.getAttributeName(n).compareTo(VAR) == 0) {
                                        var = parser.getAttributeValue(n);

                                    } else if (parser.getAttributeName(n).compareTo(ACTIVE) == 0) {
                                        active = parser.getAttributeValue(n);
                                    }
                                    Log.d("Achiv","AchievementeInfo value "+parser.getAttributeName(n)+" var "+var+" active "+active);
                                }
                                // A feature missing either attribute is skipped, e.g. <feature
                                // var='x'/> adds nothing.
                                if (var != null && active != null) {
                                    iq.addFeatures(var, active);
                                }
                            }
                            break;
                        case XmlPullParser.END_DOCUMENT:
                        default:
                            break;
                    }
                    if (eventType == XmlPullParser.END_TAG && "query".equals(parser.getName())) {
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
     * Returns true whenever connection is non-null, including when sendStanza throws
     * NotConnectedException, which is only printed. It returns false only for a null connection.
     * userId and to come from the public constructor or setUserId.
     */
    public boolean doQuery(XMPPConnection connection, Type _type) {
        boolean result = false;
        if (connection != null) {
            // Addressing and type are set just before sending, so the same instance can be sent
            // again with another type.
            setFrom(this.userId);
            setTo(this.to);
            setType(_type);
            result = true;
            try {
                connection.sendStanza(this);
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
