/*
 * Redeems a voucher code by sending a set IQ to the "energyservice." component of the account's
 * XMPP domain. A successful reply is parsed back into a RedeemVouchersIQ to read the code and the
 * energy won. The outcome is returned as a RedeemResult and passed to every listener registered on
 * the bound service. A result is built only when both the connection and the service's listener
 * map exist; otherwise an error is logged and null is returned. Managers are cached per
 * XMPPConnection in a synchronized weak map.
 */
package com.cynolin.smackx.manager;

import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.service.RedeemVoucherHandler;
import com.cynolin.service.XMPPService;
import com.cynolin.service.callback.ServiceListener;
import com.cynolin.smackx.stanza.iq.RedeemVouchersIQ;
import com.cynolin.utils.logs.Log;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.lang.ref.WeakReference;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.XMPPError;
import org.xmlpull.v1.XmlPullParserException;

public class RedeemVoucherManager extends IQManager {

	private static final String TAG = "RedeemVoucherManager";
	private static Map<XMPPConnection, WeakReference<RedeemVoucherManager>> instances = Collections.synchronizedMap(new WeakHashMap<XMPPConnection, WeakReference<RedeemVoucherManager>>());

	public static RedeemVoucherManager getInstanceFor(XMPPService mBoundService, XMPPConnection connection) {

		// The lookup uses the given connection, but a new manager takes its connection from
		// mBoundService. The cache therefore hits only when both are the same object.
		WeakReference<RedeemVoucherManager> ref = instances.get(connection);
		RedeemVoucherManager manager = ref != null ? ref.get() : null;

		if(manager == null) {
			manager = new RedeemVoucherManager(mBoundService);
		}

		return manager;
	}

	private RedeemVoucherManager(XMPPService mBoundService) {
		this.mBoundService = mBoundService;
		// A null service gives a null connection, and redeemVoucher then only logs an error and
		// returns null.
		this.connection = mBoundService !=null ? mBoundService.mXMPPConnection : null;

		instances.put(this.connection, new WeakReference<RedeemVoucherManager>(this));
	}

	public RedeemResult redeemVoucher(final String voucher) {
		RedeemResult resultObj = null;

		if (connection != null) {

			RedeemVouchersIQ vouchersIQ = new RedeemVouchersIQ(connection.getUser(), voucher);
			String userTo = null;
			CynolinXMPPCredentials credentials = CynolinXMPPCredentials.getCredentials(mBoundService);
			if (credentials != null) {
				// For example, the domain "example.org" gives "energyservice.example.org". Without
				// credentials the recipient stays null.
				userTo = "energyservice." + credentials.getXmppDomain();
			}
			vouchersIQ.setTo(userTo);
			vouchersIQ.setType(IQ.Type.set);

			IQ reply = send(vouchersIQ);

			if (mBoundService != null && mBoundService.listener != null) {
				Log.d(TAG, "redeemVoucher mBoundService.listener " + mBoundService.listener);
				boolean hasError = true;
				int errorCode = -1;
				float energyWin = 0;
				String codeSent = null;

				resultObj = new RedeemResult();

				// A null reply keeps hasError true and errorCode -1, so a missing reply is
				// reported as an error.
				if (reply != null) {
					XMPPError error = reply.getError();
					if (error == null) {
						// The reply is serialized to XML and parsed again by RedeemVoucherHandler
						// to read the code and energy fields.
						RedeemVouchersIQ parsedReply = getVouchersIQFromString(reply.toXML().toString());
						Log.d(TAG, "redeemVoucher c " + parsedReply.toXML());
						hasError = false;
						codeSent = parsedReply.getCodeSent();
						energyWin = parsedReply.getEnergy();
					} else {
						hasError = true;
						XMPPError.Type typeError = error.getType();
						// Error types map to codes as follows: MODIFY gives 1, AUTH gives 19, and
						// any other type gives 18.
						if (typeError == XMPPError.Type.MODIFY) {
							errorCode = 1;
						} else if (typeError == XMPPError.Type.AUTH) {
							errorCode = 19;
						} else {
							errorCode = 18;
						}
					}
				}


				resultObj.hasError = hasError;
				resultObj.errorCode = errorCode;
				resultObj.energyWin = energyWin;
				resultObj.codeSent = codeSent;

				// Each non-null listener receives the same four values that the returned result
				// holds.
				for (ServiceListener listener : mBoundService.listener.values()) {
					if (listener != null) {
						listener.redeemVouchersResult(hasError, errorCode, codeSent, energyWin);
					}
				}
			} else {
				Log.e(TAG, "redeem voucher error : " + (mBoundService == null ? "mBoundService is null" : "mBoundService.listener is null"));
			}
		} else {
			Log.e(TAG, "redeem voucher error : connection is null");
		}

		return resultObj;
	}

	public RedeemVouchersIQ getVouchersIQFromString(String rawPacket) {
		Log.d(TAG, "getVouchersIQFromString() rawPacket " + rawPacket);
		// Parse exceptions are printed and not rethrown, so the method returns whatever IQ the
		// handler holds afterwards.
		RedeemVoucherHandler handler = new RedeemVoucherHandler(rawPacket);
		try {
			handler.parse();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		RedeemVouchersIQ iqExt = handler.getIq();
		Log.d(TAG, "getVouchersIQFromString() iqExt " + iqExt.toXML());

		return iqExt;
	}

	/**
	 * The defaults describe an error with code -1 and nothing won; redeemVoucher overwrites all
	 * four fields. This inner class needs an enclosing manager instance.
	 */
	public class RedeemResult {
		public boolean hasError = true;
		public int errorCode = -1;
		public float energyWin = 0;
		public String codeSent = null;

		@Override
		public String toString(){
			return "RedeemResult : [hasError: " + this.hasError + ", errorCode: "+ this.errorCode + ", energyWin: " + this.energyWin + ", codeSent: " + this.codeSent +"]";
		}
	}
}
