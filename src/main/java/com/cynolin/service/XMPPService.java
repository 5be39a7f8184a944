/*
 * Keeps the app's XMPP connection alive as an Android service and routes commands, queries and
 * call events through it. Activities bind through LocalBinder, then register a ServiceListener
 * with appConnect and drop it with appDisconnect; the bind count decides when presence turns away
 * and when a delayed alarm stops the service. Connection attempts run isAuthenticated, XMPPConnect
 * and connectWithXmppServer in turn, ending in XMPPConnSuccess or in XMPPConnFailed, which sets a
 * reconnect alarm with a doubling delay. onStartCommand dispatches intent extras for message
 * sends, syncs, relayed SMS and call handling. IQs are sent at once, queued in the static
 * pendingSyncIQ stack while offline, or sent through a collector that blocks for the matching
 * reply, with a partial wake lock held across connect and stop steps.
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
import android.util.Patterns;
import android.widget.Toast;

import com.cynolin.R;
import com.cynolin.CynolinApplication;
import com.cynolin.dagger.DaggerInjector;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Message;
import com.cynolin.database.entities.Network;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.eventbus.MainServiceRxBus;
import com.cynolin.eventbus.RxBus;
import com.cynolin.eventbus.events.ConnectivitySnackBarEvent;
import com.cynolin.eventbus.events.SecondsAnswerEvent;
import com.cynolin.eventbus.events.SecondsRequestEvent;
import com.cynolin.gcm.MyIDInstanceIDService;
import com.cynolin.payments.CheckPayments;
import com.cynolin.receivers.ServiceConnectionChangeReceiver;
import com.cynolin.registering.AccountHelper;
import com.cynolin.registering.HttpErrorProcessor;
import com.cynolin.retrofit.services.UserService;
import com.cynolin.service.callback.ServiceListener;
import com.cynolin.service.messaging.MessageUtils;
import com.cynolin.service.messaging.SendMessageHelper;
import com.cynolin.service.push.PushNickRequests;
import com.cynolin.service.xmppmodules.XmppModules;
import com.cynolin.smackx.manager.VCardManager;
import com.cynolin.smackx.stanza.iq.AchievementInfoIQ;
import com.cynolin.smackx.stanza.iq.CountryListIQ;
import com.cynolin.smackx.stanza.iq.EnergyServiceIQ;
import com.cynolin.smackx.stanza.iq.EnergyVoiceServiceIQ;
import com.cynolin.smackx.stanza.iq.SyncIQExt;
import com.cynolin.stats.ConnStatsHelper;
import com.cynolin.utils.AvatarSync;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.PhoneUtils;
import com.cynolin.utils.logs.Log;
import com.cynolin.utils.notification.NotificationManager;
import com.cynolin.voip.STUN.STUNChecker;
import com.cynolin.voip.callcenter.Call;
import com.cynolin.voip.callcenter.CallCenter;
import com.cynolin.voip.callcenter.CallCenterEngine;
import com.cynolin.voip.callcenter.exception.CallCenterException;
import com.cynolin.voip.callcenter.manager.SoundManager;

import hugo.weaving.DebugLog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.parsing.ParsingExceptionCallback;
import org.jivesoftware.smack.parsing.UnparsablePacket;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager;
import org.jivesoftware.smackx.disco.packet.DiscoverInfo;
import org.jivesoftware.smackx.ping.PingManager;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.schedulers.Schedulers;

public class XMPPService extends Service {
    private static final String TAG = "MainService";
    //Key value for AlarmManager for Stop the connection
    private static final String ALARM_CLOSE_CONNECTION_XMPP = "com.cynolin.service.close.connection.xmpp";
    /**
     * Broadcast action carried by mPAlarmIntent; ReconnectAlarmReceiver, registered in onCreate,
     * listens for it and retries the connection.
     */
    private static final String RECONNECT_ALARM = "org.cynolin.RECONNECT_ALARM";
    /**
     * First reconnect delay in milliseconds. XMPPConnFailed doubles mReconnectTimeout from this
     * value, and isAuthenticated only reconnects on its own while the timeout still equals this
     * base value.
     */
    private static final int RECONNECT_AFTER = 250;
    /**
     * Ceiling for the doubling delay in milliseconds; once a doubled timeout passes it, the
     * timeout resets to RECONNECT_AFTER and one long wait of 60000 + 5000 = 65000 ms is scheduled
     * instead.
     */
    private static final int RECONNECT_MAXIMUM = 60000;
    /**
     * Request code for the stop-service PendingIntent, separate from the 0 used for the reconnect
     * PendingIntent.
     */
    private static final int STOP_SERVICE_REQUEST = 1001;

    //Seconds to wait before stopping the connection and the xmpp service
    public static final int TIMEOUT_WAIT_TO_CLOSE = 120;
    /**
     * Extra carrying a long database message id; onStartCommand sends any id of 0 or more through
     * sendMessageAdhoc.
     */
    public static final String SENDMESSAGE_ADHOC_EXTRA = "com.cynolin.service.MainService.SENDMESSAGE";
    public static final String EXTRA_DISCONNECT_XMPP = "disconnect";
    public static final String EXTRA_CONNECT_XMPP = "connect";
    public static final String EXTRA_PHONE_OUTGOING_CALL = "extraIsAnOutgoinCall";
    public static final String EXTRA_PHONE_OUTGOING_CALL_FROM_NOTIFICATION = "extraIsAnOutgoinCallFromNotification";
    public static final String EXTRA_FORCE_SYNCHRONIZATION = "synchro";
    /**
     * Status values stored in ConnectionStatus and passed to
     * ServiceListener.serviceConnectionStatus; UNKNOWN is only passed as the previous status when
     * appDisconnect removes a listener.
     */
    public static final int DISCONNECTED = -1;
    public static final int CONNECTED = 1;
    public static final int CONNECTING = 0;
    public static final String ACHIEVEMENT_ADS = "ads";
    public static final int UNKNOWN = -2;
    public static String LAST_SID_CALL;


    /**
     * These static collections are shared with other classes and are replaced with new empty
     * instances each time onCreate runs, so entries from an earlier service instance are lost.
     */
    public static HashMap<String, String> iqID_to_msgID;
    /**
     * IQs waiting for a connection. sendOrQueue pushes an IQ only when Stack.search, which uses
     * equals, does not find it, and sendPendingsIQs pops them, so the newest queued IQ is sent
     * first.
     */
    public static Stack<IQ> pendingSyncIQ;
    /**
     * Maps the stanza id of a voice-energy query to the bare phone id it asked about;
     * getMaximumCallSMS fills it so a reply can be matched back by id.
     */
    public static HashMap<String, String> iqID_to_durationCall;
    /**
     * Look the service  for only be used for calls (reception or temporal at the moment).
     */
    public static boolean SERVICE_ONLYCALL_MODE = false;

    static {
        // Runs XmppModules.setProviders once when the class loads, ahead of any instance method
        // that opens a connection.
        XmppModules.setProviders();
    }

    public static boolean playIncommingMessageSound = true;
    /**
     * Static, so the last status survives across service instances; setConnectionStatus is its
     * only writer in this class, and connectWithXmppServer does nothing while it reads CONNECTED.
     */
    public static int ConnectionStatus = DISCONNECTED;

    /**
     * The injected fields are filled by the Dagger component in onCreate and are null before that
     * call.
     */
    @Inject
    AlarmManager alarmManager;
    @Inject
    UserService userService;
    @Inject
    public PhoneProfile phoneProfile;

    /**
     * Current connection. connectWithXmppServer replaces it and leaves it null when the network
     * test fails, so callers either null-check it or go through isAuthenticated first.
     */
    public XMPPTCPConnection mXMPPConnection = null;
    /**
     * Listeners keyed by class name: appConnect adds, appDisconnect removes one and clears all
     * when the last binder leaves, and setConnectionStatus and ProcessCallByPushThread iterate
     * over the values.
     */
    public ConcurrentHashMap<String, ServiceListener> listener = new ConcurrentHashMap<>();
    public PushNickRequests pushNick;
    public XmppModules xmppModules;
    /**
     * Default the activities binded are 0 (no running)
     */
    private int bindedActivities = 0;
    /**
     * Handlers for different purposes
     */
    public Handler mMainHandler = null;
    /**
     * Like mMainHandler, these run on their own HandlerThreads started in onCreate and are quit in
     * onDestroy; Runnables posted to one handler run one at a time in posting order.
     */
    public Handler mMessagesHandler = null;
    public Handler mEnergyHandler = null;

    /**
     * Every onBind returns this same in-process binder, and clients call getService on it to reach
     * this instance.
     */
    private IBinder mLocalBinder = new LocalBinder();

    /**
     * Set by XMPPConnSuccess and cleared by XMPPConnFailed; ReconnectAlarmReceiver skips its retry
     * when it is set, and the disconnect extra only runs the failure path when it is set.
     */
    private AtomicBoolean mIsConnected = new AtomicBoolean(false);
    /**
     * Delay used for the next backoff alarm; reset to RECONNECT_AFTER on success and on a fast
     * retry.
     */
    private int mReconnectTimeout = RECONNECT_AFTER;
    private Intent mAlarmIntent = new Intent(RECONNECT_ALARM);
    private PendingIntent mPAlarmIntent;
    private BroadcastReceiver mAlarmReceiver = new ReconnectAlarmReceiver();
    /**
     * Fires ALARM_CLOSE_CONNECTION_XMPP to StopServiceBroadcastReceiver; closeServiceByTime arms
     * it, and it is cancelled when the first activity binds and again in onDestroy.
     */
    private PendingIntent stopServicePendingIntent;
    private StopServiceBroadcastReceiver stopServiceBroadcastReceiver;
    /**
     * Subscription to SecondsRequestEvent, created at most once by registerToMainServiceRxBus
     * while null and released in onDestroy.
     */
    private Subscription secondsRequestEventSub;
    /**
     * Wake lock used while connecting and stopping the service
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Setup order matters: injection first so alarmManager and phoneProfile exist, then the
     * reconnect receiver, the shared static collections, three worker threads, helper modules, the
     * stop receiver and the wake lock.
     */
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate()");

        // Must run before any code below reads an @Inject field.
        DaggerInjector.getInjector().getApplicationComponent().inject(this);

        //Launch de Alarm Manager to reconnect to the server
        mPAlarmIntent = PendingIntent.getBroadcast(this, 0, mAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Registered at runtime on this service, so it only receives broadcasts while this
        // instance lives; onDestroy unregisters it.
        registerReceiver(mAlarmReceiver, new IntentFilter(RECONNECT_ALARM));

        ServiceConnectionChangeReceiver.initNetworkStatus(this.getApplicationContext());
        // Static collections reset here, dropping anything an earlier instance left in them.
        iqID_to_msgID = new HashMap<>();
        pendingSyncIQ = new Stack<IQ>();
        iqID_to_durationCall = new HashMap<>();
        // MAX_PRIORITY is the Java thread priority of the looper thread; the three threads keep
        // main, message and energy work from waiting on each other.
        HandlerThread handThreadMain = new HandlerThread("MainService_MainHandlerThread", Thread.MAX_PRIORITY);
        handThreadMain.start();
        mMainHandler = new Handler(handThreadMain.getLooper());
        HandlerThread handThreadMessages = new HandlerThread("MainService_MessagesHandlerThread", Thread.MAX_PRIORITY);
        handThreadMessages.start();
        mMessagesHandler = new Handler(handThreadMessages.getLooper());
        HandlerThread handThreadEnergy = new HandlerThread("MainService_EnergyHandlerThread", Thread.MAX_PRIORITY);
        handThreadEnergy.start();
        mEnergyHandler = new Handler(handThreadEnergy.getLooper());
        pushNick = new PushNickRequests(this);
        xmppModules = new XmppModules(this);
        bindedActivities = 0;
        //Set the receiver for stop the service
        stopServiceBroadcastReceiver = new StopServiceBroadcastReceiver();
        // Same pattern as the reconnect receiver, with its own action and the separate request
        // code STOP_SERVICE_REQUEST for the PendingIntent.
        registerReceiver(stopServiceBroadcastReceiver, new IntentFilter(ALARM_CLOSE_CONNECTION_XMPP));
        stopServicePendingIntent = PendingIntent.getBroadcast(this, STOP_SERVICE_REQUEST, new Intent(ALARM_CLOSE_CONNECTION_XMPP),
                PendingIntent.FLAG_UPDATE_CURRENT);

        //Init wake lock, non reference counted
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // A partial lock keeps the CPU on with the screen off. Because it is not reference
        // counted, one release undoes any number of acquires, and a release while it is not held
        // does nothing.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        wakeLock.setReferenceCounted(false);

        // Gives the avatar sync singleton a back-reference to this service.
        AvatarSync.getInstance().setXMPPService(this);
    }

    /**
     * Enables the connectivity receiver and the instance-id service component, then sends
     * available presence. isAuthenticated(true) can run a full blocking connect on the caller's
     * thread when the service is not yet authenticated.
     */
    @DebugLog
    private void serviceInit() {
        ComponentName receiver = new ComponentName(this, ServiceConnectionChangeReceiver.class);
        getPackageManager().setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        getPackageManager().setComponentEnabledSetting(new ComponentName(this, MyIDInstanceIDService.class)
                , PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        // isAuthenticated runs first and may reconnect; presence goes out only when it returns
        // true and exactly one activity is bound, which is the first-binder case from appConnect.
        if (isAuthenticated(true) && bindedActivities == 1) {//Avoid sending when is not necessary
            sendChangePresence(Presence.Type.available, Presence.Mode.available);
        }
    }

    /**
     * Non-forced stop used by StopServiceBroadcastReceiver; it only stops when the profile reports
     * the app in the background.
     */
    private void serviceStop() {
        serviceStop(false);
    }

    /**
     * When forced or in the background it may disable the connectivity receiver, closes the
     * connection and stops the service; otherwise it runs serviceInit again. Both branches finish
     * by releasing the wake lock the caller took.
     */
    private void serviceStop(boolean force) {
        Log.d(TAG, "serviceStop()");
        if (phoneProfile.getOnBackground() || force) {
            //Disable the connection change receiver if there are no messages to resend
            try {
                // A null or empty resend list disables the receiver; pending resends keep it
                // enabled, and any exception here skips the disable and still goes on to close the
                // connection.
                List<Message> messageList = DataBase.getInstance(this).getMessagesForResend(null);
                if (messageList == null || messageList.size() <= 0) {
                    ComponentName receiver = new ComponentName(this, ServiceConnectionChangeReceiver.class);
                    getPackageManager().setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                }

            } catch (Exception e) {
                Log.w(TAG, e.getMessage());
            }
            //Close the connection
            closeConnectionWithXmpp(mXMPPConnection, null);
            // The wake lock is released only after the connection is closed and stopSelf has been
            // requested.
            stopSelf();
            wakeLock.release();
        } else {
            Log.d(TAG, "serviceStop() but app in foreground");
            // App in foreground: re-enable the components and resend presence instead of stopping.
            this.serviceInit();
            wakeLock.release();
        }
    }

    /**
     * Loads a stored message by database id and sends it as a stanza. Unknown ids and a missing
     * connection only log, and isAuthenticated(false) may start a reconnect when the backoff is at
     * its base value.
     */
    @DebugLog
    private void sendMessageAdhoc(long dbId) {
        Log.d(TAG, "[sendMessageAdhoc] Sending a message with dbId:" + dbId);
        DataBase db = DataBase.getInstance(this);
        Message msg = db.getMessageFromDbId(dbId);

        if (msg != null) {
            if (isAuthenticated(false)) {
                try {
                    // A NotConnectedException is only printed, and the send event below is still
                    // recorded in the stats.
                    mXMPPConnection.sendStanza(msg.toMessage(this));
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }
                // Save the Message or Call event
                ConnStatsHelper.getInstance(this).saveMessagingOrCallEvent("IM send", msg.getPacketId(), false);
            } else {
                Log.w(TAG, "[sendMessageAdhoc] Not connected! Cannot send message with dbId:" + dbId);
            }
        } else {
            Log.w(TAG, "[sendMessageAdhoc] Trying to send a message with dbId that doesn't exists. dbId:" + dbId);
        }
    }


    /**
     * [onStartCommand]:
     * Extra possible:
     * disconnect: true
     * connect: true
     * synchro: true -> force synchronization
     * extraIsAnOutgoinCall: String -> phone number
     * extraIsAnOutgoinCallFromNotification: true
     * smsSent: 1
     * messageBody: String
     * phone: String
     * CALL_SHOW: true
     * RECIVED_CALL_NATIVE: true
     * value: String -> native call state
     * push: true
     * IS_CALL: true
     * RAW: String
     * register-push: true
     * SENDMESSAGE: long -> dbID
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread. Each extra group is checked on its own, so one intent can ask
        // for several actions; connect is handled before disconnect. START_STICKY asks the system
        // to recreate a killed service, possibly with a null intent, which skips all handling
        // here.
        Log.d(TAG, "[onStartCommand]");

        Log.d(TAG, "intent : " + intent);
        if (intent != null && intent.getExtras() != null) {
            Log.d(TAG, "onStartCommand extras" + intent.getExtras().keySet().toString());
            boolean disconnect = intent.getBooleanExtra(EXTRA_DISCONNECT_XMPP, false);
            boolean connect = intent.getBooleanExtra(EXTRA_CONNECT_XMPP, false);
            /*
              In case we request a connection
            */
            if (connect) {
                /*
                    If this service was launched for do an outgoing call.
                 */
                String phoneOutgoingCall = intent.getStringExtra(EXTRA_PHONE_OUTGOING_CALL);
                // The outgoing call needs contact lookups and possibly a blocking connect, so it
                // runs on a new thread rather than in this main-thread callback.
                if (phoneOutgoingCall != null) {
                    //if it was a call from the cynolin notification
                    if (intent.getBooleanExtra(EXTRA_PHONE_OUTGOING_CALL_FROM_NOTIFICATION, false)) {
                        NotificationManager.removeNotifications();
                    }
                    //Launch the call in a thread
                    new Thread(new ProcessOutGoingCall(phoneOutgoingCall)).start();
                } else {
                    // No call requested: a forced authentication check, which runs the connect
                    // attempt on this thread when offline.
                    this.isAuthenticated(true);
                }
            }

            // In case we request a disconnection by the user
            if (disconnect) {
                // User disconnect resets the STUN state; when connected, XMPPConnFailedPOST marks
                // the service disconnected and, if a network is present, schedules the backoff
                // alarm.
                STUNChecker.getInstance().resetLastResult();
                STUNChecker.getInstance().stopChecks();
                if (mIsConnected.get()) {
                    XMPPConnFailedPOST();
                }
            }
            if (intent.hasExtra(SENDMESSAGE_ADHOC_EXTRA)) {
                // The -1 default means a missing extra is ignored; only ids of 0 or more are sent.
                long dbId = intent.getLongExtra(SENDMESSAGE_ADHOC_EXTRA, -1);
                if (dbId > -1)
                    sendMessageAdhoc(dbId);
            }
            // Bundle.getBoolean returns false for a missing key, so absent flags skip these
            // blocks.
            if (intent.getExtras().getBoolean("register-push")) {
                Log.d(TAG, "Registering push ");
                pushNick.registerPush();
            }
            if (intent.getExtras().getBoolean(EXTRA_FORCE_SYNCHRONIZATION)) {
                Log.d(TAG, "CynolinService onStartCommand  -->  synchronizeContacts ()");
                new AccountHelper.SyncThread(this, true).start();
            }

            // A pushed call needs all three extras. The timed acquire releases itself after 10000
            // ms unless released sooner, and ProcessCallByPushThread then decides between the
            // normal and only-call paths.
            if (intent.getExtras().getBoolean("push", false) &&
                    intent.getExtras().getBoolean("IS_CALL", false) &&
                    intent.getExtras().getString("RAW") != null) {
                //Hold the wake lock up to 10 secs to perform actions coming from push
                wakeLock.acquire(10000);
                new ProcessCallByPushThread().start();
            }
            // getInt returns 0 for a missing key, so only an explicit smsSent of 1 enters this
            // block.
            if (intent.getExtras() != null && intent.getExtras().getInt("smsSent") == 1) {
                String messageBody = null;
                String phone = null;
                if (intent.getExtras().containsKey("messageBody")) {
                    messageBody = intent.getExtras().getString("messageBody");
                }
                if (intent.getExtras().containsKey("phone")) {
                    phone = intent.getExtras().getString("phone");
                }
                // Html.fromHtml throws on a null source, so an intent with smsSent of 1 must also
                // carry messageBody; the phone is checked only after this conversion.
                String smsBody = Html.fromHtml(messageBody).toString();
                if (phone != null)
                    new SendSmsFromNativeThread(smsBody, phone).start();
            }
            //Show incomming call.
            if (intent.getExtras().getBoolean("CALL_SHOW")) {
                if (CallCenterEngine.getInstance().getCall() != null) {
                    CallCenterEngine.getInstance().show();
                } else {
                    CallCenterEngine.getInstance().rebootEngine();
                }
            }
            // Reacts to the native phone state while an app call exists: native ringing pauses our
            // ringtone if ours is ringing, native idle restarts it for a ringing call we did not
            // start, and native off-hook hangs up the app call whatever its state.
            if (intent.getExtras().getBoolean("RECIVED_CALL_NATIVE")) {
                String action = intent.getExtras().getString("value");
                Call call = CallCenterEngine.getInstance().getCall();
                if (call != null && action != null) {
                    Log.d(TAG, "The state of the Cynolin call to receive a call is " + call.getState() + " received " + action);
                    //If is our own call and not other native call
                    if (action.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                        switch (call.getState()) {
                            case RINGING:
                                SoundManager.getInstance(this).pauseRing();
                                break;
                        }
                    } else if (action.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                        switch (call.getState()) {
                            case RINGING:
                                if (!call.isInitiator) {
                                    SoundManager.getInstance(this).startRingtone();
                                }
                                break;
                        }
                    } else if (action.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                        try {
                            CallCenter.hungUp();
                        } catch (CallCenterException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return START_STICKY;
    }

    /**
     * Bind counting happens in appConnect, not here; binding alone does not change
     * bindedActivities.
     */
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        return mLocalBinder;
    }


    /**
     * Registers a listener under className and counts one binder; a null listener or empty name
     * still increments the count. The first binder cancels the pending stop alarm, runs
     * serviceInit, marks presence online and starts the service so it keeps running after
     * unbinding.
     */
    @DebugLog
    public void appConnect(String className, ServiceListener srv_listener) {
        //Register classname and listener
        if (this.listener == null) {
            this.listener = new ConcurrentHashMap<String, ServiceListener>();
        }
        if (srv_listener != null && !TextUtils.isEmpty(className)) {
            this.listener.put(className, srv_listener);
        }

        // Each appConnect must be matched by one appDisconnect, since this count drives presence
        // and the stop timer.
        bindedActivities++;   //Increase the binders
        Log.d(TAG, "[appConnect] binded className " + className +
                " activities-> " + bindedActivities + " this.ConnectionStatus " + ConnectionStatus);

        // Example: the first activity raises the count to 1 and takes this branch; a second raises
        // it to 2 and only registers its listener.
        if (bindedActivities <= 1) {//First binder and connect if the system has connected before.
            //when the first activity bind the service we asume that the service is not running and start it
            //from the next request, only send the command and the info about new service
            Log.d(TAG, "First activity bounded! Launch the main service to run in background");
            // Cancelled first so a stop armed by the last appDisconnect cannot fire while an
            // activity is bound.
            alarmManager.cancel(stopServicePendingIntent);
            serviceInit();
            phoneProfile.setXmppPresenceOnline(true);
            Intent i = new Intent(this, XMPPService.class);
            Log.d(TAG, "[appConnect] starting service");
            startService(i);

        }

    }

    /**
     * Undoes onCreate: cancels both alarms, unregisters both receivers, stops avatar and STUN
     * work, drops the bus subscription and quits the three handler loopers; messages posted to
     * those handlers afterwards are not run.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();
        alarmManager.cancel(mPAlarmIntent);
        unregisterReceiver(mAlarmReceiver);

        // Stop service check
        alarmManager.cancel(stopServicePendingIntent);
        // Cancelling the PendingIntent itself also invalidates it, beyond AlarmManager.cancel,
        // which only removes the scheduled alarm.
        stopServicePendingIntent.cancel();

        //Close stop service receiver
        unregisterReceiver(stopServiceBroadcastReceiver);
        AvatarSync.cancelAllTask();

        STUNChecker.getInstance().stopChecks();
        STUNChecker.getInstance().resetLastResult();

        if (secondsRequestEventSub != null) {
            secondsRequestEventSub.unsubscribe();
            secondsRequestEventSub = null;
        }
        mMainHandler.getLooper().quit();
        mMessagesHandler.getLooper().quit();
        mEnergyHandler.getLooper().quit();
    }

    /**
     * Arms a wake-up alarm TIMEOUT_WAIT_TO_CLOSE seconds ahead, 120 * 1000 = 120000 ms on the
     * elapsed-realtime clock, which keeps counting in sleep; setting it again with the same
     * PendingIntent replaces the earlier alarm.
     */
    public void closeServiceByTime() {
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + TIMEOUT_WAIT_TO_CLOSE * 1000,
                stopServicePendingIntent);
    }

    /**
     * Mirror of appConnect. The removed listener receives DISCONNECTED with UNKNOWN as the old
     * status; at zero binders presence turns away, credentials and profile are saved, only-call
     * mode switches to normal on a new thread, and the stop timer is armed.
     */
    @DebugLog
    public void appDisconnect(String className) {
		/*Clean the listener for the className disconnected
		 * and send the message for warn about it*/
        if (listener != null && !TextUtils.isEmpty(className)) {
            ServiceListener srv_listener = listener.remove(className);
            if (srv_listener != null) {
                srv_listener.serviceConnectionStatus(DISCONNECTED, DISCONNECTED, UNKNOWN);
            }
        }

        bindedActivities -= 1;
        // Clamp: an extra appDisconnect leaves the count at 0 rather than -1, so the next
        // appConnect is still treated as the first.
        bindedActivities = Math.max(0, bindedActivities);
        Log.d(TAG, "appDisconnect() binded activities-> className " + className + " bindedActivities " + bindedActivities);
        if (bindedActivities <= 0) { //If no activities connected update presense
            if (listener != null) {
                listener.clear();
            }

            phoneProfile.setXmppPresenceOnline(false);
            // Presence stays available with mode away rather than going offline.
            if (isAuthenticated(false)) {
                sendChangePresence(Presence.Type.available, Presence.Mode.away);
            }


            CynolinXMPPCredentials.getCredentials(this).toPref(this);
            CynolinApplication.getInstance().getPhoneProfile().storePref(getApplicationContext());

            //If it was in only call mode
            if (SERVICE_ONLYCALL_MODE) {
                Log.d(TAG, "The service was in only call mode, set the normal connection.");
                SERVICE_ONLYCALL_MODE = false;
                //In other thread
                new Thread(() -> {
                    // Takes the service monitor, the same lock as the synchronized connect success
                    // and failure methods, so the mode switch waits for those to finish.
                    synchronized (XMPPService.this) {
                        xmppModules.setNormalConnection();
                    }
                }).start();
            }
            //Set timer to close it
            closeServiceByTime();
        }
    }

    /**
     * Drains the stack while authenticated, newest first; losing authentication mid-way breaks out
     * and leaves the rest queued. An IQ whose send throws NotConnectedException has already been
     * popped and is not pushed back.
     */
    public void sendPendingsIQs() {
        Log.d(TAG, "CynolinService sendPendingsIQs()");
        while (pendingSyncIQ.size() > 0) {
            if (isAuthenticated(false)) {
                try {
                    mXMPPConnection.sendStanza(pendingSyncIQ.pop());
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }
        }
    }

    /**
     * Posts the drain to the main handler thread so the caller does not wait on the sends or on a
     * reconnect that isAuthenticated may start.
     */
    public void sendPendingIQsAsync() {
        if (pendingSyncIQ != null && pendingSyncIQ.size() > 0) {
            mMainHandler.post(() -> {
                sendPendingsIQs();
            });
        }
    }

    public void sendSyncPhoneOrEmailIQ(String phoneOrMail) {
        IQ iqSync = getIQSyncPhoneOrEmail(phoneOrMail);
        sendOrQueue(iqSync);
    }

    /**
     * Builds a sync IQ with one item typed by network kind; a type outside the six listed cases
     * leaves the IQ with no item, and it is still sent or queued.
     */
    public void sendSyncIQ(Network net) {
        SyncIQExt iqSync = new SyncIQExt();
        SyncIQExt.Item item = new SyncIQExt.Item();
        item.setValue(net.getNetworkId());
        switch (net.getType()) {
            case Network.TELEPHONY:
                iqSync.addItem(item, SyncIQExt.ITEM_TYPE.PHONE);
                break;
            case Network.MAIL:
                iqSync.addItem(item, SyncIQExt.ITEM_TYPE.EMAIL);
                break;
            case Network.FACEBOOK:
                iqSync.addItem(item, SyncIQExt.ITEM_TYPE.FB);
                break;
            case Network.TWITTER:
                iqSync.addItem(item, SyncIQExt.ITEM_TYPE.TWITTER);
                break;
            case Network.GPLUS:
                iqSync.addItem(item, SyncIQExt.ITEM_TYPE.GPLUS);
                break;
            case Network.LINKEDIN:
                iqSync.addItem(item, SyncIQExt.ITEM_TYPE.LINKEDIN);
                break;
        }

        sendOrQueue(iqSync);
    }

    /**
     * A value matching Patterns.EMAIL_ADDRESS becomes an EMAIL item, and anything else, such as a
     * plain digit string, a PHONE item.
     */
    public static IQ getIQSyncPhoneOrEmail(String phoneOrMail) {
        SyncIQExt iqSync = new SyncIQExt();
        SyncIQExt.Item item = new SyncIQExt.Item();
        item.setValue(phoneOrMail);
        if (Patterns.EMAIL_ADDRESS.matcher(phoneOrMail).matches()) {
            iqSync.addItem(item, SyncIQExt.ITEM_TYPE.EMAIL);
        } else {
            iqSync.addItem(item, SyncIQExt.ITEM_TYPE.PHONE);
        }
        return iqSync;
    }

    /**
     * If the application is connected to the server it sends the IQ in other case
     * it will be stored for send it when connection restarted
     *
     * @param iq
     */
    public void sendOrQueue(IQ iq) {
        //Get authenticated
        if (isAuthenticated(false)) {
            // The send happens only when authenticated; isAuthenticated(false) may start a
            // reconnect first when the backoff is at its base value.
            try {
                mXMPPConnection.sendStanza(iq);
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
                // A failed send falls back to the queue, so the IQ is tried again by the next
                // sendPendingsIQs unless an equal one is already queued.
                if (pendingSyncIQ.search(iq) == -1) {
                    pendingSyncIQ.push(iq);
                }
            }
        } else {
            if (pendingSyncIQ.search(iq) == -1) {
                pendingSyncIQ.push(iq);
            }
        }
    }

    /**
     * Blocks the caller until the matching reply or the timeout; null means not authenticated, a
     * send failure or no reply, and the cast assumes the reply with that id is an IQ.
     */
    private IQ sendWithCollector(IQ iq) {
        return (IQ) sendPacketWithCollector(iq);
    }

    private Stanza sendPacketWithCollector(Stanza packet) {
        Stanza result = null;
        if (isAuthenticated(false)) {
            // The collector filters on the outgoing stanza id and is created before sending, so a
            // fast reply is already being collected when it arrives.
            PacketCollector packetCollector = mXMPPConnection.createPacketCollector(new StanzaIdFilter(packet.getStanzaId()));
            try {
                mXMPPConnection.sendStanza(packet);
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
                packetCollector.cancel();
                return null;
            }
            // nextResult() waits up to the connection's reply timeout and returns null if nothing
            // matched; cancel then stops the collector from gathering more stanzas.
            result = packetCollector.nextResult();
            // Stop queuing results
            packetCollector.cancel();
        }
        return result;
    }


    /**
     * Blocking query for a phone network's remaining call seconds and SMS count. Each value is
     * written and persisted only when its status is allowed and it differs from the stored one.
     * Returns true for any non-error reply, even with no change, and false otherwise.
     */
    @DebugLog
    public boolean getSmsSecondsLeft(Network network) {
        boolean result = false;
        //we only get the energy services for this number type (phones)
        if (network.isPhoneOrPlusNumber() && isAuthenticated(false)) {

            String serviceEnergyVoice = "energyservice.chat.example";
            // The counterpart JID is the network id at a fixed domain here, whereas
            // getMaxCallSMSObs and getMaximumCallSMS build it from the credentials domain.
            String networkNumber = network.getNetworkId() + "@chat.example";
            EnergyVoiceServiceIQ energyVoiceServiceIQ = new EnergyVoiceServiceIQ(mXMPPConnection.getUser(), serviceEnergyVoice, networkNumber);
            energyVoiceServiceIQ.setTo(serviceEnergyVoice);
            energyVoiceServiceIQ.setType(IQ.Type.get);
            IQ iqResult = sendWithCollector(energyVoiceServiceIQ);
            if (iqResult != null) {
                XMPPError error = iqResult.getError();
                if (error != null) {
                    Log.d(TAG, "ERROR EnergyVoiceService ==> " + error.toString());
                } else {
                    //got our secondsleft
                    EnergyVoiceServiceIQ energyVoiceServiceIQresult = ((EnergyVoiceServiceIQ) iqResult);
                    int secondsLeft = ((EnergyVoiceServiceIQ) iqResult).getMaxSeconds();
                    //update database number's voice_secs_left and SavedState
                    if (energyVoiceServiceIQresult.getStatusCall().compareTo("allowed") == 0 && network.getSecondsLeft() != secondsLeft) {
                        network.setSecondsLeft(secondsLeft);
                        network.update();
                    }
                    //update database's number sms_secs_left and SavedState
                    int smsLeft = energyVoiceServiceIQresult.getMaxAmountSMS();
                    if (energyVoiceServiceIQresult.getStatusSMS().compareTo("allowed") == 0 && network.getSmsLeft() != smsLeft) {
                        network.setSmsLeft(smsLeft);
                        network.update();
                    }

                    result = true;
                }

            }
        }
        return result;

    }

    /**
     * Deferred, so nothing is queried until subscription, and each subscription repeats the query
     * on the subscriber's scheduler, as none is set here. Credentials are read once when the
     * Observable is built. Nothing is emitted for an empty or undialable number, missing
     * credentials or domain, or a null reply.
     */
    @DebugLog
    public Observable<EnergyVoiceServiceIQ> getMaxCallSMSObs(String phoneNumber) {
        CynolinXMPPCredentials credentials = CynolinXMPPCredentials.getCredentials(this);
        return Observable.defer(() -> Observable.just(phoneNumber))
                .filter(s -> !TextUtils.isEmpty(s))
                .filter(s -> credentials != null && credentials.getXmppDomain() != null)
                .map(s -> {
                    //## CASE WE CAN BE RECEIVED ALSO ALREDY A XMPP ID.
                    if (s.contains("@")) {
                        s = s.substring(0, s.indexOf("@"));
                    }
                    return s;
                })
                .filter(s -> s.length() > 0)
                .filter(phoneForeignNumber -> CommonUtils.isDialable(phoneForeignNumber))
                .map(phoneForeignNumber -> {
                    EnergyVoiceServiceIQ result = null;
                    String tmpReceiverNumber = phoneForeignNumber + "@" + credentials.getXmppDomain();
                    String tmpFromNumMyPhoneNumber = null;
                    if (mXMPPConnection != null) {
                        tmpFromNumMyPhoneNumber = mXMPPConnection.getUser();
                    }
                    // Example: with domain d, the query for 123 goes to energyservice.d about
                    // 123@d, sent from the connection's own user.
                    String to = "energyservice." + credentials.getXmppDomain();
                    if (tmpFromNumMyPhoneNumber != null) {
                        EnergyVoiceServiceIQ eViq_get = new EnergyVoiceServiceIQ(tmpFromNumMyPhoneNumber, to, tmpReceiverNumber);
                        if (isAuthenticated(false)) {
                            result = eViq_get.doQuery(mXMPPConnection);
                        }
                    }
                    return result;
                })
                .filter(energyVoiceService -> energyVoiceService != null);
    }

    /**
     * Posts the same energy query to the energy handler and returns at once; the query's result is
     * not read here. The stanza id to phone id entry in iqID_to_durationCall lets a reply be
     * matched back to the number.
     */
    @DebugLog
    public void getMaximumCallSMS(String phoneNumber) {
        mEnergyHandler.post(() -> {
            if (phoneNumber != null) {//Check always the phone
                CynolinXMPPCredentials credentials = CynolinXMPPCredentials.getCredentials(this);
                if (credentials != null && credentials.getXmppDomain() != null) {
                    //## CASE WE CAN BE RECEIVED ALSO ALREDY A XMPP ID.
                    String phoneId = phoneNumber;
                    if (phoneId.contains("@")) {
                        phoneId = phoneId.substring(0, phoneId.indexOf("@"));
                    }

                    if (phoneId.length() > 0) {
                        String tmpReceiverNumber = phoneId + "@" + credentials.getXmppDomain();
                        if (CommonUtils.isDialable(phoneId)) {
                            String tmpFromNumMyPhoneNumber = null;
                            String to = "energyservice." + credentials.getXmppDomain();
                            if (mXMPPConnection != null) {
                                tmpFromNumMyPhoneNumber = mXMPPConnection.getUser();
                            }
                            if (tmpFromNumMyPhoneNumber != null) {
                                EnergyVoiceServiceIQ eViq_get = new EnergyVoiceServiceIQ(tmpFromNumMyPhoneNumber, to, tmpReceiverNumber);
                                if (isAuthenticated(false)) {
                                    if (iqID_to_durationCall == null) {
                                        iqID_to_durationCall = new HashMap<>();
                                    }
                                    // The mapping is stored before the query is sent, so it
                                    // already exists when a reply carrying that id arrives.
                                    iqID_to_durationCall.put(eViq_get.getStanzaId(), phoneId);
                                    if (isAuthenticated(false)) {
                                        eViq_get.doQuery(mXMPPConnection);
                                        if (iqID_to_durationCall == null) {
                                            iqID_to_durationCall = new HashMap<>();
                                        }
                                        iqID_to_durationCall.put(eViq_get.getStanzaId(), phoneId);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Sends a body-less message carrying only a chat-state extension to userJID, using the
     * connection's own JID when sender is null. Nothing is sent when not authenticated, and send
     * failures are logged rather than thrown.
     */
    @DebugLog
    public void sendChatState(String sender,
                              String userJID,
                              ChatState chatState) throws RemoteException {
        if (isAuthenticated(false)) {
            String myJID = sender;
            if (myJID == null) {
                myJID = mXMPPConnection.getUser();
            }
            if (mXMPPConnection != null) {
                org.jivesoftware.smack.packet.Message chatStateMessage = new org.jivesoftware.smack.packet.Message();
                chatStateMessage.setTo(userJID);
                chatStateMessage.setFrom(myJID);
                ChatStateExtension extension = new ChatStateExtension(chatState);
                chatStateMessage.addExtension(extension);
                try {
                    mXMPPConnection.sendStanza(chatStateMessage);
                } catch (SmackException.NotConnectedException e) {
                    Log.v(TAG, "Failed sending chat chatState");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Synchronized on the service, so it waits for any running connect success or failure. Holds
     * the wake lock, unregisters push, clears messages with what 0 from the three handlers,
     * disables both components, then force-stops, which closes the connection, stops the service
     * and releases the lock even with the app in the foreground.
     */
    public synchronized void deleteAccount() {
        wakeLock.acquire();
        try {
            pushNick.unregisterPush();
            mMainHandler.removeMessages(0);
            //Energy
            mEnergyHandler.removeMessages(0);//handle the energy
            //Messages
            mMessagesHandler.removeMessages(0);


            //disable again the boot recive service
            ComponentName receiver = new ComponentName(this, ServiceConnectionChangeReceiver.class);
            getPackageManager().setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            getPackageManager().setComponentEnabledSetting(new ComponentName(this, MyIDInstanceIDService.class)
                    , PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }
        //Disable the service completelly
        serviceStop(true);
    }

    /**
     * The connection is captured now and the send runs on a new thread, so a later reconnect that
     * replaces mXMPPConnection does not change which connection this send uses.
     */
    private void sendChangePresence(Presence.Type type, Presence.Mode mode) {
        new Thread(new SendChangePresenceRunnable(mXMPPConnection, type, mode)).start();
    }

    /**
     * Sends one presence of the given type and mode at background thread priority, checking
     * authentication on the captured connection when it runs, so a connection lost in the meantime
     * makes it a no-op.
     */
    private static class SendChangePresenceRunnable implements Runnable {
         private XMPPConnection xmppConnection;
         private Presence.Type type;
         private Presence.Mode mode;

         private SendChangePresenceRunnable(XMPPConnection xmppConnection, Presence.Type type, Presence.Mode mode) {
            this.xmppConnection = xmppConnection;
            this.type = type;
            this.mode = mode;
        }
        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            if (xmppConnection.isAuthenticated()) {
                Presence free_presence = new Presence(type);
                free_presence.setMode(mode);
                try {
                    xmppConnection.sendStanza(free_presence);
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * getService returns this instance itself, so the binder is only usable by clients in the same
     * process.
     */
    public class LocalBinder extends Binder {
        public XMPPService getService() {
            return XMPPService.this;
        }
    }

    /**
     * Get the credits for this user in terms of Seconds of UppTalk.
     *
     * @return float
     */
    @DebugLog
    public float getCredits() {
        // Blocking IQ round trip; returns 0 when not authenticated or without stored credentials.
        float result = 0;
        if (isAuthenticated(false) && CynolinXMPPCredentials.getCredentials(this) != null) {
            EnergyServiceIQ energyQuery = new EnergyServiceIQ("energyservice." + CynolinXMPPCredentials.getCredentials(this).getXmppDomain());
            EnergyServiceIQ energyService = energyQuery.doQueryForResult(mXMPPConnection);
            result = energyService.getEnergyValue();
        }
        return result;
    }

    /**
     * Get the credits for this user in terms of Seconds of UppTalk.
     *
     * @return float
     */
    public Observable<Float> getCreditsObs() {
        // isAuthenticated(false) runs when this method is called, not at subscription, and may
        // reconnect on the caller's thread. subscribeOn moves the rest of the chain, including the
        // blocking query, to a new thread. A null reply or missing credentials completes without
        // emitting.
        return Observable.just(isAuthenticated(false))
                .filter(isAuthenticated -> isAuthenticated)
                .map(aBoolean -> CynolinXMPPCredentials.getCredentials(this))
                .filter(cynolinXMPPCredentials -> cynolinXMPPCredentials != null)
                .map(cynolinXMPPCredentials -> "energyservice." + cynolinXMPPCredentials.getXmppDomain())
                .subscribeOn(Schedulers.newThread())
                .map(EnergyServiceIQ::new)
                .map(energyQuery -> energyQuery.doQueryForResult(mXMPPConnection))
                .filter(energyService -> energyService != null)
                .map(EnergyServiceIQ::getEnergyValue);
    }

    /**
     * Stores the new status and tells every listener, passing 2 first, then the new and old
     * status. On CONNECTED the profile vCard is uploaded once and marked sent only when setVcard
     * reports success, so a failure is retried on the next connect.
     */
    @DebugLog
    public void setConnectionStatus(int newConnectionStatus) {
        int oldConnectionStatus = ConnectionStatus;
        ConnectionStatus = newConnectionStatus;
        Log.d(TAG, "setConnectionStatus " + "ConnectionStatus " + ConnectionStatus + " listener " + listener);
        if (listener != null) {
            for (ServiceListener srvLis : listener.values()) {
                srvLis.serviceConnectionStatus(2, ConnectionStatus, oldConnectionStatus);
            }
        }
        //If the connection was set up
        if (newConnectionStatus == CONNECTED) {
            PhoneProfile profile = PhoneProfile.getPhoneProfile(this);
            //If it has not sent the vcard
            if (!profile.isVcardSent()) {
                String nickName = profile.getNickname();
                String email = profile.getEmail();
                Date bd = profile.getBirthDate();
                // Birth date as year-month-day with zero-padded fields; a null birth date is sent
                // as null.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String birthDate = null;
                if (bd != null) {
                    birthDate = df.format(bd);
                }
                String gender = profile.getGender();
                String locality = profile.getLocality();
                String region = profile.getRegion();
                String country = profile.getCountryCode();
                VCardManager vcardManager = VCardManager.getInstanceFor(this);
                if (vcardManager.setVcard(nickName, email, birthDate, null,
                        gender, locality, region, country)) {
                    profile.setVcardSent();
                    profile.storePref(this);
                }
            }
        }

        //DISCONNECTED AND CONNECTING CASES, STOP CALLS.
        if ((newConnectionStatus == DISCONNECTED || newConnectionStatus == CONNECTING) && !SERVICE_ONLYCALL_MODE) {
            Log.d(TAG, "setConnectionStatus disconnecting call, newConnectionStatus ==> " + newConnectionStatus);
            Call call = CallCenterEngine.getInstance().getCall();
            if (call != null && call.state != Call.Call_State.IN_CONVERSATION && call.state != Call.Call_State.FINISH) {
                Log.d(TAG, "setConnectionStatus disconnecting call " + call.state);
                //Disconnect the call.
                CallCenterEngine.getInstance().hungUp("Connection Lost");
            }
        }
    }


    /**
     * Check if this is the xmpp connection its authenticated and reconnect passing throw createConnection
     * if it is needed.
     *
     * @return the status of the connection
     **/
    @DebugLog
    public boolean isAuthenticated(boolean forceReconnect) {
        // Authenticated means a non-null connection that reports authenticated plus a passing
        // network test. On failure it reconnects inline when forced or when backoff is at its base
        // value; while backoff grows only forced callers reconnect. The returned value is from
        // before any reconnect, so a call that just reconnected still returns false.
        Boolean isAuth = mXMPPConnection != null && mXMPPConnection.isAuthenticated() &&
                CommonUtils.testConnection(getApplicationContext());

        Log.d(TAG, "[isAuthenticated] reconnect timeout : " + mReconnectTimeout);
        if (!isAuth && (mReconnectTimeout == RECONNECT_AFTER || forceReconnect)) {
            XMPPConnect();
        }
        return isAuth;
    }


    /**
     * The wake lock is taken before posting so the device stays awake until XMPPConnFailed, which
     * releases it, runs on the main handler thread; its exceptions are caught and printed instead
     * of leaving the handler.
     */
    public void XMPPConnFailedPOST() {
        Log.d(TAG, "[XMPPConnFailedPOST]");
        wakeLock.acquire();
        mMainHandler.post(() -> {
            try {
                XMPPConnFailed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private synchronized void XMPPConnFailed() {
        XMPPConnFailed(false);
    }

    /**
     * Wall-clock time of the last backoff alarm, used only for the elapsed-time log; 0 means no
     * backoff run is in progress.
     */
    long oldTime = 0;

    /**
     * Marks the service disconnected, notifies listeners and the snack bar bus, records the event
     * and releases the wake lock; only with a network is a reconnect alarm set. fastTry retries in
     * 250 ms and resets backoff; otherwise the current timeout is used and then doubled.
     */
    private synchronized void XMPPConnFailed(Boolean fastTry) {
        Log.d(TAG, "[XMPPConnFailed]");
        mIsConnected.set(false);
        setConnectionStatus(DISCONNECTED);

        ConnStatsHelper.getInstance(this).saveConnectionEvent(false, true);
        RxBus.getInstance().post(new ConnectivitySnackBarEvent(ConnectivitySnackBarEvent.ConnectivitySnackBarEventType.DISCONNECTED));

        boolean isNetworkAvailable = CommonUtils.testConnection(getApplicationContext());
        Log.d(TAG, "XMPPConnFailed() isConnected " + isNetworkAvailable);
        wakeLock.release();
        if (isNetworkAvailable) {
            if (fastTry) {
                Log.i(TAG, "XMPPConnFailed() Reconnecting avoiding backoff timmings, doing it in " + RECONNECT_AFTER + "ms");
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + RECONNECT_AFTER, mPAlarmIntent);
                if (mReconnectTimeout != RECONNECT_AFTER) {
                    mReconnectTimeout = RECONNECT_AFTER;
                }
                oldTime = 0;
            } else {
                Log.i(TAG, "XMPPConnFailed() Reconnecting in " + mReconnectTimeout + "ms time elapsed:" +
                        (oldTime > 0 ? System.currentTimeMillis() - oldTime : 0) + "ms");
                oldTime = System.currentTimeMillis();
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + mReconnectTimeout, mPAlarmIntent);
                //Increase the reconnection timeout.
                mReconnectTimeout *= 2;
                // Worked case: failures schedule 250, 500, 1000, 2000, 4000, 8000, 16000 and 32000
                // ms; after the 32000 alarm the timeout doubles to 64000, passes 60000, resets to
                // 250, and the alarm is set again to 65000 ms, replacing the 32000 one since it
                // uses the same PendingIntent.
                if (mReconnectTimeout > RECONNECT_MAXIMUM) {
                    mReconnectTimeout = RECONNECT_AFTER;
                    oldTime = 0;
                    Log.i(TAG, "Can't connect, doing long waiting.");
                    alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            SystemClock.elapsedRealtime() + RECONNECT_MAXIMUM + 5 * 1000, mPAlarmIntent);
                }
            }
        }
    }

    /**
     * Marks connected, resets backoff, notifies listeners and buses, subscribes to seconds
     * requests, then runs normal setup or, in only-call mode, only sends away presence and keeps
     * the wake lock. With no activity bound the stop timer is armed, so a background connect
     * closes itself after 120 seconds.
     */
    private synchronized void XMPPConnSuccess() {
        Log.d(TAG, "[XMPPConnSuccess]");
        mIsConnected.set(true);
        mReconnectTimeout = RECONNECT_AFTER; // Reset reconnection timeout.
        setConnectionStatus(CONNECTED); //Starting the service

        // Save the connection event that the system has been reconnected
        ConnStatsHelper.getInstance(this).saveConnectionEvent(false, false);
        RxBus.getInstance().post(new ConnectivitySnackBarEvent(ConnectivitySnackBarEvent.ConnectivitySnackBarEventType.CONNECTED));
        registerToMainServiceRxBus();
        //Remove all in process or sended avatar info
        AvatarSync.getInstance().removeAllRequestLaunched();


        // Backoff was just reset to its base value, so a false result here makes isAuthenticated
        // start another connect attempt inline.
        if (isAuthenticated(false)) {
            if (!SERVICE_ONLYCALL_MODE) {
                Log.d(TAG, "Launch service in normal mode!!");
                xmppModules.setNormalConnection();
                //Launch the normal service workflow
                serviceLaunchInNormalMode();
            } else {
                //The service was called by other issue, and the wake lock has not be released at this moment
                ///We need to update the satus for UppT friends notifier
                sendChangePresence(Presence.Type.available, Presence.Mode.away);
                //release the lock outside
            }
            if (bindedActivities < 1) {
                //Start counting to stop the service gracefully if no binders
                closeServiceByTime();
            }
        }
        //Release the wake lock, except in only call mode
        if (!SERVICE_ONLYCALL_MODE) {
            wakeLock.release();
        }
    }

    /**
     * Asks VCardManager for this user's own vCard; returns true whenever a connection object
     * exists, without waiting for or checking the reply.
     */
    public synchronized boolean getVcard() {
        boolean ret = false;
        if (mXMPPConnection != null) {
            ret = true;
            //## GET MY VCARD
            String user = mXMPPConnection.getUser();
            Log.d(TAG, "getVcard user " + user);
            VCardManager vcard = VCardManager.getInstanceFor(this);
            vcard.getVcard(user);
        }
        return ret;
    }

    /**
     * With a lock that is not reference counted, this one release undoes all earlier acquires, and
     * calling it while not held does nothing.
     */
    public synchronized void releaseWakeLock() {
        wakeLock.release();
    }

    /**
     * Service launched in normal mode not in only call mode
     */
    private synchronized void serviceLaunchInNormalMode() {
        //register Service Discovery
        if (mXMPPConnection != null) {
            // Advertises a conference identity through service discovery, then requests the own
            // vCard before the country list step.
            ServiceDiscoveryManager.getInstanceFor(mXMPPConnection).setIdentity(new DiscoverInfo.Identity("conference", "groupchat", "upptalk"));
            getVcard();
        }

        // The country list is fetched only when none is stored, blocking this thread for the
        // reply; a result is saved to preferences and posted on the bus as the raw JSON string,
        // while an error or timeout leaves it empty for the next connect.
        String countryList = CynolinXMPPCredentials.getCredentials(this).getCountryList();
        if (TextUtils.isEmpty(countryList)) {
            Log.d(TAG, "getCountries() == null or empty");
            CountryListIQ countryList_query = new CountryListIQ();
            countryList_query.setTo("user.chat.example");
            IQ result_iq = sendWithCollector(countryList_query);
            if (result_iq != null && result_iq.getType() == IQ.Type.result) {
                countryList_query = (CountryListIQ) result_iq;
                Log.d(TAG, "Saving country list..");
                CynolinXMPPCredentials.getCredentials(this).setCountryList(countryList_query.getJSON());
                CynolinXMPPCredentials.getCredentials(this).toPref(this);
                RxBus.getInstance().post(countryList_query.getJSON());
            }
        } else {
            Log.d(TAG, "getCountryList() !=null");
        }
        //Check payments
        mMainHandler.post(new CheckPayments(this));

        //Send the pending IQs
        sendPendingIQsAsync();
    }

    /**
     * Synchronous connect that does nothing while ConnectionStatus is CONNECTED. Otherwise it
     * closes any live connection, sets CONNECTING, opens a new one when the network test passes,
     * wires listeners, disco features, a 45-second ping and a parse-error hook, then calls
     * XMPPConnSuccess; any exception goes to XMPPConnFailed with a chosen retry speed.
     */
    private void connectWithXmppServer() {
        Log.d(TAG, "[connectWithXMPPServer]");
        // If the connection is done (DO NOTHING!)
        if (ConnectionStatus == CONNECTED) {
            Log.d(TAG, "[connectWithXMPPServer] Application is connected!!! Do nothing....");
        } else {
            ConnStatsHelper.getInstance(this).saveConnectionEvent(true, false);
            try {

                Log.d(TAG, "[connectWithXMPPServer] mConnectingThread start");
                // Closing first keeps a single live connection; closeConnectionWithXmpp also sets
                // DISCONNECTED, which can hang up a call being set up unless in only-call mode.
                if (mXMPPConnection != null && mXMPPConnection.isConnected()) {
                    Log.d(TAG, "[connectWithXMPPServer] mConnectingThread disconnecting previous connection");
                    closeConnectionWithXmpp(mXMPPConnection, null);
                    //Remove connection
                    mXMPPConnection = null;
                }
                setConnectionStatus(CONNECTING);
                RxBus.getInstance().post(new ConnectivitySnackBarEvent(ConnectivitySnackBarEvent.ConnectivitySnackBarEventType.CONNECTING));
                // Without network no new connection is opened: a cleared or absent one throws the
                // null exception, and a stale unconnected one throws Not connected, both taking
                // the fast-retry branch, which XMPPConnFailed only schedules when a network is
                // present.
                if (CommonUtils.testConnection(getApplicationContext())) {//If has network and we can connect then anyway check it
                    mXMPPConnection = XMPPConnectionManager.getInstance(this).connect();
                    mXMPPConnection.setReplyToUnknownIq(false);
                }
                if (mXMPPConnection == null) {
                    throw new Exception("mXMPPConnection is null");
                } else {
                    Log.d(TAG, "[connectWithXMPPServer] mConnectingThread mXMPPConnection not null, sucessfully created");
                }
                if (!mXMPPConnection.isConnected()) {
                    throw new Exception("Not connected");
                }

                xmppModules.setConnectionListener();

                ServiceDiscoveryManager sdm = ServiceDiscoveryManager.getInstanceFor(mXMPPConnection);
                sdm.addFeature("http://jabber.org/protocol/disco#info");
                sdm.addFeature("jabber:iq:version");
                //Chat states
                sdm.addFeature("http://jabber.org/protocol/chatstates");
                //Receipts
                sdm.addFeature("urn:xmpp:receipts");
                //Last Activity
                sdm.addFeature("jabber:iq:last");

                PingManager mPingManager = PingManager.getInstanceFor(mXMPPConnection);
                // A failed server ping is treated as a lost connection and sent through the posted
                // failure path.
                mPingManager.registerPingFailedListener(() -> {
                    Log.w(TAG, "PingManager reported failed ping, see if we must reconnect");
                    XMPPConnFailedPOST();
                });

                // Ping every 45 seconds, so a silent broken link is noticed through the failure
                // listener above.
                mPingManager.setPingInterval(45);

                //Parsing problems handling
                SmackConfiguration.setDefaultParsingExceptionCallback(new ParsingExceptionCallback() {
                    @Override
                    public void handleUnparsablePacket(UnparsablePacket stanzaData) throws Exception {
                        super.handleUnparsablePacket(stanzaData);
                        Log.e(TAG, "handle Unparsable Packet. Reconnecting... " + stanzaData.getParsingException().getLocalizedMessage());
                        XMPPConnFailedPOST();
                    }
                });

                Log.d(TAG, "mConnectingThread succes! calling XMPPConnSucessPOST()");
                XMPPConnSuccess();

            } catch (Exception ex) {
                Log.e(TAG, "Error connecting-> " + ex.getMessage());
                /**
                 * Handle the errors separately
                 * */
                Boolean fastTry = false;
                // Retry speed: a not-authorized XMPPException gets no fast retry and may check the
                // password over HTTP; other XMPPExceptions retry fast only for a null message or a
                // remote-timeout, remote-not-found or internal-server-error condition; every other
                // exception retries fast.
                if (ex instanceof XMPPException) {
                    /**
                     * Not-authorized error, we didn't password identified us!
                     * */
                    if (ex.getMessage().contains("not-authorized")) {
                        CynolinXMPPCredentials credentials = CynolinXMPPCredentials.getCredentials(this);
                        /**
                         * If we try to retry a wrong user connection and the changed password is controlled
                         * getting from the notification and storing in the app it will break the last connection
                         * */
                        if (!credentials.isPassChanged()) {
                            String username = credentials.getXmppLog();
                            if (!TextUtils.isEmpty(username)) {
                                username = username.toLowerCase(Locale.US);
                            }

                            // The HTTP check runs on the io scheduler and its outcome is handled
                            // on the main thread. A successful reply is only logged;
                            // incorrect_password flags the credentials and saves them, and
                            // user_does_not_exist shows a toast.
                            userService.checkPassword(username, credentials.getXmppPass())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(jsonObject -> {
                                                Log.e(TAG, "The user is banned!");
                                            },
                                            throwable -> {
                                                String reason = HttpErrorProcessor.getReasonFromError(throwable);
                                                Log.d(TAG, "Error response from server... " + reason);
                                                if (reason != null && reason.compareTo("incorrect_password") == 0) {
                                                    Log.w(TAG, "Password changed in other device, need to blocking app");
                                                    credentials.setPassChanged(true);
                                                    credentials.toPref(getApplicationContext());
                                                } else if (reason != null && reason.compareTo("user_does_not_exist") == 0) {
                                                    Log.w(TAG, "User doesn't not exists anymore!, maybe was migrated or so.");
                                                    Toast.makeText(this, getString(R.string.user_deleted_advice), Toast.LENGTH_LONG).show();
                                                }
                                            }
                                    );
                        }

                    } else { //Try to manage the exceptions regarding the conn failed
                        String error = ex.getMessage();
                        if (error == null || error.contains(XMPPError.Condition.remote_server_timeout.toString()) ||
                                error.contains(XMPPError.Condition.remote_server_not_found.toString()) ||
                                error.contains(XMPPError.Condition.internal_server_error.toString())) {
                            fastTry = true;
                        }
                    }
                } else {
                    fastTry = true;
                }
                Log.e(TAG, "new XMPPConnect()failed avoidBackoff? " + fastTry + " Ex.-> " + ex);
                ex.printStackTrace();
                XMPPConnFailed(fastTry);
            }
        }
    }

    /**
     * Returns Void so ReconnectAlarmReceiver can wrap the call in Observable.just; the value is
     * always null. Without a stored login it only logs, so no failure path runs and no further
     * alarm is scheduled from here.
     */
    private Void XMPPConnect() {
        Log.d(TAG, "[XMPPConnect]");
        String logOnXMPP = CynolinXMPPCredentials.getCredentials(this).getXmppLog();
        if (TextUtils.isEmpty(logOnXMPP)) {
            Log.e(TAG, "[XMPPConnect] The user has not credentials!!");
        } else {
            connectWithXmppServer();
        }
        return null;
    }

    /**
     * Disconnects only a live connection, logging the time taken, then removes the module
     * connection listener and sets DISCONNECTED; a disconnect exception is logged and the
     * remaining steps still run. A non-null handler is sent an empty message 0.
     */
    private synchronized void closeConnectionWithXmpp(final XMPPTCPConnection connnection, final Handler handler) {
        if ((connnection != null) && (connnection.isConnected())) {
            Log.d(TAG, "disconnectING xmpp connection");
            float tstart = System.currentTimeMillis();
            try {
                connnection.disconnect();
            } catch (Exception exc) {
                Log.e(TAG, "xmpp disconnect failed: " + exc);
            }
            float tend = System.currentTimeMillis();
            float duration = (tend - tstart) / 1000;
            Log.d(TAG, "disconnectED xmpp connection. Took: " + duration + " s");
            if (handler != null) handler.sendEmptyMessage(0);
            /*Remove the Connection Listener*/
            xmppModules.removeConnectionListener();
            setConnectionStatus(DISCONNECTED);
        } else {
            Log.d(TAG, "We're already disconnected!");
        }
        if (handler != null) handler.sendEmptyMessage(0);
    }


    /**
     * Sends an achievement query to achievement.<domain> without waiting for a reply; nothing is
     * sent without a connection user, credentials or authentication.
     */
    @DebugLog
    public void getAchievementInfo() {
        String userJid = null;
        String achievementJid = null;
        if (mXMPPConnection != null) {
            userJid = mXMPPConnection.getUser();
        }
        CynolinXMPPCredentials credentials = CynolinXMPPCredentials.getCredentials(this);
        if (credentials != null) {
            achievementJid = "achievement." + credentials.getXmppDomain();
        }
        if (userJid != null && achievementJid != null) {
            AchievementInfoIQ aiq = new AchievementInfoIQ(userJid, achievementJid);
            if (isAuthenticated(false)) {
                if (mXMPPConnection != null) {
                    aiq.doQuery(mXMPPConnection, IQ.Type.get);
                }
            }
        }
    }

    /**
     * Handles the stop alarm: takes a fresh hold on the wake lock, then on a new thread under the
     * service lock stops only when no activity is bound and no call exists; otherwise it releases
     * the lock and the service keeps running.
     */
    class StopServiceBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock.acquire();
            // The decision runs off the main thread because serviceStop disconnects the connection
            // and reads the database.
            new Thread(() -> {
                synchronized (XMPPService.this) {
                    Call call = CallCenterEngine.getInstance().getCall();
                    if (bindedActivities < 1 && call == null) {
                        serviceStop();
                    } else {
                        //Release the wake lock acquired in this onReceive if the service doesn't stop
                        //because of a concurrent call or a binded activity
                        wakeLock.release();
                    }
                }
            }).start();
        }
    }

    /**
     * Receiver that reconnects to the server when the reconnect alarm fires
     */
    class ReconnectAlarmReceiver extends BroadcastReceiver {
        /**
         * Skipped when already connected; otherwise the wake lock is taken and XMPPConnect runs on
         * the io scheduler, where the success and failure paths release it. Exceptions escaping
         * XMPPConnect are only logged.
         */
        @Override
        public void onReceive(Context ctx, Intent i) {
            Log.d(TAG, "Reconnect alarm received.");
            if (mIsConnected.get()) {
                Log.d(TAG, "Reconnect aborted: we are connected!");
            } else {
                wakeLock.acquire();
                // defer makes XMPPConnect run at subscription on the io thread; Observable.just
                // alone would call it right away on the main thread where onReceive runs.
                Observable.defer(() -> Observable.just(XMPPConnect()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                aVoid -> {
                                },
                                t -> Log.e(TAG, "Fail to connect : " + t.getLocalizedMessage())
                        );
            }
        }
    }

    /**
     * Thread that sends an SMS coming from the native app
     */
    class SendSmsFromNativeThread extends Thread {
        private String messageBody;
        private String phone;

        public SendSmsFromNativeThread(String messageBody, String phone) {
            this.phone = phone;
            this.messageBody = messageBody;
        }

        /**
         * Skips an empty phone. A class-wide lock makes relayed SMS go one at a time: a forced
         * connect check, then the contact is fetched or created with the detected network type,
         * falling back to TELEPHONY when detection returns -1, and a linked network is swapped for
         * the network it points to.
         */
        @Override
        public void run() {
            // Runs this worker slightly below default thread priority.
            Process.setThreadPriority(Process.THREAD_PRIORITY_LESS_FAVORABLE);
            if (!TextUtils.isEmpty(phone)) {
                synchronized (SendSmsFromNativeThread.class) {
                    isAuthenticated(true);
                    //Gets or creates the contact in the DB
                    int typeNet = MessageUtils.getNetworkByUserId(phone);
                    if (typeNet == -1) {
                        typeNet = Network.TELEPHONY;
                    }
                    Contact contactFromDb = DataBase.getInstance(XMPPService.this).getContactWithConversationOrCreate(phone, typeNet, null);
                    Network destNetwork = contactFromDb.getNetwork(phone);
                    // If the network selected is fake, use the linked network to send the message.
                    if (destNetwork.isLinkedToCynolin()) {
                        destNetwork = destNetwork.getNetwork();
                    }
                    SendMessageHelper sendMessageHelper = new SendMessageHelper(XMPPService.this, XMPPService.this,//context
                            contactFromDb,//contact
                            null,
                            null, //completePhone Not necessary
                            destNetwork,//dest network
                            messageBody//messageBody
                    );
                    // The send result is only logged, on the main thread; no retry or notice
                    // happens here on failure.
                    sendMessageHelper.sendMessage()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    message -> {
                                        Log.d(TAG, "message successfully sent");
                                    },
                                    throwable -> {
                                        Log.e(TAG, "error while sending message : " + throwable.getLocalizedMessage());
                                    }
                            );
                }
            }
        }
    }

    /**
     * Handles a call received by push
     */
    private class ProcessCallByPushThread extends Thread {
        /**
         * Under the service lock, tells every listener statusCall(1), then runs a forced connect
         * check. Because isAuthenticated returns the status from before its own reconnect, a
         * connect made during this check still leads to only-call mode being set afterwards.
         */
        @Override
        public void run() {
            synchronized (XMPPService.this) {
                Log.d(TAG, "Running thread ProcessCallByPushThread");
                if (XMPPService.this.listener != null) {
                    for (ServiceListener srvLis : XMPPService.this.listener.values()) {
                        if (srvLis != null)
                            srvLis.statusCall(1);//It will be propagated to the engine listener of it.
                    }
                }
                // If the service is not connected start the service connection only call mode.
                if (isAuthenticated(true)) {
                    Log.d(TAG, "Received call by push, but the service is connected to XMPP. Release the wake lock!!");
                } else {
                    XMPPService.SERVICE_ONLYCALL_MODE = true;
                    Log.d(TAG, "The service is not connected to XMPP, launch in only call mode. The wake lock will be released when it connects...");
                }
            }
        }
    }

    /**
     * From the notification or from other app It comes the request of do a out going call
     */
    private class ProcessOutGoingCall implements Runnable {
        private String phone;

        ProcessOutGoingCall(String phone) {
            this.phone = phone;
        }

        /**
         * Numbers whose detected network is not CYNOLIN are formatted to E.164, keeping the raw
         * number when formatting yields an empty string, and treated as TELEPHONY. Under the
         * service lock it connects or sets only-call mode, then gets or creates the contact and
         * starts the call.
         */
        @Override
        public void run() {
            int typeNet = MessageUtils.getNetworkByUserId(phone);
            if (typeNet != Network.CYNOLIN) {
                String newPhoneFormatted = PhoneUtils.formatPhoneE164(phone);
                typeNet = Network.TELEPHONY;//It could be other if manual phone
                if (StringUtils.isNotEmpty(newPhoneFormatted)) {
                    this.phone = newPhoneFormatted;
                }
            }
            synchronized (XMPPService.this) {
                // If the service is not connected start the service connection only call mode.
                if (!isAuthenticated(true)) {
                    XMPPService.SERVICE_ONLYCALL_MODE = true;
                }
            }

            //COMPLETE NUMBER needed at this point in order to get or create the contact on the user devices
            Contact contactFromDb = DataBase.getInstance(XMPPService.this).getContactWithConversationOrCreate(phone, typeNet, null);
            if (contactFromDb.isUppTalk()) {
                Network network = contactFromDb.getNetwork(phone);
                if (!network.isUppTalk()) {
                    // Network choice: the network for this phone when its isUppTalk is true, else
                    // the network it links to, else the contact's default from getCynolinNetwork;
                    // contacts whose isUppTalk is false get an outbound call to the phone instead.
                    if (network.isLinkedToCynolin()) {//If the phone is not upptalk but is linked show up the uppt network
                        network = network.getNetwork();
                    } else {
                        //If the phone is not linked get the default uppt network
                        network = contactFromDb.getCynolinNetwork();
                    }
                }
                CommonUtils.launchCallOnNet(XMPPService.this, network.getNetworkId());
            } else {
                CommonUtils.launchCallOut(XMPPService.this, phone);
            }
        }
    }

    /**
     * Subscribes once per instance, guarded by the null check and reset only in onDestroy. Each
     * SecondsRequestEvent runs getEnergy on a new thread and answers on the main thread with a
     * SecondsAnswerEvent holding the number and max seconds; a failed query is only logged and
     * gets no answer.
     */
    @DebugLog
    private void registerToMainServiceRxBus() {
        if (secondsRequestEventSub == null)
            secondsRequestEventSub = MainServiceRxBus.getInstance().register(SecondsRequestEvent.class,
                    secondsRequestEvent -> {
                        Log.d(TAG, "New seconds request event : " + secondsRequestEvent);
                        Observable.defer(() -> Observable.just(getEnergy(secondsRequestEvent.getNumber())))
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        result -> {
                                            MainServiceRxBus.getInstance().post(new SecondsAnswerEvent(secondsRequestEvent.getNumber(), result.getMaxSeconds()));
                                        },
                                        t -> Log.e(TAG, "Can't get energy : " + t.getLocalizedMessage()));
                    },
                    t -> Log.d(TAG, "Can't register to MainServiceRxBus for SecondsRequestEvent : " + t.getLocalizedMessage()));
    }

    /**
     * Blocking query that throws: nextResultOrThrow fails on timeout, disconnection or an error
     * reply, and Exceptions.propagate rewraps the checked exceptions as unchecked. Called inside
     * defer, so these and any other exception here reach the subscriber's error handler.
     */
    @DebugLog
    private EnergyVoiceServiceIQ getEnergy(String number) {
        EnergyVoiceServiceIQ energyVoiceServiceIQ = new EnergyVoiceServiceIQ(mXMPPConnection.getUser(), number + "@chat.example");
        try {
            return mXMPPConnection.createPacketCollectorAndSend(energyVoiceServiceIQ).nextResultOrThrow();
        } catch (SmackException.NoResponseException | SmackException.NotConnectedException | XMPPException.XMPPErrorException e) {
            throw Exceptions.propagate(e);
        }
    }

    /**
     * Same flow as sendPacketWithCollector, but waits the Smack default reply timeout explicitly;
     * returns null when not authenticated, on send failure or with no reply in time, and an
     * error-type reply is returned as is for the caller to check.
     */
    public IQ sendForResult(IQ iq) {
        IQ result = null;
        if (isAuthenticated(false)) {
            PacketCollector packetCollector = mXMPPConnection.createPacketCollector(new StanzaIdFilter(iq.getStanzaId()));
            try {
                mXMPPConnection.sendStanza(iq);
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
                packetCollector.cancel();
                return null;
            }
            result = packetCollector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());
            // Stop queuing results
            packetCollector.cancel();
        }
        return result;
    }
}
