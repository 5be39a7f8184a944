/*
 * A singleton that starts and stops the repeating call vibration, checking the ringer mode and the
 * app's vibration setting first.
 */
package com.cynolin.voip.callcenter.manager;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

import com.cynolin.settings.SettingsManager;
import com.cynolin.utils.logs.Log;

public class VibrateManager {
	
	private Vibrator vibrator;
	public static VibrateManager me;
	private Context ctx;
	
	public synchronized static VibrateManager getInstance(Context ctx) {
		if (me==null) {
			me = new VibrateManager(ctx);
		}
		return me;
	}
	
	private VibrateManager(Context ctx) {
		this.ctx = ctx;
	}
	
	public void init(){
		stopVibration();
	}
	
	public void initVibration()
	{		
		AudioManager audioManager = (AudioManager)ctx.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
	
		boolean vibrar = false;	
		// Vibration is allowed in vibrate or normal ringer mode, and never in silent mode or any
		// other value.
		switch (audioManager.getRingerMode()) 
		{
		 case AudioManager.RINGER_MODE_SILENT:
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
			vibrar = true;
			break;
		case AudioManager.RINGER_MODE_NORMAL:	
			vibrar = true;
			 break;		 
		}
		
		if (vibrar && SettingsManager.getVibration(ctx) )
		{	
			Log.d(this.getClass().getSimpleName(), "VibrateManagervibration");
			vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
			// No delay, 500 ms on, 1000 ms off, and repeat index 0 loops the pattern until cancel.
			long[] pattern = {0, 500, 1000};
	        vibrator.vibrate(pattern,  0);        
		}
	}
	
	public void stopVibration()
	{
		Log.d(this.getClass().getSimpleName(), "VibrateManager.stopVibration()");
		// vibrator is set only once initVibration has vibrated, so before that this call does
		// nothing.
		if(vibrator != null)
			vibrator.cancel();
	}
	
	
	
}
