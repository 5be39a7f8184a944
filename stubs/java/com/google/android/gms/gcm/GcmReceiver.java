// Stand-in for Google Play services GCM (com.google.android.gms:play-services-gcm, not served by any
// registry here): only the members the app's push code uses.
package com.google.android.gms.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.content.WakefulBroadcastReceiver;

import java.util.List;

/**
 * Receives the GCM broadcasts (RECEIVE / REGISTRATION) and hands them, under a wake lock, to the
 * service of this app that declares an intent filter for the same action (the app's
 * GcmListenerService subclass). Nothing is sent here when no such service is declared.
 */
public class GcmReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        Intent query = new Intent(intent.getAction()).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(query, 0);
        if (services == null || services.isEmpty() || services.get(0).serviceInfo == null) {
            return;
        }
        Intent service = new Intent(intent);
        service.setComponent(new ComponentName(context.getPackageName(), services.get(0).serviceInfo.name));
        startWakefulService(context, service);
    }
}
