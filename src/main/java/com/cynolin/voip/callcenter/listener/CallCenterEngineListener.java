package com.cynolin.voip.callcenter.listener;

import com.cynolin.smackx.stanza.iq.ChannelIQ;
import com.cynolin.smackx.stanza.iq.JingleIQ;
import com.cynolin.voip.callcenter.Call;

import org.jivesoftware.smack.packet.IQ;

/**
 * Callbacks for call signalling events. OnReceivedError is overloaded: the no-argument form
 * carries no details, and the other passes the stanza id, recipient, error code, error stanza and
 * error condition.
 */
public interface CallCenterEngineListener {

	public void OnReceivedSessionInitiate(JingleIQ jingleIQ);

	public void OnReceivedChannel(ChannelIQ chan, Call.TipoChannel channelType);

	public void OnReceivedChannelError();

	public void OnReceivedSessionTerminate(JingleIQ jingleIQ);

	public void OnReceivedSessionAccepted(JingleIQ jingleIQ);

	public void OnReceivedSessionInfo(JingleIQ jingleIQ);

	public void OnReceivedTimeOutCall();

	public void OnReceivedCheckConnectionTimeOut();

	public void OnReceivedSendedError();

	public void OnReceivedMissedCall(JingleIQ jingleIQ);

	public void OnReceivedError(String packetId, String to, int errorCode, IQ iq, String errorCondition);

	public void OnReceivedRedirect(String msg);

	public void OnReceivedError();

}
