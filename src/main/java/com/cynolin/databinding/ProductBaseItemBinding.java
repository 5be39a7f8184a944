/*
 * Binds a ProductItemViewModel to a LinearLayout item that shows a name, a description and a
 * buy-button TextView holding the price. Each watched observable owns one bit of mDirtyFlags, and
 * so do a new view model and a full invalidation. The onChange methods set bits as values change.
 * executeBindings takes and clears the bits, re-registers listeners and pushes only the values
 * whose bits are set. The constructor marks everything dirty so the first pass fills every view,
 * and the static inflate and bind methods are the usual way to get an instance.
 */
package com.cynolin.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynolin.R;
import com.cynolin.custom.customfontssupport.FontableTextView;
import com.cynolin.products.ProductItemViewModel;

/**
 * Dirty bits are 0x1 name, 0x2 price, 0x4 description, 0x8 descriptionVisibility, 0x10 view model
 * replaced and 0x20 full invalidation; each mask tested in executeBindings is a union of a field
 * bit with 0x30.
 */
public class ProductBaseItemBinding extends ViewDataBinding {
    /**
     * Both are null because the layout has no included layouts and no views that are found by id
     * alone, so mapBindings gets nothing extra.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    public final TextView productBuyButton;
    public final FontableTextView productDescription;
    public final FontableTextView productName;
    /**
     * This is the layout root, and the click listener is attached here, so a tap anywhere on the
     * item reaches the view model.
     */
    private final LinearLayout mboundView0;
    // variables
    private ProductItemViewModel mViewModel;
    // listeners
    private OnClickListenerImpl mAndroidViewViewOnCl;

    /**
     * mapBindings returns the views at fixed indices: 0 root, 1 name, 2 description and 3 buy
     * button. The 4 passed to super and to mapBindings is the number of observables watched
     * through updateRegistration slots 0 to 3. Tags are cleared once the views are found, and
     * invalidateAll then schedules the first full bind.
     */
    public ProductBaseItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 4);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.productBuyButton = (TextView) bindings[3];
        this.productBuyButton.setTag(null);
        this.productDescription = (FontableTextView) bindings[2];
        this.productDescription.setTag(null);
        this.productName = (FontableTextView) bindings[1];
        this.productName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, because 0x20 is in every mask used by executeBindings
            // and on its own forces every view to refresh.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 1:
                setViewModel((ProductItemViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * The model is stored before bit 0x10 is set and the rebind is requested, so the next pass
     * reads the new model. Every mask includes 0x10, so all views and the listener refresh. A null
     * model is accepted and clears the texts.
     */
    public void setViewModel(ProductItemViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public ProductItemViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeNameViewMode((ObservableField<String>) object, fieldId);
            case 1:
                return onChangePriceViewMod((ObservableField<String>) object, fieldId);
            case 2:
                return onChangeDescriptionV((ObservableField<String>) object, fieldId);
            case 3:
                return onChangeDescriptionV1((ObservableInt) object, fieldId);
        }
        return false;
    }

    /**
     * In this method and the three below, only fieldId 0 marks the bit. That id is the one a set()
     * on the observable reports; any other id is ignored and returns false.
     */
    private boolean onChangeNameViewMode(ObservableField<String> NameViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangePriceViewMod(ObservableField<String> PriceViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeDescriptionV(ObservableField<String> DescriptionViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeDescriptionV1(ObservableInt DescriptionVisibilityViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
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
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        java.lang.String nameViewModelGet = null;
        com.cynolin.products.ProductItemViewModel viewModel = mViewModel;
        int descriptionVisibilityViewModelGet = 0;
        java.lang.String priceViewModelGet = null;
        android.view.View.OnClickListener androidViewViewOnCli = null;
        android.databinding.ObservableField<java.lang.String> nameViewModel = null;
        android.databinding.ObservableField<java.lang.String> priceViewModel = null;
        android.databinding.ObservableField<java.lang.String> descriptionViewModel = null;
        java.lang.String descriptionViewModelGet = null;
        android.databinding.ObservableInt descriptionVisibilityViewModel = null;

        // 0x3f is the union of all six bits. When it is clear nothing is read, and no write below
        // runs either.
        if ((dirtyFlags & 0x3fL) != 0) {


            // For example, a new name sets 0x1, and 0x1 & 0x31 is non-zero. Only the name is
            // re-read and written, because the price mask 0x32 and the other field masks miss that
            // bit.
            if ((dirtyFlags & 0x31L) != 0) {

                if (viewModel != null) {
                    // read ViewModel.name
                    nameViewModel = viewModel.name;
                }
                // Passing null when there is no model or field drops the old listener, so a
                // replaced model stops triggering rebinds through slot 0.
                updateRegistration(0, nameViewModel);


                // Without a model or field the text stays null, and the name view is cleared.
                if (nameViewModel != null) {
                    // read ViewModel.name.get()
                    nameViewModelGet = nameViewModel.get();
                }
            }
            if ((dirtyFlags & 0x32L) != 0) {

                if (viewModel != null) {
                    // read ViewModel.price
                    priceViewModel = viewModel.price;
                }
                updateRegistration(1, priceViewModel);


                if (priceViewModel != null) {
                    // read ViewModel.price.get()
                    priceViewModelGet = priceViewModel.get();
                }
            }
            if ((dirtyFlags & 0x34L) != 0) {

                if (viewModel != null) {
                    // read ViewModel.description
                    descriptionViewModel = viewModel.description;
                }
                updateRegistration(2, descriptionViewModel);


                if (descriptionViewModel != null) {
                    // read ViewModel.description.get()
                    descriptionViewModelGet = descriptionViewModel.get();
                }
            }
            // The listener depends only on the model itself, so only 0x10 or 0x20 refresh it.
            if ((dirtyFlags & 0x30L) != 0) {


                if (viewModel != null) {

                    // One listener object is reused across passes. setValue swaps in the current
                    // model and returns the listener, or null if the model is null.
                    if (mAndroidViewViewOnCl == null) {
                        mAndroidViewViewOnCl = new OnClickListenerImpl();
                    }
                    androidViewViewOnCli = mAndroidViewViewOnCl.setValue(viewModel);
                }
            }
            // Without a model the visibility stays 0, which equals View.VISIBLE, so the
            // description is shown.
            if ((dirtyFlags & 0x38L) != 0) {

                if (viewModel != null) {
                    // read ViewModel.descriptionVisibility
                    descriptionVisibilityViewModel = viewModel.descriptionVisibility;
                }
                updateRegistration(3, descriptionVisibilityViewModel);


                if (descriptionVisibilityViewModel != null) {
                    // read ViewModel.descriptionVisibility.get()
                    descriptionVisibilityViewModelGet = descriptionVisibilityViewModel.get();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x30L) != 0) {

            // This runs even when the listener is null, so a removed model's click handler is
            // detached.
            this.mboundView0.setOnClickListener(androidViewViewOnCli);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            TextViewBindingAdapter.setText(this.productBuyButton, priceViewModelGet);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            TextViewBindingAdapter.setText(this.productDescription, descriptionViewModelGet);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            // The int is passed unchanged to setVisibility, so it must be one of the View
            // visibility constants.
            this.productDescription.setVisibility(descriptionVisibilityViewModelGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            TextViewBindingAdapter.setText(this.productName, nameViewModelGet);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Uses the default DataBindingComponent; root and attachToRoot behave as in LayoutInflater.
     */
    public static ProductBaseItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ProductBaseItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil picks the binding class for R.layout.product_base_item, and the cast
        // relies on that layout mapping to this class.
        return (ProductBaseItemBinding)DataBindingUtil.inflate(inflater, R.layout.product_base_item, root, attachToRoot, bindingComponent);
    }
    public static ProductBaseItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ProductBaseItemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // The layout is inflated with no parent, so no parent layout params apply, and bind then
        // checks the root tag.
        return bind(inflater.inflate(R.layout.product_base_item, null, false), bindingComponent);
    }
    public static ProductBaseItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ProductBaseItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root tag identifies a view inflated from this layout. Any other view throws a
        // RuntimeException that reports the tag found; the constructor clears the tag after
        // mapping.
        if (!"layout/product_base_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ProductBaseItemBinding(bindingComponent, view);
    }
    /**
     * Holds the current view model for the root's click handler; executeBindings keeps a single
     * instance and updates it.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private ProductItemViewModel value;
        public OnClickListenerImpl setValue(ProductItemViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to onProductClick. executeBindings attaches this listener
            // only after setValue received a non-null model.
            this.value.onProductClick(arg0); 
        }
    }
}
