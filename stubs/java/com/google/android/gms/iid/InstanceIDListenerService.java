// Stand-in for Google Play services InstanceID (com.google.android.gms:play-services-iid, not served
// by any registry here): only the members the app's push code uses.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service told when the InstanceID tokens must be fetched again. Started with the action
 * com.google.android.gms.iid.InstanceID, it calls onTokenRefresh on a worker thread.
 */
public class InstanceIDListenerService extends Service {

    private static final String ACTION_INSTANCE_ID = "com.google.android.gms.iid.InstanceID";

    /** Called when the tokens should be fetched again. */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (intent != null && ACTION_INSTANCE_ID.equals(intent.getAction())) {
                        onTokenRefresh();
                    }
                } finally {
                    stopSelfResult(startId);
                }
            }
        }, "InstanceIDListenerService").start();
        return START_NOT_STICKY;
    }
}
