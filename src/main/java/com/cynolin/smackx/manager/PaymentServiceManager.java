/*
 * Sends a payment IQ of type set to the "payment." component of the account's XMPP domain and
 * blocks until the reply with the same stanza id arrives or the wait times out. Managers are
 * cached per XMPPConnection in a synchronized weak map. getInstanceFor returns the cached manager
 * while it is still reachable, and otherwise builds a new one whose private constructor registers
 * it. The connection comes from the bound service, which the caller must have connected before
 * calling setPaymentPlusNumber.
 */
package com.cynolin.smackx.manager;

import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.service.XMPPService;
import com.cynolin.smackx.stanza.iq.PaymentServiceIQ;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.lang.ref.WeakReference;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.packet.IQ;

public class PaymentServiceManager extends IQManager {
	private static final String TAG = PaymentServiceManager.class.getName();
	/**
	 * WeakHashMap holds the keys weakly, so an entry goes away once its connection is collected.
	 * The WeakReference makes the lookup yield null once the manager itself is collected.
	 */
	private static Map<XMPPConnection, WeakReference<PaymentServiceManager>> instances = Collections.synchronizedMap(new WeakHashMap<XMPPConnection, WeakReference<PaymentServiceManager>>());

	public static PaymentServiceManager getInstanceFor(XMPPService mBoundService) {

		// mBoundService must not be null here. Its connection may be null, because WeakHashMap
		// accepts a null key.
		WeakReference<PaymentServiceManager> ref = instances.get(mBoundService.mXMPPConnection);
		PaymentServiceManager pingManager = ref != null ? ref.get() : null;

		if(pingManager == null) {
			pingManager = new PaymentServiceManager(mBoundService);
		}

		return pingManager;
	}

	private PaymentServiceManager(XMPPService mBoundService) {
		this.mBoundService = mBoundService;
		if(mBoundService != null)
			this.connection = mBoundService.mXMPPConnection;

		// Registering here is what lets later getInstanceFor calls with the same connection find
		// this instance.
		instances.put(this.connection, new WeakReference<PaymentServiceManager>(this));
	}

	public IQ setPaymentPlusNumber(String customerId, String packageId, String platform, String transactionTime, String ip) {

		// A null customerId is replaced by the literal "FAKE" before the IQ is built.
		if (customerId == null) customerId = "FAKE";

		String service = "payment.";
		// For example, the domain "example.org" gives the recipient "payment.example.org".
		service += CynolinXMPPCredentials.getCredentials(mBoundService).getXmppDomain();
        PaymentServiceIQ iq = new PaymentServiceIQ(IQ.Type.set, service, packageId, customerId, platform, transactionTime, ip);

		IQ result = null;

		PacketCollector mPacketCollector = null;
		try {
			// The collector is created before sending so a fast reply cannot arrive before
			// anything is listening. The stanza-id filter lets through only the reply to this
			// request.
			mPacketCollector = mBoundService.mXMPPConnection.createPacketCollector(new StanzaIdFilter(iq.getStanzaId()));

			mBoundService.mXMPPConnection.sendStanza(iq);
		} catch (NullPointerException | SmackException.NotConnectedException e) {
			e.printStackTrace();
			// Nothing was sent, so no reply is awaited.
			if(mPacketCollector!=null) {
				mPacketCollector.cancel();
			}
			return null;
		}

		if(mPacketCollector!=null) {
			// Blocks for at most Smack's default reply timeout and gives null if nothing arrives.
			// Cancelling afterwards detaches the collector from the connection.
			result = mPacketCollector.nextResult(SmackConfiguration.getDefaultPacketReplyTimeout());

			mPacketCollector.cancel();
		}
		return result;
	}
}
