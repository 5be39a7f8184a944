/*
 * Binds the second signup scroll page to a WelcomeViewModel, so that a single ImageView shows
 * viewModel.arrowsIcon and blinks according to viewModel.blink. Changes are recorded as bits in
 * mDirtyFlags by setViewModel, by the change callbacks of the two observables and by
 * invalidateAll, and each of these then requests a rebind. executeBindings clears the bits under
 * the lock and refreshes only what they mark, re-registering each observable it reads. Instances
 * come from the static inflate and bind methods, and bind first checks for the signup_scroll_page2
 * layout tag.
 */
package com.cynolin.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cynolin.R;
import com.cynolin.registering.welcome.WelcomeViewModel;
import com.cynolin.utils.binding.AnimationUtils;
import com.cynolin.utils.binding.ImageViewBindingUtils;

public class SignupScrollPage2Binding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Both bound values end up on this one image view.
     */
    private final ImageView arrowsIconView;
    // views
    private final RelativeLayout rootLayout;
    // variables
    private WelcomeViewModel mViewModel;
    // dirty bits, see flag mapping below
    private long mDirtyFlags = -1L;

    public SignupScrollPage2Binding(DataBindingComponent bindingComponent, View root) {
        // Slot 0 watches arrowsIcon and slot 1 watches blink; these numbers are shared with
        // onFieldChange and updateRegistration.
        super(bindingComponent, root, 2);
        // By tag number, index 1 is the arrows image and index 0 the root layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.arrowsIconView = (ImageView) bindings[1];
        this.arrowsIconView.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Starts with the full-refresh bit, so the first pass applies both values even without a
        // view model.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Both masks used in executeBindings, 0xd and 0xe, contain 0x8, so a full refresh
            // redoes both blocks.
            mDirtyFlags = 0x8L;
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
        switch (variableId) {
            // Only variable id 1 is recognised; for any other id the method returns false.
            case 1:
                setViewModel((WelcomeViewModel) variable);
                return true;
        }
        return false;
    }

    public void setViewModel(WelcomeViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Bit 0x4 is in both masks, so swapping the view model refreshes the icon and the
            // blink together.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public WelcomeViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 maps to bit 0x1 and slot 1 to bit 0x2; any other slot returns false.
        switch (localFieldId) {
            case 0:
                return onChangeArrowsIconVi((ObservableField<Drawable>) object, fieldId);
            case 1:
                return onChangeBlinkViewMod((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    private boolean onChangeArrowsIconVi(ObservableField<Drawable> arrowsIconField, int fieldId) {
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

    private boolean onChangeBlinkViewMod(ObservableBoolean blinkField, int fieldId) {
        // Ignores any fieldId other than 0, which means the whole value changed.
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Zeroing the bits while holding the lock lets updates that arrive during this pass
            // queue up for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // call / local / variable declarations
        final WelcomeViewModel viewModel = mViewModel;
        // field / expression variables
        android.databinding.ObservableField<android.graphics.drawable.Drawable> arrowsIconField = null;
        android.databinding.ObservableBoolean blinkField = null;
        // field / expression values
        android.graphics.drawable.Drawable arrowsIconViewArrowsIconAndroidGraphicsDrawableDrawableNull = null;
        // These defaults remain when there is no view model or field: a null drawable and no
        // blinking.
        boolean blinkViewModBlinkBoolean = false;

        if ((dirtyFlags & 0xfL) != 0) {


            if (((dirtyFlags & 0xdL) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.arrowsIcon
                        arrowsIconField = viewModel.arrowsIcon;
                    }
                    updateRegistration(0, arrowsIconField);


                    if (arrowsIconField != null) {
                        // read viewModel.arrowsIcon.get()
                        arrowsIconViewArrowsIconAndroidGraphicsDrawableDrawableNull = arrowsIconField.get();
                    }
            }
            // 0xe is 0x8|0x4|0x2. Example: an icon-only change gives dirtyFlags 0x1; 0x1 & 0xe is
            // 0, so this block and the blink call are skipped.
            if (((dirtyFlags & 0xeL) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.blink
                        blinkField = viewModel.blink;
                    }
                    // Re-points slot 1 at the current blink field, or at nothing when it is null,
                    // so that later changes reach onFieldChange.
                    updateRegistration(1, blinkField);


                    if (blinkField != null) {
                        // read viewModel.blink.get()
                        blinkViewModBlinkBoolean = blinkField.get();
                    }
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Gets null when the icon value or the view model is missing.
            ImageViewBindingUtils.setDrawable(this.arrowsIconView, arrowsIconViewArrowsIconAndroidGraphicsDrawableDrawableNull);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // Runs after setDrawable when both bits are due, and is passed false when there is no
            // blink field.
            AnimationUtils.blink(this.arrowsIconView, blinkViewModBlinkBoolean);
        }
    }

    public static SignupScrollPage2Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static SignupScrollPage2Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
        DataBindingComponent bindingComponent) {
        return (SignupScrollPage2Binding)DataBindingUtil.<SignupScrollPage2Binding>inflate(inflater, R.layout.signup_scroll_page2, root, attachToRoot, bindingComponent);
    }
    public static SignupScrollPage2Binding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static SignupScrollPage2Binding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent view, then routes through bind so the layout tag is still
        // checked.
        return bind(inflater.inflate(R.layout.signup_scroll_page2, null, false), bindingComponent);
    }
    public static SignupScrollPage2Binding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static SignupScrollPage2Binding bind(View view, DataBindingComponent bindingComponent) {
        // Any view without the signup_scroll_page2 tag, including an untagged one, makes this
        // throw a RuntimeException.
        if (!"layout/signup_scroll_page2_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SignupScrollPage2Binding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.arrowsIcon
        flag 1 (0x2L): viewModel.blink
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): invalidate all
    flag mapping end*/
}
