package com.cynolin.service;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import com.cynolin.R;
import com.cynolin.CynolinApplication;
import com.cynolin.c2dm.C2DMReceiver;
import com.cynolin.datatypes.AuthToken;
import com.cynolin.datatypes.Contact;
import com.cynolin.datatypes.UserProfile;
import com.cynolin.helpers.AppUtils;
import com.cynolin.helpers.ServerRequest;
import com.cynolin.service.components.ChatHelper;
import com.cynolin.service.components.ChatMessageListener;
import com.cynolin.service.components.ConnectionListener;
import com.cynolin.service.components.DataStore;
import com.cynolin.service.components.DiscoveryIqListener;
import com.cynolin.service.components.PresenceListener;
import com.cynolin.tasks.AvatarUploader;
import com.cynolin.tasks.PendingTaskQueue;
import com.cynolin.utils.Logger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.ChatStateListener;
import org.json.JSONException;
import org.json.JSONObject;

public class CynolinService extends Service implements ServiceListener,
		ChatManagerListener, MessageListener, RosterListener, ChatStateListener {

	/**
	 * These static fields are shared by every instance and keep their values for the life of the
	 * process, not just the service.
	 */
	public static String currentUser = null;
	private static int requestCounter = 1;
	public static EventHub connectionLock = new EventHub(1);
	public static boolean connecting2 = false;

	public static boolean disconnecting = false;

	public static boolean isLoggedIn = false;

	public static WeakHashMap<String, AsyncTask<Object, Integer, String>> runningTasks = null;

	public static boolean isSyncing = false;
	public static boolean appConnected = true;

	public static HashMap<String, HashMap<String, String>> achievementsList = new HashMap<String, HashMap<String, String>>();

	public static HashMap<String, HashMap<String, String>> contactDetailsCache = new HashMap<String, HashMap<String, String>>();

	private AtomicBoolean connecting = new AtomicBoolean(false);
	private AtomicBoolean connectRequested = new AtomicBoolean(false);
	private int maxRetries = 5;
	private PendingIntent reconnectIntent;
	private String lastFailureReason = null;
	private HandlerThread ioThread, workerThread;
	private Thread connectThread;

	public static int pendingNotificationCount = 0;

	public static long lastMessageId = -1;

	public static HashMap<String, String> messageTexts;

	public static HashMap<Long, Integer> messageStatuses;
	public static List<String> pendingIds;

	public static HashMap<Long, String> contactNames2 = null;

	public static HashMap<Long, Integer> contactIds = null;

	public static HashMap<String, String> contactNames;

	private String password = "";

	private Intent reconnectAlarmIntent = new Intent("org.cynolin.RECONNECT_ALARM");

	private BroadcastReceiver reconnectReceiver = new ReconnectReceiver();

	public Handler mainHandler = null;
	public Handler handler = null;
	public SharedPreferences preferences;

	public boolean isPaused = false;
	private UserProfile phoneProfile;
	private AuthToken credentials;
	private boolean isStarted = false;

	public XMPPConnection connection;
	private DiscoveryIqListener discoveryListener;
	private ConnectionListener connectionListener;
	private PresenceListener presenceListener;
	private ChatMessageListener chatMessageListener;
	private Roster roster = null;
	private HashMap<String, Contact> contacts = null;
	private ChatHelper chatHelper;
	private DataStore dataStore;
	public int connectionState = -1;
	private int lastErrorCode = -1;
	private boolean stateChanged = false;
	private boolean retryPending = false;
	private boolean isAuthenticated = false;

	private ArrayList<String> pendingMessageIds = new ArrayList<String>();

	private HashMap<String, String> achievements = new HashMap<String, String>();

	public HashMap<String, AchievementListener> listeners = new HashMap<String, AchievementListener>();

	private AvatarUploader agendaObserver = null;

	private PendingTaskQueue taskQueue = null;

	public class LocalBinder extends Binder {
		public CynolinService getService() {
			return CynolinService.this;
		}
	}

	/**
	 * renewCredentials runs off the main thread. onPostExecute only forwards to finishConnect,
	 * which does nothing.
	 */
	private class BackgroundTask extends AsyncTask<Void, Exception, Void> {

		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			renewCredentials();
			return null;
		}

		protected void finishConnect(Void result) {
		}

		@Override
		protected void onPostExecute(Void result) {
			finishConnect(result);
		}
	}

	private class ReconnectReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A reconnect broadcast is ignored while a connection attempt is flagged as running.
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
			JSONObject response = (JSONObject) msg.obj;
			String error = null;

			// A null response is ignored, and so is a response with neither "error" nor "ok".
			if (response != null) {
				// El mensaje de respuesta del servidor puede contener una
				// serie de campos: error, ok, update, premium_number,
				// premium_available
				// Si el login falla.
				if (response.has("error")) {
					try {
						// getInt throws JSONException if "error" is not numeric. The catch below
						// handles that, so nothing is shown. Code 16 only logs, 2 prints the
						// login-failed text, and any other code goes to showErrorMessage.
						switch (response.getInt("error")) {
						case 16:

							Logger.debug("Cynolin",
									"CynolinService requestCredentials URL_LOGIN Unknown device Error 16 ");
							break;

						case 2:
							error = getString(R.string.s001_cynolin_service_login_failed);
							break;
						case 21:

							// Falls back to the application profile when none is loaded yet, then
							// marks an update as required and saves it.
							if (phoneProfile == null) {
								phoneProfile = CynolinApplication.getInstance().userProfile;
							}

							phoneProfile.setUpdateRequired(true);
							phoneProfile.save(CynolinService.this);

							if (response.has("path")) {
								String path = response.getString("path");
								if (AppUtils.canShowUpdate(getApplicationContext())) {
									// On this path credentials may not have been assigned yet.
									// Stored credentials are cleared before the dialog opens.
									if (credentials == null)
										credentials = new AuthToken();
									credentials.clear(getApplicationContext());
									showNewVersionDialog(path, false);
								}
							}
							break;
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
					// Profile lookup order is the application's profile first, then the one loaded
					// from storage.
					if (phoneProfile == null) {
						if (CynolinApplication.getInstance() != null
								&& CynolinApplication.getInstance().userProfile != null) {

							phoneProfile = CynolinApplication.getInstance().userProfile;
						} else {
							phoneProfile = UserProfile
									.load(getApplicationContext());
						}
					}
					if (phoneProfile.isUpdateRequired()) {
						phoneProfile.setUpdateRequired(false);
						phoneProfileChanged = true;
					}
					C2DMReceiver.registerDevice(getApplicationContext());
					Logger.debug("CynolinService",
							"requestCredentials  obj.has(premium_number  ");
					// Premium fields are overwritten and saved only when present.
					// "premium_available" is true only for 1.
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

						// The response is parsed and saved before connect() runs. A JSONException
						// here skips connect() and the steps after it.
						credentials = CynolinApplication.getInstance().credentials;
						credentials.parse(response);
						credentials.save(getApplicationContext());

						Logger.debug("CynolinService",
								"credentials login: "
										+ credentials.getLogin().toString());

						// Conecta con el servidor
						connect();

						// A non-premium account must not keep a stored premium number, so it is
						// dropped here and saved in the finally block.
						if (!credentials.isPremium()
								&& phoneProfile.getPremiumNumber() != null) {

							phoneProfile.setPremiumNumber(null);
							phoneProfileChanged = true;
						}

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
						// Saves the profile once if the update flag or premium number changed,
						// even when parsing failed.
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
		@Override
		public void handleMessage(Message msg) {
			// Success runs handleRequestSuccess before pendingRequest is cleared. Failure only
			// clears it, and any other what value leaves it set.
			if (msg.what == 0) {
				handleRequestSuccess();
				pendingRequest = null;
			} else if (msg.what == -1) {
				pendingRequest = null;
			}
		}
	};

	ServerRequest pendingRequest = null;

}
