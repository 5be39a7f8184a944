/*
 * Binding adapter that pushes a product list into a RecyclerView whose adapter must already be a
 * ProductAdapter.
 */
package com.cynolin.utils.binding;

import android.databinding.BindingAdapter;
import android.support.v7.widget.RecyclerView;

import com.cynolin.products.Product;
import com.cynolin.products.ProductAdapter;

import hugo.weaving.DebugLog;

import java.util.List;

public class RecyclerViewBindingUtils {

    @BindingAdapter("products")
    @DebugLog
    public static void setProducts(final RecyclerView recyclerView, final List<Product> products) {
        // An empty list is skipped, which leaves the previously shown products in place.
        if (!products.isEmpty()) {
            final ProductAdapter productAdapter = (ProductAdapter) recyclerView.getAdapter();
            productAdapter.resetAndAddAll(products);
        }
    }
}
