package com.cynolin.service;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import com.cynolin.R;
import com.cynolin.CynolinApplication;
import com.cynolin.CynolinCoreActivity;
import com.cynolin.capabilities.CapabilitiesRequest;
import com.cynolin.common.AppUtils;
import com.cynolin.common.CountdownTimer;
import com.cynolin.database.ContactDatabase;
import com.cynolin.datatypes.AuthToken;
import com.cynolin.datatypes.ChatMessageListItem;
import com.cynolin.datatypes.ContactEntryItem;
import com.cynolin.datatypes.NetworkId;
import com.cynolin.datatypes.UserProfile;
import com.cynolin.network.PendingTaskQueue;
import com.cynolin.network.ServerRequest;
import com.cynolin.utils.Logger;
import com.cynolin.voip.STUN.STUNChecker;
import com.cynolin.voip.callcenter.Call;
import com.cynolin.voip.callcenter.CallCenter;
import com.cynolin.voip.callcenter.CallCenterEngine;
import com.cynolin.voip.callcenter.exception.CallCenterException;
import com.cynolin.voip.callcenter.manager.SoundManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.ChatStateListener;
import org.jivesoftware.smackx.entitycaps.packet.CapsExtension;

public class CynolinService extends Service implements ServiceListener, ChatManagerListener, MessageListener, RosterListener, ChatStateListener {

	public static String currentUser = null;
	public static EventHub connectionLock = new EventHub(1);
	private AtomicBoolean connecting = new AtomicBoolean(false);
	private AtomicBoolean connectRequested = new AtomicBoolean(false);
	private int maxRetries=5;
	private PendingIntent reconnectIntent;
	public static boolean disconnecting = false;
	private BroadcastReceiver reconnectReceiver = new ReconnectReceiver();
	private AuthToken credentials;
	private Thread connectThread;
	public static WeakHashMap<String, AsyncTask<Object, Integer, String>> runningTasks = null;
	public Handler handler = null;
	public XMPPConnection connection;
	public static HashMap<String, HashMap<String, String>> achievementsList = new HashMap<String, HashMap<String, String>>();
	public int connectionState = -1;// Valor que nos permite saber en qué
									// estado está la conexión
	private boolean smsSentFromIntent = false;

	public HashMap<String, AchievementListener> listeners = new HashMap<String, AchievementListener>();
	public static int pendingNotificationCount = 0;
	public static HashMap<Long, String> contactNames2 = null;
	public static HashMap<Long, Integer> contactIds = null;

	public SharedPreferences preferences;

	Handler connectHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				 stopService();
				closeTimer = null;
			} else if (msg.what == -1) {
				closeTimer = null;
			}

		}
	};

	CountdownTimer closeTimer = null;
	CountdownTimer groupListener = null;

	private class ReconnectReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (!connecting.get())
				connect();
		}
	}

	private class BackgroundTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {}

		@Override
		protected Void doInBackground(Void... params) {
			renewCredentials();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		smsSentFromIntent = false;

		Logger.log("CynolinService", "CynolinService.onStartCommand ");

		if (intent != null && intent.getExtras() != null) {
			Logger.log("CynolinService", "CynolinService.onStartCommand extras"
					+ intent.getExtras().keySet().toString());
			boolean disconnect = intent.getBooleanExtra("disconnect", false);
			boolean connect = intent.getBooleanExtra("connect", false);

			if (connect) {
				maxRetries=5;
				if (connectionState != 0) {
					connect();
				}
			}

			if (disconnect) {
				STUNChecker.getInstance().resetLastResult();
				STUNChecker.getInstance().stopChecks();
				if (connectThread != null || connecting.get())
					notifyConnectionFailed("Disconnected from network");

				if (AppUtils.isPushAvailable(this.getApplicationContext())) {
					if (closeTimer == null) {
						closeTimer = new CountdownTimer(
								"PUSH close timer", 120, connectHandler);
						closeTimer.start();
					} else
						closeTimer.restart(120);
				}
			}
			if (intent.getExtras().getBoolean("register-push")) {
				Logger.log("CynolinService", "Registering push ");
				registerPush();
			}
			if (intent.getExtras().getBoolean("unregister-push")) {
				Logger.log("CynolinService", "Unregistering push ");
				unregisterPush();
			}
			if (intent.getExtras().getBoolean("renew_credentials")) {
				Logger.log("CynolinService", "Login to API.. renew_credentials ");
				new BackgroundTask().execute();
			}

			if (intent.getExtras().getBoolean("RECIVED_CALL_NATIVE")) {
				String value = intent.getExtras().getString("value");
				Call call = CallCenterEngine.getInstance().getCall();
				if (call != null) {
					Logger.log("CynolinService",
							"El estado de la llamada de Nimbo al recibir una llamada es "
									+ call.getEstado() + " recibido " + value);
					if (value
							.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
						switch (call.getEstado()) {
						case RINGING:
							SoundManager.getInstance().pauseRing();
							break;
						default:
							break;
						}
					} else if (value.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
						switch (call.getEstado()) {
						case RINGING:
							if (!call.isInitiator)
								SoundManager.getInstance().soundRing();
							break;
						default:
							break;
						}
					} else if (value
							.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
						try {
							CallCenter.hungUp();
						} catch (CallCenterException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// Send multimedia from intent

			if (intent.getExtras().getBoolean("ACTION_SEND_MULTIMEDIA")) {
				ChatMessageListItem message = new ChatMessageListItem(
						intent.getBundleExtra("MESSAGE_TO_SEND"));
				int mediaType = message.getMediaType();
				Uri sourceUri = intent.getParcelableExtra("AVATAR_URI");
				Logger.log("CynolinService", "Multimedia "
						+ "Sending multimedia trough intent -> type "
						+ mediaType + " uri " + sourceUri + "message "
						+ message.getMessage());

				String authToken = credentials != null ? credentials.getToken() : null;
				if (authToken == null) {
					AppUtils.startLogin(this.getApplicationContext());
				}
			}

			// Call from intent
			if (intent.getExtras().getBoolean("CALL_SHOW")) {
				if (CallCenterEngine.getInstance().getCall() != null) {
					CallCenterEngine.getInstance().show();
				} else {
					CallCenterEngine.getInstance().rebootEngine();
				}
			}

			if (intent.getExtras().getBoolean("first_register")) {
				CynolinApplication cynolinApp = CynolinApplication.getInstance();
				String serviceToken = null;

				if (cynolinApp.credentials != null) {
					if (cynolinApp.credentials.getToken() != null) {
						serviceToken = cynolinApp.credentials.getToken();
					}
				}
				if (serviceCallback != null && serviceToken != null) {
					Logger.log("CynolinService.connectionHandler",
							"Enviando Service Flurry");

					try {
						serviceCallback.onFirstRegister(serviceToken);
					} catch (RemoteException ex) {
						ex.printStackTrace();
					}
				}
			}

			if (intent.getExtras().getBoolean("synchro")) {

				Logger.log("CynolinService",
						"CynolinService onStartCommand  -->  synchronizeContacts ()");
				CynolinApplication cynolinApp = CynolinApplication.getInstance();
				UserProfile prof = cynolinApp.userProfile;
				prof.setNeedsSync(true);
				prof.setNeedsFullSync(true);
				prof.save(this.getApplicationContext());
				PendingTaskQueue.tasks.clear();
				if (this.isXmppConnected() && serviceCallback != null)
					try {
						Logger.log("CynolinService",
								"CynolinService onStartCommand -->  synchronizeContacts () connected");
						serviceCallback.synchronizeContacts();
					} catch (RemoteException ex) {
						ex.printStackTrace();
					}
			}

			if (intent.getExtras().getBoolean("push")) {
				startService();
				if(preferences == null)
					preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

				if(AppUtils.isPushAvailable(this.getApplicationContext())){

					if(groupListener == null){
						groupListener = new CountdownTimer(
								"PUSH close timer", 120, connectHandler);
						groupListener.start();
					}	
					else
						groupListener.restart(120);
				}
			}

			if (intent.getExtras() != null
					&& intent.getExtras().getInt("smsSent") == 1) {

				smsSentFromIntent = true;
				Logger.log("CynolinService", "CynolinService foreground "
						+ AppUtils.isInForeground(this.getApplicationContext()));
				String muid = null;
				String networkId = null;
				long uuid = -1;
				String to = null;
				String from = null;
				int networkType = -1;

				if (intent.getExtras().containsKey("messageBody")) {
					networkId = intent.getExtras().getString("messageBody");

				}
				if (intent.getExtras().containsKey("muid")) {
					muid = intent.getExtras().getString("muid");
				}
				if (intent.getExtras().containsKey("networkType")) {
					networkType = intent.getExtras().getInt("networkType");
				}

				if (intent.getExtras().containsKey("to")) {
					to = intent.getExtras().getString("to");
				}
				if (intent.getExtras().containsKey("uuid")) {
					uuid = intent.getExtras().getLong("uuid");
				}

				if (intent.getExtras().containsKey("from")) {
					from = intent.getExtras().getString("from");
				}

				if (from == null && connection != null)
					from = AppUtils.getBareJid(connection.getUser());

				boolean isCynolinContact = false;
				if (intent.getExtras().containsKey("isCynolinContactSMS")) {
					isCynolinContact = intent.getExtras().getBoolean(
							"isCynolinContactSMS");
				}

				Logger.log("CynolinService",
						"CynolinService sendSMSFromNative isCynolinContact"
								+ isCynolinContact);

				if (isCynolinContact) {
					XMPPConnection conn = getConnectionByType(2);

					ChatMessageListItem item = new ChatMessageListItem();
					item.setMuid(muid);
					item.setStatus(0);
					item.setThread(null);
					item.setFrom(from);
					if (credentials == null) {
						credentials = CynolinApplication.getInstance().credentials;
					}

					String fullJid = null;
					if (credentials != null) {
						fullJid = to + "@" + credentials.getDomain();

					}
					if (fullJid != null)
						item.setTo(fullJid);

					item.setMessage(Html.fromHtml(networkId).toString());
					item.setIncoming(false);
					item.setType(2);
					item.setTimestamp(System.currentTimeMillis());
					item.setUuid(uuid);

					if (isXmppConnected()) {
						conn.sendPacket(item.toMessage(2));

						item.setStatus(0);
						ContactDatabase contactDb = new ContactDatabase(this);
						contactDb.saveMessage(item);
					} else {
						updateMessageStatus(item);
					}

				} else {
					sendSms(muid, null, uuid, to, from, networkId, networkType);
				}

			}

			if (intent.getExtras().getBoolean("ACTION_CLEAR_NOTIFICATION")) {
				boolean deleteAll = intent.getExtras().getBoolean("ALL_CHATS",
						false);
				boolean deleteAllCalls = intent.getExtras().getBoolean(
						"ALL_CALLS", false);

				if (deleteAll) {
					pendingNotificationCount = 0;
					if (contactIds != null)
						contactIds.clear();
					if (contactNames2 != null)
						contactNames2.clear();

					NotificationManager mtNMgr = (NotificationManager) getApplicationContext()
							.getSystemService(NOTIFICATION_SERVICE);
					mtNMgr.cancel(125468);
				} else if (deleteAllCalls) {
					pendingNotificationCount = 0;
					if (contactIds != null)
						contactIds.clear();
					if (contactNames2 != null)
						contactNames2.clear();

					NotificationManager mtNMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					mtNMgr.cancel(125468);
				} else if (intent.getExtras().getBoolean("DELETE_ONE_CALL",
						false)) {
					long uuidClearNotification = intent.getExtras().getLong(
							"UUID_KEY_EXTRA_INTENT");
					if (contactIds != null
							&& contactIds.containsKey(uuidClearNotification)) {

						int mensaje = contactIds.get(uuidClearNotification);
						mensaje = mensaje - 1;
						if (mensaje <= 0) {
							contactIds.remove(uuidClearNotification);
							if (contactNames2 != null) {
								contactNames2.remove(uuidClearNotification);
							}
						} else {

							contactIds.put(uuidClearNotification, mensaje);
						}

						if (pendingNotificationCount > 0) {
							pendingNotificationCount = pendingNotificationCount - 1;
							if (pendingNotificationCount < 0)
								pendingNotificationCount = 0;

						}

						NotificationManager mtNMgr = (NotificationManager) getApplicationContext()
								.getSystemService(NOTIFICATION_SERVICE);
						mtNMgr.cancel(125468);
					}
				} else {
					long uuidClearNotification = intent.getExtras().getLong(
							"UUID_KEY_EXTRA_INTENT");
					Logger.log("CynolinService",
							"ACTION_CLEAR_NOTIFICATION uuidClearNotification "
									+ uuidClearNotification
									+ " CynolinService.pendingNotifications "
									+ pendingNotificationCount);

					if (contactIds != null
							&& contactIds.containsKey(uuidClearNotification)) {

						int mensaje = contactIds.get(uuidClearNotification);
						contactIds.remove(uuidClearNotification);
						if (contactNames2 != null) {
							contactNames2.remove(uuidClearNotification);
						}

						if (pendingNotificationCount > 0) {
							pendingNotificationCount = pendingNotificationCount
									- mensaje;
							if (pendingNotificationCount < 0)
								pendingNotificationCount = 0;

						}

						NotificationManager mtNMgr = (NotificationManager) getApplicationContext()
								.getSystemService(NOTIFICATION_SERVICE);
						mtNMgr.cancel(125468);
					} else {
						if (contactIds != null)
							Logger.log("CynolinService",
									"ACTION_CLEAR_NOTIFICATION NO uuidClearNotification "
											+ uuidClearNotification
											+ " CynolinService.notificationPendingUuids "
											+ contactIds.toString());
						else
							Logger.log("CynolinService",
									"ACTION_CLEAR_NOTIFICATION NO uuidClearNotification "
											+ uuidClearNotification
											+ " CynolinService.notificationPendingUuids "
											+ contactIds);
					}
				}
			}

		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Logger.log("CynolinService", "onDestroy()");
		super.onDestroy();
		((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(reconnectIntent);
		unregisterReceiver(reconnectReceiver);
	}

	@Override
	public void entriesAdded(Collection<String> addresses) {}

	@Override
	public void entriesDeleted(Collection<String> addresses) {
		for (String from : addresses) {

		}
	}

	@Override
	public void entriesUpdated(Collection<String> addresses) {
		for (String from : addresses) {

		}
	}

	@Override
	public void presenceChanged(Presence presence) {

		Logger.log("CynolinService", "presenceChanged " + presence.toXML());
		int networkType = getNetworkByUserId(presence.getFrom());
		String from = AppUtils.getBareJid(presence.getFrom());
		if (presence.getType() == Presence.Type.subscribe) {
			Presence newPresence = new Presence(Presence.Type.subscribed);
			newPresence.setTo(presence.getFrom());
			XMPPConnection conn = getConnectionForUser(presence.getTo());

			if (conn != null && conn.isConnected()) {
				conn.sendPacket(newPresence);
			}
		}

		// 1 online, 2 away, 3 offline
		int newStatus = presence.isAway() ? 2 : presence.isAvailable() ? 1 : 3;
		Logger.log("CynolinService", "presenceChanged" + listeners);
		if (listeners != null) {
			for (AchievementListener listener : listeners.values()) {
				try {
					listener.onPresenceChanged(from, networkType, newStatus);
				} catch (RemoteException exc) {
					exc.printStackTrace();
				}
			}
		}
		if (presence.isAvailable()) {
			updateCapabilities(presence);
		}

	}

	public void updateCapabilities(Presence presence) {

		Logger.log("CynolinService", "updateCapabilities" + presence.toXML());
		String user = presence.getFrom();

		/* Obtenemos el campo de capabilities de la presencia */
		CapsExtension packetExt = (CapsExtension) presence.getExtension(
				"http://jabber.org/protocol/caps");

		if (packetExt != null) {
			String version = packetExt.getVersion();
			String node = packetExt.getNode();
			String notSupported = packetExt.getExt();

			String nodeVer = node + "#" + version;

			new CapabilitiesRequest().fetch(this, nodeVer, notSupported, user);

		}

	}

	public void postToFacebookFeed(String token, String message,
			String pictureURL, String description, String titleLink,
			String nameLogo) {
		ServerRequest request = new ServerRequest(null,
				"https://graph.facebook.com/me/feed", this);
		request.addParam("access_token", token);
		if (message != null)
			request.addParam("message", message);
		if (pictureURL != null) {
			request.addParam("picture", pictureURL);

		}
		if (description != null) {
			request.addParam("description", description);
		}

		if (titleLink != null) {
			request.addParam("link", titleLink);
		}

		if (nameLogo != null) {
			request.addParam("name", nameLogo);
		}
		request.addParam("attribution", "messenger.example");
		request.send();
	}

	public HashMap<String, AchievementListener> getListeners() {
		return listeners;
	}

	public class LocalBinder extends Binder {
		public CynolinService getService() {
			return CynolinService.this;
		}
	}

	public void setMessageStatus(int e2eStatusCode) {
		connectionState = e2eStatusCode;
		try {
			if (listeners != null) {
				for (AchievementListener l : listeners.values()) {

					l.onStatusChanged(2, e2eStatusCode);
				}
			}
		} catch (RemoteException e) {
			System.err
					.println("No se pudo propagar el cambio de estado del mensaje a los listeners");
			e.printStackTrace();
		}
	}

	/**
	 * Parses the jid to obtain the full jid for a given user. If jid already
	 * contains a resource, it's returned. If it is a partial jid, then the
	 * service tries to retrieve the full jid from the connection's Roster.
	 * 
	 * @param jid
	 *            the partial or full jid to be retrieved
	 */
	public String resolveFullJid(String jid) {
		String fullJid = null;
		if (jid != null) {
			if (jid.indexOf("/") != -1) {
				fullJid = jid;
			} else {
				XMPPConnection conn = getConnectionForUser(jid);
				if (conn != null && conn != null) {
					Roster roster = conn.getRoster();
					if (roster != null) {
						Presence p = roster.getPresence(jid);
						if (p != null)
							fullJid = p.getFrom();
						else
							fullJid = jid;
					}
				}
			}
		}

		return fullJid;
	}

	public void showNewCynolinJoinedNotification(String from,
			String realfrom) {
		if (from != null) {

			// Del from sacamos el telefono para buscar el contacto
			ContactDatabase contactDb = new ContactDatabase(getApplicationContext());
			long uuid = -1;
			NetworkId networkId = contactDb.getNetworkId(from, 2);
			if (networkId == null) {
				networkId = contactDb.getNetworkId(from, 13);

				if (networkId == null) {

					if (realfrom != null) {
						ArrayList<Long> uuids = contactDb.getContactIdsByPhone(realfrom, true);
						if (uuids == null || uuids.size() == 0) {
							uuids = contactDb.findContactIds(realfrom);
						}

						// Obtenemos el contactId y luego ya obtenemos el
						// networkid que coincide con el jid

						long contactId = -1;
						if (uuids != null && uuids.size() > 0) {

							Iterator<Long> iterator = uuids.iterator();
							while (iterator.hasNext()) {
								long uuidResult = iterator.next();
								if (uuidResult > 0) {
									contactId = uuidResult;
									break;
								}
							}
							if (contactId == -1) {
								Iterator<Long> iterator2 = uuids.iterator();
								while (iterator2.hasNext()) {
									long uuidResult = iterator2.next();
									if (uuidResult > 0) {
										contactId = uuidResult;
										break;
									}

								}
							}
							if (contactId == -1) {
								contactId = uuids.get(0);
							}
						}
						uuid = contactId;

						ArrayList<NetworkId> list = contactDb
								.getNetworkIds(contactId);

						// search the network id that matches the jid
						for (NetworkId network : list) {
							if (network != null
									&& network.getNetworkType() == 2
									&& network.getJid().equals(from)) {
								networkId = network;
								uuid = network.getUuid();
							}
						}
					}
				}
			} else {
				// Tenemos el contacto
				uuid = networkId.getUuid();
			}

			Logger.log("CynolinService",
					"CynolinService.showNotificacionNewCynolinJoined jid " + from
							+ "phoneREal" + realfrom + "uuid " + uuid
							+ "netId " + (networkId != null ? networkId.getId() : 0));

			if (uuid != -1 && uuid > 0 && credentials != null
					&& networkId != null) {
				Intent profileIntent = new Intent(getApplicationContext(),
						CynolinCoreActivity.class);
				profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				if (preferences == null) {
					preferences = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext());
				}

				if (!AppUtils.isPushAvailable(this.getApplicationContext())) {
					profileIntent.putExtra("pushFrom", "emulada");
				}

				// La idea es mandar un uuid
				long contactId = uuid;
				String name = "";
				ContactEntryItem cynolinItem = contactDb.getContact(contactId);

				if (cynolinItem != null) {
					name = cynolinItem.getName();
				}

				if (name == null)
					name = "";

				profileIntent.putExtra("param_uuid", contactId);

				profileIntent.setData(Uri.parse(profileIntent.toUri(1)));

				String title = getString(
						R.string.s041_contact_list_screen_new_user).replace(
						"@CODE@", name);
				title.split("\\x2E\\s");

				if (name == null)
					name = getString(R.string.s001_cynolin_service_new_sync_user_notification);
				showNotificationForContact(getApplicationContext(), title,
						name, profileIntent, (int) contactId, true, contactId,
						cynolinItem);

			}
		}
	}
	
	public void showNewFacebookFriendNotification(String from,
			String realfrom) {
		if (from != null && realfrom != null) {

			String contactName = null;
			ContactDatabase contactDb = new ContactDatabase(getApplicationContext());
			long uuid = -1;
			NetworkId networkId = null;
			String user = from;
			int index = user.indexOf("@");
			if(index != -1)
				user = user.substring(0, index);
			
			networkId = contactDb.getNetworkId("-"+realfrom + "@chat.facebook.com", 3);
			if (networkId != null) {
					uuid = networkId.getUuid();
					contactName = networkId.getName(); 
			} 
			
			if (uuid != -1 && credentials != null
					&& networkId != null) {
				Intent profileIntent = new Intent(getApplicationContext(),
						CynolinCoreActivity.class);
				profileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				if (preferences == null) {
					preferences = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
				}
				
				if (!AppUtils.isPushAvailable(this.getApplicationContext())) {
					profileIntent.putExtra("pushFrom", "emulada");
				}
				
				// La idea es mandar un uuid
				long contactId = uuid;
				String name = contactName;
				ContactEntryItem cynolinItem = contactDb.getContact(contactId);
				
				if((name == null || (name != null && name.length() == 0)) && cynolinItem != null)
					name = cynolinItem.getName();
				
				profileIntent.putExtra("param_uuid", contactId);
				
				profileIntent.setData(Uri.parse(profileIntent.toUri(1)));
				
				String title = getString(
						R.string.s040_contact_list_screen_new_user_facebook).replace(
								"@CODE@", name != null ? name : "");
				
				if (name == null)
					name = getString(R.string.s001_cynolin_service_new_sync_user_notification);
				showNotificationForContact(getApplicationContext(), title,
						name, profileIntent, (int) contactId, true, contactId,
						cynolinItem);
				
			}
		}
	}


}
