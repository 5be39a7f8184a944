/*
 * Registers the device token, the nickname, or an unregistration with the "pushservice." component
 * of the connected server. Each call builds a PushIQ from the current user, sends it through the
 * inherited send, and logs the XML exchanged. It reports success unless the reply is of type
 * error. Managers are cached per XMPPConnection in a synchronized weak map, and getInstanceFor
 * builds a new one when none is cached or the cached one has been collected.
 */
package com.cynolin.smackx.manager;

import android.content.Context;

import com.cynolin.service.XMPPService;
import com.cynolin.smackx.stanza.iq.PushIQ;
import com.cynolin.smackx.stanza.iq.PushRegisterIQ;
import com.cynolin.smackx.stanza.iq.PushUnregisterIQ;
import com.cynolin.utils.logs.Log;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.lang.ref.WeakReference;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;

public class PushManager extends IQManager {

	private static final String TAG = "PushManager";
	/**
	 * Gates the SENT/RCV debug logging in each method.
	 */
	private static final Boolean inDebug = true;
	private static Map<XMPPConnection, WeakReference<PushManager>> instances = Collections.synchronizedMap(new WeakHashMap<XMPPConnection, WeakReference<PushManager>>());

	Context context;

	public static PushManager getInstanceFor(XMPPService mBoundService, Context context) {

		WeakReference<PushManager> ref = instances.get(mBoundService.mXMPPConnection);
		PushManager manager = ref != null ? ref.get() : null;

		if(manager == null) {
			manager = new PushManager(mBoundService, context);
		}

		return manager;
	}

	private PushManager(XMPPService boundService, Context context) {
		this.mBoundService = boundService;
		// Unlike the other managers in this package, a null boundService throws
		// NullPointerException here.
		this.connection = mBoundService.mXMPPConnection;
		this.context = context;

		instances.put(this.connection, new WeakReference<PushManager>(this));
	}

	public Boolean registerPush(String gcm, String gcmCoreId) {

		// For the server name "example.org" the IQ goes to "pushservice.example.org". The locale
		// is the default Locale's toString, for example "en_US".
		PushIQ pushIq = new PushRegisterIQ(connection.getUser(), "pushservice." + connection.getServiceName());
		pushIq.setTokenString(gcm);
		pushIq.setLocaleString(Locale.getDefault().toString());
		pushIq.setDeviceId(gcmCoreId);
		IQ res = null;
		if(inDebug) {
			Log.d(TAG, "registerPush SENT " + pushIq.toXML());
			res = send(pushIq);
			Log.d(TAG, "registerPush RCV " + ((res != null)? res.toXML() : "null"));
		}

		// Returns true both for a non-error reply and for no reply (null). It returns false only
		// when the reply has type error.
		return res == null || res.getType() != IQ.Type.error;

	}

	public Boolean registerNickname(String nick)
	{
		PushIQ pushIq = new PushRegisterIQ(connection.getUser(), "pushservice." + connection.getServiceName());
		pushIq.setNickString(nick);
		pushIq.setLocaleString(Locale.getDefault().toString());

		// The send comes before the logging, so the SENT line is written only after the reply has
		// arrived or the wait has ended.
		IQ res = send(pushIq);

		if(inDebug) {
			Log.d(TAG, "registerNickname SENT " + pushIq.toXML());
			if(res != null) Log.d(TAG, "registerNickname RCV " + res.toXML());
		}

		return res == null || res.getType() != IQ.Type.error;
	}

	public Boolean unregister()
	{
		// The unregister request carries only the user and the recipient, with no token, nick or
		// locale.
		PushIQ pushIq = new PushUnregisterIQ(connection.getUser(), "pushservice." + connection.getServiceName());

		IQ res = send(pushIq);

		if(inDebug) {
			Log.d(TAG, "unregister SENT " + pushIq.toXML());
			Log.d(TAG, "unregister RCV " + ((res != null)? res.toXML() : "null"));
		}

		return res == null || res.getType() != IQ.Type.error;
	}
}
