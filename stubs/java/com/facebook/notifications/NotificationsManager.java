// Stand-in for Facebook in-app notifications (com.facebook.android:notifications, not served by any
// registry here): only what the app's GcmListenerService calls.
package com.facebook.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

/**
 * Shows a Facebook push as a status-bar notification. The title is the push's "title" (else the
 * app's label) and the text its "body" (else "alert"); tapping it opens the given intent with the
 * push's data as extras. The rich in-app card of the original library is not rebuilt.
 */
public final class NotificationsManager {

    private static final String CARD_KEY = "fb_push_card";

    private NotificationsManager() {
    }

    /** Posts the notification; false when the push holds no card and nothing is shown. */
    public static boolean presentNotification(Context context, Bundle push, Intent intent) {
        if (push == null || !push.containsKey(CARD_KEY)) {
            return false;
        }
        ApplicationInfo app = context.getApplicationInfo();
        String title = push.getString("title");
        if (TextUtils.isEmpty(title)) {
            CharSequence label = app.loadLabel(context.getPackageManager());
            title = label != null ? label.toString() : context.getPackageName();
        }
        String text = push.getString("body");
        if (TextUtils.isEmpty(text)) {
            text = push.getString("alert");
        }

        Intent open = new Intent(intent);
        open.putExtras(push);
        int id = String.valueOf(push.get(CARD_KEY)).hashCode();
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(app.icon != 0 ? app.icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        if (!TextUtils.isEmpty(text)) {
            builder.setContentText(text);
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(CARD_KEY, id, builder.build());
        return true;
    }
}
