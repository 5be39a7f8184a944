/*
 * Runs as a long-lived Android service that owns the XMPP connection: it connects on a background
 * thread, reports status to bound screens, and on failure schedules reconnect broadcasts through
 * AlarmManager with a doubling delay. Screens register a ServiceListener through appConnectAs and
 * leave through appDisconnect2, and the running count of these calls decides the presence mode and
 * whether a two-minute close timer may stop the service. onStartCommand reads intent extras to
 * connect, disconnect, handle push calls, sync contacts, relay SMS text as chat and react to
 * native phone-call states. IQs sent while offline wait in a static stack that is flushed after
 * the next successful connect, while request/response IQs block on a packet collector for Smack's
 * default reply timeout. Three background HandlerThreads carry posted work, and most
 * connection-state methods synchronize on the service instance, so connect, fail and stop steps
 * run one at a time.
 */
package com.cynolin.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cynolin.R;
import com.cynolin.CynolinApplication;
import com.cynolin.c2dm.C2DMReceiver;
import com.cynolin.database.ContactDatabase;
import com.cynolin.database.entities.ContactData;
import com.cynolin.database.entities.ContactRecord;
import com.cynolin.database.entities.MessageRecord;
import com.cynolin.datatypes.UserProfile;
import com.cynolin.datatypes.UserSession;
import com.cynolin.debug.DialogHelper;
import com.cynolin.debug.ServiceRegistry;
import com.cynolin.net.DataSyncThread;
import com.cynolin.payments.PaymentRunnable;
import com.cynolin.receivers.ServiceConnectionChangeReceiver;
import com.cynolin.registering.signup.SignupErrorParser;
import com.cynolin.registering.signup.events.CountryListEvent;
import com.cynolin.service.contacts.ContactQueryIQ;
import com.cynolin.service.contacts.ContactQueryIQ.ContactEntry;
import com.cynolin.service.contacts.ContactQueryIQ.ContactSource;
import com.cynolin.service.countries.CountryListIQ;
import com.cynolin.service.callback.ServiceListener;
import com.cynolin.service.messaging.MessagingManager;
import com.cynolin.service.messaging.PhoneNumberHelper;
import com.cynolin.service.network.NetworkUtils;
import com.cynolin.service.push.PushManager;
import com.cynolin.service.session.XmppSessionManager;
import com.cynolin.stats.StatsTracker;
import com.cynolin.utils.RequestQueueProvider;
import com.cynolin.utils.RetryPolicyProvider;
import com.cynolin.utils.logs.Logger;
import com.cynolin.utils.notification.CallNotificationHelper;
import com.cynolin.utils.requests.CheckPasswordRequest;
import com.cynolin.voip.STUN.STUNChecker;
import com.cynolin.voip.callcenter.Call;
import com.cynolin.voip.callcenter.CallCenter;
import com.cynolin.voip.callcenter.CallCenterEngine;
import com.cynolin.voip.callcenter.exception.CallCenterException;
import com.cynolin.voip.callcenter.manager.ScreenManager;
import com.cynolin.voip.callcenter.manager.SoundManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.parsing.ParsingExceptionCallback;
import org.jivesoftware.smack.parsing.UnparsablePacket;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.push.VCardManager;

/**
 * Most state is kept in public fields, and the service hands itself to its helpers, so changes to
 * a field's meaning reach past this class.
 */
public class MainService extends Service {
	/**
	 * The action matches the filter registered for reconnectReceiver in onCreate, so the reconnect
	 * alarm's broadcast comes back to this service.
	 */
	private Intent reconnectAlarmIntent = new Intent("org.cynolin.RECONNECT_ALARM");
	/**
	 * reconnectIntent uses request code 0 and closeTimerIntent uses 1001; AlarmManager.set with
	 * the same PendingIntent replaces the earlier alarm instead of adding another.
	 */
	private PendingIntent reconnectIntent, closeTimerIntent;
	private CloseConnectionReceiver closeConnectionReceiver;
	private AlarmManager alarmManager;

	/**
	 * Counts appConnectAs calls minus appDisconnect2 calls, not Android bind/unbind events;
	 * nothing clamps it, so extra disconnects take it below zero.
	 */
	private int bindedActivities = 0;
	/**
	 * Partial wake lock made non-reference-counted in onCreate, so one release cancels any number
	 * of earlier acquires.
	 */
	private PowerManager.WakeLock wakeLock;


	/**
	 * Each thread gets its own looper, so a blocking energy round trip posted to energyHandler
	 * does not hold up work posted to mainHandler.
	 */
	private HandlerThread mainHandlerThread, messagesHandlerThread, energyHandlerThread;
	private IBinder binder = new LocalBinder();
	public SharedPreferences preferences;


	/**
	 * Listeners of the bound activities, by class name
	 */
	public  ConcurrentHashMap<String, ServiceListener> activityListeners = new ConcurrentHashMap<String, ServiceListener>();

	/**
	 * Filled lazily from the application's session wherever a method finds it null.
	 */
	public  UserSession phoneProfile;
	public UserProfile accountData;
	public  HashMap<String,String> extraData = new HashMap<String,String>();
	/**
	 * The xmpp service itself
	 */
	public  XMPPConnection xmppConnection;
	/**
	 * The three handlers stay null until onCreate has started their threads; posting before that
	 * throws.
	 */
	public Handler mainHandler = null;
	public Handler messagesHandler = null;
	public Handler energyHandler = null;
	/**
	 * Set true by handleConnectionSuccess and false by handleConnectionFailed; read by the
	 * reconnect receiver and the disconnect intent without taking the service lock.
	 */
	private AtomicBoolean connected = new AtomicBoolean(false);
	/**
	 * Delay in milliseconds for the next reconnect alarm; the value 250 also means no backoff is
	 * in progress, and isXmppConnected only starts its own connect attempt in that state.
	 */
	private int reconnectDelay = 250;

	public XmppSessionManager xmppSessionManager;

	public MessagingManager messagingManager;

	public PushManager pushManager;

	/**
	 * Static flag set when a call must be handled while offline; in this mode a successful connect
	 * skips normal session start and keeps the wake lock, and setConnectionStatus does not hang up
	 * the current call.
	 */
	public static boolean callOnlyMode = false;

	private PingManager pingManager = null;

	/**
	 * Status codes used here: -1 disconnected or failed, 0 connecting, 1 connected; connectXmpp
	 * does nothing while it is 1.
	 */
	public int connectionStatus = -1;

	/**
	 * Wall-clock time of the last backoff attempt, used only to log the elapsed interval and
	 * zeroed whenever the backoff restarts.
	 */
	long lastBackoffTime = 0;



	/**
	 * IQs queued while disconnected, sent once the connection is available
	 */
	public static Stack<IQ> pendingIqs;

	/**
	 * Enables the network change receiver and sends the presence when the first activity is bound
	 */
	private void serviceInit2() {
		// Called on the first bind and from serviceStop2 when the app is still in the foreground;
		// presence goes out only when exactly one screen is bound.
		Logger.debug("MainService","serviceInit()");
		// Start listening to network changes

		ComponentName componentName = new ComponentName(this,ServiceConnectionChangeReceiver.class);
		PackageManager packagemanager = this.getPackageManager();
		// DONT_KILL_APP keeps the process running while the component state changes; logout and
		// serviceStop2 disable the same receiver.
		packagemanager.setComponentEnabledSetting(componentName,PackageManager.COMPONENT_ENABLED_STATE_ENABLED,PackageManager.DONT_KILL_APP);


		if(phoneProfile==null) {
			phoneProfile = CynolinApplication.getInstance().userSession;
		}
		if(phoneProfile.isRegistered()){
			// Passing true makes an offline check also start a connect attempt when no backoff is
			// pending, so the presence is only sent if already authenticated.
			if (isXmppConnected(true) && bindedActivities==1) {
				sendPresence(Presence.Type.available, Presence.Mode.available);
			}
		}


	}

	/**
	 * Lets in-process clients reach this instance directly after binding; onBind always returns
	 * the same binder.
	 */
	public class LocalBinder extends Binder {
		public MainService getService() {
			return MainService.this;
		}
	}


	/*================ SYSTEM SERVICE METHODS =================*/

	/**
	 * This method is called when the service is created (not when it is started)
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		Logger.debug("MainService","onCreate()");

		// Setup xmpp connecting alarm
		reconnectIntent = PendingIntent.getBroadcast(this, 0, reconnectAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Registered before any alarm can be set, so the first reconnect broadcast always has a
		// receiver.
		registerReceiver(reconnectReceiver, new IntentFilter("org.cynolin.RECONNECT_ALARM"));

		// Start listening to network changes
		ServiceConnectionChangeReceiver.startListening(this.getApplicationContext());

		// These static maps are replaced on each service creation, dropping whatever the previous
		// instance held.
		contactNames = new HashMap<String,String>();
		pendingIqs = new Stack<IQ>();
		energyRequestPhones = new HashMap<String,String>();



		// All three threads run at background priority; work posted to one handler runs in order
		// on that thread only.
		mainHandlerThread = new HandlerThread("MainService_MainHandlerThread",Process.THREAD_PRIORITY_BACKGROUND);
		mainHandlerThread.start();
		mainHandler = new Handler(mainHandlerThread.getLooper());

		messagesHandlerThread = new HandlerThread("MainService_MessagesHandlerThread",Process.THREAD_PRIORITY_BACKGROUND);
		messagesHandlerThread.start();
		messagesHandler = new Handler(messagesHandlerThread.getLooper());

		energyHandlerThread = new HandlerThread("MainService_EnergyHandlerThread",Process.THREAD_PRIORITY_BACKGROUND);
		energyHandlerThread.start();
		energyHandler = new Handler(energyHandlerThread.getLooper());

		C2DMReceiver.initialize(getApplicationContext());

		// Managers are built after the handler threads so the handler fields are already set when
		// the managers receive this service.
		messagingManager = new MessagingManager(this, this);

		pushManager = new PushManager(this);

		xmppSessionManager = new XmppSessionManager(this);

		bindedActivities=0;

		alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
		closeConnectionReceiver = new CloseConnectionReceiver();
		this.registerReceiver(closeConnectionReceiver, new IntentFilter("com.cynolin.service.close.connection.xmpp"));
		// Request code 1001 keeps this PendingIntent distinct from the reconnect one.
		closeTimerIntent = PendingIntent.getBroadcast(this, 1001, new Intent("com.cynolin.service.close.connection.xmpp"),
				PendingIntent.FLAG_UPDATE_CURRENT);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock( PowerManager.PARTIAL_WAKE_LOCK, "MainService");
		// Without reference counting, the several acquire paths (connect failure, reconnect alarm,
		// close timer, logout) are all undone by a single release.
		wakeLock.setReferenceCounted(false);
		ServiceRegistry.getInstance().register(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.debug("MainService","onStartCommand ");
		// The null-intent case covers sticky restarts; an intent without extras, such as the one
		// sent by appConnectAs, also does nothing here.
		if(intent!=null&&intent.getExtras() != null){
			Logger.debug("MainService","onStartCommand extras" + intent.getExtras().keySet().toString());



			boolean disconnect = intent.getBooleanExtra("disconnect",false);
			boolean connect = intent.getBooleanExtra("connect",false);

			if (connect) {
				// When present, this extra holds the number to call once a connection exists.
				String isAnOutgoinCall = intent.getStringExtra("extraIsAnOutgoinCall");

				if (isAnOutgoinCall != null) {

					if (intent.getBooleanExtra("extraIsAnOutgoinCallFromNotification", false)) {
						CallNotificationHelper.dismiss();
					}

					// The call setup runs on its own thread because it may wait for the service
					// lock and query the contact database.
					ConnectRunnable runnable = new ConnectRunnable( isAnOutgoinCall);

					Thread t = new Thread(runnable);
					t.start();

				} else {
					// Without a number, "connect" only makes sure a connect attempt starts when
					// offline.
					isXmppConnected(true);
				}
			}


			if (disconnect) {
					STUNChecker.getInstance().resetLastResult();
					STUNChecker.getInstance().stopChecks();
					// The failure path is only posted while the connected flag is set; it marks
					// the service disconnected and schedules a reconnect alarm.
					if (connected.get()) {
						postConnectionFailed();
					}
			}


			if (intent.hasExtra("com.cynolin.service.MainService.SENDMESSAGE")) {
				long dbId = intent.getLongExtra("com.cynolin.service.MainService.SENDMESSAGE", -1L);
				// -1 is the default for a missing id, so 0 and above are treated as real database
				// ids.
				if (dbId > -1) {
					sendMessageAdhoc(dbId);
				}
			}

			if(intent.getExtras().getBoolean("register-push")){
				Logger.debug("MainService","Registering push ");
				pushManager.register();
			}
			//Unregister push and deactivate receiver for active connection only
			if(intent.getExtras().getBoolean("unregister-push")){
				Logger.debug("MainService","Unregistering push ");
				pushManager.unregister();
			}

			if(intent.getExtras().getBoolean("synchro")){
				Logger.debug("MainService","CynolinService onStartCommand  -->  synchronizeContacts ()");


				// This local shadows the field; the forced flags are saved before
				// synchronizeContacts reads them from the session.
				UserSession phoneProfile  = CynolinApplication.getInstance().userSession;
				phoneProfile.setSyncContactsForced(true);
				phoneProfile.setSyncRequested(true);
				phoneProfile.save(getApplicationContext());

				synchronizeContacts();
			}

			if(intent.getExtras().getBoolean("push",false)){


				// A call push with a raw payload holds the wake lock for at most 10000 ms while
				// PushCallThread decides between normal and call-only connecting.
				if(intent.getExtras().getBoolean("IS_CALL",false) && intent.getExtras().getString ("RAW") != null){
					wakeLock.acquire(10000);
					new PushCallThread().start();
				}


				// Si el wake lock viene del BroadcastReciver de Push, soltamos aquí el wake lock que se ha cogido en el receiver
				boolean wl = C2DMReceiver.completeWakefulIntent(intent);
				if (wl) {
					Logger.debug("MainService","---> Push connection, the wake lock was released!");
				} else {
					Logger.debug("MainService","ERROR???? ---> Push connection, this intent has not a wake lock!!?!??!?!???!?!?");
				}

			}



			// Only the value 1 for "smsSent" relays the message; the body is reduced from HTML to
			// plain text before sending.
			if(intent.getExtras() != null && intent.getExtras().getInt("smsSent")==1){
				String messageBody = null;
				String phone = null;
				if(intent.getExtras().containsKey("messageBody")){
					messageBody = intent.getExtras().getString("messageBody");
				}
				if(intent.getExtras().containsKey("phone")){
					phone = intent.getExtras().getString("phone");
				}

              String text = Html.fromHtml(messageBody).toString();


				// Without a phone there is no recipient, so nothing is sent.
				if(phone != null) {
					SmsSendThread ssT = new SmsSendThread(text,
							phone);

					ssT.start();
				}



			}

			if(intent.getExtras().getBoolean("CALL_SHOW")){

				// With a call in progress the call screen is shown and kept awake; otherwise the
				// engine is reset and the keep-awake flag cleared.
				if(CallCenterEngine.getInstance().getCall() != null ){
					CallCenterEngine.getInstance().show();
					ScreenManager.getInstance(this).turnKeepScreenActiveOn();

				}else{
					CallCenterEngine.getInstance().rebootEngine();
					ScreenManager.getInstance(this).turnKeepScreenActiveOff();
				}

			}

			if(intent.getExtras().getBoolean("RECIVED_CALL_NATIVE")){
				// "value" carries a TelephonyManager state string describing the native phone
				// call.
				String stateRegistered = intent.getExtras().getString("value");

				Call call = CallCenterEngine.getInstance().getCall();
				if(call != null){
					Logger.debug("MainService","El estado de la llamada de AppCo al recibir una llamada es " + call.getEstado() + " recibido " +  stateRegistered);

					// A native call ringing pauses our ring while our call is still ringing;
					// returning to idle resumes it for incoming calls only; going off-hook ends
					// our call.
					if (stateRegistered.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
						switch (call.getEstado()){
							case RINGING:
								SoundManager.getInstance(this).pauseRing();

							break;
							default:
								break;
						}
					}else if (stateRegistered.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
						switch (call.getEstado()) {
							case RINGING:
								if(!call.isInitiator){
									SoundManager.getInstance(this).soundRing();
								}
								break;
							default:
								break;
						}
					}else if(stateRegistered.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
						try {
							CallCenter.hungUp();
						} catch (CallCenterException e) {
							e.printStackTrace();
						}
					}
				}
			}

		}


		// Sticky so the service is recreated after being killed while started.
		return START_STICKY;
	}

	/**
	 * Relays text as an in-app chat message to the contact found for a phone number, on a
	 * low-priority thread.
	 */
	private class SmsSendThread extends Thread{
		private String phone,message;

		public SmsSendThread(String message,String phone) {
			this.phone=phone;
			this.message=message;
		}

		@Override
		public void run() {
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LESS_FAVORABLE);
			if(!TextUtils.isEmpty(phone)){
				// The class-wide lock lets only one relay send at a time across all instances of
				// this thread.
				synchronized(SmsSendThread.class){
					// Starts a connect attempt when offline but does not wait for it; the send is
					// handed to a fresh MessagingManager.
					isXmppConnected(true);
					int phoneType = PhoneNumberHelper.getNumberType(phone);
					// An unknown number type (-1) is treated as type 1, the code that
					// searchContactEntity maps to a phone source.
					phoneType = phoneType==-1?1:phoneType;
					MessagingManager messagingManager = new MessagingManager(MainService.this, MainService.this);
					ContactRecord rec =  ContactDatabase.getInstance(MainService.this).findContactRecord(phone, phoneType, null);
					ContactData contact =rec.getContactData(phone);
					// The linked contact is used as the recipient when one exists, otherwise the
					// contact data found for the phone.
					messagingManager.sendMessage(rec, null, null, contact.hasLinkedContact() ? contact.getLinkedContact() : contact , message);
				}
			}

		}
	}



	@Override
	public IBinder onBind(Intent intent) {
		Logger.debug("MainService","onBind");
		return binder;
	}

	/**
	 * Counts as a bind without registering a listener.
	 */
	public void appConnect2(){
		appConnectAs(null, null);
	}

	/**
	 * Registers the listener under its class name and counts the bind; registering the same name
	 * twice replaces the listener but counts two binds. On the first bind it cancels the close
	 * timer, re-enables the network receiver, marks the app foreground and starts the service.
	 */
	public void appConnectAs(String className, ServiceListener listener) {
		if(activityListeners == null){
			activityListeners = new ConcurrentHashMap<String, ServiceListener>();
		}
		if(listener != null && !TextUtils.isEmpty(className)){
			activityListeners.put(className, listener);
		}

		bindedActivities++;
		Logger.debug("MainService","appConnect() binded className " + className + " activities-> " + bindedActivities + " this.ConnectionStatus " +this.connectionStatus );
		// Also true when the count had gone negative from unmatched disconnects.
		if(bindedActivities <=1){
			Logger.debug("MainService","First activity bounded! Launch the main service to run in background");
			alarmManager.cancel(closeTimerIntent);
			serviceInit2();

			phoneProfile  = CynolinApplication.getInstance().userSession;
			phoneProfile.setAppInForeground(true);


			// Starting the service keeps it alive after every client unbinds; its intent has no
			// extras, so onStartCommand does nothing with it.
			startService(new Intent(this, MainService.class));

		}
	}


	@Override
	public void onDestroy() {
		Logger.debug("MainService","onDestroy()");

		super.onDestroy();
		alarmManager.cancel(reconnectIntent);

		unregisterReceiver(reconnectReceiver);

		alarmManager.cancel(closeTimerIntent);
		// Cancelling the PendingIntent itself, after the alarm, means no later set can fire it.
		closeTimerIntent.cancel();
		unregisterReceiver(closeConnectionReceiver);
		ServiceRegistry.clear();


		STUNChecker.getInstance().stopChecks();
		STUNChecker.getInstance().resetLastResult();

		mainHandlerThread.quit();
		messagesHandlerThread.quit();
		energyHandlerThread.quit();

	}

	/**
	 * Arms a wake-up alarm 120000 ms (two minutes) from now that makes CloseConnectionReceiver
	 * stop the service if still idle; calling it again restarts the two-minute countdown because
	 * set replaces the alarm.
	 */
	public void startCloseTimer(){
		if(NetworkUtils.isCloseTimerAllowed(getApplicationContext())){
			alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 120000L, closeTimerIntent);
			Logger.debug("MainService","Iniciado CloseTimer");
		}
	}

	/**
	 * Decrements the bind count once without removing a listener; listeners are only cleared when
	 * the count reaches zero.
	 */
	public void appDisconnectAll(){
		appDisconnect2(null);
	}
	/**
	 * Removes the caller's listener and decrements the count. Example: with two screens bound, one
	 * leaving gives 1 and nothing else happens; when the count reaches 0 or less the service goes
	 * to background mode and arms the close timer.
	 */
	public void appDisconnect2(String className){
		if(activityListeners != null && !TextUtils.isEmpty(className)){
			activityListeners.remove(className);
		}

		bindedActivities--;
		Logger.debug("MainService","appDisconnect() binded activities-> className " + className + " bindedActivities "+bindedActivities);

		if(bindedActivities <= 0){
			if(activityListeners != null){
				activityListeners.clear();
			}
			if(phoneProfile==null) {
				phoneProfile = CynolinApplication.getInstance().userSession;
			}

			phoneProfile.setAppInForeground(false);


			if(isXmppConnected(false)){
				// Sends type available with mode away, so the account stays online but shows as
				// away while no screen is open.
				sendPresence(Presence.Type.available, Presence.Mode.away);
			}

			// Both profiles are saved so background state survives if the close timer later stops
			// the service.
			CynolinApplication.getInstance().userProfile.save(getApplicationContext());
			CynolinApplication.getInstance().userSession.save(getApplicationContext());

			if(callOnlyMode){
				Logger.debug("MainService","The service was in only call mode, set the normal connection.");
				callOnlyMode = false;
				// Call-only mode is left here by starting the normal session under the service
				// lock, on a separate thread so this caller is not blocked.
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						synchronized (MainService.this) {
							xmppSessionManager.startNormalMode();
						}
					}
				});
				t.start();
			}
			startCloseTimer();

		}

	}

	/*================= MAIN SERVICE METHODS ==================*/


	public void synchronizeContacts(){
		if(phoneProfile==null){
			phoneProfile  = CynolinApplication.getInstance().userSession;
		}

		boolean syncroForze = false;
		if(phoneProfile!=null) {
			syncroForze =  phoneProfile.isSyncContactsForced();
		}

		Logger.debug("MainService","synchronizeContacts () syncroForze" + syncroForze + " --> phoneProfile.isSyncronizeContactsForze()" + phoneProfile.isSyncContactsForced() + " phoneProfile.getLastSyncTimestamp() " + phoneProfile.getLastSyncTimestamp()+ "  System.currentTimeMillis() " + System.currentTimeMillis() +" CynolinConstants.MIN_SYNC_TIME_ELAPSED) 259200000" );


		DataSyncThread dataSyncThread = new DataSyncThread(this, syncroForze, false);

		dataSyncThread.start();




		
		if(!syncroForze) {
			Thread sendThread = new Thread(new Runnable() {
				@Override
				public void run() {
					sendPendingIqs();
				}
			});
			sendThread.start();
		}

		

		if(phoneProfile!=null &&  syncroForze){
			if(isXmppConnected(false)){
				Logger.debug("MainService","synchronizeContacts () set false");
				phoneProfile.setSyncContactsForced(false);
				phoneProfile.save(getApplicationContext());
			}
		}

		}

	/**
	 * Holds the stack's monitor while popping, and stops as soon as the connection is lost,
	 * leaving the rest queued. An IQ whose send throws has already been popped and is not put
	 * back.
	 */
	public void sendPendingIqs() {
		Logger.debug("MainService","CynolinService sendPendingsIQs()");
		synchronized (pendingIqs) {
			while(pendingIqs.size()>0&&isXmppConnected(false)){
				try {
					xmppConnection.sendPacket(pendingIqs.pop());
				} catch (SmackException.NotConnectedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The size check is done without the lock as a cheap filter; the actual flush runs on
	 * mainHandler.
	 */
	public void sendPendingIqsIfAny(){
		if(pendingIqs != null && pendingIqs.size()>0) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					sendPendingIqs();
				}
			});

		}
	}


		/**
		 * Builds a single-entry contact query and sends it, or queues it while offline.
		 */
		public void searchContact(String number){
			IQ iq = createContactQuery(number);
			sendIq(iq);
		}

	/**
	 * Value type codes 1, 3, 10, 20, 21 and 22 each select one ContactSource; for any other code
	 * no entry is added and the IQ is sent with no contact.
	 */
	public void searchContactEntity(ContactData contact){
		ContactQueryIQ iq = new ContactQueryIQ();
		ContactEntry contactEntry = new ContactEntry();
		contactEntry.setValue(contact.getValue());
		switch ( contact.getValueType()) {
			case 1:
				iq.addContact(contactEntry, ContactSource.PHONE);
				break;
			case 3:
				iq.addContact(contactEntry, ContactSource.FB);
				break;
			case 10:
				iq.addContact(contactEntry, ContactSource.EMAIL);
				break;
			case 20:
				iq.addContact(contactEntry, ContactSource.TWITTER);
				break;
			case 21:
				iq.addContact(contactEntry, ContactSource.GPLUS);
				break;
			case 22:
				iq.addContact(contactEntry, ContactSource.LINKEDIN);
				break;
		}

		sendIq(iq);
	}

		public static IQ createContactQuery(String number) {
			ContactQueryIQ iq = new ContactQueryIQ();
			ContactEntry contactEntry = new ContactEntry();
			contactEntry.setValue(number);

			if(android.util.Patterns.EMAIL_ADDRESS.matcher(number).matches()) {
				iq.addContact(contactEntry, ContactSource.EMAIL);
			} else {
				iq.addContact(contactEntry, ContactSource.PHONE);
			}


			return iq;
		}


	/**
	 * Sends at once when authenticated with network; otherwise queues the IQ for the next
	 * successful connect. search returns -1 when the stack has no equal element, so the same IQ
	 * object is not queued twice.
	 */
	public void sendIq(IQ iq) {
		if(isXmppConnected(false)){
			try {
				xmppConnection.sendPacket(iq);
			} catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
			}
		} else {
			if (pendingIqs.search(iq) == -1)
				pendingIqs.push(iq);
		}
	}

	/**
	 * Returns null when offline or when no reply arrives within the timeout.
	 */
	private IQ sendIqAndWait(IQ iq) {
		return (IQ)sendPacketAndWait(iq);
	}

	/**
	 * Blocks the calling thread until a packet with the same ID arrives or Smack's default reply
	 * timeout passes. The collector is created before sending so a fast reply cannot be missed,
	 * and cancelled afterwards so it stops collecting.
	 */
	private Packet sendPacketAndWait(Packet packet) {

		if(!isXmppConnected(false)) return null;

		PacketFilter filter = new PacketIDFilter(packet.getPacketID());
		PacketCollector collector = xmppConnection.createPacketCollector(filter);


		try {
			xmppConnection.sendPacket(packet);
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
		}
		Packet result = collector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());
		collector.cancel();

		return result;
	}

	/**
	 * Blocking energy check for one contact. Returns true only for an error-free reply; returns
	 * false when the contact cannot request energy, when offline, on timeout or on an error reply.
	 * Each value is saved only when its status is "allowed" and it differs from the stored one.
	 */
	public boolean updateEnergy(final ContactData contact) {
		if (contact.canRequestEnergy()) {
			if(isXmppConnected(false)){
				EnergyIQ em = new EnergyIQ(xmppConnection.getUser(), "energyservice.service.example", contact.getValue() + "@service.example");
				em.setTo("energyservice.service.example");
				em.setType(IQ.Type.GET);

				IQ result = sendIqAndWait(em);

				if(result != null) {
					XMPPError error = result.getError();
					if (error != null) {
						Logger.debug("MainService","ERROR EnergyVoiceService ==> " + error.toString());
						return false;
					} else {

						int call_energy = ((EnergyIQ)result).getCallEnergy();
						if(((EnergyIQ)result).getCallStatus().compareTo("allowed") == 0 && contact.getCallEnergy() != call_energy) {
							contact.setCallEnergy(call_energy);
							contact.save();
						}



						int sms_energy = ((EnergyIQ)result).getSmsEnergy();
						if(((EnergyIQ)result).getSmsStatus().compareTo("allowed") == 0 && contact.getSmsEnergy() != sms_energy) {
							contact.setSmsEnergy(sms_energy);
							contact.save();
						}
						return true;
					}
				} else {
					return false;
				}

			} else {
				return false;
			}
		}else {
			return false;
		}
	}

	/**
	 * Posted to energyHandler because it blocks on the reply; isXmppConnected(true) may also start
	 * a connect attempt when offline.
	 */
	private void requestOwnEnergy() {

		energyHandler.post(new Runnable() {



			@Override
			public void run() {
				if (isXmppConnected(true)) {
					String to = StringUtils.parseBareAddress(xmppConnection.getUser());
					EnergyIQ em = new EnergyIQ(to, "energyservice.service.example",to );
					em.setTo("energyservice.service.example");
					em.setType(IQ.Type.GET);

					IQ result = sendIqAndWait(em);

					if(result != null) {
						XMPPError error = result.getError();
						if (error != null) {
							Logger.warn("MainService","ERROR EnergyVoiceService ==> " + error.toString());
						} else if(result instanceof EnergyIQ){


							int call_energy = ((EnergyIQ)result).getCallEnergy();
							String call_time = null;
							// The energy is treated as seconds and shown as minutes: integer
							// division happens first, so 179 gives "2", 60 gives "1", and anything
							// under 60 also shows "1".
							if(call_energy >= 60) {
								call_time = String.valueOf(Math.round(call_energy/60));
							} else {
								call_time = "1";
							}

							if(call_time !=null){
								phoneProfile.setCallMinutes(call_time);
							}

							phoneProfile.setCallEnergy(Long.valueOf(call_energy));
							phoneProfile.setLastEnergyTimestamp(System.currentTimeMillis());
							phoneProfile.save(getApplicationContext());

							// The energy-updated flag is set before the listeners are told, and
							// each listener receives an empty string as a change signal.
							if(activityListeners != null) {
								if(phoneProfile != null) {
									phoneProfile.setEnergyUpdated(true);
								}
								Iterator<ServiceListener> it = activityListeners.values().iterator();
								while(it.hasNext()) {
									ServiceListener listener = it.next();
									if(listener != null) listener.setEnergy("");
								}
							}
						}else {
							Logger.notice("MainService","[getOwnMaxCallSMS()] result isn't instance of EnergyVoiceService");
						}


					} else {
						Logger.warn("MainService","ERROR EnergyVoiceService ==> null");
					}
				}
			}
		});

	}


	/**
	 * Fire-and-forget energy request; the reply is handled elsewhere and matched to the phone
	 * through energyRequestPhones, keyed by packet ID. A JID is cut to its local part, so
	 * "600@host" becomes "600".
	 */
	public void requestEnergyForContact(final String phone) {

		energyHandler.post(new Runnable() {
			@Override
			public void run() {
				if(phone != null && accountData != null && accountData.getDomain() != null) {
					String address = phone;
					if(phone.contains("@")) {
						int to = phone.indexOf("@");
						address = phone.substring(0, to);
					}

					if(address != null && address.length()>0) {
						String to = address + "@" + accountData.getDomain();
						int type = DialogHelper.getContactType(getApplicationContext(), address);
						// DialogHelper returns -1 for addresses it cannot classify, and those are
						// not requested.
						if(type != -1) {
							String from = null;
							if(xmppConnection != null) from = xmppConnection.getUser();
							String energyServ = "energyservice."+ accountData.getDomain();
							EnergyIQ em = null;

							if(from!=null&&energyServ!=null){
								em = new EnergyIQ(from,energyServ,to);
							}

							if(em != null && isXmppConnected(false)) {
								em.send(xmppConnection);
								if(energyRequestPhones == null) energyRequestPhones = new HashMap<String, String>();
								energyRequestPhones.put(em.getPacketID(), address);
							}
						}
					}
				}
			}
		});

	}

	/**
	 * Maps an int matching a ChatState ordinal to its name; callers' numbers therefore depend on
	 * the enum's declaration order. An unmatched int leaves the name null and the IQ is still
	 * sent.
	 */
	public void sendChatState(String from,String to, int state)
			throws RemoteException {
		if(isXmppConnected(false)){
			String stateName = null;
			try {
				if(state == ChatState.active.ordinal()) {
					stateName = "active";
				}else if(state == ChatState.composing.ordinal()) {
					stateName = "composing";
				}else if(state == ChatState.gone.ordinal()) {
					stateName = "gone";
				}else if(state == ChatState.inactive.ordinal()) {
					stateName = "inactive";
				}else if(state == ChatState.paused.ordinal()) {
					stateName = "paused";
				}
			}catch(Exception e) {
				System.err.println("Error enviando chatStates --> "+e.toString());
				e.printStackTrace();
			}
			Logger.debug("MainService","CHAT STATE TO:"+to+"status:"+stateName);

			// A null sender defaults to this connection's full JID.
			if(from == null) {
				from = xmppConnection.getUser();
			}
			ChatStateIQ cState = null;
			if(xmppConnection!=null){
				cState = new ChatStateIQ(from, to, stateName);
			}

			if(cState != null) cState.send(xmppConnection);
		}
	}




	/**
	 * Synchronized with the connect and stop paths. Clears the offline queue, releases push, drops
	 * queued messages whose what is 0 on each handler and disables the network receiver;
	 * serviceStop2 runs outside the try so it still happens after an exception.
	 */
	public synchronized void logout () {
		wakeLock.acquire();
        try {
			pendingIqs.clear();
			C2DMReceiver.release(getApplicationContext());
			mainHandler.removeMessages(0);
			energyHandler.removeMessages(0);
			messagesHandler.removeMessages(0);

			ComponentName componentName = new ComponentName(this,com.cynolin.receivers.ServiceConnectionChangeReceiver.class);
			PackageManager packagemanager = this.getPackageManager();
			packagemanager.setComponentEnabledSetting(componentName,  PackageManager.COMPONENT_ENABLED_STATE_DISABLED,PackageManager.DONT_KILL_APP);

        } catch (Exception e ) {
            Logger.error("MainService", e.getMessage());
        }
		serviceStop2();
    }

	/**
	 * Sends a presence with the given type and mode
	 * on a background thread
	 */
	private void sendPresence(Presence.Type type, Presence.Mode mode) {
		Thread thread = new Thread(
				new PresenceSender(xmppConnection, type, mode));

		thread.start();
	}

	private static class PresenceSender implements Runnable {
		private XMPPConnection mConnection;
		private Presence.Type mType;
		private Presence.Mode mMode;

		private PresenceSender(XMPPConnection connection, Presence.Type type, Presence.Mode mode) {
			mConnection = connection;
			mType = type;
			mMode = mode;
		}

		@Override
		public void run() {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			// Presence is only sent on an authenticated connection; otherwise the request is
			// dropped silently.
			if(mConnection.isAuthenticated()){
				Presence presence = new Presence(mType);
				presence.setMode(mMode);
				try {
					mConnection.sendPacket(presence);
				} catch (SmackException.NotConnectedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Blocking query; returns -1 for unregistered contacts, when offline, on timeout, on an error
	 * reply or on a reply of another type.
	 */
	public long getLastActivity(ContactData contactEntity) {
		boolean energyOk = contactEntity.isRegistered();
		if(energyOk) {
			if(isXmppConnected(false)){

				String to = contactEntity.getValue();
				ContactLastActivityIQ iq = new ContactLastActivityIQ(to);
				iq.setTo(to);
				iq.setType(IQ.Type.GET);

				IQ result = sendIqAndWait(iq);
				if(result != null) {
					XMPPError error = result.getError();
					if (error != null) {
						Logger.debug("MainService","ERROR ContactLastActivity ==> " + result.toXML());
						return -1L;
					} else {
						if(result instanceof ContactLastActivityIQ) {
							return ((ContactLastActivityIQ) result).getLastActivity();
						} else {
							Logger.notice("MainService","Result of getLastActivity isn't of ContactLastActivity class!");
						}
					}
				}
			}
		}

		return -1;
	}

	/**
	 * Sends the query from energyHandler without waiting; any reply is handled outside this
	 * method.
	 */
	public void queryLastActivity(final String bareJID) {

		energyHandler.post(new Runnable() {
			@Override
			public void run() {
				if(bareJID != null && isXmppConnected(false)){
					ContactLastActivityIQ iq = new ContactLastActivityIQ(bareJID);
					if(iq != null) iq.send(xmppConnection);
					Logger.debug("MainService","QUERY:"+iq.toString());
				}
			}
		});
	}

	/**
	 * Requests fresh energy when none was ever stored (0) or the stored value is over 60000 ms
	 * old; a value stored 61 s ago triggers a request, one stored 30 s ago does not.
	 */
	public void requestEnergyIfStale() {
		if (phoneProfile!=null) {
			long lastEnergyTimestamp = phoneProfile.getLastEnergyTimestamp();
			if (lastEnergyTimestamp == 0 || lastEnergyTimestamp < (System.currentTimeMillis() - 60 * 1000)) {
				requestOwnEnergy ();
			}
		}
	}

	/**
	 * Asynchronous fetch to the energy service of the account's domain; an IllegalStateException
	 * from sending is logged instead of escaping the handler thread.
	 */
	public void fetchEnergyInfo() {

		energyHandler.post(new Runnable() {
			@Override
			public void run() {

				if (isXmppConnected(false) && accountData!=null) {
					String to = "energyservice." + accountData.getDomain();
					if (to!=null) {
						EnergyFetchIQ em = new EnergyFetchIQ(to);
						if (em!=null) {
							try {
								em.send(xmppConnection);
							} catch (IllegalStateException e) {
								Logger.info("MainService","Cant get energy "+e);
							}
						}

					}
				}
			}
		});

	}

	/*====================== CONNECTION METHODS ============================*/

	/**
	 * Updates the current connection status and notifies
	 * the listeners of the bound activities
	 */
	public synchronized void setConnectionStatus(int newStatus) {
		// Every listener is told with code 2 and the new status. Going to -1 or 0 outside
		// call-only mode hangs up a call that is neither in conversation nor finished; for example
		// a ringing call is dropped when connectXmpp sets 0.
		connectionStatus = newStatus;
		Logger.debug("MainService","setConnectionStatus ConnectionStatus "+connectionStatus + " listener "+activityListeners );
		if(activityListeners != null) {
			Iterator<ServiceListener> it = activityListeners.values().iterator();
			while(it.hasNext()) {
				ServiceListener listener = it.next();
				listener.serviceConnectionStatus(2, connectionStatus);
			}
		}

		if((newStatus==-1||newStatus==0)&&!callOnlyMode) {

			Logger.debug("MainService","setConnectionStatus disconnecting call, newConnectionStatus ==> " + newStatus);
			Call call = CallCenterEngine.getInstance().getCall();
			if(call != null && call.estado != Call.Call_State.IN_CONVERSATION && call.estado != Call.Call_State.FINISH){
				Logger.debug("MainService","setConnectionStatus disconnecting call " + call.estado);
				try {
					CallCenterEngine.getInstance().hungUp("Connection Lost");
				} catch (CallCenterException e) {
					e.printStackTrace();
				}

			}
		}

	}



	/**
	 * True only with an authenticated connection and an active network. With reconnect set, an
	 * offline result starts a connect thread only while reconnectDelay is 250, so during backoff
	 * only the alarm chain retries; concurrent threads queue on the service lock and connectXmpp
	 * ignores them once status is 1.
	 */
	public boolean isXmppConnected (boolean reconnect) {
		Boolean connected = (xmppConnection!=null) && xmppConnection.isAuthenticated() && NetworkUtils.isConnected(getApplicationContext());
		if (connected==false&&reconnectDelay==250&&reconnect==true) startConnectThread();
		return connected;
	}

	/**
	 * Handles a "disconnected event" on the main handler thread.
	 */
	public void postConnectionFailed(){
		Logger.debug("MainService","XMPPConnFailedPOST()");
		wakeLock.acquire();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					handleConnectionFailedNoBackoff();
				} catch (Exception ignored) {
					ignored.printStackTrace();
				}
			}
		});
	}

	/**
	 * Handles a failed connection using the backoff timings
	 */
	private synchronized void handleConnectionFailedNoBackoff() {
		handleConnectionFailed(false);
	}

	private synchronized void handleConnectionFailed(Boolean avoidBackoff) {

		Logger.debug("MainService","XMPPConnFailed()");

		// Clearing the flag first lets the next reconnect alarm proceed instead of being skipped.
		connected.set(false);

		setConnectionStatus(-1);

		StatsTracker.getInstance(this).trackConnection(false, true);
		
		// When the network is down no alarm is set here, so retrying waits for some other trigger.
		boolean isConnected = NetworkUtils.isConnected(getApplicationContext());

		Logger.debug("MainService","XMPPConnFailed() isConnected "+isConnected);

		// Released before scheduling because the wake-up alarm wakes the device again for the next
		// attempt.
		wakeLock.release();

			
		//Schedule a new reconnect using the alarm manager and the current reconnectDelay
		if (isConnected) {

			// Immediate-retry path: reconnects in 250 ms and restarts the backoff from 250.
			if(avoidBackoff) {
				Logger.info("MainService","XMPPConnFailed() Reconnecting avoiding backoff timmings, doing it in 250ms");
				alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 250, reconnectIntent);
				if (reconnectDelay	!= 250) reconnectDelay = 250;
				lastBackoffTime = 0;
			} else {
				Logger.info("MainService","XMPPConnFailed() Reconnecting in "+reconnectDelay+"ms " + "time elapsed:"+((lastBackoffTime > 0) ? (System.currentTimeMillis() - lastBackoffTime) : 0)+"ms");

				lastBackoffTime = System.currentTimeMillis();

				// Delays grow 250, 500, 1000, up to 16000 ms; when 32000 is scheduled the doubled
				// 64000 exceeds 60000, so the same alarm is replaced by a 65000 ms wait and the
				// sequence starts over.
				alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + reconnectDelay, reconnectIntent);
				reconnectDelay = reconnectDelay * 2;
				if(reconnectDelay > 60000){
					// Backoff exhausted: reset it and schedule the next attempt after a long wait
					reconnectDelay  = 250;
					lastBackoffTime = 0;
					Logger.info("MainService","Can't connect, doing long waiting.");
					alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 65000, reconnectIntent);
				}
			}
		}
	}
	/**
	 * Asks VCardManager for the vCard of the current user's JID; nothing is done when there is no
	 * connection.
	 */
	public synchronized void fetchVcard(){
		if (xmppConnection!=null) {
			String user = xmppConnection.getUser();
			//Get our own vCard
			Logger.debug("MainService","getVcard user "+user);
			VCardManager vm = VCardManager.getInstaceFor(this, xmppConnection);
			vm.getVcard(user);
		}
	}

	/**
	 * Handles a new "connectionSuccess" call
	 */
	private synchronized void handleConnectionSuccess() {

		Logger.debug("MainService","XMPPConnSucess()");
		connected.set(true);
		reconnectDelay = 250;
		setConnectionStatus(1);
		StatsTracker.getInstance(this).trackConnection(false, false);
		ServiceRegistry.getInstance().onConnected();
		// Connecting can succeed while the network check fails, in which case none of the session
		// work runs.
		if (isXmppConnected(false)) {
			if(!callOnlyMode) {
				Logger.debug("MainService", "Launch service in normal mode!!");
				xmppSessionManager.startNormalMode();
				onConnectedInit();
			}else {
				sendPresence(Presence.Type.available, Presence.Mode.away);
			}
			if(bindedActivities<1){
				startCloseTimer();
			}
		}



		// In call-only mode the wake lock stays held, to be released later through
		// releaseWakeLock.
		if(!callOnlyMode) {
			wakeLock.release();
		}

	}

	public synchronized void releaseWakeLock() {
		wakeLock.release();
	}

	/**
	 * Runs on the connecting thread under the service lock. Sends presence when a screen is bound,
	 * refreshes energy, names the disco identity and fetches the vCard, then loads the country
	 * list, queues PaymentRunnable and flushes queued IQs.
	 */
	private synchronized void onConnectedInit() {

		if(bindedActivities > 0 ) sendPresence(Presence.Type.available, Presence.Mode.available);
		fetchEnergyInfo();
		requestEnergyIfStale();

		if(xmppConnection!=null) {
			ServiceDiscoveryManager discoMgr = ServiceDiscoveryManager.getInstanceFor(xmppConnection);
			discoMgr.setIdentityName("chatapp");
			fetchVcard();
		}

    // The country list request blocks this thread, and with it the service lock, for up to the
    // reply timeout.
    if (TextUtils.isEmpty(UserProfile.getInstance(this).getCountries())) {
           Logger.debug("MainService","getCountries() == null or empty");
           CountryListIQ countryListIQ = new CountryListIQ();
           countryListIQ.setTo("user.service.example");
           IQ countryListIQAux = sendIqAndWait(countryListIQ);
           // Only a RESULT reply of the expected type is saved; on error or timeout the list stays
           // empty and is asked for again on the next connect.
           if (countryListIQAux instanceof CountryListIQ && countryListIQAux.getType()==IQ.Type.RESULT) {
                   CountryListIQ countryListResult = (CountryListIQ) countryListIQAux;
                   Logger.debug("MainService","Saving country list..");
                   UserProfile.getInstance(this).setCountries(countryListResult.getCountries());
                   UserProfile.getInstance(this).save(this);
                   EventBus.getDefault().c(new CountryListEvent(countryListResult.getCountries()));
           }

	}else{
		Logger.debug("MainService","getCountryList() !=null");
	}


		mainHandler.post(new PaymentRunnable(MainService.this));
		sendPendingIqsIfAny();


	}


	/**
	 * Holds the service lock for the whole attempt. Closes any previous live connection, sets
	 * status 0 and creates a connection only when the network is up; a missing or unconnected
	 * connection throws into the catch block, which picks the retry timing.
	 */
	private synchronized void connectXmpp() {
		if (connectionStatus==1)
		{
			Logger.debug("MainService","Application is connected!!! Do nothing....");	
		} else {
			StatsTracker.getInstance(this).trackConnection(true, false);
			try {				
				
				Logger.debug("MainService","mConnectingThread start");

				if (xmppConnection!=null&&xmppConnection.isConnected()==true) {
					Logger.debug("MainService","mConnectingThread disconnecting previous connection");
					disconnectXmpp (xmppConnection, null);
					xmppConnection = null;
				}
				
				setConnectionStatus(0);
				if(NetworkUtils.isConnected(getApplicationContext())) {
					xmppConnection = XmppConnectionFactory.getInstance(this).createConnection();
				}

				
				if(xmppConnection == null) {
					throw new Exception("mXMPPConnection is null");
				} else {
					Logger.debug("MainService","mConnectingThread mXMPPConnection not null, sucessfully created");
					// Session attach, feature registration and the ping listener happen before
					// handleConnectionSuccess so they are in place when normal mode starts.
					if(xmppConnection.isConnected()) {
						xmppSessionManager.attach();
						ServiceDiscoveryManager discoMgr = ServiceDiscoveryManager.getInstanceFor(xmppConnection);
						discoMgr.addFeature("http://jabber.org/protocol/disco#info");
						discoMgr.addFeature("jabber:iq:version");
						discoMgr.addFeature("http://jabber.org/protocol/chatstates");
						discoMgr.addFeature("urn:xmpp:receipts");
						discoMgr.addFeature("jabber:iq:last");

						// Default mode for new rosters: every incoming subscription request is
						// accepted.
						Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.accept_all);
						pingManager = PingManager.getInstanceFor(xmppConnection);
						pingManager.registerPingFailedListener(new PingFailedListener() {
							@Override
							public void pingFailed() {
								Logger.error("MainService","PingManager reported failed ping, see if we must reconnect");
								postConnectionFailed ();
							}
						});
						// Pings every 45 seconds; a failed ping goes through the normal backoff
						// path.
						pingManager.setPingInterval(45);


						// Process-wide Smack setting, replaced on every successful connect; an
						// unparsable packet triggers the failure path and a reconnect.
						SmackConfiguration.setDefaultParsingExceptionCallback(new ParsingExceptionCallback() {
							/**
							 * Called when an unparsable packet has been received.
							 *
							 * @param packet the packet that couldn't be parsed.
							 */
							@Override
							public void handleUnparsablePacket(UnparsablePacket packet) throws Exception {
								super.handleUnparsablePacket(packet);
								Logger.warn("MainService","handle Unparsable Packet. Reconnecting... "+packet.getParsingException());
								postConnectionFailed ();
							}
						});

						Logger.debug("MainService","mConnectingThread succes! calling XMPPConnSucessPOST()");
						handleConnectionSuccess();
					} else {
						//Not connected, handled by the catch block below
						throw new Exception("Not connected");
					}
				}
			} catch(Exception e) {
				Logger.warn("MainService","Error connecting-> " + e.getMessage());
				// Classification: not-authorized keeps backoff and checks the password with the
				// server; an XMPPException with no message or a remote-server timeout, not-found
				// or error retries after 250 ms; any other XMPPException backs off; every other
				// exception retries after 250 ms.
				Boolean avoidBackoff = false;
				if(e instanceof XMPPException){
					XMPPException exception = (XMPPException)e ;
					if(e.getMessage() != null && e.getMessage().contains("not-authorized")){
						// Once the account is blocked, later not-authorized failures skip the
						// server check.
						if(!accountData.isBlocked()) {
							// Ask the server why the credentials were rejected
							final HashMap<String, String> params = new HashMap<String, String>();
							String username = accountData.getUsername();
							// Non-empty usernames are lowercased; null or empty ones are sent
							// unchanged.
							username = TextUtils.isEmpty(username)?username:username.toLowerCase();
							params.put("username", username);
							params.put("password", accountData.getPassword());
							String apiBaseURL = "https://service.example/v2/users/checkpassword";

							CheckPasswordRequest request = new CheckPasswordRequest(Request.Method.POST, apiBaseURL, new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									// A successful response only logs; the account is blocked only
									// from the error codes below.
									Logger.warn("MainService","The user is banned!");
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									String serverErrorCode = SignupErrorParser.getErrorCode(error);
									Logger.debug("MainService","Error response from server... " + serverErrorCode);
									// "incorrect_password" blocks the account and saves it;
									// "user_does_not_exist" only shows a toast; any other code is
									// just logged.
									if (serverErrorCode != null && serverErrorCode.compareTo("incorrect_password") == 0) {
										Logger.error("MainService", "Password changed in other device, need to blocking app");
										accountData.setBlocked(true);
										accountData.save(getApplicationContext());
									} else if (serverErrorCode != null && serverErrorCode.compareTo("user_does_not_exist") == 0) {
										Logger.error("MainService", "User doesn't not exists anymore!, maybe was migrated or so.");
										Toast.makeText(MainService.this, getString(R.string.user_deleted_advice), Toast.LENGTH_LONG).show();
									}
								}
							}, RetryPolicyProvider.create(getApplicationContext())) {
								@Override
								protected Map<String, String> getParams() {
									return params;
								}
							};

							// The request runs on the shared Volley queue, so its callbacks arrive
							// after this attempt has already scheduled its retry.
							RequestQueueProvider.getInstance().add(request);
						}
					} else{
						avoidBackoff = false;
						String msg =exception.getMessage();
						if(msg == null || msg.contains(XMPPError.Condition.remote_server_timeout.toString())||msg.contains(XMPPError.Condition.remote_server_not_found.toString())||msg.contains(XMPPError.Condition.remote_server_error.toString())){
							avoidBackoff = true;
						}
					}
				} else {
					avoidBackoff = true;
				}

				Logger.warn("MainService","new XMPPConnect()failed avoidBackoff? "+avoidBackoff+" Ex.-> "+e);
				e.printStackTrace();
				// For a failure caused by no network, handleConnectionFailed finds the network
				// down and sets no alarm.
				handleConnectionFailed(avoidBackoff);
			}
		}
	}
	/**
	 * Connects to the xmpp server.
	 */
	private void startConnectThread() {
		Logger.debug("MainService","XMPPConnect()");

		if(TextUtils.isEmpty(UserProfile.getInstance(this).getUsername())){
			Logger.warn("MainService","The user has not credentials!!");
		}else {
			new Thread() {
				@Override
				public void run() {
					synchronized (MainService.this) {
						Logger.info("MainService", "Connecting to ChatApp service..");
						// Call-only mode gets a higher thread priority than normal connecting.
						if(callOnlyMode){
							Process.setThreadPriority(Process.THREAD_PRIORITY_MORE_FAVORABLE);
						}else{
							Process.setThreadPriority(Process.THREAD_PRIORITY_LESS_FAVORABLE);
						}
						connectXmpp();
					}
				}
			}.start();
		}
	}

	/**
	 * Disconnects synchronously and logs the time taken, then detaches the session manager and
	 * sets status -1. Callers in this class pass a null handler.
	 */
	private synchronized void disconnectXmpp(XMPPConnection connection, Handler disconnectedHandler) {

		if (connection!=null&&connection.isConnected()) {
			Logger.debug("MainService","disconnectING xmpp connection");

			long startTime = System.currentTimeMillis();
			try {
				connection.disconnect();
			} catch (Exception e) {
				Logger.warn("MainService","xmpp disconnect failed: " + e);
			}
			float elapsedTime = System.currentTimeMillis() - startTime;
			elapsedTime /= 1000f;
			Logger.debug("MainService","disconnectED xmpp connection. Took: " + elapsedTime + " s");

			if (disconnectedHandler != null) disconnectedHandler.sendEmptyMessage(0);


			xmppSessionManager.detach();
			setConnectionStatus(-1);
		} else {
			Logger.debug("MainService","We're already disconnected!");
		}
		if (disconnectedHandler != null) disconnectedHandler.sendEmptyMessage(0);
	}



	private BroadcastReceiver reconnectReceiver = new ReconnectAlarmReceiver();
	/**
	 * Skips the attempt when already connected; otherwise holds the wake lock, which the success
	 * or failure handler releases, and connects without the reconnectDelay check that
	 * isXmppConnected applies.
	 */
	private class ReconnectAlarmReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.debug("MainService","Reconnect alarm received.");
			if(connected.get()) {
				Logger.debug("MainService","Reconnect aborted: we are connected!");
			} else {

				wakeLock.acquire();
				startConnectThread();
			}
		}
	}

	/**
	 * Holds the service lock, so a connect thread started by isXmppConnected(true) waits until
	 * callOnlyMode has been set and then connects at call priority, skipping normal mode.
	 */
	private class PushCallThread extends Thread {
		@Override
		public void run() {
			synchronized (MainService.this) {
				Logger.debug("MainService", "Running thread ProcessCallByPushThread");
				if (activityListeners != null) {
					for (ServiceListener listener : activityListeners.values()) {
						if (listener != null) {
							// Listeners get statusCall(1) before the connection is checked.
							listener.statusCall(1);
						}
					}
				}
				if (isXmppConnected(true)) {
					Logger.debug("MainService",
							"Received call by push, but the service is connected to XMPP. Release the wake lock!!");
				} else {
					MainService.callOnlyMode = true;
					Logger.debug("MainService",
							"The service is not connected to XMPP, launch in only call mode. The wake lock will be released when it connects...");
				}
			}
		}
	}

	/**
	 * Resolves the dialled value to a contact and starts the call, marking call-only mode when
	 * offline.
	 */
	private class ConnectRunnable implements Runnable{
		private String number;
		ConnectRunnable(String number) {
			this.number = number;
		}

		@Override
		public void run() {
			int phoneType = 1;
			int numberType = PhoneNumberHelper.getNumberType(number);
			// Numbers of type 2 are kept as given and used as the lookup type; other numbers are
			// normalized when normalization yields something, and looked up as type 1.
			if (numberType!=2) {
				String normalizedPhone = com.cynolin.utils.PhoneNumberHelper.normalize(number);

				if( StringUtils.isNotEmpty(normalizedPhone)) {
					number = normalizedPhone;
				}
			} else {
				phoneType = numberType;
			}
			synchronized(MainService.this) {
				if (!isXmppConnected(true)){
					MainService.callOnlyMode=true;
				}
			}
			ContactRecord contactRecord = ContactDatabase.getInstance(MainService.this).findContactRecord(number, phoneType,null );
			// For an existing contact, unregistered data is replaced by its linked contact or else
			// by the record's main data before calling.
			if (contactRecord.exists()) {
				ContactData recordData = contactRecord.getContactData(number);
				if (!recordData.isRegistered()) {
					if (recordData.hasLinkedContact()) {
						recordData = recordData.getLinkedContact();
					} else {
						recordData = contactRecord.getMainContactData();
					}
				}
				DialogHelper.callContact(MainService.this, recordData.getValue());
			} else {
				DialogHelper.callNumber(MainService.this, number);
			}
		}
	}

	/**
	 * Fired by the close timer; stops the service only when no screen is bound and no call exists.
	 */
	private class CloseConnectionReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Releasing first and then acquiring again gives one fresh hold on the lock, which
			// serviceStop2 or the else branch releases.
			if(wakeLock.isHeld()){
				wakeLock.release();
			}
			wakeLock.acquire();
			Thread thread = new Thread( new Runnable() {

				@Override
				public void run() {
					synchronized (MainService.this) {
						if(bindedActivities<1 && CallCenterEngine.getInstance().getCall() == null) {
							serviceStop2();
						}else {
							wakeLock.release();
						}
					}
				}
			});

			thread.start();
		}
	}
	/**
	 * In background, disables the network receiver only if no unread messages remain, disconnects,
	 * stops the service and releases the wake lock. Otherwise it re-runs serviceInit2 and keeps
	 * the service running.
	 */
	private void serviceStop2() {
		Logger.debug("MainService","serviceStop()");

		if(phoneProfile==null) {
			phoneProfile = CynolinApplication.getInstance().userSession;
		}

		if(phoneProfile.isAppInBackground()) {
			try {
				List<MessageRecord> unreadedMessages = ContactDatabase.getInstance(this).getUnreadMessages((Long)null);
				if (unreadedMessages==null||unreadedMessages.size()<=0) {
					ComponentName componentName = new ComponentName(this,ServiceConnectionChangeReceiver.class);
					PackageManager packagemanager = this.getPackageManager();
					packagemanager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,PackageManager.DONT_KILL_APP);
				}
			} catch (Exception e ) {
				Logger.error("MainService", e.getMessage());
			}
			disconnectXmpp (xmppConnection, null);
			this.stopSelf();
			wakeLock.release();
		} else {
			Logger.debug("MainService","serviceStop() but app in foreground");
			serviceInit2();
			wakeLock.release();
		}
	}

	/**
	 * Sends a stored message by database id directly on the connection; unlike sendIq, nothing is
	 * queued when offline, so the message is only logged as unsent.
	 */
	private void sendMessageAdhoc(long dbId) {
		Logger.debug("MainService", "[sendMessageAdhoc] Sending a message with dbId:"+dbId);
		MessageRecord message = ContactDatabase.getInstance(this).getMessage(dbId);
		if (message==null){
			Logger.error("MainService", "[sendMessageAdhoc] Trying to send a message with dbId that doesn't exists. dbId:"+dbId);
			return;
		}
		if (this.isXmppConnected(false)) {
			try {
				xmppConnection.sendPacket(message.toPacket(this));
			} catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
			}
			StatsTracker.getInstance(this).trackEvent("IM send", message.getJid(), false);
		} else {
			Logger.error("MainService", "[sendMessageAdhoc] Not connected! Cannot send message with dbId:"+dbId);
		}
	}

	/**
	 * Static maps recreated in onCreate; energyRequestPhones maps an energy request's packet ID to
	 * the address it was sent for.
	 */
	public static HashMap<String, String> contactNames;
	public static HashMap<String,String> energyRequestPhones;

	public static HashMap<String,HashMap<String,String>> userDataCache;
	public static HashMap<String,HashMap<String,String>> userSettingsCache;

	public static boolean initialized;
	public static String cachedUser;

	static {
		XmppSessionManager.initialize();
		userDataCache = new HashMap<String,HashMap<String,String>>();
		userSettingsCache = new HashMap<String,HashMap<String,String>>();
		initialized = true;
	}

	/**
	 * Fills accountData from the application when missing, then sends a GET from the user's own
	 * JID to the domain's achievement service; with no connection or no account nothing is sent.
	 */
	public void fetchAchievements() {
		Logger.debug("MainService","CynolinService.getAchievementsInfo()");
		String to = null;
		if(xmppConnection != null) to = xmppConnection.getUser();

		if(accountData==null){
			accountData = CynolinApplication.getInstance().userProfile;
		}
		String achievementService  = null;
		if(accountData!=null){
			achievementService = "achievement." + accountData.getDomain();
		}
		AchievementIQ achIQ = null;
		if(to!=null && achievementService!=null){
			achIQ = new AchievementIQ(to, achievementService);

		}


		if(isXmppConnected(false) && achIQ != null) {
			if(xmppConnection != null) achIQ.send(xmppConnection, IQ.Type.GET);
		}
	}

}
