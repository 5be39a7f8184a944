/*
 * Attaches the platform's echo canceler, noise suppressor and automatic gain control to a
 * recorder's audio session, and later releases them. The three effects live in static fields, so
 * the whole process shares one set: each applyEffects call releases what the previous call created
 * before creating new ones, and releaseEffects frees them and clears the fields. Both methods do
 * nothing below Jelly Bean or when given a null recorder.
 */
package com.cynolin.voip;

import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;

import com.cynolin.utils.logs.Log;

public class AudioImprovements {

	private static final String TAG = "AudioImprovements";

	/**
	 * Null until applyEffects creates an effect and again after releaseEffects; create may also
	 * return null, which the enable checks allow for.
	 */
	private static AcousticEchoCanceler acousticEchoCanceler = null;
	private static NoiseSuppressor noiseSuppressor = null;
	private static AutomaticGainControl automaticGainControl = null;

	public static void applyEffects(AudioRecord audioRecord) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

			if (audioRecord == null) {
				return;
			}

			int audioSession = audioRecord.getAudioSessionId();
			// Holds only the last setEnabled status, which is logged and not returned.
			int result = -1;

			// Each effect is handled only if the device reports it available, so any subset of the
			// three may end up attached.
			if (AcousticEchoCanceler.isAvailable()) {
				// release before creating
				if (acousticEchoCanceler != null)
					acousticEchoCanceler.release();

				// Create effects
				acousticEchoCanceler = AcousticEchoCanceler.create(audioSession);

				// Enable AEC
				if(acousticEchoCanceler != null && !acousticEchoCanceler.getEnabled()) {
					result = acousticEchoCanceler.setEnabled(true);
					Log.i(TAG, "Result enable AEC ==> " + result);
				}
			}

			if (NoiseSuppressor.isAvailable()) {
				// release before creating
				if (noiseSuppressor != null)
					noiseSuppressor.release();

				// Create effects
				noiseSuppressor = NoiseSuppressor.create(audioSession);

				// Enable NS
				if(noiseSuppressor != null && !noiseSuppressor.getEnabled()) {
					result = noiseSuppressor.setEnabled(true);
					Log.i(TAG, "Result enable NS ==> " + result);
				}
			}

			if (AutomaticGainControl.isAvailable()) {
				// release before creating
				if (automaticGainControl != null)
					automaticGainControl.release();

				// Create effects
				automaticGainControl = AutomaticGainControl.create(audioSession);

				// Enable AGC
				if(automaticGainControl != null && !automaticGainControl.getEnabled()) {
					result = automaticGainControl.setEnabled(true);
					Log.i(TAG, "Result enable AGC ==> " + result);
				}
			}
		}
	}

	public static void releaseEffects(AudioRecord audioRecord) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

			// The recorder is not otherwise used here; a null argument just skips releasing the
			// shared effects.
			if (audioRecord == null) {
				return;
			}

			if (acousticEchoCanceler != null) {
				acousticEchoCanceler.release();
				acousticEchoCanceler = null;
			}

			if (noiseSuppressor != null) {
				noiseSuppressor.release();
				noiseSuppressor = null;
			}

			if (automaticGainControl != null) {
				automaticGainControl.release();
				automaticGainControl = null;
			}
		}
	}
}
