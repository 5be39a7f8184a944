/*
 * Binds one audio message row. setData fills the observable fields from the message and from the
 * shared MediaPlayerHelper. onClickPressPlay starts or stops playback and passes a listener that
 * writes progress and elapsed time back into those fields until playback stops or fails. The
 * static binding adapters turn the playing flag into a pause or play icon and the percent into a
 * progress ring. Durations are shown as mm:ss by getAudioTime, which also asks the MMDownAndUp
 * service to compute the length when it is zero.
 */
package com.cynolin.conversationscreen.viewmodel;

import android.app.Activity;
import android.content.Intent;
import android.databinding.BindingAdapter;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.natasa.progressviews.CircleProgressBar;
import com.cynolin.R;
import com.cynolin.conversationscreen.MessagesAdapter;
import com.cynolin.conversationscreen.multimedia.MMDownAndUp;
import com.cynolin.conversationscreen.multimedia.MediaPlayerHelper;
import com.cynolin.database.entities.Message;
import com.cynolin.utils.CommonUtils;

import hugo.weaving.DebugLog;

import java.util.Locale;

public class AudioMessageViewModel extends MessageViewModel{

    public ObservableBoolean playing = new ObservableBoolean(false);
    /**
     * Ring fill in percent: it starts at 100 while idle and is reset to 100 whenever playback
     * stops or fails.
     */
    public ObservableInt percent = new ObservableInt(100);
    public ObservableField<String> time = new ObservableField<>("");
    public ObservableField<Drawable> playIconSent = new ObservableField<>(null);
    public ObservableField<Drawable> playIconReceived = new ObservableField<>(null);


    @Override
    public void setData(Activity activity, MessagesAdapter adapter, Message message, Message nextMessage) {
        super.setData(activity, adapter, message, nextMessage);
        // Asks the player whether this message is the one playing, so a row rebound during
        // playback keeps showing the pause icon.
        playing.set(MediaPlayerHelper.getInstance(activity).isPlaying(message));
        // The message size is passed to getAudioTime as the duration in milliseconds, so a size of
        // 0 starts the length computation.
        time.set(getAudioTime(Math.round(message.getSize().floatValue())));

        playIconSent.set(CommonUtils.getDrawableWithColorFilter(activity, R.drawable.ic_play_arrow_black_48dp, R.color.msgSentTextColor));
        playIconReceived.set(CommonUtils.getDrawableWithColorFilter(activity, R.drawable.ic_play_arrow_black_48dp, R.color.msgReceivedTextColor));
    }

    public void onClickPressPlay(View v) {

        // In selection mode a tap only toggles selection, and playback is left untouched.
        if (adapter.isSelectionMode()) {
            listener.onItemSelectionClick(message);
            return;
        }

        if (playing.get()) {
            MediaPlayerHelper.getInstance(activity).stopPlaying();
        } else {

            MediaPlayerHelper.getInstance(activity).startPlaying(message, new MediaPlayerHelper.MediaPlayerListener() {
                @Override
                public void onStop() {
                    playing.set(false);
                    percent.set(100);
                    time.set(getAudioTime(Math.round(message.getSize().floatValue())));
                }

                @Override
                public void onProgress(int current, int total) {
                    // Integer percent of the clip played, so 1500 ms of 6000 ms gives 25.
                    percent.set(current * 100 / total);
                    time.set(getAudioTime(current));
                }

                @Override
                public void onError() {
                    playing.set(false);
                    percent.set(100);
                    time.set(getAudioTime(Math.round(message.getSize().floatValue())));
                }
            });
        }

        // Flips the flag after the start or stop call in both branches; the listener callbacks
        // clear it again when playback ends or fails.
        playing.set(!playing.get());
    }

    @BindingAdapter("audioProgress")
    public static void setAudioProgress(CircleProgressBar progressBar, int percent) {
        progressBar.setProgress(percent);
    }

    @BindingAdapter("playPauseSent")
    public static void setPlayPauseIconSent(ImageView view, boolean playing) {
        // Pause icon while playing and play icon otherwise, both tinted with the sent-text color;
        // the received adapter below differs only in its color.
        Drawable icon = CommonUtils.getDrawableWithColorFilter(activity, ContextCompat.getDrawable(activity, playing ? R.drawable.ic_pause_black_48dp : R.drawable.ic_play_arrow_black_48dp), R.color.msgSentTextColor);
        view.setImageDrawable(icon);
    }

    @BindingAdapter("playPauseReceived")
    public static void setPlayPauseIconReceived(ImageView view, boolean playing) {
        Drawable icon = CommonUtils.getDrawableWithColorFilter(activity, ContextCompat.getDrawable(activity, playing ? R.drawable.ic_pause_black_48dp : R.drawable.ic_play_arrow_black_48dp), R.color.msgReceivedTextColor);
        view.setImageDrawable(icon);
    }

    @DebugLog
    private String getAudioTime(int millis) {

        // unknown duration: ask the service to fetch the audio file
        if (millis == 0 && message != null) {
            Intent i = new Intent(activity, MMDownAndUp.class);
            i.putExtra(MMDownAndUp.TYPE_EXTRA, MMDownAndUp.COMPUTE_LENGHT);
            i.putExtra(MMDownAndUp.PACKET_ID_EXTRA, message.getPacketId());

            activity.startService(i);
        }

        int seconds = millis / 1000;
        // Hours wrap away: 125000 ms gives 125 s and "02:05", and 3725000 ms gives 3725 s, which
        // is 125 after the modulo and so also "02:05".
        String minutes = String.format(Locale.getDefault(), "%02d", (seconds % 3600) / 60);
        String secs = String.format(Locale.getDefault(), "%02d", seconds % 60);

        return minutes + ":" + secs;
    }
}
