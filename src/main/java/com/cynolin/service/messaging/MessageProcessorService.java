/*
 * Handles pushed messages one at a time on the IntentService worker thread: the text in the
 * MSG_EXTRA extra goes to an IncomingMessageTask, then the wakeful intent is completed.
 */
package com.cynolin.service.messaging;

import android.app.IntentService;
import android.content.Intent;

import com.cynolin.c2dm.C2DMReceiver;
import com.cynolin.utils.logs.Log;

public class MessageProcessorService extends IntentService {
	
	public MessageProcessorService() {
        super("MessageProcessorService");
        // With redelivery on, a process killed mid-task gets this intent delivered again.
        setIntentRedelivery(true);
    }
	
	@Override
    protected void onHandleIntent(Intent intent) {
    	if (intent.hasExtra("com.cynolin.service.messaging.MessageProcessorService.MSG_EXTRA")) {
    		String msg = intent.getStringExtra("com.cynolin.service.messaging.MessageProcessorService.MSG_EXTRA");
    		Log.d("MessageProcessorService", "Received message " + msg);
    		IncomingMessageTask msgTask = new IncomingMessageTask(MessageProcessorService.this, msg);
			msgTask.process();
    		// Runs only after process returns; intents without the extra never reach it.
    		C2DMReceiver.completeWakefulIntent(intent);
    	}
    }
}
