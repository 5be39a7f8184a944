/*
 * Builds and updates the ongoing notification shown during a call. The constructor fills the
 * public builder with title, ticker, text, a tap intent and light and vibrate defaults. The large
 * icon is the contact's avatar, or a scaled default image. The constructor posts nothing itself.
 * startTimer then rewrites the content text every second with the elapsed time and reposts the
 * notification under id 14, until stopTimer.
 */
package com.cynolin.dialogs;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.cynolin.R;
import com.cynolin.database.entities.Contact;
import com.cynolin.service.XMPPService;
import com.cynolin.settings.SettingsManager;
import com.cynolin.voip.callcenter.Call;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class CustomNotificationCall {

    private Timer timer;
    private Context ctx;
    public NotificationCompat.Builder builder;

    public CustomNotificationCall(Context contx, int iconid, CharSequence tickerText, long when, Call call) {
        ctx = contx;
        builder = new NotificationCompat.Builder(ctx);
        builder.setContentTitle(tickerText)
                .setWhen(when)
                .setTicker(tickerText)
                .setContentIntent(intentShowUI())
                .setContentText(contx.getText(R.string.s0088_custom_call_notification_texto));
        builder.setSmallIcon(iconid);

        // The avatar is requested as a square at the platform's large notification icon width.
        int sizeIcon = contx.getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
        Bitmap bicon = null;
        Contact contact = call.getContactInCall(contx);
        if (contact != null)
            bicon = ImageLoader.getInstance().loadImageSync(contact.getAvatar(), new ImageSize(sizeIcon, sizeIcon));
        if (bicon == null)
            bicon = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(contx.getResources(), R.drawable.default_avatar), sizeIcon, sizeIcon, true);
        builder.setLargeIcon(bicon);

        int defaults = Notification.DEFAULT_LIGHTS;
        // Vibration is added only for calls this side did not start, and only when enabled in
        // settings.
        if (!call.isInitiator && SettingsManager.getVibration(contx))
            defaults |= Notification.DEFAULT_VIBRATE;
        builder.setDefaults(defaults);
        builder.setOngoing(true);
    }

    private PendingIntent intentShowUI() {
        Intent intentShow = new Intent(ctx, XMPPService.class);
        intentShow.putExtra("CALL_SHOW", true);
        // FLAG_CANCEL_CURRENT replaces an existing matching pending intent, so the newest extras
        // apply.
        return PendingIntent.getService(ctx, 0, intentShow, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /*
	 * CHRONO
	 */
    final class TimeTimer extends TimerTask {
        private Long startTime = 0L;

        public void setStartTime(Long startTime) {
            this.startTime = startTime;
        }

        @Override
        public void run() {
            // With 125000 ms elapsed, asec is 125, mins 2 and secs 5, so the text reads "2:05".
            int asec = (int) ((System.currentTimeMillis() - startTime) / 1000L);
            int mins = asec / 60;
            int secs = asec % 60;

            builder.setContentText(String.format("%d:%02d", mins, secs));
            // Clearing the defaults stops each per-second repost from flashing lights or vibrating
            // again.
            builder.setDefaults(0);

            try {
                NotificationManager nm;
                nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                // Posting under the same id replaces the notification rather than adding a new one
                // each tick.
                nm.notify(14, builder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void startTimer() {
        // The null check keeps repeated calls to one timer; the first tick comes one second after
        // start.
        if (timer == null) {
            timer = new Timer();
            TimeTimer time = new TimeTimer();
            time.setStartTime(System.currentTimeMillis());
            timer.scheduleAtFixedRate(time, TimeUnit.SECONDS.toMillis(1), TimeUnit.SECONDS.toMillis(1));
        }
    }

    public void stopTimer() {
        // Cancelling stops further ticks; the notification keeps the last text it was given.
        if (timer != null)
            timer.cancel();
    }
}
