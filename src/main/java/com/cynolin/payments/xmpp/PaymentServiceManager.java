/*
 * Reports purchases to the payment service over an XMPP connection and waits for the matching
 * reply. getInstanceFor keeps at most one live manager per connection in a synchronized weak map.
 * A purchase first goes through createPaymentFromPurchase, which converts it to a Payment and
 * records it as pending. It then goes through notifyPurchaseSync, which builds a PaymentIQ from
 * that payment and blocks in send until the reply carrying the same stanza id arrives. send
 * returns null instead when the connection is not usable or no reply comes.
 */
package com.cynolin.payments.xmpp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.payments.GoogleInAppBillingUtils;
import com.cynolin.payments.data.DbPayments;
import com.cynolin.payments.util.Purchase;
import com.cynolin.smackx.stanza.iq.PaymentIQ;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.Salt;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.lang.ref.WeakReference;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.packet.IQ;

public class PaymentServiceManager {
    private final static String TAG = "PaymentServiceManager";

    /**
     * WeakHashMap holds its keys weakly and each value is a WeakReference, so this map never keeps
     * a connection or its manager alive. synchronizedMap guards each individual call.
     */
    private static Map<XMPPConnection, WeakReference<PaymentServiceManager>> instances = Collections.synchronizedMap(new WeakHashMap<XMPPConnection, WeakReference<PaymentServiceManager>>());
    // The XMPPConnection which has the Payment Service
    private XMPPConnection connection;
    /**
     * Used only for the connectivity check in isAuthenticated. It is stored exactly as passed in.
     */
    private Context context;
    public static final String SERVICE_PREFIX = "payment.";

    /**
     * Returns the existing manager while its weak reference still resolves, ignoring the context
     * passed on that call. Otherwise the constructor builds a new manager and registers it in the
     * map. Synchronized so that two threads cannot create two managers for one connection.
     */
    public static synchronized PaymentServiceManager getInstanceFor(XMPPConnection connection, Context context) {
        WeakReference<PaymentServiceManager> ref = instances.get(connection);
        PaymentServiceManager paymentServiceManager = ref != null ? ref.get() : null;
        if (paymentServiceManager == null) {
            paymentServiceManager = new PaymentServiceManager(connection, context);
        }
        return paymentServiceManager;
    }

    private PaymentServiceManager(XMPPConnection connection, Context context) {
        this.connection = connection;
        this.context = context;
        instances.put(connection, new WeakReference<PaymentServiceManager>(this));
    }

    /**
     * All three checks must pass. A null connection gives false without calling the connectivity
     * test.
     */
    private boolean isAuthenticated() {
        Boolean authenticated = false;
        if (connection != null) {
            authenticated = connection.isConnected() && connection.isAuthenticated() && CommonUtils.testConnection(context);
        }
        return authenticated;
    }

    @DebugLog
    private IQ send(final IQ packet) {
        IQ result = null;
        if (!isAuthenticated()) {
            return result;
        }

        // The collector is created before sending so that a fast reply is not missed. Its filter
        // accepts only stanzas with the request's id.
        PacketCollector resultPacketCollector = connection.createPacketCollector(new StanzaIdFilter(packet.getStanzaId()));

        try {
            connection.sendStanza(packet);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
            // Cancelling releases the collector on the failure path as well.
            resultPacketCollector.cancel();
            return result;
        }
        // nextResult blocks for up to the connection's reply timeout and returns null if nothing
        // arrives. An error-type reply is still returned, so callers must check its type.
        result = (IQ)resultPacketCollector.nextResult();
        resultPacketCollector.cancel();

        return result;
    }

    /**
     * Produces "payment." joined to the service domain, i.e. "payment.messaging.example".
     */
    public static String getHost() {
        return SERVICE_PREFIX + "messaging.example";
    }

    // ===================================================================
    // ================== Payments Service methods ===========================
    // ===================================================================

    @NonNull
    public static DbPayments.Payment createPaymentFromPurchase(Context context, Purchase purchase) {
        // Builds a Payment from a store purchase, saves it as pending if its order id is not yet
        // stored, and returns it for sending.
        DbPayments.Payment payment = new DbPayments.Payment();
        // Example: order id "A1" and UUID "U" give "A1:U", which is salted here.
        // inserPaymentIfNotExist salts the stored copy again on top of this.
        payment.orderId = Salt.with(purchase.getOrderId() + ":" + GoogleInAppBillingUtils.getUUIDFromPurchase(purchase));
        payment.productId = purchase.getSku();
        String purchaseId = null;
        try {
            // URL-safe Base64 with no padding or line breaks keeps the token to a single line of
            // safe characters. If encoding throws, for instance on a null token, purchaseId stays
            // null.
            purchaseId = Base64.encodeToString(purchase.getToken().getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        payment.purchaseId = purchaseId;
        // Purchase state and time are kept as decimal strings, matching the text columns.
        payment.state = String.valueOf(purchase.getPurchaseState());
        payment.createdAt = String.valueOf(purchase.getPurchaseTime());
        //Save payment in db as pending
        DbPayments.inserPaymentIfNotExist(context, payment);

        // The returned object keeps the once-salted order id, and this is what notifyPurchaseSync
        // sends as the transaction id.
        return payment;
    }

    public IQ notifyPurchaseSync(Context context, DbPayments.Payment payment) {
        // Passing null platform and user id means the defaults of the full overload apply.
        return notifyPurchaseSync(context, payment, null, null);
    }

    public IQ notifyPurchaseSync(Context context, DbPayments.Payment payment, String platform, String userId) {
        // The credentials supply the user id only when userId is empty.
        CynolinXMPPCredentials credentials = CynolinXMPPCredentials.getCredentials(context);

        PaymentIQ iq = new PaymentIQ("payment", PaymentIQ.getNamespace(PaymentIQ.ACTION.PURCHASE));
        iq.setType(IQ.Type.set);
        iq.action = PaymentIQ.ACTION.PURCHASE;
        iq.setTo(PaymentServiceManager.getHost());
        // The payment fields are copied into the request as they are held in the object, with no
        // further salting.
        iq.setTransaction_id(payment.orderId);
        iq.setProduct_id(payment.productId);
        iq.setPurchase_id(payment.purchaseId);
        iq.setState(payment.state);
        iq.setCreated_at(payment.createdAt);
        iq.setUser_id(TextUtils.isEmpty(userId) ? credentials.getXmppLog() : userId);
        iq.setDevice_id(CommonUtils.getDeviceId(context));
        iq.setApp_version(CommonUtils.getVersion(context));
        iq.setIp(CommonUtils.getLocalIpAddress());
        // Platform is set only when it is non-empty; otherwise it is left unset on the request.
        if (!TextUtils.isEmpty(platform))  iq.setPlatform(platform);

        // Blocks the calling thread. The result is null when unauthenticated, when sending fails,
        // or when no reply arrives in time.
        IQ iqResult = send(iq);

        Log.d(TAG, "notifyPurchaseSync SENT " + iq.toXML());
        Log.d(TAG, "notifyPurchaseSync RCV " + (iqResult != null ? iqResult.toXML() : "null"));

        return iqResult;
    }
}
