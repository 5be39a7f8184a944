/*
 * Writes a debug log line when a broadcast with the WAP push deliver action arrives; the message
 * content itself is never read.
 */
package com.cynolin.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cynolin.utils.logs.Log;

public class MMSReceiver extends BroadcastReceiver{
	
	public static final String MMS_RECEIVED = "android.provider.Telephony.WAP_PUSH_DELIVER";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().compareTo(MMS_RECEIVED) == 0)
			Log.d("DefaultSMSApp", "MMS: incoming MMS received");
	}
}
