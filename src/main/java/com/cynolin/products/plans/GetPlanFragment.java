/*
 * Shows plans in two lists, featured and other, and forwards taps in either list to the host,
 * which must implement GetAPlanFragmentListener. Both lists are kept in fields that are saved to
 * and restored from the instance-state bundle. setFeaturedPlans is the one path that moves plans
 * with a SKU from a fixed set out of the plans list and into the featured list, then pushes both
 * lists to the view model. It runs from setProducts and again at the end of onCreateView, so plans
 * set before the view exists still appear once it is built.
 */
package com.cynolin.products.plans;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynolin.R;
import com.cynolin.databinding.FragmentGetPlanBinding;
import com.cynolin.products.Product;
import com.cynolin.products.ProductAdapter;
import com.cynolin.products.ProductInterface;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class GetPlanFragment extends Fragment implements ProductInterface {
    private static final String TAG = "GetPlanFragment";

    private GetPlanFragmentViewModel viewModel;

    private GetAPlanFragmentListener mListener;

    /**
     * After a restore that lacks one of the keys, either field may be null. setFeaturedPlans does
     * nothing while either one is null.
     */
    private List<Product> plans;
    private List<Product> featuredPlans;

    /**
     * Default Constructor
     */
    public GetPlanFragment() {

    }

    public static GetPlanFragment newInstance() {
        return new GetPlanFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {

            if(savedInstanceState.getParcelable("plans") != null)
                this.plans = Parcels.unwrap(savedInstanceState.getParcelable("plans"));

            if(savedInstanceState.getParcelable("featuredplans")!= null)
                this.featuredPlans = Parcels.unwrap(savedInstanceState.getParcelable("featuredplans"));
        }else{
            // On a fresh start both lists begin empty, so setFeaturedPlans can run.
            plans = new ArrayList<Product>();
            featuredPlans = new ArrayList<Product>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentGetPlanBinding holder = DataBindingUtil.inflate(inflater, R.layout.fragment_get_plan, container, false);

        // The view model copies the lists as they are now. Later changes reach it only through
        // setFeaturedPlans.
        viewModel = new GetPlanFragmentViewModel(getContext(), this.featuredPlans, this.plans);

        holder.featuredPlansRv.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                //Disable scroll
                return false;
            }
        });

        // Neither adapter is kept in a field, so after this method the fragment changes plan data
        // only through the view model.
        ProductAdapter featuredProductAdapter = new ProductAdapter(Product.ProductType.FEATURED_PLAN, getContext());
        featuredProductAdapter.setProductSelectedListener(product -> {
            mListener.onProductClicked(product);
        });
        holder.featuredPlansRv.setAdapter(featuredProductAdapter);

        holder.otherPlansRv.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                //Disable scroll
                return false;
            }
        });

        final ProductAdapter productAdapter = new ProductAdapter(Product.ProductType.PLAN, getContext());
        productAdapter.setProductSelectedListener(product -> {
            mListener.onProductClicked(product);
        });

        holder.otherPlansRv.setAdapter(productAdapter);

        holder.setViewModel(viewModel);
        // Repeats the featured split now that viewModel exists, because calls made before
        // onCreateView skipped the view model update.
        setFeaturedPlans();

        return holder.getRoot();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Saved after the split, so a restored fragment gets featured plans already moved out of
        // plans.
        outState.putParcelable("plans", Parcels.wrap(plans));
        outState.putParcelable("featuredplans", Parcels.wrap(featuredPlans));

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof GetAPlanFragmentListener) {
            mListener = (GetAPlanFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement GetAPlanFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void setProducts(List<Product> products) {
        // Keeps a reference to the caller's list. setFeaturedPlans then removes featured entries
        // from that same list object.
        this.plans = products;
        setFeaturedPlans();
    }

    @Override
    public List<Product> getProducts(){
        return this.plans;
    }

    @DebugLog
    private void setFeaturedPlans() {
        Log.d(TAG, "plans : " + plans + ", featured : " + featuredPlans);
        //Check if we have plans to show.
        if(plans !=null && featuredPlans != null){

            // A product becomes featured only when its SKU matches one of these strings exactly.
            List<String> featuredPlansSkus = new ArrayList<>();
            featuredPlansSkus.add("basic_usca_tariff_and");
            featuredPlansSkus.add("unlimited_usca_tariff_and");

            //First add the found plans to the featured plans list.
            for(Product product : plans ){
                // The contains check on featuredPlans uses Product.equals, so running this again
                // over the same plans adds no duplicates.
                if(featuredPlansSkus.contains(product.getSku()) && !featuredPlans.contains(product)){
                    featuredPlans.add(product);
                }
            }

            // Now remove all found plans out of plans list.
            for(Product product : featuredPlans ){
                // Example: plans [A, B] where only A has a featured SKU gives featured [A] and
                // plans [B]. Any featured product still in plans is removed here as well, matched
                // by equals.
                plans.remove(product);
            }

            // Skipped before onCreateView, which calls this method again once the view model
            // exists.
            if (viewModel != null) {
                viewModel.setProducts(plans);
                viewModel.setFeaturedProducts(featuredPlans);
            }
            Log.d(TAG, "plans : " + plans + ", featured : " + featuredPlans);
        }
    }

    public interface GetAPlanFragmentListener {
        void onProductClicked(Product product);
    }
}
