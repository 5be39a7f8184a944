/*
 * Turns phone-state broadcasts into call-log entries and tells XMPPService about each state
 * change. The number, previous state and off-hook time are kept in static fields. They last only
 * while the process lives and are read on the next broadcast. Ringing then idle saves a missed
 * call. Ringing, off-hook then idle saves an ended incoming call. Off-hook with no ringing before
 * it, then idle, saves an outbound call. Every idle broadcast clears the three fields.
 */
package com.cynolin.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cynolin.service.XMPPService;
import com.cynolin.utils.NativeCallLog;
import com.cynolin.utils.logs.Log;

public class CallReceiver extends BroadcastReceiver {

    private static final String TAG = "CallReceiver";
    /**
     * Time of the last off-hook broadcast in milliseconds. It is 0 before the first one and -1
     * after each idle, so only a value above 0 counts as a call in progress.
     */
    private static long lastTime;
    private static String phone = null;
    /**
     * Null means no ringing was seen for the current call. Off-hook replaces the value only when
     * it is already set, which is how outbound calls are told apart from incoming ones.
     */
    private static String lastState = null;

    public void onReceive(Context context, Intent intent) {

        // Get call status
        String callStatus = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        Log.d(TAG, "Call status " + callStatus);

        // A broadcast without a state extra is taken as the start of an outgoing call and only
        // records the dialled number, which may be null.
        if (callStatus == null) {
            //Outbound call
            phone = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        } else {
            // Get incoming call phone number
            String number = intent.getStringExtra("incoming_number");
            // An empty number leaves in place the one saved by an earlier broadcast of the same
            // call.
            if (!TextUtils.isEmpty(number)) {
                // We save the incoming call phone number from here
                phone = number;
            }

            if(callStatus.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                reciveCallRingNative(context);
                lastState = TelephonyManager.EXTRA_STATE_RINGING;
            } else if(callStatus.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                reciveCallIdleNative(context);
                if (lastState == null) {
                    if (lastTime > 0) {
                        // Outbound call
                        long diffTime = (System.currentTimeMillis() - lastTime) / 1000;
                        Log.d(TAG, "Outbound call to " + phone + " " + diffTime + " segs");
                        NativeCallLog.CallFromLog cfl = new NativeCallLog.CallFromLog(-1, phone, lastTime, 2, true, (int) diffTime);
                        NativeCallLog.saveCall(context, cfl);
                    }
                } else if (lastState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    // Incoming missed call
                    Log.d(TAG, "Missed call from " + phone);
                    NativeCallLog.CallFromLog cfl = new NativeCallLog.CallFromLog(-1, phone, System.currentTimeMillis(), 3, true, 0);
                    NativeCallLog.saveCall(context, cfl);
                } else if (lastState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    // Incoming call ended
                    long diffTime = (System.currentTimeMillis() - lastTime) / 1000;
                    Log.d(TAG, "Incoming call from " + phone + " " + diffTime + " segs");
                    NativeCallLog.CallFromLog cfl = new NativeCallLog.CallFromLog(-1, phone, lastTime, 1, true, (int) diffTime);
                    NativeCallLog.saveCall(context, cfl);

                }
                lastState = null;
                phone = null;
                // Resetting to -1 stops a later idle with no off-hook before it from saving a
                // second outbound entry.
                lastTime = -1;
            } else if(callStatus.equals(TelephonyManager.EXTRA_STATE_OFFHOOK) ) {
                reciveCallOffHookNative(context);
                lastTime = System.currentTimeMillis();
                if(lastState != null)
                    lastState = TelephonyManager.EXTRA_STATE_OFFHOOK;
            }
        }
    }

	/**
	 * Each of the three helpers starts XMPPService with the same flag extra and the matching state
	 * string under "value".
	 */
	private void reciveCallRingNative(Context context){
		Intent service = new Intent(context,XMPPService.class);
		service.putExtra("RECIVED_CALL_NATIVE",true);
		service.putExtra("value", TelephonyManager.EXTRA_STATE_RINGING);
		context.startService(service);		
	}
	
	private void reciveCallIdleNative(Context context){
		Intent service = new Intent(context,XMPPService.class);
		service.putExtra("RECIVED_CALL_NATIVE",true);
		service.putExtra("value", TelephonyManager.EXTRA_STATE_IDLE);
		context.startService(service);		
	}
	
	private void reciveCallOffHookNative(Context context){
		Intent service = new Intent(context,XMPPService.class);
		service.putExtra("RECIVED_CALL_NATIVE",true);
		service.putExtra("value", TelephonyManager.EXTRA_STATE_OFFHOOK);
		context.startService(service);		
	}
}
