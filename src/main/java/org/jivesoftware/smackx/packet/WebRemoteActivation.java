/*
 * Represents a device activation IQ. The request child is always a device element in NAMESPACE
 * wrapping an empty activate element. The nested provider builds a packet that keeps only the iq
 * start tag's to, from and id attributes and ignores the body. It stops at the closing device tag.
 */
package org.jivesoftware.smackx.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * WebRemoteActivation sends a device activation IQ request.
 */

public class WebRemoteActivation extends IQ {
	// Confirmation info
	public static final String NAMESPACE = "com.cynolin.api.device";
	public static final String TAG_CHILD = "device";



	/**
	 * Returns the constant only. getChildElementXML writes NAMESPACE directly and does not call
	 * this method.
	 */
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	public String getChildElementXML() {
		
		StringBuilder buffer = new StringBuilder();
		
		// The output is fixed and includes newlines between elements. No field affects it.
		buffer.append("<"+TAG_CHILD+" xmlns=\""+NAMESPACE+"\">\n");
		buffer.append("<activate/>\n");
        buffer.append("</"+TAG_CHILD+">");

		return buffer.toString();
	}
	

	public static class Provider implements IQProvider {
		StringBuilder buf = new StringBuilder();
		
		private static final String LOG_TAG = "WebRemoteActivationProvider";
		
		public IQ parseIQ(XmlPullParser parser) throws Exception {

			WebRemoteActivation activation = new WebRemoteActivation();  /// store info
			XmlPullParser xpp = parser;
			String tag;


			try {
				
				int eventType = xpp.getEventType();
				
				while (true) {
					switch (eventType) {
	
						case XmlPullParser.START_TAG: 
							tag = xpp.getName();
							int cnt;

							if (tag.compareTo("iq")==0)
							{
								cnt = xpp.getAttributeCount();
								for (int i = 0; i < cnt; ++i) {	
									if (xpp.getAttributeName(i).compareTo("to")==0)
										activation.setTo(xpp.getAttributeValue(i));
									if (xpp.getAttributeName(i).compareTo("from")==0)
										activation.setFrom(xpp.getAttributeValue(i));
									// Of the providers here, only this one copies the iq id onto
									// the parsed packet.
									if (xpp.getAttributeName(i).compareTo("id")==0)
										activation.setPacketID(xpp.getAttributeValue(i));
								}						
							}

							
							break;
						default:
							break;
		
					}
					
					if (eventType == XmlPullParser.END_TAG) {
	                    if (xpp.getName() != null) {
	                        // We know that it is an IQ packet and there can
	                        // only be one IQ child. Therefore, we can break
	                        if (TAG_CHILD.equals(xpp.getName())) {	                        	
	                        	break;
	                        }
	                    }
	                }

					// No exception handling wraps next(), so parser errors propagate out of
					// parseIQ. The empty finally block has no effect.
					eventType = xpp.next();

				}
			} finally {

			}
			return activation;
		
		}
	}		
	
}
