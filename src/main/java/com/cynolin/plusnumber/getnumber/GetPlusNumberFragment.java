/*
 * Hosts the get-number screen. It wires area and number spinners and a list of featured plans to a
 * GetPlusNumberViewModel, and passes data requests on to the hosting context. Results come back
 * asynchronously through setAreas, setNumbers, setProducts or the no-results methods, which fill
 * the adapters and switch view-model visibilities. Choices made in the view model flow back
 * through loadNumbers and getAPlan to the host listener. The listener exists only between onAttach
 * and onDetach, and the adapters and view model exist only after onCreateView, so the setters must
 * not run before the view is created.
 */
package com.cynolin.plusnumber.getnumber;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cynolin.R;
import com.cynolin.databinding.FragmentGetPlusNumberBinding;
import com.cynolin.datatypes.plusnumber.Area;
import com.cynolin.datatypes.plusnumber.Country;
import com.cynolin.datatypes.plusnumber.Number;
import com.cynolin.products.Product;
import com.cynolin.products.ProductAdapter;

import hugo.weaving.DebugLog;

import java.util.List;

public class GetPlusNumberFragment extends Fragment implements GetPlusNumberViewModel.GetPlusNumberViewModelListener {

    public static final String FRAGMENT_TAG = "get_plus_number_fragment";
    private static final String ARG_PLAN_SKU = "sku";
    private GetPlusNumberViewModel viewModel;
    private GetPlusNumberFragmentListener listener;
    private ProductAdapter productAdapter;
    private ArrayAdapter<Area> areaArrayAdapter;
    private ArrayAdapter<Number> numberArrayAdapter;
    /**
     * SKU of a plan to preselect; null when newInstance received none.
     */
    private String planSKU;

    /**
     * Stores the SKU only when it is non-null, but always sets a Bundle, so onCreate finds
     * arguments and reads back null.
     */
    public static GetPlusNumberFragment newInstance(@Nullable String planSKU) {
        GetPlusNumberFragment fragment = new GetPlusNumberFragment();
        Bundle args = new Bundle();
        if (planSKU != null) {
            args.putString(ARG_PLAN_SKU, planSKU);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement GetPlusNumberFragmentListener, or this cast throws
        // ClassCastException at attach time.
        listener = (GetPlusNumberFragmentListener) context;
    }

    @Override
    public void onDetach() {
        // Cleared so a detached fragment does not keep its host; any forwarding call after this
        // would hit a null listener.
        this.listener = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            this.planSKU = arg.getString(ARG_PLAN_SKU);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentGetPlusNumberBinding fragmentGetPlusNumberBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_get_plus_number, container, false);

        // A new view model is built on every view creation, so area, number and product choices
        // are not carried across view recreation.
        viewModel = new GetPlusNumberViewModel(getContext(), this);

        areaArrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_view);
        areaArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);

        fragmentGetPlusNumberBinding.spinnerArea.setAdapter(areaArrayAdapter);

        numberArrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_view);
        numberArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown);

        fragmentGetPlusNumberBinding.spinnerNumber.setAdapter(numberArrayAdapter);

        productAdapter = new ProductAdapter(Product.ProductType.FEATURED_PLAN, getContext());
        productAdapter.setProductSelectedListener(this::selectProduct);
        fragmentGetPlusNumberBinding.plansRv.setAdapter(productAdapter);
        // Vertical scrolling is turned off, so the plan list itself never scrolls vertically.
        fragmentGetPlusNumberBinding.plansRv.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        fragmentGetPlusNumberBinding.setViewModel(viewModel);

        // Runs only after the adapters and view model above exist, because the area results are
        // written into them.
        getAreas();

        return fragmentGetPlusNumberBinding.getRoot();
    }

    @DebugLog
    final void selectProduct(Product product) {
        productAdapter.setProductSelected(product);
        productAdapter.notifyDataSetChanged();
        viewModel.setProduct(product);
    }

    @DebugLog
    public void setProducts(List<Product> allProducts) {
        productAdapter.resetAndAddAll(allProducts);
        // Preselects the first product whose SKU equals planSKU; if no SKU matches, nothing is
        // selected.
        if (!TextUtils.isEmpty(planSKU)) {
            for (Product product : allProducts) {
                if (product.getSku().equals(planSKU)) {
                    selectProduct(product);
                    viewModel.setProduct(product);
                    break;
                }
            }
        }
    }

    @DebugLog
    public void getAreas() {
        // Areas are always requested for a Country built from "US" and Number.Type.FREE.
        Country country = new Country("US", Number.Type.FREE);
        listener.loadAreas(country);
    }

    @DebugLog
    public void setAreas(List<Area> areas) {
        areaArrayAdapter.clear();
        areaArrayAdapter.addAll(areas);
        viewModel.setAreas();
    }

    @DebugLog
    public void setNumbers(List<Number> numbers) {
        numberArrayAdapter.clear();
        numberArrayAdapter.addAll(numbers);
        viewModel.setNumbers();
        // Presets the chosen number to the first entry so getPlan has one before the user touches
        // the spinner; an empty list leaves viewModel.number unchanged.
        if (!numbers.isEmpty()) {
            this.viewModel.number = numbers.get(0);
        }
    }

    @Override
    public void loadNumbers(Area area) {
        this.listener.loadNumbers(area);
    }

    @DebugLog
    public void noAreasFound() {
        viewModel.noAreas();
    }

    @DebugLog
    public void noNumbersFound() {
        viewModel.noNumbers();
    }

    @Override
    public void getAPlan(Number number, Product product) {
        this.listener.getAPlan(number, product);
    }

    /**
     * Must be implemented by the hosting context; it receives the area and number requests and the
     * final number-and-plan choice.
     */
    public interface GetPlusNumberFragmentListener {
        void getAPlan(Number number, Product product);
        void loadAreas(Country country);
        void loadNumbers(Area area);
    }
}
