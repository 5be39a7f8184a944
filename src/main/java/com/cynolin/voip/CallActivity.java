package com.cynolin.voip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.cynolin.R;
import com.cynolin.analytics.AnalyticsTracker;
import com.cynolin.analytics.localytics.LocalyticsHelper;
import com.cynolin.analytics.localytics.LocalyticsTracker;
import com.cynolin.baseactivity.UppTalkBaseActivity;
import com.cynolin.conversationscreen.multimedia.MediaRecorderHelper;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Message;
import com.cynolin.databinding.ActivityCallBinding;
import com.cynolin.dialogs.MaterialCustomDialogBuilder;
import com.cynolin.eventbus.RxBus;
import com.cynolin.eventbus.events.HungUpEvent;
import com.cynolin.service.messaging.SendMessageHelper;
import com.cynolin.utils.logs.Log;
import com.cynolin.voip.bluetooth.BluetoothWrapper;
import com.cynolin.voip.callcenter.CallCenterEngine;

import hugo.weaving.DebugLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CallActivity extends UppTalkBaseActivity
    implements SensorEventListener{

	private static final String TAG = "CallActivity";

	private CallActivityViewModel callActivityViewModel;

    private PowerManager.WakeLock mProximityWakeLock = null;

    private SensorManager mSensorManager = null;

    private Sensor mSensor = null;

    private boolean mSensorEnabled = false;

	long receivedBytesStart = 0l;
	long sentBytesStart = 0l;

	CallBroadcastReceiver mReceiver = new CallBroadcastReceiver();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		NAME = "CallScreen";
		askCredits = true;
		trackShake = false;

		receivedBytesStart = TrafficStats.getTotalRxBytes();
		sentBytesStart = TrafficStats.getTotalTxBytes();

		ActivityCallBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_call);
		callActivityViewModel = new CallActivityViewModel(this);
		callActivityViewModel.setActionsSubscriber(new Subscriber<CallActivityViewModel.CallActions>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {

			}

			@Override
			public void onNext(CallActivityViewModel.CallActions callActions) {
				switch (callActions){
					case FINISH_CALL:
						finishCall();
						break;
					case TURN_ON_PROXIMITY_SENSOR:
						turnOnProximitySensor();
						break;
					case TURN_OFF_PROXIMITY_SENSOR:
						turnOffProximitySensor();
						break;
					case ACTIVE_PROXIMITY_SENSOR:
						activeProximitySensor();
						break;
					case VOLUME_CONTROL_STREAM_RING:
						setVolumeControlStream(AudioManager.STREAM_RING);
						break;
					case VOLUME_CONTROL_STREAM_AUDIO_MANAGER:
						setVolumeControlStream(AudioCompatibility.mAudiomanager_stream_type);
						break;
					case SEND_MESSAGE:
						showDismissMessageDialog();
						break;
				}
			}
		});
		binding.setViewModel(callActivityViewModel);

		showSnackBar = false;

		callActivityViewModel.initData(getIntent().getBooleanExtra(CallCenterEngine.WELCOME_CALL, false));

		getTraffic();

		registerReceiver(mReceiver, new IntentFilter(CallCenterEngine.CALL));

		takeKeyEvents(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		callActivityViewModel.onResumeActivity();
		BluetoothWrapper.getInstance(this).register();
	}

	@Override
	protected void onPause() {
		BluetoothWrapper.getInstance(this).unregister();
		super.onPause();
	}

    public void getTraffic(){
        if (receivedBytesStart != TrafficStats.UNSUPPORTED && !callActivityViewModel.isWelcomeCall.get()) {
            Observable.defer(() ->
                Observable.interval(1L, 2L, TimeUnit.SECONDS)
            )
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
					.compose(bindToLifecycle())
					.subscribe(count -> {
						long receivedBytes = TrafficStats.getTotalRxBytes() - receivedBytesStart;
						long sentBytes = TrafficStats.getTotalTxBytes() - sentBytesStart;
								
						if(callActivityViewModel!=null)
                            callActivityViewModel.setNetworkTraffic(sentBytes, receivedBytes);
					}, throwable -> Log.e(TAG, "Can't get traffic : " + throwable.getLocalizedMessage()));
		}
	}

	@Override
	public void onDestroy() {
		if (callActivityViewModel.wasAnEstablishedCall())
			LocalyticsHelper.sendEventCall(this);

		if (!callActivityViewModel.isWelcomeCall.get() && callActivityViewModel.getDurationCall() > 0)
			AnalyticsTracker.tagEventCallAccepted(this, callActivityViewModel.getCall());

		turnOffProximitySensor();
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
		mSensor = null;
		mSensorManager = null;

		callActivityViewModel.closeTimer();

		unregisterReceiver(mReceiver);
		super.onDestroy();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		if (MediaRecorderHelper.getInstance().isMediaRecorderCreated()) {
			CallCenterEngine.getInstance().OnReceivedTimeOutCall();
		}
		super.onNewIntent(intent);
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		getWindow().addFlags(
			WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
			WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
			WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
			WindowManager.LayoutParams.FLAG_FULLSCREEN |
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
		);
	}
	
	
	/**
	 * Hidden PowerManager.WakeLock.release(int) method, looked up by reflection and shared by all instances.
	 **/
	private static Method powerLockReleaseIntMethod = null;

    private void activeProximitySensor(){
        if (mProximityWakeLock == null) {
            try {
                PowerManager mPowerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
                if (mPowerManager != null) {
                    /*
                    * Checks by reflection whether the proximity screen-off wake lock is supported; if so it is used
                    * to turn off the screen, otherwise the proximity sensor is handled by this activity.
                    */
                    boolean proximityWakeLockSupported = false;
                    try {
                        final Field proximityWakeLockLevelField = PowerManager.class.getDeclaredField("PROXIMITY_SCREEN_OFF_WAKE_LOCK");
                        int proximityLevel = (Integer) proximityWakeLockLevelField.get(null);

                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                            Method mtdIsSupported = mPowerManager.getClass().getDeclaredMethod("isWakeLockLevelSupported", new Class[]{int.class});
                            proximityWakeLockSupported = (Boolean)mtdIsSupported.invoke(mPowerManager, new Object[]{proximityLevel});
                            Log.d(TAG, "Use 4.2 detection way for proximity sensor detection. Result is " + proximityWakeLockSupported);

                        }else{
                            /* Compare all supported WakeLock types with the hardware-based one. */
                            Method mtdGetFlags = mPowerManager.getClass().getDeclaredMethod("getSupportedWakeLockFlags");
                            int excludingWakeLockFlag = (Integer) mtdGetFlags.invoke(mPowerManager);
                            Log.d(TAG, "Proxmity flags supported : " + excludingWakeLockFlag);
                            // Supported if the proximity flag is among the supported flags.
                            if ((excludingWakeLockFlag & proximityLevel) != 0) {
                                proximityWakeLockSupported = true;
                            }
                        }
                        if (proximityWakeLockSupported) {
                            Log.d(TAG, "We can use native screen locker !!");
                            mProximityWakeLock = mPowerManager.newWakeLock(proximityLevel, "com.cynolin.wakelock.CallProximity");
                            // Disable reference counting.
                            mProximityWakeLock.setReferenceCounted(false);
                        }
                    }catch(Exception e){
                        Log.d(TAG, "Impossible to get power manager supported wake lock flags ");
                    }
                    /*
                     * Try to use direct release [int] method existing in a PowerManager.WakeLock class
                     */
                    if(powerLockReleaseIntMethod==null) {
                        try {
                            powerLockReleaseIntMethod= mProximityWakeLock.getClass().getDeclaredMethod("release", new Class[]{int.class});
                        }catch(Exception e){
                            Log.d(TAG, "Impossible to get power manager release with it");
                        }
                    }
                }
            }finally{
                if (mProximityWakeLock == null) {
                    /* Proximity wake lock is not supported, listen to the proximity sensor instead */
                    mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                    mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                    if (mSensor != null) {
                        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_UI);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
	    super.onBackPressed();
    }

    @Override
    public void onAccuracyChanged(Sensor arg0, int arg1) {

    }

    public void turnOffProximitySensor(){
        if (mSensor != null) {
            mSensorEnabled = false;
            turnScreenOn();
        }else if(mProximityWakeLock != null){
            if(mProximityWakeLock.isHeld()){
                boolean newRelease=false;
                if(powerLockReleaseIntMethod != null){
                    try{
                        powerLockReleaseIntMethod.invoke(mProximityWakeLock, new Object[]{0});
                        newRelease=true;
                        Log.d(TAG,"CALL NEW RELEASE ");
                    }catch(Exception e){
                        Log.d(TAG,"Error calling new release method "+e);
                    }
                }
                if(!newRelease) {
                    mProximityWakeLock.release();
                }
            }
        }
    }

    public void turnOnProximitySensor(){
        if (mSensor != null) {
            mSensorEnabled = true;
        }else if (mProximityWakeLock != null) {
            try {
                if(!mProximityWakeLock.isHeld()){
                    mProximityWakeLock.acquire();
                }
            } catch (Exception e) {
                Log.e(TAG, "Error getting proximity wake-lock", e);
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if(mSensorEnabled) {
            float distance = event.values[0];
            float maxDistance = mSensor.getMaximumRange();
            if (distance < maxDistance) {
                Log.i("CynolinVOIP", "onSensorChanged: active");
                /* Something is close to the sensor */
                turnScreenOff();

            } else {
                Log.i("CynolinVOIP", "onSensorChanged: inactive");
                turnScreenOn();
            }
        }
    }

    private void turnScreenOn() {
        try {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.buttonBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            getWindow().setAttributes(params);
        }catch(Exception e){
            Log.e(TAG, "Error turning screen On", e);
        }
    }

    private void turnScreenOff() {
        try {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.buttonBrightness = 0;
            params.screenBrightness = 0;
            getWindow().setAttributes(params);
        }catch(Exception e){
            Log.e(TAG, "Error turning screen Off", e);
        }
    }

	public void finishCall(){

		if(!isFinishing()){
			if (xmppService == null) {
				finish();
				return;
			}

			long receivedBytes = TrafficStats.getTotalRxBytes() - receivedBytesStart;
			long sentBytes = TrafficStats.getTotalTxBytes() - sentBytesStart;

			if (!callActivityViewModel.isWelcomeCall.get()){
                callActivityViewModel.getCall().setTrafficStat(sentBytes, receivedBytes);
            }

			xmppService
					.getCreditsObs()
					.subscribe(creditsRemaining -> {

						if(callActivityViewModel.wasAnEstablishedCall() && !callActivityViewModel.getCall().isUppTalkCall()){
							int creditsUsed =  Math.round(credits-creditsRemaining);
							callActivityViewModel.getCall().updateWithCreditsUsed(creditsUsed);

							RxBus.getInstance().post(new HungUpEvent(creditsUsed, Math.round(creditsRemaining)));

							credits = creditsRemaining;
						}
					},(throwable) -> {Log.e(TAG, "can't ask credits : " + throwable.getLocalizedMessage());},
							() -> {
							finish();
							}
					);
		}
	}

	private void showDismissMessageDialog(){

		new MaterialCustomDialogBuilder(this)
				.title(R.string.dismiss_call_messages_title)
				.content(R.string.dismiss_call_messages_content)
				.items(R.array.dismiss_call_messages_list)
				.itemsCallback((dialog, itemView, which, text) -> {
					LocalyticsTracker.tagEventDeclineWithMessage(true, String.valueOf(which+1));
					sendMessage(text.toString());
				})
				.positiveText(R.string.dismiss_call_messages_compose)
				.onPositive((dialog, which) -> showComposeDialog())
				.negativeText(R.string.cancel)
				.onNegative((dialog, which) -> {
					LocalyticsTracker.tagEventDeclineWithMessage(false, "");
				})

				.show();
	}

	private void showComposeDialog(){

		new MaterialCustomDialogBuilder(this)
				.title(R.string.dismiss_call_compose_title)
				.input(getString(R.string.dismiss_call_compose_hint), "", false, (dialog, input) -> {
				})
				.positiveText(R.string.dismiss_call_compose_send)
				.onPositive((dialog, which) -> {
					LocalyticsTracker.tagEventDeclineWithMessage(true, "custom");
					if(dialog.getInputEditText()!=null){
						sendMessage(dialog.getInputEditText().getText().toString());

					}
				})
				.negativeText(R.string.cancel)
				.onNegative((dialog, which) -> {
					LocalyticsTracker.tagEventDeclineWithMessage(false, "");
				})

				.show();
	}

	@DebugLog
	private void sendMessage(String msg){
		Contact contact = callActivityViewModel.getContactInCall();
		if (contact != null) {

			SendMessageHelper sendMessageHelper =
					new SendMessageHelper(
							this,
							xmppService,
							contact,
							null,
							null,
							contact.getCynolinNetwork(),
							msg);

			Observable<Message> observableSendMessage =
					sendMessageHelper.sendMessage()
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread());

			observableSendMessage
					.subscribe(
							message -> {},
							throwable -> {throwable.printStackTrace();},
							() -> {
								Toast.makeText(this, R.string.message_sent, Toast.LENGTH_LONG).show();
								callActivityViewModel.onDeclineCallClicked(null);
							}
					);
		}
	}


	public class CallBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context ctx, Intent intent) {
			Log.d(TAG, "[CallBroadcastReceiver] action : " +intent.getAction());
			if (intent.getAction().compareTo(CallCenterEngine.CALL) == 0) {
				String tipo = intent.getStringExtra(CallCenterEngine.CALL_TYPE);
				if (tipo != null) {
					Log.d(TAG, "Broadcast CALL received with subtype: " + tipo);
					if (tipo.compareTo(CallCenterEngine.CALL_ACEPTED) == 0) {

						callActivityViewModel.viewInConversation();

					} else if (tipo.compareTo(CallCenterEngine.CALL_FINISH) == 0) {

						String motivo = intent.getStringExtra(CallCenterEngine.CALL_FINISH_MOTIVO);
						callActivityViewModel.finishCallWithReason(motivo);

					} else if (tipo.compareTo(CallCenterEngine.CALL_INFO) == 0) {

						String motivo = intent.getStringExtra(CallCenterEngine.CALL_INFO_MSG);
						callActivityViewModel.setRingingState(motivo);

					} else if (tipo.compareTo(CallCenterEngine.CALL_ERROR) == 0) {

						String motivo = intent.getStringExtra(CallCenterEngine.CALL_ERROR_MSG);
						callActivityViewModel.processError(motivo);

					} else if (tipo.compareTo(CallCenterEngine.CALL_CALLCRASH) == 0) {

						callActivityViewModel.callCrash();

					} else if (tipo.compareTo(CallCenterEngine.WELCOME_CALL) == 0) {//mensaje para llamada de bienvenida
						finishCall();
					}
				}
			}
		}
	}
}
