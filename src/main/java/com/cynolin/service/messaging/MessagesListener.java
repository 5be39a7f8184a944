/*
 * Receives stanzas from the XMPP connection and posts each Message, wrapped in a MessageProcessor,
 * to the service's messages handler so processing runs on that handler's thread; other stanza
 * types are only logged.
 */
package com.cynolin.service.messaging;

import com.cynolin.service.XMPPService;
import com.cynolin.utils.logs.Log;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

public class MessagesListener  implements StanzaListener {
    private static final String TAG = "MessagesListener";

    private XMPPService service;

    public MessagesListener(XMPPService srv){
        service = srv;
    }

    @Override
    public void processPacket(Stanza packet) {
        Log.d(TAG, "processPacket " + packet.toXML());
        if (packet instanceof Message) {
            Message msg = (Message) packet;
            service.mMessagesHandler.post(new MessageProcessor(service, msg));
        }
    }

}
