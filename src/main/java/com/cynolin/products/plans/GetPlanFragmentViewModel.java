/*
 * Holds the observable data and visibility flags bound into the plans layout: two observable
 * lists, a loading flag for each, and a flag for the other-plans section. The constructor copies
 * whatever lists the fragment holds and treats null like empty. The setters later replace contents
 * in place with clear then addAll, so bound observers see changes on the same list objects. It
 * also opens the credits screen on its free-credits page.
 */
package com.cynolin.products.plans;

import android.content.Context;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableInt;
import android.databinding.ObservableList;
import android.view.View;

import com.cynolin.products.Product;
import com.cynolin.products.credits.CreditsActivity;

import hugo.weaving.DebugLog;

import java.util.List;

public class GetPlanFragmentViewModel {
    /**
     * Featured products data.
     */
    public ObservableList<Product> featuredProducts = new ObservableArrayList<>();

    /**
     * Products data.
     */
    public ObservableList<Product> products = new ObservableArrayList<>();

    /**
     * Featured products loading visibility.
     */
    public ObservableInt featuredProductsLoadingVisibility = new ObservableInt(View.VISIBLE);

    /**
     * Products loading visibility.
     */
    public ObservableInt productsLoadingVisibility = new ObservableInt(View.VISIBLE);

    /**
     * Other plans parent visibility.
     */
    public ObservableInt otherPlansVisibility = new ObservableInt(View.VISIBLE);

    /**
     * Context.
     */
    private Context context;

    /**
     * Package-private; GetPlanFragment builds one per view. Example: featured null and products
     * [P] leave the featured loading view VISIBLE and the products loading view GONE, and only P
     * is copied.
     */
    GetPlanFragmentViewModel(Context context, List<Product> featuredProducts, List<Product> products) {
        this.context = context;

        // Set featured products loading visibility.
        featuredProductsLoadingVisibility.set(featuredProducts != null && !featuredProducts.isEmpty() ? View.GONE : View.VISIBLE);
        if (featuredProducts != null) {
            this.featuredProducts.addAll(featuredProducts);
        }

        // Set products loading visibility.
        productsLoadingVisibility.set(products == null || products.isEmpty() ? View.VISIBLE : View.GONE);
        if (products != null) {
            this.products.addAll(products);
        }
    }

    /**
     * Set featured products data.
     * @param products
     */
    @DebugLog
    void setFeaturedProducts(List<Product> products) {
        // Set list.
        featuredProducts.clear();
        // Expects a non-null list. The fragment calls this only after checking that both of its
        // lists are non-null.
        featuredProducts.addAll(products);

        // Set loading visibility.
        featuredProductsLoadingVisibility.set(products.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Set products data.
     * @param products
     */
    @DebugLog
    public void setProducts(List<Product> products) {
        // Set list.
        this.products.clear();
        // Unlike setFeaturedProducts, this hides the loading view even for an empty list and hides
        // the whole other-plans section instead.
        this.products.addAll(products);

        // Set loading visibility.
        productsLoadingVisibility.set(View.GONE);
        otherPlansVisibility.set(products.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Go to credits.
     */
    public void goToCredits(View view) {
        // Starts the credits screen with a clear-top intent, opening on the free-credits page.
        context.startActivity(CreditsActivity.getStartIntentClearTop(context, CreditsActivity.PAGE_FREE_CREDITS));
    }
}
