/*
 * Parses a web remote activation IQ into a WebRemoteActivation packet, taking only the to, from
 * and id attributes of an iq start tag. Events are walked one per pass as in the push provider,
 * but the loop stops at the closing tag of either a push or a device element and leaves the parser
 * on it; no child content is stored in the packet.
 */
package org.jivesoftware.smackx.provider;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smackx.packet.WebRemoteActivation;
import org.xmlpull.v1.XmlPullParser;

public class WebRemoteActivationProvider implements IQProvider {

	private static final String LOG_TAG =
		"WebRemoteActivationProvider";

	public WebRemoteActivationProvider() {
		super();
	}
	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		StringBuilder stringBuilder = new StringBuilder();
		WebRemoteActivation wra = new WebRemoteActivation();
		boolean done = false;
		while (!done) {
			int eventType = parser.getEventType();
			switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					if (tagName.compareTo("iq") == 0) {
						int attrCount = parser.getAttributeCount();
						// Only to, from and id are copied; any other attribute is ignored.
						for (int i = 0; i < attrCount; ++i) {
							if (parser.getAttributeName(i).compareTo("to") == 0) {
								wra.setTo(parser.getAttributeValue(i));
							}
							if (parser.getAttributeName(i).compareTo("from") == 0) {
								wra.setFrom(parser.getAttributeValue(i));
							}
							if (parser.getAttributeName(i).compareTo("id") == 0) {
								wra.setPacketID(parser.getAttributeValue(i));
							}
						}
					}
					break;
			}
			if (eventType == XmlPullParser.END_TAG) {
				// Whichever closing tag, push or device, comes first ends parsing; the break
				// leaves the while loop, not a switch, so next is not called.
				if (parser.getName().equals("push") || parser.getName().equals("device")) {
					done = true;
        	 		break;
         		}
			}
     		parser.next();
     	}
		return wra;
    }
}
