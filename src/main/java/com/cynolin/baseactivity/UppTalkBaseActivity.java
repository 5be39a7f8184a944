/*
 * Base activity that ties each screen to the bound XMPPService, shake detection, connectivity
 * snackbars and Localytics sessions. Binding starts in onStart and ends in onStop. When the binder
 * arrives, the service is told about the activity on a background thread, under serviceLock and
 * only while mIsBound still holds, and onBoundToService pushes the current connection status down
 * the forwarding listener chain and replays any deferred forced sync. The activity attaches itself
 * as a ServiceListener in onCreate and detaches in onDestroy; most callbacks are empty so
 * subclasses override what they need. It also loads contact lists from the database off the main
 * thread and opens log sending on a volume-down-then-back key sequence.
 */
package com.cynolin.baseactivity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.localytics.android.Localytics;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.cynolin.CynolinApplication;
import com.cynolin.analytics.localytics.LocalyticsTracker;
import com.cynolin.contactlist.ContactGroupChatWrapper;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.GroupChat;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.dialogs.offerwall.OfferwallReportDialog;
import com.cynolin.eventbus.RxBus;
import com.cynolin.eventbus.events.ConnectivitySnackBarEvent;
import com.cynolin.eventbus.events.ShakeEvent;
import com.cynolin.registering.AccountHelper;
import com.cynolin.service.XMPPService;
import com.cynolin.service.callback.ServiceListener;
import com.cynolin.settings.SettingsManager;
import com.cynolin.support.ZenDeskActivity;
import com.cynolin.utils.ConnectionUtils;
import com.cynolin.utils.ForwardingServiceListener;
import com.cynolin.utils.logs.Log;
import com.cynolin.utils.shake.ShakeService;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UppTalkBaseActivity extends RxAppCompatActivity implements ServiceListener{

    static final String TAG = "UppTalkBaseActivity";
	/**
	 * Set true right after bindService and false in doUnbindService under serviceLock; the
	 * appConnect thread rechecks it, so a connect that loses the race with an unbind is skipped
	 * instead of reaching the service after appDisconnect.
	 */
	private boolean mIsBound;
    /**
     * Guards the pairing of appConnect and appDisconnect with the mIsBound flag.
     */
    private final Object serviceLock = new Object();
    /**
     * Kept so onResume registers with the bus only when no live subscription exists.
     */
    private Subscription connectivityEventSubscription;
    /**
     * Last snackbar returned by ConnectionUtils.showSnackBar, handed back into every later call.
     */
    private Snackbar connectionSnackBar;

    /**
     * Filter for loadContactsFromDB: CONTACTS keeps saved contacts, UPPTALK_ONLY also requires
     * isUppTalk, ALL adds group chats.
     */
    public enum ContactListType {
        CONTACTS, UPPTALK_ONLY, ALL
    }

    // Activity Name
    protected String NAME = "";
    /**
     * Taken from the binder in onServiceConnected and cleared in onServiceDisconnected; it is null
     * until binding completes, so callers check it first.
     */
    public XMPPService xmppService = null;

    private PhoneProfile phoneProfile = null;

	/**
	 * Fans service callbacks out to every attached listener; this activity attaches itself in
	 * onCreate.
	 */
	private ForwardingServiceListener forwardingListener = new ForwardingServiceListener();

    /**
     * Written from getCreditsObs when askCredits is set and the status becomes CONNECTED.
     */
    protected float credits = 0;
    protected boolean askCredits = false;

    /**
     * A shake acts only while trackShake is true and pauseShake is false; pauseShake is set on
     * pause and while the offerwall report dialog is open.
     */
    protected boolean trackShake = true;
    protected boolean pauseShake = false;

    public enum ShakeAction {LOGS, OFFERWALLS}
    /**
     * Chooses what a shake does: open log sending or show the offerwall report dialog.
     */
    protected ShakeAction shakeAction = ShakeAction.LOGS;

    // this var is used to send logs when pressing the volume-down key
    // (key code 25) and then the back button
    int lastKeyCode = -1;
    /**
     * Remembers a forceSyncThread request made while xmppService was null; onBoundToService
     * replays it once bound.
     */
    boolean mustForceSyncThread = false;
    private ServiceConnection mConnection = new ServiceConnection() {

		@DebugLog
        public void onServiceConnected(ComponentName className, IBinder service) {
            // This is called when the connection with the service has been
            // established, giving us the service object we can use to
            // interact with the service.  Because we have bound to a explicit
            // service that we know is running in our own process, we can
            // cast its IBinder to a concrete class and directly access it.
        	XMPPService.LocalBinder binder = ((XMPPService.LocalBinder)service);
        	xmppService = binder.getService();

            if (xmppService != null) {
                // A local copy is used because xmppService can be cleared by onServiceDisconnected
                // before the thread runs.
                final XMPPService boundService = xmppService;
                // The connect call runs off the main thread; the lock makes it wait for any
                // doUnbindService in progress, and mIsBound then decides whether it still applies.
                new Thread(() -> {
                    synchronized (serviceLock) {
                        if (mIsBound) {
                            boundService.appConnect(getLocalClassName(), UppTalkBaseActivity.this);
                        }
                    }
                }).start();
                // Runs on the current thread right away, so it can finish before appConnect has
                // run on the background thread.
                onBoundToService();
            }
        }

        @DebugLog
		public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected -- that is, its process crashed.
        	// Because it is running in our same process, we should never
        	// see this happen.
        	xmppService = null;

        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalyticsTracker.registerScreen(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Binding starts in onStart, so xmppService is still null here and no status is pushed;
        // the first one comes from onBoundToService.
        attachListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Binding in onStart and unbinding in onStop keeps the service connection to the visible
        // period of the activity.
        doBindService();
        bindToShakeService();
    }

    @DebugLog
    @Override
    protected void onResume() {
        Log.d(TAG, " onResume background false");

        // The profile is fetched from the application again on each resume and marked as
        // foreground.
        phoneProfile = CynolinApplication.getInstance().getPhoneProfile();
        phoneProfile.setOnBackground(false);

        pauseShake = false;

        super.onResume();
        Localytics.openSession();
        Localytics.upload();
        Localytics.handleTestMode(getIntent());
        Localytics.handlePushNotificationOpened(getIntent());

        // Localytics
        LocalyticsTracker.tagScreen(TextUtils.isEmpty(NAME) ? this.getClass().getName() : NAME);

        // The guard inside keeps repeated resumes from stacking bus subscriptions.
        registerToRxConnectivityEventBus();
    }
    
    @Override
    protected void onPause () {
        Log.d(TAG, " background true");

        phoneProfile = CynolinApplication.getInstance().getPhoneProfile();
        phoneProfile.setOnBackground(true);

        Localytics.closeSession();
        Localytics.upload();

        // Shakes are ignored while the activity is not in the foreground.
        pauseShake = true;

        super.onPause();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        doUnbindService();
    }

    @Override
    protected void onDestroy() {
        detachListener(this);

        unbindFromShakeService();

        super.onDestroy();
    }

    @Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
        boolean ret = true;
		switch (keycode) {
            case KeyEvent.KEYCODE_MENU: {
                openOptionsMenu();
                break;
            }
            default: {
                // to send logs. I need that lastKeyCode is KEYCODE_VOLUME_DOWN and
                // keycode os KEYCODE_BACK in order to send logs
                if ((lastKeyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && (keycode == KeyEvent.KEYCODE_BACK)) {
                    Log.d(TAG, "Sending logs!");
                    sendLogs();
                    // The back press that triggers log sending is not passed to super.onKeyDown.
                    ret = false;
                } else {
                    if (lastKeyCode != keycode) {
                        lastKeyCode = keycode;
                    }
                    ret = super.onKeyDown(keycode,e);
                }
            }
		}
		return ret;
	}

    /**
     * Opens ZenDeskActivity unless this already is one, so it is not stacked on itself.
     */
    protected void sendLogs() {
        if (!(this instanceof ZenDeskActivity)) {
            startActivity(ZenDeskActivity.getStartIntent(this));
        }
    }

    protected void sendOfferwallReport() {
        // Pausing keeps further shakes from opening another dialog; the callback handed to the
        // dialog clears the pause.
        pauseShake = true;
        final OfferwallReportDialog dialog = OfferwallReportDialog.newInstance(this, () -> {
            pauseShake = false;
        });
        dialog.show(getFragmentManager(), "offerwall_report_dialog");
    }

	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // to send logs. Resets lastKeyCode
        if (lastKeyCode == keyCode) {
            lastKeyCode = -1;
        }

        return super.onKeyUp(keyCode, event);
    }

	/**
	 * No-op when not bound; unlike forceSyncThread it does not defer the request.
	 */
	public void startSyncThread(){
		if( xmppService != null ){
			new AccountHelper.SyncThread(xmppService, false).start();
		}
	}

    @DebugLog
	public void forceSyncThread(){
        if (xmppService != null) {
            new AccountHelper.SyncThread(xmppService, true).start();
        } else {
            // If somehow doUnbindService has been called before this call then xmppService is null
            mustForceSyncThread = true;
        }
	}

    @DebugLog
    void doBindService() {

		Intent intent = new Intent(this, XMPPService.class);
		// BIND_AUTO_CREATE creates the service if it is not running; mIsBound is set at once,
		// before onServiceConnected arrives.
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        
        mIsBound = true;    
    }

    /**
     * A listener attached while bound gets the current status at once, with networkType -1 and
     * previous status UNKNOWN, instead of waiting for the next change.
     */
    public void attachListener( ServiceListener listener ){
    	forwardingListener.attachListener(listener);
        if( xmppService != null ){
        	listener.serviceConnectionStatus(-1, XMPPService.ConnectionStatus, XMPPService.UNKNOWN);
        }
    }
	
    public void detachListener(ServiceListener listener){
    	forwardingListener.detachListener(listener);
    }
    
    @DebugLog
    protected void onBoundToService(){
    	// The status is sent through the root listener so every attached listener, this activity
    	// included, gets it.
    	forwardingListener.getRootListener().serviceConnectionStatus(-1, XMPPService.ConnectionStatus, XMPPService.UNKNOWN);

        // Replays a deferred forced sync; the flag is cleared afterwards in either case.
        if (mustForceSyncThread) {
            forceSyncThread();
        }
        mustForceSyncThread = false;

        // With no connectivity at bind time the NO_INTERNET snackbar shows at once rather than
        // waiting for a bus event.
        if (showSnackBar && !ConnectionUtils.checkConnection(this)) {
            connectionSnackBar = ConnectionUtils.showSnackBar(ConnectionUtils.NO_INTERNET, this, connectionSnackBar);
        }
    }
    
    void doUnbindService() {
        if (mIsBound) {
            // Detach our existing connection.
        	Log.d(TAG, "doUnbindService xmppService " + xmppService);
            // Holding the lock makes appDisconnect and clearing mIsBound one step relative to the
            // appConnect thread.
            synchronized (serviceLock) {
                if( xmppService != null )
                	xmppService.appDisconnect(getLocalClassName());
                mIsBound = false;
            }
            // The service is told to disconnect before the binding is released.
            unbindService(mConnection);
        }
    }

	/**
	 * Loads the contacts (and the group chats for ALL) from the database,
	 * bound to the activity lifecycle.
     */
	public Observable<List<ContactGroupChatWrapper>> getContactsAsObservable(final ContactListType type) {
		// defer fetches the DataBase instance at subscription time on the new thread. The map
		// runs there too, operators after observeOn run on the main thread, and bindToLifecycle
		// ends the stream with the activity.
		return Observable.defer(() -> Observable.just(DataBase.getInstance(this)))
               .map((dataBase) -> loadContactsFromDB(dataBase, type))
               .observeOn(AndroidSchedulers.mainThread())
               .subscribeOn(Schedulers.newThread())
                .compose(this.bindToLifecycle());
	}

    @DebugLog
	private List<ContactGroupChatWrapper> loadContactsFromDB(DataBase dataBase, final ContactListType type) {
		// Every type requires a contact saved in the native agenda; isUppTalk is checked only for
		// UPPTALK_ONLY. A saved non-UppTalk contact is kept for CONTACTS and ALL and dropped for
		// UPPTALK_ONLY.
		List<Contact> contacts = dataBase.getAllReachableContacts();
		Log.d(TAG, "all contacts loaded for list : " + contacts);

		List<ContactGroupChatWrapper> list = new ArrayList<>();
		for (Contact contacto : contacts) {
            if (contacto.isSavedInNativeAgenda() && (contacto.isUppTalk() || type != ContactListType.UPPTALK_ONLY)){
                list.add(new ContactGroupChatWrapper(contacto));
            }
		}

        if (type == ContactListType.ALL) {
            List<GroupChat> groups = dataBase.getAllGroupChats();
            for (GroupChat groupChat : groups) {
                list.add(new ContactGroupChatWrapper(groupChat));
            }
        }

		// Sorts by the natural ordering of ContactGroupChatWrapper, so for ALL the group chats are
		// ordered together with contacts rather than appended as a block.
		Collections.sort(list);
		
		return list;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up button closes this activity; the isFinishing check avoids a second finish
                // call.
                if (!isFinishing()) {
                    finish();
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only records that the shake service was bound; boundToShakeService decides whether
     * stopTrackingShake runs.
     */
    ServiceConnection shakeConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder binder) {
            boundToShakeService = true;
        }

        public void onServiceDisconnected(ComponentName name) {
            // nothing to do!
        }
    };
    private boolean boundToShakeService = false;

    @DebugLog
    private void bindToShakeService() {
        ShakeService.startTrackingShake(this, shakeConnection);

        // The flags are read when each event arrives, so changes to trackShake, pauseShake or
        // shakeAction apply to the next shake.
        RxBus.getInstance().register(this, ShakeEvent.class, (event) -> {
            if (trackShake && !pauseShake) {

                switch (shakeAction) {

                    case LOGS: {

                        // For LOGS the user's shake-logs setting must also be on.
                        if (SettingsManager.getShakeLogs(UppTalkBaseActivity.this)) {
                            sendLogs();
                        }

                        break;
                    }

                    case OFFERWALLS: {
                        sendOfferwallReport();
                        break;
                    }
                }
            }
        });
    }

    private void unbindFromShakeService() {
        if (boundToShakeService) {
            ShakeService.stopTrackingShake(this, shakeConnection);
        }
    }

    /**
     * Subclasses set this false to suppress both the bind-time no-internet snackbar and the
     * bus-driven ones.
     */
    protected boolean showSnackBar = true;

    @DebugLog
	@Override
	public void serviceConnectionStatus(int networkType, int connectionStatus, int previousStatus) {
		// Credits are requested only when the status is CONNECTED and the subclass set askCredits. The
		// credits field is then written from the background thread.
		if( connectionStatus == XMPPService.CONNECTED ){

            // ask credits
            if (askCredits) {
                // Subscribes on a new thread with no observeOn, so the credits field is assigned
                // on that thread; errors are only logged.
                xmppService.getCreditsObs().subscribeOn(Schedulers.newThread()).subscribe((Float credits) -> {
                    this.credits = credits;
                }, (Throwable t) -> {
                    Log.e(TAG, "Can't ask credits : " + t.getLocalizedMessage());
                });
            }
		}
	}

    private void registerToRxConnectivityEventBus() {
        // Registers only when there is no subscription yet or the previous one has ended.
        if (connectivityEventSubscription == null || connectivityEventSubscription.isUnsubscribed()) {
            connectivityEventSubscription =
                    RxBus.getInstance().register(
                            this,
                            ConnectivitySnackBarEvent.class,
                            (event) -> handleConnectivityEvent(event));
        }
    }

    @DebugLog
	final void handleConnectivityEvent(final ConnectivitySnackBarEvent event) {
        if (showSnackBar) {
            switch (event.getType()) {
                case CONNECTING: {
                    connectionSnackBar = ConnectionUtils.showSnackBar(ConnectionUtils.CONNECTING, this, connectionSnackBar);
                    break;
                }
                case CONNECTED: {
                    connectionSnackBar = ConnectionUtils.showSnackBar(ConnectionUtils.CONNECTED, this, connectionSnackBar);
                    break;
                }
                case DISCONNECTED: {
                    // A lost connection shows CONNECTION_FAILED when the device still has
                    // connectivity and NO_INTERNET when it has none.
                    if (ConnectionUtils.checkConnection(this)) {
                        // connectivity is available but the connection was lost
                        connectionSnackBar = ConnectionUtils.showSnackBar(ConnectionUtils.CONNECTION_FAILED, this, connectionSnackBar);
                    } else {
                        connectionSnackBar = ConnectionUtils.showSnackBar(ConnectionUtils.NO_INTERNET, this, connectionSnackBar);
                    }
                    break;
                }
            }
        }
	}

    /**
     * This and the remaining ServiceListener callbacks do nothing here; a subclass gets those
     * events only by overriding them.
     */
    @Override
    public void statusCall(int code) {

    }

    @Override
    public void setVirtualGoodsList(String list, String tytle, String url) {

    }

    @Override
    public void stateChanged(String responder, int state) {}

    @Override
    public void presenceChanged(String responder, int presenceType) {}

    @Override
    public void setStunEstimation(double estimation) {}

	@Override
	public void setEnergy(String credits) {

	}

	@Override
	public void costEnergyForSendSMS(String appKey) {

	}

    @Override
    public void setDataVcard(boolean hasError, boolean dataSaved, boolean loadAvatar,  boolean isSetData, boolean avatarChanged) {

    }

    @Override
    public void setVirtualGoodsPurchasedList(String list) {

    }

    @Override
    public void purchasedVirtualGoods(boolean hasError, int errorCode) {

    }

    @Override
    public void redeemVouchersResult(boolean hasError, int errorCode, String codeSent, float energyWin) {
        // TODO manage this case
    }

    @Override
    public void setAchievementList(String responder, String data, String type) {
        // TODO manage this case
    }

    @Override
    public void setMaxCallSMS(String responder, boolean isVideoCall, String typeStatusCall, String statusCall, int maxCall, String typeStatusSMS, String statusSMS, int maxSMS) {
        // TODO manage this case
    }

    @Override
    public void setAchievementInfo(String responder, String data) {
        // TODO manage this case
    }

    @Override
    public void setAchievementWin(String responder) {
        // TODO manage this case
    }
}
