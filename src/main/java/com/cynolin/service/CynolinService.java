/*
 * Runs the app's Android service that owns one Smack XMPP connection, fetches login credentials
 * over HTTP and relays chat, SMS, group chat, presence and receipt traffic between that
 * connection, the local ContactDatabase and bound clients. connect() logs in on its own thread,
 * then scheduleConnect moves to the mainHandler thread, where runConnect, registerPacketListeners
 * and onConnected install listeners, send presence and start contact sync. Incoming chat packets
 * become MessageTask or GroupChatMessageTask runnables on the handler thread, which resolve a
 * contact uuid, store the message, send receipts and raise notifications. onCreate must run first,
 * because it creates both handler threads and the static collections used elsewhere.
 */
package com.cynolin.service;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;
import com.crittercism.app.Crittercism;
import com.cynolin.CynolinApplication;
import com.cynolin.CynolinCoreActivity;
import com.cynolin.NotifyDialogActivity;
import com.cynolin.R;
import com.cynolin.c2dm.C2DMReceiver;
import com.cynolin.capabilities.CapabilitiesRequest;
import com.cynolin.common.AppUtils;
import com.cynolin.common.CountdownTimer;
import com.cynolin.conversationscreen2.ConversationActivity;
import com.cynolin.conversationscreen2.ConversationManager;
import com.cynolin.database.ContactDatabase;
import com.cynolin.database.DatabaseHelper;
import com.cynolin.database.DatabaseHelper2;
import com.cynolin.datatypes.AuthToken;
import com.cynolin.datatypes.ChatMessageListItem;
import com.cynolin.datatypes.Contact;
import com.cynolin.datatypes.ContactEntryItem;
import com.cynolin.datatypes.NetworkId;
import com.cynolin.datatypes.UserProfile;
import com.cynolin.formatting.MessageFormatter;
import com.cynolin.muc.ChatRoomHelper;
import com.cynolin.muc.InvitationListener;
import com.cynolin.muc.MucConnectionManager;
import com.cynolin.muc.MucRoom;
import com.cynolin.net.HttpTask;
import com.cynolin.network.AvatarUploader;
import com.cynolin.network.PendingTaskQueue;
import com.cynolin.network.ServerRequest;
import com.cynolin.receivers.ServiceConnectionChangeReceiver;
import com.cynolin.server.MessageStore;
import com.cynolin.service.components.ChatHelper;
import com.cynolin.service.components.ChatMessageListener;
import com.cynolin.service.components.ConnectionListener;
import com.cynolin.service.components.DataStore;
import com.cynolin.service.components.DiscoveryIqListener;
import com.cynolin.service.components.PresenceListener;
import com.cynolin.service.support.ServiceSupport;
import com.cynolin.tasks.ChatMessageLoader;
import com.cynolin.tasks.MessageDispatchTask;
import com.cynolin.tasks.ReadReceiptTask;
import com.cynolin.tasks.RosterSyncTask;
import com.cynolin.tasks.SystemMessageTask;
import com.cynolin.tools.BackgroundTask;
import com.cynolin.utils.ErrorReport;
import com.cynolin.utils.Logger;
import com.cynolin.utils.notifications.NotificationHelper;
import com.cynolin.utils.prefs.PreferenceUtils;
import com.cynolin.voip.STUN.STUNChecker;
import com.cynolin.voip.callcenter.Call;
import com.cynolin.voip.callcenter.CallCenter;
import com.cynolin.voip.callcenter.CallCenterEngine;
import com.cynolin.voip.callcenter.exception.CallCenterException;
import com.cynolin.voip.callcenter.manager.SoundManager;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.ChatState;
import org.jivesoftware.smackx.ChatStateListener;
import org.jivesoftware.smackx.ServiceDiscoveryManager;
import org.jivesoftware.smackx.entitycaps.packet.CapsExtension;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.packet.ChatStateExtension;
import org.jivesoftware.smackx.packet.DelayInfo;
import org.jivesoftware.smackx.packet.DiscoverItems;
import org.jivesoftware.smackx.packet.VCard;
import org.jivesoftware.smackx.packet.WebRemoteActivation;
import org.jivesoftware.smackx.provider.DataFormProvider;
import org.jivesoftware.smackx.provider.DelayInfoProvider;
import org.jivesoftware.smackx.provider.DiscoverInfoProvider;
import org.jivesoftware.smackx.provider.DiscoverItemsProvider;
import org.jivesoftware.smackx.provider.MUCAdminProvider;
import org.jivesoftware.smackx.provider.MUCOwnerProvider;
import org.jivesoftware.smackx.provider.MUCUserProvider;
import org.jivesoftware.smackx.push.PushManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Servicio de conexión XMPP
 *
 */
public class CynolinService extends Service implements ServiceListener,
		ChatManagerListener, MessageListener, RosterListener, ChatStateListener {

	public static String currentUser = null;
	private static int requestCounter = 1;
	/**
	 * One shared EventHub with status 1. sendMessage and sendSmsFromNative add it as a packet
	 * extension to one-to-one chat and SMS messages. EventHub is the type the static block
	 * registers for urn:xmpp:receipts elements, so receipts in replies parse back into it and
	 * MessageTask can read them.
	 */
	public static EventHub connectionLock = new EventHub(1);
	public static boolean connecting2 = false;

	/**
	 * Written only by synchronizeContacts. It is true when a sync was asked for while not
	 * connected, and false once a sync queue has been started.
	 */
	public static boolean disconnecting = false;

	public static boolean isLoggedIn = false;

	/**
	 * Created in onCreate. Its weak keys let an entry disappear once nothing else holds the key
	 * string, so finished tasks need not be removed by hand.
	 */
	public static WeakHashMap<String, AsyncTask<Object, Integer, String>> runningTasks = null;

	public static boolean isSyncing = false;
	/**
	 * Set through the binder's setAppConnected. notifyNewMessage and notifyGroupMessage play the
	 * in-conversation sound for the open conversation only while this is true.
	 */
	public static boolean appConnected = true;

	/**
	 * Achievement definitions keyed as the server reply lists them, merged in by
	 * updateAchievementsList. Each value map is read for its var, name and desc entries.
	 */
	public static HashMap<String, HashMap<String, String>> achievementsList = new HashMap<String, HashMap<String, String>>();

	public static HashMap<String, HashMap<String, String>> contactDetailsCache = new HashMap<String, HashMap<String, String>>();
	
	/**
	 * Connecting
	 */
	private AtomicBoolean connecting = new AtomicBoolean(false);
	private AtomicBoolean connectRequested = new AtomicBoolean(false);
    /**
     * Reconnect delay in seconds. handleConnectionFailed sets an alarm this far ahead and then
     * doubles the value, wrapping back to 5 once it passes 300. runConnect and the connect flag of
     * onStartCommand reset it to 5, so a fresh attempt starts again with the short delay.
     */
    private int maxRetries = 5;
	/**
	 * Broadcast PendingIntent for reconnectAlarmIntent, built in onCreate. AlarmManager fires it
	 * after a failed attempt, ReconnectReceiver receives it and calls connect, and onDestroy
	 * cancels any alarm still pending.
	 */
	private PendingIntent reconnectIntent;
	/**
	 * Text of the last connect failure. connect sets a progress text, a new successful attempt
	 * clears it, and it is also cleared when the failure happened with no network.
	 */
	private String lastFailureReason = null;
	/**
	 * ioThread backs mainHandler. onCreate starts it and onDestroy quits it.
	 */
	private HandlerThread ioThread, workerThread;
	/**
	 * The connect attempt that is running, or null. The finally block of connect clears it, and
	 * onStartCommand reads it to decide whether a network-loss intent should report a failure.
	 */
	private Thread connectThread;

	/**
	 * Total of unseen incoming messages across all notifications. notifyNewMessage and
	 * notifyGroupMessage add one per message. The read and clear paths subtract the count stored
	 * for a conversation in contactIds and clamp the result at 0. The figure is passed to
	 * NotificationHelper with each notification.
	 */
	public static int pendingNotificationCount = 0;
    /**
     * Holds a conversation uuid, which is compared with the uuid of each incoming message. A match
     * means the message belongs to that conversation: dispatchMessage then sends a read receipt,
     * and the notify methods play a sound instead of posting a notification. -1 matches no message
     * with a positive uuid.
     */
    public static long lastMessageId = -1;

	public static HashMap<String, String> messageTexts;

	public static HashMap<Long, Integer> messageStatuses;

	/**
	 * Phone ids still waiting for a user-service sync. userServiceQuery fills it and
	 * sendPendingIqs replays it. onCreate wraps it with Collections.synchronizedList, and
	 * iteration happens inside synchronized(pendingIds), as that wrapper requires for iterators.
	 */
	public static List<String> pendingIds;
	/**
	 * Notification bookkeeping per conversation. contactNames2 maps a uuid to its display name,
	 * and contactIds maps a uuid to its unseen count. Both start null and are created by the
	 * notify methods, so every reader checks for null first.
	 */
	public static HashMap<Long, String> contactNames2 = null;

	public static HashMap<Long, Integer> contactIds = null;

	/**
	 * Maps an EnergyVoiceQuery packet id to the phone id it asked about, so a reply that carries
	 * only the packet id can be tied back to that contact.
	 */
	public static HashMap<String,String> contactNames;

	/**
	 * Despite its name, holds a status text. It is empty when the network is down, and otherwise
	 * reads "Reconnecting in N" with the delay in use.
	 */
	private String password = "";

	/**
	 * Its action matches the IntentFilter registered for reconnectReceiver in onCreate, so the
	 * alarm broadcast reaches that receiver.
	 */
	private Intent reconnectAlarmIntent = new Intent("org.cynolin.RECONNECT_ALARM");

	private BroadcastReceiver reconnectReceiver = new ReconnectReceiver();

    public Handler mainHandler = null; // runs on CynolinService_MainHandlerThread

    public Handler handler = null; // runs on CynolinService_MessagesHandlerThread

	/**
	 * Default shared preferences, loaded lazily by whichever method needs them first. Many methods
	 * recheck it for null before use.
	 */
	public SharedPreferences preferences;

	/**
	 * Only read for a log line in synchronizeContacts.
	 */
	public boolean isPaused = false;
	private UserProfile phoneProfile;
	/**
	 * Login data. While it is null, methods reload it from CynolinApplication. After a successful
	 * login, credentialsHandler points it at the application's own AuthToken, so both references
	 * share one object and a save through either one writes the same data.
	 */
	private AuthToken credentials;
	private boolean isStarted = false;

	/**
	 * The only XMPP connection. connect replaces it on every attempt, and getConnectionByType
	 * hands it out only while it reports connected.
	 */
	public XMPPConnection connection;
	/**
	 * The listeners added by registerPacketListeners. Each instance is kept so that the next
	 * registration can remove the old one before adding a new one.
	 */
	private DiscoveryIqListener discoveryListener;
	private ConnectionListener connectionListener;
	private PresenceListener presenceListener;
	private ChatMessageListener chatMessageListener;
	/**
	 * Roster cached by getPresenceStatus the first time it is needed; null until then.
	 */
	private Roster roster = null;

	/**
	 * Retry records for SMS sent over HTTP, keyed by message id. smsHandler adds a Contact with 3
	 * tries on a resendable error and removes it on success or when it gives up. The map is set
	 * back to null when it empties, and stopService marks any messages left in it as failed.
	 */
	private HashMap<String, Contact> contacts = null;
	private ChatHelper chatHelper;
	private DataStore dataStore;
	/**
	 * Connection state reported by setMessageStatus: 0 while connect is working, 1 after
	 * runConnect, -1 after a failure or disconnect. Senders skip a new connect() while it is 0,
	 * and doSendChatState sends network 2 states only while it is 1.
	 */
	public int connectionState = -1;
	private int lastErrorCode = -1;
	private boolean stateChanged = false;
	private boolean retryPending = false;
	/**
	 * Set true by updateRelays once service discovery has returned items. While it is false, SMS
	 * sends go through sendSmsViaHttp. Once it is true, they go over XMPP to the sms gateway jid.
	 */
	private boolean isAuthenticated = false;

	private ArrayList<String> pendingMessageIds = new ArrayList<String>();

	/**
	 * Achievement name mapped to its value. updateAchievements merges into it, and
	 * setAchievementWin sets a won one to "true".
	 */
	private HashMap<String, String> achievements = new HashMap<String, String>();

	/**
	 * Client callbacks keyed by the name passed to registerListener. Most events are sent to every
	 * entry. A second registration under a key replaces the first, and appDisconnected2 clears the
	 * whole map.
	 */
	public HashMap<String, AchievementListener> listeners = new HashMap<String, AchievementListener>();

	/**
	 * Avatar worker. avatarHandler creates it on the first download, and appDisconnected2 detaches
	 * and stops it.
	 */
	private AvatarUploader agendaObserver = null;

	private PendingTaskQueue taskQueue = null;

	private HandlerThread handlerThread;

	private boolean stateFlag = false;

	/**
	 * Contact sync queue started by synchronizeContacts. deleteAccount interrupts it and drops the
	 * reference.
	 */
	private PendingTaskQueue contactSyncThread = null;

	private boolean flagAf = false;
	private boolean flagAg = false;


	/**
	 * Returned from onBind for the local binder category.
	 */
	private final IBinder binder = new LocalBinder();

	/**
	 * 120-second countdowns that report to connectHandler. closeTimer comes from appDisconnected2
	 * and from network-loss intents, and groupListener from push intents. startSession interrupts
	 * both, so a countdown started while the app was away cannot stop the service once it is back
	 * in use.
	 */
	CountdownTimer closeTimer = null;
	CountdownTimer groupListener = null;

	public static List<String> stringList;

	/**
	 * Monitorizacion de fallos de autenticacion SASL
	 */
	private static int saslFailures = 1;
	com.cynolin.helpers.BackgroundTask smsCountdownTimer = null;
	public static boolean active = false;
	public static long lastTimestamp = -1L;
	private boolean statusFlag = false;

    private HandlerThread messagesThread;
	private boolean smsSentFromIntent = false;

	private HandlerThread backgroundThread;

	private ServiceSupport serviceSupport;
	/**
	 * Lets clients in the same process reach the service object directly. serviceCallback is the
	 * cross-process interface instead.
	 */
	public class LocalBinder extends Binder {
		public CynolinService getService() {
			return CynolinService.this;
		}
	}

	/**
	 * Runs renewCredentials off the calling thread, since that method waits for the login reply.
	 * renewSessionAsync, smsHandler before a resend and the renew_credentials start intent all use
	 * it. Its result is ignored, and the post-execute hook does nothing.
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
	 * Clase que hereda de BroadcastReceiver para que nos permita recibir intents
	 * de reconexión cuando se dá un cambio en el estado de la red
	 *
	 */
	private class ReconnectReceiver extends BroadcastReceiver {

		/**
		 * Evento fired cuando se produce el intent de cambio de estado de red
		 * @param	context El contexto
		 * @param	intent El valor del intent que ha provocado el receptor
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// The connecting flag is set by runConnect after a successful login and cleared by
			// handleConnectionFailed. Alarms that arrive while a login is in place are therefore
			// ignored, and only a cleared flag leads to a new connect().
			if (!connecting.get()) {
				connect();
			}
		}
		
	}

	/**
	 * Handler que procesa los resultados de las peticiones de login solicitadas
	 * por quien haya solicitado las credenciales
	 */
	Handler credentialsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The login reply arrives as a JSONObject in msg.obj. A null reply does nothing, and a
			// reply with neither "error" nor "ok" is ignored as well.
			JSONObject response = (JSONObject) msg.obj;
			String error = null;

			if (response != null) {
				// El mensaje de respuesta del servidor puede contener una
				// serie de campos: error, ok, update, premium_number,
				// premium_available
				// Si el login falla.
				if (response.has("error")) {
					try {
						switch (response.getInt("error")) {
						// Error 16 is only logged. No credentials change and no reconnect follows.
						case 16:

							Logger.debug("Cynolin",
									"CynolinService requestCredentials URL_LOGIN Unknown device Error 16 ");
							break;

						// Error 2 picks the failed-login text, which is only printed to standard
						// error below and never shown to the user.
						case 2:
							error = getString(R.string.s001_cynolin_service_login_failed);
							break;
						// Error 21 forces an update. The profile is flagged and saved. If the
						// reply has a path and AppUtils allows an update dialog, the stored
						// credentials are cleared, with an empty AuthToken created first if none
						// exists, and the hard-update dialog opens with that path.
						case 21:

							if (phoneProfile == null) {
								phoneProfile = CynolinApplication.getInstance().userProfile;
							}

							phoneProfile.setUpdateRequired(true);
							phoneProfile.save(CynolinService.this);

							if (response.has("path")) {
								String path = response.getString("path");
								if (AppUtils.canShowUpdate(getApplicationContext())) {
									if (credentials == null)
										credentials = new AuthToken();
									credentials.clear(getApplicationContext());
									showNewVersionDialog(path, false);
								}
							}
							break;
						// Any other error code goes to showErrorMessage. A JSON failure anywhere
						// in this block is only printed.
						default:
							showErrorMessage(response.getInt("error"));
						}
						if (error != null) {
							{
								System.err.println(error);
							}
						}
					} catch (Exception e) {
						System.err.println("Error: " + e.toString());
						e.printStackTrace();
					}
				} else if (response.has("ok")) {
					boolean phoneProfileChanged = false;
					// The profile comes from the application when it has one, otherwise from disk
					// through UserProfile.load.
					if (phoneProfile == null) {
						if (CynolinApplication.getInstance() != null
								&& CynolinApplication.getInstance().userProfile != null) {

							phoneProfile = CynolinApplication.getInstance().userProfile;
						} else {
							phoneProfile = UserProfile
									.load(getApplicationContext());
						}
					}
					// A successful login clears any pending forced-update flag. The profile is
					// saved in the finally block below.
					if (phoneProfile.isUpdateRequired()) {
						phoneProfile.setUpdateRequired(false);
						phoneProfileChanged = true;
					}
					C2DMReceiver.registerDevice(getApplicationContext());
					Logger.debug("CynolinService",
							"requestCredentials  obj.has(premium_number  ");
					if (response.has("premium_number")
							&& phoneProfile != null) {
						try {
							phoneProfile.setPremiumNumber(response
									.getString("premium_number"));
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						phoneProfile.save(getApplicationContext());
					}

					Logger.debug("CynolinService",
							"requestCredentials  premium  "
									+ phoneProfile.getPremiumNumber());

					if (response.has("premium_available")
							&& phoneProfile != null) {
						try {
							phoneProfile.setPremiumAvailable(response
									.getInt("premium_available") == 1);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						phoneProfile.save(getApplicationContext());
					}
					try {

						// parse fills the application's AuthToken from the reply and save writes
						// it. The connect() that follows therefore passes needsCredentials using
						// fresh values instead of asking for a login again.
						credentials = CynolinApplication.getInstance().credentials;
						credentials.parse(response);
						credentials.save(getApplicationContext());

						Logger.debug("CynolinService",
								"credentials login: "
										+ credentials.getLogin().toString());

						// Conecta con el servidor
						connect();

						// An account that is not premium loses any stored premium number.
						if (!credentials.isPremium()
								&& phoneProfile.getPremiumNumber() != null) {

							phoneProfile.setPremiumNumber(null);
							phoneProfileChanged = true;
						}

						// An "update" key points to an optional release. It opens the soft-update
						// dialog (type 4) and, unlike error 21, keeps the credentials.
						if (response.has("update")) {
							String path = response.getString("update");
							if (AppUtils.canShowUpdate(getApplicationContext())) {
								showNewVersionDialog(path, true);
							}
						}
					} catch (JSONException e) {
						System.err.println("Error al recuperar el resultado "
								+ "del login. " + e.toString());
						e.printStackTrace();
					} finally {
						// Saved here so the flag changes above reach disk even when a later step
						// threw a JSONException.
						if (phoneProfileChanged) {
							phoneProfile.save(CynolinService.this);
						}
					}

				}
			}
		}
	};

	// Result of the pending request: 0 on success, -1 on failure
	Handler requestHandler = new Handler() {
		// what 0 runs the success hook and then drops pendingRequest. -1 only drops it, and any
		// other code leaves the request in place.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				handleRequestSuccess();
				pendingRequest = null;
			} else if (msg.what == -1) {
				pendingRequest = null;
			}
		}
	};

	ServerRequest pendingRequest = null;

	/**
	 * Target of the CountdownTimers. what 0 calls stopService, which restarts the service instead
	 * of stopping it while the app is in the foreground. -1 only forgets closeTimer.
	 */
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

	/**
	 * Cross-process interface returned by onBind. Its methods run on binder threads, so longer
	 * work is moved to new threads or to mainHandler, and several methods delegate to the service
	 * method of the same name.
	 */
	GoodsService.Stub serviceCallback = new GoodsService.Stub() {

		@Override
		public boolean renewSession() throws RemoteException {
			// Blocks the calling binder thread until renewCredentials has the login reply; returns
			// true only when the credentials were updated.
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
			// Runs ConfirmAllMessagesTask on the mainHandler thread, so reading the conversation
			// and sending read notices do not block the caller.
			mainHandler.post(new ConfirmAllMessagesTask(getApplicationContext(), uuid));
		}

		/**
		 * Delete all messages based on a contact(uuid)
		 */
		@Override
		public void deleteConversation(final long uuid) throws RemoteException {

			// Deletion runs on a low-priority thread and the call returns at once, so callers
			// cannot tell when the conversation is gone.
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
			// ReadAllMessagesTask marks the conversation's messages read in the database without
			// sending read notices, unlike postConfirmAllMessages.
			mainHandler.post(new ReadAllMessagesTask(getApplicationContext(), uuid));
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
			// The SIM line number is only logged.
			String phoneSIM = telephonyManager != null ? telephonyManager.getLine1Number() : null;

			ContactDatabase db = new ContactDatabase(CynolinService.this);
			long uuid = -1;

			if (phoneProfile == null) {
				phoneProfile = CynolinApplication.getInstance().profile;
			}

			if (phoneProfile != null) {

				Logger.debug("CynolinService", "processNativeSMS phoneSIM" + phoneSIM);
				String phoneNumber = null;
				if (number != null) {
					// Normalized with the profile's country code so it can be matched against
					// stored numbers; a null sender leaves phoneNumber null and nothing is stored.
					phoneNumber = AppUtils.normalizePhoneNumber(number, phoneProfile.getCountryCode());
				}

				Logger.debug("CynolinService", "processNativeSMS phoneNumber" + phoneNumber);

				if(phoneNumber != null) {
					if(phoneNumber != null) {
						// Uuid choice: the exact phone lookup comes first, then the normalized
						// one. Among the matches, a uuid that already has messages wins, then the
						// first positive uuid, then the first entry. For example, matches [-4, 7,
						// 9] where only 9 has messages give 9; with no messages anywhere they give
						// 7.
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

					// Without a match, getUuid is tried for networks 1, 13 and 2 in turn. For
					// network 1 it stores a new record, with getStoredCount() as the uuid, when
					// nothing matches. The later calls and the username search therefore run only
					// if that call still yields -1.
					if(uuid == -1 && phoneNumber != null) {
						uuid = CynolinService.this.getUuid(phoneNumber, 1);
						if(uuid == -1) {
							uuid = CynolinService.this.getUuid(phoneNumber, 13);
						}
						if(uuid == -1) {
							uuid = CynolinService.this.getUuid(phoneNumber, 2);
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
					// The SMS is stored as an incoming network 1 message under the chosen uuid.
					// saveMessage rejects it if the jid is missing or the body is blank.
					ChatMessageListItem item = AppUtils.createMessageItem(phoneNumber, null, body, true, uuid, 1);
					if(item != null)
						CynolinService.this.saveMessage(item);

					if (phoneProfile == null) {
						phoneProfile = CynolinApplication.getInstance().profile;
					}

					Logger.debug("CynolinService", "CynolinService.processNativeSMS CynolinApplication.onBackground  " + phoneProfile.isOnBackground());
					
					// The conversation opens only while the app is in background and AppUtils
					// allows a popup for this number. FLAG_ACTIVITY_NEW_TASK is needed to start an
					// activity from a service.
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
			// Clears the unseen total and drops both per-conversation maps. The notify methods
			// create the maps again on the next message.
			pendingNotificationCount = 0;
			contactNames2 = null;
			contactIds = null;
		}

		@Override
		public void deleteAccount() throws RemoteException {
			
			String token = null;
			// A running contact sync is interrupted before the local state is wiped.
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
			// The token is read above, before credentials.delete runs below, so the unregistration
			// request still carries it. A null or blank token skips the request, while local
			// cleanup continues either way.
			if (token != null && token.trim().length() > 0) {
				req.addParam("token", token);
				req.addParam("device_id", AppUtils.digest(AppUtils.getDeviceId(getApplicationContext())));
				req.addParam("device_token", "a");
				req.start();
			}
			
			if(credentials!=null)
				credentials.delete(getApplicationContext());
			
			// Disables the connectivity receiver so network changes no longer wake the service;
			// startService enables it again.
			ComponentName receiver = new ComponentName(CynolinService.this, ServiceConnectionChangeReceiver.class);
			PackageManager pm = getPackageManager();
	    	pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

			disconnect();
		}

		@Override
		public long getStoredCount() throws RemoteException {
			
			return CynolinService.this.getStoredCount();
		}

		@Override
		public int getConnectionStatus() throws RemoteException {

			// Returns -1 without consulting connectionState. isConnected gives the live answer.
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
			// Takes the same path as a push-started bind: cancel the close timers, connect if
			// needed, announce available presence and sync contacts.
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
			// With no credentials here or in the application, this reports false rather than
			// failing.
			return credentials != null ? credentials.isLoggedIn() : false;
		}

		@Override
		public void setCredentials(Bundle bundle) throws RemoteException {

			Logger.debug("Acme", "CynolinService.setCredentials");
			AuthToken cred = new AuthToken();
			cred.readFromBundle(bundle);
			// Replaces only this service's field. Nothing is saved, and the application's
			// AuthToken is left unchanged.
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
			// 3 stands for offline and 1 for available. Smack reports an away presence as
			// available too, so away contacts also return 1.
			int status = 3;
			// The roster is fetched once and cached. getConnectionForUser yields null for
			// chat.facebook.com jids or while disconnected, and in that case the status stays 3.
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
				// Type 1 is SMS, so the jid is reduced to a phone number; every other type keeps
				// the bare jid.
				if (msgType == 1) {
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
				// Connected path: the message is inserted before sending, so its row exists when
				// receipts referring to its packet id come back.
				if (CynolinService.this.isXmppConnected()) {
					contactDB.insertMessage(item);
					if (item.getMessageType() == 1) {
						// Before service discovery has succeeded (isAuthenticated false), SMS goes
						// over HTTP and into the MessageStore. Afterwards it goes over XMPP to the
						// sms gateway.
						if (!isAuthenticated) {
							CynolinService.this.sendSmsViaHttp(item);
							MessageStore msgStore = CynolinApplication.getInstance().messageStore;
							MessageStore.getInstance(CynolinService.this).addMessage(item);
						} else {
							// normalize the recipient to an international number
							String jidToSend = item.getRecipient();
							// Recipients may look like "number|suffix"; only the part before the
							// pipe is used as the number.
							int index = jidToSend.indexOf('|');
							String number = index != -1 ? jidToSend.substring(0, index) : jidToSend;
							String countryCode = phoneProfile.getCountryCode();
							// Normalization: separators and every character other than digits and
							// + are removed, and a 00 prefix becomes +. A number still lacking +
							// gets the country code C, dropping one leading 0 unless C is in
							// countriesWithoutTrunkPrefix. So "0612 34" becomes C + "61234", and
							// "0044 12" becomes "+4412".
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
							String smsJid = phone + "@sms." + credentials.getDomain();
							org.jivesoftware.smack.packet.Message message = item.toMessage(msgType);
							if (smsJid != null)
								message.setTo(smsJid);
							message.addExtension(connectionLock);
							if (phoneProfile == null) {
								phoneProfile = CynolinApplication.getInstance().profile;
							}
							// The profile's phone password travels as a TokenExtension when one is
							// set.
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
						// Types other than SMS go through a Smack Chat whose listener is this
						// service, so replies on that thread reach processMessage. A send failure
						// is only printed.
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
						Chat chat = connection.getChatManager().createChat(message.getTo(), CynolinService.this);
						try {
							chat.sendMessage(message);
						} catch (XMPPException e) {
							e.printStackTrace();
						}

					}
				} else {
					// Offline: SMS still goes out over HTTP and flags pending SMS on the profile.
					// Other messages are saved with status 2 by updateMessageStatus.
					if (item.getMessageType() == 1) {
						if (phoneProfile != null) {
							phoneProfile.setHasPendingSms(true);
						}
						CynolinService.this.sendSmsViaHttp(item);
					} else
						CynolinService.this.updateMessageStatus(item);
					Logger.debug("Acme", "No tengo conexion, encolo el mensaje  " + item.getBody() + "status " + item.getStatus());
					// Starts a reconnect unless an attempt is already running (state 0).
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
				long timestamp = System.currentTimeMillis();
				org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message(jid,
						org.jivesoftware.smack.packet.Message.Type.groupchat);
				message.setBody(text);
				message.setPacketID(msgId);
				// Each group message gets its own EventHub with status 1 rather than the shared
				// connectionLock.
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

				// The sender is the bare user of the live connection. Without one it is
				// username@domain from the profile and credentials, and otherwise null.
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
					// The MUC manager is created here if the connection came up without one.
					if (CynolinApplication.getInstance().muc == null) {
						CynolinApplication.getInstance().muc = new MucConnectionManager(connection, getApplicationContext());
					}
					Logger.debug("Acme", "CynolinService sendMessageGroupChat jidRoom " + jid);
					// Saved with status 0 before sending. The offline branch below saves the same
					// record with status 2.
					crh.saveGroupMessage(CynolinService.this, msgId, fromJid, 0, uuid, jid, sender, text, timestamp, 0, msgType, statusIndex, extra1, extra2, extra3, extra4, extra5);
					connection.sendPacket(message);

					if (preferences == null)
						preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					try {

						// The send sound plays only when the soundPref setting is on, which it is
						// by default, and the ringer is in normal mode; silent and vibrate modes
						// stay quiet.
						if(preferences != null && preferences.getBoolean("soundPref", true)) {
							AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

							switch (audioManager.getRingerMode()) {

								case AudioManager.RINGER_MODE_NORMAL:
									// The player plays a packaged resource on the notification
									// stream at volume 0.1. The completion listener releases it
									// after playback, and a preparation failure is only printed.
									MediaPlayer mp = new MediaPlayer();
									mp.setDataSource(CynolinService.this, Uri.parse("android.resource://com.cynolin/2131099651"));
									mp.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
									mp.setVolume(0.1f, 0.1f);
									mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
										@Override
										public void onCompletion(MediaPlayer player) {
											player.release();
										}
									});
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

			// Chat states are sent on a low-priority thread, so the binder call returns at once.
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
			
			// Only types 2 and 13 while connectionState is 1, or type 3 while lastErrorCode is 1,
			// are sent; every other combination is dropped silently.
			boolean sendStatus = false;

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
						// The client passes a ChatState ordinal, which is turned back into its
						// element name. An unknown ordinal leaves state null.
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
					// Without a target jid, the state is addressed to the connection's own user.
					if (jid == null)
						jid = properConnection.getUser();
					if (properConnection != null)
						(new ChatStateRequest(jid, fromJid, state)).send(properConnection);
				}
			}
		}

		@Override
		public void registerListener(String key, AchievementListener listener) throws RemoteException {
			// listeners is recreated if it is null, and a second registration under the same key
			// replaces the first.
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
				// first marks the opening confirmation of a type 2 message. The _resp suffix is
				// removed from the id ("abc_resp" becomes "abc"), a read confirmation goes out and
				// the pending-confirmation row is deleted. Other types do nothing on first.
				if (first) {
					if (messageTypeFrom == 2) {
						String phoneId = packetId.replace("_resp", "");
						CynolinService.this.sendConfirmation2(messageTypeFrom, sender, address, phoneId, useruuid);
						db.removePendingConfirmations(new String[]{"" + packetId});
					}
				} else {
					// Later calls: type 2 sends the confirmation. Types 1, 3 and 14 mark the
					// matching native SMS read and drop this conversation from the notification
					// counts.
					if (messageTypeFrom == 2) {
						CynolinService.this.sendConfirmation2(messageTypeFrom, sender, address, packetId, useruuid);
					} else
						if (messageTypeFrom == 1) {
							markSmsAsRead(getApplicationContext(), address, db.getMessageById(packetId).getBody());
							// Worked example: with a total of 5 and 3 stored for this uuid, the
							// total becomes 2. If the uuid holds 7, the result is clamped to 0.
							// The shared notification id is then cancelled.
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
					// Status 4 is written for the packet id on every call that is not first,
					// whatever the type.
					db.updateMessagesStatus(new String[]{packetId}, 4, true);
				}
			} else {
				// Offline: nothing is sent; only the notification counts for this uuid are
				// cleared.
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
			// Matches rows in the native inbox by exact address and body, then writes read=1 to
			// each one by _id. Two identical texts from one sender are therefore both marked.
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
			// Stored as status 1 before sendMultimedia, which sends only while connected.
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
					// A missing roster entry is created. An existing one is created again when a
					// new non-null name differs from the stored one or the stored name is null.
					if (entry == null) {
						Logger.debug("CynolinService", "CynolinService rosterUserSubscription createEntry " + jid + " name " + name);
						try {
							roster.createEntry(jid, name, null);
						} catch (XMPPException e) {
							e.printStackTrace();
						}
					} else {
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
						RosterPacket.ItemStatus state = entry.getStatus();
						RosterPacket.ItemType type = entry.getType();
						if (credentials != null && credentials.getDomain() != null) {
							domain = "@" + credentials.getDomain();
						}
						Logger.debug("CynolinService", "CynolinService rosterUserSubscription jid " + jid + " domainAcmeNet " + domain);
						// Only jids in the own domain get their subscription fixed. A "to"
						// subscription (neither from, none nor both) is answered with subscribed,
						// while from or none sends a subscribe request.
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
					// Removes the roster entry. For jids in the own domain it also sends an
					// unsubscribe presence; other domains only lose the entry.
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

			// The work runs later on mainHandler and the method always returns true, so its result
			// says nothing about success.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (credentials != null && credentials.getDomain() != null) {
						String phoneId;
						// "123@host" is reduced to "123"; an id without '@' is used as given.
						if (phone.contains("@")) {
							phoneId = phone.substring(0, phone.indexOf("@"));
						} else {
							phoneId = phone;
						}
						if (AppUtils.isValidUser(credentials, phoneId)) {
							String jid = phoneId != null ? phoneId + "@userservice." + credentials.getDomain() : null;
							UserServiceSubscribe iq2 = new UserServiceSubscribe(jid);
							// Connected: the subscription IQ goes to <phone>@userservice.<domain>,
							// and the id is recorded in pendingIds for sendPendingIqs to replay.
							if (CynolinService.this.isXmppConnected()) {
								iq2.send(connection);
								if (pendingIds.contains(phoneId) == false)
									synchronized (pendingIds) {
										pendingIds.add(phoneId);
									}
							} else {
								// Offline: the id is queued, and a full sync is forced on the next
								// connection by setting syncRequired and a zero lastSyncTime. The
								// profile is saved only if one of them was not already set.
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
			
			CynolinService.this.setNotificationName(name);
		}

		@Override
		public void confirmAllMessages(long uuid) {
			try {
				Logger.debug("ConversationActivity", "ConversationActivity.confirmAllMessages");
				ContactDatabase db = new ContactDatabase(getApplicationContext());
				// Every pending confirmation is marked status 4. Only incoming ones without a read
				// confirmation also trigger notifyMessageReaded, with first set false, through the
				// service found via ServiceLocator.
				ArrayList<ChatMessageListItem> list = db.getPendingConfirmations(uuid);
				if (list != null && list.size() > 0) {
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
			// Needs a live connection. The nick request goes to userservice.<domain> as a GET.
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
				// Jids that already carry a resource, and strings without '@', are returned
				// unchanged.
				int index1 = userId.indexOf("/");
				int index2 = userId.indexOf("@");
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
							// Entries in the own domain that are not subscribed both ways and are
							// not waiting for an answer get a subscribe or subscribed presence, as
							// in rosterUserSubscription.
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

						// The presence's from field carries the resource of the contact's session,
						// giving the full jid. With no presence, the bare jid is returned.
						Presence presence = roster.getPresence(userId);
						if (presence != null) {
							userId = presence.getFrom();
						}
						return userId;
					}
				}
			}

			// Null when there is no connection for the user's network or the connection has no
			// roster.
			return null;
		}

		/**
		 * Disconnect the xmpp service
		 */
		@Override
		public void disconnect() throws RemoteException {

			if (connection != null) {
				// Waits up to 10 seconds for the disconnect, then reports state -1 to listeners.
				CynolinService.this.disconnect(connection, null);
				CynolinService.this.setMessageStatus(-1);
			}
		}

		@Override
		public void downloadAvatar(long uuid, String id, int networkType) throws RemoteException {

			Logger.debug("CynolinService", "CynolinService.downloadAvatar netType " + networkType + "id" + id);
			// Downloads travel as message 1 with the Bundle in msg.obj, and avatarHandler reads
			// that field for what 1.
			Bundle data = new Bundle();
			data.putLong("uuid", uuid);
			data.putString("id", id);
			data.putInt("networkType", networkType);
			avatarHandler.sendMessage(Message.obtain(avatarHandler, 1, data));
		}

		@Override
		public void updateAvatar(long uuid, String id, String uri) throws RemoteException {
			Logger.debug("CynolinService", "updateAvatar uuid "  + uuid + "id" + id + " uri "+ uri);
			// Stores travel as message 2 with the Bundle attached through setData, and
			// avatarHandler reads getData for what 2.
			Bundle data = new Bundle();
			data.putLong("avatar_uuid", uuid);
			data.putString("avatar_id", id);
			data.putString("avatar_uri", uri);
			Message avatarMsg = Message.obtain(avatarHandler, 2);
			avatarMsg.setData(data);
			avatarHandler.sendMessage(avatarMsg);
		}

		@Override
		public double getLastStunEstimation() throws RemoteException {
			Logger.debug("CynolinService", "Getting last STUN estimation value ");
			ContactDatabase db = new ContactDatabase(CynolinService.this);

			int networkType = AppUtils.getNetworkType(getApplicationContext());

			// The estimate for the stunner of the current network type is read before the checks
			// below are started, so it reflects earlier checks.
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

			// True only when the connection exists and Smack reports it connected; login state is
			// not checked here.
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
				// A bare phone id is built ("123@x" gives "123"). The query is sent only when
				// AppUtils knows a user type for that id, from the full jid to energy.<domain>.
				if (phoneId.contains("@")) {
					phoneId = phoneId.substring(0, phoneId.indexOf("@"));
				}
				if (phoneId != null && phoneId.length() > 0) {
					String userJid = phoneId + "@" + credentials.getDomain();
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
								// The packet id is remembered in contactNames so the reply can be
								// matched back to phoneId.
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
				// Activation goes as a SET to achievement.<domain> from the full user jid. Nothing
				// is sent while disconnected or without credentials.
				achievements = "achievement." + credentials.getDomain();
			}
			if (fullJid != null && achievements != null) {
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
				// Energy is sent as a SET to energy.<domain>. An IllegalStateException from the
				// send is logged and dropped.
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
			CynolinService.this.getAchievementsList();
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

		@Override
		public boolean exitAndDeleteGroupChat(String jidRoom, long uuidRoom, int isFavorite) {

			// Returns true only when the room was found, left and deleted. Every failure shows the
			// same toast.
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
				// Rooms are left only while connected and at least one room exists. A room the MUC
				// manager does not know stays in the database.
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
				// Stored as an outgoing message with status 3 and handed to deliverMessage without
				// touching the network; a null sender or text does nothing.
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
					from = AppUtils.extractPhone(connection.getUser());
				}
				item.setFrom(from);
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
				// Status 11 is set before sendMultimedia.
				item.setStatus(11);
			}
			CynolinService.this.sendMultimedia(item);
		}

		@Override
		public String getUserJid() throws RemoteException {
			XMPPConnection properConnection = CynolinService.this.getConnectionByType(2);
			// Null while disconnected; otherwise the full jid of the logged-in session.
			return properConnection != null ? properConnection.getUser() : null;
		}

		@Override
		public void sendMediaFile(int media, String msgType, String jid, long uuid, String phone, String id, String url, int msgType2, Uri uri) throws RemoteException {
		}
	};


	@Override
	public void startIntentSender(IntentSender intent, Intent fillInIntent, int flagsMask, int flagsValues, int i) throws IntentSender.SendIntentException {
		super.startIntentSender(intent, fillInIntent, flagsMask,
				flagsValues, i);
	}
	/**
	 * The result is embedded in the XMPP resource built in connect. Spaces become underscores, so
	 * "2.1 beta" gives "2.1_beta". A failed package lookup leaves the placeholder text.
	 */
	private String getAppVersion() {
		String versionName = "??.??.??";
		try {
			versionName = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		return versionName.replace(' ', '_');
	}

	private NetworkInfo getActiveNetworkInfo2() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo;
	}
	/**
	 * True only when an active network exists and reports connected.
	 */
	private boolean isNetworkConnected() {
		final NetworkInfo netInfo = getActiveNetworkInfo2();
		return (netInfo != null && netInfo.isConnected());
	}
	public boolean isXmppConnected() {
	    // All four must hold: a connection object, an open socket, a completed login and Internet
	    // reachability as AppUtils reports it.
	    return connection != null && connection.isConnected() && connection.isAuthenticated() && AppUtils.hasInternet(this);
	}

	private void notifyConnectionFailed(final String reason) {
		Logger.info("CynolinService", "XMPPConnFailedPOST()");
		// Posted to mainHandler, so failure handling runs on the same thread as runConnect and
		// their state changes do not interleave.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				handleConnectionFailed(reason);
			}
		});
	}

	private void handleConnectionFailed(String failure) {
		Logger.warn("CynolinService", "XMPPConnFailed()->"+failure);
		this.lastFailureReason = failure;
		connecting.set(false);
		// Listeners see state -1 before any retry is scheduled.
		setMessageStatus(-1);

		Logger.info("CynolinService", "XMPPConnFailed networkConnected() "+isNetworkConnected());
		// With no network, no alarm is set here, and the status text is cleared.
		if (! isNetworkConnected()) {
			lastFailureReason = null;
			password = "";
		} else {
			password = "Reconnecting in " + maxRetries;
			Logger.warn("CynolinService", "XMPPConnFailed() Reconnecting in"+ maxRetries);
			// Schedule a reconnect attempt; the delay doubles on each failure up to the limit
			((AlarmManager)getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + maxRetries * 1000, reconnectIntent);
			// Delays run 5, 10, 20, 40, 80 and 160 seconds. Doubling 160 gives 320, which is over
			// 300, so the next delay is 5 again.
			maxRetries *= 2;
			if (maxRetries > 300) {
				maxRetries = 5;
			}
		}
		return;
	}

	private void scheduleConnect() {
		// The rest of a successful login continues on the mainHandler thread.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				runConnect();
			}
		});
	}

	private void runConnect() {
		// After this, connecting stays true until handleConnectionFailed clears it, so
		// ReconnectReceiver ignores alarms while logged in.
		connectRequested.set(true);
		lastFailureReason = null;
		connecting.set(true);
		maxRetries = 5;
		// State 1 tells listeners the connection is up and lets doSendChatState send.
		setMessageStatus(1);
		// Listeners are installed only after a completed login; an unauthenticated connection gets
		// none, and onConnected does not run.
		if (connection.isAuthenticated())
		{
			registerPacketListeners();
		}
	}



	static {
		// Runs once when the class loads, before any connection exists, so Smack parses these
		// element and namespace pairs into the app's extension and IQ classes instead of generic
		// packets.
		ProviderManager pm = ProviderManager.getInstance();
		pm.addExtensionProvider("active","http://jabber.org/protocol/chatstates", new ChatStateExtension.Provider());
		pm.addExtensionProvider("composing","http://jabber.org/protocol/chatstates", new ChatStateExtension.Provider());
		pm.addExtensionProvider("paused","http://jabber.org/protocol/chatstates", new ChatStateExtension.Provider());
		pm.addExtensionProvider("inactive","http://jabber.org/protocol/chatstates", new ChatStateExtension.Provider());
		// "readed" is registered too, so that element also parses as a chat-state extension.
		pm.addExtensionProvider("readed","http://jabber.org/protocol/chatstates", new ChatStateExtension.Provider());

		// All four receipt elements map to EventHub. MessageTask and GroupChatMessageTask read its
		// status and message id.
		pm.addExtensionProvider("failed", "urn:xmpp:receipts", new EventHub.Provider());
		pm.addExtensionProvider("received", "urn:xmpp:receipts", new EventHub.Provider());
		pm.addExtensionProvider("sent", "urn:xmpp:receipts", new EventHub.Provider());
		pm.addExtensionProvider("read", "urn:xmpp:receipts", new EventHub.Provider());

		pm.addExtensionProvider("nick","http://jabber.org/protocol/nick", new NickExtension.Provider());
		pm.addExtensionProvider("title","com.cynolin.muc/title", new TitleExtension.Provider());
		pm.addExtensionProvider("multimedia","com.cynolin.multimedia", new MultimediaExtension.Provider());
		pm.addExtensionProvider("geoloc","http://jabber.org/protocol/geoloc", new GeolocExtension.Provider());
		pm.addIQProvider("contacts","com.cynolin.contact", new ContactsIQ.Provider());
		pm.addIQProvider("query","jabber:iq:last", new LastActivityIQ.Provider());
		pm.addIQProvider("sms","com.cynolin.sms", new SmsIQ.Provider());
		pm.addIQProvider("energy","com.cynolin.energy", new EnergyIQ.Provider());
		pm.addIQProvider("achievement","com.cynolin.energy.achievement", new EnergyAchievementIQ.Provider());
		// Two IQ providers share the element name energy and differ only by namespace, so the
		// namespace decides which class is built.
		pm.addIQProvider("energy","com.cynolin.energy#remaining", new EnergyRemainingIQ.Provider());
		pm.addIQProvider("query","http://jabber.org/protocol/disco#items", new DiscoverItemsProvider());
		pm.addIQProvider("query","http://jabber.org/protocol/disco#info", new DiscoverInfoProvider());
		// Data Forms
		pm.addExtensionProvider("x", "jabber:x:data", new DataFormProvider());
		// MUC User, Admin, Owner
		pm.addExtensionProvider("x", "http://jabber.org/protocol/muc#user", new MUCUserProvider());
		pm.addIQProvider("query", "http://jabber.org/protocol/muc#admin", new MUCAdminProvider());
		pm.addIQProvider("query", "http://jabber.org/protocol/muc#owner", new MUCOwnerProvider());
		pm.addIQProvider("multimedia","com.cynolin.multimedia", new MultimediaIQ.Provider());
		pm.addIQProvider("jingle","urn:xmpp:jingle:1", new JingleIQ.Provider());
		pm.addIQProvider("channel","http://jabber.org/protocol/jinglenodes#channel", new JingleChannelIQ.Provider());
		pm.addIQProvider("facebook","com.cynolin.contact", new FacebookContactsIQ.Provider());
		pm.addIQProvider("profile","com.cynolin.profile", new ProfileIQ.Provider());
		pm.addExtensionProvider("delay","urn:xmpp:delay", new DelayInfoProvider());
		pm.addIQProvider("query", "achievement#info", new AchievementIq.Provider());
		pm.addIQProvider("query", "achievement#list", new AchievementListIQ.Provider());
		pm.addIQProvider("query", "achievement#win", new AchievementWinIQ.Provider());
		// Goods
		pm.addIQProvider("vgoodlist","com.cynolin.vgoods", new VGoodsRequest.Provider());
		pm.addIQProvider("vgood","com.cynolin.vgoods#purchase", new VGoodPurchaseRequest.Provider());
		pm.addIQProvider("vgoodlist","com.cynolin.vgoods#purchased", new VGoodsListRequest.Provider());
	    // Vouchers
		pm.addIQProvider("voucher","com.cynolin.energy.vouchers", new VoucherIQ.Provider());
		pm.addIQProvider("device","com.cynolin.api.device", new WebRemoteActivation.Provider());
		try {
		 // The version IQ class is looked up by name. If it is absent, only that provider is
		 // skipped and the others stay registered.
		 pm.addIQProvider("query", "jabber:iq:version", Class.forName("org.jivesoftware.smackx.packet.Version")); } catch
		 (ClassNotFoundException e) {
		 // No se encontró la clase de versión de Smackx, por lo que no se soportará dicha extensión
		 System.err.println("Can't load class for org.jivesoftware.smackx.packet.Version");
		 }

		//Establecemos el nombre de la indentidad de servicio discovery
		ServiceDiscoveryManager.setIdentityName("cynolin");
		// Identity advertised in replies to service discovery queries.
		ServiceDiscoveryManager.setIdentityType("phone");

	}

	Handler avatarHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
				case 1:
				{
					// The uploader is created on the first download and reused afterwards. It
					// reports back to this same handler, which is how store results come in as
					// message 2.
					if ( agendaObserver == null )
					{
						agendaObserver = new AvatarUploader(CynolinService.this,avatarHandler);
					}
					Bundle bundle = ((Bundle) msg.obj);
					String id = bundle.getString("id");
                    long uuid = bundle.getLong("uuid") ;
					int networkType = bundle.getInt("networkType");
					Logger.info("CynolinService", "CynolinService.downloadAvatarHandler DOWNLOAD_FB_AVATAR  id" + id + " netType " + networkType );
					agendaObserver.start(uuid,id,networkType);

				}
				break;
				case 2:
				{
                    Bundle bundleResult =  null ;

                    bundleResult = msg.getData() ;
                    if( bundleResult == null )
                        break ;

                    // Stores need both avatar_id and avatar_uri. A message missing either, or with
                    // no data Bundle, is dropped.
                    if( !bundleResult.containsKey("avatar_id") || !bundleResult.containsKey("avatar_uri") )
                        break ;

                    ContactDatabase helper = new ContactDatabase(CynolinService.this);

					String id = bundleResult.getString("avatar_id");
					String path = bundleResult.getString("avatar_uri");
                    long uuid  = bundleResult.getLong("avatar_uuid");

					Logger.info("CynolinService", "CynolinService.downloadAvatarHandler DATABASE_STORE_AVATAR  id" + id );
								// The avatar is saved first and every listener is told afterwards,
								// so listeners that read the database see the new avatar.
								helper.saveAvatar(id,path);
					if( listeners != null )
					{
						for (AchievementListener listener : listeners.values())
						{
							try
							{
								listener.onAvatarStored(uuid,id,path);
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}

				}
				break;
			}
		}
	};

	Handler flurryHandler = new Handler()
	{
		@Override
		public void handleMessage(Message paramMessage)
		{
			String str = null;
			// Reply to sendServiceFlurry. Error codes -1 and 8 and unknown codes become a text
			// that is only printed; 0, 1 and 3 are silent, and "ok" is only logged.
			JSONObject json = (JSONObject) paramMessage.obj;
			Logger.info("CynolinService", "CynolinService handlerServiceFlurry " + paramMessage.toString());
			if (json != null)
			{
				if (json.has("error")) {
					Logger.info("CynolinService", "CynolinService handlerServiceFlurry ERROR " + json.toString());
					try {
						switch (json.getInt("error"))
						{
							case 3:
								break;
							case -1: // No internet connection
								str = getString(R.string.s004_vcard_screen_internet_connection_not_available);
								break;
							case 0:
								break;
							case 1:
								break;
							case 8: //Too much request with the same msisdn code
								str = getString(R.string.s007_welcome_screen_too_much_req_codes);
								break;
							default: //Unexpected error
								str = getString(R.string.s016_confirmation_code_screen_unexpected_error) + " " + json.getInt("error");
								break;
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					if (str != null)
						System.err.println(str);
				}
				else {
					if (json.has("ok")) Logger.info("CynolinService", "CynolinService handlerServiceFlurry OK " + json.toString());
				}
			}
		}
	};



	/*
	*  Handles the server's answer to a sent message.
	*/
	private Handler smsHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Stays true unless error 8 asks for a resend without renewing credentials.
			boolean shouldRenew = true;
			if (msg.what == 0) {
				final JSONObject json = (JSONObject) msg.obj;
				final ContactDatabase helper = new ContactDatabase(CynolinService.this);
				// Replies without the original message bundle are ignored, and so are results
				// other than what 0.
				if(json.has(ServerRequest.MESSAGE_KEY))
				{
					try {
						Bundle bundle = (Bundle)json.get(ServerRequest.MESSAGE_KEY);
						ChatMessageListItem message = new ChatMessageListItem();
						message.fromBundle(bundle);
						boolean sent;
						if(json.has("ok"))
						{
							// Success drops the retry record, stores status 1 and reports the
							// credits (0 if absent) to every listener.
							if(contacts != null)
							{
								contacts.remove(message.getId());
								if(contacts.size() == 0)
									contacts = null;
							}
							message.setStatus(1);
							helper.updateMessage(message);
							long credits = 0;
							if (json.has("credits"))
							 credits = json.getLong("credits");
							for (AchievementListener listener : listeners.values())
							{
								try
								{
									listener.onCreditsUpdated(message.getId(),message.getText(),credits);
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
							sent = true;
						}
						else
						{
							if(json.has("error"))
							{
								int error = -1;
								try
								{
									error = json.getInt("error");
									Logger.info("handlerSMS", "Error" + error);
								} catch (JSONException e)
								{
									e.printStackTrace();
								}
								// Errors 3, 4 and 8 keep the message queued for resending
								boolean resend = false;
								// Final statuses: 4 and 3 give 9 and a resend, 8 resends without a
								// status change, 12 gives 6 and 13 gives 7. -3, -1, 15, 14 and 1
								// fall through every later case down to 0, so they end at 9, as
								// does any other code.
								switch( error )
								{
									case 4:
										message.setStatus(9);
										helper.updateMessage(message);
										// falls through
									case 3:
										message.setStatus(9);
										helper.updateMessage(message);
										resend = true;
										break;
									case 8:
										shouldRenew = false;
										resend = true;
										break;
									case 12:
										message.setStatus(6);
										helper.updateMessage(message);
										break;
									case 13:
										message.setStatus(7);
										helper.updateMessage(message);
										break;
									case -3:
										message.setStatus(2);
										helper.updateMessage(message);
										// falls through
									case -1:
										message.setStatus(2);
										helper.updateMessage(message);
										// falls through
									case 15:
										message.setStatus(9);
										helper.updateMessage(message);
										// falls through
									case 14:
										message.setStatus(9);
										helper.updateMessage(message);
										// falls through
									case 1:
										message.setStatus(9);
										helper.updateMessage(message);
										// falls through
									case 0:
										message.setStatus(9);
										helper.updateMessage(message);
										break;
									default:
										message.setStatus(9);
										helper.updateMessage(message);
										break ;
								}
								// Resend bookkeeping: a message seen for the first time gets a
								// Contact record with 3 tries. A known one retries while it is
								// still waiting; otherwise it is dropped and stored with status 2.
								if (resend)
								{
									if(contacts != null)
									{
										if(contacts.containsKey(message.getId()))
										{
											Contact contact = contacts.get(message.getId());
											if(contact.isWaiting())
											{
												contact.retry();
											}
											else
											{
												contacts.remove(message.getId());
												message.setStatus(2);
												helper.updateMessage(message);
											}
										}
										else
											contacts.put(message.getId(), new Contact(message,3));

									}
									else
									{
										contacts = new HashMap<String, Contact>();
										contacts.put(message.getId(), new Contact(message,3));

									}
									// Credentials are renewed in the background before the retry,
									// except for error 8.
									if (shouldRenew)
									{
										Logger.info("handlerSMS", "Enviando renew credentials");
										new BackgroundTask().execute();
									}
								}
								// Listeners get the message bundle with error added, plus
								// error_ext when the reply has it, so they can show the exact
								// failure.
								Bundle bundleMessage = message.toBundle();
								bundleMessage.putInt("error", error);
								if (json.has("error_ext")) try {
									bundleMessage.putInt("error_ext", json.getInt("error_ext"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								for (AchievementListener listener : listeners.values())
								{
									try
									{
										listener.onMessageError(message.getId(),bundleMessage);
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
							}
							sent = false;
						}
						if( !sent )
							handleUnsentMessage(message);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}

	};
	private Handler badgeHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			Intent dialog = null;
			switch (msg.what)
			{
				// what 1 announces a new badge and what 2 a won badge. Both open
				// NotifyDialogActivity and show a toast, each in its own try, so a failure in one
				// does not stop the other.
				case 1:
				{
					String text = ((String) msg.obj);

					try
					{
						dialog = new Intent(getApplicationContext(), NotifyDialogActivity.class);
						dialog.putExtra("dialog_msg", text);
						dialog.putExtra("dialog_title", getString(R.string.s013_cynolin_service_new_badge_title));
						dialog.putExtra("dialog_type", msg.what);
						dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(dialog);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					try
					{
						Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
						toast.show();
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				break;
				case 2:
				{
					String text = ((String) msg.obj);
					try
					{
						dialog = new Intent(getApplicationContext(), NotifyDialogActivity.class);
						dialog.putExtra("dialog_msg", text);
						dialog.putExtra("dialog_title", getString(R.string.s005_cynolin_service_won_a_badge));
						dialog.putExtra("dialog_type", msg.what);
						dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(dialog);
					}catch(Exception e)
					{
						e.printStackTrace();
					}
					try
					{
						Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
						toast.show();
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				break;
			}
		}
	};
	/**
	 * Handler assigned to Smack to propagate incoming messages.
	 */
	Handler smackMessage2Handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Codes: 1 is an incoming chat message, 2 a system message, 3 a confirmation and 4 an
			// error, the last two as [id, status] arrays, and 5 a group chat message that needs no
			// receipt.
			switch(msg.what)
			{
				case 1:
				{
					Logger.info("CynolinService", "Handler smackToServiceThread2 INCOMMING_MESSAGE");
					ChatMessageListItem message = (ChatMessageListItem) msg.obj;
					dispatchMessage(message);
				break;
				}
				case 2:
				{
					Logger.info("CynolinService", "Handler smackToServiceThread2 INCOMMING_SYSTEM_MESSAGE");
					org.jivesoftware.smack.packet.Message message = (org.jivesoftware.smack.packet.Message) msg.obj;
					digestSystemMessage2(message);
				break ;
				}
				case 3:
				{
					Logger.info("CynolinService", "Handler smackToServiceThread2 INCOMMING_CONFIRMATION_MESSAGE");
					Object[] bundle = (Object[]) msg.obj;
					String id = (String)bundle[0];
					Integer messageStatus = (Integer)bundle[1];
					digestStatusMessage(id,messageStatus,true);
				break ;
				}
				case 4:
				{
					Logger.info("CynolinService", "Handler smackToServiceThread2 INCOMING_MESSAGE_ERROR");
					Object[] bundle = (Object[]) msg.obj;
					String id = (String)bundle[0];
					Integer messageStatus = (Integer)bundle[1];
					digestStatusMessage(id,messageStatus,true);
					break ;
				}
				case 5:
				{
					Logger.info("CynolinService", "Handler smackToServiceThread2 INCOMMING_MESSAGE_GROUPCHAT");
					ChatMessageListItem message = (ChatMessageListItem) msg.obj;
					dispatchMessageWithoutReceipt(message);
				break;
				}
			}
		}
	};
	

	/**
	 * Conecta de forma asíncrona a la cuenta xmpp actual
	 *
	 */
	public void connect() {
		Logger.debug("CynolinService", "XMPPConnect()");
		// Listeners see state 0 at once, before the thread starts.
		lastFailureReason = "Connecting..";
		setMessageStatus(0);
		
		connectThread = new Thread() {
			@Override
			public void run() {
				try {
					Logger.debug("CynolinService", "mConnectingThread start");
					
					// An open previous connection is closed first. This waits up to 10 seconds on
					// this thread.
					if (connection != null && connection.isConnected()) {
						Logger.debug("CynolinService", "mConnectingThread disconnecting previous connection");
						disconnect(connection, null);
					}
					if (credentials == null) {
						credentials = CynolinApplication.getInstance().credentials;
					}
					// Missing or expired credentials start an HTTP login and end this attempt as a
					// failure. credentialsHandler calls connect again once that login succeeds.
					if (needsCredentials()) {
						Logger.debug("CynolinService", "mConnectingThread asking credentials");
						askCredentials();
						throw new Exception("Credentials null or invalid, refreshing..");
					}
					
					// A connection returned here that is not yet connected fails the attempt, as
					// does a null result.
					connection = ConnectionFactory.createConnection(getApplicationContext(), credentials);
					if (connection != null) {
						Logger.debug("CynolinService", "mConnectingThread mXMPPConnection not null, sucessfully created");
						if (!connection.isConnected()) {
							throw new Exception("Not connected");
						}
						connection.addConnectionListener(new ConnectionEventListener(2, CynolinService.this));
						ServiceDiscoveryManager sdm = ServiceDiscoveryManager.getInstanceFor(connection);
						if (sdm == null){
							sdm = new ServiceDiscoveryManager(connection);
						}
						// Features announced in replies to other clients' discovery queries.
						sdm.addFeature("http://jabber.org/protocol/disco#info");
						sdm.addFeature("jabber:iq:version");
						sdm.addFeature("http://jabber.org/protocol/chatstates");
						sdm.addFeature("urn:xmpp:receipts");
						sdm.addFeature("jabber:iq:last");
						DatabaseHelper2.init(getApplicationContext());
						// Login resource: "Ax" + version + "xx" + encoded device id + "x".
						if (!connection.isAuthenticated() && credentials != null) {
							Logger.debug("CynolinService", "mConnectingThread mXMPPConnection not autenticated, making login host " + credentials.getHost() + " user " + credentials.getUser() + " version " + getAppVersion() + " deviceid " + AppUtils.encode(AppUtils.getDeviceId(getApplicationContext())));
							connection.login(credentials.getUser(), credentials.getPassword(), "Ax" + (getAppVersion()) + "xx" + AppUtils.encode(AppUtils.getDeviceId(getApplicationContext())) + "x");
						}
						Logger.debug("CynolinService", "mConnectingThread succes! calling XMPPConnSucessPOST()");
						// Success continues on mainHandler through runConnect.
						scheduleConnect();
					} else {
						throw new Exception("mXMPPConnection is null");
					}
			    } catch (Exception ex) {
			        if (ex instanceof XMPPException) {
			            XMPPException xmppEx = (XMPPException) ex;
			            // SASL failures are counted in the static saslFailures. Each failure below
			            // 10 adds one, and the tenth resets it to 1 and renews credentials
			            // synchronously on this thread before the failure is reported.
			            if (ex.getMessage().contains("SASL authentication failed")) {
			                Logger.warn("ConnectionManager", "SASL auth failed [" + saslFailures + " times] of [10]");
			                if (saslFailures == 10) {
			                    saslFailures = 1;
			                    renewCredentials();
			                } else {
			                    saslFailures++;
			                }
			            }
			        }
					Logger.error("CynolinService", "new XMPPConnect()-> " + ex);
					Logger.error("CynolinService", "mConnectingThread calling XMPPConnFailedPOST() XMPPConnect() ex->" + ex);
					// Every failure, including the credential case above, goes through
					// notifyConnectionFailed, which may schedule a retry alarm.
					notifyConnectionFailed(ex.getMessage());
				} finally {
					// Cleared so onStartCommand no longer sees a running attempt.
					if (connectThread != null) {
						synchronized (connectThread) {
							connectThread = null;
						}
					}
				}
			}
		};
		connectThread.setPriority(Thread.MAX_PRIORITY);
		connectThread.start();
	}
	
	
	private void registerPacketListeners() {
		
		// Credentials and profile are reloaded if missing. credentials must be non-null here,
		// since getJid is called on it.
		if (credentials == null) {
			credentials = CynolinApplication.getInstance().credentials;
		}
		
		if (phoneProfile == null) {
			phoneProfile = CynolinApplication.getInstance().userProfile;
		}
	
		//listener de datos de conexion
		if (connectionListener != null) {
			// Each listener from an earlier login is removed before the new one is added, so a
			// reconnect does not deliver every packet twice.
			connection.removePacketListener(connectionListener);
		}
		if (phoneProfile != null) {
			connectionListener = new ConnectionListener(this, this.getApplicationContext(), serviceCallback, credentials.getJid(), phoneProfile);
		} else {
			connectionListener = new ConnectionListener(this, this.getApplicationContext(), serviceCallback, credentials.getJid());
		}
		// Four listeners take IQ packets, so every IQ reaches all of them. Presences and messages
		// each have a single listener.
		connection.addPacketListener(connectionListener, new PacketTypeFilter(IQ.class));
		
		//listener de presencia
		if (presenceListener != null) {
			connection.removePacketListener(presenceListener);
		}
		presenceListener = new PresenceListener(this);
		connection.addPacketListener(presenceListener, new PacketTypeFilter(Presence.class));
		
		if (chatHelper != null) {
			connection.removePacketListener(chatHelper);
		}
		chatHelper = new ChatHelper(this);
		connection.addPacketListener(chatHelper, new PacketTypeFilter(IQ.class));
		
		//Listener de mensajes de texto
		if (chatMessageListener != null) {
			connection.removePacketListener(chatMessageListener);
		}
		chatMessageListener = new ChatMessageListener(this);
		connection.addPacketListener(chatMessageListener, new PacketTypeFilter(org.jivesoftware.smack.packet.Message.class));
		
		if (discoveryListener != null) {
			connection.removePacketListener(discoveryListener);
		}
		discoveryListener = new DiscoveryIqListener(this);
		connection.addPacketListener(discoveryListener, new PacketTypeFilter(IQ.class));
		
		if (dataStore != null) {
			connection.removePacketListener(dataStore);
		}
		dataStore = new DataStore(this);
		connection.addPacketListener(dataStore, new PacketTypeFilter(IQ.class));
		
		//listener de chats nuevos
		connection.getChatManager().addChatListener(this);
		
		// onConnected runs only after all listeners are in place, so replies to the requests it
		// sends are not missed.
		onConnected();
	}
	
	private void onConnected() {
		
		if (phoneProfile == null){
			phoneProfile = CynolinApplication.getInstance().userProfile;
		}
		
		// A profile marked unavailable becomes available again while the app is not in background.
		if (!phoneProfile.isAvailable() && !phoneProfile.isAppInBackground()) {
			phoneProfile.setAvailable(true);
		}
		
		Presence p;
		// The presence type is always available; only the mode differs, available or away,
		// following the profile.
		if ((phoneProfile != null) && phoneProfile.isAvailable()) {
			p = new Presence(Presence.Type.available);
			p.setMode(Presence.Mode.available);
		} else {
			p = new Presence(Presence.Type.available);
			p.setMode(Presence.Mode.away);
		}
		
		try {
			connection.sendPacket(p);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		registerPush();
		
		try {
			// Invitation handling is registered for this connection; a failure is only printed.
			MultiUserChat.addInvitationListener(connection, new InvitationListener(CynolinService.this));
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		CynolinApplication.getInstance().mucManager = new MucConnectionManager(connection, this.getApplicationContext());
		
		try {
			Roster roster = connection.getRoster();
			if (roster != null) {
				roster.addRosterListener(this); 
				// accept_all makes Smack approve every incoming subscription request without
				// asking the app.
				roster.setSubscriptionMode(Roster.SubscriptionMode.accept_all);
			}
		} catch (Exception e) {
			
		}
		
		// Contact sync starts before the roster sync task is queued on mainHandler.
		synchronizeContacts();
		
		if (phoneProfile != null){
			phoneProfile.isUpdating();
		}
		
		mainHandler.post(new RosterSyncTask(getApplicationContext(), connection));
				
		if (phoneProfile != null && phoneProfile.getNick() != null) {
			Logger.debug("CynolinService.connectionHandler", "Enviando nick" + phoneProfile.getNick());
			registerNick();
		}
		if (phoneProfile != null){
			boolean isUpdating =  phoneProfile.isUpdating();
			Logger.debug("Cynolin", "CynolinService--> isUpdating " + isUpdating);
			// After an app update, the flag is cleared and saved, then sendServiceFlurry runs once
			// with the phone from the credentials.
			if (isUpdating) {
				phoneProfile.setUpdating(false);
				phoneProfile.save(getApplicationContext());
				AuthToken authToken = CynolinApplication.getInstance().credentials;
				String phone = null;
				if ((authToken != null) && (authToken.getPhone() != null)) {
					phone = authToken.getPhone();
				}
				Logger.debug("CynolinService.connectionHandler", "Enviando Service Flurry");
				CynolinService.this.sendServiceFlurry(phone);
			}
		}
		
		// Energy, achievement, goods and roster requests go out later on mainHandler, after this
		// method returns.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				requestEnergy();
				getAchievementsInfo();
				requestVirtualGoodsList();
				updateAllContactsInRoster();
			}
		});
		
		// Service discovery runs here on the current thread and waits for its reply. Through
		// updateRelays it also sets isAuthenticated.
		discoverServices();

		// Loads stored messages on the handler thread.
		handler.post(new ChatMessageLoader(getApplicationContext(), this, null, null));
		
		if (credentials == null){
			credentials = CynolinApplication.getInstance().credentials;
		}
		
		int networkType = AppUtils.getNetworkType(getApplicationContext());
		ContactDatabase contactdb = new ContactDatabase(this.getApplicationContext());
		// Starts a STUN check for every relay host stored for the current network type.
		ArrayList<String> lista = contactdb.getRelayHosts(networkType);
		
		if (lista != null) {
			Iterator<String> it = lista.iterator();
			while (it.hasNext()) {
				String hostname = it.next();
				Logger.debug("CynolinService","CynolinServiceDinamic Relay Init STUN for host->" + hostname);
				STUNChecker.getInstance();
				STUNChecker.completeCheck(this.getApplicationContext(), hostname);
			}
		}	
	}

	
	/**
	 * Descubrimos los servicios disponibles para la aplicacion
	 *
	 */	
	public void discoverServices() {
		// Only items whose id starts with relay are used by updateRelays. A failed discovery
		// leaves the relay table and isAuthenticated as they were.
		if (isXmppConnected()) {
			DiscoverItems ditem = null;
			ServiceDiscoveryManager sdm = ServiceDiscoveryManager.getInstanceFor(connection);
			try {
				ditem = sdm.discoverItems(connection.getServiceName());
			} catch (Exception e) {
			}	
			Logger.debug("CynolinService", "CynolinServiceDiscoverItems mXMPPConnection.getServiceName()->" + connection.getServiceName() + " ditem " + ditem);
			if (ditem != null){
				Iterator<DiscoverItems.Item> lista = ditem.getItems();
				ArrayList<String> hosts = new ArrayList<String>();
				while (lista.hasNext()) {
					DiscoverItems.Item name = lista.next();
					hosts.add(name.getEntityID());
				}
				updateRelays(hosts);
			}	
		}
	}
	
	
	public XMPPConnection getConnection() {
		return connection;
	}
	

	/**
	 * Hace una peticion al servidor en un thread aparte para que se autentique y obtener las credenciales
	 * 
	 */
	public void askCredentials() {
		
		Logger.debug("CynolinService.XMPPAskCredentials","XMPPAskCredentials()");
	
		String version = "??.??.??";
		try {
			version = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		

	    // credentialsHandler is passed as the request's handler and reads the reply as a
	    // JSONObject.
	    ServerRequest msisdnRequest = new ServerRequest(credentialsHandler, "https://api.service.example/user/login", this);
	    if (phoneProfile == null) {
	    	phoneProfile = CynolinApplication.getInstance().userProfile;
	    }
	    
		// Nothing is sent without a non-empty phone number, so each connect then ends in failure
		// until one is stored.
		if ((phoneProfile != null) && (phoneProfile.getPhone(getApplicationContext()) != null)) {

			String phone = phoneProfile.getPhone(getApplicationContext());
			if ((phone != null) && (phone.length() > 0)) {
			    msisdnRequest.addParam("phone", phone);
			    msisdnRequest.addParam("device_id", AppUtils.encode(AppUtils.getDeviceId(this)));
			    msisdnRequest.addParam("family", "Android");
			    msisdnRequest.addParam("so", Build.VERSION.RELEASE);
			    msisdnRequest.addParam("model", Build.MODEL);
			    msisdnRequest.addParam("version", version);
			    msisdnRequest.start();
			    // Push registration starts together with the login request.
			    C2DMReceiver.register(getApplicationContext());
			}
		}
	}

    public boolean needsCredentials() {
        boolean check = false;
       
 		if (credentials == null) {
 			credentials = CynolinApplication.getInstance().credentials;
 		}
 		Logger.debug("CynolinService", "checkAskCredetentials credentials " + credentials);
 		if (credentials != null) {
 		    Logger.debug("CynolinService", "checkAskCredetentials credentials host " + credentials.getHost() +" user " + credentials.getUser());
 		}
        // Any missing field means a new login is needed.
        if ((credentials == null) || (credentials.getTimestamp() == null) || 
        		(credentials.getHost() == null) || (credentials.getUser() == null) || (credentials.getPassword() == null)) {
            check = true;
        }
        else {
            // The timestamp is in seconds and the token lives one day past it. A stamp of
            // 1,000,000 expires at (1,000,000 + 86,400) × 1000 = 1,086,400,000 ms.
            long expirationTime = Long.parseLong(credentials.getTimestamp());
            // el token caduca un dia (en segundos) despues de su marca de tiempo
            if ((expirationTime + 86400L) * 1000L < System.currentTimeMillis()) {
                Logger.debug("CynolinService", "checkAskCredetentials token caducado");
                check = true;
            }
            // A missing token key or secret also forces a login, even before expiry.
            if((credentials.getTokenKey() == null) || (credentials.getTokenSecret() == null)) {
               check = true;
            }
            
        }
        check |= false;
    	Logger.debug("CynolinService", "checkAskCredetentials()" + String.valueOf(check));
        return check;
    }
    
    public void startService() {
    	Logger.debug("CynolinService","serviceInit()");
    	
        // The connectivity receiver is enabled here and disabled by stopService and deleteAccount.
        ComponentName connectionReceiver = new ComponentName(this, ServiceConnectionChangeReceiver.class);
        PackageManager pm = getPackageManager();
        pm.setComponentEnabledSetting(connectionReceiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        Logger.debug("CynolinService", "Connection broadcast receiver enabled");
        
    	phoneProfile = CynolinApplication.getInstance().userProfile;
    	// Without a stored phone, nothing happens. With one, a login or a connect starts, the
    	// latter only if not already connected.
    	if (phoneProfile.getPhone(getApplicationContext()) != null) {
    		if(needsCredentials()) {
    			askCredentials();
    		} else {
    			if (!isXmppConnected()) {
    				connect();
    			}
    		}
    	}
    }
    
    public Vector<ChatMessageListItem> getChatMessages(String chatId, String containerId) {
    	
    	Vector<ChatMessageListItem> lista = ChatMessageLoader.loadMessages(chatId, containerId, this.getApplicationContext());
    	return lista;
    }

	public void deleteConversation(long cid) {
		ConversationManager conversationManager = new ConversationManager();
		conversationManager.deleteConversation(getApplicationContext(), cid);
		AppUtils.removeConversation(getApplicationContext(), cid);
	}
	
	public synchronized void stopService() {
		Logger.debug("cynolinService", "Text Lost connection 1");
		if (phoneProfile == null) {
			phoneProfile = CynolinApplication.getInstance().userProfile;
		}
		// While the app is in the foreground, the stop request turns into a restart.
		if (!phoneProfile.isAppInBackground()) {
			Logger.debug("CynolinService", "serviceStop() but app in foreground");
			startService();
    	} else {
    		
    		Logger.debug("CynolinService", "serviceStop()");
			
    		// The connectivity receiver is disabled only when no stored messages are pending.
    		Vector<ChatMessageListItem> chatMessages = getChatMessages(null, null);
			int pending = chatMessages.size();
			
			if (pending <= 0) {
		        ComponentName connectionReceiver = new ComponentName(this, ServiceConnectionChangeReceiver.class);
		        PackageManager pm = getPackageManager();
		        pm.setComponentEnabledSetting(connectionReceiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		        Logger.debug("CynolinService", "serviceStop() Connection broadcast receiver disabled");
		        
			}
	        
	        Logger.debug("CynolinService", "serviceStop()smsWaitingForRetry " + contacts);
	        
	        // SMS still waiting for a retry are stored with status 2 before the connection goes.
	        if (contacts != null) {
	        	
	        	Collection<Contact> contactsList = contacts.values();
	        	Iterator<Contact> it = contactsList.iterator();
	        	
	        	ContactDatabase database = new ContactDatabase(this);
	        	
	        	while (it.hasNext()) {
	        		Contact contact = it.next();
	        		ChatMessageListItem message = contact.getMessage();
	        		
	        		if (message != null) {
	        			message.setStatus(2);
	        			database.updateMessage(message);
	        		}
	        	}
	        }
	        
			if ((connection != null) && (connectionListener != null)) {
				connection.removePacketListener(connectionListener);
			}
			
			disconnect(connection, null);
			setMessageStatus(-1);
    		stopSelf();
    	}
	}
	
    /**
     * Disconnects a smack xmpp connection on a daemon worker thread and waits
     * up to 10 seconds for it. If the optional completion handler is supplied,
     * msg #0 is sent to it by the worker, and also when the worker is still
     * running after those 10 seconds.
     */
    private void disconnect(XMPPConnection connection, Handler completionHandler) {
        // The daemon flag keeps a stuck disconnect from holding the process open, and the caller
        // waits at most 10 seconds.
        Thread disconnector = new Thread(new XmppDisconnector(connection, completionHandler), "xmpp-disconnector");
        disconnector.setDaemon(true);
        disconnector.start();
        try {
            disconnector.join(10000);
        } catch (InterruptedException e) {
        }
        if (disconnector.isAlive()) {
            Logger.warn(disconnector.getName(), " was still alive: connection will be set to null");
           
            if (completionHandler != null) {
                completionHandler.sendEmptyMessage(0);
            }
        }

    }

    /** a runnable with a disconnect method for use as a smack-thread */
    private static class XmppDisconnector implements Runnable {
        private XMPPConnection connection = null;
        private Handler completionHandler = null;

        public XmppDisconnector(XMPPConnection connection, Handler completionHandler) {
            this.connection = connection;
            this.completionHandler = completionHandler;
        }

        @Override
        public void run() {
            if ((connection != null) && connection.isConnected()) {
                Logger.warn("xmppDisconnect", "disconnectING xmpp connection");
                long startTime = System.currentTimeMillis();
                try {
                    // An unavailable presence goes first, so contacts see the user go offline even
                    // if closing the socket fails; its failure is only logged.
                    Presence offline = new Presence(Presence.Type.unavailable);
                    connection.sendPacket(offline);
                } catch (IllegalStateException e) {
                    Logger.warn("xmppDisconnect", "presence unavailable sending failed: " + e);
                }

                try {
                    connection.disconnect();
                } catch (Exception e) {
                    Logger.warn("xmppDisconnect", "xmpp disconnect failed: " + e);
                }
                float delay = (System.currentTimeMillis() - startTime) / 1000.0F;
                Logger.warn("xmppDisconnect", "disconnectED xmpp connection. Took: " + delay + " s");
                if (completionHandler != null) {
                    completionHandler.sendEmptyMessage(0);
                }
            } else {
                Logger.warn("xmppDisconnect", "We're already disconnected!");
            }

            if (completionHandler != null) {
                completionHandler.sendEmptyMessage(0);
            }

        }
    }

	public boolean renewCredentials() {

		boolean result = false;

		// Without a network, the call only records a handled exception with Crittercism and
		// returns false.
		if (AppUtils.isNetworkAvailable(getApplicationContext())){
			ServerRequest serverRequest = new ServerRequest(null, "https://api.messenger.example/user/login", this);

			if (phoneProfile == null) {
	            if (CynolinApplication.getInstance() != null && CynolinApplication.getInstance().phoneProfile != null) {
	                phoneProfile = CynolinApplication.getInstance().phoneProfile;
	            }
	            else {
	                phoneProfile = UserProfile.load(getApplicationContext());
	            }
	        }

			if(phoneProfile != null){
				serverRequest.addParam("phone", phoneProfile.getPhoneNumber(getApplicationContext()));
			}

			String version = "??.??.??";

			try {
				version = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

	        // Unlike askCredentials, the device id is hashed with hashDeviceId.
	        serverRequest.addParam("device_id", AppUtils.hashDeviceId(AppUtils.getDeviceId(this)));

			serverRequest.addParam("family", "Android");
			serverRequest.addParam("so", Build.VERSION.RELEASE);
			serverRequest.addParam("model", Build.MODEL);
			serverRequest.addParam("version", version);
			// execute returns the parsed reply to this thread, so the method blocks until the
			// login finishes.
			JSONObject obj = serverRequest.execute();

	    	if ((obj!=null) && (obj.has("ok"))) {
	            try {
	            	C2DMReceiver.registerDevice(getApplicationContext());

					Logger.log("CynolinService", "renewCredentialsSync renewCredentialsSync premium login obj "+ obj.toString());

	            	if (obj.has("premium_number") && phoneProfile!=null){
	            		phoneProfile.setPremiumNumber(obj.getString("premium_number"));
	            		phoneProfile.save(getApplicationContext());
					}
					Logger.log("CynolinService", "login premium "+ phoneProfile.getPremiumNumber());

					if (obj.has("premium_available") && phoneProfile!=null) {
						try {
							phoneProfile.setPremiumAvailable(obj.getInt("premium_available")==1?true:false);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						phoneProfile.save(getApplicationContext());
					}
	            	credentials = CynolinApplication.getInstance().credentials;

					// update merges the reply into the application's AuthToken, which credentials
					// now references, and save writes it.
					credentials.update(obj);
	            	credentials.save(getApplicationContext());

	            	// true only after the credentials were updated; errors and a missing reply
	            	// return false.
	            	result = true;

	            }

	            catch (JSONException e) {
					System.err.println("Error al recuperar el resultado del login. " + e.toString());
					e.printStackTrace();
				}
			}

	        else if ((obj!=null) && (obj.has("error"))) {
		        try {
		        	String showError = null;

					// Errors are handled as in credentialsHandler: 2 prints a text, 16 is logged,
					// 21 flags an update and may clear the credentials and open the hard-update
					// dialog, and others go to showErrorMessage.
					switch (obj.getInt("error")) {
						case 2:
							showError=getString(R.string.s001_cynolin_service_login_failed);
							break;
						case 16:
							Logger.log("Cynolin", "CynolinService renewCredentialsSync URL_LOGIN Unknown device Error 16 ");
							break;

						case 21:

							if (phoneProfile==null) phoneProfile = CynolinApplication.getInstance().phoneProfile;
							phoneProfile.setUpdateRequired(true);
							phoneProfile.save(this);

							if (obj.has("path")) {
								String updateUrl = obj.getString("path");
								if (AppUtils.canShowDialogs(getApplicationContext())) {
									if (credentials==null) {
										credentials = new AuthToken();
									}
									credentials.delete(getApplicationContext());
									showNewVersionDialog(updateUrl, false);
								}
							}
							break;
						default:

							showErrorMessage(obj.getInt("error"));
			        }

					if (showError!=null) {
						System.err.println(showError);
					}

	    		}
		        catch (Exception e) {
		        	System.err.println("Error: " + e.toString());
		        	e.printStackTrace();
		        }
	    	}
		}
		else{

			StringBuffer sb = new StringBuffer();
			sb.append("No internet connection");
			Logger.log("CynolinService", sb.toString());

			Crittercism.logHandledException(new ErrorReport(sb.toString()));

		}
    	
    	return result;

	}

	@SuppressLint("NewApi")
	protected void wipeAccountData(){

		// A new AuthToken is used here. The profile's facebook token is URL-decoded before the
		// disconnect notice is sent.
		AuthToken token = new AuthToken();
		Logger.log("CynolinService", "CynolinService.showPresentation() ");
		if (phoneProfile==null) phoneProfile = CynolinApplication.getInstance().phoneProfile;

		try {
			if ((token!=null)&&(token.getToken()!=null)&& (phoneProfile != null) && (phoneProfile.getFacebookToken()!=null)) {

				ServerRequest request = new ServerRequest(null, "https://api.messenger.example/facebook/connected", this);

				request.addParam("token", token.getToken());
				request.addParam("facebookToken", URLDecoder.decode(phoneProfile.getFacebookToken()));
				request.addParam("connected", "0");
				request.start();

			}
		} catch (Exception e) {
			Logger.log("Cynolin", "Ocurrio un error al avisar al api de la baja de facebook");
			e.printStackTrace();
		}

		// Each wipe step has its own try, so one failure does not stop the rest.
		ContactDatabase db = new ContactDatabase(getApplicationContext());

		try {
			db.clearAll();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try{
			deleteFile("my_profile");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try{
			deleteFile("agendaSync.data");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try{
			deleteFile("credentials.pref");
		} catch (Exception e) {
			e.printStackTrace();
		}

		GoodsService goodService = null;
		if (ServiceBinder.getInstance()!=null)
			goodService = ServiceBinder.getInstance().getGoodsService();
		if(goodService != null){
			try {
				goodService.clearData();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		// Both the agendaSync.data preferences and the default preferences are cleared and
		// committed.
		SharedPreferences.Editor editor = getSharedPreferences("agendaSync.data", MODE_PRIVATE).edit();
		editor.putString("sha1", "");
		editor.clear();
		PreferenceUtils.commit(editor);

		editor = PreferenceManager.getDefaultSharedPreferences(CynolinService.this).edit();
		editor.clear();
		PreferenceUtils.commit(editor);

		if(phoneProfile!=null)phoneProfile.delete(this);
		if (token!=null)token.delete(this);

		AppUtils.clearSession();
		CookieSyncManager cookieSyncMngr= CookieSyncManager.createInstance(this);
		CookieManager cookieManager= CookieManager.getInstance();
		cookieManager.removeAllCookie();
		cookieSyncMngr.stopSync();

			// Ends by opening the unknown-phone error dialog with type 10.
			Intent i = new Intent(getApplicationContext(), NotifyDialogActivity.class);
			i.putExtra("dialog_msg", getApplicationContext().getString(R.string.s021_setup_screen_unknown_phone_error));
			i.putExtra("dialog_type", 10);
			i.putExtra("dialog_title", getApplicationContext().getString(R.string.s001_common_utils_error));
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);

	}
	public void showNewVersionDialog(String updateUrl, boolean softUpdate) {

		Intent i = new Intent(getApplicationContext(), NotifyDialogActivity.class);
		// softUpdate opens dialog type 4 with the optional-update text; otherwise it is type 5
		// with the required-update text. Both carry the update URL.
		if(softUpdate){
			i.putExtra("dialog_msg", getApplicationContext().getString(R.string.s008_cynolin_service_new_version_dialog_text_soft));
			i.putExtra("dialog_type", 4);
		}else{
			i.putExtra("dialog_msg", getApplicationContext().getString(R.string.s014_cynolin_service_new_version_dialog_text_hard));
			i.putExtra("dialog_type", 5);
		}

		i.putExtra("dialog_title", getApplicationContext().getString(R.string.s012_cynolin_service_new_version_dialog_title));
		i.putExtra("dialog_url_new_version", updateUrl);

		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}
	public void showErrorMessage(int error){

		String errorMessage;

		switch(error){
	        case -1:
		        errorMessage = getString(R.string.s003_cynolin_service_no_internet_connection_error);
		    	break;    
		    case 1: 
		        errorMessage = getString(R.string.s006_cynolin_service_invalid_form_format);
		    	break;
		    case 8: 
		        errorMessage = getString(R.string.s002_cynolin_service_flood_error);
		    	break;
		    default:
		        errorMessage = getString(R.string.s007_cynolin_service_unexpected_error) + "Err: " + error;
			
		}
	}

	@Override
	public void onTaskStarted(int mCode) {
		
	}

	@Override
	public void onTaskProgress(int mCode, int percent) {
		
	}

	@Override
	public void onTaskException(int mCode, Exception e) {
		
	}
	@Override
	public void onTaskFinished(int mCode) {

	}

	@Override
	public void onTaskError(int mCode, Exception e) {
		 e.printStackTrace();
	}

	private void startSession(){
		
		// Both close countdowns are interrupted, so a timer started when the app left cannot stop
		// the service now.
		if(groupListener != null){
			try {
				groupListener.interrupt();
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			groupListener = null;
		}
		
		if(closeTimer != null){
			try {
				closeTimer.interrupt();
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			closeTimer = null;
		}
		
		startService();
		phoneProfile = CynolinApplication.getInstance().phoneProfile;
    	phoneProfile.setAppVisible(true);
		// Announces available presence in available mode, reversing the away presence sent by
		// appDisconnected2.
		if (isXmppConnected()) {
	    	
	    	Presence presence = new Presence(Presence.Type.available);	    	
	    	presence.setMode(Presence.Mode.available);
	    	connection.sendPacket(presence);
		}

		synchronizeContacts();
	        Thread thread = new Thread(new Runnable() {

	        	@Override
	        	public void run()
	        	{

	        // The account check and setup run on a separate thread, off the caller's binder
	        // thread.
	        AccountManager am=(AccountManager)getSystemService(ACCOUNT_SERVICE);
	        Account[] accounts=am.getAccountsByType("com.cynolin");
	        // An account is only added when none of type "com.cynolin" exists, so repeated sessions
	        // don't create duplicates. It is named by the phone number and skipped when that
	        // number is null.
	        if(accounts.length<=0){
	            if (phoneProfile==null) phoneProfile = CynolinApplication.getInstance().phoneProfile;
	            String phoneNumber  = phoneProfile.getPhoneNumber(getApplicationContext());
	            if(phoneNumber != null){

			            Account account = new Account(phoneNumber, "com.cynolin");

			            am.addAccountExplicitly(account, null, null);

			            ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, true);
			            ContentResolver.setIsSyncable(account, ContactsContract.AUTHORITY, 1);

			            Bundle sync = new Bundle();

			            // On API levels from FROYO on, a periodic contacts sync is added every
			            // 3600 seconds, i.e. hourly.
			            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			                ContentResolver.addPeriodicSync(account, ContactsContract.AUTHORITY, sync, 3600L);

	                  }
	    	  }
	        	}
	      });

	      thread.setPriority(Thread.MAX_PRIORITY);
	      thread.start();

	}
	
	public synchronized long getStoredCount() {
		// Also the source of new uuids in getOrCreateUuid.
		return new ContactDatabase(this).getRecordCount();
	}

	public void notifyMessageRead(final int type, final String type1, final String type2, final String from, long myUuid){

		Logger.log("CynolinService", "NotifyMessageReaded to "+type2+"  " +
				"cynolinConnection "+connection);
		if (isXmppConnected()) {
			Logger.log("CynolinService", "NotifyMessageReaded");

			// Type 2 sends a read confirmation. Types 1, 3 and 14 only clear this conversation's
			// notification counts. Other types do nothing while connected.
			if (type==2) {

				sendConfirmation2( type, type1, type2, from, myUuid);

			}else if (type==1) {
				if (contactIds!=null && contactIds.containsKey(myUuid)) {
					int pending = contactIds.get(myUuid).intValue();
					contactIds.remove(myUuid);
					if(contactNames2 != null)contactNames2.remove(myUuid);
					if (pendingNotificationCount>0) {

						pendingNotificationCount -= pending;
						if (pendingNotificationCount<0) pendingNotificationCount=0;
					}
					 NotificationManager notctfManager = (NotificationManager) 	getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
					 notctfManager.cancel(125468);

				}
			}else if (type==3) {
				if (contactIds!=null && contactIds.containsKey(myUuid)) {
					int pending = contactIds.get(myUuid).intValue();
					contactIds.remove(myUuid);
					if(contactNames2 != null)contactNames2.remove(myUuid);
					if (pendingNotificationCount>0) {

						pendingNotificationCount -= pending;
						if (pendingNotificationCount<0) pendingNotificationCount=0;
					}

					 NotificationManager notctfManager = (NotificationManager) 	getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
			   notctfManager.cancel(125468);

				}
			}else if(type==14){
				if (contactIds!=null && contactIds.containsKey(myUuid)) {
					int pending = contactIds.get(myUuid).intValue();
					contactIds.remove(myUuid);
					if(contactNames2 != null)contactNames2.remove(myUuid);
					if (pendingNotificationCount>0) {

						pendingNotificationCount -= pending;
						if (pendingNotificationCount<0) pendingNotificationCount=0;
					}

					 NotificationManager notctfManager = (NotificationManager) 	getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
			   notctfManager.cancel(125468);

				}
			}
			
		}else{
			// Offline, the counts are cleared for every type.
			if (contactIds!=null && contactIds.containsKey(myUuid)) {
				int pending = contactIds.get(myUuid).intValue();
				contactIds.remove(myUuid);
				if(contactNames2 != null)contactNames2.remove(myUuid);
				if (pendingNotificationCount>0) {

					pendingNotificationCount -= pending;
					if (pendingNotificationCount<0) pendingNotificationCount=0;
				}
				 NotificationManager notctfManager = (NotificationManager) 	getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
			   notctfManager.cancel(125468);
			}
		}
	}
	
	public void appDisconnected2() {
		Logger.log("CynolinService", "appDisconnected()");
		if (preferences==null) preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		// The 120-second close countdown starts only if AppUtils allows closing in background and
		// no call is active.
		if (AppUtils.shouldCloseInBackground(getApplicationContext()) && CallCenterEngine.getInstance().getCall()==null) {
			closeTimer = new CountdownTimer("close timer", 120, connectHandler);
			closeTimer.start();
		}
		Logger.log("CynolinService", "CynolinService pendingNotifications "+pendingNotificationCount+" notificationPendingUuids "+contactIds +" notificationNames "+contactNames2);

		// The unseen total and both maps are reset here.
		pendingNotificationCount = 0;
		if(contactIds != null)contactIds.clear();
		if(contactNames2 != null)contactNames2.clear();
		if (agendaObserver != null) {
			agendaObserver.setListener(null);
			agendaObserver.stop();
			agendaObserver = null;
		}
		// All client callbacks are dropped, so events stop reaching clients until they register
		// again.
		listeners.clear();
		phoneProfile = CynolinApplication.getInstance().phoneProfile;
    	phoneProfile.setAppVisible(false);
		if (isXmppConnected()) {

	    	Presence presence = new Presence(Presence.Type.available);	    	
	    	presence.setMode(Presence.Mode.away);	    	
	    	connection.sendPacket(presence);
		}
		// Credentials and profile are saved through the application's objects.
		CynolinApplication.getInstance().credentials.save(getApplicationContext());

		CynolinApplication.getInstance().phoneProfile.save(getApplicationContext());
	}

	public void sendServiceFlurry(String aToken) {
		
		Logger.log("CynolinService", "CynolinService.sendServiceFlurry() --> phoneIdPrefix AND token "+aToken);

		ServerRequest url = new ServerRequest(flurryHandler, "https://api.messenger.example/services/flurry", getApplicationContext());
				// Nothing is sent without a token. Each optional field is added only when it is
				// non-null.
				if (aToken!=null) {
	    		url.addParam("token", aToken);
				
					String deviceId = Settings.Secure.getString(getContentResolver(),
							Settings.Secure.ANDROID_ID);
					if (deviceId!=null) {
					url.addParam("udid", deviceId);
					}
				
					// installTime carries the time of this call.
					String installTime = String.valueOf(System.currentTimeMillis());
					if (installTime!=null) {
						url.addParam("installTime", installTime);
					}

					url.addParam("phoneIdPrefix", "AND");
					String macAddress = AppUtils.getIpAddress();
					if (macAddress!=null) {
						url.addParam("ipAddress", macAddress);
					}
			    	url.start();

				}
	     		
			}

	public void setNotificationName(String nickname) {
		XMPPConnection xmppConnection = getConnectionByType(2);
		if (xmppConnection != null && xmppConnection.isConnected()) {
			NicknameIQ nicknameIQ = new NicknameIQ();
			nicknameIQ.nickname = nickname;
			nicknameIQ.setTo("userservice." + credentials.getDomain());
			try {
				Logger.log("Service.setNotificationName", "Poniendo el nick " + nickname);
				nicknameIQ.send(getConnection(), IQ.Type.SET);
			} catch (IllegalStateException e) {
				Logger.log("Service.setNotificationName", "Error poniendo el nick " + e);
			}
		}
	}

	public void requestEnergy() {
		XMPPConnection xmppConnection = getConnectionByType(2);
		if (xmppConnection != null && xmppConnection.isConnected() && credentials != null) {
			String energyService = "energy." + credentials.getDomain();
			if (energyService != null) {
				EnergyRequest energyRequest = new EnergyRequest(energyService);
				if (energyRequest != null) {
					try {
						energyRequest.send(xmppConnection);
					} catch (IllegalStateException e) {
						Logger.logError("CynolinService", "Cant get energy " + e);
					}
				}
			}
		}
	}

	public void synchronizeContacts() {
		if (isXmppConnected()) {
			if (phoneProfile == null) {
				phoneProfile = CynolinApplication.getInstance().phoneProfile;
			}
			boolean syncForced;
			if (phoneProfile != null) {
				// forced sync only when the last one is older than three days
				if (phoneProfile.isSyncContactsForced() && phoneProfile.getLastSyncTimestamp() < System.currentTimeMillis() - 259200000L) {
					// 259,200,000 ms is three days. A last sync at time T forces a sync only after
					// T + 259,200,000 and only while the profile asks for it.
					syncForced = true;
				} else {
					syncForced = false;
				}
			} else {
				syncForced = false;
			}
			Logger.log("CynolinService",
					"CynolinService synchronizeContacts () syncroForze" + syncForced
					+ " --> phoneProfile.isSyncronizeContactsForze()" + phoneProfile.isSyncContactsForced() + " phoneProfile.getLastSyncTimestamp() "
					+ phoneProfile.getLastSyncTimestamp() + "  System.currentTimeMillis() " + System.currentTimeMillis()
					+ " CynolinConstants.MIN_SYNC_TIME_ELAPSED*1000) 259200000");
			// The queue starts in both cases, with syncForced passed along. A sync that is not
			// forced also refreshes the roster.
			contactSyncThread = new PendingTaskQueue(this, serviceCallback, null, syncForced);
			contactSyncThread.setPriority(1);
			contactSyncThread.start();
			if (!syncForced) {
				refreshRoster();
			}
			// After a forced sync, the timestamp moves to now and the force flag is cleared, so
			// the next forced sync waits another three days.
			if (phoneProfile != null && syncForced) {
				Logger.log("CynolinService", "CynolinService synchronizeContacts () set false");
				phoneProfile.setLastSyncTimestamp(Long.valueOf(System.currentTimeMillis()));
				phoneProfile.setSyncContactsForced(false);
				phoneProfile.save(getApplicationContext());
			}
			disconnecting = false;
			Logger.log("Synchronize Contact", "CynolinService synchronizeContacts syncronizePending ok");
		} else {
			// Offline calls only set disconnecting.
			disconnecting = true;
			Logger.log("Synchronize Contact",
					"CynolinService synchronizeContacts syncronizePending error, syncronizePending" + String.valueOf(disconnecting)
					+ "syncronizeForze " + String.valueOf(isPaused));
		}
	}

	public void getAchievementsList() {
		String achievementService = null;
		Logger.log("CynolinService", "CynolinService.getAchievementsList()");
		XMPPConnection xmppConnection = getConnectionByType(2);
		String user;
		if (xmppConnection != null) {
			user = xmppConnection.getUser();
		} else {
			user = null;
		}
		if (credentials == null) {
			credentials = CynolinApplication.getInstance().credentials;
		}
		if (credentials != null) {
			achievementService = "achievement." + credentials.getDomain();
		}
		// Both the connection user and the credentials are needed; otherwise nothing is sent.
		if (user != null && achievementService != null) {
			AchievementListRequest listRequest = new AchievementListRequest(user, achievementService);
			if (listRequest != null && xmppConnection != null) {
				listRequest.send(xmppConnection, IQ.Type.GET);
			}
		}
	}

	public void getAchievementsInfo() {
		String achievementService = null;
		Logger.log("CynolinService", "CynolinService.getAchievementsInfo()");
		XMPPConnection xmppConnection = getConnectionByType(2);
		String user;
		if (xmppConnection != null) {
			user = xmppConnection.getUser();
		} else {
			user = null;
		}
		if (credentials == null) {
			credentials = CynolinApplication.getInstance().credentials;
		}
		if (credentials != null) {
			achievementService = "achievement." + credentials.getDomain();
		}
		if (user != null && achievementService != null) {
			AchievementInfoRequest infoRequest = new AchievementInfoRequest(user, achievementService);
			if (infoRequest != null && xmppConnection != null) {
				infoRequest.send(xmppConnection, IQ.Type.GET);
			}
		}
	}

	public void updateAllContactsInRoster() {
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Only logs the contactsRoster preference; no roster change is made.
		if (preferences != null && preferences.contains("contactsRoster")) {
			Logger.log("CynolinService",
					"CynolinService updateAllContactsInRoster pref " + preferences.getBoolean("contactsRoster", false));
		} else {
			Logger.log("CynolinService", "CynolinService updateAllContactsInRoster pref " + preferences);
		}
	}

	public void requestVirtualGoods() {
		Logger.debug("CynolinService", "CynolinService.getAchievementsList()");
		XMPPConnection connection = getConnectionByType(2);
		String from = null;
		String to = null;
		if (connection != null){
			from = connection.getUser();
		}
		if (credentials == null)
			credentials = CynolinApplication.getInstance().credentials;
		if (credentials != null){
			to = "vgoods."+credentials.getDomain();
		}
		if (from != null && to!=null){

			VGoodsRequest getVGoods = new VGoodsRequest(from, to);
			if (getVGoods != null && connection != null)
				getVGoods.send(connection, IQ.Type.GET);
		}

	}

	public void requestVirtualGoodsList()
	{
		Logger.debug("CynolinService", "CynolinService.getAchievementsList()");
		XMPPConnection connection = getConnectionByType(2);
		String from = null;
		String to = null;
		if (connection != null){
			from = connection.getUser();
		}
		if (credentials == null)
			credentials = CynolinApplication.getInstance().credentials;
		if (credentials != null){
			to = "vgoods."+credentials.getDomain();
		}
		if (from != null && to!=null){

			VGoodsListRequest getVGoods = new VGoodsListRequest(from, to);
			if (getVGoods != null && connection != null)
				getVGoods.send(connection, IQ.Type.GET);
		}

	}

	public void sendSmsViaHttp(ChatMessageListItem chatMessage) {
		Logger.debug("CynolinService", "sendSMSViaHttp" + chatMessage.getNetwork());
		// Only network 1 (SMS) is sent; other networks are ignored. The message is saved before
		// the request goes out.
		if (chatMessage.getNetwork() == 1) {
			ContactDatabase cd = new ContactDatabase(this);
			cd.saveMessage(chatMessage);

			ServerRequest smsRequest = new ServerRequest(smsHandler,
					"https://messaging.example/sms/send", this);
			if (credentials == null) {
				credentials = CynolinApplication.getInstance().credentials;
			}
			smsRequest.addParam("token", credentials.getToken());
			String msisdn = chatMessage.getContact();
			int iPipe = msisdn.indexOf('|');
			if (iPipe != -1) {
				msisdn = msisdn.substring(0, iPipe);
			}
			if (phoneProfile == null)
				phoneProfile = CynolinApplication.getInstance().phoneProfile;
			// The same normalization as sendMessage, but using the profile's country prefix and
			// AppUtils.keepZeroPrefixes.
			String countryPrefix = phoneProfile.getCountryPrefix();
			msisdn = PhoneNumberUtils.stripSeparators(msisdn).replaceAll(
					"[^0-9+]", "");
			if (msisdn.startsWith("00"))
				msisdn = "+" + msisdn.substring(2);
			// Add Prefix
			if (countryPrefix != null) {
				if (!msisdn.startsWith("+")) {
					if (msisdn.startsWith("0") && countryPrefix != null
							&& !AppUtils.keepZeroPrefixes.contains(countryPrefix)) {
						msisdn = countryPrefix + msisdn.substring(1);
					} else {
						msisdn = countryPrefix + msisdn;
					}
				}
			}
			smsRequest.addParam("msisdn", msisdn);
			smsRequest.addParam("muid", chatMessage.getMuid());
			smsRequest.addParam("message", AppUtils.encodeMessage(chatMessage
					.getText()));
			// The message id lets smsHandler find the message again when the reply arrives.
			smsRequest.setMessageId(chatMessage.getId());

			smsRequest.start();
		}
	}


	public void sendHeadlineMessage(String to, String message, int network) {
		XMPPConnection connection = getConnectionByType(network);
		if (connection != null) {
			org.jivesoftware.smack.packet.Message chatMessage = new org.jivesoftware.smack.packet.Message();
			chatMessage.setType(org.jivesoftware.smack.packet.Message.Type.headline);
			String from = connection.getUser();
			if (from != null) {
				chatMessage.setFrom(from);
			}
			if (to != null) {
				chatMessage.setTo(normalizeJid(to));
			}
			chatMessage.setBody(message);
			// Nothing is sent unless both body and recipient are set.
			if (message != null && to != null) {

				Logger.debug("CynolinService sendMessageHeadLine: ", "CynolinService sendMessageHeadLine:  "
						+ chatMessage.toXML());
				connection.sendPacket(chatMessage);
			}
		}
	}


	public void sendChatMessageNoDbUpdate(String to, String message, int network) {
		XMPPConnection connection = getConnectionByType(network);
		if (connection != null) {
			org.jivesoftware.smack.packet.Message chatMessage = new org.jivesoftware.smack.packet.Message();
			chatMessage.setType(org.jivesoftware.smack.packet.Message.Type.chat);
			String from = connection.getUser();
			if (from != null) {
				chatMessage.setFrom(from);
			}
			if (to != null) {
				chatMessage.setTo(normalizeJid(to));
			}
			chatMessage.setBody(message);
			// The same as sendHeadlineMessage, but with type chat; the database is not touched.
			if (message != null && to != null) {

				Logger.debug("CynolinService sendMessageAndNoUpdateinDB: ", "CynolinService sendMessageAndNoUpdateinDB:  "
						+ chatMessage.toXML());
				connection.sendPacket(chatMessage);
			}
		}
	}


	public void sendMultimedia(ChatMessageListItem chatMessage) {

		sendMultimediaByMessage(chatMessage);

	}

	public void sendMultimediaByMessage(ChatMessageListItem chatMessage) {
		if (chatMessage != null) {
			int typeRichMedia = chatMessage.getRichMediaType();

			// Messages with rich media type -1 are not multimedia and are skipped.
			if (typeRichMedia != -1) {

				Logger.debug("CynolinService", "sendMultimediaMessageByMessage() chatMessage"
						+ chatMessage.getId());
				String name = null;
				String size = chatMessage.getFileSize();
				String typeFile = null;
				String filepath = chatMessage.getFilePath();
				String url = chatMessage.getUrl();
				String thumbnail = chatMessage.getThumbnail();
				// A missing size, or one of "0", is read from the file.
				if (size == null
						|| (size != null && size.equals("0"))) {

					size = String.valueOf(AppUtils.getFileSize(this,filepath));
					if (size == null)
						size = "";

				}
				HashMap<String, String> info = AppUtils.getFileInfo(this,filepath);
				if (info.containsKey("name"))
					name = info.get("name");
				if (info.containsKey("mimetype"))
					typeFile = info.get("mimetype");

				// Without a MIME type from the file, one is guessed from the URL's extension.
				if (typeFile == null) {
					String fileExtension = MimeTypeMap.getFileExtensionFromUrl(url);
					// mime type support.
					typeFile = MimeTypeMap.getSingleton()
							.getMimeTypeFromExtension(fileExtension);
				}
				org.jivesoftware.smack.packet.Message msg = chatMessage
						.toSmackMessage(chatMessage.getNetwork());
				// The body carries the media URL; the details travel in MultimediaExtension.
				msg.setBody(url);
				Logger.debug("Cynolin", "send Message Multimedia typeRichMedia " + typeRichMedia + " name "
						+ name + " size " + size + " typeFile " + typeFile + " url " + url + " thumbnail " + thumbnail 
						+ " net " + chatMessage.getNetwork());

				EventHub msgEvent = new EventHub(1);
				msg.addExtension(msgEvent);

				if (phoneProfile == null)
					phoneProfile = CynolinApplication.getInstance().phoneProfile;
				String token = null;
				// Here the token extension carries the device token, whereas text messages carry
				// the phone password.
				if (phoneProfile != null && phoneProfile.getDeviceToken() != null)
					token = phoneProfile.getDeviceToken();
				if (token != null) {
					TokenExtension ext = new TokenExtension(token);
					msg.addExtension(ext);
				}
				MultimediaExtension multimediaExt = new MultimediaExtension(
						typeRichMedia, name, size, typeFile, url, thumbnail);
				msg.addExtension(multimediaExt);
				// rich media type 5 carries a location as "...:latitude-longitude"
				if (typeRichMedia == 5){
					String latitude = null;
					String longitude = null;
					// Example: "loc:40.1-3.7" gives latitude "40.1" and longitude "3.7". The size
					// field is parsed the same way if the path gave no result.
					if (filepath != null){
						int latPos = filepath.indexOf(":");
						int longPos = filepath.indexOf("-");
						if (latPos > 0 && longPos > 0){
							latitude = filepath.substring(latPos+1,longPos);
							longitude = filepath.substring(longPos+1);
						}
					}
					if ((latitude == null || longitude == null)&& size != null){
						int latPos = size.indexOf(":");
						int longPos = size.indexOf("-");
						if (latPos > 0 && longPos > 0){
							latitude = size.substring(latPos+1,longPos);
							longitude = size.substring(longPos+1);
						}						
					}
					// The location extension is added when either coordinate was found.
					if (latitude != null || longitude != null){
						LocationExtension locationExt = new LocationExtension(latitude, longitude);
						msg.addExtension(locationExt);
					}
					Logger.debug("Cynolin", "send Message Multimedia latitude " + latitude + "longitude " + longitude);

				}
				try {
					// Sent only while connected; an offline multimedia message is not queued here.
					if (isXmppConnected()) {
						// send message to xmpp backend
						Logger.debug("Cynolin", "send Message Multimedia " + msg.toXML());
						connection.sendPacket(msg);
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void sendSmsFromNative(String from, String to, long ts,
	                              String smsText, String smsSafedText, String userId, int linkedNetwork) {
		// OutGoing SMS
		Logger.debug("CynolinService", "CynolinService sendSMSFromNative ");

		if (smsText != null) {
			ChatMessageListItem chatMessage = new ChatMessageListItem();
			chatMessage.setContact(from);

			chatMessage.setStatus(0);
			chatMessage.setTo(to);
			chatMessage.setSafeText(smsSafedText);
			chatMessage.setText(smsText);
			// Html.fromHtml turns any HTML entities in the user id into plain text for the muid.
			chatMessage.setMuid(Html.fromHtml(userId).toString());
			chatMessage.setRead(false);
			chatMessage.setNetwork(linkedNetwork);
			chatMessage.setTimestamp(System.currentTimeMillis());
			chatMessage.setOriginalTimestamp(ts);


			if (isXmppConnected()) {
				// While connected, SMS goes over HTTP until discovery has succeeded, then over
				// XMPP to <number>@sms.<domain> with the shared receipt extension. Only the XMPP
				// path saves here, since sendSmsViaHttp saves the message itself.
				if (chatMessage.getNetwork() == 1) {
					if (isAuthenticated == false)
						sendSmsViaHttp(chatMessage);
					else {
						String fixto = chatMessage.getContact();
						int iPipe = fixto.indexOf('|');
						if (iPipe != -1)
							fixto = fixto.substring(0, iPipe);
						if (phoneProfile == null)
							phoneProfile = CynolinApplication.getInstance().phoneProfile;
						String prefix = phoneProfile.getCountryPrefix();
						fixto = PhoneNumberUtils.stripSeparators(fixto)
								.replaceAll("[^0-9+]", "");
						if (fixto.startsWith("00"))
							fixto = "+" + fixto.substring(2);
						if (prefix != null) {
							if (!fixto.startsWith("+")) {
								if (fixto.startsWith("0")
										&& prefix != null
										&& !AppUtils.keepZeroPrefixes
										.contains(prefix)) {
									fixto = prefix + fixto.substring(1);
								} else {
									fixto = prefix + fixto;
								}
							}
						}
						fixto = fixto + "@sms."
								+ credentials.getDomain();

						XMPPConnection connection = getConnectionByType(linkedNetwork);
						if (connection != null) {
							org.jivesoftware.smack.packet.Message msg =  chatMessage
									.toSmackMessage(linkedNetwork);

							String from2 = connection.getUser();
							if (from2 != null) {
								msg.setFrom(from2);
							}
							if (fixto != null) {
								fixto = normalizeJid(fixto);
								msg.setTo(fixto);
							}

							msg.addExtension(connectionLock);
							Logger.debug("CynolinService sendMessage: ", msg.toXML());
							connection.sendPacket(msg);
							ContactDatabase cd = new ContactDatabase(
									this);
							cd.saveMessage(chatMessage);
						}
					}
				}
			} else {
				// Offline, only network 1 is sent, over HTTP.
				if (linkedNetwork == 1) {
					sendSmsViaHttp(chatMessage);
				}
			}
		}
	}


	public void sendConfirmation2(int network, String contact,
								  String by, String parentUID, long id) {
		Logger.debug("CynolinService", "sendConfirmation() to" + by);
		// Only network 2 with a non-blank recipient gets a confirmation.
		if (network != 2 || by == null
				|| (by != null && by.trim().length() == 0)) {

			return;
		}
		org.jivesoftware.smack.packet.Message msg = null;

		String UID = parentUID;

		// "abc_resp" is cut to "abc", so the receipt names the original message id.
		if (UID.contains("_resp"))
			UID = UID.substring(0, UID.indexOf("_resp"));

		msg = new org.jivesoftware.smack.packet.Message(by);
		msg.setType(org.jivesoftware.smack.packet.Message.Type.chat);

		// Status 3 marks a read receipt. A MessageTask that receives status 3 stores status 4.
		EventHub outStateExt = new EventHub(
				3,
				UID);
		msg.addExtension(outStateExt);

		try {
			if (isXmppConnected()) {
				// send message to xmpp backend
				Logger.debug("Cynolin", "send Message resp " + msg.toXML());
				connection
						.sendPacket(msg);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		// Then this conversation's unseen count is removed from the total, clamped at 0.
		if (contactIds!= null && contactIds.containsKey(id)) {

			int valueToSubtract = contactIds.get(id);
			contactIds.remove(id);
			contactNames2.remove(id);

			if (pendingNotificationCount > 0) {
				pendingNotificationCount -= valueToSubtract;
				if (pendingNotificationCount < 0)
					pendingNotificationCount = 0;
			}
		}
	}


	public void updateMessageStatus(ChatMessageListItem chatMessage) {
		if (chatMessage != null) {
			// Status 0 or 1 becomes 2, and 3 or 5 becomes 5. Other statuses are neither changed
			// nor saved.
			if (chatMessage.getStatus() == 1
					|| chatMessage.getStatus() == 0) {
				chatMessage.setStatus(2);
				ContactDatabase cd = new ContactDatabase(
						this);
				cd.saveMessage(chatMessage);
			} else if (chatMessage.getStatus() == 3
					|| chatMessage.getStatus() == 5) {
				chatMessage.setStatus(5);
				ContactDatabase cd = new ContactDatabase(
						this);
				cd.saveMessage(chatMessage);
			}
		}
	}

	public int getNetworkByUserId(String userId) {
		int networkId = -1;
		if (userId == null)
			return networkId;
		// The domain is the text between '@' and '/', or everything after '@' when there is no
		// resource.
		int start = userId.indexOf('@');
		int stop = userId.indexOf('/');
		if (start == -1) {
			return networkId;
		}
		String domain = null;
		if (stop == -1)
			domain = userId.substring(start + 1);
		else if (stop > start + 1)
			domain = userId.substring(start + 1, stop);
		if (credentials == null) {
			credentials = CynolinApplication.getInstance().credentials;
		}
		Logger.debug("Cynolin", "getNetworkByUserId " + domain + "credentials "
				+ credentials);
		if (credentials != null
				&& credentials.getDomain() != null
				&& credentials.getDomain().compareTo(domain) == 0) {
			networkId = 2;
		} else if (credentials != null
				&& credentials.getDomain() != null
				&& ("sms." + credentials.getDomain())
				.compareTo(domain) == 0) {
			networkId = 1;
		} else if (credentials != null
				&& credentials.getDomain() != null
				&& ("sip." + credentials.getDomain())
				.compareTo(domain) == 0) {
			networkId = 14;

		} else if (credentials != null
				&& credentials.getDomain() != null
				&& ("userservice." + credentials.getDomain())
				.compareTo(domain) == 0) {
			networkId = 15;

		} else if ("chat.facebook.com".compareTo(domain) == 0) {
			networkId = 3;
		}
		return networkId;
	}

	private void digestSystemMessage2(org.jivesoftware.smack.packet.Message message) {
		Logger.debug("CynolinService", "digestSystemMessage() Messge " + message.toXML());
		Logger.debug("CynolinService", "digestSystemMessage() Messge body "
				+ message.getBody());

		JSONObject json = null;
		try {
			json = new JSONObject(message.getBody());
			// The body is a JSON object whose type selects the handling. A body that is not JSON,
			// or that lacks a required key, is only printed.
			int msgType = json.getInt("type");
			switch (msgType) {
				case 0:
					// Type 0 lists found contacts. Each phone is matched to a contact, a preferred
					// one first and otherwise the first match, and that contact gets a network 2
					// entry for the jabber id. Listeners then get onContactsFound.
					JSONArray contactsJSON = json.getJSONArray("contacts");
					ArrayList<String> contacts = new ArrayList<String>();
					for (int i = 0; i < contactsJSON.length(); i++) {
						JSONObject contact = contactsJSON.getJSONObject(i);
						String phone = contact.getString("phone");
						String jabber = contact.getString("user");
						contacts.add(jabber);

						ContactDatabase cd = new ContactDatabase(
								this);
						long contactId = -1;
						ArrayList<Long> aux = cd.getContactIdsByPhone(phone);
						if (aux != null && aux.size() >0){
							for (int j=0;j< aux.size();j++){
								long uuid = aux.get(j);
								if (cd.isPreferredContact(uuid)){
									contactId = uuid;
									break;
								}
							}
							if (contactId == -1){
								contactId = aux.get(0);
							}
						}

						if (contactId != -1) {
							String label = cd.getContactLabel(contactId);
							if (label == null) {
								// Without a stored label, the part of the jabber id before '@' is
								// used.
								label = jabber.substring(0, jabber.indexOf("@"));
							}
							cd.addNetwork(new NetworkId(-1,
							contactId, label, false,
									2, jabber, null));
						}
					}

					for(AchievementListener listener: listeners.values())
						try {
							listener.onContactsFound(contacts);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					return;
				case 1:
					// Type 1 refreshes each listed contact, reports the list through
					// onContactsUpdated and then continues to the status update after the switch.
					JSONArray contactsJSONs = json.getJSONArray("contacts");
					ArrayList<String> contactss = new ArrayList<String>();
					for (int i = 0; i < contactsJSONs.length(); i++) {
						JSONObject contact = contactsJSONs.getJSONObject(i);
						String jabber = contact.getString("user");
						if (jabber != null) {
							contactss.add(jabber);
							ContactDatabase cd = new ContactDatabase(
									this);
							cd.refreshContact(jabber);
						}
					}
					for(AchievementListener listener: listeners.values())
						try {
							listener.onContactsUpdated(contactss);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					break;
				case 2:
				case 4:
					break;
				case 5:
					// Type 5 with award 0 redeems the code and stores it as an incoming network 2
					// message from the sender. Listeners get onMessageReceived.
					int award = json.getInt("award");
					if (award == 0) {
						String code = json.getString("code");
						String token = credentials.getToken();
						AppUtils.redeemCode(token, code, this);
						long timeStamp = System.currentTimeMillis();
						message.setBody(code);
						ContactDatabase cd = new ContactDatabase(
								this);
						String by = message.getFrom();
						long uuid = getUuid(by,
										2);
						try {
							org.jivesoftware.smack.packet.Message msg = new org.jivesoftware.smack.packet.Message();
							msg.setBody(code);
							msg.setFrom(message.getFrom());
							msg.setTo(message.getTo());
							msg.setType(message.getType());

							ChatMessageListItem chatMsg = new ChatMessageListItem(
									msg,
									2,
									3,
									true, uuid, timeStamp);
							if (chatMsg.getContact() != null) {
								cd.saveMessage(chatMsg);
							}
							for(AchievementListener listener: listeners.values())
								try {
									listener.onMessageReceived(chatMsg.getId());
								} catch (RemoteException e) {
									e.printStackTrace();
								}

							return;
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					return;

				case 6:
					// Types 6 and 13 are handled by SystemMessageTask on its own thread.
					new SystemMessageTask(smackMessage2Handler, message, json, this, listeners).start();
					return;

				case 8:

					Logger.debug("CynolinService", "digestSystemMessage() case 8" + json.toString());


					// Type 8 may post the badge to the user's feed when a facebook token is
					// stored, and shows the badge dialog through badgeHandler with what 2.
					if (json.has("facebook")) {
						JSONObject facebookObject = json
								.getJSONObject("facebook");
						String facebookMessage = facebookObject
								.getString("message");
						String pictureurl = facebookObject
								.getString("picture_url");
						String pictureDescription = facebookObject
								.getString("description");
						String buadge_link = facebookObject
								.getString("badge_link");
						String badge_link_name = facebookObject
								.getString("badge_link_name");
						if (phoneProfile.getFacebookToken() != null) {
							postToFacebookFeed(phoneProfile.getFacebookToken(),
									facebookMessage, pictureurl,
									pictureDescription, buadge_link,
									badge_link_name);
						}
					}
					if (json.has("message")) {
						String text = json.getString("message");
						Message chatMsg = Message.obtain(badgeHandler, 2,
								text);
						badgeHandler.sendMessage(chatMsg);
					}
					return;

				case 10:

					// Type 10 with syncro_type 0 adds the new user's jid to the matching contact:
					// as network 13 when plus_phone_number is present, else as network 2. It
					// notifies only when addNetwork reports the entry did not exist before.
					int synchtype = json.getInt("syncro_type");
					if (synchtype == 0) {
						String phonenumber = null;
						String jabberId = json.getString("user")
								+ "@" + credentials.getDomain();
						ContactDatabase cd = new ContactDatabase(getApplicationContext());

						long contactId = -1;

						phonenumber = json.getString("phone_number");
						if (phonenumber != null) {
							ArrayList<Long> aux = cd.getContactIdsByPhone(phonenumber);
							if (aux != null && aux.size() >0){
								for (int j=0;j< aux.size();j++){
									long uuid = aux.get(j);
									if (cd.isPreferredContact(uuid)){
										contactId = uuid;
										break;
									}
								}
								if (contactId == -1){
									contactId = aux.get(0);
								}
							}
							}


						if (contactId > -1
								&& credentials != null) {

							boolean exist = false;
							if (json.has("plus_phone_number")) {
								NetworkId networkId = new NetworkId(
										-1, contactId,
										json.getString("plus_phone_number"),
										false, 13, jabberId, null);
								exist = cd.addNetwork(networkId);
							} else{
								NetworkId networkId = new NetworkId(-1,contactId, json.getString("phone_number"), false, 2, jabberId, null);
								exist = cd.addNetwork(networkId);
							}
							if (exist == false) {
								Intent intentNotification = new Intent(
										getApplicationContext(),
										CynolinCoreActivity.class);
								intentNotification
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								if (preferences == null)
									preferences = PreferenceManager
											.getDefaultSharedPreferences(getApplicationContext());
								if (AppUtils.isPushSupported(getApplicationContext()) == false) {
									intentNotification.putExtra("pushFrom",
											"emulada");
								}
								String contactNickname = "";
								ContactEntryItem contactItem = cd
										.getContact(contactId);
								if (contactItem != null)
									contactNickname = contactItem
											.getNickname();
								String contactTitle =null;
                                if (contactNickname == null){
                                    contactNickname = "";
                                }
								intentNotification.putExtra(
										"param_uuid", contactId);
								String messageNew = json
										.getString("message");
								// The message is split at a period followed by whitespace. With
								// exactly two parts, the first becomes the title, with @CODE@
								// replaced by the nickname, and the second the text; otherwise a
								// default title is used.
								String string2split[] = messageNew
										.split("\\x2E\\s");

								if (string2split.length == 2) {
									contactTitle = string2split[0].replace("@CODE@",contactNickname);
									messageNew = string2split[1];

								} else {
									contactTitle = getString(R.string.s001_cynolin_service_new_sync_user_notification);
								}

								showNotificationForContact(
										getApplicationContext(), messageNew, contactTitle, intentNotification,
										(int) contactId, true,
										contactId, contactItem);
							}
						}
					}
					return;

				case 13:

					new SystemMessageTask(smackMessage2Handler, message, json, this, listeners).start();

					return;
				default:
					return;

			}
			// types 1, 2 and 4 end here and update the status of a sent message
			int messageType = json.getInt("state");
			ContactDatabase cd = new ContactDatabase(getApplicationContext());
			// The sent-message state maps to a stored status: 1 gives 3, 4 or 8 give 1, any other
			// value 9. The row is found by muid.
			int type = 9;
			switch (messageType) {
				case 1:
					type = 3;
					break;
				case 4:
				case 8:
					type = 1;
					break;
				default:
					break;
			}
			String [] smsIds = new String[1];
			String aux = json.getString("muid");
			smsIds[0] = aux;
			cd.updateMessagesStatus(smsIds, type, true);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}


	@Override
	public void processMessage(Chat chat, org.jivesoftware.smack.packet.Message message) {
		// Group chat goes to GroupChatMessageTask. Other messages go to MessageTask only when they
		// carry no muc#user extension. Both run later on the handler thread, carrying the arrival
		// time.
		PacketExtension ext = message.getExtension("http://jabber.org/protocol/muc#user");
		if (message != null &&
				message.getType().equals(org.jivesoftware.smack.packet.Message.Type.groupchat)) {
			Logger.debug("CynolinService", "CynolinService.processMessage type groupchat "+ message.toXML());
			handler.post(new GroupChatMessageTask(System.currentTimeMillis(), message));
		}
		else if (ext == null){
			handler.post(new MessageTask(System.currentTimeMillis(), chat, message));
		}
	}

    private int mapChatState(int chatState) {
        // Maps a stored message status to a receipt status: 3 gives 0, 4 or 5 give 3, 6, 7 or 9
        // give 4, and anything else 0. MessageTask's SMS receipt uses status 3, so it sends
        // receipt status 0.
        int mapped = 0;
        if (chatState != 3) {
            if (chatState != 4 && chatState != 5) {
                if (chatState == 6 || chatState == 7 || chatState == 9) {
                    mapped = 4;
                }
            } else {
                mapped = 3;
            }
        }
        return mapped;
    }

    public void processMessageHeadline(org.jivesoftware.smack.packet.Message m) {
        Logger.debug("CynolinService", "CynolinService.processMessageHeadline(Message m)");
        if ((m != null) && (m.getBody() != null)) {
            Intent dialogIntent = new Intent(getApplicationContext(), NotifyDialogActivity.class);
            dialogIntent.putExtra("dialog_msg", m.getBody());
            dialogIntent.putExtra("dialog_type", 6);
            dialogIntent.putExtra("dialog_title",
                    getApplicationContext().getString(R.string.s016_cynolin_service_new_messages_headline_title));
            dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(dialogIntent);
        }

    }

    public boolean saveMessage(ChatMessageListItem cm) {
        boolean ret = false;
        try {
            // Needs a jid and a non-blank body. Listeners hear onMessageChanged only after a
            // successful save.
            if ((cm != null) && (cm.getJid() != null)
                    && (cm.getBody().trim().length() > 0)) {
                ContactDatabase db = new ContactDatabase(
                        getApplicationContext());
                ret = db.saveMessage(cm);
            }
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }

        // informamos a los listeners
        if (ret && CynolinService.this.listeners != null) {
            try {
                Iterator<AchievementListener> listenerIterator = CynolinService.this.listeners.values().iterator();
                while(listenerIterator.hasNext()){
                    AchievementListener list = listenerIterator.next();
                    list.onMessageChanged(cm.getMessageId());
                }
            } catch (RemoteException e) {
                System.err
                        .println("No se pudo propagar el cambio de estado del mensaje a los listeners");
                e.printStackTrace();
            }
        }
        return ret;
    }

    public void notifyNewMessage (ChatMessageListItem cm) {
    	long actualMessageId = cm.getUuid();
    	// Messages for the conversation held in lastMessageId only get a sound, played when
    	// appConnected and system sounds are both on.
    	if (cm.getUuid() != CynolinService.lastMessageId) {
	  	    Intent intentNotify = new Intent(getApplicationContext(), ConversationActivity.class);
            intentNotify.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (preferences == null)
                preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            if (!AppUtils.isPushSupported(getApplicationContext())) {
                intentNotify.putExtra("pushFrom", "emulada");
            }

            // Each message adds one to the total and one to its conversation's count.
            pendingNotificationCount++;
            String strContactName = null;
            ContactDatabase db = new ContactDatabase(this);
            ContactEntryItem contact = db.getContactByUuid(cm.getUuid());
            if (contact != null)
                strContactName = contact.getDisplayName();
            if (strContactName == null)
                strContactName = "";

            if (CynolinService.contactNames2 == null)
            	CynolinService.contactNames2 = new HashMap<Long, String>();

            if (CynolinService.contactIds == null)
            	CynolinService.contactIds = new HashMap<Long, Integer>();

            CynolinService.contactNames2.put(cm.getUuid(), strContactName);
            int msgCount = 1;
            if (CynolinService.contactIds.containsKey(cm.getUuid()))
            	msgCount = CynolinService.contactIds.get(cm.getUuid()) + 1;

            CynolinService.contactIds.put(cm.getUuid(), msgCount);
            Object[] uuidSet = CynolinService.contactNames2.keySet().toArray();
            // The first pending message opens its conversation directly. Later messages switch the
            // title to the plural count. They still open a conversation if every pending message
            // shares one uuid; otherwise they open CynolinCoreActivity.
            if (pendingNotificationCount == 1) {
                // While a single message is pending, the notification opens its conversation
                // directly.
                intentNotify.putExtra("param_uuid", cm.getUuid());
                intentNotify.putExtra("uuid_extra", cm.getUuid());
                intentNotify.putExtra("fromNotification", true);
                AppUtils.formatText(cm.getBody());
            } else {

            	strContactName = getResources().getQuantityString(
                        R.plurals.notification_title, pendingNotificationCount,
                        Integer.valueOf(pendingNotificationCount));

                Iterator iter = CynolinService.contactNames2.values().iterator();
                String userList = "";
                while (iter.hasNext()) {
                    String user = (String) iter.next();
                    if (iter.hasNext())
                        userList += user + ", ";
                    else
                        userList += user;
                }
                if (uuidSet != null) {
                    if (uuidSet.length == 1) {
                        intentNotify.putExtra("param_uuid", ((Long)uuidSet[0]).longValue());
                        intentNotify.putExtra("uuid_extra", cm.getUuid());
                        intentNotify.putExtra("fromNotification", true);
                    } else {
                        intentNotify.setClass(getApplicationContext(), CynolinCoreActivity.class);
                    }
                }
            }
            // now the content of the notification
            if (cm.getType() == 3) {
                // Type 3 shows the formatted body. Other types replace it with an attachment text
                // for content types 1, 2, 3, 5 and 6.
                showNotification(this,
                        AppUtils.formatText(MessageFormatter.format(cm.getBody())),
                        strContactName,
                        intentNotify,
                        cm.getUuid(), contact);
            } else {
            	String message = cm.getBody();
            	if (cm.getContentType() != -1) {
            		switch (cm.getContentType()) {
	            		case 1:
	            			message = getString(R.string.s024_conversation_list_screen_picture_attached);
	            			break;
	            		case 2:
	            			message = getString(R.string.s024_conversation_list_screen_audio_attached);
	            			break;
	            		case 3:
	            			message = getString(R.string.s024_conversation_list_screen_video_attached);
	            			break;
	            		case 6:
	            			message = getString(R.string.s024_conversation_list_screen_file_attached);
	            			break;
	            		case 5:
	            			message = getString(R.string.s039_conversation_list_screen_location_attached);
	            			break;
            		}
            	}
            	// Content types 11 and 12 raise no notification, though the counts were still
            	// raised above.
            	if ((cm.getContentType() != 12) && (cm.getContentType() != 11)) {
	                showNotification(this,
	                    AppUtils.formatText(MessageFormatter.format(message)),
	                    strContactName,
	                    intentNotify,
	                    cm.getUuid(), contact);
            	}
            }
    	} else {
    		if (appConnected && SoundManager.getInstance().getEnabledSystemSound())
    	    	NotificationHelper.playMessageSound(getApplicationContext(), cm);
    	}
    }

    public void notifyGroupMessage(ChatMessageListItem cm){
    	long groupUuid = cm.getUuid();
    	if (cm.getUuid() != CynolinService.lastMessageId) {
  	    	Intent intentNotify = new Intent(getApplicationContext(), ConversationActivity.class);
  	    	intentNotify.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (preferences == null)
                preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            if (!AppUtils.isPushSupported(getApplicationContext())) {
                intentNotify.putExtra("pushFrom", "emulada");
            }

            pendingNotificationCount++;
            String sender = null;
            new ChatRoomHelper();
            String groupName = ChatRoomHelper.getGroupName(this, groupUuid);
            String strContactName;
            if (groupName != null)
                strContactName = groupName;
            else
                strContactName = "";

            if (CynolinService.contactNames2 == null)
            	CynolinService.contactNames2 = new HashMap<Long, String>();

            if (CynolinService.contactIds == null)
            	CynolinService.contactIds = new HashMap<Long, Integer>();

            CynolinService.contactNames2.put(cm.getUuid(), strContactName);
            int msgCount = 1;
            if (CynolinService.contactIds.containsKey(cm.getUuid()))
            	msgCount = CynolinService.contactIds.get(cm.getUuid()) + 1;

            CynolinService.contactIds.put(cm.getUuid(), msgCount);
            Object[] uuidSet = CynolinService.contactNames2.keySet().toArray();
            if (pendingNotificationCount == 1) {
                intentNotify.putExtra("param_uuid", cm.getUuid());
                intentNotify.putExtra("uuid_extra", cm.getUuid());
                intentNotify.putExtra("fromNotification", true);
                AppUtils.formatText(cm.getBody());
            } else {

            	strContactName = getResources().getQuantityString(
                        R.plurals.notification_title, pendingNotificationCount,
                        Integer.valueOf(pendingNotificationCount));

                Iterator iter = CynolinService.contactNames2.values().iterator();
                String userList = "";
                while (iter.hasNext()) {
                    String user = (String) iter.next();
                    if (iter.hasNext())
                        userList += user + ", ";
                    else
                        userList += user;
                }
                if (uuidSet != null) {
                    if (uuidSet.length == 1) {
                        intentNotify.putExtra("param_uuid", ((Long)uuidSet[0]).longValue());
                        intentNotify.putExtra("uuid_extra", cm.getUuid());
                        intentNotify.putExtra("fromNotification", true);
                    } else {
                        intentNotify.setClass(getApplicationContext(), CynolinCoreActivity.class);
                    }
                }
            }

            // Only types 16 and 17 are shown, with the sender's name, under the shared
            // notification id; the counts grow for every type.
            if ((cm.getType() == 16) || (cm.getType() == 17)) {

            	String message = cm.getBody();
            	if (cm.getContentType() != -1) {
            		switch (cm.getContentType()) {
	            		case 1:
	            			message = getString(R.string.s024_conversation_list_screen_picture_attached);
	            			break;
	            		case 2:
	            			message = getString(R.string.s024_conversation_list_screen_audio_attached);
	            			break;
	            		case 3:
	            			message = getString(R.string.s024_conversation_list_screen_video_attached);
	            			break;
	            		case 6:
	            			message = getString(R.string.s024_conversation_list_screen_file_attached);
	            			break;
	            		case 5:
	            			message = getString(R.string.s039_conversation_list_screen_location_attached);
	            			break;
            		}
            	}

            	sender = cm.getSender();

            	showNotificationDetailed (this,
            			AppUtils.formatText(MessageFormatter.format(message)),
                		strContactName,
                		intentNotify,
                		125468, false, cm.getUuid(), groupName, sender);
            }

    	} else {
    		if (appConnected && SoundManager.getInstance().getEnabledSystemSound())
    			NotificationHelper.playMessageSound(getApplicationContext(), cm);
    	}
    }

    public void dispatchMessage(ChatMessageListItem cm) {
        if (preferences == null)
            preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // A message for the conversation in lastMessageId is stored with status 4 and a read
        // receipt is posted on mainHandler, unless the privacyReadreceipt setting is off. The
        // setting is on by default.
        if ((cm.getUuid() == CynolinService.lastMessageId) && preferences.getBoolean("privacyReadreceipt", true)) {
	    	cm.setStatus(4);
	    	mainHandler.post(new ReadReceiptTask(this, cm));
        }

        // false here and true in dispatchMessageWithoutReceipt is the only difference between the
        // two dispatch paths.
        handler.post(new MessageDispatchTask(getApplicationContext(), cm, this, false));
        Logger.debug("CynolinService", "active chat uuid " + CynolinService.lastMessageId + " uuid from message " + cm.getUuid());
    }

    public void dispatchMessageWithoutReceipt(ChatMessageListItem cm) {
        handler.post(new MessageDispatchTask(getApplicationContext(), cm, this, true));
        Logger.debug("CynolinService", "active chat uuid " + CynolinService.lastMessageId + " uuid from message " + cm.getUuid());
    }

    private void digestStatusMessage(String uuid, Integer resultType, boolean chatSystem) {
        Logger.debug("CynolinService", "CynolinService.digestStatusMessage messageId " + uuid + " status " + resultType);
        // Null ids or statuses are ignored. Database errors are printed and dropped.
        if ((uuid != null) && (resultType != null)) {
            try {
                ContactDatabase db = new ContactDatabase(this);
                db.updateMessageStatus(uuid, resultType);
            } catch (Exception e) {
                System.err.println("No se pudo actualizar el estado del mensaje " + uuid + " a " + resultType);
                e.printStackTrace();
            }
        }
    }

    private void showNotification(Context mContext, String message,
                                          String contactname, Intent intent, long longUUIDContact, ContactEntryItem contact) {
        // One-to-one notifications use id 125468, the same id the read and clear paths cancel.
        showNotificationForContact(mContext, message, contactname,
                intent, 125468,
                false, longUUIDContact, contact);
    }

    private void showNotificationDetailed(Context mContext, String message,
        					String contactname, Intent intent,
        					final int idNotification, boolean running, long uuidGroup, String groupName, String sender) {

    	NotificationHelper.showGroupNotification(mContext, message, contactname, sender, groupName, intent, idNotification, uuidGroup, CynolinService.pendingNotificationCount);
    }

    private void showNotificationForContact(Context mContext, String message,
                                                String contactname, Intent intent,
                                                final int idNotification, boolean running, long longUUIDContact, ContactEntryItem contact) {
    	String displayName = null;
    	// The display name falls back to the facebook name, and the contact's own uuid takes
    	// precedence over the one passed in.
    	if (contact != null)
    		displayName = contact.getDisplayName() != null ? contact.getDisplayName() : contact.getFacebookName();

    	NotificationHelper.showContactNotification(mContext, message, intent, idNotification, contact != null ? contact.getUuid() : longUUIDContact, CynolinService.pendingNotificationCount, displayName);
    }

    @Override
    public void chatCreated(Chat chat, boolean locallyCreated) {
        // Only chats started by others get this listener here; chats started locally got it in
        // createChat.
        if (!locallyCreated)
            chat.addMessageListener(this);
    }

    public void handleChatState(Chat chat, String chatStateTag) {
        if (chatStateTag != null) {
            // Maps a chat-state element name to its ChatState. Unknown names and null are ignored.
            if (chatStateTag.compareTo("composing") == 0)
                stateChanged(chat, ChatState.composing);
            else if (chatStateTag.compareTo("active") == 0)
                stateChanged(chat, ChatState.active);
            else if (chatStateTag.compareTo("paused") == 0)
                stateChanged(chat, ChatState.paused);
            else if (chatStateTag.compareTo("inactive") == 0)
                stateChanged(chat, ChatState.inactive);
            else if (chatStateTag.compareTo("gone") == 0)
                stateChanged(chat, ChatState.gone);
        }
    }

    @Override
    public void stateChanged(Chat chat, ChatState state) {
        String from = AppUtils.getBareJid(chat.getParticipant());

        String user = null;
        if (connection != null)
            user = AppUtils.getBareJid(connection.getUser());

        // States from the own bare jid are not reported, so other sessions of the same account are
        // not shown as typing.
        if ((from != null) && (user != null) && !(from.equals(user))) {

            try {
                if (listeners != null) {
                    Iterator<AchievementListener> it = listeners.values().iterator();
                    while (it.hasNext()) {
                        AchievementListener list = it.next();
                        list.onChatStateChanged(from, state.ordinal());
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public XMPPConnection getConnectionForUser(String to) {
        return getConnectionByType(getNetworkByUserId(to));
    }

    public XMPPConnection getConnectionByType(int type) {
        XMPPConnection currentConnection = null;
        // Type 3 never gets a connection. Every other type shares the single connection, which is
        // handed out only while connected.
        if (type == 3) {
            currentConnection = null;
        } else {
            currentConnection = connection;
        }
        return (currentConnection != null && currentConnection.isConnected()) ?
                currentConnection : null;

    }

    public void sendIQ(String packetid, String to, IQ.Type iqType) {
        XMPPConnection con = getConnectionForUser(to);
        if (con != null) {
            try {
                // The IQ has no child element, only an id, addresses and a type.
                IQ iq = new IQ() {

                    @Override
                    public String getChildElementXML() {
                        return "";
                    }

                };
                String from = con.getUser();
                iq.setPacketID(packetid);
                iq.setFrom(from);
                iq.setTo(to);
                iq.setType(iqType);
                if(isXmppConnected()){
                    connection.sendPacket(iq);
                }
            } catch(Exception e) {
                e.toString();
            }
        }
    }
    public VCard fetchVCard(String participantJID) {
        org.jivesoftware.smackx.packet.VCard card = null;
        XMPPConnection con = getConnectionForUser(participantJID);
        if (con != null && con.isConnected()) {
            VCard request = new VCard();
            request.setType(IQ.Type.GET);
            request.setTo(participantJID);
            PacketCollector collector = con.createPacketCollector(new PacketIDFilter(
                    request.getPacketID()));
            con.sendPacket(request);
            IQ response = null;
            try {
                // Blocks for up to Smack's reply timeout. A timeout gives null, and a reply that
                // is not a VCard gives an empty one.
                response = (IQ) collector.nextResult(SmackConfiguration
                        .getPacketReplyTimeout());
                card = (org.jivesoftware.smackx.packet.VCard) response;
            } catch (ClassCastException ex) {
                card = new VCard();
            }

            if (response != null && response.getError() != null) {

            }
        }
        return card;
    }

    public void askUserService(String user) {
        Logger.debug("CynolinService", "CynolinService askUserService user " + user);
        try {
            serviceCallback.askUser(user);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        // A push extra first starts a session. The binder returned then depends on the intent
        // category, and any other category gets null.
        if (intent.getExtras() != null && intent.getExtras().getBoolean("push")) {
            startSession();
        }
        for (String cat : intent.getCategories()) {
            Logger.debug("Cynolin", "Binder category: " + cat);
            if ("android.intent.category.com.cynolin.service.binder".equals(cat)) {
                return serviceCallback;
            } else if ("android.intent.category.com.cynolin.service.binderLocal".equals(cat)) {
                return binder;
            }
        }
        return null;
    }

    @Override
    public void onRebind(Intent intent) {

        super.onRebind(intent);
    }

    @Override
    public void onCreate() {
        Logger.debug("CynolinService", "CynolinService.onCreate()");
        // FLAG_UPDATE_CURRENT reuses one PendingIntent, so each failure replaces the pending alarm
        // rather than adding another.
        reconnectIntent = PendingIntent.getBroadcast(this, 0,
                reconnectAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        registerReceiver(reconnectReceiver, new IntentFilter("org.cynolin.RECONNECT_ALARM"));
        ServiceConnectionChangeReceiver.register(getApplicationContext());
        CynolinService.messageTexts = new HashMap<String, String>();
        CynolinService.runningTasks = new WeakHashMap<String, AsyncTask<Object, Integer, String>>();
        // Static collections are created here, so code that uses them must run after onCreate.
        CynolinService.pendingIds = Collections
                .synchronizedList(new ArrayList<String>());
        CynolinService.contactNames = new HashMap<String, String>();
        CynolinService.messageStatuses = new HashMap<Long, Integer>();
        connectRequested.set(true);
        // Two background HandlerThreads: mainHandler for connection setup and requests, and
        // handler for message processing.
        ioThread = new HandlerThread("CynolinService_MainHandlerThread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        ioThread.start();
        mainHandler = new Handler(ioThread.getLooper());
        messagesThread = new HandlerThread("CynolinService_MessagesHandlerThread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        messagesThread.start();
        handler = new Handler(messagesThread.getLooper());

        C2DMReceiver.register(getApplicationContext());
    }

    private void unregisterPush() {
        if (isXmppConnected()) {
            PushManager.getInstaceFor(connection).unregister();
        }
    }

    private void registerNick() {
        if (isXmppConnected()) {
            UserProfile userProfile = CynolinApplication.getInstance().profile;
            PushManager manager = PushManager.getInstaceFor(connection);
            if(userProfile.getNick() != null){
                manager.registerNick(userProfile.getNick());
            }
        }
    }

    private void registerPush() {
        Logger.debug("CynolinService", "CynolinService RegisterPush");
        if (isXmppConnected()) {
            UserProfile userProfile = CynolinApplication.getInstance().profile;
            PushManager manager = PushManager.getInstaceFor(connection);
            if(userProfile.getPushToken() != null){
                // When registration succeeds, the profile's push state is set to 7 and saved.
                if (manager.registerPush(userProfile.getPushToken())) {
                    userProfile.setPushState(7);
                    userProfile.save(getApplicationContext());
                }
            }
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

			// connect resets the delay to 5 seconds and connects unless an attempt is running.
			if (connect) {
				maxRetries=5;
				if (connectionState != 0) {
					connect();
				}
			}

			// disconnect stops STUN checks and reports a failure if an attempt is running or a
			// login is in place. With push available, it starts or restarts the 120-second close
			// countdown.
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

			// Native phone call state: ringing pauses the app's ring, idle resumes it for an
			// incoming ring, and offhook hangs up the app's call.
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
				// The message is only built and logged here; without a token a login starts, but
				// nothing is sent.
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
				// synchro marks the profile for a full sync and empties the task queue. The sync
				// runs now only if connected.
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
				// push connects if needed and, when push is available, starts or restarts the
				// 120-second groupListener countdown.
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

				// smsSent 1 sends a text from an intent. The messageBody extra becomes the text,
				// held in networkId, and isCynolinContactSMS chooses between XMPP type 2 to
				// <to>@<domain> and the native SMS path.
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
						// Sent as type 2, then saved with status 0. Offline, updateMessageStatus
						// saves it with status 2 instead.
						conn.sendPacket(item.toMessage(2));

						item.setStatus(0);
						ContactDatabase contactDb = new ContactDatabase(this);
						contactDb.saveMessage(item);
					} else {
						updateMessageStatus(item);
					}

				} else {
					sendSmsFromNative(to, null, System.currentTimeMillis(), networkId, networkId, muid, networkType);
				}

			}

			if (intent.getExtras().getBoolean("ACTION_CLEAR_NOTIFICATION")) {
				// Clearing notifications: ALL_CHATS or ALL_CALLS resets everything, and
				// DELETE_ONE_CALL removes one message from a uuid, dropping the uuid at 0.
				// Otherwise the whole count of the uuid is removed.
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

						// Example: a uuid holding 2 goes to 1 and stays, while one holding 1 goes
						// to 0 and is removed. The total drops by one either way.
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
		// START_STICKY asks the system to restart the service after it is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Logger.log("CynolinService", "onDestroy()");
		super.onDestroy();
		((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(reconnectIntent);
		// The alarm was cancelled just above and the receiver is unregistered here, so neither
		// outlives the service.
		unregisterReceiver(reconnectReceiver);
		// Both handler threads stop, and posts made after this are dropped.
		ioThread.quit();
		messagesThread.quit();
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
		// Subscription requests are accepted at once with subscribed.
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
		// Capabilities are fetched only for available presences.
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

			// node#ver identifies the capability set, for example "n#v1" for node n and version
			// v1.
			String nodeVer = node + "#" + version;

			new CapabilitiesRequest().fetch(this, nodeVer, notSupported, user);

		}

	}

	public void postToFacebookFeed(String token, String message,
			String pictureURL, String description, String titleLink,
			String nameLogo) {
		// Posts to the user's feed through the Graph API; only non-null fields are added.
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

	public void setMessageStatus(int e2eStatusCode) {
		// connectionState is updated first. A listener that throws RemoteException stops delivery
		// to the remaining ones.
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
			// Lookup order: the network 2 id for from, then network 13, then contacts by the real
			// phone, exact first and then by search. The first positive uuid is chosen, else the
			// first one, and then its network 2 entry for from is looked up.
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

			// A notification needs a positive uuid, credentials and a network id.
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

				// The intent's own URI becomes its data, so intents for different contacts stay
				// distinct as PendingIntents.
				profileIntent.setData(Uri.parse(profileIntent.toUri(1)));

				// @CODE@ in the title is replaced by the contact name.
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
			
			// Facebook contacts are stored as "-<id>@chat.facebook.com" with network 3.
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
	
	public String normalizeJid(String jid) 
	{
		jid=AppUtils.normalizeJid(jid);
		return jid;
	}

	public void updateRelays(ArrayList<String> discoItems)
	{
		if (discoItems != null && discoItems.size() > 0)
		{
			// Any discovery result sets isAuthenticated, which moves SMS sending to XMPP.
			isAuthenticated = true;
			SQLiteDatabase db = null;
			try {
				db = DatabaseHelper.getInstance(this.getApplicationContext())
						.getWritableDatabase();
				if (db == null) {
					return;
				}
			} catch (SQLiteException e) {
				return;
			}
			
			ArrayList<String> relayDiscoItemList = new ArrayList<String>();
			String relay;

			for (String discoItem : discoItems) 
			{
				relay = (String) discoItem.toLowerCase();

				Logger.debug("CynolinService", "setDiscoItems item ->" + relay);
				// Only items whose id starts with relay are relays. Known ones are reset to
				// quality -1 and last_test 0; new ones get two rows, with type_connection 3 and 2.
				if (relay.startsWith("relay")) 
				{
					Logger.debug("CynolinService", "Getting relay ->" + relay);
					Cursor infoRelaysCursorList = db.rawQuery(
							"SELECT * FROM relays WHERE host = ? ", new String[]{relay});

					if (infoRelaysCursorList.getCount() > 0) 
					{
						try 
						{
							db.execSQL(
									"UPDATE relays SET quality=-1, last_test=0 WHERE relays.host= ?",
									new String[]{relay});
						} 
						catch (SQLiteException e) 
						{
						}
					} 
					else 
					{
						try 
						{
							db.execSQL(
									"INSERT into relays (quality,last_test,type_connection,host) values (-1,0,3, ? ) ",
									new String[]{relay});
							db.execSQL(
									"INSERT into relays (quality,last_test,type_connection,host) values (-1,0,2, ? ) ",
									new String[]{relay});
						} 
						catch (SQLiteException e) 
						{
						}
					}
					infoRelaysCursorList.close();
					relayDiscoItemList.add(relay);
				}
			}

			ArrayList<String> relayDataBaseList = new ArrayList<String>();

			Cursor infoRelaysCursorList = db.rawQuery("SELECT "
					+ "host" + " FROM relays ", null);
			while (infoRelaysCursorList.moveToNext()) 
			{
				relayDataBaseList.add(infoRelaysCursorList.getString(0));
			}
			infoRelaysCursorList.close();

			Logger.debug("CynolinService", "Getting list relayDataBaseList ->"
					+ relayDataBaseList.toString() + " relayDiscoItemList "
					+ relayDiscoItemList.toString());
			boolean found;
			// Rows whose host is missing from this discovery result are deleted, so the table
			// follows the server's current relays.
			for (String infoRelayDB : relayDataBaseList) 
			{
				found = false;
				for (String infoRelayDiscoItem : relayDiscoItemList) 
				{
					if (infoRelayDiscoItem.equals(infoRelayDB)) 
					{
						found = true;
						break;
					}
				}
				if (!found) 
				{
					try 
					{
						db.execSQL("DELETE FROM relays WHERE host= ? ",
								new String[]{infoRelayDB});
					} 
					catch (SQLiteException e) 
					{
					}
				}
			}		
		}
	}

	public void requestAchievements()
	{
		Logger.info("CynolinService","CynolinService.getAchievementsInfo()");
		
		XMPPConnection conn=getConnectionByType(2);
		String userJid=null;
		
		if (conn !=null)
		{
			userJid=conn.getUser();
		}
		if (credentials == null)
		{
			credentials = CynolinApplication.getInstance().authToken;
		}
		
		String node = null;
		if (credentials != null) 
		{
			node = "achievement." + credentials.getDomain();
		}
		
		
		if (userJid != null && node != null) 
		{
			AchievementIq iq = new AchievementIq(userJid, node);
			if (iq != null && conn != null) 
			{
				iq.send(conn, IQ.Type.GET);
			}
		}
		

	}
	
	public void updateAchievements(HashMap<String,String> ach)
	{
		Logger.info("CynolinService","CynolinService.setAchievements()"+ach);

		if (achievements == null) 
		{
			achievements = new HashMap<String, String>();
		}
		
		boolean g729Found=false;

		if (ach != null) 
		{
			Set<String> keys = ach.keySet();
			Logger.info("CynolinService","CynolinService setAchievements keys"+keys.toString()); 

			for (String keyInd : keys) 
			{
				String valueInd = ach.get(keyInd);
				achievements.put(keyInd, valueInd);
				
				if (keyInd != null) 
				{
					// Only the g729 key changes the profile: "true" or "false" set the support
					// flag, any value marks it as checked, and listeners get onAchievementChanged.
					// Without a g729 key, both flags become false.
					if (keyInd.equals("g729")) 
					{
						g729Found=true;
						if (phoneProfile == null) 
						{
							phoneProfile = CynolinApplication.getInstance().userProfile;
						}
						Logger.info("CynolinService ","yuilopservice setAchievements  valueInd "+valueInd+"phoneProfile "+phoneProfile);
						if (phoneProfile != null)
						{
							if (valueInd != null && valueInd.equals("true")) 
							{
								phoneProfile.setG729Supported(true);
		
							} 
							else if (valueInd != null && valueInd.equals("false")) 
							{
								phoneProfile.setG729Supported(false);
							}
		
							phoneProfile.setG729Checked(true);
							phoneProfile.save(this.getApplicationContext());
						}
						if (listeners != null) 
						{
							for (AchievementListener lst : listeners.values()) 
							{
								try 
								{
									lst.onAchievementChanged(keyInd, valueInd);
								} 
								catch (RemoteException e) 
								{
									e.printStackTrace();
								}
							}
						}						
					}					
				}
			}
			if (!g729Found)
			{
				phoneProfile.setG729Supported(false);
				phoneProfile.setG729Checked(false);
				phoneProfile.save(this.getApplicationContext());
			}
		}
			
	}

	public void updateAchievementsList(HashMap<String,HashMap<String,String>> ach)
	{
		Logger.info("CynolinService","CynolinService.setAchievementsList()"+ach);

		if (achievementsList == null) 
		{
			achievementsList = new HashMap<String, HashMap<String, String>>();
		}

		if (ach != null) 
		{
			Set<String> keys = ach.keySet();
			Logger.info("CynolinService","CynolinService setAchievementsList keys"+keys.toString()); 

			for (String keyInd : keys) 
			{
				HashMap<String, String> valueInd = ach.get(keyInd);
				Logger.info("CynolinService","CynolinService setAchievementsList valueInd"+valueInd+" keyind"+keyInd); 
				achievementsList.put(keyInd, valueInd);
				
				// Each entry's var, name and desc are passed to every listener.
				String var = valueInd.get("var");
				String name = valueInd.get("name");
				String desc = valueInd.get("desc");
				
				if (listeners != null) 
				{
					for (AchievementListener lst : listeners.values()) 
					{
						try 
						{
							lst.onAchievementListed(var, name, desc);
						} 
						catch (RemoteException e) 
						{
							e.printStackTrace();
						}
					}
				}						
				
			}
		}
		
			
	}
	
	
	public void setAchievementWin(String win)
	{
		Logger.info("CynolinService","CynolinService.setAchievementsWin()"+win);

		if (achievements == null) 
		{
			achievements = new HashMap<String, String>();
		}
		if (win != null) 
		{
			// A won achievement is recorded with value "true".
			achievements.put(win, "true");
		}
		
	}

	
	public void sendPendingIqs()
	{
		Logger.info("Cynolin","CynolinService sendPendingsIQs() iqID_to_synchroJID COMPLETE "+ pendingIds.toString());
		
		synchronized (pendingIds) 
		{
			Iterator<String> uuidsIt = pendingIds.iterator();
			if (uuidsIt != null)
			{
				while (uuidsIt.hasNext())
				{
					String jidIQPending = uuidsIt.next();
					Logger.info("Cynolin","CynolinService sendPendingsIQs() iqID_to_synchroJID jidIQPending"+jidIQPending);
					try {
						// 10 ms pause between replays. The list stays locked for the whole loop,
						// and ids are not removed here.
						Thread.sleep(10);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					try {
						serviceCallback.syncJid(jidIQPending);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
			
		}
		
	}
	
	public Long getUuid(String id , int networkType) 
	{
		// Same lookup with receiverIsContact false.
		return getOrCreateUuid(id, networkType, false);
	}

	
	// For each network type a uuid that already has messages is preferred, then the
	// first positive one, then the first one found; if none exists a new one is stored.
	public Long getOrCreateUuid(String id , int networkType, boolean receiverIsContact) 
	{
		
		Logger.info("CynolinService"," getuuid -->  id "+id+ " networkType"+networkType);


		ContactDatabase db = null;
		db =  new ContactDatabase(getApplicationContext());

		String realId = null;
		String phone = null;
		
		if (id == null)
		{
			return null;
		}
		
		// For "123@d/r", phone is "123" and realId is "123@d"; without '/', realId is the whole
		// id.
		int indexArroba = id.indexOf('@');
		int indexSlash = id.indexOf('/');
		if (indexArroba > 0)
		{
			phone = id.substring(0,indexArroba);
		}
		if (indexSlash > 0)
		{
			realId = id.substring(0, indexSlash);
		}
		else
		{
			realId = id;
		}
		
		long uuid = -1L;

		switch (networkType)
		{
			// Network 1 (SMS) searches by the user part or phone, else by the normalized id. With
			// no match, a new uuid is stored and, for jids in the own domain, a jid sync is
			// requested.
			case 1:
			{
				String userPart = null;
				int indexUser = id.indexOf("@");
				if (indexUser != -1)
				{
					userPart = id.substring(0, indexUser);
				}
				else if (AppUtils.isPhoneNumber(id))
				{
					userPart = id;
				}
				
				ArrayList<Long> uuidList;
				if (userPart != null)
				{
					uuidList = db.findUuids(userPart, true);
					Logger.info("Cynolin", "uuidList" + uuidList.toString());
				}
				else
				{
					uuidList = db.findUuids(AppUtils.normalizeId(id), true);
					Logger.info("Cynolin", "uuidList id" + uuidList.toString());
				}
				
				if (uuidList != null && uuidList.size() > 0)
				{
					for (int i = 0; i < uuidList.size(); i++)
					{
						long uuidInd = uuidList.get(i);
						if (db.hasMessages(uuidInd))
						{
							uuid = uuidInd;
							break;
						}
					}
					if (uuid == -1L)
					{
						for (long uuidInd : uuidList)
						{
							if (uuidInd > 0)
							{
								uuid = uuidInd;
								break;
							}
						}
					}
					if (uuid == -1L)
					{
						uuid = uuidList.get(0);
					}
				}
				
				if (uuid == -1L)
				{
					uuid = this.getStoredCount();
					if (userPart == null)
					{
						db.insert(new NetworkId(-1L,uuid,id,false,getNetworkByUserId(id),id,null));
					}
					else
					{
						db.insert(new NetworkId(-1L,uuid,userPart,false,1,userPart,null));
					}
					try 
					{
						if (credentials != null && realId != null && realId.contains("@")
								&& realId.contains(credentials.getDomain()) && networkType != 3
								&& serviceCallback != null)
						{
							serviceCallback.syncJid(id);
						}
					} 
					catch (RemoteException e) 
					{
						e.printStackTrace();
					}
				}
				break;
			}
			case 2:
			{
				// Network 2 searches by phone, then by phone number, then by realId, using the
				// messages-then-positive-then-first preference. A phone-contact lookup by realId
				// follows when no uuid was found.
				ArrayList<Long> uuidList = db.findUuids(phone,true);
				Logger.info("CynolinService"," getuuid -->  phone "+phone+ " uuidList "+uuidList.toString());
				if (uuidList == null || uuidList.size() == 0)
				{
					uuidList = db.findUuidsByPhone(phone);
					Logger.info("CynolinService"," getuuid 2-->  phone "+phone+ " uuidList "+uuidList.toString());
				}

				if (uuidList != null && uuidList.size() > 0)
				{
					boolean existMessage;
					for (int i = 0; i < uuidList.size(); i++)
					{
						long uuidInd = uuidList.get(i);
						existMessage = db.hasMessages(uuidInd);
						if (existMessage)
						{
							Logger.info("CynolinService"," getuuid 2-->  phone "+phone+ " uuidInd "+uuidInd+" existMessage "+existMessage);
							uuid= uuidInd;
							break;
						}
					}
					if (uuid == -1L)
					{
						for (long uuidInd : uuidList)
						{
							if (uuidInd > 0)
							{
								uuid = uuidInd;
								break;
							}
						}
					}
					if (uuid == -1L)
					{
						uuid = uuidList.get(0);
					}
				}
				else
				{
					ArrayList<Long> realIdUuidList = db.findUuidsByRealId(realId);
					if (realIdUuidList != null && realIdUuidList.size() > 0)
					{
						for (int i = 0; i < realIdUuidList.size(); i++)
						{
							long uuidInd = realIdUuidList.get(i);
							if (db.hasMessages(uuidInd))
							{
								uuid = uuidInd;
								break;
							}
						}
						if (uuid == -1L)
						{
							for (long uuidInd : realIdUuidList)
							{
								if (uuidInd > 0)
								{
									uuid = uuidInd;
									break;
								}
							}
						}
						if (uuid == -1L)
						{
							uuid = realIdUuidList.get(0);
						}
					}
				}
				
				// without a usable uuid, fall back to the phone contact lookup
				long uuidFound = uuid;
				if (uuidFound < 0L)
				{
					uuid = db.findPhoneContactUuid(this, realId);
					if (uuid == -1L)
					{
						uuid = uuidFound;
					}
				}

				// Still nothing: a new uuid from getStoredCount gets a network entry, or a full
				// contact when receiverIsContact is true, plus a network 1 entry for the phone.
				if (uuid == -1L)
				{
					uuid = this.getStoredCount();
					if (receiverIsContact)
					{
						addContact(phone);
					}
					else
					{
						db.insert(new NetworkId(-1L,uuid,phone,false,networkType,realId,null));
					}
					db.insert(new NetworkId(-1L,uuid,phone,false,1,phone,null));
				}

				break;
			}
			case 3:
			{
				// Network 3: an existing entry's database id is returned. Otherwise the name comes
				// from the roster, the vCard or the Graph API, a local avatar file is looked up,
				// and a new entry is stored.
				NetworkId infoNetworkIdFacebook = db.findNetworkId(id, 3);
				if (infoNetworkIdFacebook != null)
				{
					uuid = infoNetworkIdFacebook.getDbId();
					break;
				}
				
				String name = null;
				String avatarLocal = null;
				XMPPConnection conn=getConnectionByType(networkType);
				if (conn != null) {
					Roster roster = conn.getRoster();
					RosterEntry entry = roster.getEntry(id);
					if (entry != null) 
					{
						name = entry.getName();
					}
				}
				if (name == null) 
				{
					VCard vard = fetchVCard(id);
				
					if (vard != null) 
					{
						
						name = vard.getField("FN");
						
					}
				}
					
				if (name == null && phoneProfile != null && phoneProfile.getFacebookToken() != null) 
				{
					String facebookId = "";
					try 
					{
						facebookId = id.substring(1, id.indexOf("@"));
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
					HttpTask task = new HttpTask(null,"https://graph.facebook.com/" + facebookId,1,getBaseContext());
					JSONObject object = task.fetchJson();
					if (object.has("name")) 
					{
						try 
						{
							name = object.getString("name");
						} 
						catch (JSONException e) 
						{
							e.printStackTrace();
						}
					}
				}
				
				if (networkType == 3)
				{
					String oldStorage = Environment
							.getExternalStorageDirectory().getPath();
					String newStorage = null;
					if (!oldStorage.endsWith("/")) {
						newStorage = oldStorage += "/";
					} else {
						newStorage = oldStorage;
					}
					// Avatars are looked for at <external storage>/cynolin/avatar/<id without its
					// '-' and domain>.
					String path = newStorage + "cynolin/avatar/";
					File image = new File(path
							+ id.substring(1, id.indexOf("@")));
					if (image.exists()) 
					{
						avatarLocal = image.getPath();
					}
				}
				
				if (uuid == -1L)
				{
					uuid = this.getStoredCount();
				}
				
				db.insert(new NetworkId(-1L,uuid,name,false,networkType,id,avatarLocal));
				
				break;
			}
			// Network 13 always returns -1.
			case 13:
				uuid = -1L;
				break;
			// Network 14 searches by jid, then by realId. A new entry's database id becomes the
			// uuid and is paired with a network 1 entry.
			case 14:
			{
				ArrayList<Long> uuidList = db.findUuidsByJid(id,true,true);
				
				if (uuidList != null && uuidList.size() > 0)
				{
					boolean existMessage;
					for (int i = 0; i < uuidList.size(); i++)
					{
						long uuidInd = uuidList.get(i);
						existMessage = db.hasMessages(uuidInd);
						if (existMessage)
						{
							uuid= uuidInd;
							break;
						}
					}
					if (uuid == -1L)
					{
						for (long uuidInd : uuidList)
						{
							if (uuidInd > 0)
							{
								uuid = uuidInd;
								break;
							}
						}
					}
					if (uuid == -1L)
					{
						uuid = uuidList.get(0);
					}
				}
				
				if (uuid == -1L)
				{
					
					uuidList = db.findUuidsByRealId(realId);
					
					if (uuidList != null && uuidList.size() > 0)
					{
						boolean existMessage;
						for (int i = 0; i < uuidList.size(); i++)
						{
							long uuidInd = uuidList.get(i);
							existMessage = db.hasMessages(uuidInd);
							if (existMessage)
							{
								uuid= uuidInd;
								break;
							}
						}
						if (uuid == -1L)
						{
							for (long uuidInd : uuidList)
							{
								if (uuidInd > 0)
								{
									uuid = uuidInd;
									break;
								}
							}
						}
						if (uuid == -1L)
						{
							uuid = uuidList.get(0);
						}
					}
	
					if (uuid == -1L)
					{
						NetworkId newNetworkId = new NetworkId(-1L,this.getStoredCount(),phone,false,networkType,realId,null);
						db.insert(newNetworkId);
						uuid = newNetworkId.getDbId();
						db.insert(new NetworkId(-1L,uuid,phone,false,1,phone,null));
					}					
				}
				
				
				break;
			}
			default:
				uuid = -1L;
				break;			
				
		}

		return uuid;
	}


	/**
	 * Processes one incoming one-to-one message on the handler thread. The timestamp starts as the
	 * arrival time and is replaced by a delay stamp when one is present.
	 */
	class MessageTask implements Runnable
	{
		private long timestamp;
		private Chat chat;
		private org.jivesoftware.smack.packet.Message message;

		MessageTask(long timestamp, Chat chat, org.jivesoftware.smack.packet.Message message)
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

			if ((message != null) && (message.getBody()!= null)&& (message.getBody().trim().length()> 0))
			{
				String id=AppUtils.getBareJid(message.getFrom());
				// Messages from system@ carry JSON system messages and go to digestSystemMessage2.
				if (id.startsWith("system@"))
				{
					digestSystemMessage2(message);
				}
				else
				{
					int networkType=getNetworkByUserId(message.getFrom());
					Logger.debug("CynolinService", "CynolinService processMessage networkType"+ networkType + " id"+id);
					
					// Any SMS from the gateway marks the phone as activated.
					if (networkType==1)
					{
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
						// A message delivered after being stored offline keeps its original send
						// time from urn:xmpp:delay.
						DelayInfo delayPacket = (DelayInfo) message.getExtension("urn:xmpp:delay");
						Logger.debug("Cynolin", "Message offline FEATURE_DELAY delayPacket "+delayPacket);
						if (delayPacket != null)
						{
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
						// Receipts: messages from the SMS gateway get an ack with status 0
						// (mapChatState(3)) and a blank body. Other chats, except facebook, get
						// their stored status mapped by mapChatState and trigger a reload of that
						// sender's messages. Offline, connect is called instead.
						int indexof=chat.getParticipant().indexOf("@sms.");
					
						if(indexof != -1)
						{
							if (message.getPacketID()!=null)
							{
								org.jivesoftware.smack.packet.Message msg = new org.jivesoftware.smack.packet.Message();
								String to=message.getFrom();
							    msg.setBody(" ");
								msg.setTo( normalizeJid(to) );
						
								int status=3;
								int extension = mapChatState(status);
								
								msg.addExtension(new EventHub(extension,message.getPacketID()));
	
								Logger.debug("CynolinService", "Message to "+to+ "status "+status+ " extension "+extension);
								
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
							org.jivesoftware.smack.packet.Message msg = new org.jivesoftware.smack.packet.Message();
							String to=message.getFrom();
							
							msg.setTo( to );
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
						// Multimedia messages carry URL, thumbnail, name and MIME type. Location
						// messages (type 5) are named "Loc" plus the timestamp.
						MultimediaExtension mediaPacket = (MultimediaExtension) message.getExtension("com.cynolin.multimedia");
						Logger.debug("Cynolin", "processMessage multimediaExtension "+mediaPacket);
						ChatMessageListItem msg = null;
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
							
							Logger.debug("Cynolin", "processMessage typeRichMedia "+typeRichMedia+" size "+size+" nameReceived "+nameReceived+" name "+name+" url"+url+" thumbnail "+thumbnail+" mimeType "+mimeType);

							if (typeRichMedia == 5)
							{
								LocationExtension mediaPacketLoc = (LocationExtension) message.getExtension("http://jabber.org/protocol/geoloc");
								Logger.debug("Cynolin", "processMessage locationExtension "+ mediaPacketLoc);
								if (mediaPacketLoc != null) {
									mediaPacketLoc.getLatitude();
									mediaPacketLoc.getLongitude();
								}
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
						// Errors from the SMS gateway: 503 resends over HTTP unless the delivery
						// status is 1, 3 or 4; other codes store status 9.
						String id2 = message.getPacketID();
						int messageErrorCode = xmppError.getCode();
						Logger.debug("CynolinService", "CynolinService.processMessage code "+messageErrorCode+" muid "+id2);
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
							ChatMessageListItem msg2 = new ChatMessageListItem(message,  networkType, 9,true , uuid, timestamp);
							digestStatusMessage( msg2.getMessageId(), 9, true );
						}
					}
					else
					{
						Logger.debug("CynolinService", "CynolinService.processMessage code "+ xmppError.getCode());
						// 403 means sending is not allowed. An info message is stored in the group
						// conversation, and the type becomes 17 before status 9 is stored.
						if (xmppError.getCode() == 403)
						{
							// not allowed to send: store an info message in the group chat
							long time=System.currentTimeMillis();
							String from=message.getFrom()+"/"+time;
							long uuidGroupChat=ChatRoomHelper.getConversationId(CynolinService.this,ChatRoomHelper.getRoomJid( message.getFrom()), null);
							String status = getString(com.cynolin.R.string.s029_group_chat_info_removed_cant_send);
							chatHelper.insertInfoMessage(CynolinService.this, from,"", 1,uuidGroupChat,"",message.getFrom(), status,time,3,17);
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
						// Messages without a body carry receipts or chat states. Receipt status 0
						// stores 3, 2 stores 1, 3 stores 4 and 4 stores 9.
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
							// Without a receipt, a chatstates extension is passed to listeners by
							// its element name.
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
	 * Processes one group chat message on the handler thread, using the arrival time unless a
	 * delay stamp replaces it.
	 */
	class GroupChatMessageTask implements Runnable
	{
		private long timestamp;
		private org.jivesoftware.smack.packet.Message message;
		
		GroupChatMessageTask( long timestamp, org.jivesoftware.smack.packet.Message message )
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
				// Messages whose sender name is empty or blank are dropped.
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
	
					if( CynolinService.this.credentials == null )
						CynolinService.this.credentials = CynolinApplication.getInstance().authToken;
					
					long conversationId = ChatRoomHelper.getConversationId(CynolinService.this, ChatRoomHelper.getRoomJid(from), null);
	
					// The sender's uuid comes from the room's participants, else from
					// getOrCreateUuid with receiverIsContact true.
					long uuidFromUser = ChatRoomHelper.getParticipantUuid(CynolinService.this, jid, conversationId);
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
					
					// from is rewritten to the sender's user jid before the item is built, so the
					// stored sender is the user rather than the room address.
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
						
						// Group messages are dispatched without receipts, and then the room's
						// messages are reloaded.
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
							messageStatus = 17;
						}
						msg = new ChatMessageListItem(message, messageStatus, 9 ,true, conversationId,timestamp);
						digestStatusMessage( msg.getMessageId(), 9, true );
					}
				}
	
			}
			else
			{
				// Group messages without a body that carry a subject announce a subject change.
				// Changes made by the own number are stored without a notification; others notify.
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
	
						// A blank or literal "null" name falls back to the phone number.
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

					// Only receipt status 2 is used; it stores status 1 for that group message.
					if (extension != null)
					{
						String id = extension.getMessageId();
						
						int status = extension.getStatus();
						
						switch (status)
						{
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
	 * Marks every message in a conversation for which isMine() is true as read, and sends read
	 * notices through notifyMessageRead.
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
					notifyMessageRead(msg.getMessageType(),""+msg.getUuid(), msg.getRemoteJid(),""+msg.getMessageId(),conversationId);
					Logger.debug("CynolinService", "ConfirmAllMessagesAsync msg.getRichMediaType() "+msg.getRichMediaType()+" msg.getDeliveryStatus() "+msg.getDeliveryStatus());
					
					if(msg.getRichMediaType()>0)
					{
						// Rich media with delivery status 10 goes to 12, 11 goes to 13, and
						// everything else goes to 4.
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
	 * Same status changes as ConfirmAllMessagesTask, without the read notices.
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

}
