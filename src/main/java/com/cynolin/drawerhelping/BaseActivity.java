/*
 * Base for activities that have a sliding drawer. It binds to MainService from onStart to onStop
 * and registers itself as that service's listener under its local class name. It marks the shared
 * user session as foreground or background on resume and pause, and reports screens and sessions
 * to Localytics. In onCreate it places a DrawerFragment into the menu frame. Subclasses pass a
 * title resource, override onServiceReady to act once the service is connected, and override
 * whichever empty ServiceListener callbacks they need.
 */
package com.cynolin.drawerhelping;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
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

/**
 * Base activity
 * Use this as the basis for any app activities you create.
 */

public class BaseActivity extends SlidingFragmentActivity implements ServiceListener {

	/**
	 * Non-null only between onServiceConnected and a disconnect or unbind. The uses in this class
	 * check it for null first.
	 */
	public MainService mainService = null;
	/**
	 * Lets unbindFromMainService skip unbindService when nothing is bound. Calling unbindService
	 * for a connection that is not registered throws.
	 */
	private boolean boundToService;
	private UserSession appStatus = null;
	/**
	 * A subclass can set this before onCreate runs to replace its own class name as the Localytics
	 * screen tag.
	 */
	protected String localyticsName = "";
	
	// Base activities must have a title ID
	public BaseActivity(int titleRes) {
		// The title resource is applied with setTitle during onCreate.
		this.titleRes = titleRes;
	}
	
	private int titleRes;
	protected DrawerFragment drawerFragment;
	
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
		// BIND_AUTO_CREATE creates the service if it is not running. The flag is set at once,
		// before onServiceConnected arrives, so onStop unbinds even if the connection never
		// completed.
		bindService(new Intent(this, MainService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		boundToService = true;
	}

	void unbindFromMainService() {
		if (boundToService) {
			Logger.debug("BaseActivity","doUnbindService mBoundService "+mainService);
			if (mainService != null) {
				// Passes the same class-name key that onServiceConnected gave to appConnectAs, and
				// does so before the binding is released.
				mainService.appDisconnect2(getLocalClassName());
			}

			unbindService(serviceConnection);
			boundToService = false;

		}
	}

	private boolean backgrounded = false;
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Gets the service object straight from the binder, cast to MainService.LocalBinder.
			mainService = ((MainService.LocalBinder)service).getService();
			Logger.debug("BaseActivity", "onServiceConnected mBoundService "+mainService);
			if (mainService != null)
				mainService.appConnectAs(getLocalClassName(), BaseActivity.this);
			// Runs on every connection and reconnection, after registration, so code in an
			// override sees mainService already set unless getService returned null.
			onServiceReady();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			Logger.debug("BaseActivity","onServiceDisconnected mBoundService "+mainService);
			// The connection object stays registered. The system may call onServiceConnected again
			// later, which sets the field and repeats registration.
			mainService = null;
		}
	};
	
	
	// lyfecicle
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Logger.debug("BaseActivity","onCreate ");
		
		// Localytics
		Localytics.integrate((Context) this);
		Localytics.registerPush("YOUR_SENDER_ID");
		// An empty localyticsName falls back to the fully qualified name of the concrete subclass.
		if(localyticsName.compareTo("")==0)
			Localytics.tagScreen(this.getClass().getName());
		else
			Localytics.tagScreen(localyticsName);

        // Set the title.
        setTitle(titleRes);

        // Create the drawer fragment into which we will stuff all of the menu items.
        drawerFragment = new DrawerFragment();
        
        // Retrieve the SlidingMenu object.
        a(R.layout.menu_frame);
        SlidingMenu sm = a();

        // Set the shadow settings and load the shadow image. 
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.35f);
        sm.setTouchModeAbove(1);
        // The listener passed to setOnOpenListener does nothing once the activity is finishing.
        // Otherwise it refreshes the drawer fragment and, if a service is bound, asks it to fetch
        // energy info.
        sm.setOnOpenListener(new SlidingMenu.d(){
            @Override
            public void a() {
                if(!BaseActivity.this.isFinishing()){
                    if(BaseActivity.this.drawerFragment!=null){
                        BaseActivity.this.drawerFragment.refresh();
                    }
                    if (mainService != null){
                        mainService.fetchEnergyInfo();
                    }
                }
            }
        });

        // Set the little web on the top left.
        getSupportActionBar().setIcon(R.drawable.logo_home);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Runs last so that drawerFragment, created above, exists when the transaction is built.
        setDrawer();
    }

    /**
     * Puts the drawer fragment into the menu frame.
     */
    protected void setDrawer() {
    	if(!isFinishing()){
    		Logger.debug("BaseActivity","setDrawer" );
    		try{
    			FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
    			t.replace(R.id.menu_frame, drawerFragment);
    			// commitAllowingStateLoss lets the replacement go through even after state has
    			// been saved. Any IllegalStateException is logged instead of crashing onCreate.
    			t.commitAllowingStateLoss();
    		} catch (IllegalStateException e) {
    			Logger.e("BaseActivity", e.getMessage());
    		}
    	}
    }
    
    @Override
	protected void onResume() {
    	Logger.debug("BaseActivity"," onResume background false");
		// The session is fetched from the application on each resume and marked foreground before
		// super.onResume.
		appStatus = CynolinApplication.getInstance().userSession;
		appStatus.setInBackground(false);
		super.onResume();
		// Localytics
		Localytics.openSession();
		Localytics.upload();
		Localytics.a(this);
		Localytics.handleTestMode(getIntent());
		Localytics.handlePushNotificationOpened(getIntent());
	}

	@Override
	protected void onPause() {
		Logger.debug("BaseActivity"," background true");
		appStatus = CynolinApplication.getInstance().userSession;
		// Marked background on every pause. When the user moves between two of these activities,
		// the next one's onResume sets it back to false.
		appStatus.setInBackground(true);
		// Localytics
		Localytics.e();
		Localytics.d();
		Localytics.closeSession();
		Localytics.upload();
		super.onPause();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            b();
	            // Returning true marks the home press as handled, so super never sees it.
	            return true;

	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Returns true without inflating anything, so the menu may be shown but holds only the
	    // items subclasses add.
	    return true;
	}
	
	/**
	 * Holds the key pressed and not yet released, or -1 for none. It is used only to spot volume
	 * down followed by back.
	 */
	int lastKeyCode = -1;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean rt = false;
        switch( keyCode ) {

            case KeyEvent.KEYCODE_MENU:
                // The menu key is always consumed and opens the options menu. It never reaches
                // super.
                rt = true;
                openOptionsMenu();
                break;

            default:
                // volume down followed by back offers to send the debug logs
                if(lastKeyCode == KeyEvent.KEYCODE_VOLUME_DOWN && keyCode == KeyEvent.KEYCODE_BACK){
                    Logger.debug("BaseActivity","Sending logs!");
                    ConfirmDialog dlg = new ConfirmDialog(this,
                            getString(R.string.sending_debuginfo_advice),
                            getString(android.R.string.ok),
                            getString(android.R.string.cancel),
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    DialogHelper.sendLogs(BaseActivity.this);

                                }
                            }, null);
                    dlg.setCancelable(true);
                    dlg.setTitleText(getString(R.string.sending_debuginfo_advice_title));
                    dlg.show();
                }
                else{
                    // Repeats of the key already held leave the value as it is. A different key
                    // replaces it, so pressing another key while volume down is held cancels the
                    // combination.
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
        // Only releasing the remembered key clears it. Releasing any other key leaves it set.
        if(lastKeyCode == keyCode)
            lastKeyCode = -1;
        return super.onKeyUp(keyCode, event);
    }



	/**
	 * Like the ServiceListener callbacks after it, this does nothing here. Subclasses override the
	 * ones they use.
	 */
	@Override
	public void statusCall(int status) {
		
	}

	@Override
	public void setMaxCallSMS(String quota, boolean fromContact,
			String aList, String dateCall, int totalTimeCall, String aList1,
			String dateSMS, int totalSMS) {
		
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
