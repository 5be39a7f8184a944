/*
 * Drives the call screen's state as a data-binding view model: it reads the current call from the
 * call engine and sets observable fields that the layout binds to. Control arrives as user events
 * (clicks and drag gestures on the accept and decline buttons) and as engine callbacks (finish
 * reasons, ringing, errors). Screen-level effects it cannot perform itself, such as
 * proximity-sensor changes, volume stream choice and closing the screen, are sent as CallActions
 * to one subscriber. After a timeout or busy finish on a call the user placed, it plays a recorded
 * prompt, records the user and sends the recording as an audio message. It then closes the screen
 * on a delayed timer that also reboots the engine.
 */
package com.cynolin.voip;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.databinding.BindingAdapter;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cynolin.R;
import com.cynolin.analytics.localytics.LocalyticsTracker;
import com.cynolin.conversationscreen.multimedia.MediaRecorderHelper;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Conversation;
import com.cynolin.database.entities.Message;
import com.cynolin.database.entities.Network;
import com.cynolin.keypad.KeypadActivity;
import com.cynolin.service.messaging.SendMessageHelper;
import com.cynolin.service.utils.SmackStringUtils;
import com.cynolin.settings.SettingsManager;
import com.cynolin.utils.AvatarSync;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.blur.BlurUtils;
import com.cynolin.utils.logs.Log;
import com.cynolin.voip.callcenter.Call;
import com.cynolin.voip.callcenter.CallCenter;
import com.cynolin.voip.callcenter.CallCenterEngine;
import com.cynolin.voip.callcenter.exception.CallCenterException;

import hugo.weaving.DebugLog;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Holds the observable UI state for one call screen. Call initData before the screen is shown,
 * because the click and touch handlers read call and isWelcomeCall.
 */
public class CallActivityViewModel {
	private static final String TAG = "CallActivityViewModel";
	/**
	 * Delay in milliseconds before the screen closes after a call ends normally, used by
	 * viewFinishCall.
	 */
	private static final long TIME_FINISH_HANG_UP = 3000;	
	/**
	 * Shorter close delay in milliseconds, used when there is no call to show on start or resume.
	 */
	private static final long TIME_FINISH_CLOSE = 2000;

	/**
	 * Requests sent to the subscriber for work that needs the activity, such as the proximity
	 * sensor, the volume stream and closing the screen.
	 */
	public enum CallActions {
		FINISH_CALL,		
		TURN_ON_PROXIMITY_SENSOR,
		TURN_OFF_PROXIMITY_SENSOR,
		ACTIVE_PROXIMITY_SENSOR,
		VOLUME_CONTROL_STREAM_RING,
		VOLUME_CONTROL_STREAM_AUDIO_MANAGER,
		SEND_MESSAGE
	}

	/**
	 * Static so the static binding adapters can reach it for Glide; each new instance overwrites
	 * it with its own context.
	 */
	private static Context context;
	private Call call;
	/**
	 * The single pending close task; finishCall schedules nothing while this is non-null.
	 */
	private Timer tClose;
	private Subscriber<CallActions> actionsSubscriber;
	private MediaPlayer mediaPlayer;
	private CountDownTimer countDownTimer;
	private Uri voiceMailUri;
	/**
	 * The call captured on the first launchRecordAudio run, so the voicemail still has a recipient
	 * after the engine's current call changes.
	 */
	private Call callForVoiceMail;

	public ObservableBoolean finishCallAnimation = new ObservableBoolean(false);
	public ObservableBoolean blink = new ObservableBoolean(true);
	public ObservableInt bottomVisibility = new ObservableInt(View.VISIBLE);

	//region networkTraffic stuff
	public ObservableField <String> networkTraffic = new ObservableField<>("");
	public ObservableInt trafficStatsVisibility = new ObservableInt(View.VISIBLE);
	//endregion

	public ObservableField <Boolean> userInitiatedCall;
	public ObservableField <Boolean> outgoingCall;
	public ObservableField <Boolean> isRinging;
	public ObservableField <Boolean> isWelcomeCall;
	public ObservableField <Boolean> speakerWelcomeCallState;
	public ObservableField <String> textInfo;
	public ObservableField <Integer> isTextInfoShowing;
	public ObservableField <Integer> isKeypadShowing;
	public ObservableField <Integer> isMuteShowing;
	public ObservableField <Boolean> isKeypadEnabled;
	public ObservableField <Boolean> isMuteEnabled;
	public ObservableField <String> textName;
	public ObservableField <Integer> isAnswerDeclineGroupShowing;
	public ObservableField <Integer> isOnlyDeclineGroupShowing;
	public ObservableField <Integer> isChronometerShowing;
	public ObservableField <Boolean> isSpeakerButtonSelected;
	public ObservableField <Boolean> isMuteButtonSelected;
	public ObservableField <Integer> isCommunityMarkShowing;
	public ObservableField <String> avatar;
	public ObservableField <Boolean> startChronometer;
	public ObservableField <Long> baseChronometer;
	public ObservableField <Boolean> isAnswerButtonEnabled;
	public ObservableField <Boolean> isDeclineButtonEnabled;
	public ObservableField <Integer> isAcceptButtonVisible;
	public ObservableField <Integer> isDeclineButtonVisible;
    public ObservableField <Integer> isAcceptCallLayoutVisible;
    public ObservableField <Integer> isDeclineCallLayoutVisible;
	public ObservableField <Integer> isSendMessageButtonVisible;


	/**
	 * Horizontal offset between the dragged button's x and the finger's raw x, set on ACTION_DOWN
	 * and shared by both touch handlers.
	 */
	private float dX;
	private float mOriginX = -1;

	public CallActivityViewModel(Context context) {
		this.context = context;
		userInitiatedCall = new ObservableField<>(false);
		outgoingCall = new ObservableField<>(false);
		isRinging = new ObservableField<>(false);
		isWelcomeCall = new ObservableField<>(false);
		speakerWelcomeCallState = new ObservableField<>(false);
		textInfo = new ObservableField<String>("info");
		isTextInfoShowing = new ObservableField <Integer>(View.GONE);
		isKeypadShowing = new ObservableField <Integer>(View.GONE);
		isMuteShowing = new ObservableField <Integer>(View.VISIBLE);
		isKeypadEnabled = new ObservableField <Boolean>(true);
		isMuteEnabled = new ObservableField <Boolean>(true);
		textName = new ObservableField <String>("");
		isAnswerDeclineGroupShowing = new ObservableField <Integer>(View.VISIBLE);
		isOnlyDeclineGroupShowing = new ObservableField <Integer>(View.VISIBLE);
		isChronometerShowing = new ObservableField <Integer>(View.GONE);
		isSpeakerButtonSelected = new ObservableField <Boolean>(false);
		isMuteButtonSelected = new ObservableField <Boolean>(false);
		isCommunityMarkShowing = new ObservableField <Integer>(View.GONE);
		avatar = new ObservableField <String>("");
		startChronometer = new ObservableField <Boolean>(false);
		baseChronometer = new ObservableField <Long>(0L);
		isAnswerButtonEnabled = new ObservableField <Boolean>(true);
		isDeclineButtonEnabled = new ObservableField <Boolean>(true);
		isAcceptButtonVisible = new ObservableField <Integer>(View.VISIBLE);
		isDeclineButtonVisible = new ObservableField <Integer>(View.VISIBLE);
		isAcceptCallLayoutVisible = new ObservableField <Integer>(View.GONE);
		isDeclineCallLayoutVisible = new ObservableField <Integer>(View.GONE);
		isSendMessageButtonVisible = new ObservableField <Integer>(View.VISIBLE);
	}

	public void setActionsSubscriber(Subscriber<CallActions> actionsSubscriber) {
		this.actionsSubscriber = actionsSubscriber;
	}

	/**
	 * With no subscriber set, the action is dropped without error.
	 */
	private void notify(CallActions action) {
		if (actionsSubscriber != null) {
			actionsSubscriber.onNext(action);
		}
	}

	/**
	 * isWelcomeCall is set before anything else because the traffic-stats visibility and setupView
	 * both read it. A welcome call never shows traffic stats. Any other call with no current call
	 * shows the unreachable text and closes after two seconds.
	 */
	public void initData(boolean isWelcomeCall) {
		this.isWelcomeCall.set(isWelcomeCall);
		call = CallCenterEngine.getInstance().getCall();
		this.trafficStatsVisibility.set((!isWelcomeCall && SettingsManager.getTrafficStats(context)) ? View.VISIBLE : View.GONE);

		if (call == null && !this.isWelcomeCall.get()) {
			textInfo.set(context.getString(R.string.unreachable));
			finishCall(TIME_FINISH_CLOSE);
		} else {
			setupView(); 
		}

	}

	/**
	 * Re-reads the engine's call because it may have ended while the activity was paused. The same
	 * unreachable close path as initData applies.
	 */
	public void onResumeActivity() {
		call = CallCenterEngine.getInstance().getCall();
		if (call == null && !this.isWelcomeCall.get()) {
			textInfo.set(context.getString(R.string.unreachable));
			finishCall(TIME_FINISH_CLOSE);
		}
	}

	/**
	 * The welcome branch never touches call, so it works when call is null. The other branch needs
	 * a non-null call, which initData guarantees.
	 */
	public void setupView() {
		setAvatar();
		if (isWelcomeCall.get()) {
			isKeypadShowing.set(View.GONE);
			isMuteShowing.set(View.GONE);
			isSendMessageButtonVisible.set(View.GONE);
			textName.set(context.getString(R.string.upptalk_welcome));
			isTextInfoShowing.set(View.VISIBLE);
			viewRing();
			notify(CallActions.TURN_OFF_PROXIMITY_SENSOR);
		} else {
			textName.set(parseCallerName(call.getName()));
			switchStates();
		}
	}

	/**
	 * Uses decimal units with integer division. For example, 1500 sent gives "1 KB", 2500000 gives
	 * "2 MB", and exactly 1000000 gives "1000 KB" because the MB branch needs a value strictly
	 * above one million.
	 */
	@DebugLog
	public void setNetworkTraffic(long sent, long received) {
		String sentText;
		String receivedText;
		if (sent < 1000) {
			sentText = sent + " bytes";
		} else if (sent > 1000000) {
			sentText = sent / 1000000 + " MB";
		} else {
			sentText = sent / 1000 + " KB";
		}

		if (received < 1000) {
			receivedText = received + " bytes";
		} else if (received > 1000000) {
			receivedText = received / 1000000 + " MB";
		} else {
			receivedText = received / 1000 + " KB";
		}

		networkTraffic.set(context.getString(R.string.network_traffic, sentText, receivedText));
	}

	// Takes the part of the name after the second '+' when there are two of them
	private String parseCallerName(String name) {
		int init = name.indexOf('+');
		int end = name.indexOf('+', init + 1);
		if (init < 0 || end <= 0) {
			return name;
		} else {
			return name.substring(end, name.length() - 1);
		}
	}

	/**
	 * Maps the engine's call state onto the view. Waiting and active states turn the proximity
	 * sensor on, while ringing and finished states turn it off. FINISH also starts the delayed
	 * close.
	 */
	private void switchStates() {
		if (call == null) return;
		switch (call.state) {
			case WAITING_ACCEPTED:
			case INIT:
			case WAITING_CANNEL:			
				notify(CallActions.ACTIVE_PROXIMITY_SENSOR);
				notify(CallActions.TURN_ON_PROXIMITY_SENSOR);
				viewWaitResponseCall();				
				break;
			case RINGING:
				viewRing();
				notify(CallActions.TURN_OFF_PROXIMITY_SENSOR);
				break;
			case IN_CONVERSATION:
				notify(CallActions.ACTIVE_PROXIMITY_SENSOR);
				notify(CallActions.TURN_ON_PROXIMITY_SENSOR);
				viewInConversation();				
				break;
			case FINISH:
				notify(CallActions.TURN_OFF_PROXIMITY_SENSOR);
				viewFinishCall();
				break;
			default:
		}
	}

	/**
	 * When the engine refuses, the view is left unchanged. On success the conversation view is
	 * set, then switchStates applies whatever state the call now reports.
	 */
	protected void acceptCall() {
        try {
            CallCenter.acceptCall();
        } catch (CallCenterException e) {
            e.printStackTrace();
            return;
        }
        viewInConversation();
		switchStates();
	}

	/**
	 * The first branch is taken while a voicemail is being recorded. Hanging up then sends it and
	 * cancels the 30-second recording limit and any pending close. That clears tClose, so
	 * viewFinishCall can schedule a fresh close. Otherwise it ends the call through the engine and
	 * lets the call's state pick the view.
	 */
	@DebugLog
	protected void hangUp() {
		if (userInitiatedCall.get() && MediaRecorderHelper.getInstance().isMediaRecorderCreated()) {
			sendVoiceMail();
			if (tClose != null) {
				tClose.cancel();
				tClose = null;
			}
			countDownTimer.cancel();
			viewFinishCall();
		} else {
			textInfo.set(context.getString(R.string.s088_custom_call_finish_ended));
			try{
				CallCenter.hungUp();
			}catch (CallCenterException ex) {
				Crashlytics.logException(ex);
			}
			switchStates();
		}
    }

	@DebugLog
	private void sendVoiceMail() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		mediaPlayer.reset();
		mediaPlayer.release();
		boolean result = MediaRecorderHelper.getInstance().stopRecord();
		MediaRecorderHelper.getInstance().releaseMediaRecorder();
		if (result) {
			String userTo;
			if (SmackStringUtils.isFullJID(callForVoiceMail.to)) {
				userTo = SmackStringUtils.parseBareAddress(callForVoiceMail.to);
			} else {
				userTo = callForVoiceMail.to;
			}
			DataBase dataBase = DataBase.getInstance(context);
			Contact contact = dataBase.getContactWithConversationOrCreate(userTo,
					Network.CYNOLIN, null);
			Network network = contact.getNetwork(userTo);
			Conversation conversation = dataBase.getConversation(contact, true);

            long fileSize = CommonUtils.getSizeFromUri(context, voiceMailUri);
            SendMessageHelper sendMessageHelper = new SendMessageHelper(context,
                    ((CallActivity)context).xmppService,
					contact,
					null,
					conversation,
					network,
                    voiceMailUri,
                    Message.TYPE_AUDIO,
					fileSize,
                    "audio/3gpp");

			sendMessageHelper.sendMessage().observeOn(AndroidSchedulers.mainThread())
					.subscribe(message -> {
						// OnNext
						Log.d(TAG, "voice mail successfully sent!");
					}, throwable -> {
						// OnError
						Log.e(TAG, "error while sending voice mail : " + throwable.getLocalizedMessage());
					});

		} else {
			if (voiceMailUri != null) {
				File file = new File(voiceMailUri.getPath());
				if (!file.delete()) {
					Log.d(TAG, "[sendVoiceMail] file delete failed");
				}
			}
		}
	}

	@DebugLog
	public void launchRecordAudio() {
		if (callForVoiceMail == null) {
			callForVoiceMail = call;
		}
		boolean isCynolinCall = false;
		try {
			isCynolinCall = callForVoiceMail != null && callForVoiceMail.isUppTalkCall();

			if (userInitiatedCall.get() && isCynolinCall && !MediaRecorderHelper.getInstance().isMediaRecorderCreated()) {
				AssetFileDescriptor fileDescriptor = context.getResources().openRawResourceFd(
						R.raw.voicemail_eng_01);
				mediaPlayer = new MediaPlayer();

				mediaPlayer.setOnCompletionListener(mp -> {
					if (!MediaRecorderHelper.getInstance().startRecord()) {
						hangUp();
					} else {
						countDownTimer.start();
					}
				});

				// On a playback error it tears down the player and recorder and goes straight to
				// the finished view. Returning true tells MediaPlayer the error was handled.
				mediaPlayer.setOnErrorListener((mp, what, extra) -> {
					mediaPlayer.reset();
					mediaPlayer.release();
					MediaRecorderHelper.getInstance().releaseMediaRecorder();
					if (tClose != null) {
						tClose.cancel();
						tClose = null;
					}
					countDownTimer.cancel();
					viewFinishCall();
					return true;
				});

				// The tick interval is longer than the 30-second total, so the timer serves as one
				// timeout whose onFinish hangs up and sends what was recorded.
				countDownTimer = new CountDownTimer(30000, 35000) {

					@Override
					public void onTick(long millisUntilFinished) {
					}

					@Override
					public void onFinish() {
						hangUp();
					}
				};

				voiceMailUri = CommonUtils.createUriToAudioRecord();
				MediaRecorderHelper mediaRecorderHelper = MediaRecorderHelper.getInstance();
				mediaRecorderHelper.createMediaRecorder();
				mediaRecorderHelper.initMediaRecorder(voiceMailUri);

				// The conversation view shows a running chronometer while the prompt plays.
				// outgoingCall is then set false so wasAnEstablishedCall does not count the
				// voicemail as a connected call.
				viewInConversation();
				outgoingCall.set(false);
				try {
					mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getDeclaredLength());
				} finally {
					// Closes the asset descriptor whether or not setDataSource succeeds.
					fileDescriptor.close();
				}

				// The prompt follows the call's speaker choice: the music stream plays loud, the
				// voice-call stream plays through the earpiece.
				if (callForVoiceMail.isSpeaker()) {
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				} else {
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
				}
				// prepare is synchronous, and it throws IOException into the outer catch, which
				// only logs it.
				mediaPlayer.prepare();
				mediaPlayer.start();
			}
		} catch (IOException e) {
			Log.e(TAG, "Error setting up recorder", e);
		}
	}

	/**
	 * Incoming-call layout: both answer and decline are shown, mute and chronometer are hidden,
	 * and the ring stream controls the volume keys.
	 */
	protected void viewRing() {
		textInfo.set(context.getString(R.string.s092_custom_call_dialog_ringing));
		isTextInfoShowing.set(View.VISIBLE);
		isAnswerDeclineGroupShowing.set(View.VISIBLE);
		isOnlyDeclineGroupShowing.set(View.GONE);
		isMuteShowing.set(View.GONE);
		isChronometerShowing.set(View.GONE);
		notify(CallActions.VOLUME_CONTROL_STREAM_RING);
	}

	public void onAcceptCallClicked(View view) {
		if (isWelcomeCall.get()) {
			acceptWelcomeCall();
		} else {
			acceptCall();
		}

	}

	/**
	 * A null view means the decline came from outside a button press, so the bottom controls are
	 * hidden instead of animating the finish. A welcome call is tagged as not accepted with zero
	 * duration before it is hung up.
	 */
	public void onDeclineCallClicked(@Nullable View view) {
		if (view == null) {
			bottomVisibility.set(View.GONE);
		} else {
			finishCallAnimation.set(true);
		}
		if (isWelcomeCall.get()) {
			LocalyticsTracker.tagEventWelcomeCall(false, 0);
			finishWelcomeCall();
			CallCenter.hangUpWelcomeCall();
		} else {
			hangUp();
		}
	}

	public void onKeypadButtonClicked(View view) {
		if(call != null) {
			Intent intent = new Intent(context, KeypadActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
	}

	/**
	 * Only flips the bound observable. The callButtonSelected binding adapter then pushes the new
	 * value to the engine.
	 */
	public void onMuteButtonClicked(View view) {
		if(call != null) {
			if (call.isMute()) {
				isMuteButtonSelected.set(false);
			} else {
				isMuteButtonSelected.set(true);
			}
		}

	}

	/**
	 * For a welcome call the toggle is tracked in speakerWelcomeCallState, and it overrides any
	 * value set from the call above.
	 */
	public void onSpeakerButtonClicked(View view) {
		if(call != null) {
			if (call.isSpeaker()) {
				isSpeakerButtonSelected.set(false);
			} else {
				isSpeakerButtonSelected.set(true);
			}
		}
		if (isWelcomeCall.get()) {
			speakerWelcomeCallState.set(!speakerWelcomeCallState.get());
			isSpeakerButtonSelected.set(speakerWelcomeCallState.get());
		}
	}

	/**
	 * The welcome-call duration is in whole seconds from the chronometer base. For example, base
	 * 10000 and now 75000 give 65.
	 */
	public void onEndButtonClicked(View view) {
		if (isWelcomeCall.get()) {
			long duration = (SystemClock.elapsedRealtime() - baseChronometer.get() ) / 1000;
			LocalyticsTracker.tagEventWelcomeCall(true, Math.round(duration));
			finishWelcomeCall();
			CallCenter.hangUpWelcomeCall();
		} else {
			finishCallAnimation.set(true);
			hangUp();
		}
	}

	@DebugLog
	protected void acceptWelcomeCall() {
		CallCenter.acceptWelcomeCall();
		viewInConversation();
		notify(CallActions.ACTIVE_PROXIMITY_SENSOR);
		notify(CallActions.TURN_ON_PROXIMITY_SENSOR);
	}

	@DebugLog
	protected void finishWelcomeCall() {
		setViewFinishCall();
		notify(CallActions.TURN_OFF_PROXIMITY_SENSOR);
		textInfo.set(context.getString(R.string.s088_custom_call_finish_ended));
		notify(CallActions.FINISH_CALL);
	}

	/**
	 * Marks the call as user-initiated, which later allows hangUp and launchRecordAudio to take
	 * the voicemail path. The "calling" text is kept off when setRingingState has already shown
	 * "ringing".
	 */
	protected void viewWaitResponseCall() {
		isAnswerDeclineGroupShowing.set(View.GONE);
		isMuteEnabled.set(false);
		isKeypadEnabled.set(false);
		isChronometerShowing.set(View.GONE);
		notify(CallActions.VOLUME_CONTROL_STREAM_RING);
		if (!isRinging.get()) {
			textInfo.set(context.getString(R.string.s091_custom_call_dialog_calling));
		}
		isTextInfoShowing.set(View.VISIBLE);
		userInitiatedCall.set(true);

	}

	@DebugLog
	protected void viewFinishCall() {
		try {
			setViewFinishCall();
		}catch (Exception ex) {
			Crashlytics.logException(ex);
		}

		finishCall(TIME_FINISH_HANG_UP);
	}

	public void setViewFinishCall() {
		isAnswerButtonEnabled.set(false);
		isDeclineButtonEnabled.set(false);
		startChronometer.set(false);
		isChronometerShowing.set(View.GONE);
		isTextInfoShowing.set(View.VISIBLE);
		finishCallAnimation.set(true);
		notify(CallActions.VOLUME_CONTROL_STREAM_AUDIO_MANAGER);
	}

	@DebugLog
	protected void viewInConversation () {
		isAnswerDeclineGroupShowing.set(View.GONE);
		isOnlyDeclineGroupShowing.set(View.VISIBLE);
		isMuteShowing.set(View.VISIBLE);
		isTextInfoShowing.set(View.GONE);
		isChronometerShowing.set(View.VISIBLE);
		isMuteEnabled.set(true);
		isKeypadEnabled.set(true);
		long duration = (call != null && call.timeChrono > 0) ? call.timeChrono : SystemClock.elapsedRealtime();
		baseChronometer.set(duration);
		startChronometer.set(true);
		notify(CallActions.VOLUME_CONTROL_STREAM_AUDIO_MANAGER);
		outgoingCall.set(true);
	}

	/**
	 * Runs whenever the bound selected value changes. For the mute and speaker buttons it applies
	 * the value to the engine, so the observable is the single point that switches audio modes.
	 */
	@BindingAdapter("callButtonSelected")
	public static void setButtonSelected(ImageButton view, boolean selected) {
		switch (view.getId()) {
			case R.id.custom_call_button_mute: {
				CallCenterEngine.getInstance().setMuteMode(selected);
				break;
			}
			case R.id.custom_call_button_speaker: {
				CallCenterEngine.getInstance().setSpeakerMode(selected);
				break;
			}
			default:
				break;
		}
		view.setSelected(selected);
	}

	@DebugLog
	private void finishCall(long time) {
		if (tClose == null) {
			tClose = new Timer();
			tClose.schedule(new TimerTask() {
				@Override
				public void run() {
					exitCallScreen();
					CallCenterEngine.getInstance().rebootEngine();
				}
			}, time);
		}
	}

	@DebugLog
	private void exitCallScreen() {
		if (!MediaRecorderHelper.getInstance().isMediaRecorderCreated()) {
			notify(CallActions.FINISH_CALL);
		}
	}

	/**
	 * Drags the accept button to the right. ACTION_DOWN hides the other buttons and raises the
	 * button. ACTION_MOVE moves it only between its start and the parent's width less the parent's
	 * horizontal margins. ACTION_UP accepts if the button's right edge passes the parent's width;
	 * otherwise it animates back in 300 ms and restores the layout. For example, with parent 600
	 * and button 100, release at 520 accepts (620 > 600) and release at 450 snaps back.
	 */
	public boolean onAcceptTouch(View view, MotionEvent event) {
		final int action = MotionEventCompat.getActionMasked(event);

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				dX = view.getX() - event.getRawX();
				mOriginX = view.getX();
				isSendMessageButtonVisible.set(isWelcomeCall.get() ? View.GONE : View.INVISIBLE);
                isDeclineButtonVisible.set(View.INVISIBLE);
                isAcceptCallLayoutVisible.set(View.VISIBLE);
				ViewCompat.setElevation(view, 20);
				break;

			case MotionEvent.ACTION_MOVE:
				if (event.getRawX() + dX >= mOriginX && event.getRawX() + dX < ( (RelativeLayout) view.getParent()).getMeasuredWidth() -
						( ((RelativeLayout.LayoutParams)((RelativeLayout) view.getParent()).getLayoutParams()).leftMargin +
								((RelativeLayout.LayoutParams)((RelativeLayout) view.getParent()).getLayoutParams()).rightMargin)) {
					view.animate()
							.x(event.getRawX() + dX)
							.setDuration(0)
							.start();
				}

				break;
			case MotionEvent.ACTION_UP:
				float posX = event.getRawX() + dX;

				if (posX + view.getMeasuredWidth() > ((View) view.getParent()).getMeasuredWidth()) {
					onAcceptCallClicked(view);
				} else {
					view.animate()
							.x(mOriginX)
							.setDuration(300)
							.start();
					isAcceptCallLayoutVisible.set(View.GONE);
                    isDeclineButtonVisible.set(View.VISIBLE);
					isSendMessageButtonVisible.set(isWelcomeCall.get() ? View.GONE : View.VISIBLE);
					ViewCompat.setElevation(view, 0);
				}
				break;


		}

		return true;
	}

	/**
	 * Mirror of onAcceptTouch for a leftward drag. The button moves between x 0 (exclusive) and
	 * its start. Release declines when x is at most the button's width, so with a 100-wide button,
	 * x 80 declines and x 150 snaps back.
	 */
	public boolean onDeclineTouch(View view, MotionEvent event) {
		final int action = MotionEventCompat.getActionMasked(event);

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				dX = view.getX() - event.getRawX();
				mOriginX = view.getX();
				isSendMessageButtonVisible.set(isWelcomeCall.get() ? View.GONE : View.INVISIBLE);
                isAcceptButtonVisible.set(View.INVISIBLE);
                isDeclineCallLayoutVisible.set(View.VISIBLE);
				break;
			case MotionEvent.ACTION_MOVE:
				if (event.getRawX() + dX <= mOriginX && event.getRawX() + dX > 0) {
					view.animate()
							.x(event.getRawX() + dX)
							.setDuration(0)
							.start();
				}
				break;
			case MotionEvent.ACTION_UP:
				float posX = event.getRawX() + dX;
				if (posX <= view.getMeasuredWidth()) {
					onDeclineCallClicked(view);
				} else {
					view.animate()
							.x(mOriginX)
							.setDuration(300)
							.start();
					isSendMessageButtonVisible.set(isWelcomeCall.get() ? View.GONE : View.VISIBLE);
                    isAcceptButtonVisible.set(View.VISIBLE);
                    isDeclineCallLayoutVisible.set(View.GONE);
				}
				break;
		}

		return true;
	}

	public void onSendMessageButtonClicked(View view) {
		notify(CallActions.SEND_MESSAGE);
	}

	/**
	 * Dispatches by view id because one attribute serves both the blurred background and the round
	 * avatar; other views are ignored. The value "welcome" is the marker set by setAvatar for the
	 * welcome call.
	 */
	@BindingAdapter("loadImage")
	@DebugLog
	public static void loadImage(ImageView imageView, String url) {
		switch (imageView.getId()) {
			case R.id.background: {
				loadBackgroundImage(imageView, url);
				break;
			}
			case R.id.calling_avatar_image: {
				loadAvatarImage(imageView, url);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Remote images are blurred with radius 5 only above Jelly Bean; older devices show the image
	 * unblurred. The alpha is applied in every branch, including the default avatar.
	 */
	private static void loadBackgroundImage(ImageView imageView, String url) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		if (TextUtils.isEmpty(url)) {
			Glide.with(context).load(R.drawable.default_avatar).into(imageView);
		} else {
			if (url.equals("welcome")) {
				Glide.with(context).load(R.drawable.welcome_ios).into(imageView);
			} else {
				ImageLoader.getInstance().displayImage(url, imageView,
						options, new ImageLoadingListener() {
									@Override
									@DebugLog
									public void onLoadingStarted(String imageUri, View view) {
									}

									@Override
									@DebugLog
									public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
									}

									@Override
									@DebugLog
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
											imageView.setImageBitmap(BlurUtils.blurRenderScript(context, loadedImage, 5));
										}
									}

									@Override
									@DebugLog
									public void onLoadingCancelled(String imageUri, View view) {
									}
								}
				);
			}
		}
		imageView.setAlpha(0.66f);
	}

	private static void loadAvatarImage(ImageView imageView, String url) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnLoading(R.drawable.default_avatar)
				.build();
		if (TextUtils.isEmpty(url)) {
			Glide.with(context).load(R.drawable.default_avatar).into(imageView);
		} else {
			if (url.equals("welcome")) {
				Glide.with(context).load(R.drawable.welcome_ios).into(imageView);
			} else {
				ImageLoader.getInstance().displayImage(url, imageView, options);
			}
		}
	}

	/**
	 * The avatar is left as it was when there is no contact and the call is not a welcome call.
	 * The contact's avatar sync is started before the current avatar value is published.
	 */
	private void setAvatar() {
		Contact contact = call == null ? null : call.getContactInCall(context);

		if (contact != null || isWelcomeCall.get()) {
			if (contact != null) {
				isCommunityMarkShowing.set(contact.isUppTalk() ? View.VISIBLE: View.GONE);
				AvatarSync.getInstance().syncAvatarContact(contact, false);
			}

			String avatar = "";
			if (isWelcomeCall.get()) {
				avatar = "welcome";
			} else {
				if (contact != null) {
					avatar = contact.getAvatar();
				}
			}
			this.avatar.set(avatar);
		}
	}

	public Contact getContactInCall() {
		return call == null ? null : call.getContactInCall(context);
	}

	/**
	 * Only timeout and busy try to record a voicemail. Forbidden sets its text but does not close
	 * the screen, and an unlisted reason does nothing. When recording has started, the close is
	 * skipped so the screen stays open. A null reason throws, as with any string switch.
	 */
	public void finishCallWithReason(String motivo) {
		boolean mustClose = false;
		switch (motivo) {
			case CallCenterEngine.FINISH_MSG_TIMEOUT:
				textInfo.set(context.getString(R.string.s088_custom_call_finish_ended));
				mustClose = true;
				launchRecordAudio();
				break;
			case CallCenterEngine.FINISH_MSG_BUSY:
				textInfo.set(context.getString(R.string.s088_custom_call_finish_busy));
				mustClose = true;
				launchRecordAudio();
				break;
			case CallCenterEngine.FINISH_MSG_FORBBIDEN:
				textInfo.set(context.getString(R.string.s088_custom_call_finish_forbidden));
				break;
			case CallCenterEngine.FINISH_MSG_ENDED:
				textInfo.set(context.getString(R.string.s088_custom_call_finish_ended));
				mustClose = true;
				break;
			case CallCenterEngine.FINISH_MSG_TIMEOUT_CONNECTION:
				textInfo.set(context.getString(R.string.s088_custom_call_finish_ended));
				mustClose = true;
				break;
		}

		if (mustClose && !MediaRecorderHelper.getInstance().isMediaRecorderCreated()) {
			viewFinishCall();
		}
	}

	/**
	 * Only the exact value "ringing" has an effect. isRinging then stops viewWaitResponseCall from
	 * replacing the text.
	 */
	public void setRingingState(String motivo) {
		if (motivo.equals("ringing")) {
			textInfo.set(context.getString(R.string.s092_custom_call_dialog_ringing));
			isRinging.set(true);
		}
	}

	/**
	 * Every reason ends the call view. An unrecognised reason keeps the current text, and a
	 * channel error appends "(channel)" to the unreachable text.
	 */
	public void processError(String motivo) {
		if (motivo.equals(CallCenterEngine.ERROR_MSG_UNREACHABLE)) {
			textInfo.set(context.getString(R.string.unreachable));
		}
		if (motivo.equals(CallCenterEngine.ERROR_MSG_USER_NOT_SUPPORTED_CALL)) {
			textInfo.set(context.getString(R.string.s020_cynolin_service_caller_side_popup));
		}
		if (motivo.equals(CallCenterEngine.ERROR_MSG_CHANNEL_ERROR)) {
			String baseText = context.getString(R.string.unreachable);
			String newText = baseText + "(channel)";
			textInfo.set(newText);
		}
		viewFinishCall();
	}

	/**
	 * Re-reads the engine's call and shows it as in conversation, so the chronometer resumes from
	 * the call's stored time.
	 */
	public void callCrash() {
		call = CallCenterEngine.getInstance().getCall();
		viewInConversation();
	}

	/**
	 * True only for a call the user placed that reached the conversation view through
	 * viewInConversation, as opposed to the voicemail flow.
	 */
	public boolean wasAnEstablishedCall() {
		return userInitiatedCall.get() && outgoingCall.get();
	}

	/**
	 * Cancels the pending close task, if any, so the screen is not closed and the engine is not
	 * rebooted by it.
	 */
	public void closeTimer() {
		if (tClose != null) {
			tClose.cancel();
		}
	}

	/**
	 * Returns 0 when there is no current call.
	 */
	public long getDurationCall() {
		return call == null ? 0 : call.getDurationCall();
	}

	public Call getCall() {
		return call;
	}
}
