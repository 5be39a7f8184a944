/*
 * Runs one registration step as a portrait-only activity and keeps it bound to MainService while
 * it is started. It binds in onCreate, binds again in onStart after a stop, and unbinds in onStop.
 * On each connection it registers itself as the service's ServiceListener and pushes the service's
 * connectionStatus into the current CynolinMeStepFragment. showFragment swaps fragments in
 * content_frame and records the shown one in currentFragment, which those connection updates read.
 * Of the listener callbacks, only serviceConnectionStatus has a body.
 */
package com.cynolin.registering.yuilopme;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.localytics.android.Localytics;
import com.cynolin.R;
import com.cynolin.advertising.AdManager;
import com.cynolin.datatypes.UserSession;
import com.cynolin.debug.DialogHelper;
import com.cynolin.dialog.ConfirmDialog;
import com.cynolin.service.MainService;
import com.cynolin.service.callback.ServiceListener;
import com.cynolin.utils.logs.Logger;

public class GetPlusNumberProcess extends SherlockFragmentActivity implements ServiceListener
{
private final String TAG = "GetPlusNumber";
	///////////////////////////////////////////////////////////////////
    // private field
    ///////////////////////////////////////////////////////////////////
    private boolean isBound;
    

    // sessions
    public MainService mainService = null;
    public UserSession userSession;

    // Fragments
    protected Fragment currentFragment;
    
    
    /**
     * Handler to react to Service binding
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

		public void onServiceConnected(final ComponentName className, final IBinder service) {
		    // The cast assumes the binder handed back is MainService.LocalBinder, as with an
		    // in-process bound service; getService then yields the service object itself.
		    mainService = ((MainService.LocalBinder)service).getService();
		    Logger.log(TAG, "onServiceConnected mBoundService " + mainService);
		
		    if (mainService != null) {
		        // Passing this activity lets the service deliver ServiceListener callbacks such as
		        // serviceConnectionStatus to it, keyed by the local class name.
		        mainService.appConnectAs(getLocalClassName(), GetPlusNumberProcess.this);
		    }
		
		    // bindToService sets pendingSync to true, and no shown code sets it back to false, so
		    // each connection takes this branch.
		    if (pendingSync) {
		        mainService.isXmppConnected(true);
		    }
		
		    // Pushes the service's current state into the step fragment right away, without
		    // waiting for a status callback.
		    refreshFragment();
		}
		
		public void onServiceDisconnected(final ComponentName className) {
		    Logger.log(TAG, "onServiceDisconnected mBoundService " + mainService);
		    // The system calls this when the connection is lost unexpectedly, not as a result of
		    // unbindService.
		    mainService = null;
		}
	};


	@Override
	protected void onCreate(final Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The layout must contain R.id.content_frame, the container that showFragment replaces.
	    setContentView(R.layout.content_frame_blank);
	
	
	    Localytics.integrate((Context) this);
	
	
	    Localytics.registerPush("GCM_SENDER_ID");
	
	
	    Localytics.tagScreen(this.getClass().getName());
	
	
	
	// Set the Screen to be only in Portrait mode
	    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	
	    this.userSession = UserSession.getInstance(this);
	
	    // Binding here sets isBound, so the first onStart skips a second bind; once onStop has
	    // unbound, the next onStart binds again.
	    bindToService(true);

	    // On recreation the fragment manager restores the shown fragment itself, so only a first
	    // creation shows a fresh CynolinMeStepFragment instead of replacing the restored one and
	    // losing its state.
	    if (savedInstanceState == null) {
	    	showFragment(new CynolinMeStepFragment(), false, false);
	    }
	}

	
	
	 public void refreshFragment() {
		    // Only a CynolinMeStepFragment receives connection updates; any other fragment, or
		    // null, is left alone.
		    if (currentFragment instanceof CynolinMeStepFragment) {
		        ((CynolinMeStepFragment) currentFragment).updateConnectionState(-1, mainService.connectionStatus, mainService);
		    }
		}
	 
	 

	 /*****************************************************************************************************/
	    /********************************************* ServiceListener
	    /*****************************************************************************************************/

	    @Override
	    public void redeemVouchersResult(final boolean success, final int code, final String message, final float amountGiven) {
	
	    }

	    /**
	     * Listener callbacks with empty bodies, like this one, leave that service event without
	     * effect on this screen.
	     */
	    @Override
	    public void statusCall(final int status) {
	
	    }

	    @Override
	    public void presenceChanged(final String jid, final int presence) {
	
	    }

	    @Override
	    public void serviceConnectionStatus(final int state, final int code) {
	        // The state and code arguments are ignored; the fragment gets the service's
	        // connectionStatus field, the same update refreshFragment makes.
	        if (currentFragment instanceof CynolinMeStepFragment) {
	            ((CynolinMeStepFragment) currentFragment).updateConnectionState(-1, mainService.connectionStatus, mainService);
	        }
	    }

	    @Override
	    public void setEnergy(final String energy) {
	
	    }

	    @Override
	    public void setAchievementWin(final String winAchievement) {
	
	    }

	    @Override
	    public void costEnergyForSendSMS(final String msisdn) {
	
	    }

	    @Override
	    public void setVirtualGoodsList(final String goodId, final String price, final String listJson) {
	
	    }
	    
	    /********************************************* End ServiceListener **********************************/

	    

		@Override
	    protected void onStart() {
	        super.onStart();
	        if (!isBound) {
	            bindToService(true);
	        }
	        // Paired with AdManager.onActivityStop in onStop.
	        AdManager.onActivityStart(this);
	    }

		@Override
	    protected void onStop() {
	        super.onStop();
	        // Unbinding on each stop detaches this listener while the screen is hidden and clears
	        // isBound so onStart binds again.
	        unbindFromService();
	        AdManager.onActivityStop(this);
	    }

	    

	    /**
	     * To change the fragment to show
	     *
	     * @param pFragment      the fragment to show
	     * @param addToBackStack true if the fragment should be added to the stack. else false
	     * @param animate        true if should animate. else false
	     */
	    public void showFragment(final Fragment pFragment, final boolean addToBackStack, final boolean animate) {
	        // clearBackstack is false here, so existing back-stack entries stay.
	        showFragment(pFragment, addToBackStack, false, animate);
	    }

	    /**
	     * To change the fragment to show
	     *
	     * @param pFragment        the fragment to show
	     * @param addToBackStack   true if the fragment should be added to the stack. else false
	     * @param clearBackstack   true if the backstack should clear. else false
	     * @param animate          true if should animate. else false
	     */
	    public void showFragment(final Fragment pFragment, final boolean addToBackStack, final boolean clearBackstack, final boolean animate) {
	        // Set before the finishing check, so currentFragment names the requested fragment even
	        // when no transaction runs.
	        currentFragment = pFragment;
	
	        if (!isFinishing()) {
	            if (clearBackstack) {
	                try {
	                    // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry;
	                    // any exception is swallowed so the new fragment is still shown.
	                    getSupportFragmentManager().popBackStackImmediate((String) null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	                } catch (Exception ex) {
	                    // ignored
	                }
	            }
	
	            final FragmentTransaction lTransaction = getSupportFragmentManager().beginTransaction();
	            if (animate) {
	                // The four animations are for enter and exit, then the reverse pair used when
	                // this entry is popped.
	                lTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	            }
	            lTransaction.replace(R.id.content_frame, pFragment);
	            if (addToBackStack) {
	                lTransaction.addToBackStack(null);
	            }
	            // Unlike commit, this does not throw after the activity state is saved, but the
	            // change may be lost if the activity is recreated.
	            lTransaction.commitAllowingStateLoss();
	        }
	    }

	    private boolean pendingSync;

	    /**
	     * This call will bind a connection to a {@link MainService}
	     */
	    protected void bindToService(final boolean setStatusOnline) {
	        // BIND_AUTO_CREATE creates MainService if needed; the connection arrives later in
	        // onServiceConnected, so mainService stays null until then.
	        bindService(new Intent(GetPlusNumberProcess.this, MainService.class), serviceConnection, Context.BIND_AUTO_CREATE);
	        isBound = true;
	        pendingSync = true;
	    }

	    /**
	     * To unbind the connection to a {@link MainService}
	     */
	    void unbindFromService() {
	        // Acts only while bound, so a repeated call does nothing; appDisconnectAll runs while
	        // the service reference is still set.
	        if (isBound) {
	            if (mainService != null) {
	                mainService.appDisconnectAll();
	            }
	            // Detach our existing connection.
	            unbindService(serviceConnection);
	            isBound = false;
	        }
	    }

	

	    /**
	     * -1 matches no key code, so the first key press is simply recorded.
	     */
	    private int currentKeyCode = -1;

	    @Override
	    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
	        // Example: volume down stores its code; a following back press takes the first branch,
	        // shows the dialog and skips the default back handling.
	        boolean doBack = true;

	        // volume down followed by back offers to send the debug info
	        if (currentKeyCode == KeyEvent.KEYCODE_VOLUME_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
	            Logger.log(TAG, "Sending logs!");

	            ConfirmDialog adb = new ConfirmDialog(this, getString(R.string.sending_debuginfo_advice), getString(android.R.string.ok), getString(android.R.string.cancel), new View.OnClickListener() {

	                @Override
	                public void onClick(final View arg0) {
	                    DialogHelper.sendDebugInfo(GetPlusNumberProcess.this);
	                }
	            }, null);

	            adb.setCancelable(true);
	            adb.setTitleText(getString(R.string.sending_debuginfo_advice_title));
	            adb.show();

	            // The stored key stays volume down, so each further back press shows the dialog
	            // again until a different key is pressed.
	            doBack = false;
	        } else if (currentKeyCode != keyCode) {
	            currentKeyCode = keyCode;
	        }

	        if (doBack) {
	            return super.onKeyDown(keyCode, event);
	        } else {
	            // Returning false without calling super keeps this back press from finishing the
	            // activity.
	            return false;
	        }
	    }

	    @Override
	    public void setAchievementList(final String achiLevel, final String json, final String listJson) {
	
	    }

	    @Override
	    public void setAchievementInfo(final String achiId, final String json) {
	
	    }

	    @Override
	    public void purchasedVirtualGoods(final boolean success, final int code) {
	
	    }

	    @Override
	    public void setVirtualGoodsPurchasedList(final String responseJson) {
	
	    }

	    @Override
	    public void stateChanged(final String jid, final int state) {

	    }

	    @Override
	    public void setMaxCallSMS(final String msisdn, final boolean isUserCynolinInUse, final String levelName, final String currentRate, final int currentRate_slider, final String bestRate, final String bestRate_networkId, final int bestRate_slider) {

	    }

	    @Override
	    public void setLastActivity(final String jid, final long lastActivity, final String status) {

	    }

	    @Override
	    public void setStunEstimation(final double StunEstimation) {
	
	    }

	    @Override
	    public void setDataVcard(final boolean showVoice, final boolean showVideo, final boolean showCall, final boolean showMessage, final boolean showSms) {
	
	    }

    @Override
    public void finish() {
    	// Each call to finish, including the default back handling, reports result code 2 to the
    	// caller.
    	setResult(2);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
