/*
 * Screen for buying ad removal. It hosts RemoveAdsFragment, loads the ad products through the
 * inherited productsManager when subscriptions start, and passes the resulting product list to the
 * fragment. Clicks come back from the fragment through onProductClicked and start a purchase,
 * while navigateTo leaves for the full products screen.
 */
package com.cynolin.products.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cynolin.R;
import com.cynolin.baseactivity.UppTalkBaseActivity;
import com.cynolin.baseactivity.UppTalkProductBaseActivity;
import com.cynolin.products.NavigationListener;
import com.cynolin.products.Product;
import com.cynolin.products.ProductsActivity;
import com.cynolin.products.ProductsManagerUtils;
import com.cynolin.products.plans.GetPlanFragment;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RemoveAdsActivity extends UppTalkProductBaseActivity implements NavigationListener, GetPlanFragment.GetAPlanFragmentListener {
    private static final String TAG = "RemovedAdsActivity";

    private static final String TAG_FRAGMENT = "remove_ads_fragment";
    private RemoveAdsFragment removeAdsFragment;

    @Bind(R.id.my_toolbar) Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_ads);
        NAME = "RemoveAds";
        shakeAction = UppTalkBaseActivity.ShakeAction.OFFERWALLS;

        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        setTitle(getString(R.string.remove_ads_remove));

        // After recreation the fragment manager has already restored the fragment under this tag,
        // so a new one is added only on first creation; adding it again would stack two copies.
        removeAdsFragment = (RemoveAdsFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
        if (removeAdsFragment == null) {
            removeAdsFragment = RemoveAdsFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, removeAdsFragment, TAG_FRAGMENT).commit();
        }
    }

    /**
     * CLEAR_TOP brings an instance already in the back stack to the front and closes the screens
     * above it, instead of opening a second instance.
     */
    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, RemoveAdsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * The inventory lookup runs on a fresh thread and its results arrive on the main thread.
     * bindToLifecycle ends the subscription with the screen, so results never reach a destroyed
     * fragment. Errors are only printed.
     */
    @Override
    protected void initProductsSubscriptions() {
        productsManager.getInventoryByType(productListIQ, ProductsManagerUtils.PRODUCT_TYPE_ADS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(inventory -> processInventory(inventory, ProductsManagerUtils.PRODUCT_TYPE_ADS, false),
                        throwable -> throwable.printStackTrace());
        setCredits();
    }

    /**
     * The requested page is ignored; every call opens the products screen.
     */
    @Override
    public void navigateTo(int page) {
        startActivity(ProductsActivity.getStartIntentClearTop(this));
    }

    @Override
    public void onProductClicked(Product product) {
        this.product = product;
        final String sku = product.getSku();
        Log.d(TAG, "Launching buy on sku " + sku);
        beginPurchase(sku, ProductsManagerUtils.ProductType.ADS);
    }

    /**
     * An empty list is dropped so the fragment keeps showing its loading state; productType is not
     * checked because this screen only requests ad products.
     */
    @DebugLog
    @Override
    protected void productsRetrieved(List<Product> products, int productType) {
        if (!products.isEmpty()) {
            removeAdsFragment.setProducts(products);
        }
    }
}
