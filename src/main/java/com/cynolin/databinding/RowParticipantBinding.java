/*
 * Binds one participant row to a ParticipantViewModel: the avatar image, the name text, the info
 * text and its visibility, and a click handler on the row's root layout. Pending work is kept as
 * bits in mDirtyFlags. setViewModel sets the view-model bit, each watched observable's change
 * callback sets its own bit, and invalidateAll sets the refresh-everything bit; each of these is
 * followed by a rebind request. executeBindings then takes and clears those bits under the
 * instance lock, re-registers and reads only the observables the bits call for, and pushes the
 * values into the views. The static inflate and bind methods build instances, and bind rejects a
 * root view whose tag names a different layout.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cynolin.R;
import com.cynolin.custom.customfontssupport.FontableTextView;
import com.cynolin.groupchat.ParticipantViewModel;
import com.cynolin.utils.binding.ImageViewBindingUtils;

public class RowParticipantBinding extends ViewDataBinding {
    /**
     * There are no included layouts and no id-only views, so mapBindings finds the four views
     * through their binding tags alone.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final ImageView participantAvatar;
    public final FontableTextView participantInfo;
    public final FontableTextView participantName;
    // views
    private final LinearLayout rootLayout;
    // variables
    private ParticipantViewModel mViewModel;
    /**
     * Created the first time it is needed in executeBindings, then reused and repointed at
     * whichever view model is current.
     */
    private OnClickListenerImpl mOnClickListener;
    // dirty bits, see flag mapping below
    private long mDirtyFlags = -1L;

    public RowParticipantBinding(DataBindingComponent bindingComponent, View root) {
        // Four observable slots, one for each view-model field that is watched; the slot numbers
        // match the localFieldId cases in onFieldChange and the first argument of
        // updateRegistration.
        super(bindingComponent, root, 4);
        // The array is indexed by the views' tag numbers: 0 is the root layout, 1 the avatar, 2
        // the name and 3 the info text.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.participantAvatar = (ImageView) bindings[1];
        this.participantAvatar.setTag(null);
        this.participantInfo = (FontableTextView) bindings[3];
        this.participantInfo.setTag(null);
        this.participantName = (FontableTextView) bindings[2];
        this.participantName.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings pushes every value, even before a
        // view model has been set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only bit 0x20 is set, yet every mask tested in executeBindings (0x30, 0x31, 0x32,
            // 0x34, 0x38, 0x3f) includes it, so this one bit reruns every block.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means a rebind is owed; the starting value of -1L counts too, until the
            // constructor replaces it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            // Variable id 1 is the only one handled; any other id returns false, so the caller
            // knows the value was not applied.
            case 1:
                setViewModel((ParticipantViewModel) variable);
                return true;
        }
        return false;
    }

    public void setViewModel(ParticipantViewModel viewModel) {
        // The field is written outside the lock. Bit 0x10 is part of every block mask, so a new
        // view model re-reads all four fields and the click listener.
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public ParticipantViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 is infoVisibility, 1 name, 2
        // avatar and 3 info, and each handler sets the matching bit 0x1, 0x2, 0x4 or 0x8.
        switch (localFieldId) {
            case 0:
                return onChangeInfoVisibili((ObservableInt) object, fieldId);
            case 1:
                return onChangeNameViewMode((ObservableField<String>) object, fieldId);
            case 2:
                return onChangeAvatarViewMo((ObservableField<String>) object, fieldId);
            case 3:
                return onChangeInfoViewMode((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeInfoVisibili(ObservableInt infoVisibilityField, int fieldId) {
        // Only fieldId 0, a change to the observable's whole value, sets the bit; any other id
        // returns false and leaves the flags untouched.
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

    private boolean onChangeNameViewMode(ObservableField<String> nameField, int fieldId) {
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

    private boolean onChangeAvatarViewMo(ObservableField<String> avatarField, int fieldId) {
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

    private boolean onChangeInfoViewMode(ObservableField<String> infoField, int fieldId) {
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
            // Because the bits are copied and zeroed under the lock, a change that arrives during
            // this pass sets a fresh bit and is handled by a later pass rather than lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // call / local / variable declarations
        final ParticipantViewModel viewModel = mViewModel;
        // field / expression variables
        android.databinding.ObservableInt infoVisibilityField = null;
        // field / expression values
        android.databinding.ObservableField<java.lang.String> nameField = null;
        // These are the defaults when the view model or a field is null: 0 for visibility, which
        // is View.VISIBLE, and null for each string.
        int infoVisibilityInteger = 0;
        android.databinding.ObservableField<java.lang.String> avatarField = null;
        android.databinding.ObservableField<java.lang.String> infoField = null;
        java.lang.String avatarViewAvatarURLJavaLangStringNull = null;
        java.lang.String infoViewInfoJavaLangStringNull = null;
        java.lang.String nameViewNameJavaLangStringNull = null;
        // field / expression values
        final android.view.View.OnClickListener viewModelOnContactSelectedAndroidViewViewOnClickListener = (((dirtyFlags & 0x30L) != 0)) ? (((viewModel) != null) ? ((mOnClickListener == null) ? (mOnClickListener = new OnClickListenerImpl()) : mOnClickListener).setValue(viewModel) : null) : null;

        // Just before this, the click listener is worked out, but only when bit 0x10 or 0x20 is
        // set, and it is null when viewModel is null. Mask 0x3f covers all six bits, so any set
        // bit enters here.
        if ((dirtyFlags & 0x3fL) != 0) {


            // Example: if only the info text changed, dirtyFlags is 0x8. Then 0x8 & 0x31 is 0, so
            // this block is skipped, while 0x8 & 0x38 is nonzero and only the info block runs.
            if (((dirtyFlags & 0x31L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.infoVisibility
                        infoVisibilityField = viewModel.infoVisibility;
                    }
                    // Points slot 0 at the current field so that its later changes reach
                    // onFieldChange; when the field is null, the slot watches nothing.
                    updateRegistration(0, infoVisibilityField);


                    // A missing view model or field leaves the value at 0, so the info text is
                    // shown rather than hidden.
                    if (infoVisibilityField != null) {
                        // read viewModel.infoVisibility.get()
                        infoVisibilityInteger = infoVisibilityField.get();
                    }
            }
            if (((dirtyFlags & 0x32L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.name
                        nameField = viewModel.name;
                    }
                    updateRegistration(1, nameField);


                    if (nameField != null) {
                        // read viewModel.name.get()
                        nameViewNameJavaLangStringNull = nameField.get();
                    }
            }
            if (((dirtyFlags & 0x34L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.avatar
                        avatarField = viewModel.avatar;
                    }
                    updateRegistration(2, avatarField);


                    if (avatarField != null) {
                        // read viewModel.avatar.get()
                        avatarViewAvatarURLJavaLangStringNull = avatarField.get();
                    }
            }
            // Each of these four blocks runs for its own field bit or for a view-model or full
            // refresh, never for another field's bit.
            if (((dirtyFlags & 0x38L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.info
                        infoField = viewModel.info;
                    }
                    updateRegistration(3, infoField);


                    if (infoField != null) {
                        // read viewModel.info.get()
                        infoViewInfoJavaLangStringNull = infoField.get();
                    }
            }
        }
        // The listener computed above is attached, or removed when it is null, only when the view
        // model changed or everything was invalidated; field changes leave it as it is.
        if ((dirtyFlags & 0x30L) != 0) {

            this.rootLayout.setOnClickListener(viewModelOnContactSelectedAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            // Receives null when there is no view model or no avatar value; what is shown then is
            // up to ImageViewBindingUtils.setAvatar.
            ImageViewBindingUtils.setAvatar(this.participantAvatar, avatarViewAvatarURLJavaLangStringNull);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            TextViewBindingAdapter.setText(this.participantInfo, infoViewInfoJavaLangStringNull);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            // The stored int goes straight to setVisibility, so the view model has to hold one of
            // the View visibility constants.
            this.participantInfo.setVisibility(infoVisibilityInteger);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            TextViewBindingAdapter.setText(this.participantName, nameViewNameJavaLangStringNull);
        }
    }

    public static RowParticipantBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static RowParticipantBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
        DataBindingComponent bindingComponent) {
        return (RowParticipantBinding)DataBindingUtil.<RowParticipantBinding>inflate(inflater, R.layout.row_participant, root, attachToRoot, bindingComponent);
    }
    public static RowParticipantBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static RowParticipantBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then hands the root to bind, so the tag
        // check still applies.
        return bind(inflater.inflate(R.layout.row_participant, null, false), bindingComponent);
    }
    public static RowParticipantBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static RowParticipantBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry the tag for row_participant; any other view, including one with no
        // tag, throws a RuntimeException.
        if (!"layout/row_participant_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RowParticipantBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.infoVisibility
        flag 1 (0x2L): viewModel.name
        flag 2 (0x4L): viewModel.avatar
        flag 3 (0x8L): viewModel.info
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): invalidate all
    flag mapping end*/
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Set by setValue from executeBindings, and called by onClick.
         */
        private ParticipantViewModel value;
        public OnClickListenerImpl setValue(ParticipantViewModel value) {
            this.value = value;
            // Returning null for a null view model lets the caller clear the row's click listener
            // instead of attaching one with nothing to call.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view on to the view model; the listener is attached only after
            // setValue has been given a non-null view model.
            this.value.onContactSelected(arg0); 
        }
    }
}
