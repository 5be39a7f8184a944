package com.cynolin.voip;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Process;

import com.cynolin.utils.logs.Log;

/**
 * Captures mono 16-bit PCM through one AudioRecord that is started in the constructor.
 */
public class AudioInput 
{
	private static final String TAG = "AudioInput";

	private static final int AUDIO_BUFFER_SIZE = 1280;
	private static final int FRAME_SIZE = 320;

	private AudioRecord record;

	boolean running = false;
	int offset = 0;

	int mRate = 8000;


	public AudioInput(int rate) 
	{ 
		// This raises the priority of the calling thread, so construct this on the thread that
		// will read.
		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

		mRate = rate;

		// compute buffer size depending on rate
		int audioBufferSize = getAudioBufferSize(mRate);

		Log.i(TAG, "AudioRecord will use buffer = "+audioBufferSize+", rate = "+mRate);
		record = new AudioRecord(AudioCompatibility.mAudiomanager_audio_source_1,
				mRate,
				AudioFormat.CHANNEL_IN_MONO, 
				AudioFormat.ENCODING_PCM_16BIT, 
				audioBufferSize);

		// applyEffects need audio session ID from created AudioRecord instance.
		AudioImprovements.applyEffects(record);

		// If startRecording throws, running goes back to false and record is null, so read_bytes
		// returns 0.
		running = true;

		try
		{
			record.startRecording();
		}
		catch(Exception e)
		{
			Log.e(TAG, e.getMessage());
			AudioImprovements.releaseEffects(record);
			record.release();
			record = null;
			running = false;
		}
	}

	/**
	 * getAudioBufferSize
	 * @param rate sample rate
	 * @return input/output buffer size
	 */
	private int getAudioBufferSize(int rate) {

		int minSize = AudioRecord.getMinBufferSize( 
				rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT );

		Log.i(TAG, "Min system buffer size ==> " + minSize);

		// We must create a buffer size multiple of FRAME_SIZE
		int multipleSize = 0;

		// first of all, ensure we have a FRAME_SIZE - based value
		minSize = (minSize < AUDIO_BUFFER_SIZE) ? AUDIO_BUFFER_SIZE : minSize;

		// The size is never below 1280 and is rounded up to a multiple of 320. A negative error
		// code from getMinBufferSize becomes 1280. Example: 1500 becomes 1820, and 1820 - 220
		// gives 1600.
		if (minSize % FRAME_SIZE != 0) {
			minSize = minSize + FRAME_SIZE;
			multipleSize = minSize - (minSize % FRAME_SIZE);
		} else {
			multipleSize = minSize;
		}

		Log.i(TAG, "Final buffer size ==> " + multipleSize);

		return multipleSize;
	}

	/**
	 * Effects are released before the record itself. This always returns 0.
	 */
	public int stop() 
	{	
		if (record != null) {
			running = false;

			try
			{
				record.stop();
			}
			catch(Exception e)
			{
				Log.e(TAG, e.getMessage());
			}
			finally
			{
				// stop audio improvements.
				AudioImprovements.releaseEffects(record);

				record.release();
				record = null;
			}
		}

		return 0;
	}


	/**
	 * Returns 0 after stop or a failed start. Otherwise it passes on what AudioRecord.read
	 * returns.
	 */
	public int read_bytes(byte[] data, int len)
	{  
		int read = 0;
		if(record != null) {

			read = record.read(data, 0, len);
			offset += read;
		}

		return read;
	}
}
