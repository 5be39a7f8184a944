/*
 * Wraps an IabHelper to set up Google Play in-app billing, query inventory, consume purchases and
 * start purchase flows. A status field moves from undefined to available or unavailable when setup
 * finishes, and every operation except start checks it. Callers must subscribe to start() and wait
 * for completion before other calls. dispose() returns the object to the undefined state so that
 * start() can build a new helper. Nested types carry a billing error with the status at failure
 * time, and describe the outcome of a purchase request.
 */
package com.cynolin.payments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.Pair;
import android.util.Log;
import android.widget.Toast;

import com.cynolin.R;
import com.cynolin.payments.util.IabException;
import com.cynolin.payments.util.IabHelper;
import com.cynolin.payments.util.IabResult;
import com.cynolin.payments.util.Inventory;
import com.cynolin.payments.util.Purchase;
import com.cynolin.payments.util.SkuDetails;

import hugo.weaving.DebugLog;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;

public class GoogleInAppBilling
{
    private static final String TAG = "GooglePayments";
    static final int BILLING_UNDEFINED = 0;
    static final int BILLING_UNAVAILABLE = -1;
    static final int BILLING_AVAILABLE = 1;

    private final Context context;

    /**
     * One of the three BILLING_ constants; only BILLING_AVAILABLE allows inventory, consume,
     * purchase and activity-result calls.
     */
    private int status;
    private IabHelper mHelper;
    /**
     * Set when setup fails and cleared by dispose.
     */
    private Throwable lastError;

    public GoogleInAppBilling(final Context context)
    {
        this.context = context;
        this.status = BILLING_UNDEFINED;
    }

    public Observable<Void> start()
    {
        // The helper is created on subscription; if one already exists the subscriber receives
        // neither completion nor error, so a second subscription before dispose() never
        // terminates.
        return Observable.create(new Observable.OnSubscribe<Void>()
        {
            @Override
            public void call(final Subscriber<? super Void> subscriber)
            {
                if (mHelper == null)
                {
                    Log.d(TAG, "Creating IAB helper.");
                    mHelper = new IabHelper(context, GoogleInAppBillingUtils.generateKey());
                    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
                    {
                        @Override
                        public void onIabSetupFinished(final IabResult result)
                        {
                            // Status is updated before the subscriber is notified, so code run
                            // from onCompleted or onError already sees the new status.
                            if (result.isSuccess())
                            {
                                setSuccess();
                                subscriber.onCompleted();
                            }
                            else
                            {
                                setError(result);
                                subscriber.onError(new Throwable(result.getMessage()));
                            }
                        }
                    });
                }
            }
        });
    }

    private void setSuccess()
    {
        this.status = BILLING_AVAILABLE;
    }

    private void setError(final IabResult result)
    {
        this.status = BILLING_UNAVAILABLE;
        this.lastError = new GooglePaymentError(result, status);
    }

    public void dispose()
    {
        // State is reset only when a helper exists, so a second dispose() does nothing.
        if (this.mHelper != null)
        {
            this.mHelper.dispose();
            this.mHelper = null;
            this.status = BILLING_UNDEFINED;
            this.lastError = null;
        }
    }

    private boolean isGooglePaymentsAvailable()
    {
        return this.status == BILLING_AVAILABLE;
    }

    @DebugLog
    public Inventory queryForInventory(final List<String> skus, final boolean querySkuDetails) throws IabException, GooglePaymentError
    {
        // Checked before touching mHelper, which is null until start() has run and again after
        // dispose().
        if (!isGooglePaymentsAvailable())
        {
            throw new GooglePaymentError("Unexpected result", status);
        }
        return this.mHelper.queryInventory(querySkuDetails, skus);
    }

    @DebugLog
    public Observable<Pair<Purchase, IabResult>> consumeAll(final List<Purchase> purchases)
    {
        final Observable<Pair<Purchase, IabResult>> result;
        if (isGooglePaymentsAvailable())
        {
            // consumeSync runs at once when consumeAll is called, not on subscription; the
            // Observable only emits its already computed results.
            result = Observable.from(this.mHelper.consumeSync(purchases));
        }
        else
        {
            Log.e(TAG, "Error consuming products, google payment is not available");
            // Subscribers get one null item instead of an error, so each emitted pair must be
            // null-checked.
            result = Observable.just(null);
        }
        return result;
    }

    @DebugLog
    public void launchPurchaseForSku(final Activity act, final String sku, final int rcPurchase, final IabHelper.OnIabPurchaseFinishedListener listener)
    {
        try
        {
            // Queries the single SKU with details; if billing is not available this throws and the
            // catch below reports the failure to the listener.
            final Inventory inventory = queryForInventory(Collections.singletonList(sku), true);
            final Purchase old = inventory.getmPurchaseMap().get(sku);
            // Only an auto-renewing subscription counts as already owned; an owned in-app item or
            // a non-renewing subscription goes on to a new purchase flow.
            if (old != null && "subs".equals(old.getItemType()) && old.isAutoRenewing())
            {
                Log.d(TAG, "product " + sku + " already owned");
                Toast.makeText(act, R.string.product_already_owned, Toast.LENGTH_LONG)
                        .show();
                // Reports the existing purchase to the listener with result code 7 and message
                // Success, and no new flow is started.
                listener.onIabPurchaseFinished(new IabResult(7,
                        "Success"),
                        old);
            }
            else
            {
                if (isGooglePaymentsAvailable())
                {
                    // A fresh UUID per request goes into the developer payload, from which
                    // GoogleInAppBillingUtils.getUUIDFromPurchase can later recover it.
                    final UUID requestUUID = UUID.randomUUID();
                    final SkuDetails details = inventory.getSkuDetails(sku);
                    mHelper.launchPurchaseFlow(act,
                            details.getSku(),
                            details.getmItemType(),
                            rcPurchase, listener, GoogleInAppBillingUtils.getPayload(requestUUID, context));
                }
            }
        }
        catch (final Exception e)
        {
            // Any failure, including GooglePaymentError from the query, reaches the listener as
            // its localized message instead of propagating.
            listener.onIabPurchaseFailed(e.getLocalizedMessage());
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Returns false without delegating until setup has succeeded, so the caller must then
        // handle the result itself.
        return mHelper != null && status == BILLING_AVAILABLE && this.mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Billing error carrying the status constant current when it was made; result is null when it
     * is built from a plain message.
     */
    public static class GooglePaymentError extends Exception
    {
        private IabResult result;
        private int state;

        public GooglePaymentError(final IabResult result, final int state)
        {
            super(result.getMessage());
            this.result = result;
            this.state = state;
        }

        public GooglePaymentError(final String msg, final int state)
        {
            super(msg);
            this.state = state;
        }

        public int getState()
        {
            return state;
        }

        public IabResult getResult()
        {
            return result;
        }
    }

    /**
     * Outcome of one purchase request: a success or IAB error built from an IabResult, an
     * already-purchased case whose request id comes from the purchase payload, or a verification
     * failure with no result or id.
     */
    public static class PurchaseResult
    {
        public enum ResultType
        {
            Success,
            VerificationFailed,
            IabError,
            AlreadyPurchased
        }

        private final UUID requestId;
        public final ResultType type;
        public final IabResult result;

        public PurchaseResult(final IabResult res, final UUID requestId)
        {
            this.result = res;
            this.type = res.isSuccess() ? ResultType.Success : ResultType.IabError;
            this.requestId = requestId;
        }

        public PurchaseResult(final Purchase p)
        {
            this.type = ResultType.AlreadyPurchased;
            this.result = null;
            // Null when the purchase has no payload or the payload does not split into three
            // fields.
            this.requestId = GoogleInAppBillingUtils.getUUIDFromPurchase(p);
        }

        public PurchaseResult(final ResultType type)
        {
            // Only VerificationFailed may be built from a bare type, since the other types need
            // the data that the other constructors take; any other type throws.
            if (type != ResultType.VerificationFailed)
            {
                throw new UnsupportedOperationException("You should use the other constructor for " + type);
            }
            this.result = null;
            this.type = type;
            this.requestId = null;
        }
    }
}
