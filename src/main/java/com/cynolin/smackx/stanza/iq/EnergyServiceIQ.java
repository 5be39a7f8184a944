package com.cynolin.smackx.stanza.iq;

import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.io.IOException;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Energy service
 */
public class EnergyServiceIQ extends IQ {

    private final static String TAG = "EnergyServiceIQ";
	/**
	 * Each value stays -1 until a response carrying all three attributes has been parsed, so -1
	 * means no usable reply.
	 */
	private float energy = -1;
    private float vouchers = -1;
    private float invites = -1;
	private final static String TAG_CHILD = "energy";
	public final static String NAMESPACE = "com.cynolin.energy";

	private String userTo = null;
	private String energyString = null;
	
	public float getEnergyValue(){
		return energy;
	}
	
	// Private: only used by the provider when parsing a response
    private EnergyServiceIQ() {
        super(TAG_CHILD, NAMESPACE);
    }

    /**
     * Store the username to ask for
     * @param user user to
     */
    public EnergyServiceIQ(String user) {
    	super(TAG_CHILD, NAMESPACE);

        this.userTo = user;
    }

      public String getEnergy() {
        // Example: energy 5, vouchers 2 and invites 0 give "5.0:2.0:0.0". An instance that was
        // never filled gives "-1.0:-1.0:-1.0".
        energyString = String.valueOf(energy) +":" + String.valueOf(vouchers) +":" + String.valueOf(invites);
    	return energyString;
    }

    /**
     * IQ child element builder
     * 
     * @param xml
     *            The xml builder
     * @return Finished xml.
     */
    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // The request child is an empty energy element carrying only version 2. The user being
        // asked about goes in the stanza's to address, not in the child.
        xml.attribute("version", 2);
        xml.rightAngleBracket();		
        
        return xml;
    }

    /**
     * Energy parsed from the response
     * @param energy energy
     * @param vouchers vouchers
     * @param invites invites
     */
    private void addEnergy(float energy, float vouchers, float invites) {
        this.energy = energy;
        this.vouchers = vouchers;
        this.invites = invites;
    }

    @Override
    public String toString() {
        return "ENERGY:"+String.valueOf(energy)+", VOUCHERS: "+String.valueOf(vouchers)+", INVITES: "+String.valueOf(invites);
    }

    /**
     * When the query for the energy service has the result
     * @param conn Xmpp connection
     * @return the iq with the response
     */
    @DebugLog
    public EnergyServiceIQ doQueryForResult(XMPPConnection conn) {
    	// Returns null when conn is null, when sending fails because the connection is down,
    	// when no reply arrives in time, or when the reply is a bare error without the energy child.
    	EnergyServiceIQ iqResult = null;
    	if (conn!=null){
            // Addresses and type are set just before sending, so the from address is the
            // connection's current user.
            setFrom(conn.getUser());
            setTo(userTo);
        	setType(IQ.Type.get);
	    	try {
	            // nextResult() without an argument waits for Smack's default reply timeout and
	            // returns null if nothing arrives. Only a reply built by this class's Provider is
	            // returned.
	            PacketCollector mCollector = null;
	            try {
	            // Send the request
	            mCollector = conn.createPacketCollectorAndSend(this);
	            // Wait for a packet to be received with a default timeout.
	            IQ result = mCollector.nextResult();
	            if (result instanceof EnergyServiceIQ) {
	                iqResult = (EnergyServiceIQ) result;
	            }
	            } finally {
	                if (mCollector != null) {
	                    mCollector.cancel();
	                }
	            }
	        } catch (SmackException.NotConnectedException e) {
	            e.printStackTrace();
	        }
    	}
    	return iqResult;
    }

    /**
     * Provider of the energy service iq.
     */
    public static class Provider extends IQProvider<EnergyServiceIQ> {

		@Override
		public EnergyServiceIQ parse(XmlPullParser parser,
				int initialDepth) 
				        throws XmlPullParserException, IOException,
						SmackException {
            StringBuilder xml = new StringBuilder();
            EnergyServiceIQ iqResponse = new EnergyServiceIQ();
            try {
                // Parsing begins at the current event, which is the opening energy element, so its
                // attributes are read before next() is called.
                int eventType = parser.getEventType();
                // Read events until the closing energy tag
                do {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if (parser.getName().compareTo(TAG_CHILD) == 0) {
                                // get attributes
                                float energy = -1;
                                float vouchers = -1;
                                float invites = -1;
                                String valueStr = null;
                                int atrCount = parser.getAttributeCount();
                                for (int i=0; i<atrCount; i++) {
                                    if (parser.getAttributeName(i) != null && parser.getAttributeName(i).compareTo("energy") == 0) {
                                        valueStr = parser.getAttributeValue(i);
                                        if (valueStr != null) {
                                            energy = Float.valueOf(valueStr);
                                        }
                                    } else if (parser.getAttributeName(i) != null && parser.getAttributeName(i).compareTo("vouchers") == 0) {
                                        valueStr = parser.getAttributeValue(i);
                                        if (valueStr != null) {
                                            vouchers = Float.valueOf(valueStr);
                                        }
                                    } else if (parser.getAttributeName(i) != null && parser.getAttributeName(i).compareTo("invites") == 0) {
                                        valueStr = parser.getAttributeValue(i);
                                        if (valueStr != null) {
                                            invites = Float.valueOf(valueStr);
                                        }
                                    }
                                }
                                // Values are stored only when all three attributes were present.
                                // If any one is missing, every field keeps -1.
                                if (energy != -1 && vouchers != -1 && invites != -1){
                                    iqResponse.addEnergy(energy, vouchers, invites);
                                }
                            }
                            break;
                    }
                    // The loop stops on the closing energy element and leaves the parser
                    // positioned there.
                    if (eventType == XmlPullParser.END_TAG) {
                        if ("energy".equals(parser.getName())) {
                            break;
                        }
                    }
                    eventType = parser.next();
                } while (true);

            } catch (XmlPullParserException e) {
                // On a parse error the partly filled response is still returned.
                e.printStackTrace();
            }
            Log.d(TAG, "Content: " + xml);

            return iqResponse;
        }
		
    }
}
