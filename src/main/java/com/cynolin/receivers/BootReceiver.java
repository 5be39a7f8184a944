package com.cynolin.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cynolin.debug.DialogHelper;
import com.cynolin.service.MainService;
import com.cynolin.utils.logs.Logger;

/**
 * Starts MainService after boot or when external application storage changes, but only if the
 * service is not already running.
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.debug("BootReceiver", "onReceive() Action->" + intent.getAction());
		String action = intent.getAction();
		if (action.equals("android.intent.action.BOOT_COMPLETED") ||
                action.equals("android.intent.action.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE") ||
                action.equals("android.intent.action.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE")) {
			// Load main service that manages everything
			if (!DialogHelper.isPushAvailable(context)
					&& !DialogHelper.isServiceRunning(context)) {
				Logger.debug("BootReceiver", "No push available and not service running, Init background service");
				// startService returns null when the service cannot be found. That case is only
				// logged.
				if (context.startService(new Intent(context, MainService.class)) == null) {
					Logger.error("BootReceiver", "Could not start service ");
				}
			} else if (!DialogHelper.isServiceRunning(context)) {
				Logger.debug("BootReceiver", "Push available and not service running, push simulation");
				// When push is available, the service starts with the "push" extra set, as if
				// woken by a push.
				Intent pushIntent = new Intent(context, MainService.class);
				pushIntent.putExtra("push", true);
				if (context.startService(pushIntent) == null) {
					Logger.error("BootReceiver", "Could not start service ");
				}
			}
		}
	}
}
