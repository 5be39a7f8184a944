/*
 * Holds one product's display state as observable fields for Android data binding. setProduct
 * fills every field from the product's SkuDetails, the selection flag and the product type, and
 * keeps the product. onProductClick hands that stored product to the listener, so setProduct must
 * run before any click.
 */
package com.cynolin.products;

import android.content.Context;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.cynolin.R;
import com.cynolin.payments.util.SkuDetails;

public class ProductItemViewModel {
    private Context context;
    private ProductAdapter.ProductSelectedListener listener;
    private Product product;

    // Databinding fields
    public ObservableField<String> name = new ObservableField<>("");
    public ObservableInt descriptionVisibility = new ObservableInt(View.GONE);
    public ObservableField<String> description = new ObservableField<>("");
    public ObservableField<String> price = new ObservableField<>("");
    public ObservableInt imageVisibility = new ObservableInt(View.GONE);
    public ObservableField<Drawable> image = new ObservableField<>(null);
    public ObservableInt backgroundColor = new ObservableInt();

    public ProductItemViewModel(Context context, ProductAdapter.ProductSelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setProduct(Product product, boolean isSelected, Product.ProductType type) {
        this.product = product;

        SkuDetails details = product.getDetails();

        // Keeps only the text before the first "(" and trims it, so a title "Smart Plan (Extra)"
        // shows as "Smart Plan"; a title without "(" is just trimmed.
        name.set(details.getTitle().split("\\(")[0].trim());

        String desc = details.getDescription();
        // An empty or null description hides the row while the text is still stored.
        descriptionVisibility.set(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
        description.set(desc);

        // Owned products show getPrice wrapped in parentheses, for example "($4.99)"; any other
        // type shows getmPrice unchanged.
        price.set(type == Product.ProductType.OWNED_PRODUCT ? "(" + details.getPrice() + ")" : details.getmPrice());

        // Only these two skus get a drawable; any other sku hides the image but leaves the
        // previously set drawable in the field.
        switch (product.getSku()) {
            case "unlimited_usca_tariff_and":
                imageVisibility.set(View.VISIBLE);
                image.set(ContextCompat.getDrawable(context, R.drawable.plan_smart));
                break;
            case "basic_usca_tariff_and":
                imageVisibility.set(View.VISIBLE);
                image.set(ContextCompat.getDrawable(context, R.drawable.plan_freedom));
                break;
            default:
                imageVisibility.set(View.GONE);
                break;
        }

        backgroundColor.set(isSelected ? ContextCompat.getColor(context, R.color.background_color) : ContextCompat.getColor(context, R.color.white));
    }

    public void onProductClick(View view) {
        // Uses the product from the last setProduct call; before that call it is null.
        listener.onProductSelected(product);
    }
}
