/*
 * Plays the audio of a Message through one shared MediaPlayer and reports progress, stop and error
 * to a listener. startPlaying sets the data source and prepares asynchronously; onPrepared then
 * starts playback and polls the position every 10 ms through an Rx interval. stopPlaying pauses
 * and saves the position in currentPosition, and the next startPlaying with the same message
 * object seeks back to it. onCompletion and onError cancel polling and swap in a fresh idle player
 * via releaseMediaPlayer. finishMediaPlayer clears everything, leaving the player null until
 * startPlaying recreates it.
 */
package com.cynolin.conversationscreen.multimedia;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.cynolin.database.entities.Message;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

public class MediaPlayerHelper implements MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final String TAG = "MediaPlayerHelper";

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile MediaPlayerHelper instance;

    private MediaPlayer mediaPlayer;

    /**
     * Position in milliseconds saved by stopPlaying; non-zero means the current message is paused
     * and can resume, and it returns to 0 on completion or when another message starts.
     */
    private int currentPosition = 0;

    /**
     * Static, so it outlives any one call and receives the callbacks of whichever message was
     * started last.
     */
    private static MediaPlayerListener listener;
    private Message message;

    /**
     * Progress timer subscription; it is cancelled before the player is released so the timer
     * stops reading a released player.
     */
    Subscription update;

    private Context context;

    private MediaPlayerHelper(Context context) {
        this.context = context;
    }

    /**
     * Only the context from the first call is kept; later calls return the existing instance and
     * ignore their argument.
     */
    public static MediaPlayerHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (MediaPlayerHelper.class) {
                if (instance == null) {
                    instance = new MediaPlayerHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Creates a player only when none exists, so it runs again after releaseMediaPlayer or
     * finishMediaPlayer with all three callbacks pointing at this helper.
     */
    private void initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
        }
    }

    /**
     * Returns if is playing the specified audio message
     *
     * @param message to check is playing
     * @return true if is the message that is being currently played, false otherwise
     */
    public boolean isPlaying(Message message) {

        // Reference comparison, so an equal but distinct Message object gives false.
        return this.message != null && this.message == message;
    }

    @DebugLog
    public void startPlaying(Message message, MediaPlayerListener mediaPlayerListener) {

        initMediaPlayer();

        // Resume path: if the same message object was paused at 4200 ms, it seeks to 4200 and
        // starts without preparing again.
        if (this.message == message && currentPosition != 0) {
            mediaPlayer.seekTo(currentPosition);
            mediaPlayer.start();
        } else {
            if (this.message != message || mediaPlayer.isPlaying()) {
                // if a new message is going to be listened, or this one still plays, stop playing
                currentPosition = 0;
                mediaPlayer.stop();
                // The previous listener gets onStop before it is replaced below, and
                // releaseMediaPlayer leaves a new idle player for setDataSource.
                if (listener != null) listener.onStop();
                releaseMediaPlayer();
            }

            // Set before prepareAsync so that onPrepared, onCompletion and onError reach the new
            // listener.
            listener = mediaPlayerListener;
            this.message = message;

            try {
                // Set the data source to the mediaFile location
                mediaPlayer.setDataSource(context, Uri.parse(message.getFileImage()));
                // Playback does not begin here; it starts in onPrepared once preparation finishes.
                mediaPlayer.prepareAsync();
            } catch (IOException | IllegalStateException e) {
                Log.e(TAG, "error playing media : " + e.getLocalizedMessage());
                mediaPlayerListener.onError();
            }
        }
    }

    @DebugLog
    public void stopPlaying() {
        // Only a player that is playing gets paused, and its position is kept for resuming.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentPosition = mediaPlayer.getCurrentPosition();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        // After playback starts, the listener receives position and duration about 100 times a
        // second; the subscription is stored in update so completion, error and release can cancel
        // it.
        mp.start();

        // schedule a task to track playing progress
        update = Observable.interval(10, TimeUnit.MILLISECONDS)
                // notify progress
                .subscribe(aLong -> listener.onProgress(mediaPlayer.getCurrentPosition(),
                                mediaPlayer.getDuration()),
                        throwable -> Log.e(TAG,
                                "Error playing media : " + throwable.getLocalizedMessage()));
    }

    @Override
    @DebugLog
    public void onCompletion(MediaPlayer mp) {
        if (update != null) update.unsubscribe();
        // Resetting to 0 makes the next startPlaying with the same message prepare again from the
        // start instead of seeking.
        currentPosition = 0;
        listener.onStop();
        releaseMediaPlayer();
    }

    @DebugLog
    public void releaseMediaPlayer() {
        if (update != null) update.unsubscribe();
        // The player is released and then recreated at once, so mediaPlayer is non-null after this
        // returns.
        mediaPlayer.release();
        mediaPlayer = null;
        initMediaPlayer();

    }

    @DebugLog
    public void finishMediaPlayer() {
        if (update != null) update.unsubscribe();

        // Null-checked because the player can already be null after an earlier finishMediaPlayer.
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = null;

        listener = null;
        // With message cleared, isPlaying returns false for every message and the next
        // startPlaying takes the new-message path.
        message = null;
    }

    @Override
    @DebugLog
    public boolean onError(MediaPlayer mp, int what, int extra) {
        listener.onError();
        releaseMediaPlayer();
        // Returning false tells MediaPlayer that the error was not handled here.
        return false;
    }


    /**
     * Callbacks from the helper: onProgress with position and duration in milliseconds while
     * playing, onStop on completion or when another message takes over, onError on setup failure
     * or player error.
     */
    public interface MediaPlayerListener {

        void onProgress(int position, int duration);

        void onStop();

        void onError();
    }
}
