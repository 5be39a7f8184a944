/*
 * Drives the flow for getting a plus number: a GetPlusNumberFragment is fed purchasable products
 * from the inventory, plus areas and numbers fetched over the XMPP connection. A plan request
 * returns a result code that picks the next step. A required purchase runs in-app billing, reports
 * the receipt and retries. An unregistered user gets a form submitted, which yields another code.
 * Success opens the home screen. Requests made before the connection exists are parked in flags
 * and replayed from serviceConnectionStatus, and the selected number, product and step flags are
 * shared across these asynchronous steps.
 */
package com.cynolin.plusnumber;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cynolin.R;
import com.cynolin.analytics.AnalyticsTracker;
import com.cynolin.baseactivity.UppTalkProductBaseActivity;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.datatypes.plusnumber.Area;
import com.cynolin.datatypes.plusnumber.Country;
import com.cynolin.datatypes.plusnumber.Number;
import com.cynolin.homescreen.HomeActivity;
import com.cynolin.payments.GoogleInAppBilling;
import com.cynolin.payments.data.DbPayments;
import com.cynolin.payments.util.IabHelper;
import com.cynolin.payments.util.IabResult;
import com.cynolin.payments.util.Inventory;
import com.cynolin.payments.util.Purchase;
import com.cynolin.payments.xmpp.PaymentServiceManager;
import com.cynolin.plusnumber.form.RegistrationFormFragment;
import com.cynolin.plusnumber.getnumber.GetPlusNumberFragment;
import com.cynolin.products.Product;
import com.cynolin.products.ProductsManager;
import com.cynolin.products.ProductsManagerUtils;
import com.cynolin.service.XMPPService;
import com.cynolin.smackx.manager.PlusNumberManager;
import com.cynolin.smackx.manager.RegisterNumbersManager;
import com.cynolin.smackx.stanza.iq.RegisterNumbersIQ;
import com.cynolin.utils.DateConversionUtils;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.FormField;
import org.jivesoftware.smackx.xdata.packet.DataForm;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PlusNumberActivity extends UppTalkProductBaseActivity
        implements GetPlusNumberFragment.GetPlusNumberFragmentListener,
        RegistrationFormFragment.RegistrationFormFragmentListener {

    /**
     * Extra key for the sku; getStartIntent writes it only when the sku is non-empty, and onCreate
     * reads it.
     */
    private static final String ARG_SKU = "arg_sku";

    private static final String TAG = "PlusNumberActivity";
    /**
     * Request code passed to launchPurchaseForSku for the plus number purchase.
     */
    private static final int RC_PURCHASE_NUMBER = 2;
    private GetPlusNumberFragment getPlusNumberFragment;
    /**
     * Both flags are set when a purchase or registration step was needed and are never reset here,
     * so every later analytics event from this activity reports them.
     */
    private boolean purchaseRequired = false;
    private boolean formNeeded = false;

    /**
     * Stays null until the first CONNECTED status; loadAreas and loadNumbers treat null as the
     * sign to park their request.
     */
    private PlusNumberManager plusNumberManager;
    /**
     * Pending-request flags, paired with the country and area fields that hold their arguments
     * until serviceConnectionStatus consumes them.
     */
    private boolean askAreas = false;
    private boolean askNumbers = false;

    private Country country;
    private Area area;
    /**
     * Kept by getAPlan because onDataSent only receives the form and must still know which number
     * and product it registers.
     */
    private Number numberSelected;
    private Product productSelected;

    @Bind(R.id.my_toolbar)
    Toolbar toolbar;

    private String sku;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_frame_blank);
        ButterKnife.bind(this);

        NAME = "PlusNumber";


        setSupportActionBar(toolbar);

        // getExtras is null when the intent has no extras, which leaves sku null; with extras but
        // no sku key, sku becomes an empty string.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            sku = extras.getString(ARG_SKU, "");
        }

        // Reuses a fragment already held under this tag, otherwise builds one for the sku; either
        // way it replaces whatever content_frame holds.
        getPlusNumberFragment = (GetPlusNumberFragment) getSupportFragmentManager()
                .findFragmentByTag("get_plus_number_fragment");
        if (getPlusNumberFragment == null) {
            getPlusNumberFragment = GetPlusNumberFragment.newInstance(sku);
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, getPlusNumberFragment).commit();
    }

    public static Intent getStartIntent(Context context, @Nullable String sku) {
        Intent intent = new Intent(context, PlusNumberActivity.class);
        // Null or empty skus are left out, so onCreate then finds no extras and keeps sku null.
        if (!TextUtils.isEmpty(sku)) {
            intent.putExtra(ARG_SKU, sku);
        }
        return intent;
    }

    public static Intent getStartIntentNewTask(Context context, @Nullable String sku) {
        Intent intent = getStartIntent(context, sku);
        // FLAG_ACTIVITY_NEW_TASK is what Android requires when starting an activity from a
        // non-activity context; setFlags replaces any flags already on the intent rather than
        // adding to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }


    /**
     * The inventory is loaded on the io scheduler and handed to processInventory on the main
     * thread.
     */
    @DebugLog
    @Override
    protected void initProductsSubscriptions() {
        // PRODUCT_TYPE_PLUSNUMBER is the product type this screen sells; processInventory reads
        // the same key.
        // Errors are only printed, so the fragment then gets no products.
        productsManager.getInventoryByType(productListIQ, ProductsManagerUtils.PRODUCT_TYPE_PLUSNUMBER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(inventory -> {
                    processInventory(inventory);
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }


    /**
     * Collects the plus number products found in the inventory and hands them to the fragment.
     */
    @DebugLog
    final void processInventory(final Inventory inventory) {

        // The cache is created lazily, first the outer map and then the plus number bucket, so the
        // lookups below never see a null bucket.
        if (mProductDetails == null) {
            mProductDetails = new HashMap<>();
        }

        if (mProductDetails.get(ProductsManagerUtils.PRODUCT_TYPE_PLUSNUMBER) == null) {
            mProductDetails.put(ProductsManagerUtils.PRODUCT_TYPE_PLUSNUMBER, new HashMap<>());
        }

        // The list is built fresh on every call and reaches the fragment only when the sku stream
        // completes; an error ends the stream without calling setProducts.
        final List<com.cynolin.products.Product> products = new ArrayList<>();

        productsManager.getListOfProductsFromInventoryByType(productListIQ, ProductsManagerUtils.PRODUCT_TYPE_PLUSNUMBER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(sku -> {
                    Log.d(TAG, "sku loaded : " + sku);
                    // A sku already cached by an earlier call is neither cached again nor added to
                    // this call's list, so a repeated call can give the fragment fewer products.
                    if (isACorrectProduct(inventory.getSkuDetails(sku), sku, true)) {
                        if (!mProductDetails
                                .get(ProductsManagerUtils.PRODUCT_TYPE_PLUSNUMBER).containsKey(sku)) {
                            Log.d(TAG, "adding product to list");
                            mProductDetails.get(ProductsManagerUtils.PRODUCT_TYPE_PLUSNUMBER).
                                    put(sku, inventory.getSkuDetails(sku));
                            products.add(ProductsManager.getProductObjectFromSku(sku, inventory));
                        }
                    }
                }, throwable -> {
                    Log.e(TAG, "Eroor getting products : " + throwable.getLocalizedMessage());
                }, () -> {
                    // completed
                    getPlusNumberFragment.setProducts(products);
                });
    }

    @Override
    public void loadAreas(Country country) {

        // A null manager means the connection is not ready yet, so the country is stored and the
        // request waits for the next CONNECTED status.
        if (plusNumberManager == null) {
            askAreas = true;
            this.country = country;
        } else {
            // defer postpones getPlusNumbers until subscription, so the call runs on the new
            // thread; Observable.just alone would evaluate it right away on the caller's thread.
            Observable
                    .defer(() -> Observable.just(plusNumberManager.getPlusNumbers(country)))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(numbersRequestResult -> {
                        // A result that is not ok, or has no areas, is reported through
                        // noAreasFound; a thrown error is only logged and the fragment is not
                        // told.
                        if (numbersRequestResult.isOk() && numbersRequestResult.hasAreas()) {
                            getPlusNumberFragment.setAreas(numbersRequestResult.getAreas());
                        } else {
                            Log.e(TAG, "No areas found in request : " + numbersRequestResult.getError());
                            getPlusNumberFragment.noAreasFound();
                        }
                    }, t -> {
                        Log.e(TAG, "Error getting areas : " + t.getLocalizedMessage());
                    });
        }
    }

    @Override
    public void loadNumbers(Area area) {
        // Same parking as loadAreas, with the area kept for the later replay.
        if (plusNumberManager == null) {
            askNumbers = true;
            this.area = area;
        } else {
            // defer again keeps the fetch off the calling thread; a failed or empty result calls
            // noNumbersFound, and a thrown error is only logged.
            Observable
                    .defer(() -> Observable
                            .just(plusNumberManager.getPlusNumbers(area)))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(numbersRequestResult -> {
                        if (numbersRequestResult.isOk() && numbersRequestResult.hasNumbers()) {
                            getPlusNumberFragment.setNumbers(numbersRequestResult.getNumbers());
                        } else {
                            Log.e(TAG, "No numbers found in request : " + numbersRequestResult.getError());
                            getPlusNumberFragment.noNumbersFound();
                        }
                    }, t -> {
                        Log.e(TAG, "Error getting numbers : " + t.getLocalizedMessage());
                    });
        }
    }

    @DebugLog
    @Override
    public void getAPlan(@NonNull Number number, @NonNull Product product) {

        // Stored before the request because handleResultCode and onDataSent reuse them after the
        // asynchronous steps.
        numberSelected = number;
        productSelected = product;

        // The returned result code goes to handleResultCode, which can route back here after a
        // purchase, so this method can run several times for one choice.
        GetPlusNumberManager.getPlusNumber(xmppService, number.getValue())
                .compose(bindToLifecycle())
                .subscribe(resultCode -> {
                    handleResultCode(resultCode, number, product);
                }, t -> {
                    Log.e(TAG, "Error getting plan : " + t.getLocalizedMessage());
                });
    }

    /**
     * Maps a server result code to the next step; every case except ERROR_PURCHASE_REQUIRED and
     * ERROR_NOT_REGISTERED ends the flow with an analytics event. For example, a user who must
     * register and pay can go NOT_REGISTERED, onDataSent, PURCHASE_REQUIRED, buyPlan, getAPlan,
     * SUCCESS, and that success is then reported with both flags true.
     */
    private void handleResultCode(GetPlusNumberManager.ResultCode resultCode, @NonNull Number number, @NonNull Product product) {
        switch (resultCode) {
            case ERROR_PURCHASE_REQUIRED:
                Log.d(TAG, "User needs to buy a plan");
                // Set before buyPlan so the later SUCCESS or failure event records that a purchase
                // was needed.
                purchaseRequired = true;
                buyPlan(number, product);
                break;
            case SUCCESS:
                Log.d(TAG, "Success in getting a number");
                AnalyticsTracker.tagEventPlusNumber(this, productSelected.getSku(), true, null, purchaseRequired, formNeeded);
                GetPlusNumberManager.registerNumberSuccess(this, number.getValue());
                Toast.makeText(this, getString(R.string.plus_number_bought_success, number.getValue()),
                        Toast.LENGTH_LONG).show();
                startActivity(HomeActivity.getStartIntentAndClearTask(this));
                break;
            case ERROR_CANCEL:
                // ERROR_CANCEL and ERROR_REGISTERING_FORM only log and track, with no toast for
                // the user.
                Log.d(TAG, "User cancelled buying plus number");
                AnalyticsTracker.tagEventPlusNumber(this, productSelected.getSku(), false, "user cancelled", purchaseRequired, formNeeded);
                break;
            case ERROR_UNKNOWN:
                Log.d(TAG, "error unknown");
                Toast.makeText(this, R.string.get_plusnumber_purchase_failed,
                        Toast.LENGTH_LONG).show();
                AnalyticsTracker.tagEventPlusNumber(this, productSelected.getSku(), false, "unknown error", purchaseRequired, formNeeded);
                break;
            case ERROR_REGISTERING_FORM:
                Log.e(TAG, "Error with register form");
                AnalyticsTracker.tagEventPlusNumber(this, productSelected.getSku(), false, "error with form", purchaseRequired, formNeeded);
                break;
            case ERROR_PLUS:
                Log.e(TAG, "Error with plus service");
                Toast.makeText(this, R.string.get_plusnumber_purchase_failed,
                        Toast.LENGTH_LONG).show();
                AnalyticsTracker.tagEventPlusNumber(this, productSelected.getSku(), false, "error with plus service", purchaseRequired, formNeeded);
                break;
            case ERROR_PAYMENT:
                Log.e(TAG, "Error with payment service");
                Toast.makeText(this, R.string.get_plusnumber_purchase_failed,
                        Toast.LENGTH_LONG).show();
                AnalyticsTracker.tagEventPlusNumber(this, productSelected.getSku(), false, "error with payment service", purchaseRequired, formNeeded);
                break;
            case ERROR_NOT_REGISTERED:
                Log.d(TAG, "User needs to register");
                // formNeeded is recorded, then a form built from the phone profile is submitted at
                // once through onDataSent instead of being shown to the user.
                formNeeded = true;
                onDataSent(getFakeForm());
                break;
        }
    }

    @DebugLog
    private void buyPlan(@NonNull Number number, @NonNull final Product product) {

        // Starts the billing flow under RC_PURCHASE_NUMBER; the listener below handles the
        // outcome.
        productsManager.launchPurchaseForSku(this,
                product.getSku(),
                RC_PURCHASE_NUMBER, new IabHelper.OnIabPurchaseFinishedListener() {
                    @Override
                    public void onIabPurchaseFinished(IabResult result, Purchase info) {

                        // A failed result returns before a PurchaseResult is built, so
                        // getUUIDFromPurchase is not called for it.
                        if (result.isFailure()) {
                            Log.e(TAG, "There where errors purchasing plus number: " + result.getMessage());
                            Toast.makeText(PlusNumberActivity.this, R.string.get_plusnumber_purchase_failed,
                                    Toast.LENGTH_LONG).show();

                            return;
                        }

                        final GoogleInAppBilling.PurchaseResult purchaseResult =
                                new GoogleInAppBilling.PurchaseResult(result,
                                        ProductsManager.getUUIDFromPurchase(info));

                        // IabError and VerificationFailed only show a toast; only the remaining
                        // result type tracks the purchase and notifies the payment server.
                        if (purchaseResult.type == GoogleInAppBilling.PurchaseResult.ResultType.IabError) {
                            Log.e(TAG, "There where errors purchasing plus number: " + purchaseResult.result);
                            Toast.makeText(PlusNumberActivity.this, R.string.get_plusnumber_purchase_failed,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            if (purchaseResult.type == GoogleInAppBilling.PurchaseResult.ResultType.VerificationFailed) {
                                Log.e(TAG, "Failed to verify purchase " + info);
                                Toast.makeText(PlusNumberActivity.this, R.string.get_plusnumber_purchase_not_verifiable,
                                        Toast.LENGTH_LONG).show();

                            } else {
                                // tracker purchase
                                AnalyticsTracker.tagPurchase(PlusNumberActivity.this, product);

                                PaymentServiceManager paymentServiceManager = PaymentServiceManager.getInstanceFor(xmppService.mXMPPConnection, PlusNumberActivity.this);
                                DbPayments.Payment payment = PaymentServiceManager.createPaymentFromPurchase(PlusNumberActivity.this, info);
                                // The receipt is sent and waited for synchronously; null means no
                                // reply and an IQ error means the server refused, and either one
                                // stops the flow with the same toast.
                                IQ res = paymentServiceManager.notifyPurchaseSync(PlusNumberActivity.this, payment);
                                if (res == null) {
                                    Log.e(TAG, "Unknown error with server communicating receipt");
                                    Toast.makeText(PlusNumberActivity.this, R.string.get_plusnumber_couldnt_connect_to_server, Toast.LENGTH_LONG).show();
                                } else if (res.getError() != null) {
                                    Log.e(TAG, "Error giving result to server" + res.getError());
                                    Toast.makeText(PlusNumberActivity.this, R.string.get_plusnumber_couldnt_connect_to_server, Toast.LENGTH_LONG).show();
                                } else {
                                    // Once the server has the receipt, the plan request is
                                    // repeated for the same number and product, and its result
                                    // code goes through handleResultCode again.
                                    getAPlan(number, product);
                                }
                            }
                        }
                    }

                    @Override
                    public void onIabPurchaseFailed(String message) {
                        Toast.makeText(PlusNumberActivity.this, R.string.get_plusnumber_purchase_failed, Toast.LENGTH_LONG).show();
                        Log.e(TAG, "Payment failed : " + message);
                    }
                });
    }

    private void getForm() {

        // The form is requested in the device language. hideProgress runs first for every reply,
        // and only an error-free RegisterNumbersIQ that carries a non-null form reaches setForm;
        // anything else ends at the log line.
        showProgress();
        String lang = Locale.getDefault().getLanguage();
        RegisterNumbersManager pm = RegisterNumbersManager.getInstanceFor(xmppService);
        pm.getFormAsync(lang, (error, result) -> {
            hideProgress();
            if (!error
                    && result instanceof RegisterNumbersIQ) {
                DataForm dataForm = ((RegisterNumbersIQ) result).getForm();

                if (dataForm != null) {
                    setForm(dataForm);
                    return;
                }
            }
            Log.e(TAG, "Something went wrong with the form");
        });
    }

    @DebugLog
    private void setForm(DataForm dataForm) {

        // Replaces the number picker in content_frame; this activity implements
        // RegistrationFormFragmentListener, whose onDataSent submits the filled form.
        RegistrationFormFragment registrationFormFragment =
                RegistrationFormFragment.newInstance(dataForm);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, registrationFormFragment).commit();
    }


    @DebugLog
    @Override
    public void serviceConnectionStatus(int networkType, int connectionStatus, int previousStatus) {
        super.serviceConnectionStatus(networkType, connectionStatus, previousStatus);

        // Once connected, run any request that waited for the connection
        if (connectionStatus == XMPPService.CONNECTED) {
            // The manager is built on the first CONNECTED status and kept for later ones.
            if (plusNumberManager == null) {
                plusNumberManager = new PlusNumberManager(xmppService.mXMPPConnection);
            }

            // Only one parked request is replayed per status change: when both are pending, the
            // areas run now and askNumbers stays set until a later CONNECTED status.
            if (askAreas && country != null) {
                askAreas = false;
                loadAreas(country);
            } else if (askNumbers && area != null) {
                askNumbers = false;
                loadNumbers(area);
            }
        }
    }

    @DebugLog
    private DataForm getFakeForm() {
        // Builds a submit form from the stored phone profile rather than from user input, filling
        // full_name, birthday, email and address.
        Form form = new Form(DataForm.Type.submit);
        PhoneProfile phoneProfile = PhoneProfile.getPhoneProfile(this);
        FormField nameField = new FormField("full_name");
        nameField.addValue(phoneProfile.getNickname());
        form.addField(nameField);

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The birthday is today with the year moved back by the profile age: an age of 30 keeps
        // today's month and day and subtracts 30 from the year.
        calendar.set(Calendar.YEAR, now.get(Calendar.YEAR) - phoneProfile.getAge());

        Date date = new Date(calendar.getTimeInMillis());

        String dateBirth = DateConversionUtils.getDateFormated(date);

        FormField birthdayField = new FormField("birthday");
        birthdayField.addValue(dateBirth);
        form.addField(birthdayField);

        FormField emailField = new FormField("email");
        emailField.addValue(phoneProfile.getEmail());
        form.addField(emailField);

        FormField zipCodeField = new FormField("address");
        // The address value is the profile country code followed by the literal text user.
        zipCodeField.addValue(phoneProfile.getCountryCode() + "user");
        form.addField(zipCodeField);

        // getDataFormToSend turns the filled form into the DataForm that onDataSent passes to
        // registerPhoneNumber.
        return form.getDataFormToSend();
    }

    @DebugLog
    @Override
    public void onDataSent(DataForm dataForm) {
        // getAPlan must have run first, since numberSelected is dereferenced here; the result code
        // is handled like a plan request, so success or a purchase requirement continues the flow.
        GetPlusNumberManager.registerPhoneNumber(xmppService, numberSelected.getValue(), dataForm)
                .compose(bindToLifecycle())
                .subscribe(resultCode -> {
                    handleResultCode(resultCode, numberSelected, productSelected);
                }, t -> {
                    Log.e(TAG, "Error sending data : " + t.getLocalizedMessage());
                });
    }
}
