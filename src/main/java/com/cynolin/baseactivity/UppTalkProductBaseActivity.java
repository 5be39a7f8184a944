/*
 * Connects Google in-app billing with a product list fetched from the server over XMPP, as a base
 * activity for purchase screens. When the service reports a connection it starts the billing flow
 * through ProductsManager, then requests the server's product list into productListIQ, then calls
 * the initProductsSubscriptions hook. processInventory takes a queried inventory, keeps the SKUs
 * that pass isACorrectProduct in mProductDetails, hands them to productsRetrieved and consumes
 * leftover one-time purchases. beginPurchase opens the billing UI, and the result flows through
 * onActivityResult, onIabPurchaseFinishedListener, processPurchase and processConsume, which
 * reports the payment to the server. A single progress dialog is shown and hidden across these
 * async steps.
 */
package com.cynolin.baseactivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cynolin.R;
import com.cynolin.analytics.AnalyticsTracker;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.dialogs.MaterialCustomDialogBuilder;
import com.cynolin.payments.GoogleInAppBilling;
import com.cynolin.payments.data.DbPayments;
import com.cynolin.payments.util.IabHelper;
import com.cynolin.payments.util.IabResult;
import com.cynolin.payments.util.Inventory;
import com.cynolin.payments.util.Purchase;
import com.cynolin.payments.util.SkuDetails;
import com.cynolin.products.Product;
import com.cynolin.products.ProductsManager;
import com.cynolin.products.ProductsManagerUtils;
import com.cynolin.smackx.stanza.iq.PaymentIQ;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UppTalkProductBaseActivity extends UppTalkBaseActivity {

    /**
     * Request code given to launchPurchaseForSku; onActivityResult passes every result, with its
     * request code, to the manager first.
     */
    protected static final int RC_REQUEST = 10001; // arbitrary code.
    /**
     * Server product list; stays null until the first product request emits, and processInventory
     * reads it to pick the SKUs of a type.
     */
    protected PaymentIQ productListIQ;

    // Progress
    protected ProgressDialog mProgressDialog;

    /**
     * Passed to the purchase analytics in processConsume; nothing in this class assigns it.
     */
    protected Product product;
    /**
     * Outer key is a product type number, inner key an SKU. processInventory fills it, and
     * beginPurchase needs that to have run for the type it asks for.
     */
    protected HashMap<Integer, HashMap<String, SkuDetails>> mProductDetails;
    /**
     * Null until the first connected status, so onDestroy and onActivityResult check it before
     * use.
     */
    protected ProductsManager productsManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        Log.d("UppTalkBaseActivity", "Destroying helper.");
        if (productsManager != null) {
            productsManager.stopGoogleFlow();
        }
        // The dialog is dismissed before the activity goes away so no window is left attached to a
        // destroyed activity.
        hideProgress();
        super.onDestroy();
    }

    @Override
    @DebugLog
    public void serviceConnectionStatus(int networkType, int connectionStatus, int oldStatus) {
        // 1 means connected
        if (connectionStatus == 1) {
            // Runs on every connected event. The product request starts only when the billing
            // start completes; if the billing start errors, the request, the hook and
            // productListIQ are all skipped. bindToLifecycle ends both subscriptions with the
            // activity.
            productsManager = ProductsManager.getInstanceFor(xmppService.mXMPPConnection, this);
            // Starting billing and then loads products
            productsManager.startGoogleFlow().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                    .subscribe(
                            aVoid -> {
                            },
                            throwable -> throwable.printStackTrace(),
                            () -> {
                                // Get all products from server in an XMPP request.
                                ProductsManagerUtils.getAllProductsObservable(xmppService.mXMPPConnection, this)
                                        .subscribeOn(Schedulers.newThread())
                                        .observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                                        .subscribe(paymentIQExt -> {
                                            // Each emission overwrites the field, so the last
                                            // reply wins.
                                            productListIQ = paymentIQExt;
                                        }, t -> {
                                            Log.e("UppTalkBaseActivity", "Can't ask for products : " + t.getLocalizedMessage());
                                        }, () -> {
                                            // Called only on completion, not after an error, so
                                            // the hook can rely on the list request having
                                            // finished.
                                            initProductsSubscriptions();
                                        });
                            }
                    );
        } else {
            // handle a change in the connection state
            Log.d("UppTalkBaseActivity", "[serviceConnectionStatus] we are not connected!");
            // Without a connection no product flow is running, so any spinner still showing is
            // closed.
            hideProgress();
        }
        super.serviceConnectionStatus(networkType, connectionStatus, oldStatus);
    }

    /**
     * Hook, empty here, run once the product list has been received.
     */
    protected void initProductsSubscriptions() {
    }

    @DebugLog
    protected void beginPurchase(String productALias, ProductsManagerUtils.ProductType type) {
        // The spinner stays up until the purchase listener hides it, or is hidden at once when the
        // SKU is unknown.
        showProgress();
        // Keyed by the enum ordinal, so processInventory must have been given the same number. For
        // example, the second ProductType constant reads entry 1.
        SkuDetails selectedProduct = mProductDetails.get(type.ordinal()).get(productALias);
        Log.d("UppTalkBaseActivity", "[beginPurchase] details for " + productALias + " : " + selectedProduct);
        if (selectedProduct != null) {
            // The result comes back through onActivityResult, which hands it to the manager and
            // then to onIabPurchaseFinishedListener.
            productsManager.launchPurchaseForSku(UppTalkProductBaseActivity.this, selectedProduct.getSku(), RC_REQUEST, onIabPurchaseFinishedListener);
        } else {
            hideProgress();
        }
    }

    @DebugLog
    protected void processInventory(final Inventory inventory, final int productType, boolean justPlusNumbers) {
        Log.d("UppTalkBaseActivity", "Query inventory was successful.");
        // The map and each type's inner map are created on first use.
        if (mProductDetails == null)
            mProductDetails = new HashMap<>();

        if (mProductDetails.get(productType) == null) {
            mProductDetails.put(productType, new HashMap<>());
        }

        // Filled across emissions and passed on only on completion.
        final List<Product> products = new ArrayList<>();
        productsManager.getListOfProductsFromInventoryByType(productListIQ, productType)
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sku -> {
                    // An SKU already stored for this type is neither stored again nor reported, so
                    // repeated calls for a type report only new SKUs.
                    if (isACorrectProduct(inventory.getSkuDetails(sku), sku, justPlusNumbers) && !mProductDetails.get(productType).containsKey(sku)) {
                        mProductDetails.get(productType).put(sku, inventory.getSkuDetails(sku));
                        Product product = ProductsManager.getProductObjectFromSku(sku, inventory);
                        products.add(product);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    // On error productsRetrieved and the consumption of old purchases are both
                    // skipped.
                    hideProgress();
                }, () -> {
                    productsRetrieved(products, productType);
                    hideProgress();
                    // Leftover one-time purchases are consumed only after the products have been
                    // reported.
                    clearAndConsumePurchases(inventory);
                });
    }

    /**
     * Hook, empty here, that receives the SKUs accepted by one processInventory call.
     */
    protected void productsRetrieved(List<Product> products, int productType) {
    }

    @DebugLog
    protected void processConsume(final Purchase purchase, final IabResult result) {
        Log.d("UppTalkBaseActivity", "Consumption finished. Purchase: " + purchase + ", result: " + result);
        if (result.isSuccess()) {
            Log.d("UppTalkBaseActivity", "Consumption successful. Provisioning. ");

            AnalyticsTracker.tagEventGooglePayment(this, purchase.getSku(), true, null);
            // Uses the product field, which may still be null if no subclass set it.
            AnalyticsTracker.tagPurchase(this, product);
            DbPayments.Payment payment = ProductsManager.createPaymentFromPurchase(this, purchase);
            // The payment record is sent to the server; only a non-null reply without an error
            // counts as delivered.
            IQ resultOfPayment = productsManager.notifyPurchaseSync(this, payment);
            if (resultOfPayment != null && resultOfPayment.getError() == null) {
                AnalyticsTracker.tagEventUppTalkPayment(this, purchase.getSku(), true, null);
                // The stored payment for this order is removed only after the server accepted it;
                // if the activity is still alive, showThanksDialog(0) then picks the energy texts.
                DbPayments.deletePayment(this, payment.orderId);
                if (!isFinishing())
                    showThanksDialog(0);

                hideProgress();
            } else {
                if (!isFinishing()) {
                    // The dialog offers to resend the same payment object to the server.
                    showPaymentErrorServerNotAvailableDialog(payment);
                }

                String reason;
                // Builds the reason from the reply's error type and text, or a fixed message when
                // there is no reply.
                if (resultOfPayment != null && resultOfPayment.getError() != null) {
                    reason = resultOfPayment.getError().getType() + " " + resultOfPayment.getError().toString();
                } else {
                    reason = "error message is null";
                }

                AnalyticsTracker.tagEventUppTalkPayment(this, purchase.getSku(), false, "Fail to notify : " + reason);

                hideProgress();
            }
        } else {
            // Google did not consume the purchase, so the server is not notified at all.
            hideProgress();
            AnalyticsTracker.tagEventGooglePayment(this, purchase.getSku(), false, "Consume by google failed : " + result.getMessage());
            complain("Error while consuming: " + result);
        }
        Log.d("UppTalkBaseActivity", "End consumption flow.");
    }

    protected void showProgress() {
        // One dialog is created lazily and reused; it cannot be cancelled, so only hideProgress
        // closes it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.loading));
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }

    protected void hideProgress() {
        // Does nothing when no dialog is showing, so the many callers can hide it more than once.
        if (mProgressDialog != null && mProgressDialog
                .isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @DebugLog
    protected boolean isACorrectProduct(SkuDetails skuDetails, String sku, boolean justPlusNumbers) {
        // Accepts an SKU only if the inventory has details for it, it is not the test SKU, and,
        // when justPlusNumbers is set, isPlusNumberProduct also accepts it. For example, with
        // justPlusNumbers false any SKU with details other than the test one passes.
        return skuDetails != null && (!justPlusNumbers || isPlusNumberProduct(sku)) && !sku.equals("android.test.purchased");
    }

    @DebugLog
    protected boolean isPlusNumberProduct(String sku) {
        Log.d("UppTalkBaseActivity", "[isPlusNumberProduct] no plus number ? " + (TextUtils.isEmpty(PhoneProfile.getPhoneProfile(this).getPlusPhoneNumber())) + ", sku : " + sku);
        // True only when the phone profile has no plus number and the SKU is one of the two tariff
        // SKUs; once a plus number is set this always returns false.
        return TextUtils.isEmpty(PhoneProfile.getPhoneProfile(this).getPlusPhoneNumber()) && ("basic_usca_tariff_and".equals(sku) || "unlimited_usca_tariff_and".equals(sku));
    }

    protected IabHelper.OnIabPurchaseFinishedListener onIabPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // A failed result only hides the spinner, with no message to the user.
            if (result.isSuccess()) {
                // Pairs the billing result with the UUID read from the purchase before validating
                // it.
                GoogleInAppBilling.PurchaseResult purchaseResult = new GoogleInAppBilling.PurchaseResult(result, ProductsManager.getUUIDFromPurchase(purchase));
                processPurchase(purchase, purchaseResult);
            }
            hideProgress();
        }

        @Override
        public void onIabPurchaseFailed(String error) {
            complain(error);
        }
    };

    protected void complain(String message) {
        Log.e("UppTalkBaseActivity", "**** Error: " + message);
        // The spinner is hidden before the alert so the two dialogs do not overlap.
        hideProgress();
        alert("Error: " + message);
    }

    private void alert(String message) {
        new MaterialCustomDialogBuilder(this)
                .content(message)
                .positiveText(getString(android.R.string.ok))
                .show();
    }

    protected void processPurchase(Purchase purchase, GoogleInAppBilling.PurchaseResult result) {
        Log.d("UppTalkBaseActivity", "[processPurchase] Purchase finished: " + result + ", purchase: " + purchase);
        // The payload check runs before the result type is looked at; a failure stops the flow.
        if (!ProductsManager.verifyDeveloperPayload(this, purchase)) {
            complain("Error purchasing. Authenticity verification failed.");
            hideProgress();
            return;
        }
        if (result.type == GoogleInAppBilling.PurchaseResult.ResultType.IabError) {
            complain("Error purchasing: " + result.result);
            hideProgress();
            return;
        } else {
            Log.d("UppTalkBaseActivity", "[processPurchase] Purchase successful.");
            // One-time purchases are consumed; consumePurchases then calls processConsume for each
            // result.
            if ("inapp".equals(purchase.getItemType())) {
                Log.d("UppTalkBaseActivity", "Purchase inapp. Starting consumption.");
                consumePurchases(Collections.singletonList(purchase));
                return;
            } else if ("subs".equals(purchase.getItemType()) && result.result != null) {
                processConsume(purchase, result.result);
                return;
            }
        }

        // Reached only for item types other than inapp and subs, or for a subscription without a
        // result.
        Log.d("UppTalkBaseActivity", "[processPurchase] product is of type " + purchase.getItemType() + ", differrent than inapp and subs");
        hideProgress();
    }

    @DebugLog
    protected void clearAndConsumePurchases(Inventory inventory) {
        List<Purchase> purchases = inventory.getAllPurchases();
        // Subscriptions are removed from the list so that only one-time purchases reach
        // consumePurchases.
        for (Iterator<Purchase> iterator = purchases.iterator(); iterator.hasNext(); ) {
            Purchase p = iterator.next();
            if ("subs".equals(p.getItemType())) {
                Log.d("UppTalkBaseActivity", "Won't consume subscription: " + p);
                iterator.remove();
            } else {
                Log.d("UppTalkBaseActivity", "Will enqueue purchase for consume:" + p);
            }
        }

        // The list is passed on even when it is empty.
        consumePurchases(purchases);
    }

    @DebugLog
    protected void consumePurchases(List<Purchase> purchases) {
        // Each purchase and result pair is handled by processConsume on the main thread; an error
        // only hides the spinner and logs.
        productsManager.consumeAll(purchases)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(purchaseIabResultPair -> {
                    processConsume(purchaseIabResultPair.first, purchaseIabResultPair.second);
                }, throwable -> {
                    hideProgress();
                    Log.e("UppTalkBaseActivity", "Error consuming purchases", throwable);
                });
    }

    /**
     * Offers to send the stored payment to the server again from its Retry button.
     */
    protected void showPaymentErrorServerNotAvailableDialog(DbPayments.Payment payment) {
        new MaterialCustomDialogBuilder(this)
                .title(getString(R.string.error))
                .content(getString(R.string.payment_error_server_not_available))
                .positiveText(getString(R.string.retry))
                .onPositive((dialog, which) -> {
                    productsManager.notifyPurchaseSync(this, payment);
                })
                .negativeText(getString(R.string.cancel))
                .show();
    }

    // type 1: ads, type 2: tariff, anything else: energy
    protected void showThanksDialog(int type) {
        // processConsume passes 0, so a successful consumption shows the energy texts.
        String tittle, message;
        if (type == 1) {
            tittle = getString(R.string.payment_success_ads_title);
            message = getString(R.string.payment_success_ads);
        } else if (type == 2) {
            tittle = getString(R.string.payment_success_tariff_title);
            message = getString(R.string.payment_success_tariff);
        } else {
            tittle = getString(R.string.payment_success_energy_title);
            message = getString(R.string.payment_success_energy);
        }

        new MaterialCustomDialogBuilder(this)
                .title(tittle)
                .content(message)
                .positiveText(getString(android.R.string.ok))
                .onPositive((dialog, which) -> {
                    // The credits hook runs only after the user confirms, and the dialog cannot be
                    // cancelled, so OK is the only way out.
                    setCredits();
                })
                .cancelable(false)
                .show();

    }

    /**
     * Hook, empty here, run when the thanks dialog is confirmed.
     */
    protected void setCredits() {
    }

    @Override
    @DebugLog
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("UppTalkBaseActivity", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Pass on the activity result to the helper for handling
        if (productsManager != null && productsManager.handlePurchaseActivityResult(requestCode, resultCode, data)) {
            Log.d("UppTalkBaseActivity", "onActivityResult handled by IABUtil.");
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
