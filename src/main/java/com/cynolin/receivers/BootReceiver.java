package com.cynolin.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cynolin.registering.SessionManager;
import com.cynolin.service.XMPPService;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.logs.Log;

/**
 * Starts XMPPService with "connect" after boot or when external application storage changes, but
 * only if the user is logged in and the service is not already running.
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("BootReceiver", "onReceive() Action->" + intent.getAction());
		String action = intent.getAction();
		if (action.equals("android.intent.action.BOOT_COMPLETED") ||
                action.equals(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE) ||
                action.equals(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE)) {
			// Load main service that manages everything
			if (SessionManager.isLoggedIn(context)
					&& !CommonUtils.isServiceRunning(context)) {
				Log.d("BootReceiver", "Logged in and not service running, Init background service");
				// startService returns null when the service cannot be found. That case is only
				// logged.
				Intent connectIntent = new Intent(context, XMPPService.class);
				connectIntent.putExtra(XMPPService.EXTRA_CONNECT_XMPP, true);
				if (context.startService(connectIntent) == null) {
					Log.e("BootReceiver", "Could not start service ");
				}
			}
		}
	}
}
