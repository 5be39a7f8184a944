/*
 * Shows a list of Products in a RecyclerView, picking one of three row layouts by ProductType and
 * marking one product as selected. Each row gets its own ProductItemViewModel holding the
 * adapter's selection listener. Binding passes that view model the product, whether it is the
 * selected one, and the type. Callers replace the list with resetAndAddAll and change the
 * selection with setProductSelected, then must call notifyDataSetChanged themselves to refresh the
 * highlight.
 */
package com.cynolin.products;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cynolin.R;
import com.cynolin.databinding.ProductBaseItemBinding;
import com.cynolin.databinding.ProductBaseItemCardBinding;
import com.cynolin.databinding.ProductOwnedBaseItemBinding;
import com.cynolin.products.Product.ProductType;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductHolder> {

    /**
     * Incoming collections are copied into this list by addAll; the adapter does not keep the
     * caller's collection.
     */
    private   List<Product> products = new ArrayList<>();
    private ProductType productType;
    private Context context;
    private Product productSelected;
    private ProductSelectedListener listener;

    @Inject
    public ProductAdapter(Context context) {
        this.context = context;
    }

    public ProductAdapter(ProductType productType, Context context) {
        this.productType = productType;
        this.context = context;
    }

    public void setProductType(ProductType productType) {
        this.productType = productType;
    }

    public void setProductSelectedListener(ProductSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewDataBinding binding;
        // The listener is read when each holder is created, so setProductSelectedListener must be
        // called before rows exist for them to receive it.
        ProductItemViewModel productItemViewModel = new ProductItemViewModel(context, this.listener);

        // FEATURED_PLAN and OWNED_PRODUCT get their own layouts; PLAN and PRODUCT fall through to
        // the default.
        switch (productType) {
            case FEATURED_PLAN:
                binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.product_base_item_card, parent, false);
                ((ProductBaseItemCardBinding) binding).setViewModel(productItemViewModel);
                break;
            case OWNED_PRODUCT:
                binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.product_owned_base_item, parent, false);
                ((ProductOwnedBaseItemBinding) binding).setViewModel(productItemViewModel);
                break;
            default:
                binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.product_base_item, parent, false);
                ((ProductBaseItemBinding) binding).setViewModel(productItemViewModel);
                break;
        }

        return new ProductHolder(binding, productItemViewModel);
    }

    @Override
    public void onBindViewHolder(ProductHolder holder, int position) {
        holder.bindTo(products.get(position), productSelected, productType);
    }

    public void addAll(Collection<? extends Product> products) {
        this.products.addAll(products);
        notifyDataSetChanged();
    }

    @DebugLog
    public void resetAndAddAll(Collection<? extends Product> products) {
        // Swaps in a fresh list instead of clearing the old one, then appends and notifies through
        // addAll.
        this.products = new ArrayList<Product>();
        addAll(products);
    }

    public void setProductSelected(Product productSelected) {
        this.productSelected = productSelected;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Keeps a row's binding and view model so a recycled row rebinds a new product without
     * inflating again.
     */
    static class ProductHolder extends RecyclerView.ViewHolder {

        ProductItemViewModel viewModel;
        ViewDataBinding dataBinding;

        ProductHolder(ViewDataBinding dataBinding, ProductItemViewModel viewModel) {
            super(dataBinding.getRoot());
            this.dataBinding = dataBinding;
            this.viewModel = viewModel;
        }

        void bindTo(Product product, Product productSelected, ProductType productType) {
            // Selection is compared by reference, not equals, so only the exact instance passed to
            // setProductSelected is highlighted.
            viewModel.setProduct(product, productSelected != null && product == productSelected, productType);
            dataBinding.executePendingBindings();
        }
    }

    public interface ProductSelectedListener {
        void onProductSelected(Product product);
    }
}
