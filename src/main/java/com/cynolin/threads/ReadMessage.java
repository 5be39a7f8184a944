/*
 * Marks one conversation's received messages as read, meant to run off the calling thread as a
 * Runnable. It loads from the database the messages still in received state for the conversation
 * id and sets each one's delivery status to read. For messages whose network is flagged isUppTalk
 * it also sends a read receipt, but only when the constructor flag asks for it. Nothing happens if
 * the service is null.
 */
package com.cynolin.threads;

import com.cynolin.CynolinApplication;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Message;
import com.cynolin.database.entities.Network;
import com.cynolin.service.XMPPService;
import com.cynolin.service.messaging.MessageProcessor;

import java.util.Iterator;
import java.util.List;

public class ReadMessage implements Runnable{

    private long idConversation;
    private XMPPService service;
    private boolean sendReadPacket;

    public ReadMessage(XMPPService service, long idConversation, boolean send)
    {
        this.service =service;
        this.idConversation = idConversation;
        this.sendReadPacket = send;
    }

    @Override
    public void run() {

        if(service != null){

            DataBase db = DataBase.getInstance(CynolinApplication.getInstance().getApplicationContext());

            List<Message> messages = db.getMessagesInStatusReceived(idConversation);
            Iterator<Message> iterator = messages.iterator();
            Message dbmessage;
            Network network;
            // Built with a null incoming packet because here it is used only to send receipts for
            // stored messages.
            MessageProcessor messageProcessor = new MessageProcessor(service, (org.jivesoftware.smack.packet.Message) null);
            while(iterator.hasNext())
            {
                dbmessage = iterator.next();
                network= dbmessage.getNetwork();
                // Messages with no network are skipped entirely: they are neither updated nor sent
                // a receipt.
                if(network!=null){
                    // 4: read delivery status
                    db.updateMessageDeliveryStatus(dbmessage.getPacketId(), Message.STATE_READ);

                    if(sendReadPacket && network.isUppTalk()){
                        // 3: read receipt
                        messageProcessor.sendMessageReceipts(dbmessage, 3);
                    }
                }
            }
        }
    }

}
