/*
 * Asks an energy service for the current call and SMS limits and reads them back. The request is
 * an IQ get whose energy child carries the sender's address, a version and an optional target,
 * plus empty voice and sms elements. doQuery sends it and waits for the reply with the same stanza
 * id. The nested Provider turns the reply into a new instance, filling call type, status and
 * seconds from voice and SMS type, status and amount from sms. allowedToCallOrText then reads a
 * status string.
 */
package com.cynolin.smackx.stanza.iq;

import android.text.TextUtils;

import com.cynolin.service.utils.SmackStringUtils;

import hugo.weaving.DebugLog;

import java.io.IOException;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Energy Call duration service
 */
public class EnergyVoiceServiceIQ extends IQ {

    /**
     * Used by the Provider for replies; from and to stay null, so getIQChildElementBuilder would
     * write only the version attribute for such an instance.
     */
    public EnergyVoiceServiceIQ(){
        super(TAG_CHILD, NAMESPACE);
    }

	public static final String TAG_CHILD = "energy";
	public static final String NAMESPACE = "com.cynolin.energy#remaining";

    private static final String TAG_VOICE = "voice";
    private static final String TAG_SMS = "sms";
	private static final String TAG_ENERGY = "energy";
	private static final String TAG_TO = "to";
	private static final String TAG_FROM = "from";
    private String from = null;
    private String fromWithoutResource = null;
    private String userAsk;
    private String energyTo = null;
    private String to = null;

    private String typeCall = null; // ip || pstn
    private String typeSMS = null; // ip || pstn
    private String statusCall = null; // allowed || forbidden
    private String statusSMS = null; // allowed || forbidden
    /**
     * Stays -1 until a reply with a voice element is parsed, while maxAmountSMS starts at 0, so -1
     * marks call limits that were never received.
     */
    private int maxSeconds = -1;
    private int maxAmountSMS;
    public static final String TYPE_STATUS_ALLOWED = "allowed";
    public static final String TYPE_STATUS_FORBIDDEN = "forbidden";
    public static final String TYPE = "type";
    public static final String TYPE_CALL_IP = "ip";
    public static final String TYPE_CALL_PSTN = "pstn";

    /**
     * Unlike the two-argument constructor this one does not call setTo; doQuery sets the recipient
     * from energyTo before sending.
     */
    public EnergyVoiceServiceIQ(String _from, String energyTo, String to){
        super(TAG_CHILD, NAMESPACE);

        this.from = _from;
        // Kept apart from from so the child element's from attribute can differ from the stanza's
        // own from, which doQuery sets to the full from value.
        this.fromWithoutResource = SmackStringUtils.parseBareAddress(from);
        this.energyTo = energyTo;
        this.to = to;
    }

    /**
     * Store the username to ask for
     * Set the energy service as "to"
     * @param _from from
     * @param to to
     */
    public EnergyVoiceServiceIQ(String _from, String to) {
        super(TAG_CHILD, NAMESPACE);

        // The fixed service address becomes the stanza recipient here and is set again in doQuery.
        this.energyTo = "energyservice.ym.ms";
        this.from = _from;
        this.fromWithoutResource = SmackStringUtils.parseBareAddress(from);
        this.to = to;

        setTo(energyTo);
    }

    /**
     * Check if the user is allowed to call or send sms
     * @param field call or sms status
     * @return allow or not
     */
    @DebugLog
    public static boolean allowedToCallOrText(String field) {
        // if is empty (default true) or is not forbidden return true
       return (TextUtils.isEmpty(field) || !field.equals(EnergyVoiceServiceIQ.TYPE_STATUS_FORBIDDEN));
    }

    public String getTypeCall() {
        return typeCall;
    }

    public int getMaxSeconds() {
        return maxSeconds;
    }

    public int getMaxAmountSMS() {
        return maxAmountSMS;
    }

    public String getTypeSMS() {
        return typeSMS;
    }

    public String getStatusCall() {
        return statusCall;
    }

    /**
     * Lets a caller replace the parsed call status, which is the value allowedToCallOrText expects
     * to be given.
     */
    public void setStatusCall(String newStatus) {
        statusCall = newStatus;
    }

    public String getStatusSMS() {
        return statusSMS;
    }

    public String getUserAsk(){
        return userAsk;
    }

    @Override
    public String toString() {
        return "EnergyVoiceServiceIQ{" +
                "to='" + to + '\'' +
                ", from='" + from + '\'' +
                ", userAsk='" + userAsk + '\'' +
                ", fromWithoutResource='" + fromWithoutResource + '\'' +
                ", energyTo='" + energyTo + '\'' +
                ", typeCall='" + typeCall + '\'' +
                ", typeSMS='" + typeSMS + '\'' +
                ", statusCall='" + statusCall + '\'' +
                ", statusSMS='" + statusSMS + '\'' +
                ", maxSeconds=" + maxSeconds +
                ", maxAmountSMS=" + maxAmountSMS +
                '}';
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Left out for instances built by the Provider, where fromWithoutResource is null.
        if (fromWithoutResource != null){
                xml.attribute(TAG_FROM, fromWithoutResource);
        }
        xml.attribute("version", 2);

        // Null and empty both skip the attribute, since TextUtils.isEmpty covers both.
        if (!TextUtils.isEmpty(to)){
            xml.attribute(TAG_TO, to);
        }

        // Closes the energy start tag so the nested voice and sms elements can follow; they go out
        // empty and only name the limits being asked for.
        xml.rightAngleBracket();

        xml.openElement(TAG_VOICE);
	    xml.closeElement(TAG_VOICE);

        xml.openElement(TAG_SMS);
	    xml.closeElement(TAG_SMS);
        return xml;
    }

    /**
     * Get the call duration limit
     */
    public EnergyVoiceServiceIQ doQuery(XMPPConnection conn) {
    	// Returns null when conn is null, when the connection is down at send time, when no
    	// reply arrives within the default reply timeout, or when the reply is a bare error without
    	// the energy child.
    	EnergyVoiceServiceIQ iqResult = null;
    	if (conn!=null){
            // The collector is registered before the stanza is sent, so a reply that arrives
            // quickly is still caught; it matches only stanzas carrying this request's id.
            PacketCollector mCollector = conn.createPacketCollector(new StanzaIdFilter(getStanzaId()));

            // Set original from
            setFrom(from);
            // Set the call duration service as receiver
            setTo(energyTo);
            setType(IQ.Type.get);
            // Send the request
	        try {
	            conn.sendStanza(this);
	            // Wait for a packet to be received with the default reply timeout.
	            Stanza reply = mCollector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());
	            if (reply instanceof EnergyVoiceServiceIQ) {
	                iqResult = (EnergyVoiceServiceIQ) reply;
	            }
	        } catch (SmackException.NotConnectedException e) {
	            e.printStackTrace();
	        } finally {
	            // Runs whether a reply came, timed out or sending failed, so the collector is
	            // removed from the connection on every path.
	            mCollector.cancel();
	        }
    	}
    	return iqResult;
    }

    /**
     * Call limits parsed from the response
     * @param type call type
     * @param status call status
     * @param max seconds
     */
    @DebugLog
    private void addCallDuration(String type, String status, int max) {
    	this.typeCall = type;
        this.statusCall = status;
    	this.maxSeconds = max;
    }

    /**
     * SMS limits parsed from the response
     * @param type sms type
     * @param status sms status
     * @param max amount of sms
     */
    @DebugLog
    private void addMaxAmount(String type, String status, int max) {
        this.typeSMS = type;
        this.statusSMS = status;
        this.maxAmountSMS = max;
    }

    @DebugLog
    private void addFrom(String _from) {
        this.userAsk = _from;
    }

    /**
     * Provider of the call duration service iq.
     */
    public static class Provider extends IQProvider<EnergyVoiceServiceIQ> { 
		@Override
		public EnergyVoiceServiceIQ parse(XmlPullParser parser,
				int initialDepth) 
				        throws XmlPullParserException, IOException,
						SmackException {
            // Every parse fills a fresh instance, so values never carry over from an earlier
            // reply.
            EnergyVoiceServiceIQ iqResponse = new EnergyVoiceServiceIQ();
            try {
                int eventType = parser.getEventType();
                // Read events until the closing energy tag
                do {
                    // Only start tags are examined; each one is compared against energy, voice and
                    // sms in turn, and the break below ends the switch, not the loop.
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            String xmlName = parser.getName();
                            if (xmlName.compareTo(TAG_CHILD) == 0) {

                                String toString = null;
                                // get attributes
                                int atrCount = parser.getAttributeCount();
                                for (int i=0; i<atrCount; i++) {
                                    // The reply's to attribute is stored as userAsk through
                                    // addFrom; if it is absent, userAsk stays null.
                                    if (parser.getAttributeName(i)!=null && parser.getAttributeName(i).compareTo(TAG_TO)==0){
                                        toString = parser.getAttributeValue(i);
                                    }
                                }

                                if (toString != null){
                                    iqResponse.addFrom(toString);
                                }
                            }
                        if (xmlName.compareTo(TAG_VOICE) == 0) {
                            // Defaults for missing attributes: a reply element with only
                            // maxseconds="120" yields type ip, status allowed and 120 seconds.
                            String typeCallStr = "ip";
                            String statusCallStr = "allowed";
                            int max = 0;
                            // get attributes
                            int atrCount = parser.getAttributeCount();
                            for (int i=0; i<atrCount; i++) {
                                if (parser.getAttributeName(i)!=null && parser.getAttributeName(i).compareTo(TYPE)==0){
                                    typeCallStr = parser.getAttributeValue(i);
                                } else if (parser.getAttributeName(i)!=null && parser.getAttributeName(i).compareTo("status")==0){
                                    statusCallStr = parser.getAttributeValue(i);
                                } else if (parser.getAttributeName(i)!=null && parser.getAttributeName(i).compareTo("maxseconds")==0){
                                    String sMax = parser.getAttributeValue(i);
                                    if (sMax!=null){
                                        // The value is parsed as an int as it stands, so a decimal
                                        // text such as "120.5" makes Integer.valueOf throw
                                        // NumberFormatException, which leaves parse because only
                                        // XmlPullParserException is caught.
                                        max = Integer.valueOf(sMax);
                                    }
                                }
                            }
                            // Call limits are stored only when the type is non-null; a type
                            // attribute whose value comes back null leaves typeCall, statusCall
                            // and maxSeconds untouched.
                            if (typeCallStr != null){
                                iqResponse.addCallDuration(typeCallStr, statusCallStr, max);
                            }
                        }
                        if (xmlName.compareTo(TAG_SMS) == 0) {
                            String typeStr = "ip";
                            String statusStr = "allowed";
                             int max = 0;
                            // get attributes
                            int atrCount = parser.getAttributeCount();
                            for (int i=0; i<atrCount; i++) {
                                if (parser.getAttributeName(i)!=null && parser.getAttributeName(i).compareTo(TYPE)==0){
                                    typeStr = parser.getAttributeValue(i);
                                } else if (parser.getAttributeName(i)!=null && parser.getAttributeName(i).compareTo("maxamount")==0){
                                    String maxStr = parser.getAttributeValue(i);
                                    // drop any decimal part
                                    int dotIndex = maxStr.indexOf(".");
                                    if (dotIndex>0) {
                                        maxStr = maxStr.substring(0,dotIndex);
                                    }
                                    max = Integer.valueOf(maxStr);
                                } else if (parser.getAttributeName(i)!=null && parser.getAttributeName(i).compareTo("status")==0){
                                    statusStr = parser.getAttributeValue(i);
                                }
                            }

                            // Unlike the voice branch, this runs for every sms element, so missing
                            // attributes still overwrite typeSMS, statusSMS and maxAmountSMS with
                            // ip, allowed and 0.
                            iqResponse.addMaxAmount(typeStr, statusStr, max);
                        }
                        break;
                    }
                    // The closing voice and sms tags do not match, so the loop runs until the end
                    // of the energy element and leaves the parser on that end tag.
                    if (eventType == XmlPullParser.END_TAG) {
                        if ("energy".equals(parser.getName())) {
                            break;
                        }
                    }
                    eventType = parser.next();
                } while (true);

            } catch (XmlPullParserException e) {
                e.printStackTrace();
            }
            return iqResponse;
        }
		
    }
}
