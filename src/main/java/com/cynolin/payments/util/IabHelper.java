/*
 * Wraps the store's in-app billing binder so that screens can bind it, read owned purchases and
 * product listings, buy items and consume them. startSetup binds the service asynchronously, and
 * its connection callback fills mService and mSetupDone; the billing calls check these through
 * checkSetupDone, while dispose clears them and sets mDisposed, which checkNotDisposed turns into
 * an IllegalStateException. A purchase runs from launchPurchaseFlow through the store's screen and
 * the activity's onActivityResult into handleActivityResult, with the request code, item type and
 * listener held in fields in between. Inventory reads and consumption block the calling thread;
 * their Async forms run them on a new thread and post the outcome to the main looper.
 */
package com.cynolin.payments.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;
import com.cynolin.utils.logs.Log;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store's in-app billing service (API version 3): binds it, reads the owned purchases
 * and the product listings, runs the purchase flow and consumes purchases. Every purchase is checked
 * against the app's public key before it is reported as owned or bought.
 *
 * startSetup must have succeeded before any other call; dispose releases the service when the
 * screen goes away.
 */
public class IabHelper {

    private static final String TAG = "IabHelper";

    // Store response codes
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    // The helper's own error codes
    public static final int IABHELPER_ERROR_BASE = -1000;
    /**
     * Helper codes sit at or below IABHELPER_ERROR_BASE, apart from the store's non-negative
     * codes; getResponseDesc finds each one's text by its distance below the base, so -1001 is
     * entry 1.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;

    // Keys of the store's answers
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    /**
     * Returned by getPurchases when more owned items remain; queryPurchases sends it back to fetch
     * the next page, and a missing or empty token ends the paging.
     */
    public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

    // Item types
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    // Key of the SKU list in a getSkuDetails request
    public static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

    /**
     * Used with BILLING_SERVICE_PACKAGE by startSetup, both to check that the service exists and
     * to bind it.
     */
    static final String BILLING_SERVICE_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    static final String BILLING_SERVICE_PACKAGE = "com.android.vending";
    /**
     * Passed as the API level to every binder call, so the service answers with version 3 bundles
     * and keys.
     */
    static final int API_VERSION = 3;
    /**
     * The store answers getSkuDetails for at most this many SKUs at once.
     */
    static final int SKU_DETAILS_BATCH = 20;

    /**
     * On by default; it gates only logDebug, while Log.e and Log.w calls are written regardless.
     */
    boolean mDebugLog = true;
    /**
     * Set only in onServiceConnected, after the in-app billing check passed, and reset by dispose.
     */
    boolean mSetupDone = false;
    /**
     * Never reset once dispose sets it, so a disposed helper is unusable for good; the background
     * workers read it before posting their results.
     */
    boolean mDisposed = false;
    /**
     * Filled in during setup; launchPurchaseFlow refuses subscription purchases and queryInventory
     * skips subscriptions while it is false.
     */
    boolean mSubscriptionsSupported = false;

    /**
     * The application context, nulled by dispose.
     */
    Context mContext;
    /**
     * Set when the service connects and nulled on disconnect or dispose.
     */
    IInAppBillingService mService;
    /**
     * Kept so that dispose can unbind the same connection startSetup bound.
     */
    ServiceConnection mServiceConn;

    /**
     * Request code, item type and listener of the purchase flow under way, read back by
     * handleActivityResult.
     */
    int mRequestCode;
    String mPurchasingItemType;
    /**
     * Cleared by dispose; notifyPurchaseListener drops results while it is null, so a purchase
     * screen returning after dispose reaches no listener.
     */
    OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * Base64 X.509 public key of the app's store listing, used to verify every purchase.
     */
    String mSignatureBase64 = null;

    /**
     * Called once per startSetup with the outcome, on the thread that runs the ServiceConnection
     * callbacks when the service connects, or synchronously inside startSetup when no billing
     * service is found.
     */
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    /**
     * onIabPurchaseFinished receives every outcome of a purchase flow the helper ran, with a null
     * purchase unless one was made; onIabPurchaseFailed is for callers whose flow could not be
     * started at all.
     */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);

        void onIabPurchaseFailed(String error);
    }

    /**
     * Setup listener under the name the older purchase screen uses.
     */
    public interface SetupFinishedListener extends OnIabSetupFinishedListener {
    }

    /**
     * Purchase listener of the older purchase screen, which hears every outcome, a failure to start
     * the flow included, through onIabPurchaseFinished.
     */
    public interface PurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * inv is null when result is a failure, because queryInventoryAsync passes an Inventory only
     * when queryInventory returned one.
     */
    public interface QueryInventoryListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    /**
     * The arguments come in the same order as the Pair that consumeSync builds, purchase first.
     */
    public interface ConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * results.get(i) is the result of consuming purchases.get(i).
     */
    public interface MultiConsumeListener {
        void onMultiConsumeFinished(List<Purchase> purchases, List<IabResult> results);
    }

    /**
     * Keeping the application context rather than ctx itself means the helper does not hold on to
     * an Activity passed in; the key is only stored here and used later for each purchase check.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    /**
     * Binds the store's billing service and checks that it supports API version 3 for in-app items
     * (and notes whether it does for subscriptions). The listener hears the result once; without a
     * billing service on the device it hears BILLING_UNAVAILABLE.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // A disposed helper cannot be set up again; a new IabHelper is needed.
        checkNotDisposed();
        // Only a completed setup makes a repeated call throw, since mSetupDone is set inside
        // onServiceConnected.
        if (mSetupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        logDebug("Starting in-app billing setup.");
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                // mSetupDone is left as it was here, so the helper still counts as set up after a
                // disconnect.
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // dispose ran while the binding was still pending; the late connection is ignored
                // and the listener is never called.
                if (mDisposed) {
                    return;
                }
                logDebug("Billing service connected.");
                // Turns the raw binder into the typed billing interface that every later call goes
                // through.
                mService = IInAppBillingService.Stub.asInterface(service);
                String packageName = mContext.getPackageName();
                try {
                    // In-app support is required: any other answer, for example 3 for billing
                    // unavailable, ends setup with that code and mSetupDone stays false.
                    int response = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        mSubscriptionsSupported = false;
                        if (listener != null) {
                            listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                        }
                        return;
                    }
                    // Subscription support is optional; a refusal here only clears the flag and
                    // setup still succeeds.
                    response = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS);
                    mSubscriptionsSupported = response == BILLING_RESPONSE_RESULT_OK;
                    logDebug("Subscriptions " + (mSubscriptionsSupported ? "" : "NOT ") + "available.");
                    // Marked done before the listener is told, so the listener can start queries
                    // or purchases right away without checkSetupDone throwing.
                    mSetupDone = true;
                } catch (RemoteException e) {
                    if (listener != null) {
                        listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                    }
                    // The return skips the success notice, so the listener hears only the
                    // remote-exception result.
                    return;
                }
                if (listener != null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
                }
            }
        };

        Intent serviceIntent = new Intent(BILLING_SERVICE_ACTION);
        // setPackage makes the intent explicit, which bindService requires for service intents on
        // recent Android versions, and limits the match to the store's package.
        serviceIntent.setPackage(BILLING_SERVICE_PACKAGE);
        // Resolving the service first lets a device without it report BILLING_UNAVAILABLE at once
        // instead of binding to nothing and never calling back.
        List<ResolveInfo> intentServices = mContext.getPackageManager().queryIntentServices(serviceIntent, 0);
        if (intentServices != null && !intentServices.isEmpty()) {
            // The result arrives later in onServiceConnected; startSetup returns before the
            // listener hears anything.
            mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        } else if (listener != null) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /**
     * Unbinds the billing service. The helper cannot be used afterwards.
     */
    public void dispose() {
        logDebug("Disposing.");
        // Cleared first, so that checkSetupDone fails for any call made after dispose starts.
        mSetupDone = false;
        if (mServiceConn != null && mContext != null) {
            // Unbinding needs both the connection and the context, so it happens before they are
            // nulled below.
            mContext.unbindService(mServiceConn);
        }
        // Background threads of the Async calls check this flag before posting, so their listeners
        // are not called when dispose ran while they worked.
        mDisposed = true;
        mContext = null;
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    /**
     * Asks the store for a buy intent and starts it for result with requestCode; the outcome comes
     * back through handleActivityResult, or straight to the listener when the store refuses to start
     * the purchase. extraData is the developer payload the store returns with the purchase.
     */
    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        IabResult result;

        // The flag comes from setup; the listener hears SUBSCRIPTIONS_NOT_AVAILABLE directly and
        // no store screen is shown.
        if (ITEM_TYPE_SUBS.equals(itemType) && !mSubscriptionsSupported) {
            result = new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available.");
            if (listener != null) {
                listener.onIabPurchaseFinished(result, null);
            }
            return;
        }

        try {
            logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);
            // extraData travels with the purchase and comes back in its purchase data.
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
            // A bundle with no response code counts as OK, so only an explicit error code stops
            // the flow here.
            int response = getResponseCodeFromBundle(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                Log.e(TAG, "Unable to buy item, Error response: " + getResponseDesc(response));
                result = new IabResult(response, "Unable to buy item");
                if (listener != null) {
                    listener.onIabPurchaseFinished(result, null);
                }
                return;
            }

            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            logDebug("Launching buy intent for " + sku + ". Request code: " + requestCode);
            // Stored before the screen starts because its result only comes back later in
            // handleActivityResult; starting a second flow overwrites the first one's values.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            mPurchasingItemType = itemType;
            // The empty Intent and zero flag values start the store's sender as it is, adding no
            // fill-in data.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            Log.e(TAG, "SendIntentException while launching purchase flow for sku " + sku);
            result = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
            if (listener != null) {
                listener.onIabPurchaseFinished(result, null);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException while launching purchase flow for sku " + sku);
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
            if (listener != null) {
                listener.onIabPurchaseFinished(result, null);
            }
        }
    }

    /**
     * Hands the result of the purchase screen to the purchase flow's listener. Returns false when
     * requestCode is not the one the flow was launched with, so the activity handles it itself.
     * The purchase is reported as made only when the store answered OK and its signature verifies.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        IabResult result;
        // This test comes before the disposed and setup checks, so results for other request codes
        // are passed back with false even after dispose; until a flow is launched mRequestCode is
        // 0.
        if (requestCode != mRequestCode) {
            return false;
        }
        checkNotDisposed();
        checkSetupDone("handleActivityResult");

        // Without data there are no response code or purchase fields to read, so the outcome is
        // reported as a bad response.
        if (data == null) {
            Log.e(TAG, "Null data in IAB activity result.");
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
            notifyPurchaseListener(result, null);
            return true;
        }

        // A missing response code counts as OK, as in getResponseCodeFromIntent.
        int responseCode = getResponseCodeFromIntent(data);
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);

        // Success needs both the activity result and the store's code to be OK; the branches below
        // cover the other mixes.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            logDebug("Successful resultcode from purchase activity.");
            // The store claimed success but left out the purchase data or its signature, so
            // nothing can be verified.
            if (purchaseData == null || dataSignature == null) {
                Log.e(TAG, "BUG: either purchaseData or dataSignature is null.");
                result = new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature");
                notifyPurchaseListener(result, null);
                return true;
            }

            Purchase purchase;
            try {
                // The Purchase is built before the check so that its sku can be logged and the
                // unverified purchase handed to the listener; a parse error lands in the
                // JSONException branch.
                purchase = new Purchase(mPurchasingItemType, purchaseData, dataSignature);
                String sku = purchase.getSku();
                if (!Security.verifyPurchase(mSignatureBase64, purchaseData, dataSignature)) {
                    Log.e(TAG, "Purchase signature verification FAILED for sku " + sku);
                    result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + sku);
                    // The listener receives the purchase together with VERIFICATION_FAILED, so it
                    // must read the result before trusting the purchase.
                    notifyPurchaseListener(result, purchase);
                    return true;
                }
                logDebug("Purchase signature successfully verified.");
            } catch (JSONException e) {
                Log.e(TAG, "Failed to parse purchase data.", e);
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                notifyPurchaseListener(result, null);
                return true;
            }
            notifyPurchaseListener(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            // The purchase screen closed normally but the store reports an error.
            logDebug("Result code was OK but in-app billing response was not OK: " + getResponseDesc(responseCode));
            result = new IabResult(responseCode, "Problem purchashing item.");
            notifyPurchaseListener(result, null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            logDebug("Purchase canceled - Response: " + getResponseDesc(responseCode));
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
            notifyPurchaseListener(result, null);
        } else {
            Log.e(TAG, "Purchase failed. Result code: " + resultCode + ". Response: " + getResponseDesc(responseCode));
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
            notifyPurchaseListener(result, null);
        }
        // Every branch above notified the listener, so the request counts as handled.
        return true;
    }

    private void notifyPurchaseListener(IabResult result, Purchase purchase) {
        if (mPurchaseListener != null) {
            mPurchaseListener.onIabPurchaseFinished(result, purchase);
        }
    }

    /**
     * Reads, on the calling thread, the purchases the user owns and, with querySkuDetails, the
     * listings of the owned SKUs and of moreSkus; each SKU is asked for among in-app items and,
     * where supported, among subscriptions. Owned purchases whose signature does not verify are left
     * out and make the query fail.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        try {
            // A fresh Inventory each call; nothing from an earlier query is kept in the helper.
            Inventory inv = new Inventory();
            // Order matters: owned in-app items are read before their listings, because
            // querySkuDetails asks for the owned SKUs found here plus moreSkus.
            int r = queryPurchases(inv, ITEM_TYPE_INAPP);
            // A failed signature check makes queryPurchases return VERIFICATION_FAILED, so the
            // whole query throws and the partly filled inventory is dropped.
            if (r != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(r, "Error refreshing inventory (querying owned items).");
            }
            if (querySkuDetails) {
                r = querySkuDetails(ITEM_TYPE_INAPP, inv, moreSkus);
                if (r != BILLING_RESPONSE_RESULT_OK) {
                    throw new IabException(r, "Error refreshing inventory (querying prices of items).");
                }
            }
            // Subscriptions are read only when setup found them supported; otherwise the inventory
            // holds in-app items alone.
            if (mSubscriptionsSupported) {
                r = queryPurchases(inv, ITEM_TYPE_SUBS);
                if (r != BILLING_RESPONSE_RESULT_OK) {
                    throw new IabException(r, "Error refreshing inventory (querying owned subscriptions).");
                }
                if (querySkuDetails) {
                    r = querySkuDetails(ITEM_TYPE_SUBS, inv, moreSkus);
                    if (r != BILLING_RESPONSE_RESULT_OK) {
                        throw new IabException(r, "Error refreshing inventory (querying prices of subscriptions).");
                    }
                }
            }
            return inv;
        } catch (RemoteException e) {
            // Binder and JSON failures are wrapped with helper codes so callers handle one
            // exception type, the original kept as the cause.
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
        }
    }

    /**
     * Consumes one in-app purchase on the calling thread, so it can be bought again.
     */
    void consume(Purchase itemInfo) throws IabException {
        checkNotDisposed();
        checkSetupDone("consume");
        // Only in-app items can be consumed; a subscription throws INVALID_CONSUMPTION before the
        // store is contacted.
        if (!ITEM_TYPE_INAPP.equals(itemInfo.mItemType)) {
            throw new IabException(IABHELPER_INVALID_CONSUMPTION, "Items of type '" + itemInfo.mItemType + "' can't be consumed.");
        }
        try {
            String token = itemInfo.getToken();
            String sku = itemInfo.getSku();
            // The store consumes by purchase token, so a purchase with a null or empty token
            // cannot be consumed.
            if (TextUtils.isEmpty(token)) {
                Log.e(TAG, "Can't consume " + sku + ". No token.");
                throw new IabException(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + sku + " " + itemInfo);
            }
            logDebug("Consuming sku: " + sku + ", token: " + token);
            // A non-OK answer, for example 8 for an item not owned, becomes an IabException
            // carrying that code.
            int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), token);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                logDebug("Error consuming consuming sku " + sku + ". " + getResponseDesc(response));
                throw new IabException(response, "Error consuming sku " + sku);
            }
            logDebug("Successfully consumed sku: " + sku);
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + itemInfo, e);
        }
    }

    /**
     * Consumes each purchase in turn on the calling thread and pairs it with its own result; one
     * failure does not stop the others.
     */
    public List<Pair<Purchase, IabResult>> consumeSync(List<Purchase> purchases) {
        // Results follow the order of purchases; an empty list gives an empty result.
        List<Pair<Purchase, IabResult>> results = new ArrayList<>();
        for (Purchase purchase : purchases) {
            IabResult result;
            try {
                // Only IabException is caught, so the IllegalStateException that consume throws on
                // a disposed or unset helper escapes and ends the loop.
                consume(purchase);
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
            } catch (IabException e) {
                result = e.getResult();
            }
            results.add(new Pair<>(purchase, result));
        }
        return results;
    }

    /**
     * With false, the helper's step-by-step debug lines are left out of the log; errors are always
     * logged.
     */
    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * In-app purchase flow of the older purchase screen: launchPurchaseFlow for an in-app item, the
     * listener hearing a failure to start the flow as an IABHELPER_UNKNOWN_ERROR result.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   final PurchaseFinishedListener listener, String extraData) {
        // Wraps the older listener so it can be stored as mPurchaseListener and called by
        // handleActivityResult like any other.
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, new OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                listener.onIabPurchaseFinished(result, info);
            }

            @Override
            public void onIabPurchaseFailed(String error) {
                // The error text becomes the message of an IABHELPER_UNKNOWN_ERROR result with no
                // purchase.
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR, error), null);
            }
        }, extraData);
    }

    /**
     * queryInventory on a background thread; the listener hears the result on the main thread.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryListener listener) {
        // The checks run on the caller's thread, so misuse throws there rather than inside the
        // worker.
        checkNotDisposed();
        checkSetupDone("queryInventory");
        // Bound to the main looper whatever thread calls this, so the listener always runs on the
        // main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as success and is replaced only when queryInventory throws, in which case
                // inv stays null.
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inv = null;
                try {
                    inv = queryInventory(querySkuDetails, moreSkus);
                } catch (IabException ex) {
                    result = ex.getResult();
                }
                final IabResult resultFinal = result;
                final Inventory invFinal = inv;
                // Checked after the query finished, so a dispose during the query keeps the
                // listener from hearing it.
                if (!mDisposed && listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onQueryInventoryFinished(resultFinal, invFinal);
                        }
                    });
                }
            }
        }, "IabHelper queryInventory").start();
    }

    /**
     * Consumes one purchase on a background thread; the listener hears the result on the main
     * thread.
     */
    public void consumeAsync(final Purchase purchase, final ConsumeFinishedListener listener) {
        checkNotDisposed();
        checkSetupDone("consume");
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reuses consumeSync with a one-item list, so its single pair is at index 0.
                final Pair<Purchase, IabResult> result = consumeSync(java.util.Collections.singletonList(purchase)).get(0);
                if (!mDisposed && listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onConsumeFinished(result.first, result.second);
                        }
                    });
                }
            }
        }, "IabHelper consume").start();
    }

    /**
     * Consumes the purchases in turn on a background thread; the listener hears all the results
     * together on the main thread.
     */
    public void consumeAsync(final List<Purchase> purchases, final MultiConsumeListener listener) {
        checkNotDisposed();
        checkSetupDone("consume");
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<IabResult> results = new ArrayList<>();
                // Results come back in the order of purchases, which gives the index pairing
                // MultiConsumeListener relies on.
                for (Pair<Purchase, IabResult> result : consumeSync(purchases)) {
                    results.add(result.second);
                }
                if (!mDisposed && listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The caller's own list is handed back beside the results.
                            listener.onMultiConsumeFinished(purchases, results);
                        }
                    });
                }
            }
        }, "IabHelper consume").start();
    }

    /**
     * A description of a store or helper response code, for example "7:Item Already Owned".
     */
    public static String getResponseDesc(int code) {
        // The tables are rebuilt on each call; entry i of iabMsgs is the text for store code i.
        String[] iabMsgs = ("0:OK/1:User Canceled/2:Unknown/"
                + "3:Billing Unavailable/4:Item unavailable/"
                + "5:Developer Error/6:Error/7:Item Already Owned/"
                + "8:Item not owned").split("/");
        String[] iabhelperMsgs = ("0:OK/-1001:Remote exception during initialization/"
                + "-1002:Bad response received/"
                + "-1003:Purchase signature verification failed/"
                + "-1004:Send intent failed/"
                + "-1005:User cancelled/"
                + "-1006:Unknown purchase response/"
                + "-1007:Missing token/"
                + "-1008:Unknown error/"
                + "-1009:Subscriptions not available/"
                + "-1010:Invalid consumption attempt").split("/");

        // Helper codes index their table by distance below the base: -1003 gives 1000 minus 1003
        // negated, index 3, "-1003:Purchase signature verification failed"; -1020 gives index 20,
        // past the end, so it reads "-1020:Unknown IAB Helper Error".
        if (code <= IABHELPER_ERROR_BASE) {
            int index = IABHELPER_ERROR_BASE - code;
            if (index >= 0 && index < iabhelperMsgs.length) {
                return iabhelperMsgs[index];
            }
            return String.valueOf(code) + ":Unknown IAB Helper Error";
        } else if (code < 0 || code >= iabMsgs.length) {
            return String.valueOf(code) + ":Unknown";
        }
        return iabMsgs[code];
    }

    private void logDebug(String msg) {
        // Only the step-by-step lines go through here; errors call Log.e directly.
        if (mDebugLog) {
            Log.d(TAG, msg);
        }
    }

    void checkSetupDone(String operation) {
        // The failing operation is logged before throwing, so the log names the call made too
        // early.
        if (!mSetupDone) {
            Log.e(TAG, "Illegal state for operation (" + operation + "): IAB helper is not set up.");
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private void checkNotDisposed() {
        if (mDisposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    /**
     * A missing response code means OK, as the store leaves it out of successful answers.
     */
    int getResponseCodeFromBundle(Bundle b) {
        // The code may arrive as an Integer or a Long; a Long is narrowed by the cast.
        Object o = b.get(RESPONSE_CODE);
        if (o == null) {
            return BILLING_RESPONSE_RESULT_OK;
        } else if (o instanceof Integer) {
            return ((Integer) o).intValue();
        } else if (o instanceof Long) {
            return (int) ((Long) o).longValue();
        }
        Log.e(TAG, "Unexpected type for bundle response code: " + o.getClass().getName());
        // Any other type throws a RuntimeException, which the RemoteException and JSONException
        // catches of the callers do not handle.
        throw new RuntimeException("Unexpected type for bundle response code: " + o.getClass().getName());
    }

    int getResponseCodeFromIntent(Intent i) {
        // An intent without extras counts as having no code, and so as OK.
        Object o = i.getExtras() == null ? null : i.getExtras().get(RESPONSE_CODE);
        if (o == null) {
            return BILLING_RESPONSE_RESULT_OK;
        } else if (o instanceof Integer) {
            return ((Integer) o).intValue();
        } else if (o instanceof Long) {
            return (int) ((Long) o).longValue();
        }
        Log.e(TAG, "Unexpected type for intent response code: " + o.getClass().getName());
        throw new RuntimeException("Unexpected type for intent response code: " + o.getClass().getName());
    }

    /**
     * Adds every owned purchase of itemType whose signature verifies, following continuation tokens
     * through the store's pages.
     */
    int queryPurchases(Inventory inv, String itemType) throws JSONException, RemoteException {
        logDebug("Querying owned items, item type: " + itemType);
        boolean verificationFailed = false;
        // A null token asks for the first page of owned items.
        String continueToken = null;
        do {
            Bundle ownedItems = mService.getPurchases(API_VERSION, mContext.getPackageName(), itemType, continueToken);
            int response = getResponseCodeFromBundle(ownedItems);
            // A failing page returns the store's code at once; the callers then discard the
            // inventory.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                logDebug("getPurchases() failed: " + getResponseDesc(response));
                return response;
            }
            // All three lists must be present; only the purchase data and signature lists are
            // read, as pairs by index.
            if (!ownedItems.containsKey(RESPONSE_INAPP_ITEM_LIST)
                    || !ownedItems.containsKey(RESPONSE_INAPP_PURCHASE_DATA_LIST)
                    || !ownedItems.containsKey(RESPONSE_INAPP_SIGNATURE_LIST)) {
                Log.e(TAG, "Bundle returned from getPurchases() doesn't contain required fields.");
                return IABHELPER_BAD_RESPONSE;
            }

            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            for (int i = 0; i < purchaseDataList.size(); ++i) {
                String purchaseData = purchaseDataList.get(i);
                String signature = signatureList.get(i);
                // A purchase that fails the check is skipped and flagged, and the loop carries on
                // so the other purchases are still added.
                if (Security.verifyPurchase(mSignatureBase64, purchaseData, signature)) {
                    Purchase purchase = new Purchase(itemType, purchaseData, signature);
                    // A purchase without a token is still added, though consume later rejects it
                    // with MISSING_TOKEN.
                    if (TextUtils.isEmpty(purchase.getToken())) {
                        Log.w(TAG, "BUG: empty/null token! Purchase data: " + purchaseData);
                    }
                    inv.addPurchase(purchase);
                } else {
                    Log.w(TAG, "Purchase signature verification **FAILED**. Not adding item. Purchase data: " + purchaseData);
                    verificationFailed = true;
                }
            }
            // A null or empty token means this was the last page.
            continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(continueToken));

        // The flag is reported only after all pages are read: with one bad signature among five
        // purchases, four are added and VERIFICATION_FAILED is returned.
        return verificationFailed ? IABHELPER_VERIFICATION_FAILED : BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Adds the listings of the owned SKUs of itemType and of moreSkus, asked in batches of
     * SKU_DETAILS_BATCH.
     */
    int querySkuDetails(String itemType, Inventory inv, List<String> moreSkus) throws RemoteException, JSONException {
        // Owned SKUs come first, then each SKU of moreSkus not already listed; owned [a] with
        // moreSkus [a, b] gives [a, b].
        ArrayList<String> skuList = new ArrayList<>(inv.getAllOwnedSkus(itemType));
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!skuList.contains(sku)) {
                    skuList.add(sku);
                }
            }
        }
        // With nothing to ask about, the store is not called at all.
        if (skuList.isEmpty()) {
            return BILLING_RESPONSE_RESULT_OK;
        }

        // Forty-five SKUs give batches 0 to 19, 20 to 39 and 40 to 44, so three calls.
        for (int start = 0; start < skuList.size(); start += SKU_DETAILS_BATCH) {
            ArrayList<String> batch = new ArrayList<>(skuList.subList(start, Math.min(start + SKU_DETAILS_BATCH, skuList.size())));
            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, batch);
            Bundle skuDetails = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), itemType, querySkus);

            // A present detail list counts as success; the response code is read only when the
            // list is missing.
            if (!skuDetails.containsKey(RESPONSE_GET_SKU_DETAILS_LIST)) {
                int response = getResponseCodeFromBundle(skuDetails);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    logDebug("getSkuDetails() failed: " + getResponseDesc(response));
                    // The first failing batch ends the query; details from earlier batches are
                    // already in inv.
                    return response;
                }
                Log.e(TAG, "getSkuDetails() returned a bundle with neither an error nor a detail list.");
                return IABHELPER_BAD_RESPONSE;
            }

            for (String thisResponse : skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST)) {
                // Each entry is one product's JSON; parse errors propagate as JSONException to
                // queryInventory.
                SkuDetails d = new SkuDetails(itemType, thisResponse);
                logDebug("Got sku details: " + d);
                inv.addSkuDetails(d);
            }
        }
        return BILLING_RESPONSE_RESULT_OK;
    }
}
