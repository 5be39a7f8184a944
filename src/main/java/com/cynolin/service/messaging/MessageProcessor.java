/*
 * Handles one incoming XMPP message stanza, either already parsed or given as raw XML text that is
 * parsed first. Stanzas whose body is empty or only whitespace are treated as signals: chat states
 * go to the service listeners, delivery receipts update stored message status, and group chat
 * invites, subject changes and member actions go to the group chat manager. Stanzas with text are
 * shown as a dialog if they are headlines, and otherwise are resolved to a contact or group chat
 * and its conversation, stored, notified and acknowledged with a delivery receipt. Receipts that
 * cannot be sent are saved in the database and resent later through resendAllMessagesReceipt. When
 * the processor is built from a raw string, mService is null, and each step that needs the
 * connection, the listeners or the handler is skipped or queued.
 */
package com.cynolin.service.messaging;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cynolin.NotifyDialogActivity;
import com.cynolin.R;
import com.cynolin.CynolinApplication;
import com.cynolin.conversationscreen.multimedia.MMDownAndUp;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Conversation;
import com.cynolin.database.entities.GroupChat;
import com.cynolin.database.entities.MessageReceiptPending;
import com.cynolin.database.entities.Network;
import com.cynolin.emojis_v2.Emoji;
import com.cynolin.service.XMPPService;
import com.cynolin.service.callback.ServiceListener;
import com.cynolin.service.utils.IdentifyUser;
import com.cynolin.service.utils.Phones;
import com.cynolin.service.utils.SmackStringUtils;
import com.cynolin.service.xmppmodules.XmppModules;
import com.cynolin.settings.SettingsManager;
import com.cynolin.smackx.manager.GroupChatManager;
import com.cynolin.smackx.stanza.extension.MemberExtension;
import com.cynolin.smackx.stanza.extension.MessageDeliveryReceiptsExtension;
import com.cynolin.smackx.stanza.extension.MessageMultimediaExtension;
import com.cynolin.smackx.stanza.extension.StickerExtension;
import com.cynolin.stats.ConnStatsHelper;
import com.cynolin.utils.AvatarSync;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.Gif;
import com.cynolin.utils.logs.Log;
import com.cynolin.utils.notification.NotificationManager;

import hugo.weaving.DebugLog;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.jivesoftware.smackx.nick.packet.Nick;
import org.jivesoftware.smackx.receipts.DeliveryReceipt;
import org.jivesoftware.smackx.receipts.UTDeliveryReceipt;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Implements Runnable so a whole message can be handled off the caller's thread; run only
 * delegates to startProcessing, which can also be called directly.
 */
public class MessageProcessor implements Runnable
{
    private final static String TAG = "MessageProcessor";  
    /**
     * Null when built with the Context and raw-string constructor, so every use below checks it
     * before touching the connection, the listeners or the main handler.
     */
    private XMPPService mService;
    /**
     * Set by the service constructor, or filled in startProcessing by parsing mMessageRaw.
     * processMessage receives this same object and rewrites its body and sender in place.
     */
    private org.jivesoftware.smack.packet.Message mMessage;
    /**
     * When non-empty, startProcessing parses it and replaces mMessage, so it takes priority over
     * any stanza already set.
     */
    private String mMessageRaw;
    private Context mContext;

    public MessageProcessor(XMPPService service, org.jivesoftware.smack.packet.Message message)
    {
        mService = service;
        // Keeps the application context rather than the service, so database, notification and
        // startActivity calls do not depend on the service object.
        mContext = service.getApplicationContext();
        mMessage = message;
    }
    
    public MessageProcessor(Context context, String message)
    {
        mContext = context;
        mMessageRaw = message;
    }
    
    @Override
    public void run()
    {
        startProcessing();
    }
    
    /**
     * Dispatches on body content. Text goes to processMessage. Everything else is an error, a chat
     * state, a receipt, or group chat housekeeping. It returns early if parsing failed or the
     * stanza has no ID.
     */
    public void startProcessing()
    {
        System.currentTimeMillis();
        
        // We ensure message was parsed
        if(!TextUtils.isEmpty(mMessageRaw))
        {
            // getMessageFromString returns null on any parse failure, which the null check below
            // then reports and stops on.
            mMessage = getMessageFromString();
        }
        
        // We ensure that message is not empty!
        if(mMessage == null)
        {
            Log.fatal(TAG, "[startProcessing] mMessage is null!", 
                    new Log.FatalException("[startProcessing] mMessage is null!"));
            return;
        }
        else
        {
            // We print message for debug purpose.
            Log.d(TAG, "[startProcessing] message -> "+mMessage.toXML());

            // We ensure that the message has a packet ID, otherwise it cannot be processed
            if (mMessage.getStanzaId() == null)
            {
                Log.fatal(TAG, "[startProcessing] mMessage is doesn't have packet ID!", 
                        new Log.FatalException("[startProcessing] mMessage is doesn't have packet ID!"));
                return;
            }
        }
        // Computed before branching because both the receipt statistics and processMessage need
        // the network of the sender JID.
        int networkType = MessageUtils.getNetworkByUserId(mMessage.getFrom());

        // A body of only whitespace counts as no body. For example, the single-space body that
        // sendMessageReceipts puts on outgoing receipts arrives here and is handled as a receipt,
        // not stored as text.
        if (TextUtils.isEmpty(mMessage.getBody()) || mMessage.getBody().trim().length() == 0)
        {
            // => Receive all actions from the others buddys.

            // In case of any error
            if (mMessage.getError() != null)
            {
                Log.e(TAG, "[startProcessing] Error in receipt or chatstates "+mMessage.getError());
            }
            else
            {
                // check if it is a chatstate
                ExtensionElement extension =
                    mMessage.getExtension("http://jabber.org/protocol/chatstates");
                if (extension != null)
                {
                    ChatState chatState = null;
                    try
                    {
                        // The element name, such as "composing", is mapped to the enum constant of
                        // the same name. An unknown name throws, is logged, and leaves chatState
                        // null, so no listener is called.
                        chatState = ChatState.valueOf(extension.getElementName());
                    }
                    catch (Exception e)
                    {
                        Log.e(TAG, "[startProcessing] Error getting chatstate "+e.getMessage());
                        e.printStackTrace();
                    }

                    if (chatState != null)
                        processChatState(mMessage, chatState);

                }
                else
                {
                    // check if it is a receipt
                    extension = mMessage.getExtension(DeliveryReceipt.NAMESPACE);
                    if (extension != null)
                    {
                        Log.d(TAG, "[startProcessing] message is receipt");
                        UTDeliveryReceipt uTReceipt = null;
                        try
                        {
                            // Same name-to-enum mapping as for chat states. An unrecognised
                            // element name leaves uTReceipt null and the receipt is ignored.
                            uTReceipt = UTDeliveryReceipt.valueOf(extension.getElementName());
                            Log.d(TAG, "[startProcessing] receipt : " +uTReceipt);
                        }
                        catch (Exception e)
                        {
                            Log.e(TAG, "[startProcessing] Error getting receipt "+e.getMessage());
                            e.printStackTrace();
                        }

                        if (uTReceipt != null)
                        {
                            String packetId = null;
                            // The ID of the acknowledged message is read differently for each
                            // extension class. Any other class leaves packetId null, and no status
                            // is updated.
                            if(extension instanceof MessageDeliveryReceiptsExtension){
                                MessageDeliveryReceiptsExtension messageDeliveryReceiptsExtension = (MessageDeliveryReceiptsExtension)extension;
                                packetId = messageDeliveryReceiptsExtension.getMessageId();
                            }else if(extension instanceof DeliveryReceipt){
                                DeliveryReceipt receipt = (DeliveryReceipt)extension;
                                packetId = receipt.getId();
                            }
                            Log.d(TAG, "[startProcessing] message id : " +packetId);
                            if (!TextUtils.isEmpty(packetId))
                            {
                                DataBase dataBase = DataBase.getInstance(mContext);
                                // Stores the receipt's integer value as the delivery status of the
                                // stored message whose packet ID matches.
                                dataBase.updateMessageDeliveryStatus(packetId, uTReceipt.getIntValue());
                                
                                // Only the "sent" receipt is recorded in connection statistics,
                                // labelled as an IM or SMS check depending on the sender's
                                // network.
                                if(uTReceipt==UTDeliveryReceipt.sent){
                                    ConnStatsHelper.getInstance(mContext).saveMessagingOrCallEvent(networkType == Network.CYNOLIN ? "IM check received" : "SMS check received", packetId, true);
                                }
                            }
                        }
                    }
                }
                // Process groupchat invites, subject changes and member actions
                if (mMessage.getType().equals(org.jivesoftware.smack.packet.Message.Type.normal) ||
                        mMessage.getType().equals(org.jivesoftware.smack.packet.Message.Type.groupchat) )
                {
                    // Check if message is an invite for a MUC
                    MUCUser mucUser = (MUCUser) mMessage.getExtension("x","http://jabber.org/protocol/muc#user");
                    if (mucUser != null && mucUser.getInvite() != null)
                    {
                        Log.d(TAG, "[startProcessing] processing message of invite");
                        
                        // Without a service a null connection is passed, so the refresh gets no
                        // live connection to work with.
                        GroupChatManager.getInstance(mContext).refreshGroupChat(
                                (mService!=null ? mService.mXMPPConnection : null), 
                                mMessage.getFrom(), 
                                mMessage.getSubject());
                        
                        DataBase dataBase = DataBase.getInstance(mContext);
                        // Looked up after the refresh so the invite notification uses the
                        // refreshed group chat entry.
                        GroupChat groupChat = dataBase.getGroupChat(mMessage.getFrom(), mMessage.getSubject());
                        
                        NotificationManager.generateGroupChatStatusNotification(mContext, groupChat, 0);
                    }
                    
                    // If the message have a subject, then it means that we should refresh the groupchat.
                    if (!TextUtils.isEmpty(mMessage.getSubject()))
                    {
                        // A subject alone also triggers a refresh. An invite that carries a
                        // subject is therefore refreshed by both blocks.
                        GroupChatManager.getInstance(mContext).refreshGroupChat(
                                (mService!=null ? mService.mXMPPConnection : null), 
                                mMessage.getFrom(), 
                                mMessage.getSubject());
                    }

                    // Check if the stanza includes a member action
                    MemberExtension memberExt = (MemberExtension) mMessage.getExtension("member", "com.cynolin.groupchat.invite");
                    if(memberExt!=null)
                    {
                    	// The room JID, the member JID and the action from the custom extension
                    	// are passed on unchanged.
                    	GroupChatManager.getInstance(mContext).processMemberAction(mMessage.getFrom(), memberExt.getJid(), memberExt.getAction() );
                    }
                }
            }
        }
        else
        {
            // ==> Message with text
        	processMessage(mMessage, networkType);
        }
    }
    
    /**
     * Parses mMessageRaw into a Smack Message. Any exception is printed and null is returned, so
     * the caller never sees a parse error.
     */
    private Message getMessageFromString()
    {
        Message message = null;

        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(mMessageRaw));
            
            // Advances the parser from the document start to the first start tag, which is where
            // parseMessage expects to begin reading.
            parser.next();
            // Make sure Smack and the providers are loaded before parsing
            SmackConfiguration.getVersion();
            // The casts to the custom extension classes later in this class depend on these
            // providers being registered before parsing.
            XmppModules.setProviders();
            message = PacketParserUtils.parseMessage(parser);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return message;
    }
    
    
    /**
     * Forwards a chat state to every registered service listener. It needs a service with a
     * connection to know the user's own JID, and does nothing without one.
     */
    @DebugLog
    private void processChatState(Message message, ChatState chatState)
    {
        String fromJid = CommonUtils.getWellFormedId(message.getFrom());
        String myJid = null;
        if(mService!=null && mService.mXMPPConnection!=null){
            myJid = CommonUtils.getWellFormedId(mService.mXMPPConnection.getUser());
        }
        Log.d(TAG, "[processChatState] stateChanged  state"+" "+chatState.ordinal()+" from"+" "+fromJid);
        // If the normalised sender equals the user's own ID, the state is dropped so the user's
        // own typing states are not reported back.
        if(fromJid!=null && myJid!=null && !fromJid.equals(myJid))
        {
            if(mService!=null && mService.listener!=null)
            {
                for (ServiceListener srvLis : mService.listener.values())
                {                    
                    // Listeners receive the ordinal of ChatState rather than the enum itself, so
                    // they depend on the enum's declaration order.
                    srvLis.stateChanged(fromJid, chatState.ordinal());
                }   
            }
        }
        
    }
    
    
    /**
     * Stores one text message. It rewrites the body and, for system senders, the sender. It then
     * resolves the sender's contact or group chat, conversation and network, inserts the message,
     * and triggers the notification, the receipt and any multimedia download. Error stanzas go to
     * processMessageError instead of being stored.
     */
    @DebugLog
    private void processMessage(Message message, int networkType)
    {
    	// In case of any headline configuration
        if(message.getType().equals(org.jivesoftware.smack.packet.Message.Type.headline))
        {
            processHeadline(message);
        }
        else
        {
            // check for Gifs
            ArrayList<String> matchesList = new ArrayList<String>();
            // Fills matchesList with the GIF matches found in the body. Here the list is only used
            // for its logged count.
            Gif.checkForGifReceiving(message.getBody(), matchesList);
            Log.d("GIF", matchesList.size()+" gifs found");

            String emojiIosBody = Emoji.replaceEmoticonsToEmoji(message.getBody());
            
            // The existing body is cleared before the emoji-converted text is set, so the message
            // carries the converted text in its place.
            message.removeBody((String)null);
            message.setBody(emojiIosBody);
            
            
            // This conditional is made to deal with messages sent from system received in a different way.
            if(message.getFrom().startsWith("system@"))
            {
                boolean processed = processSystemMessage(message);
                
                if(!processed)
                {
                    Log.fatal(TAG, "Message from system cannot be processed correctly because a format error", 
                            new Log.FatalException("Message from system cannot be processed correctly because a format error"));
                    return; // We stop processing message due to a format error.
                }
            }

            // Evaluated after the system-message rewrite, so it sees the rewritten sender.
            boolean isGroupChatMessage = isGroupChatMessage(message); // Check if this message was send from a GroupChat

            String userId = null;
            String participantName = null;
            String nickName = null;
    
            Network network = null;
            Contact contact = null;
            Conversation conversation = null;
            GroupChat groupChat = null;
            
            // Only a muted group chat turns notifications off for this message.
            boolean notify = true;
    
            DataBase dataBase = DataBase.getInstance(mContext);
    
            if (message.getError() == null)
            {
                // This happens when the message is a chat message
                if (isGroupChatMessage)
                {
                    // The participant is the resource of the groupchat JID
                    participantName = SmackStringUtils.parseResource(message.getFrom());
                    // Build the participant JID from the resource
                    userId = participantName + "@" + "ym.ms";
                    
                    // Uses mMessage, which is the same object as message here, because
                    // startProcessing passes mMessage in.
                    GroupChatManager.getInstance(mContext).refreshGroupChat(
                            (mService!=null ? mService.mXMPPConnection : null), 
                            mMessage.getFrom(), 
                            mMessage.getSubject());
                }
                else
                {
                    // userId is 'from' jid
                    // If network is SMS, then we should get the name part
                    if (networkType == Network.TELEPHONY)
                        userId = SmackStringUtils.parseName(message.getFrom());
                    else
                        userId = SmackStringUtils.parseBareAddress(message.getFrom());
                }
    
                // Everything is okey with using resource from
                // message, so we can move to normal chat
                if (!isGroupChatMessage || !TextUtils.isEmpty(participantName)) 
                {
                    // Get or create the contact of the sender
                	IdentifyUser identifyUser = IdentifyUser.getInstance();
                    Phones phones = identifyUser.getPhones(message);
                    contact = dataBase.getContactWithConversationOrCreate(userId, networkType, phones);
                    if(networkType == Network.CYNOLIN){
                        // Only the CYNOLIN network tries to match the sender to a known user by
                        // the phone numbers carried in the message.
                        identifyUser.identifyUserByPhones(mContext, phones, contact, contact.getNetwork(userId));
                    }
                    
                }
            }
            else
            {
                // Group chat errors create no contact. They are handled with the group chat alone,
                // or with no conversation at all if the group chat is unknown.
                if (!isGroupChatMessage)
                {
                    // Request the contact from the 'from' JID otherwise
                    userId = SmackStringUtils.parseBareAddress(message.getFrom());
                    contact = dataBase.getContactWithConversationOrCreate(userId, networkType, null);
                }
            }
    
            if (contact == null && !isGroupChatMessage)
            {
                Log.fatal(TAG, "We cannot retrieve contact so something unexpected was occurred, we cannot process this message", 
                        new Log.FatalException("We cannot retrieve contact so something unexpected was occurred, we cannot process this message"));
                return; // Cannot process this message
            }
    
            // An unknown group chat leaves conversation null. Error stanzas are still processed,
            // but a text message is aborted by the check below.
            if (isGroupChatMessage)
            {
                groupChat = dataBase.getGroupChat(message.getFrom(), message.getSubject());                
                if (groupChat != null)
                {
                    conversation = dataBase.getConversation(groupChat, true);
                    if(groupChat.isMuted())
                    {
                        notify = false;
                    }
                }
            }
            else
            {
                conversation = dataBase.getConversation(contact, true);
                // Avatar sync is started only for one-to-one senders.
                AvatarSync.getInstance().syncAvatarContact(contact, false);
            }
    
            
            // Errors are handled before the conversation check, so a delivery failure is recorded
            // even when no conversation could be found.
            if (message.getError() != null)
            {
                processMessageError(groupChat, conversation, message, networkType);
            }
            else
            {
                // Here we start the processing of the message
                if (conversation == null)
                {
                    Log.fatal(TAG, "[processMessage] Cannot create conversation, so abort message processing.", 
                            new Log.FatalException("[processMessage] Cannot create conversation, so abort message processing."));
                    return;
                }
                
                // Retrieve nickname from chat message
                Nick nickExt = null;
                try
                {
                    nickExt = (Nick) message.getExtension("http://jabber.org/protocol/nick");
                }
                catch(ClassCastException e)
                {
                    Log.e(TAG, "[processMessage] Cannot get nickname from extension");
                    e.printStackTrace();
                }
                
                if(nickExt!=null){
                    nickName = nickExt.getName();
                }
    
                if (!isGroupChatMessage)
                {
                    // update contact name if nick is received
                	network = conversation.getContact().getNetwork(userId);
                	if (!TextUtils.isEmpty(nickName))
                    {
                        // We ensure that native agenda have priority
                        if (conversation.getContact().isSavedInNativeAgenda()
                                || (conversation.getContact().getName().compareTo(nickName) == 0))
                        {
                            // We do nothing
                        }
                        else
                        {
                            conversation.getContact().setName(nickName);
                            conversation.getContact().update();
                        }
                    }
                }
                else
                {
                    // contact is non-null here only when the participant resource was present and
                    // its contact was fetched or created above.
                    if (contact != null)
                    {
                        network = contact.getNetwork(userId);
                    }
                    else
                    {
                        network = dataBase.getNetworkOrCreate(userId, networkType);
                    }
                }
                
                // A network whose name is still null keeps it null. Only an existing, different
                // name is replaced by the nickname.
                if (!TextUtils.isEmpty(nickName) && network.getName() != null)
                {
                    if (network.getName().compareTo(nickName) != 0)
                    {
                        network.setName(nickName);
                        network.update();
                    }
                }
                
                // We create a database Message from the XMPP message
                com.cynolin.database.entities.Message m = createChatMessage(conversation, network, message);
    
                // Process chat message
                boolean result = processChatMessage(m);
                
                if (result)
                {
                    if(notify)
                    {
                        NotificationManager.generateNotification(mContext, network, m, groupChat);
                    }
                    
                    // Receipts go only to CYNOLIN senders and never to groupchat-type stanzas. The
                    // status sent is the one stored, which may already be read.
                    if (networkType == Network.CYNOLIN && message.getType() != org.jivesoftware.smack.packet.Message.Type.groupchat)
                        sendMessageReceipts(m);
                    
                }
    
                // We start the service for downloading multimedia message
                if(result && m!=null)
                {
                    if(m.isMultimedia())
                    {
                        Intent i = new Intent(mContext, MMDownAndUp.class);
                        i.putExtra("com.cynolin.conversationscreen.multimedia.MMDownAndUP.TYPE", MMDownAndUp.DOWNLOAD);
                        i.putExtra("com.cynolin.conversationscreen.multimedia.MMDownAndUP.PACKET_ID", m.getPacketId());
                        mContext.startService(i);
                    }
                }
            }
        } // end if  headline
    }
    
    private boolean isGroupChatMessage(Message message)
    {
        String conferenceDomain = SmackStringUtils.parseServer(message.getFrom());
        return message.getType() == org.jivesoftware.smack.packet.Message.Type.groupchat
                || (conferenceDomain.compareTo("conference.ym.ms")==0);
    }
    
    /**
     * Inserts the message and returns whether the insert succeeded. Before inserting, with a
     * service present, it marks the message read if its conversation is the one currently open and
     * read receipts are enabled. After a successful CYNOLIN insert it asks the resender to retry
     * old messages for that network.
     */
    @DebugLog
    private boolean processChatMessage(com.cynolin.database.entities.Message m)
    {
        boolean result = false;
        if (m != null)
        {
            Conversation conversation;
            
			if (mService != null) {
				conversation = m.getConversation();
				// The open conversation is identified by the group chat ID when there is a group
				// chat, and otherwise by the contact ID.
				long acConver = conversation.getGroupChat() != null ? conversation.getGroupChatId() : conversation.getContactId();
				
				boolean activeConver = acConver == CynolinApplication.getInstance().activeConversation;

				// The status is set before the insert, so the stored row, and the receipt later
				// built from it, already say read.
				if (activeConver && SettingsManager.getReadReceipt(mContext)) {
					// we put the status as read
					m.setDeliveryStatus(com.cynolin.database.entities.Message.STATE_READ);
				}
			}

            DataBase dataBase = DataBase.getInstance(mContext);
            result = dataBase.insert(m);
            Log.d(TAG, "[processChatMessage] Insert message into DB, result ->"+
                    result+" message->"+m.getId());
        }
        
        if(result)
        {
            // Posted to the main handler rather than run here, so resending happens on the
            // service's main thread after this insert.
            if (mService != null && m.getNetwork().getType() == Network.CYNOLIN)
            {
                // check if you can resend old messages, if you has received a new message
                mService.mMainHandler
                        .post(new MessagesResenderRunnable(mContext, mService,
                                m.getNetwork().getNetworkId()));
            }
        }
        return result;
    }
    
    /**
     * Builds an incoming message entity from the stanza, or returns null when network is null. The
     * timestamp is the delay stamp when present, otherwise the current time. The media fields come
     * from the multimedia extension, or the sticker tag when there is no multimedia extension.
     */
    @DebugLog
    private com.cynolin.database.entities.Message createChatMessage(Conversation conversation,
            Network network, Message xmppMessage)
    {
        if(network==null){
            Log.fatal(TAG, "[createChatMessage] Cannot retrieve network from this message!",
                    new Log.FatalException("[createChatMessage] Cannot retrieve network from this message!"));
            return null;
        }
        com.cynolin.database.entities.Message m = null;
        // -1 marks "no delay stamp". For example, a message delivered from offline storage keeps
        // its original send time rather than the time it arrived.
        long date_offline = -1;
        DelayInformation delayOffline = null;
        
        try
        {
            delayOffline = (DelayInformation) xmppMessage.getExtension("urn:xmpp:delay");
        }
        catch(Exception e)
        {
            Log.d(TAG, "[createChatMessage] Exception parsing delay packet");
            e.printStackTrace();
        }
        
        
        if (delayOffline != null)
        {
            Log.d(TAG, "[createChatMessage] Message offline urn:xmpp:delay " + delayOffline);
            Date dateOffline = delayOffline.getStamp();
            date_offline = dateOffline.getTime();
        }

        if ( date_offline == -1)
            date_offline = System.currentTimeMillis();

        // Stays -1 when the message has neither a multimedia nor a sticker extension.
        int type = -1;
        String uri = null, thumbnailUri = null, mime_type = null, stickerUri = null;
        float size = 0;

        MessageMultimediaExtension multimediaExtension = (MessageMultimediaExtension) xmppMessage.getExtension("com.cynolin.multimedia");
        if (multimediaExtension != null)
        {

            String sizeStr = multimediaExtension.getSize();

            type = multimediaExtension.getTypeRichMedia();
            thumbnailUri = multimediaExtension.getThumbnail();
            uri = multimediaExtension.getUrl();
            mime_type = multimediaExtension.getMimeType();

            // An empty size or the literal text "null" in any case leaves size at 0. Otherwise
            // "2048.5" gives 2048.5.
            if (!TextUtils.isEmpty(sizeStr) && !sizeStr.toLowerCase(Locale.US).equals("null"))
                size = Float.valueOf(sizeStr);
        }
        else
        {
            StickerExtension stickerExtension = (StickerExtension) xmppMessage.getExtension("sticker", "urn:upptalk:sticker");
            if (stickerExtension != null)
            {
                // sticker message
                stickerUri = stickerExtension.getStickerTag();

                Log.d(TAG, "Found sticker tag: " +stickerUri);

                type = com.cynolin.database.entities.Message.TYPE_STICKER;
            }
        }
        
        Log.d(TAG, "[createChatMessage] type "+type+" size "+size+" url"+uri+
                " thumbnail "+thumbnailUri+" mimeType "+mime_type);
        
        // Created as incoming with received status, and keyed by the stanza ID. Later receipts and
        // error stanzas find the message by that ID.
        m = new com.cynolin.database.entities.Message(null , -1L, null, xmppMessage.getStanzaId(),
                type, xmppMessage.getBody(), true, com.cynolin.database.entities.Message.STATE_RECEIVED, date_offline, null, uri,
                thumbnailUri, null, null, mime_type, Float.valueOf(size), stickerUri, 0, 0L, 0L, "", "", "", "");
        
        // Link the message to its conversation and network
        m.setConversation(conversation);
        m.setNetwork(network);
        
        return m;
    }

    /**
     * Sends a receipt with extra type 0. For UppTalk networks the overload below replaces that
     * value.
     */
    public void sendMessageReceipts(com.cynolin.database.entities.Message m)
    {
        sendMessageReceipts(m, 0);
    }
    /**
     * Sends a delivery receipt for a stored message over the live connection. If the service is
     * missing or not authenticated, or the send throws, the message is saved to the pending
     * receipt table for resendAllMessagesReceipt.
     */
    public void sendMessageReceipts(com.cynolin.database.entities.Message m, int extraType)
    {
        if (m == null) // Avoid null pointers
        {
            Log.e(TAG, "[sendMessageReceipts] Cannot send receipt, message is null!");
        }
        else
        {
            if(mService!=null && mService.isAuthenticated(false))
            {
                // The receipt target depends on the network
                final Network network = m.getNetwork();
    
                final org.jivesoftware.smack.packet.Message msgr =
                    new org.jivesoftware.smack.packet.Message();
                // A single space makes the receipt carry a body. Receivers that trim, as
                // startProcessing does, still treat it as bodiless.
                msgr.setBody(" ");
                String toJid = null;
                // For XMPP network
                if (network.isUppTalk())
                {
                    // The extraType argument is ignored here. It is replaced by the ordinal
                    // matching the message's stored delivery status, so a message marked read is
                    // acknowledged as read.
                    extraType = UTDeliveryReceipt.getOrdinalFromValue(m.getDeliveryStatus());
                    
                    toJid = m.getNetwork().getNetworkId();
                }
                else // For SMS netwok
                {
                    toJid = m.getNetwork().getNetworkId()+"@sms.ym.ms";
                }
                
                msgr.setTo(toJid);
    
                msgr.addExtension(new MessageDeliveryReceiptsExtension(extraType, m.getPacketId()));
    
                try
                {
                    Log.d(TAG, "[sendMessageReceipts] Sending receipt of message received "+
                            m.getPacketId()+" with status "+extraType);
                    mService.mXMPPConnection.sendPacket(msgr);
                }
                catch (Exception e)
                {
                    Log.e(TAG, "[sendMessageReceipts] Cannot send receipt of message "+
                    m.getPacketId() + ", error : "+e.getLocalizedMessage());
                    
                    // A failed send is kept for a later retry rather than lost.
                    addToReceiptQueue(m);
                }
            }
            else
            {
                Log.e(TAG, "[sendMessageReceipts] Adding receipt to receipt queue");
                
                addToReceiptQueue(m);
            }
        }
    }
    
    private void addToReceiptQueue(com.cynolin.database.entities.Message m)
    {
        DataBase db = DataBase.getInstance(mContext);
        db.insertMessageReceiptPending(m);
    }
    
    /**
     * Retries each pending receipt, then deletes the whole list read at the start. Receipts that
     * fail again are re-added to the table by sendMessageReceipts during the loop.
     */
    public void resendAllMessagesReceipt()
    {
        DataBase db = DataBase.getInstance(mContext);
        
        List<MessageReceiptPending> mlist = db.getAllMessageReceiptPending();
        for(MessageReceiptPending mr:mlist)
        {
            sendMessageReceipts(mr.getMessage());
        }
        // Skips the delete when nothing was pending.
        if(mlist.size()>0){
            db.removeAllMessageReceiptPending(mlist);
        }
    }
    
    /**
     * Marks the message named by the error stanza's ID as a send failure. Telephony stops there.
     * On CYNOLIN, a forbidden error in a known group chat adds a "cannot talk" status message. On
     * other networks with a service present, service_unavailable triggers a resync of every
     * network linked to the sender.
     */
    private void processMessageError(GroupChat groupChat, Conversation conversation, Message message, int networkType)
    {
        Log.w(TAG, "[processMessageError] Received error in message ->"+message);

        DataBase db = DataBase.getInstance(mContext);
        db.updateMessageDeliveryStatus(message.getStanzaId(), com.cynolin.database.entities.Message.STATE_SEND_ERROR);
        
        if (networkType != Network.TELEPHONY)
        {
            // The condition is compared by name, ignoring case, against the XMPPError condition
            // constants.
            String errorCode = message.getError().getCondition().toString();
            if(networkType==Network.CYNOLIN)
            {
                if(groupChat!=null)
                {
                    if (!TextUtils.isEmpty(errorCode) &&
                            errorCode.equalsIgnoreCase(XMPPError.Condition.forbidden.toString()))
                    {
                        db.createGroupchatStatusMessage(groupChat, conversation,
                                GroupChatManager.ACTION.cannot_talk, false);
                    }
                }
            }
            else
            {
                if(mService!=null){
                    if (!TextUtils.isEmpty(errorCode) && 
                            errorCode.equalsIgnoreCase(XMPPError.Condition.service_unavailable.toString()))
                    {
                        Log.w(TAG, "[processMessageError] This user have deleted his account, so we're trying to resync this contact");
                        // Networks are looked up by the sender's bare address, so all networks
                        // linked to that address are resynced.
                        List<Network> listNetworks = db.getNetworksLinked(SmackStringUtils.parseBareAddress(message.getFrom()));
                        if (listNetworks != null)
                        {
                            for (Network net : listNetworks)
                            {
                                mService.sendSyncIQ(net);
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Rewrites a system message in place. The sender becomes a synthetic JID built from its
     * resource and server, and the JSON body is unpacked into body text, a Nick extension and a
     * contact avatar. It returns true only if there was a resource and a non-empty body.
     */
    @DebugLog
    private boolean processSystemMessage(Message message)
    {
        Log.d(TAG, "[processSystemMessage] System message was receiver processing it..");
        
        String smsJidSystem = message.getFrom();
        String phoneNumber = SmackStringUtils.parseResource(smsJidSystem);
        
        boolean parsed = false;
        String fakeJid = null;
        if (!TextUtils.isEmpty(phoneNumber))
        {
            // SYSTEM JID ARE SPECIAL
            fakeJid = phoneNumber + "@" + SmackStringUtils.parseServer(smsJidSystem);
        }
        
        if(fakeJid==null)
        {
            return parsed;
        }

        String bodyMessage = message.getBody();
        
        String body = null, nickname = null, avatarImageUrl = null;
        if (!TextUtils.isEmpty(bodyMessage))
        {
            try
            {
                JSONObject bodyJSON = new JSONObject(bodyMessage);
                // The fields are read in order, and the first missing key throws and stops the
                // rest. A missing channel_name keeps the body but leaves the nickname and avatar
                // null.
                body = bodyJSON.getString("body");
                nickname = bodyJSON.getString("channel_name");
                // Removes every backslash from the photo URI before it is stored as the avatar.
                avatarImageUrl = bodyJSON.getString("photo_uri").replace("\\", "");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            
            if (body == null)
            {
                // A body that is not JSON, or lacks "body", is kept as it arrived.
                body = bodyMessage; 
            }
            
            Log.d(TAG, "[processSystemMessage] FakeJid:\""+fakeJid+"\" | Body:\""+body
                    +"\" | Nick:\""+nickname+"\" | Avatar:\""+avatarImageUrl+"\"");
            
            // Later steps in processMessage treat this synthetic JID as the sender, and read the
            // added Nick extension as the contact's nickname.
            message.setFrom(fakeJid);
            if(!TextUtils.isEmpty(nickname))
            {
                message.addExtension(new Nick(nickname));
            }
            
            message.removeBody((String)null);
            message.setBody(body);

            
            if(!TextUtils.isEmpty(avatarImageUrl))
            {
                Contact contact = DataBase.getInstance(mContext).
                        getContactWithConversationOrCreate(fakeJid, Network.SYSTEM, null);
                contact.setAvatar(avatarImageUrl);
                contact.update();
            }
            
            parsed = true;
        }
        
        return parsed;
    }
    
    /**
     * Shows a headline body in a dialog activity instead of storing it.
     */
    public void processHeadline(Message message)
    {
        // Intent to start a new dialog to warn user of new messages
        Intent intent = new Intent(mContext, NotifyDialogActivity.class);
        intent.putExtra("dialog_msg",
                message.getBody());
        intent.putExtra("dialog_type",
                6);
        intent.putExtra("dialog_title",
                mContext.getString(R.string.s016_cynolin_service_new_messages_headline_title));
        // NEW_TASK is required because mContext is not an Activity when it comes from the
        // service's application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        mContext.startActivity(intent);
    }
}
