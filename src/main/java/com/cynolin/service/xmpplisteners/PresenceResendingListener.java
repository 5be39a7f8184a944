/*
 * Reacts to incoming presence stanzas in two ways. An available or unavailable presence posts a
 * MessagesResenderRunnable for the sender onto the service's message handler. Any presence is also
 * reported to each non-null registered ServiceListener as a bare address with a 0/1 online flag.
 * Non-presence stanzas are only logged.
 */
package com.cynolin.service.xmpplisteners;

import android.content.Context;

import com.cynolin.service.XMPPService;
import com.cynolin.service.callback.ServiceListener;
import com.cynolin.service.messaging.MessagesResenderRunnable;
import com.cynolin.service.utils.SmackStringUtils;
import com.cynolin.utils.logs.Log;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;

public class PresenceResendingListener implements StanzaListener {
	static final String LOG_TAG = "PresenceResendingListener";
	private XMPPService service;
	/**
	 * Application context given to each resender runnable.
	 */
	private Context appContext = null;

	public PresenceResendingListener(XMPPService srv) {
		service = srv;
		appContext = service.getApplicationContext();		
	}

	/**
	 * Called when a stanza is received; presences trigger message resending
	 * and notify the service listeners.
	 */
	@Override
	public void processPacket(Stanza packet) {
		Log.d(LOG_TAG, "PresenceResendingListener proccessPacket  " + packet.toXML());
		if (packet instanceof Presence) {
			Presence presence = (Presence) packet;
			Log.d(LOG_TAG, "PresenceResendingListener type  " + presence.getType());
			Presence.Type typeP = presence.getType();
			Presence.Mode mode = presence.getMode();
			if(presence.getType() == Presence.Type.available ||
					presence.getType() == Presence.Type.unavailable) {
				MessagesResenderRunnable tResend = new MessagesResenderRunnable(appContext, service, packet.getFrom());
				// Posting hands the resend to the handler's thread, so processPacket returns
				// without waiting for it.
				service.mMessagesHandler.post(tResend);
			}
			// The listener map may be null or hold null values; both cases are skipped.
			if (service.listener != null) {		
				for (ServiceListener srvLis : service.listener.values()) {
					Log.d(LOG_TAG, " presenceChanged  srvLis  " + srvLis);
					if (null != srvLis) {
						// The resource is stripped, so listeners receive "name@server" no matter
						// which device sent the presence.
						String userId = SmackStringUtils.parseBareAddress(presence.getFrom());
						int presenceType = getPresence(typeP, mode);
						srvLis.presenceChanged(userId, presenceType);
					}
				}
			}


		}
	}

	/**
	 * Online only for an available type with a non-null mode other than away. Available with mode
	 * xa gives 1; available with mode null, or with away, gives 0; unavailable always gives 0.
	 */
	public int getPresence(Presence.Type typeP, Presence.Mode modeP) {
		// 0 = offline, 1 = online
		int presence = 0;

		if (typeP == Presence.Type.available && modeP != null && modeP != Presence.Mode.away) {
			presence = 1;
		}
		Log.d(LOG_TAG, " getPresence  typeP  " + typeP + " modeP " + modeP + " presence " + presence);
		return presence;
	}




}
