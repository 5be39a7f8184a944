package com.cynolin.service;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import com.cynolin.CynolinApplication;
import com.cynolin.database.ContactDatabase;
import com.cynolin.datatypes.AuthToken;
import com.cynolin.datatypes.ChatMessageListItem;
import com.cynolin.datatypes.ContactEntryItem;
import com.cynolin.datatypes.UserProfile;
import com.cynolin.format.MessageFormatter;
import com.cynolin.loader.ChatMessageLoader;
import com.cynolin.muc.ChatRoomHelper;
import com.cynolin.service.support.ServiceSupport;
import com.cynolin.startup.AppUtils;
import com.cynolin.utils.Logger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smackx.ChatStateListener;
import org.jivesoftware.smackx.packet.DelayInfo;

public class CynolinService extends Service implements
		ServiceListener, ChatManagerListener, MessageListener, RosterListener,
		ChatStateListener
{

	public static String currentUser = null;

	public static EventHub connectionLock = new EventHub( 1 );
	
	public static boolean connecting2 = false;
	
	public static boolean disconnecting = false;

	public static WeakHashMap< String, AsyncTask< Object, Integer, String > > runningTasks = null;
	
	public static HashMap< String, HashMap< String, String > > achievementsList = new HashMap< String, HashMap< String, String > >();

	public static int pendingNotificationCount = 0;

	private AtomicBoolean connecting = new AtomicBoolean(false);

	public Handler mainHandler = null;
	public Handler handler = null;

	public int connectionState = -1;
	
	private UserProfile phoneProfile;

	private AuthToken credentials;

	public XMPPConnection connection;

	private HandlerThread handlerThread;

	private HandlerThread backgroundThread;

	private ServiceSupport serviceSupport;


	public HashMap< String, AchievementListener > listeners = new HashMap<String, AchievementListener >();
	
	
	public static long lastMessageId = -1;
	
	public static HashMap<Long,Integer> contactIds = null;


	/**
	 * Handles one incoming one-to-one message. Messages with a body are acknowledged and stored,
	 * or turned into error statuses. Bodiless messages are read as delivery receipts or chat
	 * states.
	 */
	class MessageTask implements Runnable
	{
		private long timestamp;
		private Chat chat;
		private Message message;

		MessageTask(long timestamp, Chat chat, Message message)
		{
			this.timestamp = timestamp;
			this.chat = chat;
			this.message = message;
		}

		@Override
		public void run()
		{
			Logger.debug("CynolinService", "CynolinService.processMessage(Chat chat, Message m)"  + message.toXML());
			
			ContactDatabase contactProvider = new ContactDatabase(CynolinService.this);
			
			boolean error = false;

			XMPPError xmppError = message.getError();

			if( xmppError != null )
				error = true;

			// A body that is empty or only whitespace counts as no body, so the message goes to
			// the receipt branch below.
			if ((message != null) && (message.getBody()!= null)&& (message.getBody().trim().length()> 0))
			{
				String id=AppUtils.getBareJid(message.getFrom());
				// Bare JIDs starting with "system@" go only to digestSystemMessage2. They skip
				// nickname updates, receipts and storage.
				if (id.startsWith("system@"))
				{
					digestSystemMessage2(message);
				}
				else
				{
					int networkType=getNetworkByUserId(message.getFrom());
					Logger.debug("CynolinService", "CynolinService processMessage networkType"+ networkType + " id"+id);
					
					if (networkType==1)
					{
						// The profile is taken from the application on first use. A message on
						// network type 1 sets the activated flag and saves it only when it was not
						// already set.
						if( phoneProfile == null )
							phoneProfile = CynolinApplication.getInstance().userProfile;
						
						if( phoneProfile != null && !phoneProfile.isPhoneActivated() )
						{
							phoneProfile.setPhoneActivated( true );							
							phoneProfile.save( getApplicationContext() );
						}
					}
					
					long uuid=getUuid(id,networkType);
					Logger.debug("CynolinService", "CynolinService processMessage uuid "+uuid + "networkType"+ networkType + "id"+id);
					String nickname = null;
					TokenExtension nicknameExt = (TokenExtension) message.getExtension("http://jabber.org/protocol/nick");
					if (nicknameExt != null) {
						nickname = nicknameExt.getValue();
					}
	
					ChatRoomHelper chatHelper = new ChatRoomHelper();
					chatHelper.updateNickname(CynolinService.this, uuid, nickname);

					// network type 3 skips the delayed delivery lookup
					if (networkType!=3)
					{
						DelayInfo delayPacket = (DelayInfo) message.getExtension("urn:xmpp:delay");
						Logger.debug("Cynolin", "Message offline FEATURE_DELAY delayPacket "+delayPacket);
						if (delayPacket != null)
						{
							// Offline-delivered messages keep the stamp from the delay extension,
							// so the stored time is the send time and not the arrival time.
							// Location names below are built from this value, so this must run
							// before them.
							timestamp=delayPacket.getStamp().getTime();
							try{
								Logger.debug("Cynolin", "Message offline FEATURE_DELAY "+ String.valueOf(timestamp));
							}
							catch(Exception ex)
							{
								ex.printStackTrace();
								Logger.debug("Cynolin", "Catch Message offline FEATURE_DELAY "+ String.valueOf(timestamp));
							}
						}
					}
	
					// receipt notification
					if (!error)
					{
						// Participants containing "@sms." are acknowledged with status 3 mapped
						// through mapChatState and the original packet id. Any other participant,
						// except on network type 3, gets the status stored in the database for
						// that packet id.
						int indexof=chat.getParticipant().indexOf("@sms.");
					
						if(indexof != -1)
						{
							if (message.getPacketID()!=null)
							{
								Message msg = new Message();
								String to=message.getFrom();
							    msg.setBody(" ");
								msg.setTo( normalizeJid(to) );
						
								int status=3;
								int extension = mapChatState(status);
								
								msg.addExtension(new EventHub(extension,message.getPacketID()));
	
								Logger.debug("CynolinService", "Message to "+to+ "status "+status+ " extension "+extension);
								
								// When the connection is down the acknowledgment is not queued.
								// connect() is called instead and this receipt is not sent.
								try{
									if(isXmppConnected())
										connection.sendPacket(msg);
									else
										connect();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						else if (indexof==-1 && networkType != 3)
						{
							Message msg = new Message();
							String to=message.getFrom();
							
							msg.setTo( to );
							// The status comes from the local database for the incoming packet id.
							// After a successful send, the conversation with the sender is
							// reloaded on the main handler.
							int status = contactProvider.getMessageStatus(message.getPacketID());
							
							int extension = mapChatState(status);
							Logger.debug("Cynolin", "extension "+extension  + " message status "+status );
							msg.addExtension(new EventHub(extension,message.getPacketID()));
							try{
								if(isXmppConnected())
								{
									connection.sendPacket(msg);
									mainHandler.post( new ChatMessageLoader( getApplicationContext(), CynolinService.this, message.getFrom(), null ) );
				
								}
								else
									connect();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
							
					}
	
					if(!error)
					{
						MultimediaExtension mediaPacket = (MultimediaExtension) message.getExtension("com.cynolin.multimedia");
						Logger.debug("Cynolin", "processMessage multimediaExtension "+mediaPacket);
						ChatMessageListItem msg = null;
						if (mediaPacket != null)
						{
							int typeRichMedia = mediaPacket.getRichMediaType();
							String mimeType = mediaPacket.getMimeType();
							String size = mediaPacket.getSize();
							String nameReceived = mediaPacket.getName();
							// For rich media type 5 the received name is replaced by "Loc" plus
							// the timestamp, so a timestamp of 12345 gives "Loc12345".
							if (typeRichMedia == 5)
								nameReceived = "Loc" + timestamp;
							
							String url = mediaPacket.getUrl();
							String name = AppUtils.buildFileName(nameReceived, typeRichMedia, url);
							String thumbnail=mediaPacket.getThumbnail();
							
							Logger.debug("Cynolin", "processMessage typeRichMedia "+typeRichMedia+" size "+size+" nameReceived "+nameReceived+" name "+name+" url"+url+" thumbnail "+thumbnail+" mimeType "+mimeType);

							if (typeRichMedia == 5)
							{
								LocationExtension mediaPacketLoc = (LocationExtension) message.getExtension("http://jabber.org/protocol/geoloc");
								Logger.debug("Cynolin", "processMessage locationExtension "+ mediaPacketLoc);
								if (mediaPacketLoc != null) {
									mediaPacketLoc.getLatitude();
									mediaPacketLoc.getLongitude();
								}
								// Type 5 uses the constructor without a size. Every other rich
								// media type passes the size string.
								msg = new ChatMessageListItem(message, networkType,3,true , uuid, timestamp, typeRichMedia, url,thumbnail, name, mimeType);
							}
							else
								msg = new ChatMessageListItem(message, networkType,3,true , uuid, timestamp, typeRichMedia, url,thumbnail, name, size, mimeType);
						}
						else
							msg = new ChatMessageListItem(message, networkType,3,true , uuid, timestamp);
						
						dispatchMessage(msg);

					}
					else if (chat.getParticipant().indexOf("@sms.") != -1)
					{
						String id2 = message.getPacketID();
						int messageErrorCode = xmppError.getCode();
						Logger.debug("CynolinService", "CynolinService.processMessage code "+messageErrorCode+" muid "+id2);
						// On SMS participants, error 503 makes the stored message with that packet
						// id be resent over HTTP.
						if (messageErrorCode == 503)
						{
							ContactDatabase contactProvider2 = new ContactDatabase(getApplicationContext());
							ChatMessageListItem msg2 = contactProvider2.getMessage(id2);
							Logger.debug("CynolinService", "CynolinService.processMessage sendVia http status "+msg2.getDeliveryStatus()+ " message "+msg2.getBody());
			
							// resend over HTTP unless the message already got through
							if (msg2.getDeliveryStatus() != 1 && msg2.getDeliveryStatus() != 3 && msg2.getDeliveryStatus() != 4)
							{
								sendSmsViaHttp(msg2);
							}
						}
						else
						{
							// Any other error code on an SMS participant marks the message with
							// delivery status 9.
							ChatMessageListItem msg2 = new ChatMessageListItem(message,  networkType, 9,true , uuid, timestamp);
							digestStatusMessage( msg2.getMessageId(), 9, true );
						}
					}
					else
					{
						Logger.debug("CynolinService", "CynolinService.processMessage code "+ xmppError.getCode());
						if (xmppError.getCode() == 403)
						{
							// not allowed to send: store an info message in the group chat
							long time=System.currentTimeMillis();
							String from=message.getFrom()+"/"+time;
							long uuidGroupChat=ChatRoomHelper.getConversationId(CynolinService.this,ChatRoomHelper.getRoomJid( message.getFrom()), null);
							String status = getString(com.cynolin.R.string.s029_group_chat_info_removed_cant_send);
							chatHelper.insertInfoMessage(CynolinService.this, from,"", 1,uuidGroupChat,"",message.getFrom(), status,time,3,17);
							// From here on the item built below carries 17 in the network-type
							// slot instead of the sender's network type.
							networkType = 17;
						}
						ChatMessageListItem msg2 = new ChatMessageListItem(message,  networkType, 9,true , uuid, timestamp);
						digestStatusMessage( msg2.getMessageId(), 9, true );
					}
				}
			}
			else
			{
				// received message without body, probably a confirmation
				// receipt
				Logger.debug("CynolinService", "CynolinService processMessage confirmation received");

				if (!error)
				{
					EventHub extension = null;
					try
					{
						// A ClassCastException is swallowed so that a receipts extension parsed
						// into another class counts as absent and falls through to the chat-state
						// check.
						extension = (EventHub) message.getExtension( "urn:xmpp:receipts" );
					}
					catch (ClassCastException cce)
					{

					}

					if (extension != null)
					{
						String id = extension.getMessageId();
						
						int status = extension.getStatus();

						// Receipt status becomes stored delivery status as 0→3, 2→1, 3→4 and 4→9;
						// any other value leaves the message unchanged.
						switch (status)
						{

							case 0:
								digestStatusMessage( id, 3, true );
								break;

							case 2:
								digestStatusMessage( id, 1, true );

								break;

							case 3:
								digestStatusMessage( id, 4, true );
								break;

							case 4:
								digestStatusMessage( id, 9, true );
								break;

							default:
								break;
						}

					}
					else
					{
						if (error)
							digestStatusMessage( message.getPacketID(), 9, true );
						else
						{
							// A bodiless message without a receipt is checked for a chat-state
							// extension. Its element name goes to handleChatState.
							PacketExtension pe = message.getExtension("http://jabber.org/protocol/chatstates");
							if( pe != null )
								handleChatState( chat, pe.getElementName() );
						}
					}
				}
			}
		}
	}
	
			
	/**
	 * Gives in-process clients direct access to this service instance.
	 */
	public class LocalBinder extends Binder
	{
		public CynolinService getService()
		{
			return CynolinService.this;
		}
	}
	

	/**
	 * Renews credentials off the main thread. finishConnect then runs on the main thread with a
	 * null result.
	 */
	private class BackgroundTask extends AsyncTask< Void, Integer, Void >
	{
		@Override
		protected void onPreExecute()
		{

		}

		@Override
		protected Void doInBackground(Void... arg0)
		{
			renewCredentials();

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			finishConnect(result);
		}

		protected void finishConnect(Void result)
		{

		}
	}
	
	/**
	 * Handles one incoming group-chat message. The sender is resolved from the occupant address
	 * and the message is stored under the room's conversation id.
	 */
	class GroupChatMessageTask implements Runnable
	{
		private long timestamp;
		private Message message;
		
		GroupChatMessageTask( long timestamp, Message message )
		{
			this.timestamp = timestamp;
			this.message = message;
		}
	
		@Override
		public void run()
		{
			
			Logger.debug("CynolinService", "CynolinService.processMessageGroupChat(Message m)" +message.toXML());
			String from=message.getFrom();
	
			ChatRoomHelper chatHelperGroupChat = new ChatRoomHelper();
			XMPPError xmppError = message.getError();
			boolean error;
			if( xmppError != null )
				error = true;
			else
				error = false;
	
			if ((message != null) && (message.getBody() != null) && (message.getBody().trim().length() > 0))
			{
				String nameFromUser = ChatRoomHelper.getNameFromJid(message.getFrom());
				String jid = ChatRoomHelper.getUserJid(message.getFrom(), CynolinService.this.credentials);
				Logger.debug("CynolinService", "CynolinService.processMessageGroupChat(Message m) nameFromUser" +nameFromUser+ " jidFromUser "+jid);
				if ( (nameFromUser == null || (nameFromUser != null && nameFromUser.trim().length() == 0)))
				{
					// messages without a sender name are ignored
				}
				else
				{
					String nickName = null;
					
					int messageStatus = 16;
					
					TokenExtension nicknameExt = (TokenExtension) message.getExtension("http://jabber.org/protocol/nick");
					if (nicknameExt != null) {
						nickName = nicknameExt.getValue();
					}
	
					// Credentials are filled from the application when still unset.
					if( CynolinService.this.credentials == null )
						CynolinService.this.credentials = CynolinApplication.getInstance().authToken;
					
					long conversationId = ChatRoomHelper.getConversationId(CynolinService.this, ChatRoomHelper.getRoomJid(from), null);
	
					long uuidFromUser = ChatRoomHelper.getParticipantUuid(CynolinService.this, jid, conversationId);
					// A participant uuid of -1 means the sender is not yet known in this
					// conversation. A uuid is then created with network type 2.
					if(uuidFromUser==-1)
					{
						uuidFromUser=getOrCreateUuid(jid, 2, true);
					}
					
					chatHelperGroupChat.updateNickname(CynolinService.this, uuidFromUser, nickName);
					
	
					System.currentTimeMillis();
	
					TitleExtension titleExt = (TitleExtension) message.getExtension("com.cynolin.muc/title");
					String subject=null;
					if (titleExt != null)
						subject = titleExt.getTitle();									
					
					if( subject != null )
					{
						String groupChatJid = ChatRoomHelper.getRoomJid(from);
						ChatRoomHelper.updateSubject(CynolinService.this, subject, groupChatJid, conversationId);
					}
					
					// The sender's JID replaces the room address in From so the stored message
					// points at the participant; the local from, taken at the start, still holds
					// the room address for the room lookups below.
					message.setFrom(jid);
	
					DelayInfo timestampInfo = (DelayInfo) message.getExtension( "urn:xmpp:delay" );
					if( timestampInfo != null )
					{
						timestamp = timestampInfo.getStamp().getTime();
					}
					ChatMessageListItem msg = null;
	
					if (!error)
					{
						MultimediaExtension mediaPacket = (MultimediaExtension) message.getExtension("com.cynolin.multimedia");
	
						if (mediaPacket != null)
						{
							int typeRichMedia = mediaPacket.getRichMediaType();
							String mimeType = mediaPacket.getMimeType();
							String size = mediaPacket.getSize();
							String nameReceived = mediaPacket.getName();
							if (typeRichMedia == 5)
								nameReceived = "Loc" + timestamp;
							
							String url = mediaPacket.getUrl();
							String name = AppUtils.buildFileName(nameReceived, typeRichMedia, url);
							String thumbnail=mediaPacket.getThumbnail();
							
							if (typeRichMedia == 5)
							{
								LocationExtension mediaPacketLoc = (LocationExtension) message.getExtension("http://jabber.org/protocol/geoloc");
								msg = new ChatMessageListItem(message, messageStatus, 3 ,true, conversationId,timestamp,typeRichMedia,url,thumbnail,name,mimeType);
							}
							else
								msg = new ChatMessageListItem(message, messageStatus, 3 ,true, conversationId,timestamp,typeRichMedia,url,thumbnail,name,size,mimeType);
						}
						else
							msg = new ChatMessageListItem(message, messageStatus, 3 ,true, conversationId,timestamp);
						
						// Group messages are stored without sending a receipt back. The room's
						// conversation is then reloaded on the main handler.
						dispatchMessageWithoutReceipt( msg );
						
						String groupChatJid = ChatRoomHelper.getRoomJid(from);
						mainHandler.post( new ChatMessageLoader( getApplicationContext(), CynolinService.this, groupChatJid, null ) );
						
					}
					else
					{
						Logger.debug("CynolinService", "CynolinService.processMessagegroupchat code "+ xmppError.getCode());
						if (xmppError.getCode() == 403)
						{
							// not allowed to send: store an info message in the group chat
							long time=System.currentTimeMillis();
							String from2=message.getFrom()+"/"+time;
							long uuidGroupChat=ChatRoomHelper.getConversationId(CynolinService.this,ChatRoomHelper.getRoomJid( message.getFrom()), null);
							String status = getString(com.cynolin.R.string.s029_group_chat_info_removed_cant_send);
							chatHelperGroupChat.insertInfoMessage(CynolinService.this, from2,"", 1,uuidGroupChat,"",message.getFrom(), status,time,3,17);
							// The item built below then carries 17 instead of 16 in its status
							// slot.
							messageStatus = 17;
						}
						msg = new ChatMessageListItem(message, messageStatus, 9 ,true, conversationId,timestamp);
						digestStatusMessage( msg.getMessageId(), 9, true );
					}
				}
	
			}
			else
			{
				// A bodiless message carrying a subject is a subject change. It is stored as an
				// info message with status 17.
				String subject = message.getSubject();

				if( subject != null )
				{
					// Subject changed message
					String jid = message.getFrom();
					String messageId = message.getPacketID();
					String jidFromUser = ChatRoomHelper.getUserJid(message.getFrom(), CynolinService.this.credentials );
	
					String mPhoneNumber = ChatRoomHelper.getPhoneFromJid(jidFromUser);
					String myPhone = null;
					UserProfile user = CynolinApplication.getInstance().userProfile;
					if (user != null && user.getPhoneNumber(CynolinService.this) != null)
						myPhone = user.getPhoneNumber(CynolinService.this);
	
					Logger.debug("CynolinService","User subject -> myPhone" + myPhone + " phone " +mPhoneNumber);
	
					String status = null;
					boolean showNotification = false;
					// When the sender's phone equals the user's own phone, the own-subject text is
					// used and no notification is shown.
					if (mPhoneNumber != null && myPhone != null && myPhone.equals(mPhoneNumber))
					{
						status = MessageFormatter.format(getString(com.cynolin.R.string.s029_group_chat_info_subject_me)
								+ " " + subject);
						showNotification = false;
					}
					else
					{
						ContactEntryItem item = chatHelperGroupChat.findContact(CynolinService.this,jidFromUser);
						String name = null;
						// An unknown sender is inserted as a new contact and shown by phone
						// number.
						if (item == null)
						{
							long id = chatHelperGroupChat.newContactId(CynolinService.this);
							chatHelperGroupChat.insertContact(CynolinService.this,id,jidFromUser);
							name = mPhoneNumber;
						}
						else
						{
							name = item.getDisplayName();
	
						}
	
						// The name falls back to the phone number when it is null, blank or the
						// literal string "null".
						if (name==null || name!=null && name.trim().length() == 0 || name != null && name.equals("null"))
							name = mPhoneNumber;
	
						status = MessageFormatter.format(name + " " + getString(com.cynolin.R.string.s029_group_chat_info_subject)
								+ " " + subject);
						showNotification = true;
					}
	
					String groupChatJid = ChatRoomHelper.getRoomJid(jid);
					long convId = ChatRoomHelper.getConversationId(CynolinService.this, ChatRoomHelper.getRoomJid(groupChatJid), subject);
	
					long time = System.currentTimeMillis();
					String toJid = AppUtils.getBareJid(message.getTo());
	
					ChatRoomHelper.updateSubject(CynolinService.this,subject, jid,convId);
					ChatMessageListItem chat1 = chatHelperGroupChat.insertInfoMessage(CynolinService.this, messageId,"", 1,convId,toJid,jidFromUser, status,time,3,17);
					if(showNotification )
						notifyGroupMessage(chat1);
					for( AchievementListener listener : listeners.values() )
					{
					}
					
				}
				else if( !error )
				{
					// received message without body, probably a confirmation
					EventHub extension = null;
					try
					{
						extension = (EventHub) message.getExtension( "urn:xmpp:receipts" );
					}
					catch (ClassCastException cce)
					{
						
					}

					if (extension != null)
					{
						String id = extension.getMessageId();
						
						int status = extension.getStatus();
						
						switch (status)
						{
							// In group chats only receipt status 2 is handled, and it sets message
							// status 1.
							case 2 :
								
								chatHelperGroupChat.updateMessageStatus( CynolinService.this, id, 1 );
								break;
	
							default :
								break;
						}
	
					}
				}
			}
		}
	}
	

	/**
	 * For each own message in the conversation, sends a read notification, then updates statuses
	 * in up to three batches. Rich media with delivery status 10 becomes 12, with 11 becomes 13,
	 * and everything else becomes 4. Empty batches issue no update.
	 */
	private class ConfirmAllMessagesTask implements Runnable
	{
		private long conversationId = -1;
		private Context context = null;
	
		public ConfirmAllMessagesTask(Context context2, long conversationId)
		{
			this.conversationId = conversationId;
			this.context = context2;
		}
	
		@Override
		public boolean equals(Object o)
		{
			return super.equals(o);
		}
	
		@Override
		public void run()
		{
			ContactDatabase contactProvider = new ContactDatabase(context);
			ArrayList<ChatMessageListItem> allMsgDeliv= contactProvider.getMessagesByConversation(conversationId);
			ArrayList<String>idArray= new ArrayList<String>();
			ArrayList<String>idArray2= new ArrayList<String>();
			ArrayList<String>idArray3= new ArrayList<String>();
			for(ChatMessageListItem msg : allMsgDeliv)
			{
				if (msg!=null && msg.isMine())
				{
					// The notification goes out for every own message, whatever its current
					// delivery status.
					notifyMessageRead(msg.getRemoteJid(),""+msg.getUuid(), ""+msg.getTimestamp(),""+msg.getMessageId(),conversationId);
					Logger.debug("CynolinService", "ConfirmAllMessagesAsync msg.getRichMediaType() "+msg.getRichMediaType()+" msg.getDeliveryStatus() "+msg.getDeliveryStatus());
					
					if(msg.getRichMediaType()>0)
					{
						if (msg.getDeliveryStatus()==10)
							idArray2.add(msg.getMessageId());
						else if (msg.getDeliveryStatus()==11)
							idArray3.add(msg.getMessageId());
						else
							idArray.add(msg.getMessageId());
						
					}
					else
						idArray.add(msg.getMessageId());
				}
			}
			
			String[] array = idArray.toArray(new String[idArray.size()]);
			String[] arr2 = idArray2.toArray(new String[idArray2.size()]);
			String[] arr3 = idArray3.toArray(new String[idArray3.size()]);

			if(array!=null &&array.length>0){				
				contactProvider.updateMessagesStatus(array,4,true);
			}
			if(arr2!=null &&arr2.length>0){				
				contactProvider.updateMessagesStatus(arr2,12,true);
			}
			if(arr3!=null &&arr3.length>0){				
				contactProvider.updateMessagesStatus(arr3,13,true);
			}	
		}
	}

	
	/**
	 * Applies the same three-batch status update as ConfirmAllMessagesTask but sends no read
	 * notifications.
	 */
	private class ReadAllMessagesTask implements Runnable
	{
		private long conversationId = -1;
		private Context context = null;
	
		public ReadAllMessagesTask(Context context2, long conversationId)
		{
			this.conversationId = conversationId;
			this.context = context2;
		}

		@Override
		public boolean equals(Object o)
		{
			return super.equals(o);
		}
	
		@Override
		public void run()
		{
			ContactDatabase chatProvider = new ContactDatabase(context);
	        ArrayList<ChatMessageListItem> allMsgDeliv= chatProvider.getMessagesByConversation(conversationId);
			ArrayList<String>idArray= new ArrayList<String>();
			ArrayList<String>idArray2= new ArrayList<String>();
			ArrayList<String>idArray3= new ArrayList<String>();
			for(ChatMessageListItem msg : allMsgDeliv)
			{
				if (msg!=null && msg.isMine())
				{
					Logger.debug("CynolinService", "ReadAllMessages msg.getRichMediaType() "+msg.getRichMediaType());

					if(msg.getRichMediaType()>0)
					{
						if (msg.getDeliveryStatus()==10)
							idArray2.add(msg.getMessageId());
						else if (msg.getDeliveryStatus()==11)
							idArray3.add(msg.getMessageId());
						else
							idArray.add(msg.getMessageId());
						
					}
					else
						idArray.add(msg.getMessageId());	
				}
			}
			
			String[] array = idArray.toArray(new String[idArray.size()]);
			String[] arr2 = idArray2.toArray(new String[idArray2.size()]);
			String[] arr3 = idArray3.toArray(new String[idArray3.size()]);

			if(array!=null &&array.length>0){				
				chatProvider.updateMessagesStatus(array,4,true);
			}
			if(arr2!=null &&arr2.length>0){				
				chatProvider.updateMessagesStatus(arr2,12,true);
			}
			if(arr3!=null &&arr3.length>0){				
				chatProvider.updateMessagesStatus(arr3,13,true);
			}
		}
		

		}
	
	/**
	 * connect() is skipped while the connecting flag is set, so a broadcast does not start a
	 * second attempt during one already running.
	 */
	private class ReconnectReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if( !connecting.get() )
				connect();
		}
	}

}
