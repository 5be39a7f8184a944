package com.cynolin.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.crittercism.app.Crittercism;
import com.cynolin.NotifyDialogActivity;
import com.cynolin.R;
import com.cynolin.CynolinApplication;
import com.cynolin.c2dm.C2DMReceiver;
import com.cynolin.network.AvatarUploader;
import com.cynolin.network.PendingTaskQueue;
import com.cynolin.network.ServerRequest;
import com.cynolin.database.ContactDatabase;
import com.cynolin.datatypes.AuthToken;
import com.cynolin.datatypes.UserProfile;
import com.cynolin.startup.AppUtils;
import com.cynolin.startup.TimerThread;
import com.cynolin.utils.ErrorReport;
import com.cynolin.utils.Logger;
import com.cynolin.utils.prefs.PreferenceUtils;
import com.cynolin.voip.callcenter.CallCenterEngine;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.ChatStateListener;
import org.json.JSONException;
import org.json.JSONObject;

public class CynolinService extends Service implements ServiceListener, ChatManagerListener, MessageListener, RosterListener, ChatStateListener {

	public static List<String> pendingIds;
	public static String currentUser = null;
	public static EventHub connectionLock = new EventHub(1);
	public static boolean disconnecting = false;
	public static WeakHashMap<String, AsyncTask<Object, Integer, String>> runningTasks = null;
	public static boolean active = false;
	public static int pendingNotificationCount = 0;
	public static long lastTimestamp = -1L;
	public static HashMap<Long, String> contactNames2 = null;
	public static HashMap<Long, Integer> contactIds = null;

	private UserProfile phoneProfile;
	private AuthToken credentials;

	public XMPPConnection connection;

	public SharedPreferences preferences;

	private AtomicBoolean connecting = new AtomicBoolean(false);
	public Handler handler = null;

	public boolean isPaused = false;
	public int connectionState = -1;

	public HashMap<String, ChatSession> listeners = new HashMap<String, ChatSession>();

	private AvatarUploader agendaObserver = null;

	private PendingTaskQueue contactSyncThread = null;

	// Receives the close timer result: 0 when it expired, -1 when it was cancelled
	Handler connectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				closeService();
				closeTimer = null;
			} else if (msg.what == -1) {
				closeTimer = null;
			}
		}
	};
	TimerThread closeTimer = null;
	TimerThread groupListener = null;

	/**
	 * Runs renewCredentials off the main thread because the login request waits for the server.
	 */
	private class BackgroundTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

		}

		protected Void doInBackground(Void... empty) {
            renewCredentials();

			return null;
		}
		protected void finishConnect(Void empty){

		}
		@Override
		protected void onPostExecute(Void empty) {
			finishConnect(empty);
		}
	}
	
	/**
	 * Starts a connection only when none is in progress, so repeated broadcasts don't start
	 * overlapping attempts.
	 */
	private class ReconnectReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(!connecting.get()) {
				connect();
			}
		}
		
	}
	
	/**
	 * Hands the service instance to in-process clients that bind to it.
	 */
	public class LocalBinder extends Binder {
    	public CynolinService getService() {
    		return CynolinService.this ;
        }
    }

	/**
	 * Blocking login that waits for the server reply, so it must run off the main thread (see
	 * BackgroundTask). Returns true only when the reply has "ok" and the credentials were updated
	 * and saved. No network, an "error" reply or a JSON failure all return false.
	 */
	public boolean renewCredentials() {

		boolean result = false;

		if (AppUtils.isNetworkAvailable(getApplicationContext())){
			ServerRequest serverRequest = new ServerRequest(null, "https://api.messenger.example/user/login", this);

			// The in-memory profile wins; the saved one is loaded only when the application holds
			// none.
			if (phoneProfile == null) {
	            if (CynolinApplication.getInstance() != null && CynolinApplication.getInstance().phoneProfile != null) {
	                phoneProfile = CynolinApplication.getInstance().phoneProfile;
	            }
	            else {
	                phoneProfile = UserProfile.load(getApplicationContext());
	            }
	        }

			// Without a profile, the login is sent with no phone parameter.
			if(phoneProfile != null){
				serverRequest.addParam("phone", phoneProfile.getPhoneNumber(getApplicationContext()));
			}

			// Placeholder sent when the package lookup fails.
			String version = "??.??.??";

			try {
				version = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

	        serverRequest.addParam("device_id", AppUtils.hashDeviceId(AppUtils.getDeviceId(this)));

			serverRequest.addParam("family", "Android");
			serverRequest.addParam("so", Build.VERSION.RELEASE);
			serverRequest.addParam("model", Build.MODEL);
			serverRequest.addParam("version", version);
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
							// premium_available of 1 means true, any other number false. The inner
							// catch keeps a bad value from aborting the credential update below.
							phoneProfile.setPremiumAvailable(obj.getInt("premium_available")==1?true:false);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						phoneProfile.save(getApplicationContext());
					}
	            	credentials = CynolinApplication.getInstance().credentials;

					credentials.update(obj);
	            	credentials.save(getApplicationContext());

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

					// Error 2 is only printed, 16 only logged, and 21 marks a required update. Any
					// other code goes to showErrorMessage.
					switch (obj.getInt("error")) {
						case 2:
							showError=getString(R.string.s001_cynolin_service_login_failed);
							break;
						case 16:
							Logger.log("Cynolin", "CynolinService renewCredentialsSync URL_LOGIN Unknown device Error 16 ");
							break;

						case 21:

							// The update-required flag is saved before the path and dialog checks,
							// so it persists even when no dialog can be shown.
							if (phoneProfile==null) phoneProfile = CynolinApplication.getInstance().phoneProfile;
							phoneProfile.setUpdateRequired(true);
							phoneProfile.save(this);

							if (obj.has("path")) {
								String updateUrl = obj.getString("path");
								if (AppUtils.canShowDialogs(getApplicationContext())) {
									// Stored credentials are deleted before the mandatory
									// (non-soft) update dialog is shown.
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

			// No network: the attempt is logged and reported as a handled exception, and false is
			// returned.
			StringBuffer sb = new StringBuffer();
			sb.append("No internet connection");
			Logger.log("CynolinService", sb.toString());

			Crittercism.logHandledException(new ErrorReport(sb.toString()));

		}
    	
    	return result;

	}

	@SuppressLint("NewApi")
	protected void wipeAccountData(){

		AuthToken token = new AuthToken();
		Logger.log("CynolinService", "CynolinService.showPresentation() ");
		if (phoneProfile==null) phoneProfile = CynolinApplication.getInstance().phoneProfile;

		try {
			// The Facebook disconnect notice is sent only when both the app token and the Facebook
			// token exist.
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

		ContactDatabase db = new ContactDatabase(getApplicationContext());

		// Each removal has its own try, so one failure does not stop the rest.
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

		// Editor.commit applies clear() before any put, whatever the call order, so the file ends
		// up holding only sha1 set to an empty string.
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
		// CookieSyncManager is created before CookieManager is used, as older platform versions
		// require.
		CookieSyncManager cookieSyncMngr= CookieSyncManager.createInstance(this);
		CookieManager cookieManager= CookieManager.getInstance();
		cookieManager.removeAllCookie();
		cookieSyncMngr.stopSync();

			Intent i = new Intent(getApplicationContext(), NotifyDialogActivity.class);
			i.putExtra("dialog_msg", getApplicationContext().getString(R.string.s021_setup_screen_unknown_phone_error));
			i.putExtra("dialog_type", 10);
			i.putExtra("dialog_title", getApplicationContext().getString(R.string.s001_common_utils_error));
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);

	}
	/**
	 * Soft updates use dialog type 4, mandatory ones type 5. FLAG_ACTIVITY_NEW_TASK is needed to
	 * start an activity from a Service context.
	 */
	public void showNewVersionDialog(String updateUrl, boolean softUpdate) {

		Intent i = new Intent(getApplicationContext(), NotifyDialogActivity.class);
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
	/**
	 * Maps -1, 1 and 8 to fixed texts. Any other code is appended, e.g. 42 gives the
	 * unexpected-error text followed by "Err: 42".
	 */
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

	/**
	 * Interrupts the close timer started by appDisconnected2, so a return to the foreground before
	 * it expires keeps the service open. The group listener is stopped and cleared the same way.
	 */
	private void startSession(){
		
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
    	// Relies on the application holding a non-null profile at this point.
    	phoneProfile.setAppVisible(true);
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

			            // addPeriodicSync takes seconds, so 3600 requests an hourly contact sync.
			            // The call is guarded because it needs API level 8.
			            if(Build.VERSION.SDK_INT >= 8)
			                ContentResolver.addPeriodicSync(account, ContactsContract.AUTHORITY, sync, 3600L);

	                  }
	    	  }
	        	}
	      });

	      thread.setPriority(Thread.MAX_PRIORITY);
	      thread.start();

	}
	
	public synchronized long getStoredCount() {
		return new ContactDatabase(this).getRecordCount();
	}

	/**
	 * Type 2 sends a read confirmation and leaves the notification counters alone. Types 1, 3 and
	 * 14, and any type while offline, drop the pending entry for myUuid instead. The total is
	 * clamped at zero: with 3 pending and 5 for this contact, it becomes 0, not -2. Notification
	 * 125468 is then cancelled.
	 */
	public void notifyMessageRead(final int type, final String type1, final String type2, final String from, long myUuid){

		Logger.log("CynolinService", "NotifyMessageReaded to "+type2+"  " +
				"cynolinConnection "+connection);
		if (isXmppConnected()) {
			Logger.log("CynolinService", "NotifyMessageReaded");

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
	
	/**
	 * Called when the app leaves the foreground. The service is scheduled to close only if
	 * background closing is allowed and no call is active.
	 */
	public void appDisconnected2() {
		Logger.log("CynolinService", "appDisconnected()");
		if (preferences==null) preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		if (AppUtils.shouldCloseInBackground(getApplicationContext()) && CallCenterEngine.getInstance().getCall()==null) {
			closeTimer = new TimerThread("close timer", 120, connectHandler);
			closeTimer.start();
		}
		Logger.log("CynolinService", "CynolinService pendingNotifications "+pendingNotificationCount+" notificationPendingUuids "+contactIds +" notificationNames "+contactNames2);

		// Pending notification bookkeeping is reset whether or not the close timer starts.
		pendingNotificationCount = 0;
		if(contactIds != null)contactIds.clear();
		if(contactNames2 != null)contactNames2.clear();
		if (agendaObserver != null) {
			agendaObserver.setListener(null);
			agendaObserver.stop();
			agendaObserver = null;
		}
		listeners.clear();
		phoneProfile = CynolinApplication.getInstance().phoneProfile;
    	phoneProfile.setAppVisible(false);
		if (isXmppConnected()) {

	    	// Presence stays available but with mode away; startSession switches the mode back to
	    	// available.
	    	Presence presence = new Presence(Presence.Type.available);	    	
	    	presence.setMode(Presence.Mode.away);	    	
	    	connection.sendPacket(presence);
		}
		// Credentials and profile are saved last, after the visibility flag changes.
		CynolinApplication.getInstance().credentials.save(getApplicationContext());

		CynolinApplication.getInstance().phoneProfile.save(getApplicationContext());
	}

	/**
	 * Sends only when a token is given. installTime is the time of this call in milliseconds, and
	 * the ipAddress value comes from AppUtils.getIpAddress.
	 */
	public void sendServiceFlurry(String aToken) {
		
		Logger.log("CynolinService", "CynolinService.sendServiceFlurry() --> phoneIdPrefix AND token "+aToken);

		ServerRequest url = new ServerRequest(flurryHandler, "https://api.messenger.example/services/flurry", getApplicationContext());
				if (aToken!=null) {
	    		url.addParam("token", aToken);
				
					String deviceId = Settings.Secure.getString(getContentResolver(),
							Settings.Secure.ANDROID_ID);
					if (deviceId!=null) {
					url.addParam("udid", deviceId);
					}
				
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

	/**
	 * Sends only over a connected link. credentials must already be set, since its domain builds
	 * the target "userservice.<domain>".
	 */
	public void setNotificationName(String nickname) {
		XMPPConnection xmppConnection = getConnection(2);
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

	/**
	 * Sent to "energy.<domain>", e.g. "energy.example.org" for domain "example.org". Skipped when
	 * offline or when credentials are missing.
	 */
	public void requestEnergy() {
		XMPPConnection xmppConnection = getConnection(2);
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
			// 259200000 ms is 3 × 86,400,000 ms. A forced sync needs both the forced flag and a
			// last sync older than that.
			if (phoneProfile != null) {
				// forced sync only when the last one is older than three days
				if (phoneProfile.isSyncContactsForced() && phoneProfile.getLastSyncTimestamp() < System.currentTimeMillis() - 259200000L) {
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
			// A new queue thread is created and started on every connected call.
			contactSyncThread = new PendingTaskQueue(this, goodsServiceStub, null, syncForced);
			contactSyncThread.setPriority(1);
			contactSyncThread.start();
			// Only an unforced sync refreshes the roster here.
			if (!syncForced) {
				refreshRoster();
			}
			// After a forced sync, the timestamp is stamped and the flag cleared, so the next call
			// runs unforced unless the flag is set again.
			if (phoneProfile != null && syncForced) {
				Logger.log("CynolinService", "CynolinService synchronizeContacts () set false");
				phoneProfile.setLastSyncTimestamp(Long.valueOf(System.currentTimeMillis()));
				phoneProfile.setSyncContactsForced(false);
				phoneProfile.save(getApplicationContext());
			}
			disconnecting = false;
			Logger.log("Synchronize Contact", "CynolinService synchronizeContacts syncronizePending ok");
		} else {
			// Offline, no sync runs and disconnecting stays true until a later connected call
			// resets it.
			disconnecting = true;
			Logger.log("Synchronize Contact",
					"CynolinService synchronizeContacts syncronizePending error, syncronizePending" + String.valueOf(disconnecting)
					+ "syncronizeForze " + String.valueOf(isPaused));
		}
	}

	/**
	 * A request goes out only when both the connection user and the credentials domain are known.
	 * The target is "achievement.<domain>".
	 */
	public void getAchievementsList() {
		String achievementService = null;
		Logger.log("CynolinService", "CynolinService.getAchievementsList()");
		XMPPConnection xmppConnection = getConnection(2);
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
			AchievementListRequest listRequest = new AchievementListRequest(user, achievementService);
			if (listRequest != null && xmppConnection != null) {
				listRequest.send(xmppConnection, IQ.Type.GET);
			}
		}
	}

	/**
	 * Same preconditions and target as getAchievementsList, asking for achievement info instead of
	 * the list.
	 */
	public void getAchievementsInfo() {
		String achievementService = null;
		Logger.log("CynolinService", "CynolinService.getAchievementsInfo()");
		XMPPConnection xmppConnection = getConnection(2);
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

	/**
	 * Reloads the preferences field and logs the stored "contactsRoster" value.
	 */
	public void updateAllContactsInRoster() {
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		if (preferences != null && preferences.contains("contactsRoster")) {
			Logger.log("CynolinService",
					"CynolinService updateAllContactsInRoster pref " + preferences.getBoolean("contactsRoster", false));
		} else {
			Logger.log("CynolinService", "CynolinService updateAllContactsInRoster pref " + preferences);
		}
	}
}
