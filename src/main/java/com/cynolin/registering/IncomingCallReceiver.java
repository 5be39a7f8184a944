/*
 * Watches phone-state broadcasts. When a call is ringing and the caller's number is present, it
 * re-sends that number as an INCOMINGCALL broadcast with the number in the "phone" extra.
 */
package com.cynolin.registering;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.cynolin.utils.logs.Log;

public class IncomingCallReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, Intent intent) {
		
		Bundle extras = intent.getExtras();
		String phoneNumberIn = extras.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
		String ext = extras.getString(TelephonyManager.EXTRA_STATE);
		if(ext.equals(TelephonyManager.EXTRA_STATE_RINGING) && phoneNumberIn != null) {
			Log.d("IncomingCallReceiver", "RINGING ! phoneNumber | Intent bundle-> "+extras);
			Intent i = new Intent();
			String action = "com.cynolin.callinterceptor.INCOMINGCALL";
			i.setAction(action);
			// Setting the package limits delivery to this app's own receivers, so other apps don't
			// get the caller's number.
			i.setPackage(context.getPackageName());
			i.putExtra("phone", phoneNumberIn);
			context.sendBroadcast(i);
		}
	}
}
