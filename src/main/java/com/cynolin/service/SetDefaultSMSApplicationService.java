/*
 * Intent service that accepts intents and ignores them, doing no work on its worker thread.
 */
package com.cynolin.service;

import android.app.IntentService;
import android.content.Intent;

public class SetDefaultSMSApplicationService extends IntentService {

    private final static String TAG = "DummyRespondViaMessageService";

    /**
     * Names the worker thread with TAG.
     */
    public SetDefaultSMSApplicationService() {
        super(TAG);
    }

    /**
     * Default empty implementation.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

    }
}
