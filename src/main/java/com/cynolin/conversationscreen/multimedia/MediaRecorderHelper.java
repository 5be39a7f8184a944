package com.cynolin.conversationscreen.multimedia;

import android.media.MediaRecorder;
import android.net.Uri;

import com.cynolin.utils.logs.Log;

import java.io.IOException;

/**
 * Wraps one MediaRecorder through the cycle create, init, start, stop, release. Every step except
 * create throws IllegalStateException when no recorder exists.
 */
public class MediaRecorderHelper {

    private static final String TAG = "MediaRecorderHelper";

    private MediaRecorder mediaRecorder;

    private static volatile MediaRecorderHelper mediaRecorderHelper;

    public static MediaRecorderHelper getInstance() {
        if (mediaRecorderHelper == null) {
            synchronized (MediaRecorderHelper.class) {
                if (mediaRecorderHelper == null) {
                    mediaRecorderHelper = new MediaRecorderHelper();
                }
            }
        }
        return mediaRecorderHelper;
    }

    private MediaRecorderHelper() {
    }

    /**
     * Create a new instance of {@link android.media.MediaRecorder}.
     *
     * @throws IllegalStateException if the {@link android.media.MediaRecorder} was just created or initiated.
     */
    public void createMediaRecorder() {
        // Creating twice without a release throws, so check isMediaRecorderCreated first.
        if (mediaRecorder != null)
            throw new IllegalStateException("Media recorder was just initiated!!");
        else {
            mediaRecorder = new MediaRecorder();
        }
    }

    /**
     * Inform if mediaRecorder has been created
     */
    public boolean isMediaRecorderCreated() {
        return mediaRecorder != null;
    }

    /**
     * Initiate the {@link android.media.MediaRecorder} audio property.
     * This must be executed once per record.
     *
     * @return true if the property has been modified, false otherwise.
     * @throws java.lang.NullPointerException if outputFile is null
     * @throws java.lang.IllegalStateException if mediaRecorder has not been created
     */
    public boolean initMediaRecorder(Uri outputFile) {

        boolean mediaRecorderInitiate = true;

        if (outputFile == null) throw new NullPointerException("The output path cannot be null!");

        if (mediaRecorder == null)
            throw new IllegalStateException("Media recorder must be created before!!");
        else {

                // The platform requires this order: the source before the format, the format
                // before the encoder and output file, and prepare last.
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mediaRecorder.setOutputFile(outputFile.getPath());

            try {
                // On failure the recorder is reset and released, so after a false return
                // createMediaRecorder must be called again before another init.
                mediaRecorder.prepare();
            } catch (IOException e) {
                Log.w(TAG, e.getMessage());
                mediaRecorderInitiate = false;
                mediaRecorder.reset();
                releaseMediaRecorder();
            }
        }

        return mediaRecorderInitiate;
    }

    /**
     * Starts the recording process
     *
     * @return true if recording has started,
     * false if mediaRecorder was existing but an error ocurrs while trying to record.
     * @throws java.lang.IllegalStateException if mediaRecorder has not been created
     */
    public boolean startRecord() {

        boolean started = true;

        if (mediaRecorder == null)
            throw new IllegalStateException("Media recorder must be created before!!");
        else {

            try {
                // A failed start returns false, but the recorder is kept, so the caller must still
                // release it.
                mediaRecorder.start();
            } catch (IllegalStateException e) {
                started = false;
                Log.w(TAG, e.getMessage());
            }
        }

        return started;
    }

    /**
     * Stops the recording process
     *
     * @return true if recording has stopped,
     * false if it doesn't stop or an error ocurrs while stopping recording.
     * @throws java.lang.IllegalStateException if mediaRecorder has not been created
     */
    public boolean stopRecord() {

        boolean stop = true;

        if (mediaRecorder == null)
            throw new IllegalStateException("Media recorder must be created before!!");
        else {

            try {
                // MediaRecorder.stop throws a RuntimeException when no valid data was captured,
                // for example when it is stopped right after start. That case returns false here.
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                Log.w(TAG, e.getMessage());
                stop = false;
            }
        }

        return stop;
    }

    /**
     * Releasing twice throws. After a release, createMediaRecorder may be called again.
     */
    public void releaseMediaRecorder() {

        if (mediaRecorder == null)
            throw new IllegalStateException("Media recorder must be created before!!");
        else {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }
}
