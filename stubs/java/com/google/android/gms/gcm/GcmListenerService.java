// Stand-in for Google Play services GCM (com.google.android.gms:play-services-gcm, not served by any
// registry here): only the members the app's push code uses.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Service that receives the data of a GCM push. An intent with the action
 * com.google.android.c2dm.intent.RECEIVE (as GcmReceiver forwards it) is handed to
 * onMessageReceived on a worker thread: "from" is the sender id, the bundle holds the other extras.
 */
public abstract class GcmListenerService extends Service {

    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private final Object lock = new Object();
    private int running;
    private int lastStartId;

    /** Called on a worker thread for each push. */
    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        synchronized (lock) {
            running++;
            lastStartId = startId;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (intent != null && ACTION_RECEIVE.equals(intent.getAction())) {
                        Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
                        String from = data.getString("from");
                        data.remove("from");
                        onMessageReceived(from, data);
                    }
                } finally {
                    if (intent != null) {
                        WakefulBroadcastReceiver.completeWakefulIntent(intent);
                    }
                    finishOne();
                }
            }
        }, "GcmListenerService").start();
        return START_NOT_STICKY;
    }

    private void finishOne() {
        synchronized (lock) {
            running--;
            if (running == 0) {
                stopSelfResult(lastStartId);
            }
        }
    }
}
