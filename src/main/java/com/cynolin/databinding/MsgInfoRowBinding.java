/*
 * Binds one info-message row layout to an InfoMessageViewModel. The row is inflated or bound from
 * a view, and its four views are pulled out of the tagged hierarchy. A long dirty mask records
 * which of the model's four observable fields, or the model itself, has changed. Setting the
 * model, or a change on one of those observables, sets bits and requests a rebind. executeBindings
 * later takes and clears the mask under the object lock, re-reads only the affected observables,
 * and pushes their text and visibility into the views.
 */
package com.cynolin.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynolin.R;

public class MsgInfoRowBinding extends android.databinding.ViewDataBinding  {

    /**
     * Both lookup tables are null, so mapBindings finds the views only through their tags: there
     * are no included layouts and no views located by ID alone.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    public final com.cynolin.custom.customfontssupport.FontableTextView infoText;
    /**
     * The root LinearLayout, kept private because no binding writes to it.
     */
    private final android.widget.LinearLayout mboundView0;
    public final com.cynolin.custom.customfontssupport.FontableTextView timestampHeader;
    public final android.view.View topSpace;
    // variables
    private com.cynolin.conversationscreen.viewmodel.InfoMessageViewModel mViewModel;

    public MsgInfoRowBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 4 is the number of observable slots (local field ids 0 to 3) that updateRegistration
        // and onFieldChange use below.
        super(bindingComponent, root, 4);
        // Indexes 0 to 3 match the tag order in the layout: 0 is the root, 1 the timestamp header,
        // 2 the top space and 3 the info text.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.infoText = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[3];
        // Each view's tag is cleared once it has been found, so the tags serve only for this
        // lookup.
        this.infoText.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.timestampHeader = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[1];
        this.timestampHeader.setTag(null);
        this.topSpace = (android.view.View) bindings[2];
        this.topSpace.setTag(null);
        setRootTag(root);
        // Sets the 0x20 bit, which lies inside every mask checked in executeBindings, so the first
        // pass fills all four view properties.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns the mask rather than OR-ing into it, which drops any pending bits. Since
                // 0x20 matches all four groups, nothing is lost.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the model bit 0x10 or the full-refresh bit 0x20, counts as
            // pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        switch(variableId) {
            // Only variable id 1 is accepted. A value of another type throws ClassCastException on
            // the cast, and unknown ids return false without changing state.
            case 1 :
                setViewModel((com.cynolin.conversationscreen.viewmodel.InfoMessageViewModel) variable);
                break;
            default :
                variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(com.cynolin.conversationscreen.viewmodel.InfoMessageViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x10 is part of all four group masks, so a new model, or null, makes the next
            // pass re-read every field and move each listener to the new observables.
            mDirtyFlags |= 0x10L;
        }
        // Notifies the binding's own observers under id 1, the same id that setVariable maps to
        // this model.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public com.cynolin.conversationscreen.viewmodel.InfoMessageViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field id is the slot passed to updateRegistration in executeBindings. A change
        // from slot N sets dirty bit 1<<N, and an unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeTimestampHeaderText((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeBodyViewModel((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeTimestampHeaderVisibility((android.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeTopSpaceVisibility((android.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTimestampHeaderText(android.databinding.ObservableField<java.lang.String> ViewModelTimestampHeaderText, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0, a change of the whole observable, marks the field dirty. Any other
            // id returns false and schedules nothing.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeBodyViewModel(android.databinding.ObservableField<java.lang.String> ViewModelBody, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeTimestampHeaderVisibility(android.databinding.ObservableInt ViewModelTimestampHeaderVisibility, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeTopSpaceVisibility(android.databinding.ObservableInt ViewModelTopSpaceVisibility, int fieldId) {
        switch (fieldId) {
            case 0: {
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
        // The mask is copied and zeroed inside the lock, so a change that arrives while the views
        // are being written sets fresh bits and is handled on a later pass rather than lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults apply when the model or an observable is null: text becomes null and
        // visibility becomes 0, which is View.VISIBLE.
        int viewModelTimestampHeaderVisibilityGet = 0;
        java.lang.String viewModelBodyGet = null;
        android.databinding.ObservableInt viewModelTimestampHeaderVisibility = null;
        java.lang.String viewModelTimestampHeaderTextGet = null;
        com.cynolin.conversationscreen.viewmodel.InfoMessageViewModel viewModel = mViewModel;
        android.databinding.ObservableField<java.lang.String> viewModelTimestampHeaderText = null;
        android.databinding.ObservableInt viewModelTopSpaceVisibility = null;
        android.databinding.ObservableField<java.lang.String> viewModelBody = null;
        int viewModelTopSpaceVisibilityGet = 0;

        // 0x3f covers all six flag bits. If none is set, no view is touched.
        if ((dirtyFlags & 0x3fL) != 0) {
            // 0x31 means the timestamp text bit (0x1), the model bit (0x10) or the full-refresh
            // bit (0x20). For example, dirtyFlags 0x2 fails this test and passes only the 0x32
            // body test, so only infoText is rewritten.
            if ((dirtyFlags & 0x31L) != 0) {
                if (viewModel != null) {
                    // read viewModel.timestampHeaderText
                    viewModelTimestampHeaderText = viewModel.timestampHeaderText;
                }
                // Called even with null so that slot 0 drops its listener on an observable from an
                // earlier model and listens to the current one, or to none.
                updateRegistration(0, viewModelTimestampHeaderText);


                if (viewModelTimestampHeaderText != null) {
                    // read viewModel.timestampHeaderText.get()
                    viewModelTimestampHeaderTextGet = viewModelTimestampHeaderText.get();
                }
            }
            if ((dirtyFlags & 0x32L) != 0) {
                if (viewModel != null) {
                    // read viewModel.body
                    viewModelBody = viewModel.body;
                }
                // Slot 1 ties viewModel.body to onChangeBodyViewModel, which sets bit 0x2 when the
                // body changes.
                updateRegistration(1, viewModelBody);


                if (viewModelBody != null) {
                    // read viewModel.body.get()
                    viewModelBodyGet = viewModelBody.get();
                }
            }
            if ((dirtyFlags & 0x34L) != 0) {
                if (viewModel != null) {
                    // read viewModel.timestampHeaderVisibility
                    viewModelTimestampHeaderVisibility = viewModel.timestampHeaderVisibility;
                }
                // Slot 2 ties the header visibility to bit 0x4 through
                // onChangeTimestampHeaderVisibility.
                updateRegistration(2, viewModelTimestampHeaderVisibility);


                if (viewModelTimestampHeaderVisibility != null) {
                    // read viewModel.timestampHeaderVisibility.get()
                    viewModelTimestampHeaderVisibilityGet = viewModelTimestampHeaderVisibility.get();
                }
            }
            if ((dirtyFlags & 0x38L) != 0) {
                if (viewModel != null) {
                    // read viewModel.topSpaceVisibility
                    viewModelTopSpaceVisibility = viewModel.topSpaceVisibility;
                }
                // Slot 3 ties the spacer visibility to bit 0x8 through onChangeTopSpaceVisibility.
                updateRegistration(3, viewModelTopSpaceVisibility);


                if (viewModelTopSpaceVisibility != null) {
                    // read viewModel.topSpaceVisibility.get()
                    viewModelTopSpaceVisibilityGet = viewModelTopSpaceVisibility.get();
                }
            }
        }
        // The view writes repeat the read masks, so each view property is written only in a pass
        // where its value was just read.
        if ((dirtyFlags & 0x32L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.infoText, viewModelBodyGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.timestampHeader, viewModelTimestampHeaderTextGet);
        }
        if ((dirtyFlags & 0x34L) != 0) {
            // The int from ObservableInt goes straight to setVisibility, so the model must hold
            // View visibility constants.
            this.timestampHeader.setVisibility(viewModelTimestampHeaderVisibilityGet);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            this.topSpace.setVisibility(viewModelTopSpaceVisibilityGet);
        }
    }

    public static MsgInfoRowBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component, as every overload without a component argument does.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static MsgInfoRowBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (MsgInfoRowBinding) DataBindingUtil.inflate(inflater, R.layout.msg_info_row, root, attachToRoot, bindingComponent);
    }
    public static MsgInfoRowBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static MsgInfoRowBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then goes through bind, so the root
        // view's tag is checked as in bind.
        return bind(inflater.inflate(R.layout.msg_info_row, null, false), bindingComponent);
    }
    public static MsgInfoRowBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static MsgInfoRowBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root tag identifies this layout. A view from any other layout, or one with no tag,
        // throws a RuntimeException instead of being bound.
        if (!"layout/msg_info_row_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MsgInfoRowBinding(bindingComponent, view);
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.timestampHeaderText
        flag 1 (0x2L): viewModel.body
        flag 2 (0x4L): viewModel.timestampHeaderVisibility
        flag 3 (0x8L): viewModel.topSpaceVisibility
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
    flag mapping end*/
}
