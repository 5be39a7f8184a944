/*
 * Holds the observable state bound by the remove-ads layout: the product list and the loading
 * indicator, which stays visible while the list is empty. goToPlans passes page 0 to the
 * navigation listener.
 */
package com.cynolin.products.ads;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableInt;
import android.databinding.ObservableList;
import android.view.View;

import com.cynolin.products.NavigationListener;
import com.cynolin.products.Product;

import hugo.weaving.DebugLog;

import java.util.List;

public class RemoveAdsFragmentViewModel {
    public ObservableInt loadingVisibility = new ObservableInt(View.VISIBLE);
    public ObservableList<Product> products = new ObservableArrayList<>();

    private NavigationListener navigationListener;

    public RemoveAdsFragmentViewModel(List<Product> products, NavigationListener navigationListener) {
        this.navigationListener = navigationListener;

        // A null list counts as empty, so loading shows and nothing is added.
        this.loadingVisibility.set(products == null || products.isEmpty() ? View.VISIBLE : View.GONE);
        if (products != null) {
            this.products.addAll(products);
        }
    }

    @DebugLog
    public void setProducts(List<Product> products) {
        // The contents are replaced rather than the list object, so views bound to products keep
        // observing the same list; a null argument throws.
        this.products.clear();
        this.products.addAll(products);

        loadingVisibility.set(products.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void goToPlans(View view) {
        navigationListener.navigateTo(0);
    }
}
