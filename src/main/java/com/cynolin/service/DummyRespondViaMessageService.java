/*
 * An IntentService whose onHandleIntent ignores every intent, so starting it has no effect.
 */
package com.cynolin.service;

import android.app.IntentService;
import android.content.Intent;

public class DummyRespondViaMessageService extends IntentService {
	
	public DummyRespondViaMessageService() {
        super("DummyRespondViaMessageService");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
    	
    }
    
}
