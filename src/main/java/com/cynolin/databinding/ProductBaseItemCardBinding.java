/*
 * Binds a ProductItemViewModel to a CardView item whose inner RelativeLayout holds an image, a
 * name, a description and a buy-button TextView showing the price. The card also takes its
 * background colour, image visibility and description visibility from the model. Seven observables
 * each own one bit of mDirtyFlags, plus one bit for a new view model and one for full
 * invalidation. The onChange methods set bits, and executeBindings clears them, re-registers
 * listeners and updates only the views whose bits are set. Instances come from the static inflate
 * and bind methods, with data supplied through setViewModel or setVariable.
 */
package com.cynolin.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynolin.R;
import com.cynolin.custom.customfontssupport.FontableTextView;
import com.cynolin.products.ProductItemViewModel;
import com.cynolin.utils.binding.ImageViewBindingUtils;

/**
 * Dirty bits are 0x1 name, 0x2 imageVisibility, 0x4 price, 0x8 image, 0x10 description, 0x20
 * backgroundColor, 0x40 descriptionVisibility, 0x80 view model replaced and 0x100 full
 * invalidation. Each mask in executeBindings combines one field bit with 0x180.
 */
public class ProductBaseItemCardBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Lists views found only by their id, not by a binding expression; productInfoLayout is the
     * one entry.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    // views
    public final RelativeLayout productBackground;
    public final TextView productBuyButton;
    public final FontableTextView productDescription;
    public final ImageView productImage;
    public final LinearLayout productInfoLayout;
    public final FontableTextView productName;
    /**
     * The card root is kept only for the tag check. Clicks are handled by productBackground
     * instead.
     */
    private final CardView mboundView0;
    // variables
    private ProductItemViewModel mViewModel;
    // listeners
    private OnClickListenerImpl mAndroidViewViewOnCl;

    static {
        // This places product_info_layout at index 6 of the array that mapBindings returns, after
        // the six views that carry bindings.
        sViewsWithIds.put(R.id.product_info_layout, 6);
    }

    /**
     * Indices are 0 card, 1 background, 2 image, 3 name, 4 description, 5 buy button and 6 info
     * layout. The 7 passed to super and to mapBindings is the number of observable slots, 0 to 6.
     * productInfoLayout keeps its tag because it is found by id rather than by tag. invalidateAll
     * then schedules the first full bind.
     */
    public ProductBaseItemCardBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 7);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.mboundView0 = (CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.productBackground = (RelativeLayout) bindings[1];
        this.productBackground.setTag(null);
        this.productBuyButton = (TextView) bindings[5];
        this.productBuyButton.setTag(null);
        this.productDescription = (FontableTextView) bindings[4];
        this.productDescription.setTag(null);
        this.productImage = (ImageView) bindings[2];
        this.productImage.setTag(null);
        this.productInfoLayout = (LinearLayout) bindings[6];
        this.productName = (FontableTextView) bindings[3];
        this.productName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns 0x100, which every mask in executeBindings contains, so the first or a
            // forced pass rewrites every view.
            mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from any change until executeBindings takes and clears the flags.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only id 1 is handled, by casting to ProductItemViewModel and calling setViewModel. Any
        // other id returns false, and a value of another type under id 1 fails the cast.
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
     * Bit 0x80 is in every mask, so replacing the model, even with null, re-reads all seven
     * observables and resets the click listener. notifyPropertyChanged lets observers of this
     * binding see the new value.
     */
    public void setViewModel(ProductItemViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x80L;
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
                return onChangeImageVisibil((ObservableInt) object, fieldId);
            case 2:
                return onChangePriceViewMod((ObservableField<String>) object, fieldId);
            case 3:
                return onChangeImageViewMod((ObservableField<Drawable>) object, fieldId);
            case 4:
                return onChangeDescriptionV((ObservableField<String>) object, fieldId);
            case 5:
                return onChangeBackgroundCo((ObservableInt) object, fieldId);
            case 6:
                return onChangeDescriptionV1((ObservableInt) object, fieldId);
        }
        return false;
    }

    /**
     * Here and in the six methods below, only fieldId 0, which a set() on the observable reports,
     * marks the dirty bit and returns true. Other ids are ignored.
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

    private boolean onChangeImageVisibil(ObservableInt ImageVisibilityViewModel, int fieldId) {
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

    private boolean onChangePriceViewMod(ObservableField<String> PriceViewModel, int fieldId) {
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

    private boolean onChangeImageViewMod(ObservableField<Drawable> ImageViewModel, int fieldId) {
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

    private boolean onChangeDescriptionV(ObservableField<String> DescriptionViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeBackgroundCo(ObservableInt BackgroundColorViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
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
                    mDirtyFlags |= 0x40L;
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
        int productImageImageVisibilityViewModel = 0;
        android.graphics.drawable.Drawable imageViewModelGet = null;
        com.cynolin.products.ProductItemViewModel viewModel = mViewModel;
        android.databinding.ObservableInt imageVisibilityViewModel = null;
        int backgroundColorViewModelGet = 0;
        int descriptionVisibilityViewModelGet = 0;
        java.lang.String priceViewModelGet = null;
        android.databinding.ObservableField<java.lang.String> priceViewModel = null;
        android.databinding.ObservableField<android.graphics.drawable.Drawable> imageViewModel = null;
        java.lang.String descriptionViewModelGet = null;
        android.databinding.ObservableField<java.lang.String> descriptionViewModel = null;
        android.databinding.ObservableInt backgroundColorViewModel = null;
        android.view.View.OnClickListener androidViewViewOnCli = null;
        android.databinding.ObservableInt descriptionVisibilityViewModel = null;
        android.databinding.ObservableField<java.lang.String> nameViewModel = null;

        // 0x1ff covers all nine bits; if none is set, both phases do nothing.
        if ((dirtyFlags & 0x1ffL) != 0) {


            // For example, an image-only change sets 0x8. 0x8 & 0x181 is zero, so the name is
            // skipped, while 0x8 & 0x188 is non-zero, so only the drawable is re-read and applied.
            if ((dirtyFlags & 0x181L) != 0) {

                if (viewModel != null) {
                    // read ViewModel.name
                    nameViewModel = viewModel.name;
                }
                // A null here, when the model or its field is missing, unregisters slot 0, so an
                // old model stops causing rebinds.
                updateRegistration(0, nameViewModel);


                if (nameViewModel != null) {
                    // read ViewModel.name.get()
                    nameViewModelGet = nameViewModel.get();
                }
            }
            if ((dirtyFlags & 0x182L) != 0) {

                if (viewModel != null) {
                    // read ViewModel.imageVisibility
                    imageVisibilityViewModel = viewModel.imageVisibility;
                }
                updateRegistration(1, imageVisibilityViewModel);


                // With no model the local stays 0, and the image is set to View.VISIBLE.
                if (imageVisibilityViewModel != null) {
                    // read ViewModel.imageVisibility.get()
                    productImageImageVisibilityViewModel = imageVisibilityViewModel.get();
                }
            }
            if ((dirtyFlags & 0x184L) != 0) {

                if (viewModel != null) {
                    // read ViewModel.price
                    priceViewModel = viewModel.price;
                }
                updateRegistration(2, priceViewModel);


                if (priceViewModel != null) {
                    // read ViewModel.price.get()
                    priceViewModelGet = priceViewModel.get();
                }
            }
            if ((dirtyFlags & 0x188L) != 0) {

                if (viewModel != null) {
                    // read ViewModel.image
                    imageViewModel = viewModel.image;
                }
                // Slot 3 watches the drawable field; its new value goes through
                // ImageViewBindingUtils below.
                updateRegistration(3, imageViewModel);


                if (imageViewModel != null) {
                    // read ViewModel.image.get()
                    imageViewModelGet = imageViewModel.get();
                }
            }
            if ((dirtyFlags & 0x190L) != 0) {

                if (viewModel != null) {
                    // read ViewModel.description
                    descriptionViewModel = viewModel.description;
                }
                updateRegistration(4, descriptionViewModel);


                if (descriptionViewModel != null) {
                    // read ViewModel.description.get()
                    descriptionViewModelGet = descriptionViewModel.get();
                }
            }
            // Without a model the colour stays 0, and setBackgroundColor then receives a fully
            // transparent colour.
            if ((dirtyFlags & 0x1a0L) != 0) {

                if (viewModel != null) {
                    // read ViewModel.backgroundColor
                    backgroundColorViewModel = viewModel.backgroundColor;
                }
                updateRegistration(5, backgroundColorViewModel);


                if (backgroundColorViewModel != null) {
                    // read ViewModel.backgroundColor.get()
                    backgroundColorViewModelGet = backgroundColorViewModel.get();
                }
            }
            // The listener depends only on the model, so it is refreshed only on 0x80 or 0x100.
            if ((dirtyFlags & 0x180L) != 0) {


                if (viewModel != null) {

                    // One listener object is created lazily and reused. setValue returns null for
                    // a null model, so no listener is attached then.
                    if (mAndroidViewViewOnCl == null) {
                        mAndroidViewViewOnCl = new OnClickListenerImpl();
                    }
                    androidViewViewOnCli = mAndroidViewViewOnCl.setValue(viewModel);
                }
            }
            // Description visibility uses slot 6 and bit 0x40, which is separate from the
            // description text at 0x10, so each can change without rewriting the other.
            if ((dirtyFlags & 0x1c0L) != 0) {

                if (viewModel != null) {
                    // read ViewModel.descriptionVisibility
                    descriptionVisibilityViewModel = viewModel.descriptionVisibility;
                }
                updateRegistration(6, descriptionVisibilityViewModel);


                if (descriptionVisibilityViewModel != null) {
                    // read ViewModel.descriptionVisibility.get()
                    descriptionVisibilityViewModelGet = descriptionVisibilityViewModel.get();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x180L) != 0) {

            // The click target is the inner background layout, not the card root. A null listener
            // detaches the handler of a previous model.
            this.productBackground.setOnClickListener(androidViewViewOnCli);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {

            // The colour int is applied as is; it is not a resource id.
            this.productBackground.setBackgroundColor(backgroundColorViewModelGet);
        }
        if ((dirtyFlags & 0x184L) != 0) {

            // The price text is what the buy button shows.
            TextViewBindingAdapter.setText(this.productBuyButton, priceViewModelGet);
        }
        if ((dirtyFlags & 0x190L) != 0) {

            TextViewBindingAdapter.setText(this.productDescription, descriptionViewModelGet);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {

            this.productDescription.setVisibility(descriptionVisibilityViewModelGet);
        }
        if ((dirtyFlags & 0x182L) != 0) {

            // The value is passed straight to setVisibility, so it must be a View visibility
            // constant.
            this.productImage.setVisibility(productImageImageVisibilityViewModel);
        }
        if ((dirtyFlags & 0x188L) != 0) {

            // A null drawable reaches ImageViewBindingUtils when there is no model or no image.
            ImageViewBindingUtils.setDrawable(this.productImage, imageViewModelGet);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            TextViewBindingAdapter.setText(this.productName, nameViewModelGet);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Uses the default DataBindingComponent; root and attachToRoot act as in LayoutInflater.
     */
    public static ProductBaseItemCardBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ProductBaseItemCardBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // The cast relies on DataBindingUtil mapping R.layout.product_base_item_card to this
        // class.
        return (ProductBaseItemCardBinding) DataBindingUtil.inflate(inflater, R.layout.product_base_item_card, root, attachToRoot, bindingComponent);
    }

    public static ProductBaseItemCardBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ProductBaseItemCardBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // The layout is inflated without a parent, so no parent layout params are applied, and
        // bind then checks the tag.
        return bind(inflater.inflate(R.layout.product_base_item_card, null, false), bindingComponent);
    }

    public static ProductBaseItemCardBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ProductBaseItemCardBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root tagged as this layout's root is accepted. Any other view throws a
        // RuntimeException that reports the tag it found.
        if (!"layout/product_base_item_card_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ProductBaseItemCardBinding(bindingComponent, view);
    }

    /**
     * Holds the model whose onProductClick handles taps on productBackground; executeBindings
     * keeps and updates one instance.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private ProductItemViewModel value;

        public OnClickListenerImpl setValue(ProductItemViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view. The listener is attached only after setValue got a
            // non-null model.
            this.value.onProductClick(arg0);
        }
    }
}
