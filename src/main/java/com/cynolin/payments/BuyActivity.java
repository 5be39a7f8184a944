/*
 * Runs an in-app purchase screen: it loads a SKU list through BillingHelper while IabHelper sets
 * up, and whichever of the two finishes second starts the inventory query, coordinated through
 * setupState. The inventory callback fills item_container with one row per SKU that has details,
 * tagging each row with its SKU so that itemClick can launch a purchase, and it hands any
 * purchases already owned to batch consumption. A finished purchase is checked against the user
 * named in its developer payload, then consumed and provisioned through BillingHelper, whose
 * callback saves the result and shows a success or retry dialog. progressDialog stays up while a
 * step is pending and is dismissed on the end paths.
 */
package com.cynolin.payments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.localytics.android.Localytics;
import com.cynolin.R;
import com.cynolin.CynolinApplication;
import com.cynolin.datatypes.UserProfile;
import com.cynolin.dialogs.DialogHelper;
import com.cynolin.drawerhelping.BaseActivityDrawerless;
import com.cynolin.payments.store.PaymentStore;
import com.cynolin.payments.billing.BillingHelper;
import com.cynolin.payments.util.IabHelper;
import com.cynolin.payments.util.IabResult;
import com.cynolin.payments.util.Inventory;
import com.cynolin.payments.util.Purchase;
import com.cynolin.payments.util.SkuDetails;
import com.cynolin.utils.Salt;
import com.cynolin.utils.logs.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class BuyActivity extends BaseActivityDrawerless {

    private static final String TAG = "BuyActivity";

    /**
     * A fresh random UUID is set on each itemClick and is used both inside the payload string and
     * in provision calls. Purchases consumed from the startup inventory see whatever value it
     * holds then, which is null if no item has been clicked yet.
     */
    UUID developerPayload = null;
    BillingHelper billingHelper;
    /**
     * Read from the "product_type" intent extra, falling back to 0. It picks the title, the
     * analytics event, the SKU list requested from BillingHelper and the success dialog text.
     */
    int productType;
    IabHelper iabHelper;
    public ProgressDialog progressDialog;
    // 0 = setup in progress, 1 = setup finished, -1 = setup failed
    Integer setupState;

    /**
     * Null until onSkusLoaded stores the list. onServiceReady only starts a query while it is null
     * or empty, and the setup callback only queries inventory once it is non-null.
     */
    List<String> skus;
    /**
     * Rebuilt on every successful inventory query. It holds only the SKUs that came back with
     * details.
     */
    HashMap<String, SkuDetails> skuDetails;

    /**
     * Receives the SKU list. Its result is combined with the IabHelper setup state so that the
     * inventory is queried only once both are ready.
     */
    BillingHelper.SkuListCallback skuListListener = new BillingHelper.SkuListCallback() {
        @Override
        public void onFailure() {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Retry calls queryInventory, which reloads the SKU list from scratch. Cancel closes
            // the screen.
            DialogHelper.show(BuyActivity.this, getString(R.string.error), -1,
                    getString(R.string.payment_error_retrieving_list),
                    getString(R.string.retry),
                    getString(R.string.cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            queryInventory();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    }, false, false
            );

        }

        @Override
        public void onSkusLoaded(List<String> skus) {

            boolean isFinished = false;
            boolean isReady = false;
            
            // The list is stored and setupState is read in the same block that the setup callback
            // uses for its write. Whichever side finishes later therefore sees the other's result
            // and starts the query.
            synchronized (setupState) {
                BuyActivity.this.skus = skus;
                if (setupState == 1) {
                    isFinished = true;
                } else if (setupState == -1) {
                    isReady = true;
                }
            }

            // State 1 means setup is done, so the inventory is queried now. State -1 means setup
            // failed and its error dialog is already up, so only the progress dialog is closed.
            // State 0 does nothing here, because the setup callback will see the non-null skus and
            // query the inventory itself.
            if (isFinished) {
                iabHelper.queryInventoryAsync(true, skus, inventoryListener);
            } else if (isReady) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

        }
    };

    IabHelper.QueryInventoryListener inventoryListener = new IabHelper.QueryInventoryListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            Logger.d(TAG, "Query inventory finished.");

            // Is it a failure?
            if (result.isFailure()) {
                // logError also dismisses the progress dialog before the retry dialog is shown.
                logError("Failed to query inventory: " + result);
                DialogHelper.show(BuyActivity.this, getString(R.string.error), -1,
                        getString(R.string.payment_error_retrieving_list),
                        getString(R.string.retry),
                        getString(R.string.cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                queryInventory();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        }, false, false
                );
                return;
            }

            Logger.d(TAG, "Query inventory was successful.");

            // Old rows are removed so that a retry does not list the items twice.
            LinearLayout container = (LinearLayout) findViewById(R.id.item_container);
            container.removeAllViews();
            
            skuDetails = new HashMap<>();


            for (String sku : skus )
            {
                // This SKU is never shown as a row, even when it is in the list.
                if (!sku.equals("android.test.purchased")) {
                    SkuDetails skuDetail = inventory.getSkuDetails(sku);

                    // SKUs that the inventory returns no details for are silently dropped from
                    // both the screen and skuDetails.
                    if (skuDetail != null) {
                        skuDetails.put(sku, skuDetail);

                        Logger.d(TAG, "inventory ->" + skuDetail.getTitle() );

                        //Item - section
                        View item = View.inflate(BuyActivity.this, R.layout.payment_item_line, null);
                        //strip the parenthesised suffix from the title
                        String[] nameParts = skuDetail.getTitle().split("\\(");
                        // For example, the title "100 Credits (Extra)" splits into "100 Credits "
                        // and "Extra)", and the first part is trimmed to "100 Credits". A title
                        // with no "(" is kept whole.
                        String title = nameParts[0];
                        ((TextView)item.findViewById(R.id.item_name)).setText(title.trim());

                        // The description view is only made visible and filled when the text is
                        // non-empty.
                        if(!TextUtils.isEmpty(skuDetail.getDescription()))
                        {
                            TextView descView = ((TextView)item.findViewById(R.id.item_desc));
                            descView.setVisibility(View.VISIBLE);
                            descView.setText(skuDetail.getDescription().trim());
                        }

                        ((TextView)item.findViewById(R.id.item_price)).setText(skuDetail.getPrice());
                        // itemClick reads this tag back to know which SKU to buy.
                        item.setTag(sku);
                        ((LinearLayout)findViewById(R.id.item_container)).addView(item);

                    }
                }
            }

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            
            // Purchases still owned are consumed in one batch. Each one then goes through
            // consumeFinishedListener and provisioning, just as a new purchase does.
            List<Purchase> purchases = inventory.getAllPurchases();
            if (purchases != null && !purchases.isEmpty())
            {
                if(purchases.size() > 0)
                {
                    iabHelper.consumeAsync(purchases, multiConsumeListener);
                }
            }
        }
    };

    /**
     * Handles the result of launchPurchaseFlow.
     */
    IabHelper.PurchaseFinishedListener purchaseListener = new IabHelper.PurchaseFinishedListener() {

        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            Logger.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // A failure or a payload mismatch only logs and closes the progress dialog. No dialog
            // is shown to the user.
            if (result.isFailure()) {
                logError("Error purchasing: " + result);
                return;
            }

            if (!verifyPurchase(purchase)) {
                logError("Error purchasing. Authenticity verification failed.");
                return;
            }

            Logger.d(TAG, "Purchase successful.");

            if (purchase.getItemType() == "inapp") {
                Logger.d(TAG, "Purchase inapp. Starting consumption.");
                iabHelper.consumeAsync(purchase, consumeFinishedListener);
            }

        }
    };

    /**
     * A successful consume leads to provisioning, and consumeListener reports how that turns out.
     * A failed consume only logs.
     */
    IabHelper.ConsumeFinishedListener consumeFinishedListener = new IabHelper.ConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Logger.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess()) {
                // successfully consumed, so the item gets provisioned
                Logger.d(TAG, "Consumption successful. Provisioning. ");

                Localytics.tagEvent("Payment gplay done");

                // A new BillingHelper replaces the field each time, so a later retry uses the
                // newest instance.
                billingHelper = BillingHelper.create(mainService.config, BuyActivity.this);
                billingHelper.provision(BuyActivity.this, purchase, developerPayload, consumeListener);

            } else {
                logError("Error while consuming: " + result);
            }
            Logger.d(TAG, "End consumption flow.");
        }
    };

    /**
     * Pairs purchases and results by index and runs each pair through the single-item consume
     * handler.
     */
    IabHelper.MultiConsumeListener multiConsumeListener = new IabHelper.MultiConsumeListener() {
        @Override
        public void onMultiConsumeFinished(List<Purchase> purchases,
                                           List<IabResult> results) {
            Logger.d(TAG, "Multi Consumption finished. Purchases: " + purchases.size() + ", result: " + results.size());
            for(int i = 0; i < results.size(); i++)
            {
                // Exceptions are caught per item so that one bad pair does not stop the rest of
                // the batch.
                try
                {
                    consumeFinishedListener.onConsumeFinished(purchases.get(i), results.get(i));
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Receives the outcome of provisioning a consumed purchase.
     */
    BillingHelper.PurchaseCallback consumeListener = new BillingHelper.PurchaseCallback() {
        @Override
        public void onFailure(PaymentStore.PaymentResult result)
        {
            Logger.d(TAG, "Consumption success ERROR");
            // The retry dialog is skipped once the activity is finishing.
            if (!isFinishing()) {
                DialogHelper.show(BuyActivity.this, getString(R.string.error), -1,
                        getString(R.string.payment_error_server_not_available),
                        getString(R.string.retry),
                        getString(R.string.cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                billingHelper = BillingHelper.create(mainService.config, BuyActivity.this);
                                // Retry uses the provision overload that takes the earlier
                                // PaymentResult instead of the original purchase and payload. The
                                // cancel listener below is empty.
                                billingHelper.provision(BuyActivity.this, result, consumeListener);
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        }, false, false
                );
            }
            Localytics.tagEvent("Payment upptalk error");

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onSuccess(PaymentStore.PaymentResult result)
        {

            Logger.d(TAG, "Consumption success OK");
            Localytics.tagEvent("Payment upptalk done");
            SkuDetails details = skuDetails.get(result.sku);
            // The purchase is saved through PaymentStore before the success dialog is shown.
            PaymentStore.save(BuyActivity.this, result.purchase);

            if (!isFinishing()) {
                showSuccessDialog();
            }

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }
    };

    /**
     * The list is loaded only when none is held yet, so a repeated service callback does not
     * reload the screen.
     */
    @Override
    public void onServiceReady() {
        super.onServiceReady();

        if (skus == null || skus.isEmpty()) {
            queryInventory();
        }
    }

    /**
     * Bound to the item rows. The tag set in the inventory callback supplies the SKU.
     */
    public void itemClick(View v) {
        String sku = (String) v.getTag();
        Logger.d(TAG, "Launching buy on SKU " + sku);

        // The UUID is renewed before the payload is built, so each launch carries its own payload.
        developerPayload = UUID.randomUUID();

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        // Request code 10001 comes back through onActivityResult, where iabHelper handles it.
        iabHelper.launchPurchaseFlow(this, sku, 10001, purchaseListener, getDeveloperPayload());

    }


    /**
     * Only the SKU list is loaded here. The inventory query follows from skuListListener once
     * setup has also finished.
     */
    private void queryInventory() {

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        billingHelper = BillingHelper.create(mainService.config, this);
        billingHelper.loadSkus(skuListListener, productType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_payment);

        // setupState must be non-null before startSetup or onSkusLoaded runs, because synchronized
        // on a null reference throws NullPointerException.
        setupState = 0;

        // The dialog cannot be cancelled and stays up until a callback dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();


        try{
            // getExtras() returns null when the intent has no extras, which raises the caught
            // exception. A missing key makes getInt return 0. Both cases give productType 0.
            productType = getIntent().getExtras().getInt("product_type");
        }catch(NullPointerException e) {
            productType = 0;
        }

        if(productType == BillingHelper.PRODUCT_TYPE_REMOVE_ADS) {
            setTitle(getString(R.string.drawer_link_removeads));
            Localytics.tagEvent("Remove ads");
        } else if(productType == BillingHelper.PRODUCT_TYPE_TARIFF ) {
            setTitle(getString(R.string.drawer_button_gettariff));
            Localytics.tagEvent("Get a plan");
        } else {
            setTitle(getString(R.string.get_credits_buy_credits));
            Localytics.tagEvent("Buy credits");
        }


        // The key is passed through Salt.without before it is handed to IabHelper.
        String billingKey = Salt.without("NDx4LnkacTZ7VxIEWQdZNwkPCXI4JHQqcTF_O3hhQTR8JXkycx9yczgkdC1BQgc"+"hY0c2ImcVeTZ8CGh0NR4eR2QxYgFpdTAXBxlUG2IzD2A-GAUvd"+"EJlAXUITSRjCWIJQUtsU"+"xozWi9cAV0zXHYJDwFfSSZ8EU8FLy9wXGIiBhBOej07VEdRHVIeb101AlkY"+"SkFdG00JFgFpGAc_XBV9X0AUUDRIM18qVX8DB1cZX"+"RddFkpmPSVLJgYXAkt2fB4ZclRUGnQtc3VALF"+"YncRVcDWleGEN5KUYHRw5baUoYXBVFOwE2SUkUJAY9Rh1CFkpFKB4EAnk7ahd1Zkg4Qj1EHnIubFUUM2QGZBkAPlx7SiBcDgdEe"+"xNfQzNaZB9_QWdNDFYQEQcoVxsAPA9mQD95GXY7QDNbaA89A"+"SR7KVcaXmA_Q0kcRAFoFAhgPBtTAlwmUhVqY"+"j0hWSN4XwI1CXoYB0A1ADkAPQF5LiRwR0MfRjcSYC4YYg1zQgkaS2MwH2YnQSF5PHhhODc");

        Logger.d(TAG, "Creating IAB helper.");
        iabHelper = new IabHelper(this, billingKey);

        iabHelper.enableDebugLogging(false);

        Logger.d(TAG, "Starting setup.");
        // Setup finishes asynchronously. The callback records the outcome in setupState for
        // onSkusLoaded to read.
        iabHelper.startSetup(new IabHelper.SetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Logger.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    synchronized (setupState) {
                        // With -1, a SKU list that arrives later only dismisses the progress
                        // dialog.
                        setupState = -1;
                    }

                    logError("Problem setting up in-app billing: " + result);
                    DialogHelper.show(BuyActivity.this, getString(R.string.error), -1,
                            getString(R.string.payment_error_billing_not_available),
                            getString(R.string.ok),
                            null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    finish();
                                }
                            },
                            null, false, false
                    );
                } else {

                    synchronized (setupState) {
                        setupState = 1;
                    }

                    // the SKU list may already have arrived before setup finished
                    if (skus != null) {
                        iabHelper.queryInventoryAsync(true, skus, inventoryListener);
                    }
                }
            }
        });
    }

    /**
     * The null check is needed because onDestroy clears progressDialog while callbacks may still
     * arrive afterwards.
     */
    void logError(String txt) {
        Logger.e(TAG, "**** Error: " + txt);
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Displays a success dialog for the current product type.
     */
    private void showSuccessDialog()
    {
        // The title and message follow the same three productType branches as onCreate, with the
        // last branch covering any other value.
        String title;
        String message;

        if (productType == BillingHelper.PRODUCT_TYPE_REMOVE_ADS) {
            title = getString(R.string.payment_success_ads_title);
            message = getString(R.string.payment_success_ads);
        } else if (productType == BillingHelper.PRODUCT_TYPE_TARIFF) {
            title = getString(R.string.payment_success_tariff_title);
            message = getString(R.string.payment_success_tariff);

        } else {
            title = getString(R.string.payment_success_energy_title);
            message = getString(R.string.payment_success_energy);
        }

        DialogHelper.show(this, title, -1, message, getString(R.string.ok), null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }, null, false, false
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // iabHelper gets the first chance at the result so that the purchase flow started in
        // itemClick can complete.
        Logger.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Pass on the activity result to the helper for handling
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the helper
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Logger.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    public void onDestroy() {
        // The helper is disposed and cleared, and the progress dialog is closed and nulled, so
        // logError's null check matters after this point.
        super.onDestroy();

        Logger.d(TAG, "Destroying helper.");
        if (iabHelper != null) iabHelper.dispose();
        iabHelper = null;

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Verifies the developer payload of a purchase.
     */
    boolean verifyPurchase(Purchase purchase) {
        boolean result = false;
        String payload = Salt.without(purchase.getDeveloperPayload());
        if (payload != null) {
            String[] parts = payload.split(":");
            // The profile is loaded lazily, from the application instance first and from
            // UserProfile.get otherwise. It is then cached in userProfile, which
            // getDeveloperPayload shares.
            if (userProfile == null) {
                if(CynolinApplication.getInstance() != null && CynolinApplication.getInstance().userProfile != null) {
                    userProfile = CynolinApplication.getInstance().userProfile;
                }
                else
                {
                    userProfile = UserProfile.get(this);
                }
            }

            String user = userProfile.getUsername() + "@" + userProfile.getDomain();

            Logger.d(TAG, "verifyDeveloperPayload() " + parts[0] + " == " + user + " ?");

            if (parts[0].equals(user)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Cache shared by verifyPurchase and getDeveloperPayload, filled on first use.
     */
    UserProfile userProfile = null;

    /**
     * Builds "username@domain:password:uuid" from the cached profile and the current
     * developerPayload, then passes it through Salt.with. verifyPurchase undoes this with
     * Salt.without and checks the first field.
     */
    protected String getDeveloperPayload() {
        if (userProfile == null) {
            if(CynolinApplication.getInstance() != null && CynolinApplication.getInstance().userProfile != null) {
                userProfile = CynolinApplication.getInstance().userProfile;
            }
            else
            {
                userProfile = UserProfile.get(this);
            }
        }

        String payload = userProfile.getUsername() + "@"
                + userProfile.getDomain() + ":"
                + userProfile.getPassword() + ":"
                + developerPayload;

        return Salt.with(payload);
    }
}
