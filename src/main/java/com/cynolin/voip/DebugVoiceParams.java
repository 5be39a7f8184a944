/*
 * Debug screen for viewing and overriding the audio settings VoiceParams stores for calls: audio
 * manager mode, stream type and recording source. onCreate shows the device model, SDK level and
 * device name, and checks the radio buttons that match the stored values. The user's picks are
 * kept in three fields as radio button ids. Apply turns those ids back into AudioManager and
 * MediaRecorder constants, stores them through VoiceParams and finishes. Cancel finishes without
 * saving.
 */
package com.cynolin.voip;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cynolin.R;
import com.cynolin.custom.customfontssupport.FontLoader;

public class DebugVoiceParams extends Activity {

	
	RadioGroup grupo_mode;
	RadioGroup grupo_stream;
	RadioGroup grupo_source;
	
	TextView modelo;
	TextView sdkint;
	TextView device;
	
	/**
	 * These hold the checked radio button's view id, not an audio constant. -1 means the user
	 * changed nothing in that group, so saveSettings leaves its stored value as it is.
	 */
	int mode_selected = -1;
	int stream_selected = -1;
	int source_selected = -1;
	
	Button button_apply;
	Button button_cancel;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.debugvoiceparams);
		
		grupo_mode = (RadioGroup) findViewById(R.id.grupo_mode);
		grupo_stream = (RadioGroup) findViewById(R.id.grupo_streamtype);
		grupo_source = (RadioGroup) findViewById(R.id.grupo_audiosource);
		
		modelo = (TextView) findViewById(R.id.textview_model);
		sdkint = (TextView) findViewById(R.id.textview_sdk);
		device = (TextView) findViewById(R.id.textview_device);
		modelo.setText(Build.MODEL.toUpperCase());
		sdkint.setText(String.valueOf(Build.VERSION.SDK_INT));
		device.setText(Build.DEVICE.toUpperCase());
		
		// A stored -1 leaves the group unchecked, and so does any value without a matching case.
		grupo_mode.clearCheck();
		int mod = VoiceParams.getAudiomanagerMode(this);
		if (mod!=-1) {
			switch (mod) {
			case AudioManager.MODE_NORMAL:
				grupo_mode.check(R.id.mode0);
				setBold(R.id.mode0, grupo_mode);
				break;
			case AudioManager.MODE_IN_CALL:
				grupo_mode.check(R.id.mode2);
				setBold(R.id.mode2, grupo_mode);
				break;
			case AudioManager.MODE_IN_COMMUNICATION:
				grupo_mode.check(R.id.mode3);
				setBold(R.id.mode3, grupo_mode);
				break;
			// Mode 4 has no named constant here; it maps to R.id.mode4, which can be preselected
			// even though the button is hidden further down.
			case 4:
				grupo_mode.check(R.id.mode4);
				setBold(R.id.mode4, grupo_mode);
				break;
			}
		}
		// The listener is attached after the preselection, so the check() calls above don't fill
		// mode_selected; only the user's changes do.
		grupo_mode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				mode_selected = checkedId;
				setBold(checkedId, grupo_mode);
			}
		});
		
		grupo_stream.clearCheck();
		// Only the voice-call and music stream types have buttons; any other stored type shows
		// nothing checked.
		int stream = VoiceParams.getAudiomanagerStreamtype(this);
		if (stream!=-1) {
			switch (stream) {
				case AudioManager.STREAM_VOICE_CALL:
					grupo_stream.check(R.id.streamtype0);
					setBold(R.id.streamtype0, grupo_stream);
					break;
				case AudioManager.STREAM_MUSIC:
					grupo_stream.check(R.id.streamtype3);
					setBold(R.id.streamtype3, grupo_stream);
					break;
			}
		}
		grupo_stream.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				stream_selected = checkedId;
				setBold(checkedId, grupo_stream);
			}
		});

		grupo_source.clearCheck();
		// Three recording sources have buttons: voice communication, mic and voice call.
		int source = VoiceParams.getAudiomanagerAudiosource(this);
		if (source!=-1) {
			switch (source) {
				case MediaRecorder.AudioSource.VOICE_COMMUNICATION:
					grupo_source.check(R.id.audiosource7);
					setBold(R.id.audiosource7, grupo_source);
					break;
				case MediaRecorder.AudioSource.MIC:
					grupo_source.check(R.id.audiosource1);
					setBold(R.id.audiosource1, grupo_source);
					break;
				case MediaRecorder.AudioSource.VOICE_CALL:
					grupo_source.check(R.id.audiosource4);
					setBold(R.id.audiosource4, grupo_source);
					break;
			}
		}
		grupo_source.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				source_selected = checkedId;
				setBold(checkedId, grupo_source);
			}
		});
		
		
		// Hidden after preselection, so a stored mode 4 stays checked but invisible, and it stays
		// unchanged unless another mode is picked.
		findViewById(R.id.mode4).setVisibility(View.GONE);
		
		button_apply = (Button) findViewById(R.id.button_apply);
		button_apply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Settings are written before finish, so Apply stores only groups the user
				// changed.
				saveSettings();
				finish();
			}
		});
		button_cancel = (Button) findViewById(R.id.button_cancel);
		button_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		
	}
	
	
	/**
	 * Resets every child of the group to the light font and then makes the chosen button bold.
	 * This requires every child to be a RadioButton and the id to exist in this activity's layout.
	 */
	private void setBold(int id, RadioGroup gr) {
		int num_childs = gr.getChildCount();
        for (int lv = 0; lv < num_childs; lv++) {
        	((RadioButton) gr.getChildAt(lv)).setTypeface(FontLoader.getTypeface(getApplicationContext(), "Roboto-Light.ttf"));
        }
        RadioButton b = (RadioButton) findViewById(id);
        b.setTypeface(FontLoader.getTypeface(getApplicationContext(), "Roboto-Bold.ttf"));
	}
	
	/**
	 * Each recorded radio id is turned into its constant and stored; an id outside the listed
	 * cases writes nothing. For example, picking R.id.streamtype3 stores
	 * AudioManager.STREAM_MUSIC.
	 */
	private void saveSettings() {
		if (mode_selected != -1) {
			switch (mode_selected) {
				case R.id.mode0: VoiceParams.setAudiomanagerMode(getApplicationContext(), AudioManager.MODE_NORMAL); break;
				case R.id.mode2: VoiceParams.setAudiomanagerMode(getApplicationContext(), AudioManager.MODE_IN_CALL); break;
				case R.id.mode3: VoiceParams.setAudiomanagerMode(getApplicationContext(), AudioManager.MODE_IN_COMMUNICATION); break;
				case R.id.mode4: VoiceParams.setAudiomanagerMode(getApplicationContext(), 4); break;
			}
		}
		if (stream_selected != -1) {
			switch (stream_selected) {
				case R.id.streamtype0: VoiceParams.setAudiomanagerStreamtype(getApplicationContext(), AudioManager.STREAM_VOICE_CALL); break;
				case R.id.streamtype3: VoiceParams.setAudiomanagerStreamtype(getApplicationContext(), AudioManager.STREAM_MUSIC); break;
			}
		}
		if (source_selected != -1) {
			switch (source_selected) {
				case R.id.audiosource1: VoiceParams.setAudiomanagerAudiosource(getApplicationContext(), MediaRecorder.AudioSource.MIC); break;
				case R.id.audiosource7: VoiceParams.setAudiomanagerAudiosource(getApplicationContext(), MediaRecorder.AudioSource.VOICE_COMMUNICATION); break;
				case R.id.audiosource4: VoiceParams.setAudiomanagerAudiosource(getApplicationContext(), MediaRecorder.AudioSource.VOICE_CALL); break;
			}
		}
	}
	
}
