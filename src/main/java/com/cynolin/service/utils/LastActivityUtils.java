/*
 * Requests a contact's last activity by sending a ContactLastActivityIQ to the contact's network
 * id; it only sends and does not wait for a reply.
 */
package com.cynolin.service.utils;

import com.cynolin.database.entities.Contact;
import com.cynolin.service.XMPPService;
import com.cynolin.smackx.stanza.iq.ContactLastActivityIQ;

import hugo.weaving.DebugLog;

import org.jivesoftware.smack.SmackException;

public class LastActivityUtils {

    @DebugLog
    public static void getLastActivity(Contact contact, XMPPService service) {

        // Any null argument, a missing connection or a contact whose isUppTalk is false makes the
        // call do nothing.
        if (contact != null && service != null && service.mXMPPConnection != null && contact.isUppTalk()) {
        	
            if (contact.getCynolinNetwork() != null) {
                String userJID = contact.getCynolinNetwork().getNetworkId();

                ContactLastActivityIQ lastActivity = new ContactLastActivityIQ(userJID);
                
                try {
					service.mXMPPConnection.sendStanza(lastActivity);
				} catch (SmackException.NotConnectedException e) {
					e.printStackTrace();
				}
            }
        }
    }
}
