/*
 * Smack IQ request handler that performs the same Jingle dispatch as JingleIQListener. Instead of
 * sending the acknowledgement itself, it returns the reply to Smack. handleIQRequest routes
 * error-free JingleIQ requests to manageJingle with a new MissCall and only logs LastActivity
 * requests. It answers every request that has a sender with an empty result IQ, even when the
 * request carried an error.
 */
package com.cynolin.service.xmpplisteners;

import com.cynolin.analytics.localytics.LocalyticsHelper;
import com.cynolin.database.entities.Network;
import com.cynolin.service.XMPPService;
import com.cynolin.service.messaging.MessageUtils;
import com.cynolin.smackx.stanza.iq.JingleIQ;
import com.cynolin.stats.ConnStatsHelper;
import com.cynolin.utils.logs.Log;
import com.cynolin.voip.callcenter.CallCenterEngine;
import com.cynolin.voip.callcenter.MissCall;

import hugo.weaving.DebugLog;

import org.jivesoftware.smack.iqrequest.AbstractIqRequestHandler;
import org.jivesoftware.smack.iqrequest.IQRequestHandler;
import org.jivesoftware.smack.packet.EmptyResultIQ;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smackx.iqlast.packet.LastActivity;

public class JingleIQRequestHandler extends AbstractIqRequestHandler {

	private static final String TAG = "IQRequestHandler";
	private final XMPPService service;
	private final CallCenterEngine engine;


	/**
	 * The element, namespace, type and mode passed to super decide which IQs Smack routes here.
	 * The engine singleton is pointed at the given service, whose nullness is logged.
	 */
	public JingleIQRequestHandler(XMPPService _service, String element, String namespace, IQ.Type type, IQRequestHandler.Mode mode) {
		super(element, namespace, type, mode);
		this.service = _service;
		this.engine = CallCenterEngine.getInstance();
		Log.v(TAG, "SERVICE IS NULL: " + (service == null));
		this.engine.setService(service);

	}


	@DebugLog
	@Override
	public IQ handleIQRequest(IQ iqRequest) {
		final XMPPError xmppError = iqRequest.getError();
		Log.v(TAG, "ERROR  IS NULL: " + (xmppError == null));

		if (xmppError == null) {
			if (iqRequest instanceof JingleIQ) {
				// A new MissCall is created per request, so any state it keeps does not carry over
				// between requests; JingleIQListener, by contrast, reuses one.
				manageJingle((JingleIQ) iqRequest, new MissCall(engine), engine);
			} else if (iqRequest instanceof LastActivity) {
				Log.v(TAG, "It's a LAST ACTIIVTY");
			}
		}

		// The reply is an empty result built from the request. Without a sender there is nobody to
		// address, so null is returned.
		final String from = iqRequest.getFrom();
		if (from != null) {
			return new EmptyResultIQ(iqRequest);
		} else {
			return null;
		}
	}

	@DebugLog
	private void manageJingle(JingleIQ jingleIQ, MissCall missedCall, CallCenterEngine engine) {


		final XMPPError error = jingleIQ.getError();

		if (error == null) {
			if (jingleIQ.action.compareTo("session-initiate") == 0) {
				// Same threshold as JingleIQListener: at 30000 or more in the delay field, the
				// initiate is only checked as a possible missed call.
				long delayJinglePacket = 30000l;
				if (jingleIQ.delay < delayJinglePacket) {
					String currentSid = jingleIQ.sid;
					Log.d(TAG, "JingleIQListener currentSid  " + currentSid + " MainService.LAST_SID_CALL " + XMPPService.LAST_SID_CALL + " currentSid.equals(MainService.LAST_SID_CALL) " + currentSid.equals(XMPPService.LAST_SID_CALL));
					// True when no call sid is recorded or this sid differs from it, so a repeated
					// initiate for the last session starts no new call.
					if ((XMPPService.LAST_SID_CALL == null) || ((XMPPService.LAST_SID_CALL != null) && !currentSid.equals(XMPPService.LAST_SID_CALL))) {
						engine.OnReceivedSessionInitiate(jingleIQ);
					}
				} else {
					missedCall.checkMissedCallInit(jingleIQ);
				}
			}
			if (jingleIQ.action.compareTo("session-accept") == 0) {
				engine.OnReceivedSessionAccepted(jingleIQ);
				// Records the accept under its sid, as on-net when the responder maps to
				// Network.CYNOLIN and off-net otherwise.
				int network = MessageUtils.getNetworkByUserId(jingleIQ.responder);
				ConnStatsHelper cch = ConnStatsHelper.getInstance(service);
				cch.saveMessagingOrCallEvent(network == Network.CYNOLIN ? "Onnet session-accept received" : "Offnet session-accept received", jingleIQ.sid, true);
			}
			if (jingleIQ.action.compareTo("session-info") == 0) {
				engine.OnReceivedSessionInfo(jingleIQ);
			}
			if (jingleIQ.action.compareTo("session-terminate") == 0) {
				// Only unsuccessful terminations are sent to analytics, with their reason.
				if (!jingleIQ.isTerminateWithSuccess()) {
					LocalyticsHelper.sendJingleSessionTerminateEvent(jingleIQ.getReason());
				}
				// A terminate that MissCall recognises as a missed call takes the missed-call
				// callback instead of the normal terminate.
				if (!missedCall.checkMissedCall(jingleIQ)) {
					engine.OnReceivedSessionTerminate(jingleIQ);
				} else {
					engine.OnReceivedMissedCall(jingleIQ);
				}

			}

		} else {
			String codeError = error.getCondition().toString();
			int codeTest = -1;
			Log.e(TAG, "JingleIQExt.processPacket ERROR code " + error.toXML());
			engine.OnReceivedError(jingleIQ.getStanzaId(), jingleIQ.getTo(), codeTest, jingleIQ, codeError);

		}

	}

}
