/*
 * Base screen for ActionBarSherlock expandable-list activities. It ties each screen to
 * MainService, Localytics sessions and ad tracking. onStart binds the service, and the connection
 * callback registers this activity as a ServiceListener under its local class name. onStop removes
 * that listener and unbinds, so the bound reference is usable only between those calls. Pause and
 * resume flip the background flag on the application-wide user session, and key tracking lets a
 * volume-down-then-back press offer to send debug logs.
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

import com.actionbarsherlock.app.SherlockExpandableListActivity;
import com.actionbarsherlock.view.Menu;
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

public class BaseActivityExpandableListDrawerless extends SherlockExpandableListActivity implements ServiceListener {

	/**
	 * Stays null from onStart until the connection callback and after a disconnect, so callers
	 * must check it before use.
	 */
	public MainService mBoundService = null;
	/**
	 * Set as soon as bindService is requested, without checking its result; it guards
	 * unbindService so a repeated doUnbindService call does nothing.
	 */
	private boolean mIsBound;
	private PhoneProfile phoneProfile = null;
	
	/**
	 * When still empty in onCreate, the fully qualified class name is tagged instead, so
	 * subclasses must set it before onCreate runs, such as in a field initializer.
	 */
	protected String ScreenName = "";	
	private boolean mSlideupShouldBeRequested = false;

	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			// This is called when the connection with the service has been
			// established, giving us the service object we can use to
			// interact with the service.
			mBoundService = ((MainService.LocalBinder)service).getService();
			Logger.debug("BaseActivity","onServiceConnected mBoundService " + mBoundService);
			if (mBoundService != null)
			{
				// Uses the same getLocalClassName() key that doUnbindService later removes.
				mBoundService.addServiceListener(getLocalClassName(),BaseActivityExpandableListDrawerless.this);
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			// This is called when the connection with the service has been
			// unexpectedly disconnected.
			Logger.debug("BaseActivity","onServiceDisconnected mBoundService " + mBoundService);
			// After a drop, doUnbindService skips removing the listener but still unbinds.
			mBoundService = null;
		} 
	};
	
	void doBindService() {
		// Establish a connection with the service.
		bindService(new Intent(this, MainService.class), mConnection, Context.BIND_AUTO_CREATE);
		mIsBound = true;
	}

	void doUnbindService() {
		if (mIsBound) {
			Logger.debug("BaseActivity","doUnbindService mBoundService " + mBoundService);
			if (mBoundService != null)
			{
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
		
		doBindService();
		AdManager.onActivityStart(this);
	}
	
	protected void onStop() {
		super.onStop();
		
		doUnbindService();
		AdManager.onActivityStop(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	      
		super.onCreate(savedInstanceState);		
	   
		Logger.debug("BaseActivity","onCreate ");
		
		Localytics.integrate(this);
		Localytics.registerPush("000000000000");	
		
		if(ScreenName.compareTo("") == 0){
			  Localytics.tagScreen(this.getClass().getName());
		}else{
			Localytics.tagScreen(ScreenName);
		}			
	      
		getSupportActionBar().setIcon(R.drawable.logo_home);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		
		return result;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		
		switch (item.getItemId()) {
		case android.R.id.home:
			// The action bar home button acts exactly like the back key.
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
	protected void onResume() {
				
		Logger.debug( "BaseActivity", " onResume background false");	    
	
		phoneProfile = CynolinApplication.getInstance().userSession;
		// userSession must be non-null here or this throws before super.onResume runs.
		phoneProfile.setBackground(false);
		
		super.onResume();
		 Localytics.openSession();
		 Localytics.upload();
		 Localytics.handleTestMode(getIntent());
		 Localytics.handlePushNotificationOpened(getIntent());
	}
	
	@Override
	protected void onPause() {
				
		Logger.debug( "BaseActivity", " background true");
		
		phoneProfile = CynolinApplication.getInstance().userSession;
		phoneProfile.setBackground(true);
					
		Localytics.closeSession();
		Localytics.upload();
		super.onPause();	
	}
	
    
    /**
     * Key currently held, or -1 when none is tracked; onKeyDown sets it and onKeyUp clears it when
     * that same key is released.
     */
    int lastKeyCode = -1;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
    	boolean result = true;
		
		switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				// The menu key returns true and leaves lastKeyCode unchanged.
				openOptionsMenu();
				break;
			default:
				
				// Volume down followed by back offers to send the debug logs
				if(lastKeyCode == KeyEvent.KEYCODE_VOLUME_DOWN && keyCode == KeyEvent.KEYCODE_BACK){
					// Trace: volume down sets lastKeyCode and still reaches super, so the volume
					// changes; back pressed while it is held lands here. If volume down is
					// released first, onKeyUp resets lastKeyCode to -1 and back goes to super.
					Logger.debug( "BaseActivity", "Sending logs!");
					ConfirmDialog confirm = new ConfirmDialog(this, getString(R.string.sending_debuginfo_advice), 
							getString(android.R.string.ok), 
							getString(android.R.string.cancel), 
							new View.OnClickListener() {					
								@Override
								public void onClick(View v) {
									
									DialogHelper.sendDebugInfo(BaseActivityExpandableListDrawerless.this);
									
								}
							},null);				
					confirm.setCancelable(true);
					confirm.setDialogTitle(getString(R.string.sending_debuginfo_advice_title));
					confirm.show();
					// This back press never reaches super; lastKeyCode stays volume down, so
					// another back while it is held shows the dialog again.
					result = false;
				}else{
					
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
    	
    	// Releasing back after the dialog leaves volume down tracked, since back never became
    	// lastKeyCode.
    	if(lastKeyCode == keyCode){
    		lastKeyCode = -1;
    	}
    	
    	return super.onKeyUp(keyCode, event);
    }

	/**
	 * Every ServiceListener callback here is empty, so service events are ignored unless a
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

	@Override
	public void redeemVouchersResult(boolean arg0, int arg1, String arg2,
			float arg3) {
	}

	@Override
	public void setVirtualGoodsPurchasedList(String arg0) {
	}

	@Override
	public void setAchievementInfo(String arg0, String arg1) {
	}

	@Override
	public void setAchievementList(String arg0, String arg1, String arg2) {
	}

	@Override
	public void setEnergy(String arg0) {
	}

	@Override
	public void setLastActivity(String arg0, long arg1, String arg2) {
	}

	@Override
	public void costEnergyForSendSMS(String arg0) {
	}
	
	@Override
	public void setMaxCallSMS(String arg0, boolean arg1, String arg2,
			String arg3, int arg4, String arg5, String arg6, int arg7) {
	}

	@Override
	public void setVirtualGoodsList(String arg0, String arg1, String arg2) {
	}

	@Override
	public void statusCall(int arg0) {
	}

	@Override
	public void setAchievementWin(String arg0) {
	}

	@Override
	public void setStunEstimation(double estimated) {
	}

	@Override
	public void setDataVcard(boolean user, boolean age, boolean birthday, boolean gender, boolean email) {
		
	}
}
