/*
 * Obtains Google Play inventories for product types and passes purchase work on to
 * GoogleInAppBilling and ProductsManagerUtils. Sku lists come either from a PaymentIQ or from the
 * XMPP connection, are filtered by type, and are then queried at Google with details.
 * startGoogleFlow and stopGoogleFlow start and dispose the billing helper that the query, consume
 * and purchase methods use. The connection is held weakly and the context strongly; several
 * methods are static delegates that use no instance state.
 */
package com.cynolin.products;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.Pair;

import com.cynolin.payments.GoogleInAppBilling;
import com.cynolin.payments.GoogleInAppBillingUtils;
import com.cynolin.payments.data.DbPayments;
import com.cynolin.payments.util.IabException;
import com.cynolin.payments.util.IabHelper;
import com.cynolin.payments.util.IabResult;
import com.cynolin.payments.util.Inventory;
import com.cynolin.payments.util.Purchase;
import com.cynolin.smackx.stanza.iq.PaymentIQ;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;

import rx.Observable;

public class ProductsManager {
    private static final String TAG = "ProductsManager";

    // Google related variables
    private GoogleInAppBilling googleInAppBilling;

    /**
     * Weak, so get() returns null once the connection has been collected, and that null goes to
     * ProductsManagerUtils unchanged.
     */
    private final WeakReference<XMPPConnection> connection;
    private Context context;

    /**
     * Creates a new manager, with its own GoogleInAppBilling, on every call; nothing is cached.
     */
    public static ProductsManager getInstanceFor(XMPPConnection connection, Context context) {
        return new ProductsManager(connection, context);
    }

    private ProductsManager(XMPPConnection connection, Context context) {
        this.connection = new WeakReference<>(connection);
        this.context = context;
        googleInAppBilling = new GoogleInAppBilling(context);
    }

    public Observable<Void> startGoogleFlow() {
        return googleInAppBilling.start();
    }

    public void stopGoogleFlow() {
        googleInAppBilling.dispose();
    }

    @DebugLog
    private Observable<Inventory> getInventoryFromGoogle(List<String> skus, boolean withDetails) {
        // Deferred, so the blocking query runs only when subscribed, on the subscriber's
        // scheduler; for example, ProductsActivity runs it on a new thread.
        return Observable.defer(() -> {
            Observable<Inventory> invShifted;
            try {
                invShifted = Observable.just(googleInAppBilling.queryForInventory(skus, withDetails));

            } catch (GoogleInAppBilling.GooglePaymentError | IabException e) {
                Log.e(TAG, "Error querying inventory : " + e.getLocalizedMessage());
                // A billing error becomes a null item instead of an onError, so downstream sees a
                // normal completion.
                invShifted = Observable.just(null);
            }
            return invShifted;
        });
    }

    @DebugLog
    public Observable<Inventory> getInventoryByType(final PaymentIQ iq, final int type) {
        // With no IQ the sku list is fetched through the connection, otherwise it is read from the
        // IQ; either way it is filtered by type, queried at Google, and a null inventory from a
        // failed query is dropped, so a failure yields an empty stream.
        return Observable.defer(
                () -> Observable.just(iq == null ? ProductsManagerUtils.getProductsByType(connection.get(), context, type) : ProductsManagerUtils.getProductsFromIqByType(iq, type)))     // List<String> skus
                .map(skus -> ProductsManagerUtils.filterProducts(skus, type))
                .flatMap(skus -> getInventoryFromGoogle(skus, true))         // Inventory
                .filter(v -> v != null);
    }

    @DebugLog
    public Observable<Pair<Purchase, IabResult>> consumeAll(List<Purchase> purchases) {
        // Null pairs are dropped, so subscribers only get non-null results.
        return googleInAppBilling.consumeAll(purchases)
                .filter(purchasePair -> purchasePair != null);
    }

    @DebugLog
    public void launchPurchaseForSku(Activity act, String sku, int requestCode, IabHelper.OnIabPurchaseFinishedListener listener) {
        googleInAppBilling.launchPurchaseForSku(act, sku, requestCode, listener);
    }

    @DebugLog
    public boolean handlePurchaseActivityResult(int requestCode, int resultCode, Intent data) {
        return googleInAppBilling.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Emits each product sku of the given type, one at a time.
     */
    @DebugLog
    public Observable<String> getListOfProductsFromInventoryByType(final PaymentIQ iq, final int type) {
        // Resolves skus the same way as getInventoryByType but never contacts Google; a list ["a",
        // "b"] is emitted as "a" then "b".
        return Observable.defer(
                () -> Observable.just(iq == null ? ProductsManagerUtils.getProductsByType(connection.get(), context, type) : ProductsManagerUtils.getProductsFromIqByType(iq, type)))
                .map(skus -> ProductsManagerUtils.filterProducts(skus, type))
                .flatMap(skus -> Observable.from(skus));
    }

    @DebugLog
    public static Product getProductObjectFromSku(String sku, Inventory inventory) {
        return ProductsManagerUtils.getProductObjectFromSku(sku, inventory);
    }

    @DebugLog
    public IQ notifyPurchaseSync(Context ctx, DbPayments.Payment payment) {
        // Blocks on the connection; the two trailing arguments are always null here.
        return ProductsManagerUtils.notifyPurchaseSync(connection.get(), ctx, payment, null, null);
    }

    @DebugLog
    public static DbPayments.Payment createPaymentFromPurchase(Context context, Purchase purchase) {
        return ProductsManagerUtils.createPaymentFromPurchase(context, purchase);
    }

    public static UUID getUUIDFromPurchase(Purchase purchase) {
        return GoogleInAppBillingUtils.getUUIDFromPurchase(purchase);
    }

    public static boolean verifyDeveloperPayload(Context context, Purchase purchase) {
        return ProductsManagerUtils.verifyDeveloperPayload(context, purchase);
    }
}
