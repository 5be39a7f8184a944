/*
 * A two-tab screen where the user either earns free credits or buys them. onCreate injects
 * PhoneProfile, binds the views, builds a pager with the earn fragment at index 0 and the buy
 * fragment at index 1, and opens the tab named by the intent extra. initProductsSubscriptions
 * loads the energy inventory off the main thread and hands it to processInventory;
 * productsRetrieved then passes the products to the buy fragment, and a product click starts a
 * purchase. The balance reaches the fragments two ways: setCredits reads it from the service
 * observable, and setEnergy reads it from the injected PhoneProfile.
 */
package com.cynolin.products.credits;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cynolin.R;
import com.cynolin.baseactivity.UppTalkBaseActivity;
import com.cynolin.baseactivity.UppTalkProductBaseActivity;
import com.cynolin.custom.ViewPagerAdapter;
import com.cynolin.dagger.DaggerInjector;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.payments.util.Inventory;
import com.cynolin.products.NavigationListener;
import com.cynolin.products.Product;
import com.cynolin.products.ProductsActivity;
import com.cynolin.products.ProductsManagerUtils;
import com.cynolin.products.credits.free.FreeCreditsFragment;
import com.cynolin.products.credits.get.GetCreditsFragment;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CreditsActivity extends UppTalkProductBaseActivity implements GetCreditsFragment.GetCreditsListener, NavigationListener {

    private static final String TAG = "CreditsActivity";

    /**
     * Extra key that getStartIntent writes and onCreate reads.
     */
    private static final String ARG_PAGE = "page";

    /**
     * These values are pager indices, so they must match the order in which setupViewPager adds
     * the fragments, or the wrong tab opens.
     */
    public static final int PAGE_FREE_CREDITS = 0;
    public static final int PAGE_BUY_CREDITS = 1;


    @Bind(R.id.viewpager)
    ViewPager viewPager;

    @Bind(R.id.tabs)
    TabLayout tabLayout;

    @Bind(R.id.my_toolbar)
    Toolbar toolbar;

    @Inject
    PhoneProfile phoneProfile;

    /**
     * Both fragments stay null until setupViewPager runs in onCreate, which is why setCredits and
     * setEnergy check for null.
     */
    private FreeCreditsFragment freeCreditsFragment;
    private GetCreditsFragment getCreditsFragment;

    @Override
    protected void initProductsSubscriptions() {

        // The inventory is fetched on a new thread and delivered on the main thread, the
        // subscription is tied to the activity lifecycle, and errors are only printed.
        productsManager.getInventoryByType(productListIQ, ProductsManagerUtils.PRODUCT_TYPE_ENERGY)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Inventory>bindToLifecycle())
                .subscribe(inventory -> processInventory(inventory, ProductsManagerUtils.PRODUCT_TYPE_ENERGY, false), Throwable::printStackTrace);

        // This has no effect unless both the service and the buy fragment already exist.
        setCredits();

    }

    @Override
    public void setCredits() {
        if (xmppService != null && getCreditsFragment != null) {
            // Each call adds a new subscription. The value is delivered on the main thread, and
            // failures are only logged.
            xmppService.getCreditsObs()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(credits -> getCreditsFragment.setCredits(credits),
                            t -> Log.e(TAG, "Fail to set credits : " + t.getLocalizedMessage()));
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_credits);

        // Injection has to happen before setEnergy can read phoneProfile.
        DaggerInjector.getInjector().getApplicationComponent().inject(this);

        NAME = "FreeCredits";

        shakeAction = UppTalkBaseActivity.ShakeAction.OFFERWALLS;

        // Binding must follow setContentView so the ids resolve, and the toolbar is used on the
        // next line.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        setTitle(getString(R.string.get_credits_title));

        setupViewPager(viewPager);

        // The adapter is already set at this point, so the tabs take their titles, earn and buy,
        // from it.
        tabLayout.setupWithViewPager(viewPager);

        // Check if there is an intent with a page set to show
        int page = PAGE_FREE_CREDITS;
        if (getIntent() != null) {
            // A missing extra falls back to the free credits page.
            page = getIntent().getIntExtra(ARG_PAGE, PAGE_FREE_CREDITS);
        }

        // For example, an intent built with page 1 opens the buy tab, and a missing extra opens
        // tab 0.
        viewPager.setCurrentItem(page);

    }

    public static Intent getStartIntent(Context context, @Nullable Integer page) {
        Intent intent = new Intent(context, CreditsActivity.class);
        // A null page leaves the extra out, so the screen opens on the free credits page.
        if (page != null) {
            intent.putExtra(ARG_PAGE, page);
        }

        return intent;
    }
    public static Intent getStartIntentClearTop(Context context, @Nullable Integer page) {
        Intent intent = getStartIntent(context, page);
        // If an instance already exists in the task, the activities above it are cleared and the
        // intent goes to that instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    private void setupViewPager(ViewPager viewPager) {

        freeCreditsFragment = FreeCreditsFragment.newInstance();
        getCreditsFragment = GetCreditsFragment.newInstance();

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // The order of these two calls fixes the indices that PAGE_FREE_CREDITS (0) and
        // PAGE_BUY_CREDITS (1) refer to.
        adapter.addFragment(freeCreditsFragment, getString(R.string.earn));
        adapter.addFragment(getCreditsFragment, getString(R.string.buy));

        viewPager.setAdapter(adapter);

    }

    @DebugLog
    @Override
    public void setEnergy(String credits) {
        if (getCreditsFragment != null) {
            getCreditsFragment.setCredits(phoneProfile.getNumberOfCredits());
        }

        if (freeCreditsFragment != null) {
            freeCreditsFragment.setCredits(phoneProfile.getNumberOfCredits());
        }
    }

    @Override
    public void onProductClicked(Product product) {
        // The product is stored in the inherited field before the purchase begins.
        this.product = product;

        String sku = product.getSku();

        Log.d(TAG, "Launching buy on sku " + sku);

        beginPurchase(sku, ProductsManagerUtils.ProductType.ENERGY);
    }

    @DebugLog
    @Override
    protected void productsRetrieved(List<Product> productList, int productType) {
        // An empty list leaves the buy fragment's products as they were, and productType is not
        // consulted.
        if (!productList.isEmpty()) {
            getCreditsFragment.setProducts(productList);
        }
    }

    @Override
    public void navigateTo(int destination) {
        // The destination is ignored: this always opens ProductsActivity with clear-top.
        startActivity(ProductsActivity.getStartIntentClearTop(this));
    }
}
