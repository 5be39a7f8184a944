/*
 * Runs the in-call screen for the call held by the CallCenterEngine singleton. It reads the
 * current Call, picks one of four views (ringing, waiting, in conversation, finished) from the
 * call's state, and changes them as call-receiver broadcasts arrive. When an outgoing call ends
 * busy or unanswered, it can play a prompt and record a voicemail, which is sent afterwards as an
 * audio message. A proximity wake lock, or a proximity sensor that dims the window, darkens the
 * screen at the ear. Closing goes through a two-second timer and an overridden finish, which may
 * first show a full-screen Flurry ad, a phone verification dialog, a feedback screen or an
 * interstitial.
 */
package com.cynolin.voip.callcenter.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynolin.NewCallActivity;
import com.cynolin.R;
import com.cynolin.advertising.SponsorPayInterstitial;
import com.cynolin.common.AvatarHelper;
import com.cynolin.common.CommonUtils;
import com.cynolin.conversationscreen.multimedia.AudioRecorder;
import com.cynolin.conversationscreen.tasks.RecordAudioMessageTask;
import com.cynolin.database.ContactDatabase;
import com.cynolin.database.entities.ContactData;
import com.cynolin.database.entities.ContactRecord;
import com.cynolin.database.entities.ConversationRecord;
import com.cynolin.datatypes.UserSession;
import com.cynolin.drawerhelping.BaseFragmentActivityDrawerless;
import com.cynolin.payments.SubscriptionChecker;
import com.cynolin.registering.signup.SignUpProcess;
import com.cynolin.utils.logs.Logger;
import com.cynolin.utils.tracking.CallTracker;
import com.cynolin.voip.AudioCompatibility;
import com.cynolin.voip.CallPopupHelper;
import com.cynolin.voip.bluetooth.BluetoothWrapper;
import com.cynolin.voip.callcenter.Call;
import com.cynolin.voip.callcenter.CallCenter;
import com.cynolin.voip.callcenter.CallCenterEngine;
import com.cynolin.voip.callcenter.exception.CallCenterException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Flurry ad callbacks arrive through FlurryAdListener, and proximity readings arrive through
 * SensorEventListener.
 */
public class CustomCallTopBar extends BaseFragmentActivityDrawerless implements SensorEventListener,
		FlurryAdListener {

	private static final String TAG = "CustomCallTopBar";

	/**
	 * Becomes true only in viewWaitResponseCall, once this screen has shown an outgoing call
	 * waiting for an answer. Voicemail, the post-call verification dialog and call tracking all
	 * require it.
	 */
	private boolean iniciaLlamadaUsuario;
	/**
	 * Set when the receiver reports ringing, so a later viewWaitResponseCall keeps the ringing
	 * text instead of replacing it with the calling text.
	 */
	private boolean isRinging;
	/**
	 * True once the conversation view has shown. launchRecordAudio clears it, so a voicemail
	 * counts as a completed call neither for CallTracker in onDestroy nor for the interstitial in
	 * finish.
	 */
	private boolean llamadaRealizada;
	private Call llamada;
	
	/**
	 * Set by the back key and by both verification dialog buttons. While it is true, finish skips
	 * the verification dialog, the feedback screen and the interstitial.
	 */
	private boolean backButtonPressed;
	
	/**
	 * Number of qualifying calls without a verified phone after which finish shows the
	 * verification dialog; the counter is traced in finish.
	 */
	private static final int MAX_ATTEMPTS_MADE = 2;
	
	/**
	 * Minimum getDurationCall value for a call to count toward the verification dialog.
	 */
	private static final int MIN_CALL_DURATION = 25;

	/**
	 * Minimum getDurationCall value before finish shows the sponsor interstitial to
	 * non-subscribers.
	 */
	private static final int MIN_CALL_DURATION_TO_SHOW_ADS = 120;
	
	
	private ImageView avatar;
	private TextView txtInfo;

	private UserSession phoneProfile;

	private CountDownTimer countDownTimer;

	/**
	 * Call the voicemail is left for. It is fixed the first time launchRecordAudio runs and is
	 * read again when sendVoiceMail resolves the recipient.
	 */
	private Call callForVoiceMail;

	/**
	 * Recorder output. It is sent when a recording exists and deleted otherwise.
	 */
	private Uri voiceMailUri;
	private MediaPlayer mediaPlayer;

	/**
	 * Screen-off wake lock at the proximity level, created only when the platform reports support
	 * for it. While it stays null, the sensor fields below are used instead.
	 */
	private PowerManager.WakeLock mProximityWakeLock = null;
	private PowerManager mPowerManager = null;
	private SensorManager mSensorManager = null;
	private Sensor mSensor = null;
	private boolean mSensorEnabled = false;
	/**
	 * release(int), looked up by reflection once and shared by every instance through the static
	 * field. It stays null if the lookup fails.
	 */
	private static Method powerLockReleaseIntMethod = null;
	/**
	 * Becomes true when a full-screen ad fetch starts. From then on, the close timer no longer
	 * finishes the activity; the ad callbacks do.
	 */
	private boolean showAdvertising = false;

	protected RelativeLayout mBanner;

	private SponsorPayInterstitial sponsorPayInterstitial;
	ProgressDialog mProgressDialog;
	/**
	 * Delay in milliseconds between finishCall and the actual finish plus engine reboot.
	 */
	long timeFinishClose=2000;

	/**
	 * While non-null, a close is already scheduled and finishCall schedules no other; hangUp and
	 * the player error handler null it so a new close can be scheduled.
	 */
	Timer tClose;
	public CustomCallTopBar() {
		super(R.string.topbar_calling);
	}

	public CustomCallTopBar(int titleRessource) {
		super(titleRessource);
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy, so call events only reach a live
	 * screen.
	 */
	CallBroadcastReceiver mReceiver = new CallBroadcastReceiver();

	/**
	 * Turns call-receiver broadcasts into view changes; the TYPE extra selects the event. Hang-up
	 * events need a reason extra, info events an INFO_MSG and errors an ERROR_MSG, because equals
	 * is called on each value directly.
	 */
	public class CallBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if ((intent.getAction().compareTo("com.cynolin.receivers.callreceiver") == 0)) {
				String type = intent
						.getStringExtra("com.cynolin.receivers.callreceiver.TYPE");
				if (type != null) {
					if ((type
							.compareTo("com.cynolin.receivers.callreceiver.ACEPTA") == 0)) {
						viewInConversation();

					} else if ((type
							.compareTo("com.cynolin.receivers.callreceiver.CUELGA") == 0)) {
						boolean shouldViewFinish = true;
						String motivo = intent
								.getStringExtra("com.cynolin.receivers.callreceiver.Motivo");
						// Busy and message-timeout endings try to start a voicemail. Forbidden and
						// unknown reasons leave the screen as it is, while ended and
						// connection-timeout endings close it.
						if (motivo
								.equals("com.cynolin.receivers.callreceiver.FINISH_MSG_TIMEOUT")) {
							txtInfo.setText(R.string.s088_custom_call_finish_ended);
							launchRecordAudio();
							
						} else if (motivo
								.equals("com.cynolin.receivers.callreceiver.FINISH_MSG_BUSY")) {
							txtInfo.setText(R.string.s088_custom_call_finish_busy);
							launchRecordAudio();
							
						} else if (motivo
								.equals("com.cynolin.receivers.callreceiver.FINISH_MSG_FORBBIDEN")) {
							txtInfo.setText(R.string.s088_custom_call_finish_forbidden);
							shouldViewFinish = false;
						} else if (motivo
								.equals("com.cynolin.receivers.callreceiver.FINISH_MSG_ENDED")) {
							txtInfo.setText(R.string.s088_custom_call_finish_ended);
						} else if (motivo
								.equals("com.cynolin.receivers.callreceiver.FINISH_MSG_TIMEOUT_CONNECTION")) {
							txtInfo.setText(R.string.s088_custom_call_finish_ended);
							
							
						} else {
							shouldViewFinish = false;
						}
						// If launchRecordAudio has started recording, the finish view and ad are
						// held back so the recording screen stays; hangUp finishes the view later.
						if (shouldViewFinish) {
							if(!AudioRecorder.getInstance().isRecording()){
								viewFinishCall();
								showAdvertising();
							}
						}
						
					}
					else if ((type
							.compareTo("com.cynolin.receivers.callreceiver.INFO") == 0)) {
						String info = intent
								.getStringExtra("com.cynolin.receivers.callreceiver.INFO_MSG");
						// Remembering the ringing state stops viewWaitResponseCall from
						// overwriting this text.
						if (info.equals("ringing")) {
							txtInfo.setText(R.string.s092_custom_call_dialog_ringing);
							isRinging = true;
						}
					} else if ((type
							.compareTo("com.cynolin.receivers.callreceiver.ERROR") == 0)) {
						String error = intent
								.getStringExtra("com.cynolin.receivers.callreceiver.ERROR_MSG");
						if (error
								.equals("com.cynolin.receivers.callreceiver.ERROR_MSG_SEND_UNREACHABLE")) {
							txtInfo.setText(R.string.s021_cynolin_service_unreachableMessage);
						}
						if (error
								.equals("com.cynolin.receivers.callreceiver.ERROR_MSG_NOT_SUPPORTED_CALL")) {
							txtInfo.setText(R.string.s020_cynolin_service_caller_side_popup);
						}

						if (error
								.equals("com.cynolin.receivers.callreceiver.ERROR_MSG_CHANNEL_ERROR")) {
							txtInfo.setText(getString(R.string.s021_cynolin_service_unreachableMessage)
									+ "(channel)");
						}
						// Every error, matched or not, closes the view after 2000 ms, so the
						// message stays readable first.
						txtInfo.postDelayed(new Runnable() {
							@Override
							public void run() {
								viewFinishCall();
							}
						}, 2000);
					} else if (type
							.compareTo("com.cynolin.receivers.callreceiver.CALL_REDIRECT") == 0) {
						// a redirected call keeps the current screen as it is
					} else if (type
							.compareTo("com.cynolin.receivers.callreceiver.CALL_CALLCRASH") == 0) {
						// The engine's call object is fetched again before the conversation view
						// resumes.
						llamada = CallCenterEngine.getInstance().getCall();
						viewInConversation();
					}

				}
			}

		}
	}



	/**
	 * A new intent that arrives while a voicemail is recording is first reported to the engine as
	 * a call timeout, then handled normally.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		if (AudioRecorder.getInstance().isRecording()){
			CallCenterEngine.getInstance().OnReceivedTimeOutCall();
		}
		super.onNewIntent(intent);
	}
	
	/**
	 * Starts an analytics session with location reporting off and a user id derived from the
	 * device id. The session's JID node, when present, is passed as an ad cookie. onStop ends the
	 * same session.
	 */
	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.setReportLocation(false);
		FlurryAgent.setUserId(CommonUtils.getUserId(CommonUtils.getDeviceId(this)));

		UserSession phoneProfile = UserSession.getSession(this);

		if (phoneProfile != null && phoneProfile.getJidNode() != null) {
			HashMap<String, String> cookies = new HashMap<String, String>();
			cookies.put("jid_node", phoneProfile.getJidNode());
			FlurryAds.setUserCookies(cookies);
		}

		FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}

	/**
	 * Flags are reset before anything reads them. The window may show over the lock screen and
	 * turns the screen on. Without a current call, a bare layout shows the unreachable message and
	 * finishCall closes the screen after timeFinishClose.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
			
		iniciaLlamadaUsuario = false;
		llamadaRealizada = false;
		isRinging = false;
		backButtonPressed = false;

		phoneProfile = UserSession.getSession(this);
		
		// indeterminate progress feature
		requestWindowFeature(5L);
		
		// Runs after requestWindowFeature, because window features must be requested before any
		// content is added.
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON|WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		setSupportProgressBarIndeterminateVisibility(false);
		setTitle(R.string.topbar_calling);

		llamada = CallCenterEngine.getInstance().getCall();
		if (llamada != null) {
			this.setupView();

		} else {
			setContentView(R.layout.custom_call_layout_topbar);
			mChronometer = (Chronometer) findViewById(R.id.custom_call_dialog_chrnometer);
			txtInfo = (TextView) findViewById(R.id.custom_call_info);
			txtInfo.setText(R.string.s021_cynolin_service_unreachableMessage);
			finishCall();

		}

		IntentFilter iFilter = new IntentFilter(
				"com.cynolin.receivers.callreceiver");
		registerReceiver(mReceiver, iFilter);
		// Both branches above call setContentView, so the ad container exists by now.
		mBanner = (RelativeLayout) this.findViewById(R.id.custom_call_main_container);

		FlurryAds.setAdListener(this);
		sponsorPayInterstitial = new SponsorPayInterstitial(this);
		
	
	}
	
	/**
	 * Prepares proximity handling once, skipped while a wake lock exists. The hidden
	 * PROXIMITY_SCREEN_OFF_WAKE_LOCK level is read by reflection. API 17 and later ask
	 * isWakeLockLevelSupported; older versions test that level's bit in getSupportedWakeLockFlags.
	 * Any reflection failure is logged and leaves the wake lock null.
	 */
	private void activeProximitySensor(){
		if (mProximityWakeLock == null) {
			mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			if (mPowerManager != null) {
				try {
					Field field = PowerManager.class.getDeclaredField("PROXIMITY_SCREEN_OFF_WAKE_LOCK");
					int PROXIMITY_SCREEN_OFF_WAKE_LOCK = field.getInt(null);
				
					boolean isWakeLockSupported;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
						Method isWakeLockLevelSupported = mPowerManager.getClass().getDeclaredMethod("isWakeLockLevelSupported", new Class[]{int.class});
				        isWakeLockSupported = (Boolean)isWakeLockLevelSupported.invoke(mPowerManager, PROXIMITY_SCREEN_OFF_WAKE_LOCK);
						Logger.log(TAG, "Use 4.2 detection way for proximity sensor detection. Result is " + isWakeLockSupported);
					}else{
						Method method = mPowerManager.getClass().getDeclaredMethod("getSupportedWakeLockFlags");
						int flags = (Integer) method.invoke(mPowerManager);
						Logger.log(TAG, "Proxmity flags supported : " + flags);
						isWakeLockSupported = (flags & PROXIMITY_SCREEN_OFF_WAKE_LOCK) != 0 ;
					}
				
					if (isWakeLockSupported) {
						Logger.log(TAG, "We can use native screen locker !!");
						mProximityWakeLock = mPowerManager.newWakeLock(PROXIMITY_SCREEN_OFF_WAKE_LOCK, "com.cynolin.wakelock.CallProximity");
						// Not reference counted, so one release undoes any number of acquire
						// calls.
						mProximityWakeLock.setReferenceCounted(false);
					}
				} catch (Exception e) {
					Logger.log(TAG, "Impossible to get power manager supported wake lock flags ");
				}
			
				// When no wake lock was created, this lookup fails on the null lock and is only
				// logged, so the cached method stays null.
				if (powerLockReleaseIntMethod==null){
					try {
						Method method = mProximityWakeLock.getClass().getDeclaredMethod("release", new Class[]{int.class});
						powerLockReleaseIntMethod = method;
					} catch (Exception e) {
						Logger.log(TAG, "Impossible to get power manager release with it");			
					}
				}
			}
			
			// Fallback path: onSensorChanged listens to the proximity sensor and dims the window.
			// A device without that sensor gets no proximity handling.
			if (mProximityWakeLock == null) {
				mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
				mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
				if (mSensor != null) {
					mSensorManager.registerListener(this, mSensor,SensorManager.SENSOR_DELAY_UI);
				}
			}
		}
	}

	/**
	 * Builds the call screen and needs a non-null llamada, because it reads the caller name. Mute
	 * and speaker toggle from the call's own state, not from the buttons' selected flag.
	 * switchStates then picks the first view.
	 */
	public void setupView() {
		setContentView(R.layout.custom_call_layout_topbar);

		this.takeKeyEvents(true);

		mChronometer = (Chronometer) findViewById(R.id.custom_call_dialog_chrnometer);
		txtInfo = (TextView) findViewById(R.id.custom_call_info);

		ImageButton bKeypad = (ImageButton) findViewById(R.id.custom_call_buttom_keypad);
		bKeypad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (llamada != null) {
					// Opens NewCallActivity without a history entry, closing any activities above
					// it when it is already on the task.
					Intent keepActiveIntent = new Intent(getApplicationContext(), 
							NewCallActivity.class);
				    keepActiveIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				    keepActiveIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    startActivity(keepActiveIntent);
				}
			}
		});

		final ImageButton bMute = (ImageButton) findViewById(R.id.custom_call_buttom_mute);
		bMute.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (llamada != null) {
					if (llamada.isMute()) {
						bMute.setSelected(false);
						muteMode(false);
					} else {
						bMute.setSelected(true);
						muteMode(true);
					}
				}
			}
		});

		final ImageButton bSpeaker = (ImageButton) findViewById(R.id.custom_call_buttom_speaker);
		bSpeaker.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (llamada != null) {
					if (llamada.isSpeaker()) {
						bSpeaker.setSelected(false);
						speakerMode(false);
					} else {
						bSpeaker.setSelected(true);
						speakerMode(true);
					}
				}
			}
		});

		Button bButtonRejectEnd = (Button) findViewById(R.id.custom_call_dialog_button_close);
		bButtonRejectEnd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hangUp();
			}
		});

		TextView txtId = (TextView) findViewById(R.id.custom_call_id_telefono);
		txtId.setText(parseCallerName(llamada.getName()));

		switchStates();
		
		avatar = (ImageView) findViewById(R.id.calling_avatar_image);
		setAvatar();
	}

	/**
	 * With two '+' signs, the result runs from the second '+' up to but not including the last
	 * character; otherwise the name comes back unchanged. Example: "ab+1+234x" gives firstPlus 2
	 * and secondPlus 4, so the result is "+234". With no '+', firstPlus is -1, the second search
	 * starts at 0 and finds none. The name must be non-null.
	 */
	private String parseCallerName(String name){
		String result = name;
		int firstPlus = name.indexOf('+');
		int secondPlus = name.indexOf('+', firstPlus+1);
		if (firstPlus>=0 && secondPlus >0){
			result = name.substring(secondPlus, result.length()-1);
		}
		return result;
	}
	
	/**
	 * Maps the call state to a view. Waiting and conversation states arm proximity handling, so
	 * the screen darkens at the ear. Ringing and finished states turn it off, so the screen can be
	 * used to answer or to read the result.
	 */
	private void switchStates() {
		if (llamada != null) {
			switch (llamada.estado) { 
			case IN_CONVERSATION:
				activeProximitySensor();
				turnOnProximitySensor();
				viewInConversation();

				break;
			case WAITING_ACCEPTED:
			case WAITING_CANNEL:
			case INIT:
				activeProximitySensor();
				turnOnProximitySensor();
				viewWaitResponseCall();
				break;
			case FINISH:
				turnOffProximitySensor();
				viewFinishCall();
				break;
			case RINGING:
				viewRing();
				turnOffProximitySensor();
				break;
			}
			Logger.log(TAG, "switchstate " + llamada.estado);
			
		}
	}
	
	/**
	 * Runs on a worker thread started by hangUp. The prompt player is stopped and released first;
	 * then the recorder's state is read and discarded. A recording is sent as a 3GPP audio message
	 * to callForVoiceMail, with its measured length. Without a recording, the file behind
	 * voiceMailUri is deleted.
	 */
	private void sendVoiceMail(){
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
    	mediaPlayer.reset();
    	mediaPlayer.release();
    	boolean isRecored = AudioRecorder.getInstance().hasRecording();
    	AudioRecorder.getInstance().discardRecording();
		if (isRecored) {
			// A full JID is cut to its bare address with Smack's StringUtils before the contact
			// lookup.
			String address = StringUtils.isFullJID(callForVoiceMail.to) ? StringUtils.parseBareAddress(callForVoiceMail.to) : callForVoiceMail.to;
			ContactDatabase mContactDb = ContactDatabase.getInstance(this);
			ContactRecord contact = mContactDb.getContactRecord(address,
					2, null);
			ContactData contactData = contact.getContactData(address);
			ConversationRecord conversation = mContactDb
					.getConversationRecord(contact, true);
	        long duration = CommonUtils.getRecordingLength(this, voiceMailUri);
        	RecordAudioMessageTask baseSendMultimediaTask = new RecordAudioMessageTask(this,
            		contact, null, conversation, contactData, voiceMailUri, 2, duration, "audio/3gpp");
            baseSendMultimediaTask.start();
		}
		else if (voiceMailUri!=null ){
			File file = new File(voiceMailUri.getPath());
			file.delete();
		}
	}

	/**
	 * During a voicemail on an outgoing call, sending runs off the UI thread; then the close timer
	 * and countdown are cancelled and viewFinishCall schedules a fresh close. Nulling tClose is
	 * what lets finishCall schedule again. Otherwise the engine hangs up, an ad may be fetched,
	 * and the finish view shows even if hanging up threw.
	 */
	protected void hangUp() {
		if (iniciaLlamadaUsuario && AudioRecorder.getInstance().isRecording()) {		
    		Thread threadChecker = new Thread(new Runnable() {
    			
    			@Override
    			public void run() {
    				sendVoiceMail();
    				runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(tClose!=null){
								tClose.cancel();
								tClose=null;
							}
							countDownTimer.cancel();
				    		viewFinishCall();
						}
					});
    			}
    		});
    		
    		threadChecker.start();			
		} else {
			txtInfo.setText(R.string.s088_custom_call_finish_ended);
			try {
				CallCenter.hungUp();
				showAdvertising();
			} catch (CallCenterException e) {
				Logger.log(TAG,"hangUp " + e.toString());
				e.printStackTrace();
			}
			viewFinishCall();
			switchStates();
		}
	}

	/**
	 * Fetches at most one full-screen ad per activity. The call must have been started by this
	 * side, must last more than 45 getDurationCall units and must fail its call-type check. The
	 * spinner stays up until a Flurry callback dismisses it, and those callbacks also finish the
	 * activity.
	 */
	private void showAdvertising() {
		Logger.log(TAG,"showAdvertising " + showAdvertising);
		
		if (!showAdvertising && llamada!=null && llamada.isInitiator && llamada.getDurationCall()>45 && !llamada.isCynolinCall()) {
			showAdvertising = true;
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(getString(R.string.loading));
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.show();

			FlurryAds.fetchAd(this, "49409", mBanner,
					FlurryAdSize.FULLSCREEN);
		}
	}

	/**
	 * On failure, the error is printed and the ringing view stays. On success, the conversation
	 * view shows and switchStates refreshes from the new state.
	 */
	protected void aceptCall() {
		try {
			CallCenter.aceptCall();
		} catch (CallCenterException e) {
			e.printStackTrace();
			return;
		}
		viewInConversation();
		switchStates();
	}

	/**
	 * Sets the engine's speaker state and mirrors it on the button, so callers need not update the
	 * selection themselves.
	 */
	protected void speakerMode(boolean newMode) {
		CallCenterEngine.getInstance().setSpeakerMode(newMode);
		findViewById(R.id.custom_call_buttom_speaker).setSelected(newMode);
	}

	protected void muteMode(boolean newMode) {
		CallCenterEngine.getInstance().setMuteMode(newMode);
		findViewById(R.id.custom_call_buttom_mute).setSelected(newMode);

	}

	@Override
	public boolean shouldDisplayAd(String arg0, FlurryAdType arg1) {
		Logger.log(TAG,"shouldDisplayAd()" + arg0);
		return false;
	}

	/**
	 * Closing the ad ends the screen, taking over from the close timer that showAdvertising
	 * suppressed.
	 */
	@Override
	public void onAdClosed(String arg0) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		this.finish();
		Logger.log(TAG,"onAdClosed()" + arg0);
	}

	@Override
	public void onApplicationExit(String arg0) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		Logger.log(TAG,"onApplicationExit()" + arg0);

	}

	@Override
	public void onRendered(String arg0) {
		Logger.log(TAG,"Flurry onRendered()" + arg0);

	}

	/**
	 * A failed render finishes the screen, so it is not left on the spinner.
	 */
	@Override
	public void onRenderFailed(String arg0) {
		Logger.log(TAG,"onRenderFailed()" + arg0);
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		this.finish();

	}

	@Override
	public void spaceDidReceiveAd(String arg0) {
		Logger.log(TAG,"spaceDidReceiveAd()" + arg0);
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		FlurryAds.displayAd(this, "cynolin_android", mBanner);
	}

	@Override
	public void spaceDidFailToReceiveAd(String arg0) {
		Logger.log(TAG,"spaceDidFailToReceiveAd()" + arg0);
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		this.finish();

	}

	@Override
	public void onAdClicked(String arg0) {
		Logger.log(TAG,"onAdClicked()" + arg0);

	}

	@Override
	public void onAdOpened(String arg0) {
		Logger.log(TAG,"onAdOpened()" + arg0);

	}

	@Override
	public void onVideoCompleted(String arg0) {
		Logger.log(TAG,"onVideoCompleted()" + arg0);

	}
	
	
	/**
	 * Starts a voicemail for an outgoing call that passes its call-type check, unless a recording
	 * is already running. A raw prompt plays on the music or voice-call stream, chosen by speaker
	 * mode, while recording to a new voicemail URI runs. When the prompt completes, a worker
	 * thread checks hasTimeLeft and either hangs up at once or starts the 30 s countdown.
	 */
	private void launchRecordAudio() {
		
		// Captured once, so later hangUp and sendVoiceMail calls keep this recipient even if
		// llamada changes.
		if (callForVoiceMail == null) {
			callForVoiceMail = llamada;
		}
		boolean send = callForVoiceMail != null && callForVoiceMail.isUppTalkCall(this);
		
		if (iniciaLlamadaUsuario && send && !AudioRecorder.getInstance().isRecording()) {		
        	AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.voicemail_eng_01);
        	mediaPlayer = new MediaPlayer();
        	mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer mp) {
		    		Thread threadChecker = new Thread(new Runnable() {
		    			
		    			@Override
		    			public void run() {
		    				boolean haveTime = AudioRecorder.getInstance().hasTimeLeft();
		    				if (!haveTime) {
		    					runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
							    		hangUp();						
									}
								});

		    					
		    				}else{
		    					runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										countDownTimer.start();									
									}
								});

		    					
		    				}
		    			}
		    		});		    		
		    		threadChecker.start();					
				}
			});
        	mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Releases the player, discards the recording, cancels both timers and shows
					// the finish view. Returning true marks the error as handled, so MediaPlayer
					// calls no completion listener afterwards.
					mediaPlayer.reset();
					mediaPlayer.release();
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							AudioRecorder.getInstance().discardRecording();
							if(tClose!=null){
								tClose.cancel();
								tClose=null;
							}
							countDownTimer.cancel();
							viewFinishCall();
							
						}
					});
					
					return true;
				}
			});
        	// Lasts 30000 ms in total; only onFinish does work, and it hangs up, which sends the
        	// voicemail.
        	countDownTimer = new CountDownTimer(30000, 35000) {

				public void onTick(long millisUntilFinished) {
				}

				public void onFinish() {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
				    		hangUp();			
						}
					});

				}
			};
			
			
			voiceMailUri = CommonUtils.createVoiceMailUri();
            AudioRecorder recorder = AudioRecorder.getInstance();
            recorder.startRecording();
            recorder.setOutputUri(voiceMailUri);
			viewInConversation();
			
			// viewInConversation has just set this to true. Clearing it keeps the voicemail from
			// counting as a completed call in onDestroy and finish.
			llamadaRealizada = false;
			try {
				mediaPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(), afd.getDeclaredLength());
				if (callForVoiceMail.isSpeaker()) {
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

				} else {
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);

				}

				mediaPlayer.prepare();

				mediaPlayer.start();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The asset descriptor is closed whether preparing succeeded or not; MediaPlayer
				// does not need it once setDataSource has returned.
				try {
					afd.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Marks the exit as user-driven, so finish skips the post-call prompts and the interstitial.
	 */
	@Override
	public void onBackPressed() {
		backButtonPressed = true;
		super.onBackPressed();
	}
	
	/**
	 * Gates closing. While a voicemail records, the call is ignored and the recording screen
	 * stays. Otherwise it may show the verification dialog, whose buttons call finish again with
	 * backButtonPressed set, or the feedback screen. super.finish runs only when neither is shown,
	 * after an optional interstitial.
	 */
	@Override
	public void finish() {
		boolean showPhoneVerificationPopUp = false;
		if (this.isFinishing()) {
			Logger.log(TAG, "Finish was called while the activity was finished!! :S");
		} else if (!AudioRecorder.getInstance().isRecording()) {
			if (!backButtonPressed) {
				if (phoneProfile.getJidNode()==null && iniciaLlamadaUsuario && llamada!=null && llamada.getDurationCall()>=MIN_CALL_DURATION) {
					showPhoneVerificationPopUp = true;
				}
			}
			
			if (showPhoneVerificationPopUp){
				// Counter trace: a stored 0 gives attempts 1, which is not 2, so 1 is stored and
				// no dialog shows. The next qualifying call gives 2, shows the dialog and stores
				// 0. Only calls that pass the checks above change the counter.
				int attemptsNumber = phoneProfile.getFailedVerifications() + 1;
				// the counter starts again once the popup has been shown
				int storedAttempts = 0;
				if (attemptsNumber == MAX_ATTEMPTS_MADE) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(R.string.verify_phone_after_call_title);
					builder.setMessage(R.string.verify_phone_after_call_text);
					builder.setCancelable(false);
					builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent i = new Intent(CustomCallTopBar.this, SignUpProcess.class);
							i.putExtra("content", "verify");
							startActivity(i);
							backButtonPressed = true;
							CustomCallTopBar.this.finish(); 	 
						}
					});
						
					builder.setNegativeButton(R.string.web_app_activation_error_later, 
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							backButtonPressed = true;
							CustomCallTopBar.this.finish(); 	 
						}
					});
					builder.show();
					popupShown = true;
				}
				else {
					// Cleared so the normal closing path below runs in this same call.
					showPhoneVerificationPopUp = false;
					storedAttempts = attemptsNumber;
				}
				phoneProfile.setFailedVerifications(storedAttempts);
				phoneProfile.save(this);
			}	
			
			if(!showPhoneVerificationPopUp) {
				// When the helper shows a feedback screen, this activity stays open, and
				// popupShown blocks a second feedback screen on later finish calls.
				if (!backButtonPressed && !popupShown && CallPopupHelper.showFeedbackScreenIfNeeded(this, llamada)) {
					popupShown = true;
				}
				else {
					if (!backButtonPressed && !SubscriptionChecker.isSubscribed(this) && llamadaRealizada && llamada!=null && llamada.getDurationCall()>=MIN_CALL_DURATION_TO_SHOW_ADS){
						sponsorPayInterstitial.show();
					}

					super.finish();
				}
			}
		}
		
	}

	/**
	 * Set once the verification dialog or a feedback screen has shown, so later finish calls do
	 * not show the feedback screen again.
	 */
	boolean popupShown = false;
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Reports a completed call only when this side started it and it reached conversation outside
	 * a voicemail. Proximity handling, the sensor listener, the receiver, the close timer and the
	 * Bluetooth registration are all released here.
	 */
	@Override
	public void onDestroy() {
		if (iniciaLlamadaUsuario && llamadaRealizada) {
		    CallTracker.onCallCompleted(this);
		}
		
		turnOffProximitySensor();
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
		mSensor = null;
		mSensorManager = null;
		this.unregisterReceiver(mReceiver);
		if(tClose!=null){
			tClose.cancel();
		}
		BluetoothWrapper.getInstance(this).unregister();
		
		super.onDestroy();
	}

	/**
	 * Sensor mode stops reacting and restores brightness. Wake-lock mode prefers the cached
	 * release(int) with 0 and falls back to plain release when that method is missing or throws.
	 */
	public void turnOffProximitySensor(){
		if (mSensor != null){
			mSensorEnabled = false;
			turnScreenOn();
		} else{
			if (mProximityWakeLock != null && mProximityWakeLock.isHeld()) {
				boolean releasedNativeInt = false;
				if (powerLockReleaseIntMethod != null){
					try {
						powerLockReleaseIntMethod.invoke(mProximityWakeLock, new Integer(0));
						releasedNativeInt = true;
						Logger.log(TAG, "CALL NEW RELEASE "); 
					} catch (Exception e) {
						Logger.log(TAG, "Error calling new release method " + e);						
					} 
				}				
				
				if (!releasedNativeInt){
					mProximityWakeLock.release();				
				}
			}
		}
	}
	/**
	 * Sensor mode only enables reactions in onSensorChanged. Wake-lock mode acquires the lock when
	 * it is not held and ignores any exception.
	 */
	public void turnOnProximitySensor(){
		if (mSensor != null){
			mSensorEnabled = true;
		} else if (mProximityWakeLock != null) {
			try {
				if (mProximityWakeLock != null && !mProximityWakeLock.isHeld()) {					
					mProximityWakeLock.acquire();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * A reading below the sensor's maximum range counts as near. Example: with a maximum range of
	 * 5.0, a reading of 0.0 darkens the window and a reading of 5.0 restores it. Readings are
	 * ignored while mSensorEnabled is false.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (mSensorEnabled) {
			float distance = mSensor.getMaximumRange();
			if (event.values[0] < distance) {
				Logger.logInfo("CynolinVOIP", "onSensorChanged: active");
				turnScreenOff();
			} else {
				Logger.logInfo("CynolinVOIP", "onSensorChanged: inactive");
				turnScreenOn();
			}
		}
	}

	/**
	 * -1 is the window's no-override value, so brightness follows the system setting again.
	 */
	private void turnScreenOn() {
		try {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.buttonBrightness = -1.0f;
			params.screenBrightness = -1.0f;
			getWindow().setAttributes(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Brightness 0 on screen and buttons darkens the window while the sensor reports near.
	 */
	private void turnScreenOff() {
		try {
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.buttonBrightness = 0.0f;
			params.screenBrightness = 0.0f;
			getWindow().setAttributes(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void statusCall(int status) {
	}

	/**
	 * The call is fetched again because it may have ended while paused; if it is gone, the
	 * unreachable message shows and the close timer starts. Bluetooth is registered on each
	 * resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		llamada = CallCenterEngine.getInstance().getCall();

		if (llamada == null) {
			mChronometer = (Chronometer) findViewById(R.id.custom_call_dialog_chrnometer);
			txtInfo = (TextView) findViewById(R.id.custom_call_info);
			txtInfo.setText(R.string.s021_cynolin_service_unreachableMessage);
			finishCall();

		}
		BluetoothWrapper.getInstance(this).register();
	}
	


	/**
	 * Bound in setupView, onCreate or onResume. viewFinishCall and viewInConversation set its base
	 * from the call's timeChrono.
	 */
	Chronometer mChronometer;

	/**
	 * Contact lookup and avatar update run on a worker thread. Display then happens on the UI
	 * thread through the image loader, with the no-friend avatar drawable passed into the options
	 * and a mask chosen by the contact's type check. Without a contact, nothing changes.
	 */
	private void setAvatar() {
		new Thread(new Runnable(){
			@Override
			public void run() {
				final ContactRecord contact = (llamada == null ? null : llamada.getContactInCall(CustomCallTopBar.this));
				if(contact!=null){
					AvatarHelper.getInstance().updateAvatar(contact, false);				
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
								.a(true).b(true)
								.b(R.drawable.avatar_no_cynolin_friend)  
								.a(R.drawable.avatar_no_cynolin_friend)
								.a();
							ImageLoader.getInstance().displayImage(contact.getAvatarUrl(), avatar, displayImageOptions);
							if (contact.isUppTalkContact()) {
								ImageView avatarMask = ((ImageView) findViewById(R.id.calling_avatarMask));
								avatarMask.setImageResource(R.drawable.avatar_upptalk_contact);
							} else{
								ImageView avatarMask = ((ImageView) findViewById(R.id.calling_avatarMask));
								avatarMask.setImageResource(R.drawable.avatar_upptalk_default);
							}
						}
					});						
						
				}
			}
		}).start();
	}

	/**
	 * Schedules one close per activity. After timeFinishClose ms, the Timer thread posts finish to
	 * the UI thread unless an ad is pending, and it reboots the engine in either case. Calls made
	 * while tClose is set do nothing.
	 */
	private void finishCall() {
		Logger.log(TAG, "finishCall tClose "+tClose);
		if (tClose == null) {
			tClose = new Timer();
			TimerTask tacticaTask = new TimerTask() {
				public void run() {
					Logger.log(TAG, "finishCall2 "+showAdvertising);

					if (!showAdvertising) {
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								finish();
							}});
					}

					CallCenterEngine.getInstance().rebootEngine();
				}
			};
			tClose.schedule(tacticaTask, timeFinishClose);
			
		}
	}

	/**
	 * Incoming-call layout: answer and decline buttons show, while the mute/speaker group and the
	 * chronometer are hidden. The volume keys control the ring stream.
	 */
	protected void viewRing() {

		txtInfo.setVisibility(View.VISIBLE);
		txtInfo.setText(R.string.s092_custom_call_dialog_ringing);

		findViewById(R.id.custom_call_answer_decline_group).setVisibility(
				View.VISIBLE);
		findViewById(R.id.custom_call_only_decline_group).setVisibility(
				View.GONE);
		findViewById(R.id.custom_call_mute_speaker_group).setVisibility(
				View.GONE);

		findViewById(R.id.custom_call_info).setVisibility(View.GONE);
		findViewById(R.id.custom_call_dialog_chrnometer).setVisibility(
				View.GONE);

		Button bAceptar = (Button) findViewById(R.id.custom_call_dialog_button_answer);
		bAceptar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				aceptCall();
			}
		});

		Button bRechazar = (Button) findViewById(R.id.custom_call_dialog_button_decline);
		bRechazar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hangUp();
			}
		});

		this.setVolumeControlStream(AudioManager.STREAM_RING);

	}

	/**
	 * Outgoing call waiting for an answer. Mute and keypad stay disabled until viewInConversation
	 * enables them.
	 */
	protected void viewWaitResponseCall() {
		findViewById(R.id.custom_call_answer_decline_group).setVisibility(
				View.GONE);

		findViewById(R.id.custom_call_buttom_mute).setEnabled(false);
		findViewById(R.id.custom_call_buttom_keypad).setEnabled(false);
		
		mChronometer.setVisibility(View.GONE);
		this.setVolumeControlStream(AudioManager.STREAM_RING);
		if (!isRinging) {
			txtInfo.setText(R.string.s091_custom_call_dialog_calling);
		}
		txtInfo.setVisibility(View.VISIBLE);
		iniciaLlamadaUsuario = true;
	}

	/**
	 * Freezes the chronometer. With a known timeChrono, the base expression reduces to about
	 * timeChrono; otherwise the base is now, which shows 00:00. start followed by stop updates the
	 * text to the elapsed time and leaves it still. Layout errors are logged, and finishCall still
	 * schedules the close.
	 */
	protected void viewFinishCall() {
		Logger.log(TAG, "viewFinishCall ");

		try {

			findViewById(R.id.custom_call_dialog_button_answer).setEnabled(
					false);
			findViewById(R.id.custom_call_dialog_button_decline).setEnabled(
					false);

			findViewById(R.id.custom_call_dialog_chrnometer).setVisibility(
					View.VISIBLE);
			txtInfo.setVisibility(View.VISIBLE);
			long duration = 0;
			if (llamada!=null && llamada.timeChrono!=0){
				duration = SystemClock.elapsedRealtime() - (SystemClock.elapsedRealtime()-llamada.timeChrono);
				mChronometer.setBase(duration);
			}else{
				mChronometer.setBase(SystemClock.elapsedRealtime());
			}
			mChronometer.start();
			mChronometer.stop();
			this.setVolumeControlStream(AudioCompatibility.mAudiomanager_stream_type);


		} catch (Exception e) {
			Logger.log(TAG, "viewFinishCall "+e.toString());
		}
		finishCall();

	}

	/**
	 * The base is the call's timeChrono when set, so a recreated screen keeps counting from the
	 * connect time; otherwise counting starts at 00:00. Example: a timeChrono taken 90 s before
	 * this runs shows 01:30.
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
		findViewById(R.id.custom_call_buttom_keypad).setEnabled(true);

		if (mChronometer != null) {
			long base = SystemClock.elapsedRealtime();
			if (llamada!=null && llamada.timeChrono>0){
				base = llamada.timeChrono;
			}
			mChronometer.setBase(base);

			mChronometer.start();
		}

		this.setVolumeControlStream(AudioCompatibility.mAudiomanager_stream_type);
		llamadaRealizada = true;
	}
	
	public interface OnFinishCall {
		public void onFinishCall();
	}
}
