/*
 * Builds Jingle call-signalling IQ stanzas (session-initiate, session-info, session-accept and
 * session-terminate) and a relay channel request, and sends them over the XMPP connection held by
 * the XMPPService passed in; it also sends headline and plain chat messages through
 * SendMessageHelper. Every sender first calls isConnected, so with a null or unauthenticated
 * service the boolean senders return false and the message senders do nothing. Each boolean result
 * is whatever the stanza's doQuery returns. sendInitSession also writes into the static
 * XMPPService.iqID_to_msgID map and, after a successful send, records a stats event.
 */
package com.cynolin.voip.callcenter;

import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Network;
import com.cynolin.database.entities.Relay;
import com.cynolin.service.XMPPService;
import com.cynolin.service.messaging.MessageUtils;
import com.cynolin.service.messaging.SendMessageHelper;
import com.cynolin.smackx.stanza.extension.RingingExtension;
import com.cynolin.smackx.stanza.iq.ChannelIQ;
import com.cynolin.smackx.stanza.iq.JingleIQ;
import com.cynolin.stats.ConnStatsHelper;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;

/**
 * Holds no state of its own: the connection, the logged-in user and the stats and database helpers
 * all come from the XMPPService argument of each call.
 */
public class JingleClient {

	private static final String TAG_LOG = "JingleClient";


	/**
	 * Initiate a call session
	 *
	 * @param service
	 * @param to
	 * @param sid
	 * @param initiator
	 * @param payloadList
	 * @param candidates
	 * @return true is success
	 */
	@DebugLog
	public static boolean sendInitSession(XMPPService service, String to, String sid, String initiator,
										  List<JingleIQ.payload> payloadList, List<JingleIQ.JingleIQCandidate> candidates) {
		boolean result = false;
		if (JingleClient.isConnected(service)) {
			JingleIQ initSession = new JingleIQ();
			// Refuses to call oneself: when initiator and to are both non-null and equal, nothing
			// is sent and false is returned, e.g. initiator "a@x" with to "a@x". If either one is
			// null, the check passes and the stanza is still built.
			if (!(initiator != null && to != null && initiator.compareTo(to) == 0)) {
				initSession.setFrom(initiator);
				initSession.setTo(to);
				// Here initiator and responder are taken from the from and to addresses, while the
				// other senders receive them as separate parameters.
				initSession.initiator = initiator;
				initSession.responder = to;
				initSession.setType(IQ.Type.set);
				initSession.sid = sid;
				initSession.action = "session-initiate";
				initSession.Payloads = payloadList;
				initSession.JingleIQCandidates = candidates;

				// candidates must be non-null, because isEmpty is called on it directly. The
				// stanza id to sid entry is stored before doQuery runs, and only when at least one
				// candidate is sent.
				if (!initSession.JingleIQCandidates.isEmpty() && null != XMPPService.iqID_to_msgID && null != initSession.getStanzaId() && null != initSession.sid) {
					XMPPService.iqID_to_msgID.put(initSession.getStanzaId(), initSession.sid);
					Log.d(TAG_LOG, "Enviado InitSession " + initSession.getStanzaId() + " service.iqID_to_msgID " + XMPPService.iqID_to_msgID.toString());
				}

				result = initSession.doQuery(service.mXMPPConnection);

				// Stats are recorded only after a successful send. A network type of Network.CYNOLIN is logged
				// as onnet, and any other value as offnet.
				if (result) {
					int networkType = MessageUtils.getNetworkByUserId(to);
					if(networkType == Network.CYNOLIN)
						ConnStatsHelper.getInstance(service).saveMessagingOrCallEvent("Onnet session-init send", sid, false);
					else
						ConnStatsHelper.getInstance(service).saveMessagingOrCallEvent("Offnet session-init send", sid, false);
				}
			}
		}
		return result;
	}

	/**
	 * Looks up the best stored relay for the current network type and sends it a get-type
	 * ChannelIQ from the logged-in user. It returns false when the service is not connected or
	 * when getBestRelay finds no relay.
	 */
	public static boolean sendRelay(XMPPService service) {
		boolean result = false;
		if (isConnected(service)) {
			DataBase db = DataBase.getInstance(service.getApplicationContext());
			int typeConnection = CommonUtils.getNetworkType(service.getApplicationContext());
			Relay relay = db.getBestRelay(typeConnection);
			if (relay != null) {
				ChannelIQ channelIQ = new ChannelIQ();
				channelIQ.setTo(relay.getHost());
				channelIQ.setFrom(service.mXMPPConnection.getUser());
				channelIQ.setType(IQ.Type.get);
				result = channelIQ.doQuery(service.mXMPPConnection);
			}
		}
		return result;
	}

	public static boolean sendInfo(XMPPService service, String to, String user, String sid, String info, String initiator, String responder) {
		boolean result;
		// result starts as the connection state, so a disconnected service returns false without
		// building a stanza.
		result = isConnected(service);
		Log.d(TAG_LOG, " sendInfo --> isConnected(service) " + result);
		if (result) {

			JingleIQ sessionInfo = new JingleIQ();
			Log.d(TAG_LOG, "sendInfo--> " + sid + "  TO: " + to + " INFO: " + info);
			sessionInfo.action = "session-info";
			sessionInfo.setFrom(service.mXMPPConnection.getUser());
			sessionInfo.setTo(to);
			sessionInfo.setType(IQ.Type.set);
			sessionInfo.sid = sid;
			sessionInfo.info = info;
			sessionInfo.initiator = initiator;
			sessionInfo.responder = responder;

			// Only the info value "ringing" adds a RingingExtension, and any other value is sent
			// as a plain session-info. The comparison is written this way round so that a null
			// info simply skips the extension.
			if ("ringing".equals(info)) {
				RingingExtension ringingExtension = new RingingExtension();
				sessionInfo.setRingingExt(ringingExtension);
			}

			result = sessionInfo.doQuery(service.mXMPPConnection);

		}
		return result;
	}

	/**
	 * Send terminate request.
	 */
	public static boolean sendTerminate(XMPPService service, String to, String user, String sid,
										String initiator, String responder, String reason) {
		// Sends session-terminate for the given sid, with reason copied as given, and returns
		// false when there is no authenticated connection.
		boolean result = false;
		Log.d(TAG_LOG, "Enviado Terminate--> service " + service);
		if (isConnected(service)) {

			JingleIQ sessionTerminate = new JingleIQ();
			sessionTerminate.setFrom(service.mXMPPConnection.getUser());
			sessionTerminate.action = "session-terminate";
			sessionTerminate.setTo(to);
			sessionTerminate.setType(IQ.Type.set);
			sessionTerminate.initiator = initiator;
			sessionTerminate.responder = responder;
			sessionTerminate.sid = sid;
			sessionTerminate.reason = reason;

			result = sessionTerminate.doQuery(service.mXMPPConnection);
		} else {
			Log.d(TAG_LOG, "Terminate Error, no tengo conexion");
		}
		return result;
	}

	/**
	 * Send accept session
	 */
	public static boolean sendAcceptCall(XMPPService service, String to, String user, String sid, String initiator, String responder,
										 List<JingleIQ.JingleIQCandidate> initCandidates, List<JingleIQ.payload> payloadList) {
		// Answers an incoming call with session-accept on the same sid, carrying this side's
		// candidates and payloads; unlike sendInitSession, it records nothing in iqID_to_msgID.
		boolean result = false;
		if (isConnected(service)) {
			Log.d(TAG_LOG, "Enviado AceptCall--> " + sid + "  TO: " + to);
			JingleIQ respuesta = new JingleIQ();
			respuesta.setFrom(service.mXMPPConnection.getUser());
			respuesta.setTo(to);
			respuesta.action = "session-accept";
			respuesta.initiator = initiator;
			respuesta.responder = responder;
			respuesta.sid = sid;
			respuesta.JingleIQCandidates = initCandidates;
			respuesta.Payloads = payloadList;
			respuesta.setType(IQ.Type.set);

			result = respuesta.doQuery(service.mXMPPConnection);
		}

		return result;
	}

	public static void sendMessageHeadLine(XMPPService service, String to, String msg) {
		Log.d(TAG_LOG, "sendMessageHeadLine TO" + to + " mensaje " + msg);
		if (isConnected(service)) {
			// A null recipient is skipped silently. A new SendMessageHelper is built on each call,
			// with the service passed as both constructor arguments.
			if(null != to)
			{
				SendMessageHelper sendMessageHelper = new SendMessageHelper(service, service);
				sendMessageHelper.sendMessageHeadLine(to, msg);
			}
		}
	}

	public static void sendMessage(XMPPService service, String to, String msg) {
		Log.d(TAG_LOG, "sendMessageAndNoUpdateinDB TO" + to + " mensaje " + msg);
		if (isConnected(service)) {
			if(null != to)
			{
				SendMessageHelper sendMessageHelper = new SendMessageHelper(service, service);
				// Unlike sendMessageHeadLine, this path goes through sendMessageAndNoUpdateInDB.
				sendMessageHelper.sendMessageAndNoUpdateInDB(to, msg);
			}
		}
	}

	@DebugLog
	public static boolean isConnected(XMPPService service) {
		if (service != null && service.isAuthenticated(false)) {
			Log.d(TAG_LOG, "isConnected true");
			return true;
		} else {
			Log.d(TAG_LOG, "isConnected false");
			return false;
		}
	}
}
