/*
 * Gives plain activities with no sliding drawer the same service binding, session foreground flag,
 * Localytics tagging and volume-down-then-back log dialog as BaseActivity, on a SherlockActivity
 * base and with no title argument. MainService is bound from onStart to onStop. When the
 * connection arrives, this activity registers under its local class name and then calls the
 * overridable onServiceReady. The up button in the action bar simply behaves like back.
 */
package com.cynolin.drawerhelping;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.localytics.android.Localytics;
import com.cynolin.R;
import com.cynolin.CynolinApplication;
import com.cynolin.advertising.AdManager;
import com.cynolin.datatypes.UserSession;
import com.cynolin.debug.DialogHelper;
import com.cynolin.dialog.ConfirmDialog;
import com.cynolin.service.MainService;
import com.cynolin.service.callback.ServiceListener;
import com.cynolin.utils.logs.Logger;

public class BaseActivityDrawerless extends SherlockActivity implements ServiceListener {

	/**
	 * Set only while the service is connected, and null before that and after a disconnect. The
	 * uses in this class check it for null.
	 */
	public MainService mainService = null;
	/**
	 * Keeps unbindService from running without a matching bind, which would throw.
	 */
	private boolean isBound;
	private UserSession appStatus = null;
	/**
	 * A subclass can set this before onCreate to use it as the screen tag in place of its class
	 * name.
	 */
	protected String localyticsName = "";
	
	// events
	@Override
	protected void onStart() {
		super.onStart();
		bindToMainService();
		AdManager.onActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unbindFromMainService();
		AdManager.onActivityStop(this);
	}
	
	public void onServiceReady(){
		
	}

	void bindToMainService() {
		// The flag is set as soon as the bind request is made, so onStop releases it even if
		// onServiceConnected never ran.
		bindService(new Intent(this, MainService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		isBound = true;
	}

	void unbindFromMainService() {
		
		if (isBound) {
			Logger.debug("BaseActivityDrawerless","doUnbindService mBoundService "+mainService);
			if (mainService != null) {
				// Passes the same key that appConnectAs received, and does so while the service is
				// still bound.
				mainService.appDisconnect2(getLocalClassName());
			}

			unbindService(serviceConnection);
			isBound = false;

		}
	}

	private boolean backgrounded = false;
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			mainService = ((MainService.LocalBinder)service).getService();
			Logger.debug("BaseActivityDrawerless", "onServiceConnected mBoundService "+mainService);
			if (mainService != null)
				mainService.appConnectAs(getLocalClassName(), BaseActivityDrawerless.this);
			// Runs after registration, on each connection or reconnection.
			onServiceReady();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			Logger.debug("BaseActivityDrawerless","onServiceDisconnected mBoundService "+mainService);
			// The binding stays in place, and a later reconnection runs onServiceConnected again.
			mainService = null;
		}
	};
	
	
	// lyfecicle
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Logger.debug("BaseActivityDrawerless","onCreate ");
		
		// Localytics
		Localytics.integrate(this);
		Localytics.registerPush("YOUR_SENDER_ID");
		// An empty name tags the screen with the concrete subclass's fully qualified class name.
		if(localyticsName.compareTo("")==0)
			Localytics.tagScreen(this.getClass().getName());
		else
			Localytics.tagScreen(localyticsName);

        // Set the little web on the top left.
        getSupportActionBar().setIcon(R.drawable.logo_home);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation just performs the normal back action and consumes the event.
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
	
    @Override
	protected void onResume() {
    	Logger.debug("BaseActivityDrawerless"," onResume background false");
		appStatus = CynolinApplication.getInstance().userSession;
		// The session flag is cleared before super.onResume. A pause sets it again, so moving
		// between activities ends with it false.
		appStatus.setInBackground(false);
		super.onResume();
		// Localytics
		Localytics.openSession();
		Localytics.upload();
		Localytics.handleTestMode(getIntent());
		Localytics.handlePushNotificationOpened(getIntent());
	}

	@Override
	protected void onPause() {
		Logger.debug("BaseActivityDrawerless"," background true");
		appStatus = CynolinApplication.getInstance().userSession;
		// Set to background on every pause, before the Localytics session closes and uploads.
		appStatus.setInBackground(true);
		// Localytics
		Localytics.closeSession();
		Localytics.upload();
		super.onPause();
	}
		
	/**
	 * The key currently held down, or -1. onKeyUp resets it when that key is released.
	 */
	int lastKeyCode = -1;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean rt = false;
        switch( keyCode ) {

            case KeyEvent.KEYCODE_MENU:
                // The menu key is consumed here and opens the options menu without calling super.
                rt = true;
                openOptionsMenu();
                break;

            default:
                // volume down followed by back offers to send the debug logs
                if(lastKeyCode == KeyEvent.KEYCODE_VOLUME_DOWN && keyCode == KeyEvent.KEYCODE_BACK){
                    Logger.debug("BaseActivityDrawerless","Sending logs!");
                    ConfirmDialog dlg = new ConfirmDialog(this,
                            getString(R.string.sending_debuginfo_advice),
                            getString(android.R.string.ok),
                            getString(android.R.string.cancel),
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    DialogHelper.sendLogs(BaseActivityDrawerless.this);

                                }
                            }, null);
                    dlg.setCancelable(true);
                    dlg.setTitleText(getString(R.string.sending_debuginfo_advice_title));
                    dlg.show();
                }
                else{
                    // A repeat of the held key leaves the value unchanged, while any other key
                    // overwrites it.
                    if(lastKeyCode!= keyCode)
                        lastKeyCode = keyCode;
                    rt = super.onKeyDown(keyCode, event);
                }
                break;

        }
        return rt;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Clears the value only when the key being released is the remembered one.
        if(lastKeyCode == keyCode)
            lastKeyCode = -1;
        return super.onKeyUp(keyCode, event);
    }



	/**
	 * Like the other ServiceListener callbacks here, this is empty so subclasses can override only
	 * the ones they need.
	 */
	@Override
	public void statusCall(int status) {
		
	}

	@Override
	public void setMaxCallSMS(String quota, boolean fromContact,
			String aList, String dateCall, int totalTimeCall, String aList1,
			String dateSMS, int totalSMS) {
		// Only logs the call. The quota and usage values are not used.
		Logger.debug("BaseActivityDrawerless","setMaxCallSMS ");
	}

	@Override
	public void serviceConnectionStatus(int status, int errorCode) {
		
	}

	@Override
	public void setStunEstimation(double estimation) {
		
	}

	@Override
	public void setEnergy(String energy) {
		
	}

	@Override
	public void costEnergyForSendSMS(String number) {
		
	}

	@Override
	public void setVirtualGoodsList(String cat, String lista_goods,
			String lista_items) {
		
	}

	@Override
	public void setVirtualGoodsPurchasedList(String lista_purchased) {
		
	}

	@Override
	public void setAchievementList(String cat, String lista_achievements,
			String lista_achievements_won) {
		
	}

	@Override
	public void setAchievementWin(String achievementKey) {
		
	}

	@Override
	public void setAchievementInfo(String cat, String lista_category) {
		
	}

	@Override
	public void purchasedVirtualGoods(boolean status, int errorCode) {
		
	}

	@Override
	public void redeemVouchersResult(boolean status, int errorId, String e_code, float amount) {
		
	}

	@Override
	public void setDataVcard(boolean status, boolean status_mobile,
			boolean status_home, boolean status_work, boolean autocreate) {
		
	}

	@Override
	public void stateChanged(String jid, int newState) {
		
	}

	@Override
	public void presenceChanged(String jid, int newPresence) {
		
	}

	@Override
	public void setLastActivity(String jid, long lastActiveTime, String status) {

	}
}
