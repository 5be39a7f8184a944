/*
 * Binds a welcome page layout to a WelcomeViewModel, driving the drawable and blink animation of
 * the ImageView held in binding slot 1 from the arrowsIcon and blink observables. The constructor
 * finds the views once. After that, setViewModel and the two observable callbacks only raise bits
 * in mDirtyFlags and request a rebind. executeBindings then takes and clears those bits and
 * updates only what changed. Bit 0x1 stands for arrowsIcon, 0x2 for blink, 0x4 for the view model
 * and 0x8 for a full invalidation.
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

public class SignupScrollPage3Binding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have an id but no bound expression are listed here with their slot; gramma takes
     * slot 2, after the root (0) and the bound image (1).
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.gramma, 2);
    }
    public final ImageView gramma;
    private final RelativeLayout mboundView0;
    private final ImageView mboundView1;
    private WelcomeViewModel mViewModel;

    public SignupScrollPage3Binding(DataBindingComponent bindingComponent, View root) {
        // The 2 is the number of observable registrations kept, matching local field ids 0
        // (arrowsIcon) and 1 (blink) used with updateRegistration.
        super(bindingComponent, root, 2);
        // Walks the view tree once and fills 3 slots, placing each view by its binding tag or by
        // its id through sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.gramma = (ImageView) bindings[2];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ImageView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Schedules the first pass so both bound properties get set even though no change callback
        // has fired yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                    // 0x8 is inside both masks 0xd and 0xe, so the next pass rereads and applies
                    // both arrowsIcon and blink.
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
        boolean variableSet = true;
            // Id 1 is the only variable routed here; any other id returns false so the caller
            // knows it was not taken.
            switch (variableId) {
        case 1 :
            setViewModel((com.cynolin.registering.welcome.WelcomeViewModel) variable);
            variableSet = true;
            break;
        default:
            variableSet = false;
            break;
        }

        return variableSet;
    }

    public void setViewModel(WelcomeViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 0x4 lies in both masks, so replacing the view model rereads both observables and
            // moves the listeners onto the new instance's fields.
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
        // localFieldId is the slot given to updateRegistration in executeBindings: 0 for
        // arrowsIcon, 1 for blink. Other slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeArrowsIconVi((ObservableField<Drawable>) object, fieldId);
            case 1 :
                return onChangeBlinkViewMod((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeArrowsIconVi(ObservableField<Drawable> ViewModelArrowsIcon, int fieldId) {
        // Only fieldId 0, the id an ObservableField reports on set, raises the bit; any other id
        // returns false and schedules nothing.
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
    private boolean onChangeBlinkViewMod(ObservableBoolean ViewModelBlink, int fieldId) {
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
        // Copying and zeroing under the lock means a change arriving while views are being set
        // raises a fresh bit for another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.cynolin.registering.welcome.WelcomeViewModel viewModel = mViewModel;
        android.graphics.drawable.Drawable viewModelArrowsIconGet = null;
        android.databinding.ObservableBoolean viewModelBlink = null;
        android.databinding.ObservableField<android.graphics.drawable.Drawable> viewModelArrowsIcon = null;
        boolean viewModelBlinkGet = false;

        if ((dirtyFlags & 0xfL) != 0) {


            // For example, a blink change alone sets 0x2. Since 0x2 & 0xd is 0, the icon is not
            // reread, while 0x2 & 0xe is 2, so only the blink branch runs.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.arrowsIcon
                        viewModelArrowsIcon = viewModel.arrowsIcon;
                    }
                    // Watches the current observable in slot 0 and drops any listener on a
                    // previous one; with no view model this passes null and slot 0 stays
                    // unwatched.
                    updateRegistration(0, viewModelArrowsIcon);


                    if (viewModelArrowsIcon != null) {
                        // read viewModel.arrowsIcon.get()
                        viewModelArrowsIconGet = viewModelArrowsIcon.get();
                    }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.blink
                        viewModelBlink = viewModel.blink;
                    }
                    updateRegistration(1, viewModelBlink);


                    if (viewModelBlink != null) {
                        // read viewModel.blink.get()
                        viewModelBlinkGet = viewModelBlink.get();
                    }
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Receives null when there is no view model or no icon field.
            ImageViewBindingUtils.setDrawable(this.mboundView1, viewModelArrowsIconGet);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // Receives false when there is no view model or no blink field.
            AnimationUtils.blink(this.mboundView1, viewModelBlinkGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): viewModel.arrowsIcon
        flag 1 (0x2L): viewModel.blink
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
    public static SignupScrollPage3Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static SignupScrollPage3Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (SignupScrollPage3Binding)DataBindingUtil.inflate(inflater, com.cynolin.R.layout.signup_scroll_page3, root, attachToRoot, bindingComponent);
    }
    public static SignupScrollPage3Binding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static SignupScrollPage3Binding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and then checks the root's tag through bind.
        return bind(inflater.inflate(com.cynolin.R.layout.signup_scroll_page3, null, false), bindingComponent);
    }
    public static SignupScrollPage3Binding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static SignupScrollPage3Binding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's binding tag; any other view, including one with no
        // tag, throws rather than being bound to the wrong slots.
        if (!"layout/signup_scroll_page3_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SignupScrollPage3Binding(bindingComponent, view);
    }
}
