package com.cynolin.voip.callcenter.manager;

import android.app.NotificationManager;
import android.content.Context;

import com.cynolin.R;
import com.cynolin.dialogs.CustomNotificationCall;
import com.cynolin.utils.logs.Log;
import com.cynolin.voip.callcenter.Call;

/**
 * Class that shows the notification icon that appears
 * at the top left when there is an active call.
 *
 */
public class CallNotificationManager {

	private static final String TAG_LOG = "CallNotificationManager";

	/**
	 * Notification id
	 */
	public static final int CALL_NOTIFICATION = 14;

	private Context ctx;
	public static CallNotificationManager me;
	CustomNotificationCall notification;

	/**
	 * Constructor
	 * @param ctx
	 */
	private CallNotificationManager(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Get instance of the class
	 * @param ctx
	 * @return Instance
	 */
	public synchronized static CallNotificationManager getInstance(Context ctx) {
		// The first context passed is kept for the singleton's lifetime, and later contexts are
		// ignored.
		if (me == null) {
			me = new CallNotificationManager(ctx);
		}
		return me;
	}

	/**
	 * Initialize
	 *
	 */
	public void init() {
		clearNotificationCall();
	}

	/**
	 * Activate notification of the call associated with object CALL
	 * @param call
	 *
	 */
	public void setNotification(Call call) {

		if (call==null) return;

		String nombre = call.getName();

		Log.d(TAG_LOG,"setNotification phone " + nombre);


		// Without a name, no notification is posted. Every call uses CALL_NOTIFICATION as its id,
		// so a new notification replaces the one already shown.
		if (nombre != null) {
			NotificationManager nm = (NotificationManager) ctx
					.getSystemService(Context.NOTIFICATION_SERVICE);
			int icon;
			icon = R.drawable.ico_incoming;

			notification = new CustomNotificationCall(ctx,icon,nombre,
					System.currentTimeMillis(),call);
			nm.notify(CALL_NOTIFICATION, notification.builder.build());
		}
	}

	/**
	 * Delete notification
	 *
	 */
	public void clearNotificationCall() {

		Log.d(TAG_LOG,"clearNotificationCall ");

		// The timer is stopped even when there is no context. The reference is dropped only after
		// the notification is cancelled.
		if (notification!=null)
			notification.stopTimer();

		if (ctx == null)
			return;

		NotificationManager nm = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(CALL_NOTIFICATION);
		notification = null;
	}

	/**
	 * Start cronometer
	 *
	 */
	public void startTimerNotification() {

		Log.d(TAG_LOG,"CallNotificationManager.startTimerNotification()");

		// Does nothing until setNotification has posted a notification.
		if (notification != null)
			notification.startTimer();
	}
}
