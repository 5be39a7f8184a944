/*
 * Records microphone audio to one fixed file on external storage and plays that file back, from a
 * screen holding two buttons built in onCreate. Each button keeps a boolean that it passes to a
 * toggle method and then flips, so clicks alternate between start and stop. The recorder and
 * player fields are shared by the start, stop and onPause paths, and each holds an instance only
 * between a start and the matching stop or pause.
 */
package com.cynolin.conversationscreen2;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cynolin.utils.logs.Log;

import java.io.IOException;

public class AudioRecord extends Activity {
	
	/**
	 * Static, so all instances share it; each constructor call rebuilds it from the external
	 * storage directory plus the same file name.
	 */
	private static String recordingPath = null;
	
	private RecordButton recordButton = null;
	private MediaRecorder recorder = null;
	
	private PlayButton   playButton = null;
	private MediaPlayer   player = null;
	
	
	public AudioRecord() {
		recordingPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		recordingPath += "/audiorecordtest.3gp";
	}
	
	/**
	 * The argument is the button's flag before it flips, so true starts and false stops.
	 */
	private void toggleRecording(boolean record) {
        if (record) {
            startRecording();
        } else {
            stopRecording();
        }
    }
	
	private void togglePlayback(boolean play) {
		if (play) {
			startPlayback();
		} else {
			stopPlayback();
        }
	}
	
	/**
	 * A new player is made on every start. On IOException only a log entry is written, but the
	 * field still holds the new player, so stopPlayback or onPause can release it.
	 */
	private void startPlayback() {
        player = new MediaPlayer();
        try {
            player.setDataSource(recordingPath);
            player.prepare();
            player.start();
        } catch (IOException e) {
            Log.e("AudioRecordTest", "prepare() failed");
        }
    }

    /**
     * Relies on startPlayback having set player. Clearing the field lets onPause skip it later.
     */
    private void stopPlayback() {
        player.release();
        player = null;
    }
	
	/**
	 * Source, format, output file and encoder are set in the order MediaRecorder requires: the
	 * output format must come before the encoder, and all of them before prepare.
	 */
	private void startRecording() {
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setOutputFile(recordingPath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        try {
            recorder.prepare();
        } catch (IOException e) {
            Log.e("AudioRecordTest", "prepare() failed");
        }

        recorder.start();
    }

    /**
     * stop finishes the file and release frees the recorder; clearing the field keeps onPause from
     * releasing it twice.
     */
    private void stopRecording() {
        recorder.stop();
        recorder.release();
        recorder = null;
    }
	
	/**
	 * The flag starts true, meaning the next click starts. First click: it records, the label
	 * becomes "Stop recording" and the flag turns false; the second click stops.
	 */
	class RecordButton extends Button {
        boolean recording = true;
        
        OnClickListener clickListener = new OnClickListener() {
            public void onClick(View v) {
            	toggleRecording(recording);
	            if (recording) {
	                setText("Stop recording");
	            } else {
	                setText("Start recording");
	            }
	            recording = !recording;
            }
        };

        public RecordButton(Context context) {
            super(context);
            setText("Start recording");
            setOnClickListener(clickListener);
        }
    }
	
	/**
	 * Works like RecordButton, but drives playback of the recorded file.
	 */
	class PlayButton extends Button {
        boolean playing = true;
        
        OnClickListener clickListener = new OnClickListener() {
            public void onClick(View v) {
            	togglePlayback(playing);
	            if (playing) {
	                setText("Stop playing");
	            } else {
	                setText("Start playing");
	            }
	            playing = !playing;
            }
        };

        public PlayButton(Context context) {
            super(context);
            setText("Start playing");
            setOnClickListener(clickListener);
        }
    }
	
	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        // Both buttons go into a LinearLayout with its default horizontal orientation, using
        // wrap-content size and weight 0.
        LinearLayout ll = new LinearLayout(this);
        recordButton = new RecordButton(this);
        ll.addView(recordButton,
            new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                0));
        playButton = new PlayButton(this);
        ll.addView(playButton,
            new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                0));
        setContentView(ll);
    }
	
	@Override
    public void onPause() {
        super.onPause();
        // Releases without calling stop; nulling the fields marks both as idle again.
        if (recorder != null) {
        	recorder.release();
        	recorder = null;
        }

        if (player != null) {
            player.release();
            player = null;
        }
    }
	
}
