/*
 * Binds the remove-ads screen, a NestedScrollView with a plans button, a loading panel and a
 * product RecyclerView, to a RemoveAdsFragmentViewModel. Changes to the view model, or to its
 * products list and loadingVisibility observables, set bits in mDirtyFlags. executeBindings takes
 * and clears those bits and updates only the dependent views. The product list is handed as a
 * whole to RecyclerViewBindingUtils.setProducts, and the button click reaches goToPlans through a
 * reused OnClickListenerImpl.
 */
package com.cynolin.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableInt;
import android.databinding.ObservableList;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynolin.R;
import com.cynolin.products.Product;

public class RemoveAdsFragmentBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have an ID but no binding expression, mapped to bindings indices 4 and 5 after
     * the four tagged views.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.free_credits_desc, 4);
        sViewsWithIds.put(R.id.imageView3, 5);
    }
    // views
    public final android.widget.Button button3;
    public final com.cynolin.custom.customfontssupport.FontableTextView freeCreditsDesc;
    public final android.widget.ImageView imageView3;
    public final android.widget.LinearLayout loadingLayout;
    public final android.support.v7.widget.RecyclerView removeAdsProducts;
    // variables
    private com.cynolin.products.ads.RemoveAdsFragmentViewModel mViewModel;
    private OnClickListenerImpl mOnClickListener;
    /**
     * Pending-update bits, described in the flag mapping at the end; invalidateAll in the
     * constructor replaces the all-ones start value.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    private final android.support.v4.widget.NestedScrollView mboundView0;

    public RemoveAdsFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // 2 observable slots: 0 for products and 1 for loadingVisibility.
        super(bindingComponent, root, 2);
        // 6 covers the four tagged views at indices 0 to 3 plus the two ID-only views at 4 and 5.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.button3 = (android.widget.Button) bindings[1];
        this.button3.setTag(null);
        // The ID-only views carry no binding tag, so only the tagged views have their tag cleared.
        this.freeCreditsDesc = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[4];
        this.imageView3 = (android.widget.ImageView) bindings[5];
        this.loadingLayout = (android.widget.LinearLayout) bindings[2];
        this.loadingLayout.setTag(null);
        this.mboundView0 = (android.support.v4.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.removeAdsProducts = (android.support.v7.widget.RecyclerView) bindings[3];
        this.removeAdsProducts.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is in each of the masks 0xc, 0xd and 0xe, so every view is refreshed on the
                // next pass.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            switch (variableId) {
        
            case 1 :
                setViewModel((com.cynolin.products.ads.RemoveAdsFragmentViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(com.cynolin.products.ads.RemoveAdsFragmentViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x4 is also in every mask, so swapping the view model re-reads both observables and
            // rewires the button.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public com.cynolin.products.ads.RemoveAdsFragmentViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots come from updateRegistration in executeBindings; an unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeProductsView((ObservableList<Product>) object, fieldId);
            case 1 :
                return onChangeLoadingVisib((ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeProductsView(ObservableList<Product> ProductsViewModel, int fieldId) {
        // Any list change reported with fieldId 0 marks 0x1, so setProducts runs again with the
        // same list object.
        switch (fieldId) {
            case 0 :
                {
                    synchronized(this) {
                            mDirtyFlags |= 0x1L;
                    }
                    return true;
                }
        }
        return false;
    }
    private boolean onChangeLoadingVisib(ObservableInt LoadingVisibilityViewModel, int fieldId) {
        switch (fieldId) {
            case 0 :
                {
                    synchronized(this) {
                            mDirtyFlags |= 0x2L;
                    }
                    return true;
                }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing under the lock keeps changes that arrive during this pass for
            // the next one.
            mDirtyFlags = 0;
        }
        android.databinding.ObservableList<Product> productsSViewModel = null;
        int viewModelLoadingVisibilityViewModelGet0 = 0;
        com.cynolin.products.ads.RemoveAdsFragmentViewModel viewModel = mViewModel;
        android.databinding.ObservableInt viewModelLoadingVisibilityViewModel = null;
        android.view.View.OnClickListener viewModelGoToPlansMOnClickListener = null;

        // Example: after loadingVisibility changes, dirtyFlags is 0x2; 0xe & 0x2 is nonzero, so
        // visibility is re-read and applied, while 0xc & 0x2 and 0xd & 0x2 are 0, so the button
        // and the list are left alone.
        if ((dirtyFlags & 0xcL) != 0) {

                // read ((viewModel) != (null)) ? (viewModel::goToPlans) : (null)
                viewModelGoToPlansMOnClickListener = ((viewModel == null)) ? (null) : (((mOnClickListener == null) ? (mOnClickListener = new OnClickListenerImpl()) : mOnClickListener).setValue(viewModel));
        }
        if ((dirtyFlags & 0xdL) != 0) {

                if (viewModel != null) {
                    // read viewModel.products
                    productsSViewModel = viewModel.products;
                }
                // Only the list object is registered and passed on; its items are not read here,
                // so filling the list view is left to setProducts.
                updateRegistration(0, productsSViewModel);
        }
        if ((dirtyFlags & 0xeL) != 0) {

                if (viewModel != null) {
                    // read viewModel.loadingVisibility
                    viewModelLoadingVisibilityViewModel = viewModel.loadingVisibility;
                }
                // Registration follows the field of the current view model; a null field
                // unregisters slot 1.
                updateRegistration(1, viewModelLoadingVisibilityViewModel);


                // With no view model the value stays 0, which is View.VISIBLE, so the loading
                // panel shows.
                if (viewModelLoadingVisibilityViewModel != null) {
                    // read viewModel.loadingVisibility.get()
                    viewModelLoadingVisibilityViewModelGet0 = viewModelLoadingVisibilityViewModel.get();
                }
        }
        if ((dirtyFlags & 0xcL) != 0) {

            // A null view model passes a null listener, removing any earlier one from the button.
            this.button3.setOnClickListener(viewModelGoToPlansMOnClickListener);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            this.loadingLayout.setVisibility(viewModelLoadingVisibilityViewModelGet0);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Receives null when there is no view model or no products field.
            com.cynolin.utils.binding.RecyclerViewBindingUtils.setProducts(this.removeAdsProducts, productsSViewModel);
        }
    }

    public static RemoveAdsFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static RemoveAdsFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<RemoveAdsFragmentBinding>inflate(inflater, R.layout.remove_ads_fragment, root, attachToRoot, bindingComponent);
    }

    public static RemoveAdsFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static RemoveAdsFragmentBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the root is unattached and no parent layout params are
        // applied.
        return bind(inflater.inflate(R.layout.remove_ads_fragment, null, false), bindingComponent);
    }

    public static RemoveAdsFragmentBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static RemoveAdsFragmentBinding bind(View view, DataBindingComponent bindingComponent) {
        // the layout tag marks views inflated from this layout
        if (!"layout/remove_ads_fragment_0".equals(view.getTag())) {
            // A view not inflated from this layout fails here instead of being mapped with wrong
            // indices.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RemoveAdsFragmentBinding(bindingComponent, view);
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.cynolin.products.ads.RemoveAdsFragmentViewModel value;
        public OnClickListenerImpl setValue(com.cynolin.products.ads.RemoveAdsFragmentViewModel value) {
            this.value = value;
            // Returning null for a null target means no listener is installed.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is set whenever this listener is installed, and goToPlans receives the clicked
            // button.
            this.value.goToPlans(arg0); 
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.products
        flag 1 (0x2L): viewModel.loadingVisibility
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
