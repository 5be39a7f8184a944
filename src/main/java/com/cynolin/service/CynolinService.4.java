package com.cynolin.service;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import com.cynolin.CynolinApplication;
import com.cynolin.helpers.AppUtils;
import com.cynolin.c2dm.C2DMReceiver;
import com.cynolin.conversationscreen2.ConversationManager;
import com.cynolin.tasks.ChatMessageLoader;
import com.cynolin.tasks.PendingTaskQueue;
import com.cynolin.tasks.RosterSyncTask;
import com.cynolin.tasks.ServerRequest;
import com.cynolin.database.ContactDatabase;
import com.cynolin.database.DatabaseHelper2;
import com.cynolin.datatypes.AuthToken;
import com.cynolin.datatypes.ChatMessageListItem;
import com.cynolin.datatypes.Contact;
import com.cynolin.datatypes.UserProfile;
import com.cynolin.muc.InvitationListener;
import com.cynolin.muc.MucConnectionManager;
import com.cynolin.receivers.ServiceConnectionChangeReceiver;
import com.cynolin.service.listeners.ChatHelper;
import com.cynolin.service.listeners.ChatMessageListener;
import com.cynolin.service.listeners.ConnectionListener;
import com.cynolin.service.listeners.DataStore;
import com.cynolin.service.listeners.DiscoveryIqListener;
import com.cynolin.service.listeners.PresenceListener;
import com.cynolin.utils.Logger;
import com.cynolin.voip.STUN.STUNChecker;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.ChatStateListener;
import org.jivesoftware.smackx.ServiceDiscoveryManager;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.packet.DiscoverItems;

/**
 * Servicio de conexión XMPP
 *
 */
public class CynolinService extends Service implements ServiceListener, ChatManagerListener, MessageListener, RosterListener,
		ChatStateListener {

	public static List<String> stringList;

	/**
	 * Monitorizacion de fallos de autenticacion SASL
	 */
	private static int saslFailures = 1;
	
	public static EventHub connectionLock = new EventHub(1);
	
	public static boolean connecting2 = false;
	
	public static boolean disconnecting = false;

	public static String currentUser = null;

	public static WeakHashMap<String, AsyncTask<Object, Integer, String>> runningTasks = null;
	
	public static HashMap<String, HashMap<String, String>> achievementsList = new HashMap<String, HashMap<String,String>> ();
	public static HashMap<String, HashMap<String, String>>contactDetailsCache = new HashMap<String,HashMap<String,String>>();
	
	private Thread connectThread;

	/**
	 *this variable hold the user connected on the SERVICE
	 */
	private UserProfile phoneProfile;
	
	/**
	 * Credenciales de servicio actuales
	 */
	private AuthToken credentials;

	private ConnectionListener connectionListener;
	private PresenceListener presenceListener;

	public XMPPConnection connection;

	private ChatHelper chatHelper;
	private ChatMessageListener chatMessageListener;
	private DiscoveryIqListener discoveryListener;
	private DataStore dataStore;
	
	/**
	 * Connecting
	 */
	private AtomicBoolean connecting = new AtomicBoolean(false);

	private AtomicBoolean connectRequested = new AtomicBoolean(false);

	private String lastFailureReason = null;

	public Handler mainHandler = null;
	public Handler handler = null;

	private HashMap<String, Contact> contacts = null;
	
	public int connectionState = -1;
	
	public HashMap<String, ListenerEntry> listeners = new HashMap<String, ListenerEntry>();

	private PendingTaskQueue contactSyncThread = null;
	
	public SharedPreferences preferences;

	com.cynolin.helpers.BackgroundTask closeTimer = null;
	com.cynolin.helpers.BackgroundTask smsCountdownTimer = null;
	
	/**
	 * Renews credentials off the main thread. The pre-execute and post-execute hooks do nothing.
	 */
	private class RenewCredentialsTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
		}

		protected Void runInBackground(Void... args) {
			renewCredentials();
			return null;
		}

		protected void finishConnect(Void ignored) {
		}
		
		@Override
		protected Void doInBackground(Void params[]) {
			return runInBackground(params);
		}

		@Override
		protected void onPostExecute(Void result) {
			finishConnect(result);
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
			// A network change starts a new connection only while the connecting flag is false, so
			// a connect already in progress is not started twice by this receiver.
			if (!connecting.get()) {
				connect();
			}
		}
		
	}

	public class LocalBinder extends Binder {
		public CynolinService getService() {
			return CynolinService.this;
		}
	}
	

	/**
	 * Conecta de forma asíncrona a la cuenta xmpp actual
	 *
	 */
	public void connect() {
		Logger.debug("CynolinService", "XMPPConnect()");
		lastFailureReason = "Connecting..";
		setMessageStatus(0);
		
		connectThread = new Thread() {
			@Override
			public void run() {
				try {
					Logger.debug("CynolinService", "mConnectingThread start");
					
					// disconnect blocks this worker thread for up to 10 seconds before a new
					// connection is created, so a previous connection is never left open next to
					// the new one.
					if (connection != null && connection.isConnected()) {
						Logger.debug("CynolinService", "mConnectingThread disconnecting previous connection");
						disconnect(connection, null);
					}
					if (credentials == null) {
						credentials = CynolinApplication.getInstance().credentials;
					}
					if (needsCredentials()) {
						Logger.debug("CynolinService", "mConnectingThread asking credentials");
						askCredentials();
						// Throwing sends the flow to the catch below, which reports the failure
						// through notifyConnectionFailed. The credentials request started by
						// askCredentials goes on running on its own thread.
						throw new Exception("Credentials null or invalid, refreshing..");
					}
					
					connection = ConnectionFactory.createConnection(getApplicationContext(), credentials);
					if (connection != null) {
						Logger.debug("CynolinService", "mConnectingThread mXMPPConnection not null, sucessfully created");
						// createConnection can return a connection that is not connected. That
						// case counts as a failure, the same as a null connection.
						if (!connection.isConnected()) {
							throw new Exception("Not connected");
						}
						connection.addConnectionListener(new ConnectionEventListener(2, CynolinService.this));
						ServiceDiscoveryManager sdm = ServiceDiscoveryManager.getInstanceFor(connection);
						// getInstanceFor can return null when no discovery manager exists yet for
						// this connection, so one is created. The features added here are
						// advertised in this client's disco#info replies.
						if (sdm == null){
							sdm = new ServiceDiscoveryManager(connection);
						}
						sdm.addFeature("http://jabber.org/protocol/disco#info");
						sdm.addFeature("jabber:iq:version");
						sdm.addFeature("http://jabber.org/protocol/chatstates");
						sdm.addFeature("urn:xmpp:receipts");
						sdm.addFeature("jabber:iq:last");
						DatabaseHelper2.init(getApplicationContext());
						if (!connection.isAuthenticated() && credentials != null) {
							Logger.debug("CynolinService", "mConnectingThread mXMPPConnection not autenticated, making login host " + credentials.getHost() + " user " + credentials.getUser() + " version " + getAppVersion() + " deviceid " + AppUtils.encode(AppUtils.getDeviceId(getApplicationContext())));
							// The resource is built as "Ax" + app version + "xx" + encoded device
							// id + "x". Login is skipped when the connection is already
							// authenticated.
							connection.login(credentials.getUser(), credentials.getPassword(), "Ax" + (getAppVersion()) + "xx" + AppUtils.encode(AppUtils.getDeviceId(getApplicationContext())) + "x");
						}
						Logger.debug("CynolinService", "mConnectingThread succes! calling XMPPConnSucessPOST()");
						scheduleConnect();
					} else {
						throw new Exception("mXMPPConnection is null");
					}
			    } catch (Exception ex) {
			        if (ex instanceof XMPPException) {
			            XMPPException xmppEx = (XMPPException) ex;
			            // Only SASL failures are counted. The counter is static and starts at 1,
			            // and a successful login never resets it, so renewCredentials runs on
			            // every tenth counted failure since the last reset. The counter then goes
			            // back to 1.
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
					notifyConnectionFailed(ex.getMessage());
				} finally {
					// The worker always clears connectThread when it ends, whether the attempt
					// succeeded or failed.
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
	
	
	/**
	 * Registers the packet listeners on the current connection and then runs onConnected.
	 * credentials must be non-null here because its JID is read below.
	 */
	private void registerPacketListeners() {
		
		if (credentials == null) {
			credentials = CynolinApplication.getInstance().credentials;
		}
		
		if (phoneProfile == null) {
			phoneProfile = CynolinApplication.getInstance().userProfile;
		}
	
		//listener de datos de conexion
		if (connectionListener != null) {
			// Each listener is removed before it is replaced, so repeated calls never leave two
			// copies on the same connection. Four of these listeners share the IQ filter, and each
			// one receives every IQ packet.
			connection.removePacketListener(connectionListener);
		}
		if (phoneProfile != null) {
			connectionListener = new ConnectionListener(this, this.getApplicationContext(), serviceCallback, credentials.getJid(), phoneProfile);
		} else {
			connectionListener = new ConnectionListener(this, this.getApplicationContext(), serviceCallback, credentials.getJid());
		}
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
		
		onConnected();
	}
	
	private void onConnected() {
		
		if (phoneProfile == null){
			phoneProfile = CynolinApplication.getInstance().userProfile;
		}
		
		// phoneProfile must be non-null from here on, because it is dereferenced before the later
		// null checks. When the app is in the foreground the user is forced available.
		if (!phoneProfile.isAvailable() && !phoneProfile.isAppInBackground()) {
			phoneProfile.setAvailable(true);
		}
		
		Presence p;
		// The presence type is always available. Only the mode switches between available and
		// away.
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
			MultiUserChat.addInvitationListener(connection, new InvitationListener(CynolinService.this));
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		// The application's MUC manager is replaced on every connect, so it always refers to the
		// newest connection.
		CynolinApplication.getInstance().mucManager = new MucConnectionManager(connection, this.getApplicationContext());
		
		try {
			Roster roster = connection.getRoster();
			if (roster != null) {
				roster.addRosterListener(this); 
				// accept_all accepts every incoming subscription request without asking the user.
				roster.setSubscriptionMode(Roster.SubscriptionMode.accept_all);
			}
		} catch (Exception e) {
			
		}
		
		synchronizeContacts();
		
		if (phoneProfile != null){
			phoneProfile.isUpdating();
		}
		
		// mainHandler and handler must be set before this method runs, because both are posted to
		// without a check.
		mainHandler.post(new RosterSyncTask(getApplicationContext(), connection));
				
		if (phoneProfile != null && phoneProfile.getNick() != null) {
			Logger.debug("CynolinService.connectionHandler", "Enviando nick" + phoneProfile.getNick());
			registerNick();
		}
		if (phoneProfile != null){
			boolean isUpdating =  phoneProfile.isUpdating();
			Logger.debug("Cynolin", "CynolinService--> isUpdating " + isUpdating);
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
		
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				requestEnergy();
				requestAchievementsInfo();
				requestVirtualGoodsList();
				updateAllContactsInRoster();
			}
		});
		
		discoverServices();

		handler.post(new ChatMessageLoader(getApplicationContext(), this, null, null));
		
		if (credentials == null){
			credentials = CynolinApplication.getInstance().credentials;
		}
		
		int networkType = AppUtils.getNetworkType(getApplicationContext());
		ContactDatabase contactdb = new ContactDatabase(this.getApplicationContext());
		// A STUN check runs for each relay host stored for the current network type. A null list
		// skips all checks.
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
		if (isXmppConnected()) {
			DiscoverItems ditem = null;
			ServiceDiscoveryManager sdm = ServiceDiscoveryManager.getInstanceFor(connection);
			try {
				// Discovery errors are swallowed. A null result leaves the stored relays unchanged
				// instead of clearing them.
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
	
		// This placeholder is sent as the version when the package lookup fails.
		String version = "??.??.??";
		try {
			version = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		

	    ServerRequest msisdnRequest = new ServerRequest(credentialsHandler, "https://api.service.example/user/login", this);
	    if (phoneProfile == null) {
	    	phoneProfile = CynolinApplication.getInstance().userProfile;
	    }
	    
		// The login request is sent only when a non-empty phone number is known. Otherwise the
		// method does nothing at all, and C2DM registration is skipped as well.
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
			    C2DMReceiver.register(getApplicationContext());
			}
		}
	}

    /**
     * Besides answering, this fills credentials from the application when they are still null. It
     * returns true when any field is missing, when the token has expired, or when the token key or
     * secret is null.
     */
    public boolean needsCredentials() {
        boolean check = false;
       
 		if (credentials == null) {
 			credentials = CynolinApplication.getInstance().credentials;
 		}
 		Logger.debug("CynolinService", "checkAskCredetentials credentials " + credentials);
 		if (credentials != null) {
 		    Logger.debug("CynolinService", "checkAskCredetentials credentials host " + credentials.getHost() +" user " + credentials.getUser());
 		}
        if ((credentials == null) || (credentials.getTimestamp() == null) || 
        		(credentials.getHost() == null) || (credentials.getUser() == null) || (credentials.getPassword() == null)) {
            check = true;
        }
        else {
            long expirationTime = Long.parseLong(credentials.getTimestamp());
            // el token caduca un dia (en segundos) despues de su marca de tiempo
            if ((expirationTime + 86400L) * 1000L < System.currentTimeMillis()) {
                Logger.debug("CynolinService", "checkAskCredetentials token caducado");
                check = true;
            }
            if((credentials.getTokenKey() == null) || (credentials.getTokenSecret() == null)) {
               check = true;
            }
            
        }
        check |= false;
    	Logger.debug("CynolinService", "checkAskCredetentials()" + String.valueOf(check));
        return check;
    }
    
    /**
     * Enables the network-change receiver. phoneProfile must be non-null. Without a phone number
     * the method neither asks for credentials nor connects.
     */
    public void startService() {
    	Logger.debug("CynolinService","serviceInit()");
    	
        ComponentName connectionReceiver = new ComponentName(this, ServiceConnectionChangeReceiver.class);
        PackageManager pm = getPackageManager();
        pm.setComponentEnabledSetting(connectionReceiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        Logger.debug("CynolinService", "Connection broadcast receiver enabled");
        
    	phoneProfile = CynolinApplication.getInstance().userProfile;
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
		// While the app is in the foreground, a stop request restarts the service instead of
		// stopping it.
		if (!phoneProfile.isAppInBackground()) {
			Logger.debug("CynolinService", "serviceStop() but app in foreground");
			startService();
    	} else {
    		
    		Logger.debug("CynolinService", "serviceStop()");
			
    		Vector<ChatMessageListItem> chatMessages = getChatMessages(null, null);
			int pending = chatMessages.size();
			
			// The network-change receiver is disabled only when no chat messages are pending. With
			// pending messages, network changes still trigger reconnects.
			if (pending <= 0) {
		        ComponentName connectionReceiver = new ComponentName(this, ServiceConnectionChangeReceiver.class);
		        PackageManager pm = getPackageManager();
		        pm.setComponentEnabledSetting(connectionReceiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		        Logger.debug("CynolinService", "serviceStop() Connection broadcast receiver disabled");
		        
			}
	        
	        Logger.debug("CynolinService", "serviceStop()smsWaitingForRetry " + contacts);
	        
	        if (contacts != null) {
	        	
	        	Collection<Contact> contactsList = contacts.values();
	        	Iterator<Contact> it = contactsList.iterator();
	        	
	        	ContactDatabase database = new ContactDatabase(this);
	        	
	        	while (it.hasNext()) {
	        		Contact contact = it.next();
	        		ChatMessageListItem message = contact.getMessage();
	        		
	        		// Every contact message still held in memory is written back with status 2
	        		// before the connection is closed.
	        		if (message != null) {
	        			message.setStatus(2);
	        			database.updateMessage(message);
	        		}
	        	}
	        }
	        
			// The connection listener is removed first, so it does not handle packets while the
			// disconnect is in progress.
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
        Thread disconnector = new Thread(new XmppDisconnector(connection, completionHandler), "xmpp-disconnector");
        // The daemon flag keeps a hung disconnect from holding the process open. If join is
        // interrupted, the alive check below treats the worker as still running.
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
                // The start time is used only for the duration written to the log.
                float startTime = System.currentTimeMillis();
                try {
                    // The unavailable presence is sent before disconnect so contacts see the user
                    // go offline. Only IllegalStateException is caught here, and the disconnect
                    // still runs after it.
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

}
