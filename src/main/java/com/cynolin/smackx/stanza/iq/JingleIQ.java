/*
 * Models a Jingle IQ (element "jingle" in urn:xmpp:jingle:1) in both directions.
 * getIQChildElementBuilder writes the child element from the public fields for outgoing stanzas,
 * and the nested JingleIQProvider fills a new JingleIQ from an incoming stream. The action field
 * picks the shape either way: session-initiate and session-accept carry payload types, raw-UDP
 * candidates and optional phone numbers; session-info carries a mute, unmute or ringing marker;
 * session-terminate carries a reason. The static initiatorS and responderS are written by the
 * parser and read back when serializing a stanza whose own initiator or responder is empty, so
 * parsing an incoming stanza affects later outgoing ones. doQuery sends the stanza as type set.
 */
package com.cynolin.smackx.stanza.iq;

import com.cynolin.service.utils.Phones;
import com.cynolin.smackx.stanza.extension.PhonesExtension;
import com.cynolin.smackx.stanza.extension.RingingExtension;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class JingleIQ extends IQ {

    public static final String TAG_CHILD = "jingle";
    public static final String NAMESPACE = "urn:xmpp:jingle:1";

    public static final String ACTION_INITIATE = "session-initiate";
    public static final String ACTION_ACCEPT = "session-accept";
    public static final String ACTION_INFO = "session-info";
    public static final String ACTION_TERMINATE = "session-terminate";

    /**
     * The terminate constants also serve as reason element names. The parser matches child element
     * names against these strings, and the serializer writes reason as an empty element of that
     * name.
     */
    public static final String TERMINATE_SUCCES = "success";
    public static final String TERMINATE_BUSY = "busy";
    public static final String TERMINATE_DECLINE = "decline";
    public static final String TERMINATE_EXISTING = "alternative-session";
    public static final String TERMINATE_UNSUPPORTED_TRANSPORT = "unsupported-transports";
    public static final String TERMINATE_FAILED_TRANSPORT = "failed-transport";
    public static final String TERMINATE_UNSUPPORTED_APPLICATION = "unsupported-applications";
    public static final String TERMINATE_FAILIED_APPLICATION = "failed-application";
    public static final String TERMINATE_INCOMPATIBLE_PARAMETERS = "incompatible-parameters";
    public static final String TERMINATE_CANCEL = "cancel";
    public static final String TERMINATE_TIMEOUT = "timeout";
    public static final String TERMINATE_CONNECTIVITI_ERROR = "connectivity-error";
    public static final String TERMINATE_EXPIRED = "expired";
    public static final String TERMINATE_GENERAL_ERROR = "general-error";
    public static final String TERMINATE_GONE = "gone";
    public static final String TERMINATE_MEDIA_ERROR = "media-error";
    public static final String TERMINATE_SECURITY_ERROR = "security-error";
    public static final String TERMINATE_FORBIDDEN = "forbidden";

    private static final String TAG_XMLNS = "xmlns";
    private static final String TAG_ID = "id";
    private static final String TAG_IP = "ip";
    private static final String TAG_PORT = "port";
    private static final String TAG_TYPE = "type";
    private static final String TAG_NAME = "name";
    private static final String TAG_MEDIA = "media";
    private static final String TAG_SID = "sid";
    private static final String TAG_CONTENT = "content";
    private static final String TAG_INITIATOR = "initiator";
    private static final String TAG_RESPONDER = "responder";
    private static final String TAG_ACTION = "action";
    private static final String TAG_REASON = "reason";
    private static final String TAG_DESCRIPTION = "description";
    private static final String TAG_PAYLOAD_TYPE = "payload-type";
    private static final String TAG_CLOCKRATE = "clockrate";
    private static final String TAG_CHANNELS = "channels";
    private static final String TAG_TRANSPORT = "transport";
    private static final String TAG_CANDIDATE = "candidate";
    private static final String TAG_COMPONENT = "component";
    private static final String TAG_GENERATION = "generation";

    private static final String TAG_CREATOR = "creator";
    public static final String MUTE = "mute";
    public static final String NAMESPACE_RINGING = "urn:xmpp:jingle:apps:rtp:info:1";
    public static final String RING = "ringing";
    public static final String UNMUTE = "unmute";

    private static final Pattern REASON_EXTRACTOR_PATTERN = Pattern.compile("<([\\w-]+)/>");

    public String info;
    public String sid;
    public String initiator;
    public String responder;
    public String action;
    public String reason;
    /**
     * Shared by all instances. The parser stores the last seen initiator and responder here, and
     * setInitiatePart falls back to them when the instance fields are null or empty.
     */
    public static String initiatorS;
    public static String responderS;
    /**
     * Stays -1 unless a parsed jingle element has a delay attribute, whose value is multiplied by
     * 1000, so delay='5' gives 5000. A non-numeric value makes Long.parseLong throw
     * NumberFormatException, which is not caught in parse.
     */
    public long delay = -1;

    public List<payload> Payloads;
    public List<JingleIQCandidate> JingleIQCandidates;


    private static final String TAG = "JingleIQ";

    private PhonesExtension phonesExt = null;
    public PhonesExtension getPhonesExt() {
		return phonesExt;
	}

	public void setPhonesExt(PhonesExtension phonesExt) {
		this.phonesExt = phonesExt;
	}

	private RingingExtension ringingExt = null;

    
	/**
	 * Ignores the responder field and rewrites the given address by replacing every '+' with '00',
	 * so "+15@host" becomes "0015@host". This reverses the parser's leading '00' to '+' rewrite,
	 * and null passes through unchanged.
	 */
	public String getResponder( String to ){
		String ret = null;
		if( to != null ){ 
			ret = to.replace("+", "00");
		} else{
			ret = to;
		}
		return ret;
	}
	
    public RingingExtension getRingingExt() {
		return ringingExt;
	}

	public void setRingingExt(RingingExtension ringingExt) {
		this.ringingExt = ringingExt;
	}

	/**
	 * One codec offered in session-initiate or session-accept; every value is kept as the
	 * attribute string, unconverted.
	 */
	public static class payload{
        public String id;
        public String name;
        public String clockrate;
        public String channels;


        /** Compares by name; returns true for the same instance. */
		public boolean equals(Object o) {
			if (this == o) return true;
			if (!(o instanceof payload)) return false;
			payload newObject = (payload) o;
			// Only name counts, so payloads that differ in id, clockrate or channels are equal,
			// and two payloads with null names are also equal.
			return name != null ? name.equals(newObject.name) : newObject.name == null;

		}

		@Override
		public String toString() {
			return "payload{" +
					"id='" + id + '\'' +
					", name='" + name + '\'' +
					", clockrate='" + clockrate + '\'' +
					", channels='" + channels + '\'' +
					'}';
		}
    }

    /**
     * A non-static inner class, so each instance needs an enclosing JingleIQ, which is why the
     * parser creates candidates with jiq.new.
     */
    public class JingleIQCandidate{
        public String ip;
        public String port;
        public String type;
        public String component;
        public String generation;
        public String id;
    }

    /**
     * Both lists start empty and non-null, so serialization and parsing can iterate and add
     * without null checks.
     */
    public JingleIQ() {
        super(TAG_CHILD, NAMESPACE);
        Payloads = new ArrayList<payload>();
        JingleIQCandidates = new ArrayList<JingleIQCandidate>();
    }

    /**
     * Writes sid, action, initiator, responder and version, then closes the start tag, so it must
     * run before any child element is appended; only the terminate and info branches use it.
     * Instance values win over the static fallbacks, and an attribute is left out when both are
     * null or empty.
     */
    private IQChildElementXmlStringBuilder setInitiatePart( IQChildElementXmlStringBuilder xml ){
        xml.attribute( TAG_SID,sid).attribute( TAG_ACTION,action);

        if (initiator != null && initiator.length()>0)
            xml.attribute( TAG_INITIATOR, initiator);
        else if( initiatorS != null && initiatorS.length() > 0)
            xml.attribute( TAG_INITIATOR, initiatorS);

        if( responder != null && responder.length() > 0)
            xml.attribute( TAG_RESPONDER, responder);
        else if (responderS != null && responderS.length() > 0)
            xml.attribute( TAG_RESPONDER, responderS);

        xml.attribute("version", 2);

        xml.rightAngleBracket();

        return xml;
    }

    @Override
    @DebugLog
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {

        // With no action, the jingle element is written with no attributes and no children.
        if( action==null ) {
            xml.rightAngleBracket();
        }
        else if (action.equals(JingleIQ.ACTION_TERMINATE)) {
            this.setInitiatePart( xml );
            // The reason element wraps one empty element named by the reason string, so reason
            // "busy" yields <reason><busy/></reason>.
            xml.openElement(TAG_REASON);
            xml.emptyElement(reason);
            xml.closeElement(TAG_REASON);
		} 
        else if (action.equals(JingleIQ.ACTION_INFO)) {
            this.setInitiatePart( xml );
            // Mute and unmute are written as inline elements named by info, with creator responder
            // and name voice. Ringing uses ringingExt's XML, or nothing when it is null, and any
            // other info value adds no child.
            switch( info ) {
                case JingleIQ.MUTE:
                    xml.append("<" + info + " " + TAG_XMLNS + "='" + JingleIQ.NAMESPACE_RINGING + "' " +
                            JingleIQ.TAG_CREATOR + "='responder' " + JingleIQ.TAG_NAME + "='voice'/>");
                    break;
                case JingleIQ.UNMUTE:
                    xml.append("<" + info + " " + TAG_XMLNS + "='" + JingleIQ.NAMESPACE_RINGING + "' " +
                            JingleIQ.TAG_CREATOR + "='responder' " + JingleIQ.TAG_NAME + "='voice'/>");
                    break;            
                case JingleIQ.RING:
                    xml.append(ringingExt != null ? ringingExt.toXML() : "");
                    break;            
            }
        }
        else if( action.equals(JingleIQ.ACTION_INITIATE) || action.equals(JingleIQ.ACTION_ACCEPT) ){
            // Initiate and accept do not go through setInitiatePart, so no version attribute and
            // no static fallbacks apply on this path.
            xml.attribute( TAG_SID, sid).attribute( TAG_ACTION, action);

            //Send both RESPONDER and INITIATOR attributes on session-initiate
			if (action.compareTo(JingleIQ.ACTION_INITIATE) == 0) {
				xml.attribute( TAG_INITIATOR, initiator);
				// The responder comes from the responder field, or from the stanza's to address
				// when that field is null, with '+' turned into '00' by getResponder in both
				// cases.
				xml.attribute( TAG_RESPONDER, (getResponder(responder) == null) ? getResponder(getTo()) : getResponder(responder));						
			} else {
				xml.attribute( TAG_RESPONDER, responder);
			}
            xml.rightAngleBracket();
            
            // Content and description are fixed to a single audio content named voice and created
            // by the initiator; only the payload and candidate lists vary.
            xml.halfOpenElement( TAG_CONTENT).attribute( JingleIQ.TAG_CREATOR, "initiator").attribute(TAG_NAME, "voice").rightAngleBracket();
            xml.halfOpenElement( TAG_DESCRIPTION).attribute("xmlns", "urn:xmpp:jingle:apps:rtp:1").attribute( JingleIQ.TAG_MEDIA, "audio").rightAngleBracket();
            for(payload item : Payloads){
                xml.halfOpenElement( TAG_PAYLOAD_TYPE).attribute( TAG_ID, item.id).attribute( TAG_NAME, item.name).attribute( TAG_CLOCKRATE, item.clockrate).attribute( TAG_CHANNELS, item.channels).closeEmptyElement();
            }
            xml.closeElement(TAG_DESCRIPTION);
            xml.halfOpenElement( TAG_TRANSPORT).attribute( JingleIQ.TAG_XMLNS, "urn:xmpp:jingle:transports:raw-udp:1").rightAngleBracket();
            for(JingleIQCandidate item : JingleIQCandidates){

                xml.halfOpenElement( TAG_CANDIDATE).attribute( JingleIQ.TAG_IP, item.ip).attribute(TAG_PORT, item.port).attribute( JingleIQ.TAG_TYPE, item.type);
                // component, generation and id are optional and left out when null, while ip, port
                // and type are written for every candidate.
                if (item.component != null)
                	xml.attribute( JingleIQ.TAG_COMPONENT, item.component );
                if (item.generation != null)
                	xml.attribute(JingleIQ.TAG_GENERATION, item.generation );                	
                if (item.id != null)
                	xml.attribute( JingleIQ.TAG_ID, item.id );                

                xml.closeEmptyElement();
            }
            xml.closeElement( TAG_TRANSPORT );

            // Phone numbers go inside content, after transport, and only when the extension holds
            // a Phones object.
            if( phonesExt != null && phonesExt.getPhones()!=null ) {
                xml.append(phonesExt.toXML());
            }
            xml.closeElement( TAG_CONTENT );
        }

        return xml;
    }

    @DebugLog
    public boolean doQuery( XMPPConnection connection ){
        boolean ret;
        if( connection!=null && connection.isConnected() )
        {
            // The type is forced to set on every send, overriding any type set earlier. A null or
            // disconnected connection returns false without sending.
            this.setType(Type.set);

            Log.d(TAG, "[doQuery] to: " + getTo() + ", from : " + getFrom() );
            Log.d(TAG, "sending-> " + this.action );

            try
            {
                connection.sendStanza(this);
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
                return false;
            }

            // true means the stanza was handed to the connection. A NotConnectedException
            // thrown during the send is printed, and false is returned.
            ret=true;
        }else{
            Log.d(TAG, "Error al enviar jingle.");
            ret=false;
        } 
        return ret;
    }

    /**
     * Reads one jingle element in a single forward pass, dispatching on each start tag's name and
     * the action found so far, and stops at the jingle end tag.
     */
    public static class JingleIQProvider extends IQProvider<JingleIQ> {

        @Override
        @DebugLog
        public JingleIQ parse(XmlPullParser parser, int initialDepth)
                throws XmlPullParserException, IOException, SmackException {
            JingleIQ jiq = new JingleIQ();
            JingleIQ.payload payloadType;
            JingleIQ.JingleIQCandidate candidate;
            int i, attributeCount;
            Phones phones = null;

            try {
                // Starts from the parser's current event instead of advancing first, so the start
                // tag the parser is on is handled in the first iteration.
                int eventType = parser.getEventType();
                do{
                    String sName;

                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            sName = parser.getName();// IQ - JINGLE - DESCRIPTION - PAYLOAD - CONTENT - TRANSPORT - CANDIDATE
                            // to and from are taken only if the parser passes an iq start tag;
                            // otherwise they stay unset.
                            if (sName.compareTo("iq") == 0) {
                                attributeCount = parser.getAttributeCount() ;
                                for(i=0; i<attributeCount; ++i){
                                    if( parser.getAttributeName(i).compareTo("to") == 0 ) jiq.setTo(parser.getAttributeValue(i));
                                    if( parser.getAttributeName(i).compareTo("from") == 0 ) jiq.setFrom(parser.getAttributeValue(i));
                                }
                            }

                            if (sName.compareTo("jingle") ==0){
                                attributeCount = parser.getAttributeCount();
                                for(i=0; i<attributeCount; ++i){
                                    if( parser.getAttributeName(i).compareTo(TAG_ACTION) == 0 ) jiq.action = parser.getAttributeValue(i);
                                    if( parser.getAttributeName(i).compareTo(TAG_SID) == 0 ) jiq.sid = parser.getAttributeValue(i);
                                    if( parser.getAttributeName(i).compareTo(TAG_INITIATOR) == 0 ) {
                                        jiq.initiator = parser.getAttributeValue(i);
                                        // Also copies the initiator, and below the responder, into
                                        // the shared static fields that later outgoing stanzas use
                                        // as fallbacks.
                                        initiatorS = jiq.initiator;
                                    }
                                    if( parser.getAttributeName(i).compareTo(TAG_RESPONDER) == 0 ){
                                        jiq.responder = parser.getAttributeValue(i);
                                        // A leading 00 is turned back into '+', so "0015@host"
                                        // becomes "+15@host", undoing getResponder; a '00'
                                        // elsewhere in the address is kept.
                                        if(jiq.responder!=null && jiq.responder.startsWith("00")){
                                            jiq.responder = "+"+jiq.responder.substring(2);
                                        }
                                        responderS=jiq.responder;
                                    }
                                    if(parser.getAttributeName(i).compareTo("delay") == 0 ) jiq.delay = Long.parseLong(parser.getAttributeValue(i)) * 1000;
                                }
                            }

                            // Child elements are interpreted by the action read from the jingle
                            // start tag, so that tag has to be seen before its children.
                            if( jiq.action.compareTo("session-info") == 0  ) {
                                switch (sName) {
                                    case JingleIQ.RING:
                                        jiq.info = JingleIQ.RING;
                                        break;
                                    case JingleIQ.MUTE:
                                        jiq.info = JingleIQ.MUTE;
                                        break;
                                    case JingleIQ.UNMUTE:
                                        jiq.info = JingleIQ.UNMUTE;
                                        break;
                                }
                            }else if (jiq.action.compareTo("session-accept") == 0 || jiq.action.compareTo("session-initiate")==0 ){
                                if (sName.compareTo("payload-type") == 0) {
                                    payloadType = new JingleIQ.payload();

                                    attributeCount = parser.getAttributeCount();
                                    for (i = 0; i < attributeCount; ++i) {
                                        if (parser.getAttributeName(i).compareTo(TAG_ID) == 0)payloadType.id = parser.getAttributeValue(i);
                                        if (parser.getAttributeName(i).compareTo(TAG_NAME) == 0)payloadType.name = parser.getAttributeValue(i);
                                        if (parser.getAttributeName(i).compareTo(TAG_CLOCKRATE) == 0)payloadType.clockrate = parser.getAttributeValue(i);
                                        if (parser.getAttributeName(i).compareTo(TAG_CHANNELS) == 0) payloadType.channels = parser.getAttributeValue(i);
                                    }

                                    // Each payload-type element adds one entry, so repeated codecs
                                    // appear as duplicates, and missing attributes stay null.
                                    jiq.Payloads.add(payloadType);
                                }

                                if (sName.compareTo(TAG_CANDIDATE)==0) {
                                    candidate = jiq.new JingleIQCandidate();

                                    attributeCount = parser.getAttributeCount();
                                    for (i = 0; i < attributeCount; ++i) {
                                        if (parser.getAttributeName(i).compareTo(TAG_COMPONENT) == 0)candidate.component = parser.getAttributeValue(i);
                                        if (parser.getAttributeName(i).compareTo(TAG_GENERATION) == 0)candidate.generation = parser.getAttributeValue(i);
                                        if (parser.getAttributeName(i).compareTo(TAG_ID) == 0)candidate.id = parser.getAttributeValue(i);
                                        if (parser.getAttributeName(i).compareTo(TAG_IP) == 0)candidate.ip = parser.getAttributeValue(i);
                                        if (parser.getAttributeName(i).compareTo(TAG_PORT) == 0)
                                            candidate.port = parser.getAttributeValue(i);
                                        if (parser.getAttributeName(i).compareTo(TAG_TYPE) == 0)
                                            candidate.type = parser.getAttributeValue(i);
                                    }

                                    jiq.JingleIQCandidates.add(candidate);

                                }

                            }else if (jiq.action.compareTo("session-terminate")==0){
                                // Every reason name is tested in turn, so when several known
                                // elements appear, the last one parsed sets reason.
                                Log.d("JingleIQExt.Provider","TERMINATE " + sName);

                                if (sName.compareTo("success")==0)                      jiq.reason = TERMINATE_SUCCES;
                                if (sName.compareTo("busy")==0)                         jiq.reason = TERMINATE_BUSY;
                                if (sName.compareTo("decline")==0)                      jiq.reason = TERMINATE_DECLINE;
                                if (sName.compareTo("alternative-session")==0)          jiq.reason = TERMINATE_EXISTING;

                                if (sName.compareTo("unsupported-transports")==0)       jiq.reason = TERMINATE_UNSUPPORTED_TRANSPORT;
                                if (sName.compareTo("failed-transport")==0)             jiq.reason = TERMINATE_FAILED_TRANSPORT;

                                if (sName.compareTo("unsupported-applications")==0)     jiq.reason = TERMINATE_UNSUPPORTED_APPLICATION;
                                if (sName.compareTo("failed-application")==0)           jiq.reason = TERMINATE_FAILIED_APPLICATION;
                                if (sName.compareTo("incompatible-parameters")==0)      jiq.reason = TERMINATE_INCOMPATIBLE_PARAMETERS;

                                if (sName.compareTo("cancel")==0)                       jiq.reason = TERMINATE_CANCEL;
                                if (sName.compareTo("timeout")==0)                      jiq.reason = TERMINATE_TIMEOUT;
                                if (sName.compareTo("connectivity-error")==0)           jiq.reason = TERMINATE_CONNECTIVITI_ERROR;
                                // The underscore spelling is also accepted and stored as the
                                // hyphenated constant.
                                if (sName.compareTo("connectivity_error")==0)           jiq.reason = TERMINATE_CONNECTIVITI_ERROR;
                                if (sName.compareTo("expired")==0)                      jiq.reason = TERMINATE_EXPIRED;
                                if (sName.compareTo("general-error")==0)                jiq.reason = TERMINATE_GENERAL_ERROR;
                                if (sName.compareTo("gone")==0)                         jiq.reason = TERMINATE_GONE;
                                if (sName.compareTo("media-error")==0)                  jiq.reason = TERMINATE_MEDIA_ERROR;
                                if (sName.compareTo("security-error")==0)               jiq.reason = TERMINATE_SECURITY_ERROR;
                                if (sName.compareTo("forbidden")==0)                    jiq.reason = TERMINATE_FORBIDDEN;

                                // An element named type also counts as success, which makes
                                // isTerminateWithSuccess true as well.
                                if (sName.compareTo("type")==0)                         jiq.reason = TERMINATE_SUCCES;
                            }


                            // real and premium are read for any action, and both fill one shared
                            // Phones object that is created on first use.
                            if (sName.equals("real")) {
                                if(phones == null) {
                                    phones = new Phones();
                                }

                                // nextText consumes the element's text and leaves the parser on
                                // its end tag.
                                phones.setReal(parser.nextText());
                            }

                            if (sName.equals("premium")) {
                                if(phones == null) {
                                    phones = new Phones();
                                }

                                phones.setPremium(parser.nextText());
                            }
                            break;

                        case XmlPullParser.END_TAG:
                            break;
                    }

                    // The end-tag check runs after the switch and before next, so the parser is
                    // left on the jingle end tag when parse returns.
                    if (eventType == XmlPullParser.END_TAG && parser.getName() != null && TAG_CHILD.equals(parser.getName()))break;

					eventType = parser.next();
					
                }while(true);

            }catch( XmlPullParserException e ) {
                // A parse error is only printed, and the partly filled JingleIQ is still returned.
                e.printStackTrace();
            }

            // Extensions are attached after the loop, once all phone values and the info marker
            // are known.
            if (phones != null)
                jiq.setPhonesExt( new PhonesExtension(phones) );

            if(jiq.info == JingleIQ.RING)
                jiq.setRingingExt( new RingingExtension() );

            return jiq;
        }
    }

    /**
     * True for a session-terminate whose reason is success, whether set directly or parsed from a
     * success or type element.
     */
    public boolean isTerminateWithSuccess() {
        return 
        		JingleIQ.ACTION_TERMINATE.equals(action) &&
                JingleIQ.TERMINATE_SUCCES.equals(reason);
    }

	public String getReason() {
		return reason;
	}
    
}
