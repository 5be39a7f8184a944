package com.cynolin.gcm;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.gcm.GcmReceiver;

/**
 * Receives GCM messages and delivers them to the application specific
 * {@link GcmListenerService} subclass.
 */
public class MyGCMReceiver extends GcmReceiver {
    /**
     * Receives messages and routes them to app-specific logic in the
     * appropriate {@link GcmListenerService}.
     *
     * @param context The Context in which this receiver is running.
     * @param intent  The Intent being received.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // All behaviour comes from GcmReceiver, which forwards the intent to the
        // GcmListenerService subclass. This override adds nothing.
        super.onReceive(context, intent);
    }
}
