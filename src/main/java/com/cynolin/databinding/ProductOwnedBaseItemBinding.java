/*
 * Binds a product row, a RelativeLayout holding name, price and description text views, to a
 * ProductItemViewModel. Setting the view model, or a change in any of its four observables, sets a
 * bit in mDirtyFlags and asks for a rebind. executeBindings later takes those bits and refreshes
 * only the views that depend on them. Observable changes enter through onFieldChange, using the
 * slot numbers that executeBindings passes to updateRegistration. A tap on the row is forwarded to
 * the view model through a cached OnClickListenerImpl.
 */
package com.cynolin.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cynolin.R;
import com.cynolin.custom.customfontssupport.FontableTextView;

public class ProductOwnedBaseItemBinding extends ViewDataBinding {
    /**
     * No included layouts and no views found by ID alone, so every bound view is found by its
     * binding tag.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    public final FontableTextView productBuyButton;
    public final FontableTextView productDescription;
    public final FontableTextView productName;

    /**
     * Root row view at index 0 of the bindings array; it carries the click listener.
     */
    private final RelativeLayout mboundView0;
    private com.cynolin.products.ProductItemViewModel mViewModel;
    /**
     * Created on the first bind with a non-null view model and reused afterwards; only its target
     * is swapped.
     */
    private OnClickListenerImpl mOnClickListener;
    /**
     * Bit set of pending updates, described in the flag mapping at the end; the all-ones start
     * value is replaced by invalidateAll in the constructor.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ProductOwnedBaseItemBinding(DataBindingComponent bindingComponent, View root) {
        // 4 is the number of observable slots, matching localFieldId 0 to 3 in onFieldChange.
        super(bindingComponent, root, 4);
        // Collects the four tagged views into an array indexed as the layout numbered them: 0
        // root, 1 name, 2 buy button, 3 description.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.productBuyButton = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[2];
        this.productBuyButton.setTag(null);
        this.productDescription = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[3];
        this.productDescription.setTag(null);
        this.productName = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[1];
        this.productName.setTag(null);
        setRootTag(root);
        // Forces the first full bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is part of every mask tested in executeBindings, so this bit alone makes
                // the next pass re-read every observable and refresh every view.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings still has work; bits from view-model swaps and
            // observable changes stay here until the next pass clears them.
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
        
            // Id 1 is the only variable this layout takes; any other id returns false so the
            // caller knows it was not accepted.
            case 1 :
                setViewModel((com.cynolin.products.ProductItemViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(com.cynolin.products.ProductItemViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x10 appears in every mask, so a new view model, or null, re-reads all fields,
            // re-registers the observers and rewires the click.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public com.cynolin.products.ProductItemViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 name, 1 price, 2 description, 3
        // descriptionVisibility; an unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeNameViewMode((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangePriceViewMod((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeDescriptionV((ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeDescriptionV1((ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeNameViewMode(ObservableField<String> NameViewModel, int fieldId) {
        // Only fieldId 0 marks the slot dirty; any other id returns false and causes no rebind.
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
    private boolean onChangePriceViewMod(ObservableField<String> PriceViewModel, int fieldId) {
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
    private boolean onChangeDescriptionV(ObservableField<String> DescriptionViewModel, int fieldId) {
        switch (fieldId) {
            case 0 :
                {
                    synchronized(this) {
                            mDirtyFlags |= 0x4L;
                    }
                    return true;
                }
        }
        return false;
    }
    private boolean onChangeDescriptionV1(ObservableInt DescriptionVisibilityViewModel, int fieldId) {
        switch (fieldId) {
            case 0 :
                {
                    synchronized(this) {
                            mDirtyFlags |= 0x8L;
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
            // Flags are copied and cleared under the lock, so a change that lands while views are
            // being updated sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.databinding.ObservableField<String> NameViewModelGet0 = null;
        java.lang.String NameViewModelGetName = null;
        com.cynolin.products.ProductItemViewModel viewModel = mViewModel;
        android.view.View.OnClickListener viewModelOnProductClickMOnClickListener = null;
        android.databinding.ObservableInt DescriptionVisibilityViewModelGet0 = null;
        java.lang.String PriceViewModelGetName = null;
        android.databinding.ObservableField<String> PriceViewModelGet0 = null;
        int DescriptionVisibilityViewModelGetDescriptionVisibilityViewModel = 0;
        android.databinding.ObservableField<String> DescriptionViewModelGet0 = null;
        java.lang.String DescriptionViewModelGetName = null;

        // Example: after only the name changes, dirtyFlags is 0x1; 0x31 & 0x1 is nonzero, so the
        // name block runs, while 0x30, 0x32, 0x34 and 0x38 each give 0, leaving the click, price
        // and description untouched.
        if ((dirtyFlags & 0x30L) != 0) {

                // read ((viewModel) != (null)) ? (viewModel::onProductClick) : (null)
                viewModelOnProductClickMOnClickListener = ((viewModel == null)) ? (null) : (((mOnClickListener == null) ? (mOnClickListener = new OnClickListenerImpl()) : mOnClickListener).setValue(viewModel));
        }
        if ((dirtyFlags & 0x31L) != 0) {

                if (viewModel != null) {
                    // read viewModel.name
                    NameViewModelGet0 = viewModel.name;
                }
                // Re-registering on every pass moves the observer to the new view model's field
                // when the view model changes; a null field drops the registration for slot 0.
                updateRegistration(0, NameViewModelGet0);


                // With no view model or no name field, the text stays null and the view is given
                // null text.
                if (NameViewModelGet0 != null) {
                    // read viewModel.name.get()
                    NameViewModelGetName = NameViewModelGet0.get();
                }
        }
        if ((dirtyFlags & 0x32L) != 0) {

                if (viewModel != null) {
                    // read viewModel.price
                    PriceViewModelGet0 = viewModel.price;
                }
                updateRegistration(1, PriceViewModelGet0);


                if (PriceViewModelGet0 != null) {
                    // read viewModel.price.get()
                    PriceViewModelGetName = PriceViewModelGet0.get();
                }
        }
        if ((dirtyFlags & 0x34L) != 0) {

                if (viewModel != null) {
                    // read viewModel.description
                    DescriptionViewModelGet0 = viewModel.description;
                }
                updateRegistration(2, DescriptionViewModelGet0);


                if (DescriptionViewModelGet0 != null) {
                    // read viewModel.description.get()
                    DescriptionViewModelGetName = DescriptionViewModelGet0.get();
                }
        }
        if ((dirtyFlags & 0x38L) != 0) {

                if (viewModel != null) {
                    // read viewModel.descriptionVisibility
                    DescriptionVisibilityViewModelGet0 = viewModel.descriptionVisibility;
                }
                updateRegistration(3, DescriptionVisibilityViewModelGet0);


                // With no view model the value stays 0, which is View.VISIBLE, so the description
                // is shown.
                if (DescriptionVisibilityViewModelGet0 != null) {
                    // read viewModel.descriptionVisibility.get()
                    DescriptionVisibilityViewModelGetDescriptionVisibilityViewModel = DescriptionVisibilityViewModelGet0.get();
                }
        }
        if ((dirtyFlags & 0x30L) != 0) {

            // A null view model gives a null listener, which removes any earlier listener from the
            // row.
            this.mboundView0.setOnClickListener(viewModelOnProductClickMOnClickListener);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            // The price text goes to the buy button.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.productBuyButton, PriceViewModelGetName);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.productDescription, DescriptionViewModelGetName);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            this.productDescription.setVisibility(DescriptionVisibilityViewModelGetDescriptionVisibilityViewModel);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.productName, NameViewModelGetName);
        }
    }

    public static ProductOwnedBaseItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ProductOwnedBaseItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ProductOwnedBaseItemBinding>inflate(inflater, R.layout.product_owned_base_item, root, attachToRoot, bindingComponent);
    }

    public static ProductOwnedBaseItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ProductOwnedBaseItemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the view is not attached and no parent layout params are
        // applied.
        return bind(inflater.inflate(R.layout.product_owned_base_item, null, false), bindingComponent);
    }

    public static ProductOwnedBaseItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ProductOwnedBaseItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // the layout tag marks views inflated from this layout
        if (!"layout/product_owned_base_item_0".equals(view.getTag())) {
            // A view not inflated from this layout fails here instead of being mapped with wrong
            // indices.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ProductOwnedBaseItemBinding(bindingComponent, view);
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The view model that clicks are forwarded to, replaced on each rebind through setValue.
         */
        private com.cynolin.products.ProductItemViewModel value;
        public OnClickListenerImpl setValue(com.cynolin.products.ProductItemViewModel value) {
            this.value = value;
            // Returning null for a null target lets the caller install no listener at all.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is non-null here, because the listener is only installed after setValue has
            // returned this.
            this.value.onProductClick(arg0); 
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.name
        flag 1 (0x2L): viewModel.price
        flag 2 (0x4L): viewModel.description
        flag 3 (0x8L): viewModel.descriptionVisibility
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
    flag mapping end*/
}
