/*
 * Base screen for ActionBarSherlock fragment activities. While the activity is started it stays
 * bound to MainService, and it reports screens and sessions to Localytics and start and stop
 * events to AdManager. The title comes from a string resource passed to the constructor and
 * applied in onCreate. On each connection the activity registers as a ServiceListener under its
 * local class name, then calls onBoundToService; onStop removes the listener and unbinds. Pause
 * and resume toggle the shared user session's background flag, and holding volume down then
 * pressing back offers to send debug logs.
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

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.localytics.android.Localytics;
import com.cynolin.R;
import com.cynolin.CynolinApplication;
import com.cynolin.advertising.AdManager;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.debug.DialogHelper;
import com.cynolin.dialog.ConfirmDialog;
import com.cynolin.service.MainService;
import com.cynolin.service.callback.ServiceListener;
import com.cynolin.utils.logs.Logger;

public class BaseFragmentActivityDrawerless extends SherlockFragmentActivity implements ServiceListener {
	
	/**
	 * Null until the connection callback and after a disconnect; it is usable inside
	 * onBoundToService once getService has returned a service.
	 */
	public MainService mBoundService = null;
	private boolean mIsBound;
	private PhoneProfile phoneProfile = null;
	final static String LOG_TAG = "BaseActivity";
	
	/**
	 * When empty in onCreate, the fully qualified class name is tagged instead, so subclasses must
	 * set it before onCreate runs.
	 */
	protected String ScreenName = "";
	
	private boolean mSlideupShouldBeRequested = false;
	
	private int mTitleRes;
	
	/**
	 * The only constructor, so every subclass must pass a title string resource to it.
	 */
	public BaseFragmentActivityDrawerless(int titleRes)
	{
		this.mTitleRes = titleRes;
	}
	
	public void setCountryList()
	{
		
	}

	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			// This is called when the connection with the service has been
			// established, giving us the service object we can use to
			// interact with the service.
			mBoundService = ((MainService.LocalBinder)service).getService();
			Logger.debug(LOG_TAG,"onServiceConnected mBoundService " + mBoundService);
			if (mBoundService != null)
			{
				mBoundService.addServiceListener(getLocalClassName(),BaseFragmentActivityDrawerless.this);
			}
			// Runs on every connection, after listener registration and even when getService
			// returned null; subclasses override it to start work that needs mBoundService.
			onBoundToService();
		}

		public void onServiceDisconnected(ComponentName className) {
			// This is called when the connection with the service has been
			// unexpectedly disconnected.
			Logger.debug(LOG_TAG,"onServiceDisconnected mBoundService " + mBoundService);
			// After a drop, doUnbindService skips listener removal but still unbinds.
			mBoundService = null;
		} 
	};
	
	void doBindService() {
		// Establish a connection with the service.
		bindService(new Intent(this, MainService.class), mConnection, Context.BIND_AUTO_CREATE);
		// Set without checking bindService's result; doUnbindService relies on it to call
		// unbindService only once.
		mIsBound = true;
	}
	
	public void onBoundToService()
	{
		
	}

	void doUnbindService() {
		if (mIsBound) {
			Logger.debug(LOG_TAG, "doUnbindService mBoundService " + mBoundService);
			if (mBoundService != null)
			{
				// Removes by the same getLocalClassName() key used when registering.
				mBoundService.removeServiceListener(getLocalClassName());
			}
			// Detach our existing connection.
			unbindService(mConnection);
			mIsBound = false;
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Binding here and unbinding in onStop keeps the connection only while the activity is
		// started.
		doBindService();
		AdManager.onActivityStart(this);
	}
	
	protected void onStop() {
		super.onStop();
		
		doUnbindService();
		AdManager.onActivityStop(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		
		switch (item.getItemId()) {
		case android.R.id.home:
			// The action bar home button behaves like the back key.
			onBackPressed();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		      
		super.onCreate(savedInstanceState);		
		
		Logger.debug(LOG_TAG,"onCreate ");
		
		Localytics.integrate((Context) this);
		Localytics.registerPush("000000000000");	
		
		if(ScreenName.compareTo("") == 0){
			  Localytics.tagScreen(this.getClass().getName());
		}else{
			Localytics.tagScreen(ScreenName);
		}				      
		// Applied after super.onCreate, using the resource given to the constructor.
		setTitle(mTitleRes);
		getSupportActionBar().setIcon(R.drawable.logo_home);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	
	@Override
	protected void onResume() {
				
		Logger.debug( LOG_TAG, " onResume background false");	    
	
		phoneProfile = CynolinApplication.getInstance().userSession;
		// userSession is shared application-wide and must be non-null here, or this throws before
		// super.onResume.
		phoneProfile.setBackground(false);
		super.onResume();
		 Localytics.openSession();
		 Localytics.upload();
		 Localytics.a(this);
		 Localytics.handleTestMode(getIntent());
		 Localytics.handlePushNotificationOpened(getIntent());
	}
	
	@Override
	protected void onPause() {
				
		Logger.debug( LOG_TAG, " background true");
		
		phoneProfile = CynolinApplication.getInstance().userSession;
		phoneProfile.setBackground(true);
		
		Localytics.e();
		Localytics.d();
		// The session closes and uploads before super.onPause, with the background flag already
		// set.
		Localytics.closeSession();
		Localytics.upload();
		
		super.onPause();	
	}
	
    /**
     * Key currently held, or -1; set in onKeyDown and cleared in onKeyUp when that same key is
     * released.
     */
    int lastKeyCode = -1;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
		boolean result = true;
		
		switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				openOptionsMenu();
				// The menu key returns true without touching lastKeyCode.
				break;
			default:
				
				// Volume down followed by back offers to send the debug logs
				if(lastKeyCode == KeyEvent.KEYCODE_VOLUME_DOWN && keyCode == KeyEvent.KEYCODE_BACK){
					// Trace: volume down sets lastKeyCode and still reaches super, so the volume
					// changes; back while it is held lands here. Releasing volume down first
					// resets lastKeyCode to -1 and back is handled normally.
					Logger.debug( LOG_TAG, "Sending logs!");
					ConfirmDialog confirm = new ConfirmDialog(this, getString(R.string.sending_debuginfo_advice), 
							getString(android.R.string.ok), 
							getString(android.R.string.cancel), 
							new View.OnClickListener() {					
								@Override
								public void onClick(View v) {
									
									DialogHelper.sendDebugInfo(BaseFragmentActivityDrawerless.this);
									
								}
							},null);
					
					confirm.setCancelable(true);
					confirm.setDialogTitle(getString(R.string.sending_debuginfo_advice_title));
					confirm.show();
					// super never sees this back press, and lastKeyCode stays volume down, so a
					// second back while it is held shows the dialog again.
					result = false;
				}else{
					
					// Any other key replaces the tracked one; the check only skips rewriting the
					// same code on key repeat.
					if(lastKeyCode != keyCode){
						lastKeyCode = keyCode;
					}
					
					result = super.onKeyDown(keyCode, event);
				}
				break;
		}
		
		return result;
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	
    	// Releasing back after the dialog does not clear the volume-down entry.
    	if(lastKeyCode == keyCode){
    		lastKeyCode = -1;
    	}
    	boolean result = false;
    	// An exception from super.onKeyUp is discarded, and the key is then reported as not
    	// handled.
    	try{
    		result = super.onKeyUp(keyCode, event);
    	}catch(Exception ex){}
    	return result;
    }

	/**
	 * These ServiceListener callbacks are all empty, so service events are ignored unless a
	 * subclass overrides them.
	 */
	@Override
	public void presenceChanged(String arg0, int arg1) {
		
	}

	@Override
	public void serviceConnectionStatus(int arg0, int arg1) {
		
	}

	@Override
	public void stateChanged(String arg0, int arg1) {
		
	}

	@Override
	public void purchasedVirtualGoods(boolean arg0, int arg1) {
		
	}
	
	public void updateSubjectRoom(long roomId,String subject) {		
	}

	@Override
	public void redeemVouchersResult(boolean arg0, int arg1, String arg2,
			float arg3) {
		
	}

	@Override
	public void setAchievementInfo(String arg0, String arg1) {
		
	}

	@Override
	public void setAchievementList(String arg0, String arg1, String arg2) {
		
	}

	@Override
	public void setAchievementWin(String arg0) {
		
	}

	@Override
	public void setEnergy(String arg0) {
		
	}

	@Override
	public void costEnergyForSendSMS(String arg0) {
		
	}

	@Override
	public void setLastActivity(String arg0, long arg1,
			String arg2) {
		
	}

	@Override
	public void setMaxCallSMS(String arg0, boolean arg1,
			String arg2, String arg3, int arg4, String arg5, String arg6,
			int arg7) {
		
	}

	@Override
	public void setVirtualGoodsList(String arg0, String arg1, String arg2) {
		
	}

	@Override
	public void setVirtualGoodsPurchasedList(String arg0) {
		
	}

	@Override
	public void statusCall(int arg0) {
		
	}

	@Override
	public void setStunEstimation(double estimated) {
		
	}

	@Override
	public void setDataVcard(boolean user, boolean age, boolean birthday, boolean gender, boolean email) {
		
	}
}
