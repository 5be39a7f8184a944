/*
 * A singleton that drives call audio on Android. It switches the AudioManager between in-call and
 * normal mode, sets the speaker and microphone mute, plays the default ringtone, plays
 * raw-resource clips through one MediaPlayer and a busy tone through a ToneGenerator, and takes
 * transient audio focus. The public mInCall flags record what was last applied, so mode and mute
 * calls that would change nothing are skipped. playSound first stops the current clip and tone, so
 * at most one clip or tone plays at a time. The clip helpers attach their completion listener to
 * the player that playSound has just started.
 */
package com.cynolin.voip.callcenter.manager;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.cynolin.R;
import com.cynolin.service.XMPPService;
import com.cynolin.utils.logs.Log;
import com.cynolin.voip.AudioCompatibility;
import com.cynolin.voip.bluetooth.BluetoothWrapper;

import hugo.weaving.DebugLog;

public class SoundManager {

	private static final String TAG = "SoundManager";

	private static final boolean FAKE_RINGING = true;

	/**
	 * Relative volume on ToneGenerator's 0 to 100 scale.
	 */
	private static final int TONE_RELATIVE_VOLUME_HIPRI = 80;

	private AudioManager am;
	private static SoundManager me;
	private Context ctx;

	private ToneGenerator mToneGenerator;
	private MediaPlayer mMediaPlayer;

	public boolean mInCallAudioMode = false;
	public boolean mInCallAudioSpeaker = false;
	public boolean mInCallAudioMute = false;

	private SoundManager(Context ctx) {
		this.ctx = ctx;
		am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * The Context from the first call is kept for the life of the singleton, and ctx arguments on
	 * later calls are ignored.
	 */
	public synchronized static SoundManager getInstance(Context ctx) {
		if (me == null) {
			me = new SoundManager(ctx);
		}
		return me;
	}


	/**
	 * Returns every output to idle: it stops the ringtone, clip and tone, gives up audio focus,
	 * unmutes the mic, turns the speaker off and re-enables the system-sound flag, then leaves
	 * in-call mode, which does nothing if that mode was not set.
	 */
	public void init() {
		stopRing();
		stopSound();
		restartMusic();
		setMute(false);
		setSpeaker(false);
		setPlayIncommingMessageSound(true);
		setAudioNormalMode();
	}

	public void setAudioInCallMode() {
		// The flag pairs each mode change and stream solo here with exactly one undo in
		// setAudioNormalMode, even if callers repeat the call.
		if (!mInCallAudioMode) {
			// Device-specific mode, replaced when a bluetooth headset is connected
			int sdkMode = AudioCompatibility.mAudiomanager_mode;
			if (BluetoothWrapper.getInstance(ctx).isBTHeadsetConnected()) {
				sdkMode = 6;
			}
			am.setMode(sdkMode);
			am.setStreamSolo(AudioCompatibility.mAudiomanager_stream_type, true);
			am.adjustStreamVolume(AudioCompatibility.mAudiomanager_stream_type, AudioManager.ADJUST_SAME, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			mInCallAudioMode = true;
		}
	}

	public void setAudioNormalMode() {
		// Does nothing unless setAudioInCallMode was applied, and clears the solo on the same
		// compatibility stream type.
		if (mInCallAudioMode) {
			am.setMode(AudioManager.MODE_NORMAL);
			am.setStreamSolo(AudioCompatibility.mAudiomanager_stream_type, false);
			mInCallAudioMode = false;
		}
	}

	private void setSpeakerModeOff() {
		Log.i(TAG, "AudioMode: setSpeakerModeOff");
		am.setSpeakerphoneOn(false);
		mInCallAudioSpeaker = false;
	}

	private void setSpeakerModeOn() {
		Log.i(TAG, "AudioMode: setSpeakerModeOn");
		am.setSpeakerphoneOn(true);
		mInCallAudioSpeaker = true;
	}

	public boolean setMute(boolean mute) {
		Log.d(TAG, "SoundManagersetMute " + mute);
		// The microphone is touched only when the request differs from the stored flag, e.g.
		// setMute(true) twice calls setMicrophoneMute(true) once. Both the flag and the return
		// value always equal the argument.
		if (!mInCallAudioMute && mute) {
			Log.d(TAG, "SoundManagerMUTE " + AudioCompatibility.mAudiomanager_audio_source_1);
			am.setMicrophoneMute(true);

		} else if (mInCallAudioMute && !mute) {
			Log.d(TAG, "SoundManagerUNMUTE ");
			am.setMicrophoneMute(false);
		}

		mInCallAudioMute = mute;
		return mute;
	}

	public void setSpeaker(boolean estado) {
		Log.d(TAG, "SoundManagersetSpeaker state " + estado);
		if (estado)
			setSpeakerModeOn();
		else
			setSpeakerModeOff();
	}

	@DebugLog
	public synchronized void stopSound() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		if (mToneGenerator != null) {
			try {
				mToneGenerator.stopTone();
				mToneGenerator.release();
				mToneGenerator = null;
			} catch (Exception ex) {
				Log.e(TAG, "Error stopping tone generator", ex);
			}
		}
	}

	private Ringtone ringtone;

	public synchronized void startRingtone() {

		// Tries the default ringtone URI first and falls back to the actual default URI; if
		// neither yields a Ringtone, nothing plays. The field is overwritten, so stopRing stops
		// only the most recent ringtone.
		Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		ringtone = RingtoneManager.getRingtone(ctx, ringtoneUri);

		if (ringtone == null) {
			ringtone = RingtoneManager.getRingtone(ctx,
					RingtoneManager.getActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_RINGTONE));
		}
		if (ringtone != null) {
			ringtone.play();
		}
	}


	public synchronized void stopRing() {
		if (ringtone != null) {
			try {
				ringtone.stop();
			} catch (Exception ex) {
				Log.e(TAG, "Error stop ringing", ex);
			}
		}
	}

	public void welcomeCall(OnCompletionListener listener) {
		Log.d(TAG, "[welcomeCall]");
		playSound(R.raw.welcome_call, false, AudioManager.STREAM_VOICE_CALL);
		// playSound plays the clip once on the voice-call stream, and the listener fires when it
		// ends.
		mMediaPlayer.setOnCompletionListener(listener);
	}

	public void soundPreConnecting() {
		Log.d(TAG, "[soundPreConnecting]");
		playSound(R.raw.pre_dialing, false, AudioManager.STREAM_VOICE_CALL);
		// Chains the one-shot pre-dialing clip into the looping waiting clip.
		mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				// pre dialing finished, start ringing
				soundRinging();
			}
		});
	}


	private synchronized void startTone(int streamType, int streamVolume, int toneType, int ms) {
		mToneGenerator = new ToneGenerator(streamType, streamVolume);
		// With ms > 0 the tone lasts ms; otherwise -1 is passed, which keeps it playing until
		// stopTone. A positive ms also blocks the caller for up to ms inside wait, which releases
		// this monitor while it waits.
		mToneGenerator.startTone(toneType, ms > 0 ? ms : -1);
		if (ms > 0) {
			try {
				wait(ms);
			} catch (InterruptedException ex) {
				Log.e(TAG, "Error waiting at tone generator", ex);
			}
		}
	}


	public void soundRinging() {
		Log.d(TAG, "[soundRinging]");
		stopSound();
		playSound(R.raw.waiting_call, true, AudioManager.STREAM_VOICE_CALL);
	}

	public void soundBusy() {
		Log.d(TAG, "[soundBusy]");
		stopSound();
		// Plays the busy tone for 3000 ms, and the calling thread waits up to about 3 s before
		// this returns.
		startTone(AudioManager.STREAM_VOICE_CALL, TONE_RELATIVE_VOLUME_HIPRI, ToneGenerator.TONE_SUP_BUSY, 3000);
	}

	@DebugLog
	public void soundHangUp(@Nullable OnCompletionListener listener) {
		stopSound();
		playSound(R.raw.call_ended, false, AudioManager.STREAM_VOICE_CALL);
		if (listener != null)
			mMediaPlayer.setOnCompletionListener(listener);
	}

	@DebugLog
	private synchronized boolean playSound(final int sound, boolean loop, final int stream_type) {
		Log.d(TAG, "[playSound] sound " + sound + " MainService.playIncommingMessageSound " + XMPPService.playIncommingMessageSound);
		stopSound();
		try {

			// The descriptor is closed in the finally block once setDataSource has consumed it.
			// prepare runs synchronously, so start follows a ready player. Any exception prints
			// its stack trace and returns false.
			AssetFileDescriptor fd = ctx.getResources().openRawResourceFd(sound);
			if (mMediaPlayer == null)
				mMediaPlayer = new MediaPlayer();
			else
				mMediaPlayer.reset();
			try {
				mMediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getDeclaredLength());
			} finally {
				fd.close();
			}
			mMediaPlayer.setAudioStreamType(stream_type);
			mMediaPlayer.setVolume(0.3f, 0.3f);
			mMediaPlayer.prepare();

			mMediaPlayer.setLooping(loop);
			mMediaPlayer.start();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}


	public void pauseMusic() {
		// Takes transient focus on the music stream, and restartMusic gives it back.
		am.requestAudioFocus(afChangeListener,
				// Use the music stream.
				AudioManager.STREAM_MUSIC,
				// Request transient focus.
				AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
	}

	public void pauseRing() {
	}

	public void restartMusic() {
		am.abandonAudioFocus(afChangeListener);
	}

	AudioManager.OnAudioFocusChangeListener afChangeListener =
			new AudioManager.OnAudioFocusChangeListener() {
				public void onAudioFocusChange(int focusChange) {
					if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
						Log.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
					} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
						Log.d(TAG, "AUDIOFOCUS_GAIN");
					} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
						Log.d(TAG, "AUDIOFOCUS_LOSS");
						am.abandonAudioFocus(afChangeListener);
					}
				}
			};

	/**
	 * Static, so the flag is shared by every caller. init sets it back to true.
	 */
	private static boolean systemSound = true;

	public void setPlayIncommingMessageSound(boolean enabled) {
		Log.d(TAG, "setPlayIncommingMessageSound" + enabled);
		systemSound = enabled;
	}

	public boolean getEnabledSystemSound() {
		Log.d(TAG, "getEnabledSystemSound" + systemSound);
		return systemSound;
	}

}
