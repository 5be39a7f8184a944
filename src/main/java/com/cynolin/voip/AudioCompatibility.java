package com.cynolin.voip;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.cynolin.utils.logs.Log;

/**
 * Picks the recording source at class load by probing the device.
 */
public class AudioCompatibility {
	public static String LOG_TAG = "AudioCompatibility";
	
	private static final String NEXUS_4_DEVICE_MODEL = "mako:Nexus 4";
	/**
	 * Stream used for voip playback.
	 */
	public static int mAudiomanager_stream_type=AudioManager.STREAM_VOICE_CALL;
	
	@SuppressLint("InlinedApi")
	public static int mAudiomanager_audio_source_1;
	@SuppressLint("InlinedApi")
	public static int mAudiomanager_mode=AudioManager.MODE_IN_COMMUNICATION;	
	
			
	static {
		// DEFAULT stays the source unless the probe below succeeds.
		mAudiomanager_audio_source_1 = MediaRecorder.AudioSource.DEFAULT;
		
		//check VOICE_COMMUNICATION
		AudioRecord audioRec = null;
		try {
		// The probe uses 8000 Hz mono 16-bit PCM. If that setup is rejected, the source stays
		// DEFAULT.
		int minBuffSize=AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		audioRec = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, 8000, AudioFormat.CHANNEL_IN_MONO,
		        AudioFormat.ENCODING_PCM_16BIT,minBuffSize);
		} catch (IllegalArgumentException e)  {
			Log.d(LOG_TAG, "AudioRecord can't be created: " + e.getMessage());
		}

		// VOICE_COMMUNICATION is chosen only when the recorder initialized. The probe recorder is
		// released either way.
		if (audioRec != null) {
			if (audioRec.getState() == AudioRecord.STATE_INITIALIZED)
				mAudiomanager_audio_source_1 = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
			audioRec.release();
		}
	}

}
