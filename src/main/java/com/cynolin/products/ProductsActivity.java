package com.cynolin.products;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.ButterKnife;

import com.cynolin.R;
import com.cynolin.baseactivity.UppTalkProductBaseActivity;
import com.cynolin.plusnumber.PlusNumberActivity;
import com.cynolin.products.plans.GetPlanFragment;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Activity for the Plan management opening screen
 */
public class ProductsActivity extends UppTalkProductBaseActivity implements
        GetPlanFragment.GetAPlanFragmentListener {
    private static final String TAG = "ProductsActivity";
    private static final String TAG_FRAGMENT = "plan_fragment";

    public GetPlanFragment getPlanFragment;

    /**
     * @param context Context
     * @return Intent class product
     */
    public static Intent getStartIntent(Context context) {
        return new Intent(context, ProductsActivity.class);
    }

    public static Intent getStartIntentNewTask(Context context) {
        // setFlags replaces any flags already on the intent. NEW_TASK is needed when the caller's
        // context is not an Activity.
        Intent intent = getStartIntent(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent getStartIntentClearTop(Context context) {
        // addFlags keeps any existing flags. CLEAR_TOP removes activities above an existing
        // ProductsActivity instead of stacking a new one.
        Intent intent = getStartIntent(context);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void initProductsSubscriptions() {
        // PRODUCT_TYPE_TARIFF is used both for the query and for processInventory, so the two must stay
        // in step. The query runs on a new thread and the result comes back on the main thread.
        // bindToLifecycle ends the subscription with the activity. Errors are only printed, so the
        // screen keeps whatever it already shows.
        productsManager.getInventoryByType(productListIQ, ProductsManagerUtils.PRODUCT_TYPE_TARIFF)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(inventory -> {
                    processInventory(inventory, ProductsManagerUtils.PRODUCT_TYPE_TARIFF, false);
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products);
        NAME = "GetPlan";
        ButterKnife.bind(this);

        setTitle(getString(R.string.get_plan_link));

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);

        // An existing fragment is looked up by tag before a new one is created. getPlanFragment
        // must be non-null before productsRetrieved runs.
        getPlanFragment = (GetPlanFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
        if (getPlanFragment == null) {
            getPlanFragment = GetPlanFragment.newInstance();
        }
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, getPlanFragment, TAG_FRAGMENT)
                .commit();

    }

    @DebugLog
    @Override
    public void onProductClicked(Product product) {

        // The product is stored before branching, so it is set for both the plus-number and the
        // purchase path.
        this.product = product;
        String sku = product.getSku();

        Log.d(TAG, "Launching buy on sku " + sku);

        // Check if the sku is the plus number, if so we need their registration process
        if (isPlusNumberProduct(sku)) {
            Intent intent = PlusNumberActivity.getStartIntent(this, sku);
            startActivity(intent);
        } else {
            beginPurchase(sku, ProductsManagerUtils.ProductType.TARIFF);
        }
    }

    @DebugLog
    @Override
    protected void productsRetrieved(List<Product> products, int productType) {
        // An empty result leaves the fragment's current list untouched instead of clearing it.
        if (!products.isEmpty()) {
            getPlanFragment.setProducts(products);
        }
    }
}
