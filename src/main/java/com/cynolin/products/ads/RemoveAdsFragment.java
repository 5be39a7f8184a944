/*
 * Shows the ad-removal products in a non-scrolling list bound to a RemoveAdsFragmentViewModel. The
 * fragment owns the product list, so the list survives recreation through the saved state and can
 * be set before the view exists. The view model copies the list when the view is built and is
 * updated by later setProducts calls. Product clicks go to the host activity, which onAttach
 * requires to implement GetAPlanFragmentListener.
 */
package com.cynolin.products.ads;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynolin.R;
import com.cynolin.databinding.RemoveAdsFragmentBinding;
import com.cynolin.products.NavigationListener;
import com.cynolin.products.Product;
import com.cynolin.products.ProductAdapter;
import com.cynolin.products.ProductInterface;
import com.cynolin.products.plans.GetPlanFragment;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class RemoveAdsFragment extends Fragment implements ProductInterface {
    private RemoveAdsFragmentViewModel viewModel;
    private List<Product> products = new ArrayList<>();

    /**
     * Set in onAttach and cleared in onDetach, so it is only usable while the fragment is
     * attached.
     */
    GetPlanFragment.GetAPlanFragmentListener mListener;

    public static RemoveAdsFragment newInstance() {
        return new RemoveAdsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the list saved by onSaveInstanceState, keeping the empty default when nothing
        // was saved.
        if (savedInstanceState != null && savedInstanceState.getParcelable("products") != null) {
            products = Parcels.unwrap(savedInstanceState.getParcelable("products"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RemoveAdsFragmentBinding binding = DataBindingUtil.inflate(inflater, R.layout.remove_ads_fragment, container, false);
        // The host activity is cast to NavigationListener and throws if it does not implement that
        // interface.
        viewModel = new RemoveAdsFragmentViewModel(products, (NavigationListener) getActivity());

        // Vertical scrolling is turned off for the list itself.
        binding.removeAdsProducts.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        ProductAdapter productAdapter = new ProductAdapter(Product.ProductType.PRODUCT, getContext());
        // Clicks are forwarded to the host activity's listener.
        productAdapter.setProductSelectedListener(p -> mListener.onProductClicked(p));
        binding.removeAdsProducts.setAdapter(productAdapter);

        binding.setViewModel(viewModel);
        return binding.getRoot();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("products", Parcels.wrap(products));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof GetPlanFragment.GetAPlanFragmentListener) {
            mListener = (GetPlanFragment.GetAPlanFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement GetAPlanFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void setProducts(List<Product> products) {
        this.products = products;
        if (viewModel != null) {
            viewModel.setProducts(products);
        }
    }

    @Override
    public List<Product> getProducts() {
        return products;
    }
}
