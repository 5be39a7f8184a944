package com.cynolin.voip;

import android.content.Context;
import android.content.SharedPreferences;

import com.cynolin.utils.prefs.AbstractPrefsPersistStrategy;

/**
 * Static access to call audio settings, all kept in the private preferences file
 * "VoiceParamsFile". Each setter writes one key and persists it through AbstractPrefsPersistStrategy, and each
 * getter reads it back with a fixed default.
 */
public class VoiceParams {


	/*
	 * CALL PARAMETERS
	 */

	//VOICE CALL ECHOCANCELLATION PARAMETER - ECHOCANCELLATION ENABLE
	private static final String ECHOCANCELLATION_PARAM = "echocancellation";
	//VOICE CALL ECHOCANCELLATION DELAY PARAMETER
	private static final String ECHO_DELAY = "echo_delay";
	//VOICE CALL ECHOCANCELLATION TAIL LENGTH PARAMETER
	private static final String ECHO_TAILLENG = "echo_tailleng";
	//VOICE CALL ECHOCANCELLATION FRAME SIZE PARAMETER
	private static final String ECHO_FRAMESIZE = "echo_framesize";
	//VOICE CALL AUDIOMANAGER PARAMETER - AUDIO MODE
	private static final String AUDIOMANAGER_MODE = "audiomanager_mode";
	//VOICE CALL AUDIOMANAGER PARAMETER - STREAM TYPE
	private static final String AUDIOMANAGER_STREAMTYPE = "audiomanager_streamtype";
	//VOICE CALL AUDIOMANAGER PARAMETER - AUDIO SOURCE
	private static final String AUDIOMANAGER_AUDIOSOURCE = "audiomanager_audiosource";


	// File with VOICE CALL CONFIG PARAMS
	private static final String PREFS_FILE_NAME = "VoiceParamsFile";
	


	// --- VOICE CALL ECHOCANCELLATION PARAMETER - ECHOCANCELLATION---------------------------------------
	/**
	 * Method to Set ECHOCANCELLATION Parameter
	 * @param ctx
	 * @param echocancellation_param parameter
	 */
	public static void setEchocancellationParam(Context ctx, Boolean echocancellation_param){
		//Save parameter
		SharedPreferences params = ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);		
		SharedPreferences.Editor edit=params.edit();
		// The argument must not be null, because it is unboxed for putBoolean and would throw.
		edit.putBoolean(VoiceParams.ECHOCANCELLATION_PARAM, echocancellation_param);
		AbstractPrefsPersistStrategy.persist(edit);				
	}
	
	/**
	 * Method to Get ECHOCANCELLATION PARAMETER
	 * @param ctx
	 * @return Echocancellation_param parameter
	 */
	public static boolean getEchocancellationParam(Context ctx){
		//ECHOCANCELLATION - default: disabled
		SharedPreferences params = ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		// Echo cancellation stays off unless true was stored.
		return params.getBoolean(VoiceParams.ECHOCANCELLATION_PARAM, false);			
	}
	
	

	
	// --- VOICE CALL AUDIOMANAGER PARAMETER - AUDIO MODE---------------------------------------
	/**
	 * Method to Set AUDIOMANAGER_MODE Parameter
	 * @param ctx
	 * @param audiomanager_mode_param parameter
	 */
	public static void setAudiomanagerMode(Context ctx, int audiomanager_mode_param){
		//Save parameter
		SharedPreferences params = ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);		
		SharedPreferences.Editor edit=params.edit();
		// Any int is stored as given; no range check is done here, so callers must pass a mode
		// value the audio code accepts.
		edit.putInt(VoiceParams.AUDIOMANAGER_MODE, audiomanager_mode_param);
		AbstractPrefsPersistStrategy.persist(edit);				
	}
	
	/**
	 * Method to Get AUDIOMANAGER_MODE PARAMETER
	 * @param ctx
	 * @return Audiomanager_mode_param parameter
	 */
	public static int getAudiomanagerMode(Context ctx){
		//AUDIOMANAGER_MODE - default: not set (-1)
		SharedPreferences params = ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		// -1 is returned whenever no mode was ever stored, so callers can tell an unset mode from
		// one saved earlier.
		return params.getInt(VoiceParams.AUDIOMANAGER_MODE, -1);			
	}
	
	
	// --- VOICE CALL AUDIOMANAGER PARAMETER - AUDIO MANAGER - STREAM TYPE---------------------------------------
	/**
	 * Method to Set AUDIOMANAGER_STREAMTYPE Parameter
	 * @param ctx
	 * @param audiomanager_streamtype_param parameter
	 */
	public static void setAudiomanagerStreamtype(Context ctx, int audiomanager_streamtype_param){
		//Save parameter
		SharedPreferences params = ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);		
		SharedPreferences.Editor edit=params.edit();
		edit.putInt(VoiceParams.AUDIOMANAGER_STREAMTYPE, audiomanager_streamtype_param);
		AbstractPrefsPersistStrategy.persist(edit);				
	}
	
	/**
	 * Method to Get AUDIOMANAGER_STREAMTYPE PARAMETER
	 * @param ctx
	 * @return Audiomanager_streamtype_param parameter
	 */
	public static int getAudiomanagerStreamtype(Context ctx){
		//AUDIOMANAGER_STREAMTYPE - default: not set (-1)
		SharedPreferences params = ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		// -1 is returned whenever no stream type was ever stored.
		return params.getInt(VoiceParams.AUDIOMANAGER_STREAMTYPE, -1);			
	}
	
	
	
	// --- VOICE CALL AUDIOMANAGER PARAMETER - AUDIO SOURCE---------------------------------------
	/**
	 * Method to Set AUDIOMANAGER_AUDIOSOURCE Parameter
	 * @param ctx
	 * @param audiomanager_audiosource_param parameter
	 */
	public static void setAudiomanagerAudiosource(Context ctx, int audiomanager_audiosource_param){
		//Save parameter
		SharedPreferences params = ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);		
		SharedPreferences.Editor edit=params.edit();
		edit.putInt(VoiceParams.AUDIOMANAGER_AUDIOSOURCE, audiomanager_audiosource_param);
		AbstractPrefsPersistStrategy.persist(edit);				
	}
	
	/**
	 * Method to Get AUDIOMANAGER_AUDIOSOURCE PARAMETER
	 * @param ctx
	 * @return Audiomanager_audiosource_param parameter
	 */
	public static int getAudiomanagerAudiosource(Context ctx){
		//AUDIOMANAGER_AUDIOSOURCE - default: not set (-1)
		SharedPreferences params = ctx.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
		// -1 is returned whenever no audio source was ever stored.
		return params.getInt(VoiceParams.AUDIOMANAGER_AUDIOSOURCE, -1);			
	}
	
}
