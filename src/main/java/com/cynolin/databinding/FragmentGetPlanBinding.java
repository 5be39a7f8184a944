/*
 * Connects the get-plan fragment layout to a GetPlanFragmentViewModel. The static inflate and bind
 * methods build an instance that looks up the layout's views. After that, setViewModel or a change
 * in one of the view model's five observables sets bits in mDirtyFlags. onFieldChange maps each
 * observable's local id (0 to 4) to one bit, and setViewModel sets bit 0x20. executeBindings takes
 * and clears those bits under the instance lock, then refreshes only the views whose mask overlaps
 * them: two RecyclerViews filled through RecyclerViewBindingUtils.setProducts, three container
 * visibilities, and a button listener that calls goToCredits.
 */
package com.cynolin.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynolin.BR;
import com.cynolin.products.plans.GetPlanFragmentViewModel;

public class FragmentGetPlanBinding extends ViewDataBinding {
	
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have an id but no bound expression, mapped to their slot in the array mapBindings
     * returns. Slots 7, 8 and 9 are only exposed as fields and are never updated in
     * executeBindings.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.cynolin.R.id.free_credits_desc, 7);
        sViewsWithIds.put(com.cynolin.R.id.credits_link_layout, 8);
        sViewsWithIds.put(com.cynolin.R.id.imageView3, 9);
    }
    // views
    public final android.widget.Button button3;
    public final android.widget.RelativeLayout creditsLinkLayout;
    public final android.support.v7.widget.RecyclerView featuredPlansRv;
    public final com.cynolin.custom.customfontssupport.FontableTextView freeCreditsDesc;
    public final android.widget.ImageView imageView3;
    private final android.widget.ScrollView mboundView0;
    private final android.widget.LinearLayout mboundView2;
    private final com.cynolin.custom.customfontssupport.FontableTextView mboundView4;
    private final android.widget.LinearLayout mboundView5;
    public final android.support.v7.widget.RecyclerView otherPlansRv;
    // variables
    private com.cynolin.products.plans.GetPlanFragmentViewModel mViewModel;
    /**
     * Created on the first bind that has a non-null view model, then reused on later binds with
     * only its target replaced.
     */
    private OnClickListenerImpl mAndroidViewViewOnCl;
    // dirty flags, all set until the first bind
    private long mDirtyFlags = -1L;

    public FragmentGetPlanBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 5 is the number of observable local fields, matching ids 0 to 4 handled in
        // onFieldChange.
        super(bindingComponent, root, 5);
        // Ten slots: views with bound expressions sit at indexes 0 to 6 and the id-only views at 7
        // to 9.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.button3 = (android.widget.Button) bindings[1];
        this.button3.setTag(null);
        this.creditsLinkLayout = (android.widget.RelativeLayout) bindings[8];
        this.featuredPlansRv = (android.support.v7.widget.RecyclerView) bindings[3];
        this.featuredPlansRv.setTag(null);
        this.freeCreditsDesc = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[7];
        this.imageView3 = (android.widget.ImageView) bindings[9];
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.otherPlansRv = (android.support.v7.widget.RecyclerView) bindings[6];
        this.otherPlansRv.setTag(null);
        setRootTag(root);
        // Schedules a first full bind, so the views are filled even before a view model is set.
        // With no view model, every visibility reads as 0 and both lists get null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: bit 0x40 lies in every mask executeBindings tests, so
                // it alone forces every view to refresh and any other pending bits add nothing.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until executeBindings first runs, since the field
            // starts at -1 and invalidateAll then sets 0x40.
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
            // Id 1 is the same id setViewModel passes to notifyPropertyChanged. Any other id
            // leaves the binding unchanged and returns false.
            case 1 :
                setViewModel((com.cynolin.products.plans.GetPlanFragmentViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(com.cynolin.products.plans.GetPlanFragmentViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x20 is in masks 0x61, 0x62, 0x64, 0x68, 0x70 and 0x60, so a new view model
            // re-reads and re-registers all five observables and resets the click listener.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public com.cynolin.products.plans.GetPlanFragmentViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id passed to updateRegistration in executeBindings; an unknown id
        // marks nothing and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeOtherPlansVi((android.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeProductsView((android.databinding.ObservableList<com.cynolin.products.Product>) object, fieldId);
            case 2 :
                return onChangeProductsLoad((android.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeFeaturedProd((android.databinding.ObservableList<com.cynolin.products.Product>) object, fieldId);
            case 4 :
                return onChangeFeaturedProd1((android.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeOtherPlansVi(android.databinding.ObservableInt ViewModelOtherPlansVisibility, int fieldId) {
        switch (fieldId) {
            // Only a whole-object change (BR._all) marks bit 0x1; any other field id returns false
            // without scheduling a rebind.
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeProductsView(android.databinding.ObservableList<com.cynolin.products.Product> ViewModelProducts, int fieldId) {
        switch (fieldId) {
            // Same rule as above, for bit 0x2, which makes executeBindings pass the list to
            // setProducts for otherPlansRv again.
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeProductsLoad(android.databinding.ObservableInt ViewModelProductsLoadingVisibility, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeFeaturedProd(android.databinding.ObservableList<com.cynolin.products.Product> ViewModelFeaturedProducts, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeFeaturedProd1(android.databinding.ObservableInt ViewModelFeaturedProductsLoadingVisibility, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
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
            // Snapshot and clear under the lock, so a change arriving while views are being set
            // marks fresh bits for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stand when viewModel or an observable is null: visibility 0, which is
        // View.VISIBLE, and null lists.
        int viewModelOtherPlansVisibilityGet = 0;
        android.databinding.ObservableList<com.cynolin.products.Product> viewModelProducts = null;
        android.databinding.ObservableInt viewModelOtherPlansVisibility = null;
        com.cynolin.products.plans.GetPlanFragmentViewModel viewModel = mViewModel;
        int viewModelProductsLoadingVisibilityGet = 0;
        int viewModelFeaturedProductsLoadingVisibilityGet = 0;
        android.databinding.ObservableList<com.cynolin.products.Product> viewModelFeaturedProducts = null;
        android.databinding.ObservableInt viewModelProductsLoadingVisibility = null;
        android.databinding.ObservableInt viewModelFeaturedProductsLoadingVisibility = null;

        // 0x7f covers bits 0 to 6; an empty snapshot skips all work.
        if ((dirtyFlags & 0x7fL) != 0) {


            // Example: a change to otherPlansVisibility sets 0x1. Then 0x1 & 0x61 is nonzero, so
            // this block and the mboundView4 update run, while 0x1 & 0x60 is zero, so the click
            // listener is left alone.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.otherPlansVisibility
                        viewModelOtherPlansVisibility = viewModel.otherPlansVisibility;
                    }
                    // Registers under local id 0 so later changes come back through onFieldChange
                    // as case 0. The call runs even when the value is null.
                    updateRegistration(0, viewModelOtherPlansVisibility);


                    if (viewModelOtherPlansVisibility != null) {
                        // read viewModel.otherPlansVisibility.get()
                        viewModelOtherPlansVisibilityGet = viewModelOtherPlansVisibility.get();
                    }
            }
            // Lists are registered but not read here: setProducts receives the list object itself,
            // and changes to it arrive as bit 0x2.
            if ((dirtyFlags & 0x62L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.products
                        viewModelProducts = viewModel.products;
                    }
                    updateRegistration(1, viewModelProducts);
            }
            if ((dirtyFlags & 0x64L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.productsLoadingVisibility
                        viewModelProductsLoadingVisibility = viewModel.productsLoadingVisibility;
                    }
                    updateRegistration(2, viewModelProductsLoadingVisibility);


                    if (viewModelProductsLoadingVisibility != null) {
                        // read viewModel.productsLoadingVisibility.get()
                        viewModelProductsLoadingVisibilityGet = viewModelProductsLoadingVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x68L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.featuredProducts
                        viewModelFeaturedProducts = viewModel.featuredProducts;
                    }
                    updateRegistration(3, viewModelFeaturedProducts);
            }
            if ((dirtyFlags & 0x70L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.featuredProductsLoadingVisibility
                        viewModelFeaturedProductsLoadingVisibility = viewModel.featuredProductsLoadingVisibility;
                    }
                    updateRegistration(4, viewModelFeaturedProductsLoadingVisibility);


                    if (viewModelFeaturedProductsLoadingVisibility != null) {
                        // read viewModel.featuredProductsLoadingVisibility.get()
                        viewModelFeaturedProductsLoadingVisibilityGet = viewModelFeaturedProductsLoadingVisibility.get();
                    }
            }

        // Only a new view model or a full invalidate (bits 0x60) resets the listener. A null view
        // model clears it; otherwise the cached OnClickListenerImpl is pointed at the current view
        // model.
        if ((dirtyFlags & 0x60L) != 0) {

                // set view viewModel goToCredits
                this.button3.setOnClickListener(viewModel == null ? null : ((mAndroidViewViewOnCl == null) ? (mAndroidViewViewOnCl = new OnClickListenerImpl()) : mAndroidViewViewOnCl).setValue(viewModel));
        }
        // featuredPlansRv is refilled when featuredProducts changes (0x8) or on a new view model
        // or full invalidate.
        if ((dirtyFlags & 0x68L) != 0) {

                // set binding:products viewModel.featuredProducts
                com.cynolin.utils.binding.RecyclerViewBindingUtils.setProducts(this.featuredPlansRv, viewModelFeaturedProducts);
        }
        // The int from featuredProductsLoadingVisibility is passed straight to setVisibility, so
        // the view model must hold View visibility values.
        if ((dirtyFlags & 0x70L) != 0) {

                // set android:visibility viewModel.featuredProductsLoadingVisibility
                this.mboundView2.setVisibility(viewModelFeaturedProductsLoadingVisibilityGet);
        }
        if ((dirtyFlags & 0x61L) != 0) {

                // set android:visibility viewModel.otherPlansVisibility
                this.mboundView4.setVisibility(viewModelOtherPlansVisibilityGet);
        }
        if ((dirtyFlags & 0x64L) != 0) {

                // set android:visibility viewModel.productsLoadingVisibility
                this.mboundView5.setVisibility(viewModelProductsLoadingVisibilityGet);
        }
        if ((dirtyFlags & 0x62L) != 0) {

                // set binding:products viewModel.products
                com.cynolin.utils.binding.RecyclerViewBindingUtils.setProducts(this.otherPlansRv, viewModelProducts);
        }
        }
    }
    public static FragmentGetPlanBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent; the overloads that take a bindingComponent let a
        // caller supply another.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentGetPlanBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates fragment_get_plan under the given parent, attaching it or not as asked, and
        // returns its binding.
        return android.databinding.DataBindingUtil.<FragmentGetPlanBinding>inflate(inflater, com.cynolin.R.layout.fragment_get_plan, root, attachToRoot, bindingComponent);
    }
    public static FragmentGetPlanBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentGetPlanBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then passes the root to bind, which
        // checks its tag.
        return bind(inflater.inflate(com.cynolin.R.layout.fragment_get_plan, null, false), bindingComponent);
    }
    public static FragmentGetPlanBinding bind(View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentGetPlanBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root's tag must equal layout/fragment_get_plan_0; a view from any other layout, or
        // one with no tag, makes bind throw a RuntimeException.
        if (!"layout/fragment_get_plan_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentGetPlanBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.otherPlansVisibility
        flag 1 (0x2L): viewModel.products
        flag 2 (0x4L): viewModel.productsLoadingVisibility
        flag 3 (0x8L): viewModel.featuredProducts
        flag 4 (0x10L): viewModel.featuredProductsLoadingVisibility
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
    flag mapping end*/
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The view model a click is forwarded to, replaced on every rebind that touches bit 0x20
         * or 0x40.
         */
        private GetPlanFragmentViewModel value;
        /**
         * Returns null for a null value, so the button gets no listener. Otherwise it returns
         * this, which lets the result go straight into setOnClickListener.
         */
        public OnClickListenerImpl setValue(GetPlanFragmentViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view to goToCredits on the last view model set.
            this.value.goToCredits(arg0); 
        }
    }
}
