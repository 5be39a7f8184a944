/*
 * Helpers for the payment flow over XMPP. Product listings and purchase reports are built as
 * PaymentIQ stanzas addressed to getHost and sent through send, which returns null when the
 * connection is not usable. Product id lists from a listing are picked by type, padded with fixed
 * tariff ids and sorted by store title. Store purchases become DbPayments records, and a
 * purchase's developer payload is checked against the account from the stored XMPP credentials.
 */
package com.cynolin.products;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.payments.GoogleInAppBillingUtils;
import com.cynolin.payments.data.DbPayments;
import com.cynolin.payments.util.Inventory;
import com.cynolin.payments.util.Purchase;
import com.cynolin.payments.util.SkuDetails;
import com.cynolin.smackx.stanza.iq.PaymentIQ;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.Salt;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.packet.IQ;

import rx.Observable;
import rx.exceptions.Exceptions;

public class ProductsManagerUtils {

    /**
     * Enum counterpart of the int constants below; beginPurchase callers pass the enum, while
     * listing and filtering take the int values.
     */
    public enum ProductType {
        ENERGY, ADS, TARIFF, PLUS_NUMBER
    }

    public final static int PRODUCT_TYPE_ENERGY = 0;
    public final static int PRODUCT_TYPE_ADS = 1;
    public final static int PRODUCT_TYPE_TARIFF = 2;
    public final static int PRODUCT_TYPE_PLUSNUMBER = 3;
    private static final String TAG = "ProductsManager";
    public static final String SERVICE_PREFIX = "payment.";

    /**
     * A null connection gives false; otherwise all three checks must pass, so a socket that is
     * connected but not logged in still counts as unusable.
     */
    @DebugLog
    public static boolean isAuthenticated(XMPPConnection connection, Context context) {
        Boolean isAuth = false;
        if (connection != null) {
            isAuth = connection.isConnected() && connection.isAuthenticated() && CommonUtils.testConnection(context);
        }
        return isAuth;
    }

    /**
     * Sends pk and waits for the IQ carrying the same stanza id. Returns null when not
     * authenticated, when sending fails, or when the collector's wait ends with no reply.
     */
    @DebugLog
    public static IQ send(XMPPConnection connection, Context context, IQ pk) {
        if (!isAuthenticated(connection, context)) {
            return null;
        } else {
            // The collector is registered before sending so that a fast reply cannot arrive
            // unseen.
            PacketCollector collector = connection.createPacketCollector(new StanzaIdFilter(pk.getStanzaId()));
            try {
                connection.sendStanza(pk);
            } catch (SmackException.NotConnectedException e) {
                e.printStackTrace();
                collector.cancel();
                return null;
            }
            IQ result = collector.nextResult();
            // Cancelling removes the collector from the connection; both the failure path and the
            // normal path do this so collectors do not pile up.
            collector.cancel();
            return result;
        }
    }

    /**
     * defer holds back the blocking request until subscription, so it runs on whatever scheduler
     * subscribeOn picks, and an error reply thrown by getAllProducts reaches the subscriber as
     * onError.
     */
    public static Observable<PaymentIQ> getAllProductsObservable(XMPPConnection connection, Context ctx) {
        return Observable.defer(() -> Observable.just(getAllProducts(connection, ctx)));
    }

    /**
     * A missing reply or a reply that is not a PaymentIQ is logged and yields null, while an error
     * reply is thrown as an unchecked exception.
     */
    @DebugLog
    public static PaymentIQ getAllProducts(XMPPConnection connection, Context ctx) {
        PaymentIQ iq = new PaymentIQ();
        iq.setType(IQ.Type.get);
        iq.action = PaymentIQ.ACTION.LIST;
        iq.setTo(getHost());
        IQ result = send(connection, ctx, iq);
        if (result == null) {
            Log.e(TAG, "Result is null!");
        } else if (result.getError() != null) {
            throw Exceptions.propagate(new Throwable(result.getError().toString()));
        } else if (result instanceof PaymentIQ) {
            return (PaymentIQ) result;
        } else {
            Log.e(TAG, "Result is not payment IQ!");
        }
        return null;
    }

    /**
     * Service address: the fixed prefix joined to a constant domain.
     */
    public static String getHost() {
        return SERVICE_PREFIX + "service.example";
    }

    /**
     * A failed or null listing gives an empty list, never null.
     */
    @DebugLog
    public static List<String> getProductsByType(XMPPConnection connection, Context ctx, int type) {
        PaymentIQ iq = getAllProducts(connection, ctx);
        if (iq == null) {
            return new ArrayList<>();
        } else {
            return getProductsFromIqByType(iq, type);
        }
    }

    /**
     * Returns the id list held by the IQ itself, not a copy. Example: type ENERGY with no energy
     * ids but three ad ids returns the three ad ids; when every list from the starting case down
     * is empty, the default case logs and returns an empty list.
     */
    @DebugLog
    public static List<String> getProductsFromIqByType(PaymentIQ iq, int type) {
        List<String> temp;
        // an empty list for one type falls through to the next case
        switch (type) {
            case PRODUCT_TYPE_ENERGY:
                if (iq.getProductIdsEnergy() == null || iq.getProductIdsEnergy().size() == 0) {
                    Log.e(TAG, "ENERGY products: NULL");
                } else {
                    Log.d(TAG, "ENERGY products:" + iq.getProductIdsEnergy().size());
                    temp = iq.getProductIdsEnergy();
                    return temp;
                }
            case PRODUCT_TYPE_ADS:
                if (iq.getProductIdsAds() == null || iq.getProductIdsAds().size() == 0) {
                    Log.e(TAG, "ADS products:NULL");
                } else {
                    Log.d(TAG, "ADS products:" + iq.getProductIdsAds().size());
                    temp = iq.getProductIdsAds();
                    return temp;
                }
            // Tariff and plus-number products share the tariff id list.
            case PRODUCT_TYPE_TARIFF:
            case PRODUCT_TYPE_PLUSNUMBER:
                if (iq.getProductIdsTariffs() == null || iq.getProductIdsTariffs().size() == 0) {
                    Log.e(TAG, "Tariffs products:NULL");
                } else {
                    Log.d(TAG, "TARIFFS products:" + iq.getProductIdsTariffs().size());
                    temp = iq.getProductIdsTariffs();
                    return temp;
                }
            default:
                Log.e(TAG, "Unknown type value:" + type);
                return new ArrayList<>();
        }
    }

    /**
     * For tariff and plus-number types, returns a copy with the two fixed tariff ids appended when
     * absent, e.g. [a, basic_usca_tariff_and] becomes [a, basic_usca_tariff_and,
     * unlimited_usca_tariff_and]; other types get the same list instance back.
     */
    @DebugLog
    public static List<String> filterProducts(List<String> list, int type) {
        if (type == PRODUCT_TYPE_PLUSNUMBER || type == PRODUCT_TYPE_TARIFF) {
            List<String> temp = new ArrayList<String>(list);
            if (!temp.contains("basic_usca_tariff_and")) {
                temp.add("basic_usca_tariff_and");
            }
            if (!temp.contains("unlimited_usca_tariff_and")) {
                temp.add("unlimited_usca_tariff_and");
            }
            return temp;
        }
        return list;
    }

    /**
     * Looks up store details for each id, sorts them by title ignoring case and maps them back to
     * ids, so titles "beta" and "Alpha" put the Alpha id first. Every id is expected to have
     * details in the inventory.
     */
    @DebugLog
    public static List<String> orderAlphabetically(Inventory inventory, List<String> allItems) {
        List<SkuDetails> listDetails = new ArrayList<>();
        for (String sku : allItems) {
            listDetails.add(inventory.getSkuDetails(sku));
        }
        Collections.sort(listDetails, (lhs, rhs) -> lhs.getTitle().compareToIgnoreCase(rhs.getTitle()));
        ArrayList<String> temp = new ArrayList<>();
        for (SkuDetails skuDetails : listDetails) {
            temp.add(skuDetails.getSku());
        }
        return temp;
    }

    public static Product getProductObjectFromSku(String sku, Inventory inventory) {
        return new Product(sku, inventory.getSkuDetails(sku), inventory);
    }

    /**
     * Reports a stored payment to the service and returns its reply, or null under the same
     * conditions as send.
     */
    public static IQ notifyPurchaseSync(XMPPConnection connection, Context ctx, DbPayments.Payment payment, String platform, final String userId) {
        CynolinXMPPCredentials credentials = CynolinXMPPCredentials.getCredentials(ctx);

        PaymentIQ iq = new PaymentIQ("payment", PaymentIQ.getNamespace(PaymentIQ.ACTION.PURCHASE));
        iq.setType(IQ.Type.set);
        iq.action = PaymentIQ.ACTION.PURCHASE;

        iq.setTo(getHost());
        iq.setTransaction_id(payment.orderId);
        iq.setProduct_id(payment.productId);
        iq.setPurchase_id(payment.purchaseId);
        iq.setState(payment.state);
        iq.setCreated_at(payment.createdAt);

        // A null or empty userId falls back to the login from the stored credentials.
        iq.setUser_id(TextUtils.isEmpty(userId) ? credentials.getXmppLog() : userId);

        iq.setDevice_id(CommonUtils.getDeviceId(ctx));
        iq.setApp_version(CommonUtils.getVersion(ctx));
        iq.setIp(CommonUtils.getLocalIpAddress());
        // The platform field stays unset when none is given.
        if (!TextUtils.isEmpty(platform)) {
            iq.setPlatform(platform);
        }

        IQ result = send(connection, ctx, iq);
        Log.d(TAG, "notifyPurchaseSync SENT " + iq.toXML());
        Log.d(TAG, "notifyPurchaseSync RCV " + (result != null ? result.toXML() : "null"));

        return result;
    }

    /**
     * Turns a store purchase into a payment record, stores it unless it already exists, and
     * returns it either way.
     */
    @NonNull
    @DebugLog
    public static DbPayments.Payment createPaymentFromPurchase(Context ctx, Purchase purchase) {
        DbPayments.Payment p = new DbPayments.Payment();
        // The order id and the purchase UUID are joined with ':' and passed through Salt.with
        // before being stored.
        p.orderId = Salt.with(purchase.getOrderId() + ":" + GoogleInAppBillingUtils.getUUIDFromPurchase(purchase));
        p.productId = purchase.getSku();
        String tempPurchaseId = null;
        // The token is encoded as URL-safe Base64 on one line with no '=' padding; if encoding
        // throws, purchaseId stays null.
        try {
            tempPurchaseId = Base64.encodeToString(purchase.getToken().getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        p.purchaseId = tempPurchaseId;
        p.state = String.valueOf(purchase.getPurchaseState());
        p.createdAt = String.valueOf(purchase.getPurchaseTime());

        DbPayments.inserPaymentIfNotExist(ctx, p);
        return p;
    }

    /**
     * Compares the account part of the decoded payload with the current log@domain; a payload for
     * which Salt.without returns null is rejected.
     */
    public static boolean verifyDeveloperPayload(Context context, Purchase p) {
        if ("devel".equals("prod")) {
            return true;
        } else {
            String payload = p.getDeveloperPayload();
            String payload_decoded = Salt.without(payload);
            if (payload_decoded != null) {
                // Only the text before the first ':' is compared; a payload with no ':' is
                // compared whole.
                String[] chunks = payload_decoded.split(":");
                CynolinXMPPCredentials credentials = CynolinXMPPCredentials.getCredentials(context);
                String ourString = credentials.getXmppLog() + "@" + credentials.getXmppDomain();
                Log.d(TAG, "verifyDeveloperPayload() " + chunks[0] + " == " + ourString + " ?");
                return chunks[0].equals(ourString);
            }
            return false;
        }
    }
}
