package com.cynolin.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.widget.Toast;
import com.cynolin.CynolinApplication;
import com.cynolin.CynolinCoreActivity;
import com.cynolin.c2dm.C2DMReceiver;
import com.cynolin.common.AppUtils;
import com.cynolin.database.ContactDatabase;
import com.cynolin.datatypes.AuthToken;
import com.cynolin.datatypes.ChatMessageListItem;
import com.cynolin.datatypes.Contact;
import com.cynolin.datatypes.ContactEntryItem;
import com.cynolin.datatypes.UserProfile;
import com.cynolin.muc.ChatRoomHelper;
import com.cynolin.muc.MucConnectionManager;
import com.cynolin.muc.MucRoom;
import com.cynolin.receivers.ServiceConnectionChangeReceiver;
import com.cynolin.server.MessageStore;
import com.cynolin.server.PendingTaskQueue;
import com.cynolin.server.ServerRequest;
import com.cynolin.utils.Logger;
import com.cynolin.voip.STUN.STUNChecker;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smackx.ChatState;
import org.jivesoftware.smackx.ChatStateListener;

/**
 * Service that owns the XMPP connection and exposes serviceCallback to the app. The static fields
 * are shared across the whole process.
 */
public class CynolinService extends Service implements ServiceListener, ChatManagerListener, MessageListener, RosterListener, ChatStateListener {

	/**
	 * Phone ids waiting for a user-service answer. Adds and clears lock on the list object itself,
	 * so it must not be replaced while in use.
	 */
	public static List<String> pendingIds;

	/**
	 * Maps the packet id of an energy voice query to the phone id that asked. Created lazily in
	 * requestCallDuration.
	 */
	public static HashMap<String,String> contactNames;

	public static String currentUser = null;
	/**
	 * This single instance is attached to every one-to-one and SMS message. Group messages get a
	 * fresh EventHub instead.
	 */
	public static EventHub connectionLock = new EventHub(1);
	public static boolean connecting2 = false;
	public static boolean disconnecting = false;
	
	public static WeakHashMap<String, AsyncTask<Object, Integer, String>> runningTasks = null;
	
	public static boolean isSyncing = false;

	public static boolean appConnected = true;
	public static HashMap<String, HashMap<String, String>> achievementsList = new HashMap<String, HashMap<String, String>>();
	public static HashMap<String, HashMap<String, String>> contactDetailsCache = new HashMap<String, HashMap<String, String>>();

	/**
	 * Reduced per contact when messages are read, never below zero. Reset along with contactNames2
	 * and contactIds by resetPendingCounter.
	 */
	public static int pendingNotificationCount = 0;
	public static long lastMessageId = -1;
	/**
	 * These maps are keyed by contact uuid and may be null, so every reader checks for null first.
	 */
	public static HashMap<Long, String> contactNames2 = null;
	public static HashMap<Long, Integer> contactIds = null;

	private HandlerThread handlerThread;
	private UserProfile phoneProfile;
	private AuthToken credentials;

	public XMPPConnection connection;
	public SharedPreferences preferences;

	public Handler mainHandler = null;
	public Handler handler = null;

	private Roster roster = null;
	private HashMap<String, Contact> contacts = null;
	/**
	 * Reconnects are skipped while this is 0. Chat states of types 2 and 13 need it to be 1.
	 */
	public int connectionState = -1;
	private int lastErrorCode = -1;

	private boolean stateFlag = false;
	private boolean isAuthenticated = false;

	public HashMap<String, AchievementListener> listeners = new HashMap<String, AchievementListener>();

	private PendingTaskQueue contactSyncThread = null;

	/** handler for close service timer */
	Handler connectHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				CynolinService.this.stopService();
				CynolinService.this.closeTimer = null;
			}
			else
				if (msg.what == -1 ) {
					CynolinService.this.closeTimer = null;
				}
		}
	};

	/**
	 * Renews credentials off the main thread. The result is ignored and finishConnect does
	 * nothing.
	 */
	private class BackgroundTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			return runInBackground(params);
		}
		
		protected Void runInBackground(Void... params) {
			CynolinService.this.renewCredentials();
		    return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			finishConnect(result);
		}

		protected void finishConnect(Void result) {
		}
	}

	/**
	 * Connects only when no connect is already in progress, so repeated broadcasts do not start
	 * parallel attempts.
	 */
	private class ReconnectReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent i) {
			if (CynolinService.this.connecting.get() == false)
				CynolinService.this.connect();
		}
		
	}

	public class LocalBinder extends Binder {
		public CynolinService getService() {
			return CynolinService.this;
		}
	}

	/**
	 * These methods may run on binder threads. Anything touching the database or network is either
	 * posted to mainHandler or moved to its own thread.
	 */
	GoodsService.Stub serviceCallback = new GoodsService.Stub() {

		@Override
		public boolean renewSession() throws RemoteException {
			return CynolinService.this.renewCredentials();
		}

		@Override
		public void renewSessionAsync() throws RemoteException {
			(new BackgroundTask()).execute(new Void[0]);
		}

		/**
		 * Set the pendingConfirmation table to read!
		 */
		@Override
		public void postConfirmAllMessages(long uuid) {
			mainHandler.post(new ConfirmAllMessagesTask(getApplicationContext(), uuid));
		}

		/**
		 * Delete all messages based on a contact(uuid)
		 */
		@Override
		public void deleteConversation(final long uuid) throws RemoteException {

			// Runs on a low-priority thread so the call returns at once. The caller gets no
			// completion signal.
			Thread deleteConv = new Thread() {
				@Override
				public void run() {
					CynolinService.this.deleteConversation(uuid);
				}
			};
			deleteConv.setPriority(Thread.MIN_PRIORITY);
			deleteConv.start();
		}

		@Override
		public void runConversationTask(long uuid) {
			mainHandler.post(new ConversationTask(getApplicationContext(), uuid));
		}

		/**
		 * Processes a native SMS: finds the contact uuid of the sender, stores
		 * the message and opens the conversation when the app is in background.
		 */
		@Override
		public void processNativeSms(String number, String body) throws RemoteException {
			
			Logger.debug("CynolinService", "processNativeSMS phone" + number);

			TelephonyManager telephonyManager = (TelephonyManager) 
					getSystemService(Context.TELEPHONY_SERVICE);
			String phoneSIM = telephonyManager != null ? telephonyManager.getLine1Number() : null;

			ContactDatabase db = new ContactDatabase(CynolinService.this);
			long uuid = -1;

			// Without a profile nothing happens at all: the SMS is neither saved nor shown.
			if (phoneProfile == null) {
				phoneProfile = CynolinApplication.getInstance().profile;
			}

			if (phoneProfile != null) {

				Logger.debug("CynolinService", "processNativeSMS phoneSIM" + phoneSIM);
				String phoneNumber = null;
				if (number != null) {
					phoneNumber = AppUtils.normalizePhoneNumber(number, phoneProfile.getCountryCode());
				}

				Logger.debug("CynolinService", "processNativeSMS phoneNumber" + phoneNumber);

				if(phoneNumber != null) {
					if(phoneNumber != null) {
						// Candidate lookup goes exact phone match first, then normalized phone
						// match. Among the candidates, one that already has messages wins, then
						// the first positive uuid, then simply the first entry, which may be zero
						// or negative.
						ArrayList<Long> uuidList = db.findUuidsByPhone(phoneNumber, true, true);
						if(uuidList == null || uuidList.size() == 0) {
							uuidList = db.findUuidsByNormalizedPhone(phoneNumber);
						}

						if(uuidList != null && uuidList.size() > 0) {
							Logger.debug("Acme", "processNativeSMS uuidList" + uuidList.toString());
							for (int i = 0; i < uuidList.size(); i++) {
								long uuidtem = uuidList.get(i);
								if (db.hasMessages(uuidtem)) {
									Logger.debug("Acme", "Exist message" + uuid);
									uuid = uuidtem;
									break;
								}
							}
							if (uuid == -1) {
								for (Long candidate : uuidList) {
									long uuidtem = candidate;
									if (uuidtem > 0) {
										uuid = uuidtem;
										break;
									}
								}
								if (uuid == -1) {
									uuid = uuidList.get(0);
								}
							}
						}
					}

					// Each fallback runs only while uuid is still -1: contact ids of type 1, then
					// 13, then 2, then a username match that again prefers a contact with
					// messages.
					if(uuid == -1 && phoneNumber != null) {
						uuid = CynolinService.this.getContactIds(phoneNumber, 1);
						if(uuid == -1) {
							uuid = CynolinService.this.getContactIds(phoneNumber, 13);
						}
						if(uuid == -1) {
							uuid = CynolinService.this.getContactIds(phoneNumber, 2);
						}
						if(uuid == -1) {
							ArrayList<Long> uuidList = db.findUuidsByUsername(phoneNumber);
							if(uuidList != null && uuidList.size() > 0) {
								for (int i = 0; i < uuidList.size(); i++) {
									long uuidtem = uuidList.get(i).longValue();
									if (db.hasMessages(uuidtem)) {
										uuid = uuidtem;
										break;
									}
								}
								if (uuid == -1) {
									uuid = uuidList.get(0).longValue();
								}
							}
						}
					}

					Logger.debug("Acme", "CynolinService.processNativeSMS uuid " + uuid + " phoneNumber " + phoneNumber);
					// The message is stored even when no contact was found and uuid stays -1.
					ChatMessageListItem item = AppUtils.createMessageItem(phoneNumber, null, body, true, uuid, 1);
					if(item != null)
						CynolinService.this.saveMessage(item);

					if (phoneProfile == null) {
						phoneProfile = CynolinApplication.getInstance().profile;
					}

					Logger.debug("CynolinService", "CynolinService.processNativeSMS CynolinApplication.onBackground  " + phoneProfile.isOnBackground());
					
					// FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a Service
					// context. The popup appears only while the app is in background and
					// shouldShowPopup allows it.
					if (phoneProfile.isOnBackground() && AppUtils.shouldShowPopup(phoneNumber, getApplicationContext())) {
						Intent i = new Intent(CynolinService.this, CynolinCoreActivity.class);
						i.putExtra("param_uuid", uuid);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
					}
				}
			}
		}

		@Override
		public void resetPendingCounter() throws RemoteException {

			Logger.debug("Acme", "resetPendingCounter()");
			pendingNotificationCount = 0;
			contactNames2 = null;
			contactIds = null;
		}

		@Override
		public void deleteAccount() throws RemoteException {
			
			String token = null;
			// Order matters. The token is read before credentials are deleted, because the
			// unregister request needs it. The connectivity receiver is disabled before
			// disconnecting so the receiver cannot start a reconnect.
			if(contactSyncThread != null) {

				contactSyncThread.interrupt();
				contactSyncThread = null;
			}

			synchronized(pendingIds) {
				pendingIds.clear();
			}
			pendingNotificationCount = 0;
			if (contactIds != null) contactIds.clear();
			if (contactNames2 != null) contactNames2.clear();

			ServerRequest req = new ServerRequest(null, "https://push.example/push/register/", getApplicationContext());
			if (credentials == null) {
				credentials = CynolinApplication.getInstance().authToken;
			}
			C2DMReceiver.unregister(getApplicationContext());

			if (credentials != null)
				token = credentials.getToken();
			Logger.debug("CynolinService", "CynolinService.deleteAccount() token " + (token != null ? "set" : "null"));
			// The unregister request is sent only with a non-blank token. Local cleanup runs
			// either way.
			if (token != null && token.trim().length() > 0) {
				req.addParam("token", token);
				req.addParam("device_id", AppUtils.digest(AppUtils.getDeviceId(getApplicationContext())));
				req.addParam("device_token", "a");
				req.start();
			}
			
			if(credentials!=null)
				credentials.delete(getApplicationContext());
			
			ComponentName receiver = new ComponentName(CynolinService.this, ServiceConnectionChangeReceiver.class);
			PackageManager pm = getPackageManager();
	    	// DONT_KILL_APP keeps the process running while the receiver component is disabled.
	    	pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

			disconnect();
		}

		@Override
		public long getStoredCount() throws RemoteException {
			
			return CynolinService.this.getStoredCount();
		}

		@Override
		public int getConnectionStatus() throws RemoteException {

			// Always returns -1, whatever the real connection state.
			return -1;
		}

		@Override
		public void setAppConnected(boolean value) throws RemoteException {

			appConnected = value;
		}

		@Override
		public void setStatus(int status) throws RemoteException {
		}

		@Override
		public void setStatusMessage(String s1, String s2) throws RemoteException {
		}

		@Override
		public void idle() throws RemoteException {
		}

		@Override
		public void appConnected() throws RemoteException {
			Logger.debug("CynolinService", "appConnected() ");
			CynolinService.this.startSession();
		}

		@Override
		public void appDisconnected() throws RemoteException {

			CynolinService.this.appDisconnected2();
		}

		/**
		 * Is the user logged in?
		 */
		@Override
		public boolean isLoggedIn() throws RemoteException {
			if (credentials == null) {
				credentials = CynolinApplication.getInstance().authToken;
			}
			return credentials != null ? credentials.isLoggedIn() : false;
		}

		@Override
		public void setCredentials(Bundle bundle) throws RemoteException {

			Logger.debug("Acme", "CynolinService.setCredentials");
			AuthToken cred = new AuthToken();
			cred.readFromBundle(bundle);
			credentials = cred;
		}

		@Override
		public void release() throws RemoteException {
		}

		@Override
		public void setPresence(String jabberId, int statusType) throws RemoteException {
		}

		@Override
		public int getPresenceStatus(String remoteJabberId) throws RemoteException {
			// Returns 3 by default and 1 when the roster reports an available presence. The roster
			// is cached in the field on first use.
			int status = 3;
			if (roster == null) {
				Logger.debug("CynolinService", "roster null");
				XMPPConnection properConnection = CynolinService.this.getConnectionForUser(remoteJabberId);
				if (properConnection != null) {
					roster = properConnection.getRoster();
				}
			}
			if (roster != null) {
				Presence presence = roster.getPresence(remoteJabberId);
				presence.isAway();
				if (presence.isAvailable()) {
					status = 1;
				}
			}

			return status;
		}

		@Override
		public void updateContact(String s1, String s2, String s3) throws RemoteException {
		}

		@Override
		public void sendMessage(String packetId, String toUser, long uuid, String jid, String fromUser, String text, int msgType) throws RemoteException {

			String phonePassword = null;
			if (jid != null) {
				ChatMessageListItem item = new ChatMessageListItem();
				item.setPacketId(packetId);
				item.setStatus(0);
				item.setToUser(toUser);
				item.setFrom(fromUser == null && connection != null ? AppUtils.extractPhone(connection.getUser()) : fromUser);
				if (item.getMessageType() == 1) {
					item.setJid(AppUtils.extractPhone(jid));
				}
				else {
					item.setJid(AppUtils.extractBareJid(jid));
				}
				item.setText(text);
				item.setIncoming(false);
				item.setMessageType(msgType);
				item.setTimestamp(System.currentTimeMillis());
				item.setUuid(uuid);
				
				if (phoneProfile == null) {
					phoneProfile = CynolinApplication.getInstance().profile;
				}
				ContactDatabase contactDB = new ContactDatabase(CynolinService.this);
				// When connected, the message is written to the database before it is sent, so a
				// failed send still leaves the row.
				if (CynolinService.this.isXmppConnected()) {
					contactDB.insertMessage(item);
					if (item.getMessageType() == 1) {
						// While not authenticated, SMS fall back to HTTP even with a live
						// connection.
						if (!isAuthenticated) {
							CynolinService.this.sendSmsViaHttp(item);
							MessageStore msgStore = CynolinApplication.getInstance().messageStore;
							MessageStore.getInstance(CynolinService.this).addMessage(item);
						} else {
							// normalize the recipient to an international number
							String jidToSend = item.getRecipient();
							int index = jidToSend.indexOf('|');
							String number = index != -1 ? jidToSend.substring(0, index) : jidToSend;
							String countryCode = phoneProfile.getCountryCode();
							String phone = PhoneNumberUtils.stripSeparators(number).replaceAll("[^0-9+]", "");
							if (phone.startsWith("00")) {
								phone = "+" + phone.substring(2);
							}
							if (countryCode != null && !phone.startsWith("+")) {
								if (phone.startsWith("0") && countryCode != null && !AppUtils.countriesWithoutTrunkPrefix.contains(countryCode)) {
									phone = countryCode + phone.substring(1);
								}
								else
									phone = countryCode + phone;
							}
							// SMS go to the number at the sms subdomain of the account domain, so
							// credentials must be non-null on this path.
							String smsJid = phone + "@sms." + credentials.getDomain();
							org.jivesoftware.smack.packet.Message message = item.toMessage(msgType);
							if (smsJid != null)
								message.setTo(smsJid);
							message.addExtension(connectionLock);
							if (phoneProfile == null) {
								phoneProfile = CynolinApplication.getInstance().profile;
							}
							if (phoneProfile != null && phoneProfile.getPhonePassword() != null)
								phonePassword = phoneProfile.getPhonePassword();
							if (phonePassword != null) {
								message.addExtension(new TokenExtension(phonePassword));
							}
							Logger.debug("CynolinService sendMessage: ", message.toXML());
							connection.sendPacket(message);
							MessageStore msgStore = CynolinApplication.getInstance().messageStore;
							MessageStore.getInstance(CynolinService.this).addMessage(item);
						}
					} else {
						org.jivesoftware.smack.packet.Message message = item.toMessage(msgType);
						message.setTo(CynolinService.this.normalizeJid(jid));

						message.addExtension(connectionLock);

						if (phoneProfile == null) {
							phoneProfile = CynolinApplication.getInstance().profile;
						}
						String token;
						if (phoneProfile != null && phoneProfile.getPhonePassword() != null)
							token = phoneProfile.getPhonePassword();
						else
							token = null;

						if (token != null) {
							message.addExtension(new TokenExtension(token));
						}
						// The service is the chat's message listener. A send failure is only
						// printed, and the stored row keeps status 0.
						Chat chat = connection.getChatManager().createChat(message.getTo(), CynolinService.this);
						try {
							chat.sendMessage(message);
						} catch (XMPPException e) {
							e.printStackTrace();
						}

					}
				} else {
					// Offline, an SMS is flagged pending on the profile and sent over HTTP, while
					// other types only get their status updated. A reconnect follows unless
					// connectionState is 0.
					if (item.getMessageType() == 1) {
						if (phoneProfile != null) {
							phoneProfile.setHasPendingSms(true);
						}
						CynolinService.this.sendSmsViaHttp(item);
					} else
						CynolinService.this.updateMessageStatus(item);
					Logger.debug("Acme", "No tengo conexion, encolo el mensaje  " + item.getBody() + "status " + item.getStatus());
					if (connectionState != 0)
						CynolinService.this.connect();
				}
			}
		}

		@Override
		public void sendMessageGroupChat(String msgId, String fromJid, long uuid, String jid, String friendlyName, String text, int msgType, int statusIndex, String extra1, String extra2, String extra3,
					  String extra4, String extra5) throws RemoteException {

			Logger.debug("Acme", "CynolinService sendMessageGroupChat msgId " + msgId);

			if(jid != null) {
				// The timestamp is taken once so the saved row and the send share it. Rows are
				// saved with status 0 when connected and 2 when offline, always before any send.
				long timestamp = System.currentTimeMillis();
				org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message(jid,
						org.jivesoftware.smack.packet.Message.Type.groupchat);
				message.setBody(text);
				message.setPacketID(msgId);
				message.addExtension(new EventHub(1));
				String phonePassword = null;
				UserProfile p = CynolinApplication.getInstance().profile;
				if (p != null && p.getPhonePassword() != null)
					phonePassword = p.getPhonePassword();

				if (phonePassword != null) {
					message.addExtension(new TokenExtension(phonePassword));
				}

				ChatRoomHelper crh = new ChatRoomHelper();

				Logger.debug("CynolinService", "CynolinService" + message.toXML());

				// The sender comes from the live connection user, else from username@domain, and
				// stays null when neither is available.
				String sender = null;
				if (connection != null && connection.getUser() != null) {
					sender = ChatRoomHelper.extractUser(connection.getUser());
				} else {
					String username = null;
					if (p != null && p.getUsername(getApplicationContext()) != null)
						username = p.getUsername(getApplicationContext());
					if (credentials == null)
						credentials = CynolinApplication.getInstance().authToken;
					if (username != null && credentials != null && credentials.getDomain() != null) {
						sender = username + "@" + credentials.getDomain();
					}
				}
				if (CynolinService.this.isXmppConnected()) {
					// The MUC manager is created lazily on the first connected group send.
					if (CynolinApplication.getInstance().muc == null) {
						CynolinApplication.getInstance().muc = new MucConnectionManager(connection, getApplicationContext());
					}
					Logger.debug("Acme", "CynolinService sendMessageGroupChat jidRoom " + jid);
					crh.saveGroupMessage(CynolinService.this, msgId, fromJid, 0, uuid, jid, sender, text, timestamp, 0, msgType, statusIndex, extra1, extra2, extra3, extra4, extra5);
					connection.sendPacket(message);

					if (preferences == null)
						preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					try {

						// The sound plays only with soundPref enabled (default true) and the
						// ringer in normal mode.
						if(preferences != null && preferences.getBoolean("soundPref", true)) {
							AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

							switch (audioManager.getRingerMode()) {

								case AudioManager.RINGER_MODE_NORMAL:
									MediaPlayer mp = new MediaPlayer();
									mp.setDataSource(CynolinService.this, Uri.parse("android.resource://com.cynolin/2131099651"));
									mp.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
									mp.setVolume(0.1f, 0.1f);
									mp.prepare();
									mp.start();
									break;
								default:
									break;
							}
						}
					}
					catch (IOException e) {
						e.printStackTrace();
					}

				} else {
					crh.saveGroupMessage(CynolinService.this, msgId, fromJid, 0, uuid, jid, sender, text, timestamp, 2, msgType, statusIndex, extra1, extra2, extra3, extra4, extra5);
					if (connectionState != 0) {
						CynolinService.this.connect();
					}
				}
			}
		}

		@Override
		public void sendChatState(final String jid, final String fromJid, final int chatState, final int messageType) throws RemoteException {

			Thread writingThread = new Thread() {
				@Override
				public void run() {
					doSendChatState(jid, fromJid, chatState, messageType);
				}
			};
			writingThread.setPriority(Thread.MIN_PRIORITY);
			writingThread.start();

		}

		public void doSendChatState(String jid, String fromJid, int chatState, int messageType) {
			
			boolean sendStatus = false;

			// Chat states go out only for types 2 and 13 while connectionState is 1, and for type
			// 3 while lastErrorCode is 1. Every other type is never sent.
			if (messageType == 2 || messageType == 13) {
				if (connectionState == 1)
					sendStatus = true;
			}
			if (messageType == 3) {
				if (lastErrorCode == 1)
					sendStatus = true;
			}

			if (sendStatus == true) {
	
				XMPPConnection properConnection = CynolinService.this.getConnectionByType(messageType);
				if ((properConnection != null) && (properConnection.isConnected() == true)) {
	
					String state = null;
					try {
						// chatState is compared with ChatState ordinals. An int matching none of
						// them leaves state null, and the request is still built with that null.
						if (chatState == ChatState.active.ordinal())
							state = "active";
						else
							if (chatState == ChatState.composing.ordinal())
								state = "composing";
							else
								if (chatState == ChatState.gone.ordinal())
									state = "gone";
								else
									if (chatState == ChatState.inactive.ordinal())
										state = "inactive";
									else
										if (chatState == ChatState.paused.ordinal())
											state = "paused";
					} catch (Exception e) {
						
						System.err.println("Error enviando chatStates --> " + e.toString());
						e.printStackTrace();
					}
					Logger.debug("Acme", "CHAT STATE TO:" + fromJid + "status:" + state);
					// A null jid falls back to this connection's own full user.
					if (jid == null)
						jid = properConnection.getUser();
					if (properConnection != null)
						(new ChatStateRequest(jid, fromJid, state)).send(properConnection);
				}
			}
		}

		@Override
		public void registerListener(String key, AchievementListener listener) throws RemoteException {
			if (listeners == null) {
				listeners = new HashMap<String, AchievementListener>();
			}
			listeners.put(key, listener);
		}

		@Override
		public void unregisterListener(String key) throws RemoteException {
			if (listeners != null) {
				listeners.remove(key);
			}
		}

		@Override
		public void notifyMessageReaded(int messageTypeFrom, String sender, String address, String packetId, long useruuid, boolean first) throws RemoteException {

			Logger.debug("CynolinService", "NotifyMessageReaded acmeConnection " + connection);
			if (CynolinService.this.isXmppConnected()) {
				Logger.debug("CynolinService", "NotifyMessageReaded");
				ContactDatabase db = new ContactDatabase(CynolinService.this);
				// On the first pass only type 2 is handled. The confirmation goes out with every
				// "_resp" removed from the id ("abc_resp" becomes "abc"), while the pending row is
				// removed by the unchanged id.
				if (first) {
					if (messageTypeFrom == 2) {
						String phoneId = packetId.replace("_resp", "");
						CynolinService.this.sendConfirmation2(messageTypeFrom, sender, address, phoneId, useruuid);
						db.removePendingConfirmations(new String[]{"" + packetId});
					}
				} else {
					// Types 1, 3 and 14 mark the native inbox copy read and clear that contact's
					// pending counters. Every type then has its status set to 4.
					if (messageTypeFrom == 2) {
						CynolinService.this.sendConfirmation2(messageTypeFrom, sender, address, packetId, useruuid);
					} else
						if (messageTypeFrom == 1) {
							markSmsAsRead(getApplicationContext(), address, db.getMessageById(packetId).getBody());
							if (contactIds != null && contactIds.containsKey(useruuid)) {
								int toDecrement = contactIds.get(useruuid).intValue();
								contactIds.remove(Long.valueOf(useruuid));
								if (contactNames2 != null) {
									contactNames2.remove(Long.valueOf(useruuid));
								}
								// The count drops by the contact's own pending count and is
								// clamped at zero. For example, a total of 5 minus 7 for this
								// contact gives 0.
								if (pendingNotificationCount > 0) {
									pendingNotificationCount = (pendingNotificationCount - toDecrement);
									if (pendingNotificationCount < 0)
										pendingNotificationCount = 0;
								}
								NotificationManager mNotifManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
								mNotifManager.cancel(125468);
							}
						} else
							if (messageTypeFrom == 3) {
								markSmsAsRead(getApplicationContext(), address, db.getMessageById(packetId).getBody());
								if (contactIds != null && contactIds.containsKey(useruuid)) {
									int toDecrement = contactIds.get(useruuid).intValue();
									contactIds.remove(Long.valueOf(useruuid));
									if (contactNames2 != null) {
										contactNames2.remove(Long.valueOf(useruuid));
									}
									if (pendingNotificationCount > 0) {
										pendingNotificationCount = (pendingNotificationCount - toDecrement);
										if (pendingNotificationCount < 0)
											pendingNotificationCount = 0;
									}
									NotificationManager mNotifManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
									mNotifManager.cancel(125468);
								}
							} else
								if (messageTypeFrom == 14) {
									markSmsAsRead(getApplicationContext(), address, db.getMessageById(packetId).getBody());
									if (contactIds != null && contactIds.containsKey(useruuid)) {
										int toDecrement = contactIds.get(useruuid).intValue();
										contactIds.remove(Long.valueOf(useruuid));
										if (contactNames2 != null) {
											contactNames2.remove(Long.valueOf(useruuid));
										}
										if (pendingNotificationCount > 0) {
											pendingNotificationCount = (pendingNotificationCount - toDecrement);
											if (pendingNotificationCount < 0)
												pendingNotificationCount = 0;
										}
										NotificationManager mNotifManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
										mNotifManager.cancel(125468);
									}
								}
					db.updateMessagesStatus(new String[]{packetId}, 4, true);
				}
			} else {
				// Offline, only the local counters and the notification are cleared. No
				// confirmation is sent and no status changes, so this can run again once
				// connected.
				if (contactIds != null && contactIds.containsKey(useruuid)) {
					int toDecrement = contactIds.get(useruuid).intValue();
					contactIds.remove(Long.valueOf(useruuid));
					if (contactNames2 != null) {
						contactNames2.remove(Long.valueOf(useruuid));
					}
					if (pendingNotificationCount > 0) {
						pendingNotificationCount = (pendingNotificationCount - toDecrement);
						if (pendingNotificationCount < 0)
							pendingNotificationCount = 0;
					}
					NotificationManager mNotifManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
					mNotifManager.cancel(125468);
				}
			}
		}

		/**
		 * Marks the matching messages in the native SMS inbox as read.
		 */
		private void markSmsAsRead(Context context, String address, String body) {
			// Inbox rows are matched on exact address and body. Every identical message from that
			// address is marked read, not just one.
			Uri message = Uri.parse("content://sms/inbox");
			Cursor c = getContentResolver().query(message, null,
					"address=? AND body=?", new String[] { address, body }, null);

			String[] body_ = new String[c.getCount()];
			String[] address_ = new String[c.getCount()];
			String[] read_ = new String[c.getCount()];
			ContentValues updateRead = new ContentValues();
			updateRead.put("read", "1");

			if (c.moveToFirst()) {
				for (int i = 0; i < c.getCount(); i++) {
					body_[i]=c.getString(
							c.getColumnIndexOrThrow("body")).toString();
					address_[i]=c.getString(
							c.getColumnIndexOrThrow("address")).toString();
					read_[i]=c.getString(
							c.getColumnIndexOrThrow("read")).toString();

					getContentResolver().update(
							message, updateRead, "_id=?",
							new String[]{ c.getString(c.getColumnIndexOrThrow("_id")).toString() });
					c.moveToNext();
				}
			}
			c.close();
		}

		@Override
		public void sendMultimediaMessage(int contentType, String packetId, String toUser, long uuid, String jid, String from, String friendlyName, int messageType, String mediaUrl, String text, String mediaType, String mediaId) throws RemoteException {
			// The status set above is overwritten with 1 before the update.
			ChatMessageListItem cm = new ChatMessageListItem();
			cm.setStatus(0);
			cm.setPacketId(packetId);
			cm.setToUser(toUser);
			cm.setFrom(from);
			cm.setJid(jid);
			cm.setText(text);
			cm.setIncoming(false);
			cm.setMessageType(messageType);
			cm.setTimestamp(System.currentTimeMillis());
			cm.setUuid(uuid);
			cm.setContentType(contentType);
			cm.setMediaId(mediaId);
			cm.setCaption(text);
			cm.setMediaType(mediaType);
			cm.setMediaUrl(mediaUrl);
			ContactDatabase db = new ContactDatabase(CynolinService.this);
			cm.setStatus(1);
			db.updateMessage(cm);
			CynolinService.this.sendMultimedia(cm);
		}

		@Override
		public void rosterUserSubscription(String jid, String name) throws RemoteException {
			String domain = null;
			Logger.debug("CynolinService", "CynolinService rosterUserSubscription jid " + jid + " name " + name + " isAuthenticated " + CynolinService.this.isXmppConnected());
			if (CynolinService.this.isXmppConnected()) {
				Roster roster = connection.getRoster();
				if (roster != null) {
					RosterEntry entry = roster.getEntry(jid);
					if (entry == null) {
						Logger.debug("CynolinService", "CynolinService rosterUserSubscription createEntry " + jid + " name " + name);
						try {
							roster.createEntry(jid, name, null);
						} catch (XMPPException e) {
							e.printStackTrace();
						}
					} else {
						// createEntry on an existing jid updates its name. It is called only when
						// the name differs or the entry has none.
						if (name != null && entry.getName() != null && entry.getName().compareTo(name) != 0) {
							try {
								roster.createEntry(jid, name, null);
							} catch (XMPPException e) {
								e.printStackTrace();
							}
						} else if (name != null && entry.getName() == null) {
							try {
								roster.createEntry(jid, name, null);
							} catch (XMPPException e) {
								e.printStackTrace();
							}
						}
						if (entry != null) {
							Logger.debug("CynolinService", "CynolinService rosterUserSubscription jid " + jid + " name " + name + " re  " + entry.toString());
						}
						// entry is the one read before any createEntry call, so state and type
						// reflect the roster as it was then.
						RosterPacket.ItemStatus state = entry.getStatus();
						RosterPacket.ItemType type = entry.getType();
						if (credentials != null && credentials.getDomain() != null) {
							domain = "@" + credentials.getDomain();
						}
						Logger.debug("CynolinService", "CynolinService rosterUserSubscription jid " + jid + " domainAcmeNet " + domain);
						// Only own-domain contacts that are not yet "both" get a presence. Types
						// from and none get subscribe, and the remaining types get subscribed.
						if (jid != null && domain != null && jid.contains(domain)) {
							Logger.debug("Service.getFullJid - Subscription Roster", "CynolinService rosterUserSubscription jid " + jid + " Type " + type + " ItemStatus " + state + " No Both " + entry.toString() + " type: " + entry.getType());
							if (type != null && type != RosterPacket.ItemType.both) {
								Presence subscribe;
								if (type != RosterPacket.ItemType.from && type != RosterPacket.ItemType.none) {
									subscribe = new Presence(Presence.Type.subscribed);
								} else {
									subscribe = new Presence(Presence.Type.subscribe);
								}
								if (subscribe != null) {
									subscribe.setTo(jid);
									XMPPConnection properConnection = CynolinService.this.getConnectionForUser(jid);
									if (properConnection != null) {
										properConnection.sendPacket(subscribe);
									}
								}
							}
						}
					}
				}
			}
		}

		@Override
		public void rosterUserUnsubscription(String jid) throws RemoteException {
			if (CynolinService.this.isXmppConnected() && jid != null) {
				Roster roster = connection.getRoster();
				if (roster != null) {
					RosterEntry entry = roster.getEntry(jid);
					if (entry != null) {
						try {
							roster.removeEntry(entry);
						} catch (XMPPException e) {
							e.printStackTrace();
						}
						Logger.debug("Acme", "Enviamos peticion de unsubscribe");
						String domain;
						if (credentials != null && credentials.getDomain() != null) {
							domain = "@" + credentials.getDomain();
						} else {
							domain = null;
						}
						// The unsubscribe presence is sent even if removeEntry failed, but only
						// for own-domain jids.
						boolean isOwnDomain = jid != null && domain != null && jid.contains(domain);
						Presence unsubscribe = new Presence(Presence.Type.unsubscribe);
						if (isOwnDomain && unsubscribe != null) {
							unsubscribe.setTo(jid);
							connection.sendPacket(unsubscribe);
						}
					}
				}
			}
		}

		@Override
		public boolean userServiceQuery(final String phone) throws RemoteException {

			// The work is posted to mainHandler, so true is returned at once whatever the outcome.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (credentials != null && credentials.getDomain() != null) {
						String phoneId;
						if (phone.contains("@")) {
							phoneId = phone.substring(0, phone.indexOf("@"));
						} else {
							phoneId = phone;
						}
						if (AppUtils.isValidUser(credentials, phoneId)) {
							String jid = phoneId != null ? phoneId + "@userservice." + credentials.getDomain() : null;
							UserServiceSubscribe iq2 = new UserServiceSubscribe(jid);
							if (CynolinService.this.isXmppConnected()) {
								iq2.send(connection);
								if (pendingIds.contains(phoneId) == false)
									synchronized (pendingIds) {
										pendingIds.add(phoneId);
									}
							} else {
								// Offline, the id is queued and the profile is flagged for a full
								// sync (lastSyncTime 0). It is saved only when either flag is not
								// already in that state.
								if (pendingIds.contains(phoneId) == false) {
									Logger.debug("CynolinService.userServiceQuery", "4 NO CONNECTED [ADD] iqID_to_synchroJID phone:" + phoneId);
									synchronized (pendingIds) {
										pendingIds.add(phoneId);
									}
								}
								phoneProfile = CynolinApplication.getInstance().profile;
								if (phoneProfile != null && (phoneProfile.isSyncRequired() == false || phoneProfile.getLastSyncTime().longValue() != 0L)) {
									phoneProfile.setSyncRequired(true);
									phoneProfile.setLastSyncTime(Long.valueOf(0L));
									phoneProfile.save(getApplicationContext());
								}
							}
						}
					}
				}
			});
			return true;
		}

		@Override
		public boolean checkUserService(String jid) throws RemoteException {

			boolean success = false;
			if (credentials != null && credentials.getDomain() != null) {
				if (jid.contains("@")) {
					jid = jid.substring(0, jid.indexOf("@"));
				}
				// A leading '-' on the node is dropped: "-123@x" queries "123@userservice." +
				// domain.
				String serviceJid = (jid.startsWith("-") ? jid.substring(1, jid.length()) : jid) + "@userservice." + credentials.getDomain();
				XMPPConnection properConnection = CynolinService.this.getConnectionForUser(serviceJid);

				UserServiceQuery iq = new UserServiceQuery(serviceJid);
				if (properConnection != null) {
					success = iq.send(properConnection);
				}
			}
			return success;
		}

		@Override
		public void requestVCard(String jidId) throws RemoteException {
			if (jidId != null) {
				XMPPConnection properConnection = CynolinService.this.getConnectionForUser(jidId);
				if ((properConnection != null) && (properConnection.isConnected() == true)) {
					VCardRequest request = new VCardRequest(jidId);
					if (request != null) {
						request.send(properConnection);
					}
				}
			}
		}

		@Override
		public void requestEnergy() throws RemoteException {
			CynolinService.this.requestEnergy();
		}

		@Override
		public void setNickname(String name) throws RemoteException {
			
			CynolinService.this.setNickname(name);
		}

		@Override
		public void confirmAllMessages(long uuid) {
			try {
				Logger.debug("ConversationActivity", "ConversationActivity.confirmAllMessages");
				ContactDatabase db = new ContactDatabase(getApplicationContext());
				ArrayList<ChatMessageListItem> list = db.getPendingConfirmations(uuid);
				if (list != null && list.size() > 0) {
					// ids covers every pending item, so all of them get status 4. Read receipts go
					// only for incoming items not yet confirmed, through the bound service with
					// first set to false.
					String[] ids = new String[list.size()];
					Iterator<ChatMessageListItem> iterator = list.iterator();
					int i = 0;
					while (iterator.hasNext()) {
						ChatMessageListItem item = iterator.next();
						ids[i] = item.getPacketId();
						if (item != null && item.getReadConfirmation() <= 0 && item.isIncoming()) {
							GoodsService service = null;
							if (ServiceLocator.getInstance() != null) {
								service = ServiceLocator.getInstance().getService();
							}
							if (service != null) {
								service.notifyMessageReaded(item.getMessageType(), item.getSender(), item.getToUser(), item.getPacketId(), item.getUuid(), false);
							}
						}
						i++;
					}
					db.updateMessagesStatus(ids, 4, true);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void queryUser(String userId) {
			CynolinService.this.queryUser(userId);
		}

		@Override
		public void getNotificationName() throws RemoteException {
			if (CynolinService.this.getConnectionByType(2) != null) {
				NickRequest nick = new NickRequest();
				nick.setTo("userservice." + credentials.getDomain());
				Logger.debug("Service.getNotificationName", "Obteniendo nick del servidor ");
				nick.send(CynolinService.this.getConnection(), IQ.Type.GET);
			}
		}

		@Override
		public void synchronizeContacts() throws RemoteException {
			CynolinService.this.synchronizeContacts();
		}

		@Override
		public void refreshContacts() throws RemoteException {
		}

		@Override
		public String getFullJid(String userId) {

			if (userId != null) {
				int index1 = userId.indexOf("/");
				int index2 = userId.indexOf("@");
				// A jid that already carries a resource ('/') or has no '@' is returned unchanged.
				// Otherwise the roster presence supplies the full jid, and null comes back when
				// there is no connection or roster.
				if (index1 != -1 || index2 == -1) {
					return userId;
				}
				XMPPConnection properConnection = CynolinService.this.getConnectionForUser(userId);
				if (properConnection != null) {
					Roster roster = properConnection.getRoster();
					if (roster != null) {
						RosterEntry entry = roster.getEntry(userId);
						if (entry != null) {
							RosterPacket.ItemStatus state = entry.getStatus();
							RosterPacket.ItemType type = entry.getType();
							String domain;
							if (credentials != null && credentials.getDomain() != null) {
								domain = "@" + credentials.getDomain();
							} else {
								domain = null;
							}
							boolean isOwnDomain = userId != null && domain != null && userId.contains(domain);
							// Subscription repair is limited to own-domain contacts that are not
							// yet mutual and not already pending, so the same request is not sent
							// twice.
							if (isOwnDomain && type != null && type != RosterPacket.ItemType.both && state != RosterPacket.ItemStatus.SUBSCRIPTION_PENDING) {
								Logger.debug("Service.getFullJid - Subscription Roster", "No Both " + entry.toString() + " type: " + entry.getType());
								Presence subscribe;
								if (type != RosterPacket.ItemType.from && type != RosterPacket.ItemType.none) {
									subscribe = new Presence(Presence.Type.subscribed);
								} else {
									subscribe = new Presence(Presence.Type.subscribe);
								}
								if (subscribe != null) {
									subscribe.setTo(userId);
									if (properConnection != null) {
										properConnection.sendPacket(subscribe);
									}
								}
							} 
						}

						Presence presence = roster.getPresence(userId);
						if (presence != null) {
							userId = presence.getFrom();
						}
						return userId;
					}
				}
			}

			return null;
		}

		/**
		 * Disconnect the xmpp service
		 */
		@Override
		public void disconnect() throws RemoteException {

			if (connection != null) {
				// The message status is reset to -1 only when there was a connection to close.
				CynolinService.this.disconnect(connection, null);
				CynolinService.this.setMessageStatus(-1);
			}
		}

		@Override
		public void downloadAvatar(long uuid, String id, int networkType) throws RemoteException {

			Logger.debug("CynolinService", "CynolinService.downloadAvatar netType " + networkType + "id" + id);
			Bundle data = new Bundle();
			data.putLong("uuid", uuid);
			data.putString("id", id);
			data.putInt("networkType", networkType);
			// Avatar work runs on avatarHandler: what 1 downloads and what 2 updates. The two use
			// different bundle keys.
			avatarHandler.sendMessage(Message.obtain(avatarHandler, 1, data));
		}

		@Override
		public void updateAvatar(long uuid, String id, String uri) throws RemoteException {
			Logger.debug("CynolinService", "updateAvatar uuid "  + uuid + "id" + id + " uri "+ uri);
			Bundle data = new Bundle();
			data.putLong("DownloadAvatar.AVATAR_UUID", uuid);
			data.putString("DownloadAvatar.AVATAR_ID", id);
			data.putString("DownloadAvatar.AVATAR_URI", uri);
			avatarHandler.sendMessage(Message.obtain(avatarHandler, 2, data));
		}

		@Override
		public double getLastStunEstimation() throws RemoteException {
			Logger.debug("CynolinService", "Getting last STUN estimation value ");
			ContactDatabase db = new ContactDatabase(CynolinService.this);

			int networkType = AppUtils.getNetworkType(getApplicationContext());

			// The estimate is read before the per-host checks start, so the refresh below never
			// changes the value returned by this call.
			long stunnerId = db.getStunnerId(networkType);
			double lastEstimation =  
					STUNChecker.getInstance().getLastEstimation(stunnerId);

			// Refresh the STUN checks of every known host for this network type
			ArrayList<String> haddreses = db.getStunHosts(networkType);
			if(haddreses != null) {
				for (String host : haddreses) {
					Logger.debug("CynolinService", "Refreshing STUN for host->" + host);
					STUNChecker.getInstance().completeCheck(
							getApplicationContext(), host);
				}
			}
			return lastEstimation;
		}

		@Override
		public boolean isConnected() throws RemoteException {

			return CynolinService.this.getConnection() != null && CynolinService.this.getConnection().isConnected();
		}

		@Override
		public void prepare() throws RemoteException {
		}

		@Override
		public void refreshState() throws RemoteException {
			CynolinService.this.refreshState();
		}

		@Override
		public void requestCallDuration(String phoneId) throws RemoteException {
			
			XMPPConnection properConnection = CynolinService.this.getConnectionByType(2);
			Logger.debug("CynolinService", "CynolinService jid " + phoneId + " properConnection " + properConnection + " credentials " + String.valueOf(credentials));
			if (properConnection != null && phoneId != null && credentials != null && credentials.getDomain() != null) {
				if (phoneId.contains("@")) {
					phoneId = phoneId.substring(0, phoneId.indexOf("@"));
				}
				if (phoneId != null && phoneId.length() > 0) {
					String userJid = phoneId + "@" + credentials.getDomain();
					// The query goes out only for users with a known type (not -1). Its packet id
					// is mapped to the phone id in contactNames so the reply can be matched to the
					// user.
					if (AppUtils.getUserType(getApplicationContext(), phoneId) != -1) {
						String fromEnergyVoice = properConnection.getUser();
						Logger.debug("CynolinService", "CynolinService fullJid " + fromEnergyVoice + " node " + AppUtils.getNode(fromEnergyVoice) + " res " + AppUtils.getResource(fromEnergyVoice) + " fromEnergyVoice " + fromEnergyVoice);
						String energyUser = "energy." + credentials.getDomain();

						if (fromEnergyVoice != null && energyUser != null) {
							EnergyVoiceQuery energyVoiceQuery = new EnergyVoiceQuery(fromEnergyVoice, energyUser, userJid);
							if ((energyVoiceQuery != null) && (properConnection != null) && (properConnection.isConnected())) {
								energyVoiceQuery.send(properConnection);
								Logger.debug("CynolinService", "CynolinService iqID_to_durationCall energyVoiceQuery.getPacketID() " + energyVoiceQuery.getPacketID() + " phoneId " + phoneId);
								if (contactNames == null)
									contactNames = new HashMap<String,String>();
								contactNames.put(energyVoiceQuery.getPacketID(), phoneId);
								Logger.debug("CynolinService", "CynolinService iqID_to_durationCall iqID_to_durationCall" + contactNames.toString());
							}
						}
					}
				}
			}
		}

		@Override
		public void setAchievementsActive(String achievmentId) throws RemoteException {
			String achievements = null;
			Logger.debug("CynolinService", "CynolinService.setAchievementsActive() feature " + achievmentId);

			XMPPConnection properConnection = CynolinService.this.getConnectionByType(2);
			String fullJid;
			if (properConnection != null) {
				fullJid = properConnection.getUser();
			} else {
				fullJid = null;
			}
			if (credentials == null)
				credentials = CynolinApplication.getInstance().authToken;
			if (credentials != null) {
				achievements = "achievement." + credentials.getDomain();
			}
			if (fullJid != null && achievements != null) {
				// The request goes to the achievement subdomain and needs a type 2 connection.
				AchievementSetRequest request = new AchievementSetRequest(fullJid, achievements, achievmentId);
				if (request != null && properConnection != null) {
					request.send(properConnection, IQ.Type.SET);
				}
			}
		}

		@Override
		public void vGoodsPurchase(String vgoodId) throws RemoteException {
			String vgoods = null;
			Logger.debug("CynolinService", "CynolinService.vGoodsPurchase() vGood " + vgoodId);
			XMPPConnection properConnection = CynolinService.this.getConnectionByType(2);
			String fullJid;
			if (properConnection != null) {
				fullJid = properConnection.getUser();
			} else {
				fullJid = null;
			}
			if (credentials == null)
				credentials = CynolinApplication.getInstance().authToken;
			if (credentials != null) {
				vgoods = "vgoods." + credentials.getDomain();
			}
			if (fullJid != null && vgoods != null) {
				VGoodsPurchaseRequest request = new VGoodsPurchaseRequest(fullJid, vgoods, vgoodId);
				if (request != null && properConnection != null) {
					request.send(properConnection, IQ.Type.SET);
				}
			}
		}

		@Override
		public void sendEnergy(String toUserNode) throws RemoteException {
			XMPPConnection properConnection = CynolinService.this.getConnectionByType(2);
			if (properConnection != null && properConnection.isConnected() == true && credentials != null) {
				String energyId = "energy." + credentials.getDomain();
				if (energyId != null) {
					EnergyRequest energy = new EnergyRequest(energyId, toUserNode, IQ.Type.SET);
					if (energy != null) {
						try {
							energy.send(properConnection);
						} catch (IllegalStateException e) {
							Logger.error("CynolinService", "Cant get energy " + e);
						}
					}
				}
			}
		}

		@Override
		public void requestAchievementsList() throws RemoteException {
			CynolinService.this.requestAchievementsList();
		}

		@Override
		public void requestVirtualGoods() throws RemoteException {
			CynolinService.this.requestVirtualGoods();
		}

		@Override
		public void requestVirtualGoodsList() throws RemoteException {
			CynolinService.this.requestVirtualGoodsList();
		}

		@Override
		public void sendPendingIqs() throws RemoteException {
			CynolinService.this.sendPendingIqs();
		}

		@Override
		public void updateAllContactsInRoster() throws RemoteException {
			CynolinService.this.updateAllContactsInRoster();
		}

		// Returns true only when the room was found, left and deleted locally. Every other case
		// shows a toast and returns false.
		@Override
		public boolean exitAndDeleteGroupChat(String jidRoom, long uuidRoom, int isFavorite) {

			boolean success = false;
			Logger.debug("CynolinService", "CynolinService.exitAndDeleteGroupChat() jidRoom " + jidRoom  + " uuid " + uuidRoom + " CynolinApplication.getInstance().muc " + CynolinApplication.getInstance().muc);
			if (CynolinApplication.getInstance().muc == null) {
				Toast.makeText(CynolinService.this, getString(com.cynolin.R.string.s029_group_chat_info_group_problem), Toast.LENGTH_SHORT).show();
			} else if (CynolinService.this.isXmppConnected() == false) {
				Toast.makeText(CynolinService.this, getString(com.cynolin.R.string.s029_group_chat_info_group_problem), Toast.LENGTH_SHORT).show();
			}
			else {
				ChatRoomHelper crh = new ChatRoomHelper();
				if (jidRoom != null) {
					MucRoom room = CynolinApplication.getInstance().muc.getRoom(jidRoom);
					if (room != null) {
						room.leave();
						crh.deleteRoom(CynolinService.this, uuidRoom);
						for (AchievementListener callback: listeners.values()) {
						}
						success = true;
					} else {
						Toast.makeText(CynolinService.this, getString(com.cynolin.R.string.s029_group_chat_info_group_problem), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(CynolinService.this, getString(com.cynolin.R.string.s029_group_chat_info_group_problem), Toast.LENGTH_SHORT).show();
				}
			}
			return success;
		}

		@Override
		public void exitAndDeleteAllGroupChats() {
			if (CynolinApplication.getInstance().muc == null) {
				Toast.makeText(CynolinService.this, getString(com.cynolin.R.string.s029_group_chat_info_group_problem), Toast.LENGTH_SHORT).show();
			} else {
				ChatRoomHelper crh = new ChatRoomHelper();
				Iterator<ContactEntryItem> iterator = crh.getRooms(CynolinService.this);
				// Rooms that the MUC manager does not know are skipped and stay in the database.
				if (ChatRoomHelper.hasRooms(CynolinService.this) && CynolinService.this.isXmppConnected()) {
					while (iterator.hasNext()) {
						ContactEntryItem item = iterator.next();
						String jid = item.getJid();
						long uuidRoom = item.getUuid();
						Logger.debug("", "exitAndDeleteAllGroupChats uuidRoom  " + uuidRoom + " jid " + jid);
						if (jid != null) {
							MucRoom room = CynolinApplication.getInstance().muc.getRoom(jid);
							if (room != null) {
								room.leave();
								crh.deleteRoom(CynolinService.this, uuidRoom);
							}
						}
					}
				} else {
					Toast.makeText(CynolinService.this, getString(com.cynolin.R.string.s029_group_chat_info_group_problem), Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void sendLocalMessage(long uuid, String text, int messageType, int contentType, String from, String jid, boolean flag) throws RemoteException {
			ChatMessageListItem item = new ChatMessageListItem();
			if (from != null && text != null) {
				item.setFrom(from);
				item.setJid(jid);
				item.setText(text);
				item.setIncoming(false);
				item.setMessageType(messageType);
				item.setTimestamp(System.currentTimeMillis());
				item.setUuid(uuid);
				item.setContentType(contentType);
				// Stored with status 3, and only when both from and text are present.
				item.setStatus(3);
				CynolinService.this.deliverMessage(item);
			}
		}

		@Override
		public void sendMediaMessage(String packetId, String toUser, long uuid, String jid, String from, String friendlyName, int messageType, int contentType, String text,
				String mediaType, String mediaUrl, String mediaId) throws RemoteException {
			ChatMessageListItem item = new ChatMessageListItem();
			if (jid != null) {
				item.setPacketId(packetId);
				if (from == null && connection != null) {
					AppUtils.extractPhone(connection.getUser());
				}
				item.setJid(jid);
				item.setText(text);
				item.setIncoming(false);
				item.setMessageType(messageType);
				item.setTimestamp(System.currentTimeMillis());
				item.setUuid(uuid);
				item.setContentType(contentType);
				item.setCaption(text);
				item.setMediaType(mediaType);
				item.setMediaUrl(mediaUrl);
				item.setMediaId(mediaId);
				// When jid is null, the item is passed on with none of these fields set.
				item.setStatus(11);
			}
			CynolinService.this.sendMultimedia(item);
		}

		@Override
		public String getUserJid() throws RemoteException {
			return CynolinService.this.getConnectionByType(2).getUser();
		}

		@Override
		public void sendMediaFile(int media, String msgType, String jid, long uuid, String phone, String id, String url, int msgType2, Uri uri) throws RemoteException {
		}
	};

}
