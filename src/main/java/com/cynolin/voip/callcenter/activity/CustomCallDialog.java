/*
 * Runs the in-call screen for the call held by CallCenterEngine. onCreate and onResume fetch that
 * call into llamada, and setupView builds the layout, choosing a ringing, waiting, talking or
 * finished sub-view from the call state. CallBroadcastReceiver turns call event broadcasts into
 * the same view changes. A local hang up and a remote end both pass through viewFinishCall to
 * finishCall, whose one-shot timer either shows an interstitial loaded by showAdvertising or
 * reboots the engine and finishes. A proximity sensor listener, or a reflected wake lock when
 * there is no sensor, hides the title and goes fullscreen while the phone is near.
 */
package com.cynolin.voip.callcenter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynolin.BaseActivity2;
import com.cynolin.R;
import com.cynolin.CynolinApplication;
import com.cynolin.advertising.AdvertisingLauncher;
import com.cynolin.advertising.InterstitialAd;
import com.cynolin.database.ContactDatabase;
import com.cynolin.datatypes.ChatMessageListItem;
import com.cynolin.datatypes.ContactEntryItem;
import com.cynolin.datatypes.NetworkId;
import com.cynolin.datatypes.UserProfile;
import com.cynolin.service.CynolinService;
import com.cynolin.service.ServiceBinder;
import com.cynolin.startup.AppUtils;
import com.cynolin.utils.Logger;
import com.cynolin.voip.AudioCompatibility;
import com.cynolin.voip.callcenter.Call;
import com.cynolin.voip.callcenter.CallCenter;
import com.cynolin.voip.callcenter.CallCenterEngine;
import com.cynolin.voip.callcenter.exception.CallCenterException;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the sensor listener for proximity readings and as the interstitial's listener, whose
 * onFinish and onDownload both end the screen.
 */
public class CustomCallDialog extends BaseActivity2 implements
		SensorEventListener,InterstitialAd.InterstitialAddDownloadedListener {
	
	/**
	 * Traza propia de la clase
	 */
	private final static String TAG = "CustomCallDialog2";

	protected String tag = "CustomCallDialog";

	/**
	 * Avatar bitmap, written on the worker thread in setAvatar and read afterwards on the UI
	 * thread to fill the picture view.
	 */
	Bitmap image;
	
	/**
	 * Created only by showAdvertising for long outgoing calls and null otherwise, so each user
	 * checks it before closing or showing it.
	 */
	InterstitialAd inter;
	
	/**
	 * Created once by finishCall, so repeated finish paths schedule a single close; onDestroy
	 * cancels it.
	 */
	Timer tClose;

	public static final String PARAM_CALL_ESTADO = "call_estado";
	public static final String PARAM_CALL_OTHER = "call_ether";
	public static final String PARAM_CALL_OTHER_SID = "call_ether_sid";
	public static final String PARAM_CALL_SPEAKER = "call_speaker";
	public static final String PARAM_CALL_MUTE = "call_mute";
	public static final String PARAM_CALL_SID = "call_sid";
	public static final String PARAM_CALL_ERROR = "call_error";
	public static final String PARAM_CALL_TIEMPO = "call_tiempo";

	private TextView txtInfo;
	private Call llamada;

	/**
	 * Used only when there is no proximity sensor: a wake lock built through reflection, left null
	 * when the device lacks the flag or reflection fails.
	 */
	private PowerManager.WakeLock mProximityWakeLock = null;
	private SensorManager mSensorManager = null;
	private Sensor mSensor = null;
	/**
	 * Gate read by onSensorChanged; readings are ignored while it is false, for example after
	 * onPause, even though the listener stays registered until onDestroy.
	 */
	private boolean mSensorEnabled = false;
	
	/**
	 * Set by processMessage once a qualifying first call out message arrives.
	 */
	boolean showPopups = false;
	
	
	/**
	 * Turns true the first time showAdvertising decides to load an ad. It blocks a second load and
	 * makes the close timer and the back key deal with the ad.
	 */
	private boolean showAdvertising = false;
	
	/**
	 * Delay in milliseconds, passed to Timer.schedule, between the finished view and the close
	 * action.
	 */
	long timeFinishClose = 2000;

	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only delivers events while the
	 * activity exists.
	 */
	CallBroadcastReceiver mReceiver = new CallBroadcastReceiver();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Logger.debug(TAG, "CustomCallDialog2 onCreate ");
		
		// Must run before turnOnProximitySensor, which chooses between the sensor and the wake
		// lock by whether mSensor is set.
		activeProximitySensor();

		IntentFilter inf = new IntentFilter(
				"com.cynolin.receivers.callreceiver");
		registerReceiver(mReceiver, inf);

		turnOnProximitySensor();

		// A null call means there is nothing to show, so a bare layout shows the unreachable
		// message and the close timer starts.
		llamada = CallCenterEngine.getInstance().getCall();

		if (llamada != null) {
			setupView();
		} else {
			setContentView(R.layout.custom_call_layout);

			// Both views are looked up here because finishCall and later view methods use them
			// even without a call.
			mChronometer = (Chronometer) findViewById(R.id.custom_call_dialog_chrnometer);

			txtInfo = (TextView) findViewById(R.id.custom_call_info);
			txtInfo.setText(R.string.s021_cynolin_service_unreachableMessage);

			finishCall();
		}
	}

	/**
	 * Prefers a hardware proximity sensor, registered at UI rate. Without one, it reads the hidden
	 * supported wake lock flags and the proximity wake lock constant by reflection. It builds the
	 * lock only if that bit is supported, and any exception leaves no proximity handling at all.
	 */
	private void activeProximitySensor() {
		PowerManager pm = ((PowerManager) getSystemService(Context.POWER_SERVICE));
		mSensorEnabled = false;
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		if (mSensor != null) {
			mSensorManager.registerListener(this, mSensor,
					SensorManager.SENSOR_DELAY_UI);
		} else {
			// A null manager makes onDestroy skip unregistering, since no listener was registered
			// on this path.
			mSensorManager = null;
			try {
				int flags = (Integer) pm.getClass()
						.getDeclaredMethod("getSupportedWakeLockFlags")
						.invoke(pm);

				Logger.info("CynolinVOIP", ">>> Flags supported : " + flags);

				int field = (Integer) PowerManager.class.getDeclaredField(
						"PROXIMITY_SCREEN_OFF_WAKE_LOCK").get(null);

				// Bitwise support test: flags 6 and a constant of 2 give 6 & 2 = 2, which is
				// nonzero, so the lock is created; a result of 0 means unsupported.
				if ((flags & field) != 0) {
					Logger.info("CynolinVOIP", "proxymity sensor detected! ->"
							+ field);
					mProximityWakeLock = pm
							.newWakeLock(field, "CynolinVOIP");
					// Without reference counting, one release drops the lock however often it was
					// acquired; turnOnProximitySensor also checks isHeld before acquiring.
					mProximityWakeLock.setReferenceCounted(false);
				}
			} catch (Exception ex) {
				mProximityWakeLock = null;
			}
		}
	}
	
	
	
	
	/**
	 * Only a BitmapDrawable background is changed, set to tile on both axes; any other background,
	 * or none, is left as it is.
	 */
	public static void fixBackgroundRepeat(View view) {
	    Drawable bg = view.getBackground();
	    if (bg != null) {
	        if (bg instanceof BitmapDrawable) {
	            BitmapDrawable bmp = (BitmapDrawable) bg;
	            bmp.mutate(); // make sure that we aren't sharing state anymore
	            bmp.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
	        }
	    }
	}

	/**
	 * Builds the full screen for a non-null llamada, which it reads directly for the name and
	 * state. It wires the mute, speaker and close buttons and then shows the sub-view for the
	 * current state.
	 */
	public void setupView() {

		try {
			// Must come before setContentView; any exception is ignored so the layout still loads.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception ex) {
		}

		setContentView(R.layout.custom_call_layout);
		
		View v = (View) findViewById(R.id.custom_call_dialog_layout_titulo);	
		fixBackgroundRepeat(v);

		takeKeyEvents(true);

		mChronometer = (Chronometer) findViewById(R.id.custom_call_dialog_chrnometer);

		txtInfo = (TextView) findViewById(R.id.custom_call_info);

		final Button muteButton = (Button) findViewById(R.id.custom_call_buttom_mute);
		muteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (llamada != null) {
					// The toggle flips the call's own mute state rather than the button's, and
					// muteMode then sets the button selection to the same value again.
					if (llamada.isMute() == true) {
						muteButton.setSelected(false);
						muteMode(false);
					} else {
						muteButton.setSelected(true);
						muteMode(true);
					}
				}
			}
		});

		final Button sppeakerButton = (Button) findViewById(R.id.custom_call_buttom_speaker);
		sppeakerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (llamada != null) {
					if (llamada.isSpeaker() == true) {
						sppeakerButton.setSelected(false);
						speakerMode(false);
					} else {
						sppeakerButton.setSelected(true);
						speakerMode(true);
					}
				}
			}
		});

		Button btnClose = (Button) findViewById(R.id.custom_call_dialog_button_close);
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hangUp();

			}
		});

		TextView telefono = (TextView) findViewById(R.id.custom_call_id_telefono);
		telefono.setText(llamada.getName(this));
		

		// Any state not named in a case leaves the layout as inflated.
		switch (llamada.estado) {
		case INIT:
		case WAITING_ACCEPTED:
		case WAITING_CANNEL:
			viewWaitResponseCall();
			break;
		case IN_CONVERSATION:
			viewInConversation();
			break;
		case RINGING:
			viewRing();
			break;
		case FINISH:
			viewFinishCall();
			break;
		}
	}

	/**
	 * Local hang up path. A successful hang up may start loading an ad; a CallCenterException
	 * skips the ad, but the finished view and close timer still follow.
	 */
	protected void hangUp() {
		txtInfo.setText(R.string.s088_custom_call_finish_ended); // Cuando pulsa cuelgar

		try {
			CallCenter.hungUp();
			
			showAdvertising();
		} catch (CallCenterException e) {
			e.printStackTrace();
		}
		viewFinishCall(); // Cuando pulsa cuelgue se debe terminar la llamada(accion inmediata)

	}
	
	/**
	 * Loads at most one interstitial per screen. It does so only for a call this side started
	 * whose duration is over 45, so 46 qualifies and 45 does not. Load exceptions are swallowed,
	 * and the first-use tracking below runs on every call end anyway.
	 */
	private void showAdvertising(){
		Logger.debug("", "ENTRA " + showAdvertising);
		
	
		if(!showAdvertising){
			
			try {
				
				if (llamada != null && llamada.isInitiator && llamada.getDurationCall() > 45 ) {
					
					// Set before init and load, so even a load that throws counts as done and is
					// never retried.
					showAdvertising = true;
	
					AdvertisingLauncher.init(this);
					
					// The second constructor argument depends only on whether this is a cynolin
					// call.
					if(llamada.isCynolinCall()){
						inter = new InterstitialAd(this, 0);
					}else{
						inter = new InterstitialAd(this, 1);
					}
					// The ad's onFinish and onDownload callbacks both close it and finish the
					// activity.
					inter.setListener(this);
					inter.load();
				}
				
			} catch (Exception e) {
				
			}
		}
		
		// First-use events run on every call end, but clearing the profile flag makes each one
		// fire once. Cynolin calls and other calls are tracked separately.
		UserProfile phoneUserProfile = CynolinApplication.getInstance().profile;
		// A null call falls into the else branch, so it is tracked as a non-Cynolin call.
		if(llamada != null && llamada.isCynolinCall()){
			if(phoneUserProfile != null && phoneUserProfile.isFirstUseVoice()){
				
				if(CynolinApplication.getInstance() != null){
					CynolinApplication.getInstance().tracker.trackEvent("first_use_Voice");
				}
				phoneUserProfile.setFirstUseVoice(false);
				
				
			}
		}else{
			if(phoneUserProfile != null && phoneUserProfile.isFirstUseVoiceOut()){
				
				if(CynolinApplication.getInstance() != null){
					CynolinApplication.getInstance().tracker.trackEvent("first_use_VoiceOut");
				}
				phoneUserProfile.setFirstUseVoiceOut(false);
			}
		}
	}

	/**
	 * On a CallCenterException the ringing layout stays; only a successful accept switches to the
	 * conversation view.
	 */
	protected void aceptCall() {

		try {
			CallCenter.aceptCall();
		} catch (CallCenterException e) {
			e.printStackTrace();
			return;
		}

		viewInConversation();
	}

	/**
	 * The engine is updated first and the button then mirrors the requested mode.
	 */
	protected void speakerMode(boolean mode) {
		CallCenterEngine.getInstance().setSpeakerMode(mode);
		((Button) findViewById(R.id.custom_call_buttom_speaker))
				.setSelected(mode);
		
	}

	protected void muteMode(boolean mode) {
			CallCenterEngine.getInstance().setMuteMode(mode);
			((Button) findViewById(R.id.custom_call_buttom_mute))
					.setSelected(mode);

	}

	@Override
	public void onFinish() {
		if(inter != null){
			inter.close();
		}
		finish();
	}

	@Override
	public void onDownload() {
		
		if(inter != null){
			inter.close();
		}
		
		finish();
	}
	
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	/**
	 * Releases the wake lock, or disables sensor handling and restores the screen; onResume turns
	 * it on again while a call exists.
	 */
	@Override
	public void onPause() {
		super.onPause();
		turnOffProximitySensor();
	}

	/**
	 * Proximity is turned off before mSensor is nulled, because turnOffProximitySensor branches on
	 * mSensor. Cancelling tClose stops a pending close task from running after destruction.
	 */
	@Override
	public void onDestroy() {
		turnOffProximitySensor();
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
		mSensor = null;
		mSensorManager = null;
		unregisterReceiver(mReceiver);

		if(tClose!=null) {tClose.cancel();}
		
		super.onDestroy();
		
	}

	/**
	 * With a sensor it only clears the gate and restores the screen, leaving the listener
	 * registered. Otherwise it releases a held wake lock and ignores any exception.
	 */
	public void turnOffProximitySensor() {
		if (mSensor != null) {
			mSensorEnabled = false;
			turnScreenOn();
		} else {
			if (mProximityWakeLock != null) {

				try {
					if (mProximityWakeLock != null
							&& mProximityWakeLock.isHeld()) {
						mProximityWakeLock.release();
					}
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * With a sensor it only opens the gate for onSensorChanged. Otherwise it acquires the wake
	 * lock if not already held.
	 */
	public void turnOnProximitySensor() {
		if (mSensor != null) {
			mSensorEnabled = true;
		} else {
			if (mProximityWakeLock != null) {

				try {
					if (mProximityWakeLock != null
							&& !mProximityWakeLock.isHeld()) {
						mProximityWakeLock.acquire();
					}

				} catch (Exception ex) {
				}
			}
		}

		// activando proximity sensor
	}

	/**
	 * Any reading below the sensor's maximum range counts as near: with a range of 5, a reading of
	 * 0 hides the screen and 5 restores it. The gate is only true while mSensor is set, so
	 * getMaximumRange has a sensor to read.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (mSensorEnabled) {
			float distance = mSensor.getMaximumRange();
			if (event.values[0] < distance) {
				Logger.info("CynolinVOIP", "onSensorChanged: active");
				// apagar pantalla
				turnScreenOff();
			} else {
				Logger.info("CynolinVOIP", "onSensorChanged: inactive");
				// prender pantalla
				turnScreenOn();
			}
		}
	}

	/**
	 * Only the title layout visibility and the window fullscreen flags change. Exceptions, such as
	 * a missing layout, are printed and ignored.
	 */
	private void turnScreenOn() {
		try {
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.custom_call_dialog_layout_titulo);
			rl.setVisibility(View.VISIBLE);
			// prenderPantalla
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Mirror of turnScreenOn: hides the title layout and enters fullscreen, and only visibility
	 * and flags change.
	 */
	private void turnScreenOff() {
		try {
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.custom_call_dialog_layout_titulo);
			rl.setVisibility(View.INVISIBLE);
			getWindow()
					.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow()
			.clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Default back handling runs first; once an ad was requested, the ad is also closed and finish
	 * is called.
	 */
	@Override
	public void onBackPressed() {
		Logger.debug(TAG, "onBackPressed");

		super.onBackPressed();

		if (showAdvertising) {
			if (inter != null) {
				inter.close();
			}
			finish();
		}

	}
	
	/**
	 * Maps call event broadcasts onto the screen. Accept shows the conversation, hang up and error
	 * set a reason and show the finished view, and info shows ringing. Redirect refreshes name and
	 * avatar, and a crash event refetches the call. Types that match none of these are ignored.
	 */
	public class CallBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().compareTo("com.cynolin.receivers.callreceiver") == 0) {
				String type = intent
						.getStringExtra("com.cynolin.receivers.callreceiver.TYPE");
				if (type != null) {
					if (type.compareTo("com.cynolin.receivers.callreceiver.ACEPTA") == 0) {
						if (llamada != null) {
							viewInConversation();
						}
					} else if (type
							.compareTo("com.cynolin.receivers.callreceiver.CUELGA") == 0) {
						// Recuperar el motivo
						String motivo = intent
								.getStringExtra("com.cynolin.receivers.callreceiver.Motivo");
						// Each reason is tested on its own, and an unknown reason keeps the
						// previous text; equals is called directly, so the reason extra is
						// expected to be present.
						if (motivo
								.equals("com.cynolin.receivers.callreceiver.FINISH_MSG_TIMEOUT")) {
							txtInfo.setText(R.string.s088_custom_call_finish_ended);
						}
						if (motivo
								.equals("com.cynolin.receivers.callreceiver.FINISH_MSG_BUSY")) {
							txtInfo.setText(R.string.s088_custom_call_finish_busy);
						}
						if (motivo
								.equals("com.cynolin.receivers.callreceiver.FINISH_MSG_FORBBIDEN")) {
							txtInfo.setText(R.string.s088_custom_call_finish_forbidden);
						}
						if (motivo
								.equals("com.cynolin.receivers.callreceiver.FINISH_MSG_ENDED")) {
							txtInfo.setText(R.string.s088_custom_call_finish_ended);
						}
						if (motivo
								.equals("com.cynolin.receivers.callreceiver.FINISH_MSG_TIMEOUT_CONNECTION")) {
							txtInfo.setText(R.string.s088_custom_call_finish_ended);
						}

						// The finished view starts the 2000 ms close timer first; showAdvertising
						// may then load the ad that the timer shows when it fires.
						viewFinishCall();
						
												
						showAdvertising();
						
						
					} else if (type
							.compareTo("com.cynolin.receivers.callreceiver.INFO") == 0) {
						String motivo = intent
								.getStringExtra("com.cynolin.receivers.callreceiver.INFO_MSG");

						if (motivo.equals("ringing")) {
							txtInfo.setText(R.string.s092_custom_call_dialog_ringing);
						}

					} else if (type
							.compareTo("com.cynolin.receivers.callreceiver.ERROR") == 0) {
						// Recuperar el motivo
						String motivo = intent
								.getStringExtra("com.cynolin.receivers.callreceiver.ERROR_MSG");

						if (motivo
								.equals("com.cynolin.receivers.callreceiver.ERROR_MSG_SEND_UNREACHABLE")) {
									txtInfo.setText(R.string.s021_cynolin_service_unreachableMessage);
						}
						if (motivo
								.equals("com.cynolin.receivers.callreceiver.ERROR_MSG_NOT_SUPPORTED_CALL")) {
							
							txtInfo.setText(R.string.s020_cynolin_service_caller_side_popup);
						}
						if (motivo
								.equals("com.cynolin.receivers.callreceiver.ERROR_MSG_CHANNEL_ERROR")) {
							txtInfo.setText(R.string.s021_cynolin_service_unreachableMessage);
							
						}

						// Errors end the screen but, unlike a hang up, never load an ad or run the
						// first-use tracking.
						viewFinishCall();
						
					
						
						
					} else if (type
							.compareTo("com.cynolin.receivers.callreceiver.CALL_REDIRECT") == 0) {
						TextView telefono = (TextView) findViewById(R.id.custom_call_id_telefono);
						if(llamada != null && llamada.getPhone()!=null){
						
							// The contact name replaces the shown name only when one is found.
							String displayName = AppUtils.getContactName(llamada.getPhone(), CustomCallDialog.this);
							
							if (displayName!=null) {
								telefono.setText(displayName);
							}
	
						}
						
						setAvatar();
						
					} else if (type
							.compareTo("com.cynolin.receivers.callreceiver.CALL_CALLCRASH") == 0) {
						// Replaces the held call with the engine's current one; if that is null
						// the screen is left unchanged.
						llamada = CallCenterEngine.getInstance().getCall();
						if (llamada != null) {
							viewInConversation();
						}

						
					}
				}
			}
		}
	}
	
	
	/**
	 * Handles the first call out message when the call lasted over 1000 time units and the sender
	 * is not a Cynolin contact. It marks CynolinService as syncing, may request the g729 codec and
	 * may save invite-after-call data. Every path returns null.
	 */
	@Override
	public String processMessage(Bundle attachment) {
		
		ChatMessageListItem messageActual = new ChatMessageListItem();
		UserProfile phoneProfile = CynolinApplication.getInstance().profile;
		messageActual.readBundle(attachment);
		
		Logger.debug(TAG, "CustomCallDialog2 processMessage firstCallOutSuccesfull " + CynolinService.isSyncing + " messageActual.getRichMediaType() " + messageActual.getRichMediaType());
		
		// 12: rich media type of the first call out message
		if(messageActual != null && messageActual.getRichMediaType() ==  12){
			
			// Start 5000 and end 7500 give 2500, above 1000, so processing goes on; equal times
			// give 0 and nothing happens.
			long timeCall = messageActual.getEndTime() - messageActual.getStartTime();
			
			if(timeCall > 1000){
				
				showPopups = true;
				
				Logger.debug(TAG, "CustomCallDialog2 processMessage timeCall " + timeCall);
				
				ContactEntryItem contactEntryItem = null;
				ContactDatabase contactDb = new ContactDatabase(this);
				contactEntryItem = contactDb.getContact(messageActual.getFrom());
				
			
				
				boolean isCynolinContact = false;
				if (contactEntryItem != null) {
					isCynolinContact = contactEntryItem.isCynolinContact(getApplicationContext(), messageActual.getFrom(), messageActual.getPhone());
				}
				
				
				// Cynolin contacts return here, before the syncing flag or the codec are touched.
				if (isCynolinContact) {
					return null;
				}else{
			
					CynolinService.isSyncing = true;
					
					
					Logger.debug(TAG, "CustomCallDialog2 phoneProfile " + phoneProfile);
					
					
					if(phoneProfile == null){
						phoneProfile = CynolinApplication.getInstance().profile;
					}

					if(phoneProfile != null){
						
					
					// The codec is requested only when selection is enabled, none is chosen yet
					// and the service is bound; a RemoteException is printed and processing
					// continues.
					if(phoneProfile.isCodecSelectionEnabled() && !phoneProfile.isCodecSelected() && ServiceBinder.getInstance() != null && ServiceBinder.getInstance().getService()!=null){
						try {
							ServiceBinder.getInstance().getService().setCodec("g729");
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
			
					String displayName = null;
					
					if(contactEntryItem != null){
						displayName = contactEntryItem.getDisplayName();
					}
					
					Logger.debug(TAG, "CustomCallDialog2 phoneProfile.getShowInviteAftercall() " + phoneProfile.getShowInviteAftercall());
					if(phoneProfile.getShowInviteAftercall()){
						 ArrayList<NetworkId> networkIds = null;
						 if(contactEntryItem!=null){
							 networkIds = contactEntryItem.getNetworkIds();
						 }
						 boolean canInvite = false;

						 
	
							
								String phoneMessage = messageActual.getPhone();
								
								// The message number is cleaned and then normalized, so it can be
								// compared with normalized contact numbers.
								phoneMessage = AppUtils.cleanPhoneNumber(phoneMessage);

								 String normalizedPhoneMessage = AppUtils.normalizePhoneNumber(phoneMessage);
									
									if(networkIds != null){
									for (NetworkId networkId : networkIds) {
										
										
										// 1: phone number network id
										if(networkId.getType() == 1){
											
											
											String phone = networkId.getValue();
											
											phone = AppUtils.normalizePhoneNumber(phone);
											
											Logger.debug("", "Invite after call phone " + phone + " phoneMessage " + phoneMessage);
											
											// Both sides must normalize to equal non-null strings.
											// A match that is not invitable lets the loop
											// continue, and the first invitable match is saved and
											// ends the method.
											if(phone != null && normalizedPhoneMessage != null && normalizedPhoneMessage.equals(phone)){
											
												// Without a contact display name, the matched number
												// itself is used as the name.
												if(displayName == null){
													displayName = phone;
												}
												
												 
												canInvite  = AppUtils.isInvitable(CynolinApplication.getInstance().contacts, phone);
												if(canInvite && phone != null && displayName != null){
													
													
													phoneProfile.setInviteAfterCallName(displayName);
													phoneProfile.setInviteAfterCallPhone(phone);
													phoneProfile.setShowInviteAfterCall(true);
													
													
													// Persists the three invite fields set just above
													// together.
													phoneProfile.save(getApplicationContext());
													
													return null;
												}
											}
										}
									}	
									}
								
							
						}
				}
				}
			
			}
		}
		return null;
	}
	
	/**
	 * Refetches the call on every return to the screen; a lost call shows the unreachable message
	 * and starts the close timer, as in onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		llamada = CallCenterEngine.getInstance().getCall();

		if (llamada != null) {
			setAvatar();
			turnOnProximitySensor();
		} else {
			mChronometer = (Chronometer) findViewById(R.id.custom_call_dialog_chrnometer);

			txtInfo = (TextView) findViewById(R.id.custom_call_info);
			txtInfo.setText(R.string.s021_cynolin_service_unreachableMessage);

			finishCall();
		}
	}
	


	
	/**
	 * Fetches the avatar on a fresh HandlerThread, then posts the view work to the UI thread. The
	 * mask is chosen by call type, and the picture is scaled to the mask drawable's intrinsic
	 * size. The thread quits after posting, so each call uses its own thread.
	 */
	private void setAvatar(){
		
		final HandlerThread thread = new HandlerThread("getAvatar");
		thread.start();

		Handler h = new Handler(thread.getLooper());
		h.post(new Runnable() {

			@Override
			public void run() {

				if(llamada!=null){
					// With no call, image keeps whatever value it already had.
					image = llamada.getAvatar(CustomCallDialog.this);
				}
								
				
				CustomCallDialog.this.runOnUiThread(new Runnable()
				{
					ImageView maskView = null;

					public void run()
					{
						maskView = (ImageView) findViewById(R.id.calling_avatar_mask);
						
						if (llamada != null && llamada.isCynolinCall()) {
							maskView.setImageResource(R.drawable.img_avatar_alpha_cynolin);
						}else{
							maskView.setImageResource(R.drawable.img_avatar_alpha);
						}
					
						if(image!=null){
							
							ImageView pictureView = (ImageView) findViewById(R.id.calling_avatar_image);
							int height = maskView.getDrawable().getIntrinsicHeight();
							int width = maskView.getDrawable().getIntrinsicWidth();
							pictureView.setImageBitmap(getResizedBitmap(image,height,width));
						}
						
					}
				});
				thread.quit();
			}
		});
	
	}
	
	/**
	 * Scales each axis on its own, so the aspect follows the target: a 200x100 bitmap sized to
	 * 50x50 gets scales 0.25 and 0.5. Float division keeps fractional scales, and filtering is
	 * off.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {

		Logger.debug("", "Hegith: " + newHeight + " " + newWidth);
		
		int width = bm.getWidth();
		int height = bm.getHeight();
		
		
		
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale((float)newWidth / width, (float)newHeight / height);
		// recreate the new Bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,matrix, false);

		return resizedBitmap;
	}
	
	
	/**
	 * Schedules at most one close, timeFinishClose after the first call.
	 */
	private void finishCall(){
		
		Logger.debug(TAG,"finishCall ");

		if(tClose == null){
			
			tClose = new Timer();
			
			TimerTask tTask = new TimerTask() {
				
				@Override
				public void run() {
					
					Logger.debug(TAG,"finishCall2 " + showAdvertising);
					
					// showAdvertising and inter are read when the timer fires, so an ad that
					// loaded after the call ended is still shown and finishes the screen through
					// its listener. If no ad exists, the engine is rebooted and the screen closes.
					if(showAdvertising && inter != null){
						inter.show();
					}else{
						CallCenterEngine.getInstance().rebootEngine();
						finish();
					}
				}
			}; 
			
			tClose.schedule(tTask, timeFinishClose);
			
		}
	}
	

	@Override
	public String getClassName() {
		return "CustomCallDialog";
	}

	Chronometer mChronometer;


	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * Incoming call layout: answer and decline are shown, and the volume keys drive the ring
	 * stream. The answer and decline listeners are attached here rather than in setupView.
	 */
	protected void viewRing() {

		txtInfo.setVisibility(View.VISIBLE);
		txtInfo.setText(R.string.s092_custom_call_dialog_ringing); // Cuadno recibe una llamada

		findViewById(R.id.custom_call_answer_decline_group).setVisibility(
				View.VISIBLE);
		findViewById(R.id.custom_call_only_decline_group).setVisibility(
				View.GONE);
		findViewById(R.id.custom_call_mute_speaker_group).setVisibility(
				View.GONE);
		findViewById(R.id.custom_call_info).setVisibility(View.GONE);
		findViewById(R.id.custom_call_dialog_chrnometer).setVisibility(
				View.GONE);

		
		Button btnAnswer = (Button) findViewById(R.id.custom_call_dialog_button_answer);
		btnAnswer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				aceptCall();
			}
		});
	
		Button btnDecline = (Button) findViewById(R.id.custom_call_dialog_button_decline);
		btnDecline.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hangUp();

			}
		});
		setVolumeControlStream(AudioManager.STREAM_RING);
	}

	/**
	 * Outgoing wait: mute stays disabled until viewInConversation enables it again.
	 */
	protected void viewWaitResponseCall() {
		findViewById(R.id.custom_call_answer_decline_group).setVisibility(
				View.GONE);
		findViewById(R.id.custom_call_buttom_mute).setEnabled(false);

		mChronometer.setVisibility(View.GONE);
		setVolumeControlStream(AudioManager.STREAM_RING);
		
		txtInfo.setText(R.string.s091_custom_call_dialog_calling);
		txtInfo.setVisibility(View.VISIBLE);

	}

	/**
	 * Disables the close, answer and decline buttons and freezes the chronometer. It always
	 * reaches finishCall, even when a view lookup throws.
	 */
	protected void viewFinishCall() {
		try {

			View btnDenial = findViewById(R.id.custom_call_dialog_button_close);
			btnDenial.setEnabled(false);
			View btnAnswer = findViewById(R.id.custom_call_dialog_button_answer);
			btnAnswer.setEnabled(false);
			View btnDeclineCall = findViewById(R.id.custom_call_dialog_button_decline);
			btnDeclineCall.setEnabled(false);

			findViewById(R.id.custom_call_dialog_chrnometer).setVisibility(
					View.VISIBLE);
			txtInfo.setVisibility(View.VISIBLE);

			// With no call or a timeChrono of 0, the base is now and 00:00 shows. Otherwise the
			// two elapsedRealtime reads cancel, leaving a base of timeChrono.
			if (llamada == null || llamada.timeChrono == 0) {
				// Start formatting the string display to show mm:ss
				mChronometer.setBase(SystemClock.elapsedRealtime());
			} else {
				// Timer again
				mChronometer.setBase(SystemClock.elapsedRealtime()
						- (SystemClock.elapsedRealtime() - llamada.timeChrono));
			}

			// Start followed by stop draws the current value once and leaves it frozen.
			mChronometer.start();
			mChronometer.stop();

			setVolumeControlStream(AudioCompatibility.mAudiomanager_stream_type);
		} catch (Exception ex) {
		}
		
		finishCall();
	}

	/**
	 * Same incoming layout as viewRing, but without attaching the answer and decline listeners.
	 */
	protected void viewReceivedCall() {
		findViewById(R.id.custom_call_answer_decline_group).setVisibility(
				View.VISIBLE);
		findViewById(R.id.custom_call_only_decline_group).setVisibility(
				View.GONE);
		findViewById(R.id.custom_call_mute_speaker_group).setVisibility(
				View.GONE);
		findViewById(R.id.custom_call_info).setVisibility(View.GONE);
		findViewById(R.id.custom_call_dialog_chrnometer).setVisibility(
				View.GONE);
		txtInfo.setVisibility(View.VISIBLE);

		setVolumeControlStream(AudioManager.STREAM_RING);
	}

	/**
	 * Reads llamada.timeChrono directly, so it needs a non-null call. The base works out to
	 * timeChrono, because the two elapsedRealtime reads cancel.
	 */
	protected void viewInConversation() {


		findViewById(R.id.custom_call_answer_decline_group).setVisibility(
				View.GONE);
		findViewById(R.id.custom_call_only_decline_group).setVisibility(

				View.VISIBLE);
		findViewById(R.id.custom_call_mute_speaker_group).setVisibility(
				View.VISIBLE);
		findViewById(R.id.custom_call_info).setVisibility(View.GONE);

		findViewById(R.id.custom_call_dialog_chrnometer).setVisibility(
				View.VISIBLE);
		findViewById(R.id.custom_call_buttom_mute).setEnabled(true);

		// Start formatting the string display to show mm:ss

		mChronometer.setBase(SystemClock.elapsedRealtime()
				- (SystemClock.elapsedRealtime() - llamada.timeChrono));

		// Start counting!

		mChronometer.start();

		// During conversation the volume keys drive the stream type chosen by AudioCompatibility,
		// not the ring stream.
		setVolumeControlStream(AudioCompatibility.mAudiomanager_stream_type);

	}

}
