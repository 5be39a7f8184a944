package com.cynolin.voip;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Process;

import com.cynolin.utils.logs.Log;

/**
 * Plays mono 16-bit PCM through a streaming AudioTrack that is started in the constructor.
 */
public class AudioOutput 
{
	private static final String TAG = "AudioOutput";

	private static final int AUDIO_BUFFER_SIZE = 1280;
	private static final int FRAME_SIZE = 320;

	private AudioTrack track;

	boolean running = false;
	private int mRate = 8000;
	private int offset;

	public AudioOutput(int rate) 
	{    
		// This raises the priority of the calling thread, so construct this on the thread that
		// will write.
		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

		mRate = rate;

		offset = 0;

		// compute buffer size depending on rate
		int audioBufferSize = getAudioBufferSize(mRate);		

		Log.i(TAG, "AudioTrack will use buffer = " + audioBufferSize + ", rate = "+mRate);
		track = new AudioTrack(AudioCompatibility.mAudiomanager_stream_type, 
				mRate,
				AudioFormat.CHANNEL_OUT_MONO, 
				AudioFormat.ENCODING_PCM_16BIT,
				audioBufferSize, 
				AudioTrack.MODE_STREAM); 

		// Both channels are set to the platform's maximum gain.
		final float volume = AudioTrack.getMaxVolume();
		track.setStereoVolume(volume, volume);

		offset = 0;

		// running becomes true only if play succeeds. On failure track is null and write_bytes
		// writes nothing.
		try
		{
			track.play();
			running = true;
		}
		catch(Exception e)
		{
			Log.e(TAG, e.getMessage());
			track.release();
			track = null;
		}
	}

	/**
	 * getAudioBufferSize
	 * @param rate sample rate
	 * @return input/output buffer size
	 */
	private int getAudioBufferSize(int rate) {

		int minSize = AudioTrack.getMinBufferSize( 
				rate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT );

		Log.i(TAG, "Min system buffer size ==> " + minSize);

		// We must create a buffer size multiple of FRAME_SIZE
		int multipleSize = 0;

		// first of all, ensure we have a FRAME_SIZE - based value
		minSize = (minSize < AUDIO_BUFFER_SIZE) ? AUDIO_BUFFER_SIZE : minSize;

		// Same rounding as for input. Example: a minimum of 1500 gives 1600, and anything up to
		// 1280 gives 1280.
		if (minSize % FRAME_SIZE != 0) {
			minSize = minSize + FRAME_SIZE;
			multipleSize = minSize - (minSize % FRAME_SIZE);
		} else {
			multipleSize = minSize;
		}

		Log.i(TAG, "Final buffer size ==> " + multipleSize);

		return multipleSize;
	}

	public int stop() 
	{
		if (track != null) {
			try
			{
				track.stop();
			}
			catch(Exception e)
			{
				Log.e(TAG,e.getMessage());
			}
			finally
			{
				track.release();
				track = null;
				running = false;
			}
		}
		return 0;
	}

	/**
	 * Writes nothing and returns 0 when len exceeds FRAME_SIZE (320 bytes, 160 16-bit samples) or
	 * after stop.
	 */
	public int write_bytes(byte[] data, int len)
	{  
		int bytes = 0;

		// When we call write, it can only be equal or less than we configured
		// This must be the case normally.
		if(len <= FRAME_SIZE)
		{
			if(track != null) {
				bytes = track.write(data, 0, len);
				offset += bytes;
			}
		}
		return bytes;
	}
}
