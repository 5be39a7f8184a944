/*
 * Handles incoming Jingle call-signalling IQs and passes each action on to the shared
 * CallCenterEngine. processPacket delegates to the static process method. For error-free packets,
 * process dispatches session-initiate, session-accept, session-info and session-terminate, and
 * uses MissCall to decide whether an initiate or terminate counts as a missed call. It then
 * acknowledges the packet with a result IQ that carries the same stanza id. Packets that carry an
 * error go to the engine's error callback instead and are not acknowledged.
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

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.XMPPError;

public class JingleIQListener implements StanzaListener {

	private static final String TAG = "JingleIQListenerV2";

	/**
	 * Process-wide singleton; the MissCall made in the constructor wraps this same instance and is
	 * reused for every packet.
	 */
	private CallCenterEngine engine;
	private XMPPService service;
	private MissCall missedCall;

	public JingleIQListener(XMPPService srv) {
		Log.d("JingleIQListener", "JingleIQListener A\u00f1adir Service ");
		service = srv;
		engine = CallCenterEngine.getInstance();
		engine.setService(srv);
		missedCall = new MissCall(engine);

	}

	/**
	 * This method is called when an IQ is received, and it is the method where
	 * all the process occur
	 */
	@Override
	public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
		JingleIQListener.process(packet, missedCall, engine, service);
	}

	/**
	 * Uses no instance state: all collaborators arrive as parameters. Stanzas that are not
	 * JingleIQ are ignored.
	 */
	public static void process(Stanza packet, MissCall missedCall, CallCenterEngine engine, XMPPService service) {
		if (packet instanceof JingleIQ) {
			Log.d(TAG, "JingleIQListener proccessPacket  " + packet.toXML());
			JingleIQ jingleIQ = (JingleIQ) packet;
			XMPPError error = jingleIQ.getError();

			if (error == null) {
				if (jingleIQ.action.compareTo("session-initiate") == 0) {
					// An initiate whose delay field is 30000 or more does not start a call and is
					// checked as a possible missed call instead. For example, delay 45000 goes to
					// checkMissedCallInit.
					long delayJinglePacket = 30000;
					if (jingleIQ.delay < delayJinglePacket) {
						String currentSid = jingleIQ.sid;
						Log.d(TAG, "JingleIQListener currentSid  " + currentSid + " MainService.LAST_SID_CALL " + XMPPService.LAST_SID_CALL + " currentSid.equals(MainService.LAST_SID_CALL) " + currentSid.equals(XMPPService.LAST_SID_CALL));
						// Reduces to LAST_SID_CALL being null or different from this sid. An
						// initiate repeating the last session id therefore does not start a second
						// call.
						if ((XMPPService.LAST_SID_CALL == null) || ((XMPPService.LAST_SID_CALL != null) && !currentSid.equals(XMPPService.LAST_SID_CALL))) {
							engine.OnReceivedSessionInitiate(jingleIQ);
						}
					} else {
						missedCall.checkMissedCallInit(jingleIQ);
					}
				}
				// The action is tested with separate ifs, but a packet has a single action, so at
				// most one of these branches runs.
				if (jingleIQ.action.compareTo("session-accept") == 0) {
					engine.OnReceivedSessionAccepted(jingleIQ);
					// Logs the accept to ConnStatsHelper under the session id, marked on-net when
					// the responder maps to Network.CYNOLIN and off-net otherwise.
					int network = MessageUtils.getNetworkByUserId(jingleIQ.responder);
					ConnStatsHelper cch = ConnStatsHelper.getInstance(service);
					cch.saveMessagingOrCallEvent(network == Network.CYNOLIN ? "Onnet session-accept received" : "Offnet session-accept received", jingleIQ.sid, true);
				}
				if (jingleIQ.action.compareTo("session-info") == 0) {
					engine.OnReceivedSessionInfo(jingleIQ);
				}
				if (jingleIQ.action.compareTo("session-terminate") == 0) {
					// Only unsuccessful terminations are reported to analytics, together with
					// their reason.
					if (!jingleIQ.isTerminateWithSuccess()) {
						LocalyticsHelper.sendJingleSessionTerminateEvent(jingleIQ.getReason());
					}
					// When MissCall judges the terminate to be a missed call, the engine gets the
					// missed-call callback instead of the normal terminate.
					if (!missedCall.checkMissedCall(jingleIQ)) {
						engine.OnReceivedSessionTerminate(jingleIQ);
					} else {
						engine.OnReceivedMissedCall(jingleIQ);
					}

				}

				// Every error-free Jingle IQ that has a sender is acknowledged, including ones
				// with an unrecognised action.
				String from = packet.getFrom();
				String packetId = packet.getStanzaId();
				if (from != null) {
					sendIQ(service, packetId, from, IQ.Type.result);
				}
			} else {
				String codeError = error.getCondition().toString();
				// -1 is passed as the numeric code; the condition string carries the actual error.
				int codeTest = -1;
				Log.e(TAG, "JingleIQExt.processPacket ERROR code " + error.toXML());
				engine.OnReceivedError(jingleIQ.getStanzaId(), jingleIQ.getTo(), codeTest, (IQ) packet, codeError);

			}

		}
	}

	/**
	 * Does nothing unless authenticated. It builds an empty JingleIQ that reuses the incoming
	 * stanza id, is sent from the connection's own user to userId, and has the given type. Send
	 * failures are only logged.
	 */
	public static void sendIQ(XMPPService service, String packetId, String userId, IQ.Type type) {

		if (service.isAuthenticated(false)) {
			try {

				JingleIQ iqSend = new JingleIQ();
				String from = service.mXMPPConnection.getUser();

				iqSend.setStanzaId(packetId);
				iqSend.setFrom(from);
				iqSend.setTo(userId);
				iqSend.setType(type);
				service.mXMPPConnection.sendStanza(iqSend);
			} catch (Exception e) {
				Log.e(TAG, "JingleIQListener sendIQ ERROR " + packetId + " " + e);
			}
		}
	}
}
