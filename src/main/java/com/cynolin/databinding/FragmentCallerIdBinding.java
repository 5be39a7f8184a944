/*
 * Connects the caller ID screen's two buttons to a view model. setViewModel or invalidateAll sets
 * bits in mDirtyFlags and asks for a rebind. executeBindings takes and clears those bits, re-aims
 * two cached listeners at the current model and sets them on the buttons. No observable fields are
 * watched, so only a new model or a full invalidation changes what is bound. Instances are built
 * through the static inflate and bind methods, and bind checks the root's tag first.
 */
package com.cynolin.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Binds fragment_caller_id to a CallerIdViewModel: one button opens the plans and the other starts the
 * number registration. Bits of mDirtyFlags: 0x1 the view model reference, 0x2 full invalidation.
 */
public class FragmentCallerIdBinding extends ViewDataBinding {
    /**
     * Passed to mapBindings as null, so no included layouts are mapped.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Passed to mapBindings as null, so no views are looked up by id.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Its click listener forwards to getAPlan; the button below forwards to registerNumber.
     */
    @NonNull
    public final android.widget.Button callerIdGetPlan;
    @NonNull
    public final android.widget.Button callerIdRegisterNumber;
    // variables
    private com.cynolin.callerid.CallerIdViewModel mViewModel;
    // listeners
    private OnClickListenerImpl mViewModelGetAPlanAndroidViewViewOnClickListener;
    /**
     * Like the field above, this listener is created on first use in executeBindings and then only
     * re-aimed at each new model through setValue.
     */
    private OnClickListenerImpl1 mViewModelRegisterNumberAndroidViewViewOnClickListener;
    /**
     * All bits set, so the binding reports pending work until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    /**
     * The third super argument, 0, means no observable slots. mapBindings returns 3 views indexed
     * by each view's binding tag: 0 is the root layout and 1 and 2 are the buttons.
     */
    public FragmentCallerIdBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.callerIdGetPlan = (android.widget.Button) bindings[1];
        this.callerIdGetPlan.setTag(null);
        this.callerIdRegisterNumber = (android.widget.Button) bindings[2];
        this.callerIdRegisterNumber.setTag(null);
        setRootTag(root);
        // Ensures the first pass writes every bound view, even with no view model set.
        invalidateAll();
    }

    /**
     * Assigns 0x2 instead of OR-ing it in. The mask 0x3 used in executeBindings includes it, so
     * both listeners are set again.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Returns true while any bit is set, until executeBindings resets mDirtyFlags to 0.
     */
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            // Variable id 1 is the view model; other ids return false.
            case 1 :
                // A variable of any other type throws ClassCastException here.
                setViewModel((com.cynolin.callerid.CallerIdViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * Does not compare with the current model, so the same model still sets 0x1 and schedules a
     * rebind.
     */
    public void setViewModel(@Nullable com.cynolin.callerid.CallerIdViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public com.cynolin.callerid.CallerIdViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are read from this view model.
        return false;
    }

    /**
     * Copies and zeroes mDirtyFlags under the lock, so a change made during the pass is kept for
     * the next one. Example: after setViewModel, dirtyFlags is 0x1. 0x1 & 0x3 is non-zero, so both
     * listeners are re-aimed at the new model, or cleared if it is null.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener viewModelGetAPlanAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewModelRegisterNumberAndroidViewViewOnClickListener = null;
        // Read once into a local, so both listeners are aimed at the same model.
        com.cynolin.callerid.CallerIdViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x3L) != 0) {
            if (((dirtyFlags & 0x3L) != 0) && (viewModel != null)) {
                // read viewModel::getAPlan
                viewModelGetAPlanAndroidViewViewOnClickListener = (((mViewModelGetAPlanAndroidViewViewOnClickListener == null) ? (mViewModelGetAPlanAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewModelGetAPlanAndroidViewViewOnClickListener).setValue(viewModel));
                // read viewModel::registerNumber
                viewModelRegisterNumberAndroidViewViewOnClickListener = (((mViewModelRegisterNumberAndroidViewViewOnClickListener == null) ? (mViewModelRegisterNumberAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mViewModelRegisterNumberAndroidViewViewOnClickListener).setValue(viewModel));
            }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // A null view model leaves the locals null, which removes the click listeners.
            this.callerIdGetPlan.setOnClickListener(viewModelGetAPlanAndroidViewViewOnClickListener);
            this.callerIdRegisterNumber.setOnClickListener(viewModelRegisterNumberAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.cynolin.callerid.CallerIdViewModel value;
        /**
         * Returns this for a non-null model and null otherwise, so executeBindings can pass the
         * result straight to setOnClickListener.
         */
        public OnClickListenerImpl setValue(com.cynolin.callerid.CallerIdViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        /**
         * Forwards the clicked view to getAPlan on the model last given to setValue.
         */
        @Override
        public void onClick(android.view.View arg0) {
            this.value.getAPlan(arg0);
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, forwarding to registerNumber.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.cynolin.callerid.CallerIdViewModel value;
        public OnClickListenerImpl1 setValue(com.cynolin.callerid.CallerIdViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.registerNumber(arg0);
        }
    }

    /**
     * Uses the default DataBindingComponent and otherwise behaves like the four-argument form.
     */
    @NonNull
    public static FragmentCallerIdBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentCallerIdBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentCallerIdBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, com.cynolin.R.layout.fragment_caller_id, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentCallerIdBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and without attaching, then goes through bind, so the root's tag
     * check applies here too.
     */
    @NonNull
    public static FragmentCallerIdBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.cynolin.R.layout.fragment_caller_id, null, false), bindingComponent);
    }
    /**
     * Uses the default DataBindingComponent.
     */
    @NonNull
    public static FragmentCallerIdBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentCallerIdBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry the tag "layout/fragment_caller_id_0"; any other view fails here.
        if (!"layout/fragment_caller_id_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentCallerIdBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
