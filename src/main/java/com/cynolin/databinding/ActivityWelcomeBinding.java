/*
 * Connects a ViewFlipper screen to a WelcomeViewModel. The screen holds three included signup-page
 * layouts, each with its own binding. This binding passes the view model down to all three page
 * bindings. Invalidation, pending-binding checks and binding passes run here first and then
 * cascade to each child, so the whole screen updates as one unit.
 */
package com.cynolin.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynolin.R;
import com.cynolin.registering.welcome.WelcomeViewModel;

public class ActivityWelcomeBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Four slots: the flipper at index 0 holds the includes at slots 1 to 3, paired in order
        // with their layout resources.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0,
            new String[] {"signup_scroll_page1", "signup_scroll_page2", "signup_scroll_page3"},
            new int[] {1, 2, 3},
            new int[] {R.layout.signup_scroll_page1, R.layout.signup_scroll_page2, R.layout.signup_scroll_page3});
        sViewsWithIds = null;
    }
    // views
    public final android.widget.ViewFlipper viewFlipper;
    // variables
    private WelcomeViewModel mViewModel;
    private final com.cynolin.databinding.SignupScrollPage1Binding mboundView0;
    private final com.cynolin.databinding.SignupScrollPage2Binding mboundView01;
    private final com.cynolin.databinding.SignupScrollPage3Binding mboundView02;

    public ActivityWelcomeBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observable slots: nothing is registered, which is why onFieldChange always returns
        // false.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (com.cynolin.databinding.SignupScrollPage1Binding) bindings[1];
        this.mboundView01 = (com.cynolin.databinding.SignupScrollPage2Binding) bindings[2];
        this.mboundView02 = (com.cynolin.databinding.SignupScrollPage3Binding) bindings[3];
        this.viewFlipper = (android.widget.ViewFlipper) bindings[0];
        this.viewFlipper.setTag(null);
        setRootTag(root);
        // Marks this binding and all three pages as fully dirty before the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 1 (0x2) matches the 0x3 mask, so the view model is pushed to every page
                // again. Each page is also invalidated, so it rewrites all of its own views.
                mDirtyFlags = 0x2L;
        }
        mboundView0.invalidateAll();
        mboundView01.invalidateAll();
        mboundView02.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work if this binding or any of the three pages still has dirty bits.
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        if (mboundView02.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            case 1 :
                setViewModel((WelcomeViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
            }
        return variableSet;
    }

    public void setViewModel(WelcomeViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Flag 0 marks the view model as replaced. The next pass hands it to all three pages.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public WelcomeViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        WelcomeViewModel viewModel = mViewModel;

        // 0x3 means the view model changed or everything was invalidated. The same value, which
        // may be null, goes to each of the three pages.
        if ((dirtyFlags & 0x3L) != 0) {

            this.mboundView0.setViewModel(viewModel);
            this.mboundView01.setViewModel(viewModel);
            this.mboundView02.setViewModel(viewModel);
        }
        // The children are flushed on every pass, even when this binding had no dirty bits, so
        // their own pending changes are applied together with the parent's.
        mboundView0.executePendingBindings();
        mboundView01.executePendingBindings();
        mboundView02.executePendingBindings();
    }

    public static ActivityWelcomeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityWelcomeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityWelcomeBinding) DataBindingUtil.inflate(inflater, R.layout.activity_welcome, root, attachToRoot, bindingComponent);
    }
    public static ActivityWelcomeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityWelcomeBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_welcome, null, false), bindingComponent);
    }
    public static ActivityWelcomeBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityWelcomeBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root tagged with this layout's tag is accepted. Any other view causes a
        // RuntimeException.
        if (!"layout/activity_welcome_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityWelcomeBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
