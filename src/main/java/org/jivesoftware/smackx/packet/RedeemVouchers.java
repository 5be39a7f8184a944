/*
 * Models a voucher redemption IQ both as an outgoing request and as a parsed reply. A request is
 * built with a target and a code and serialises as a voucher element carrying that code. A reply
 * is built by the nested provider, which copies the iq addressing and the voucher's code and
 * energy attributes into a fresh packet through addValues. getChildElementXML emits the request
 * form when code is set, the reply form when only codeSent is set, and null when neither is set.
 */
package org.jivesoftware.smackx.packet;

import com.cynolin.utils.logs.Logger;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * RedeemVouchers sends a voucher code to be redeemed for energy.
 *  The Response is a packet with the code sent and the energy included
 */

public class RedeemVouchers extends IQ {
	/**
	 * codeSent and energy are filled only through addValues, which the provider calls while
	 * parsing a reply.
	 */
	public String codeSent;
	public float energy;
	private String code;
	private String to;
	
	// Voucher info
	public static final String NAMESPACE = "com.cynolin.energy.vouchers/redeem";
	public static final String TAG_CHILD = "voucher";

	// Error codes
	public static final String HAS_ERROR="has_error";
	public static final String ERROR_CODE="error_code";	
	private IQ.Type type ;
	private static final String ENERGY = "energy";
	private static final String CODE = "code";
	

	public RedeemVouchers(String to, String code ){
		this.to = to;
		this.setTo(to);
		this.code = code;
		this.energy = 0;
		this.codeSent = null;
		this.setPacketID(this.getPacketID());
		
	}

	/**
	 * Used by the provider. code stays null, so serialisation takes the reply branch.
	 */
	public RedeemVouchers(){
		this.to = null;
		this.code = null;
		this.energy = 0;
		this.codeSent = null;
		this.setPacketID(this.getPacketID());
	}

	
	@Override
	public String getChildElementXML() {
		String xmlString = null; 
		// A non-null code takes precedence, so a packet holding both a code and reply values
		// serialises as a request.
		if (code != null )
		{
			xmlString = "<" + this.TAG_CHILD + " xmlns='" + NAMESPACE +"' "+
					      CODE+ "='"+StringUtils.escapeForXML(code)+"'/>";
		}
		else
		{
			if (codeSent != null)
			{
				xmlString = "<" + this.TAG_CHILD + " xmlns='" + NAMESPACE +"' "+
						(CODE+ "='"+codeSent+"' ")+(ENERGY+ "='"+energy+"'")+"/>"; 
						
			}
		}
		return xmlString;
	}
	
	public float getEnergy() {
		return energy;
	}

	public String getCodeSent() {
		return codeSent;
	}
	
	
	/**
	 * Overwrites any earlier values. If several voucher elements carry a code, the last one parsed
	 * wins.
	 */
	public void addValues(float energyValue,String codeSentValue ){
		Logger.log("", "energyValue "+ energyValue+" codeSentValue "+ codeSentValue);
		this.energy = energyValue;
		this.codeSent = codeSentValue;
	}
	

	public static class Provider implements IQProvider {
		StringBuilder buf = new StringBuilder();
		
		private static final String LOG_TAG = "WebRemoteActivationProvider";
		
		/**
		 * Walks parser events from the current position. It ends on the closing voucher tag or
		 * when next() throws XmlPullParserException, and returns whatever was collected by then.
		 */
		public IQ parseIQ(XmlPullParser parser) throws Exception {
			
			float energyValue =0;
			String codeSentValue = null;

			RedeemVouchers vouchers = new RedeemVouchers();
			XmlPullParser xpp = parser;
			String tag;


			try {
				
				int eventType = xpp.getEventType();
				
				while (true) {
					switch (eventType) {
	
						case XmlPullParser.START_TAG: 
							tag = xpp.getName();
							Logger.log(LOG_TAG, "name " + tag);
							
							int cnt;

							if (tag.compareTo("iq")==0)
							{
								cnt = xpp.getAttributeCount();
								for (int i = 0; i < cnt; ++i) {	
									if (xpp.getAttributeName(i).compareTo("to")==0)
										vouchers.setTo(xpp.getAttributeValue(i));
									if (xpp.getAttributeName(i).compareTo("from")==0)
										vouchers.setFrom(xpp.getAttributeValue(i));
								}						
							}
							if (tag.compareTo("voucher")==0)
							{
								cnt = xpp.getAttributeCount();
								for (int i = 0; i < cnt; ++i) {	
									if (xpp.getAttributeName(i).compareTo("code")==0)
										codeSentValue = xpp.getAttributeValue(i);
									if (xpp.getAttributeName(i).compareTo("energy")==0)
										energyValue = Float.parseFloat(xpp.getAttributeValue(i));
								}						
							}
							// Values are stored only when a code attribute was seen. They are then
							// reset on every start tag, so a voucher with energy but no code is
							// ignored and nothing leaks into a later element.
							if(codeSentValue!=null)
							{
								vouchers.addValues(energyValue,codeSentValue);
							}
							codeSentValue=null;
							energyValue=0;
							
							break;
						default:
							break;
		
					}
					
					// Checked after the switch so the closing voucher tag ends the whole loop
					// rather than just the switch.
					if (eventType == XmlPullParser.END_TAG) {
	                    if (xpp.getName() != null) {
	                        // We know that it is an IQ packet and there can
	                        // only be one IQ child. Therefore, we can break
	                        if (TAG_CHILD.equals(xpp.getName())) {	                        	
	                        	break;
	                        }
	                    }
	                }

					try {
						eventType = xpp.next();
					} catch (XmlPullParserException e) {
						break;
					}
				}
			} finally {

			}
			return vouchers;
		
		}
	}		
}
