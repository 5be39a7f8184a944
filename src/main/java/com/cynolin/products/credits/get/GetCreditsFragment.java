/*
 * Shows a list of purchasable credit products and the user's credit balance, and forwards taps on
 * a product to the hosting activity. The host must implement GetCreditsListener, which onAttach
 * checks, and onCreateView also casts it to NavigationListener for the view model. The product
 * list lives in a field that survives recreation through the saved-state bundle. setProducts can
 * run before or after the view exists, because it updates the adapter and view model only once
 * they are built, and onCreateView replays the stored list into them.
 */
package com.cynolin.products.credits.get;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynolin.R;
import com.cynolin.databinding.FragmentGetCreditsBinding;
import com.cynolin.products.NavigationListener;
import com.cynolin.products.Product;
import com.cynolin.products.ProductAdapter;
import com.cynolin.products.ProductInterface;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class GetCreditsFragment extends Fragment implements ProductInterface {
    private static final String TAG = "GetCreditsFragment";

    private GetCreditsFragmentViewModel viewModel;

    private GetCreditsListener mListener;

    /**
     * Starts empty so that onCreateView and onSaveInstanceState have a list even before any
     * setProducts call. setProducts replaces it by reference rather than copying it.
     */
    private List<Product> products = new ArrayList<>();

    private ProductAdapter productAdapter;

    /**
     * Default Constructor
     */
    public GetCreditsFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time so the click handler built in onCreateView can call mListener
        // without a null check while the fragment is attached.
        if (context instanceof GetCreditsFragment.GetCreditsListener) {
            mListener = (GetCreditsFragment.GetCreditsListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement GetCreditsListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the list wrapped by onSaveInstanceState under the same key. Without saved
        // state, the initial empty list is kept.
        if(savedInstanceState!=null && savedInstanceState.getParcelable("products") != null){
            products = Parcels.unwrap(savedInstanceState.getParcelable("products"));
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentGetCreditsBinding holder = DataBindingUtil.inflate(inflater, R.layout.fragment_get_credits, container, false);

        // A new view model is built for each view. The host activity is cast to NavigationListener
        // here, so a host that doesn't implement it fails with a ClassCastException.
        viewModel =
                new GetCreditsFragmentViewModel(getContext(), (NavigationListener) getActivity());

        holder.creditsRv.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                //Disable scroll
                return false;
            }
        });

        productAdapter = new ProductAdapter(Product.ProductType.PRODUCT, getContext());
        productAdapter.setProductSelectedListener(product -> {
            mListener.onProductClicked(product);
        });

        holder.creditsRv.setAdapter(productAdapter);

        holder.setViewModel(viewModel);
        // Pushes the list kept from onCreate or from an earlier setProducts call into the newly
        // built adapter and view model, which were still null during that earlier call.
        setProducts(products);

        return holder.getRoot();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

            outState.putParcelable("products", Parcels.wrap(products));

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to an activity it has left.
        mListener = null;
    }

    @DebugLog
    public static GetCreditsFragment newInstance() {
        return new GetCreditsFragment();
    }

    @DebugLog
    public void setCredits(float credits){
        // Ignored before onCreateView. Until then the view model doesn't exist, and once built it
        // shows the balance it read from the phone profile.
        if(viewModel!=null){
            viewModel.setCredits(credits);
        }
    }

    @Override
    @DebugLog
    public void setProducts(List<Product> products) {
        // Stored first so that a later onCreateView or onSaveInstanceState sees it even when no
        // view exists yet.
        this.products = products;
        if(productAdapter != null){
            productAdapter.resetAndAddAll(products);
        }

        if (viewModel != null) {
            viewModel.setProducts(products);
        }
    }

    @Override
    public List<Product> getProducts(){
        return products;
    }

    public interface GetCreditsListener {
        void onProductClicked(Product product);
    }
}
