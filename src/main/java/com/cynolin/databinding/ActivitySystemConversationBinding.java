/*
 * Connects the system-conversation screen's header to a SystemConversationViewModel: the model's
 * name text, avatar string and bitmap observables feed conversationName, conversationAvatar and
 * toolbarBackground. Three observable slots each own a bit in mDirtyFlags, a new model sets 0x8,
 * and invalidateAll sets 0x10. executeBindings takes and clears the bits and updates only the
 * views whose bits were set. The constructor maps the layout and schedules a full pass; inflate
 * and bind create instances, with bind checking the root view's tag first.
 */
package com.cynolin.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.cynolin.R;

public class ActivitySystemConversationBinding extends ViewDataBinding {
    /**
     * No included sub-layouts are passed to mapBindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Indices 4 to 10 are views reached only by id; indices 0 to 3 are the views with bound
     * values, found through their tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.my_toolbar, 4);
        sViewsWithIds.put(R.id.avatar_layout, 5);
        sViewsWithIds.put(R.id.community_mark, 6);
        sViewsWithIds.put(R.id.conversation_subtitle, 7);
        sViewsWithIds.put(R.id.input_layout, 8);
        sViewsWithIds.put(R.id.messages, 9);
        sViewsWithIds.put(R.id.gif_preview, 10);
    }
    // views
    @NonNull
    public final android.widget.ImageView communityMark;
    @NonNull
    public final android.widget.ImageView toolbarBackground;
    @NonNull
    public final android.support.design.widget.CoordinatorLayout coordinator;
    @NonNull
    public final android.widget.RelativeLayout avatarLayout;
    @NonNull
    public final android.support.v7.widget.RecyclerView messages;
    @NonNull
    public final android.widget.FrameLayout inputLayout;
    @NonNull
    public final com.cynolin.custom.customfontssupport.FontableTextView conversationName;
    @NonNull
    public final android.support.v7.widget.Toolbar myToolbar;
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView conversationAvatar;
    @NonNull
    public final com.cynolin.custom.customfontssupport.FontableTextView conversationSubtitle;
    @NonNull
    public final android.widget.ImageView gifPreview;
    // variables
    private com.cynolin.conversationsystem.viewmodel.SystemConversationViewModel mViewModel;
    /**
     * Pending-update bits: 0x1 name, 0x2 avatar, 0x4 bitmap, 0x8 model replaced, 0x10 full
     * refresh; -1 marks all dirty until the constructor's invalidateAll sets 0x10.
     */
    private long mDirtyFlags = -1L;

    public ActivitySystemConversationBinding(DataBindingComponent bindingComponent, View root) {
        // 3 is the number of observable slots, matching localFieldId 0 to 2.
        super(bindingComponent, root, 3);
        // 11 array entries, view indices 0 to 10; each cast below depends on the layout placing
        // that view type at that index.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.avatarLayout = (android.widget.RelativeLayout) bindings[5];
        this.communityMark = (android.widget.ImageView) bindings[6];
        this.conversationAvatar = (de.hdodenhof.circleimageview.CircleImageView) bindings[2];
        // Views found through their binding tag have that tag cleared once mapped.
        this.conversationAvatar.setTag(null);
        this.conversationName = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[3];
        this.conversationName.setTag(null);
        this.conversationSubtitle = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[7];
        this.coordinator = (android.support.design.widget.CoordinatorLayout) bindings[0];
        this.coordinator.setTag(null);
        this.gifPreview = (android.widget.ImageView) bindings[10];
        this.inputLayout = (android.widget.FrameLayout) bindings[8];
        this.messages = (android.support.v7.widget.RecyclerView) bindings[9];
        this.myToolbar = (android.support.v7.widget.Toolbar) bindings[4];
        this.toolbarBackground = (android.widget.ImageView) bindings[1];
        this.toolbarBackground.setTag(null);
        // Stores this binding on the root view, then schedules the first full pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every mask in executeBindings includes 0x10, so the next pass re-reads and
                // re-applies all three values.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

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
            // Id 1 is the viewModel variable; any other id returns false, and a value of the wrong
            // type throws ClassCastException.
            case 1 :
                setViewModel((com.cynolin.conversationsystem.viewmodel.SystemConversationViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable com.cynolin.conversationsystem.viewmodel.SystemConversationViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x8 is part of every read mask, so each observable is re-registered against the new
            // model, which may be null.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public com.cynolin.conversationsystem.viewmodel.SystemConversationViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots as passed to updateRegistration: 0 name, 1 avatar, 2 bitmap; returning true
        // requests a rebind, and an unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeNameViewMode((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeAvatarViewMo((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeBitmapViewMo((ObservableField<android.graphics.Bitmap>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeNameViewMode(ObservableField<String> nameViewModel, int fieldId) {
        // Only property id 0 sets the bit; the avatar and bitmap handlers below follow the same
        // pattern with 0x2 and 0x4.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeAvatarViewMo(ObservableField<String> avatarViewModel, int fieldId) {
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
    private boolean onChangeBitmapViewMo(ObservableField<android.graphics.Bitmap> bitmapViewModel, int fieldId) {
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock lets a change that arrives during the update set
            // new bits and cause another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every value defaults to null when the model or its field is null.
        android.databinding.ObservableField<java.lang.String> nameViewModel = null;
        java.lang.String avatarViewModelGet = null;
        com.cynolin.conversationsystem.viewmodel.SystemConversationViewModel viewModel = mViewModel;
        android.graphics.Bitmap bitmapViewModelGet = null;
        java.lang.String nameViewModelGet = null;
        android.databinding.ObservableField<android.graphics.Bitmap> bitmapViewModel = null;
        android.databinding.ObservableField<java.lang.String> avatarViewModel = null;

        // 0x1f covers all five bits; with none set the read phase is skipped.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 = 0x10 | 0x8 | 0x1. An avatar change alone gives dirtyFlags 0x2, so only the
            // 0x1a block runs and only conversationAvatar is updated.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.name
                        nameViewModel = viewModel.name;
                    }
                    // Moves slot 0's listener to the current observable, or drops it when that is
                    // null, so a field of a replaced model stops reporting here.
                    updateRegistration(0, nameViewModel);


                    if (nameViewModel != null) {
                        // read viewModel.name.get()
                        nameViewModelGet = nameViewModel.get();
                    }
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.avatar
                        avatarViewModel = viewModel.avatar;
                    }
                    updateRegistration(1, avatarViewModel);


                    if (avatarViewModel != null) {
                        // read viewModel.avatar.get()
                        avatarViewModelGet = avatarViewModel.get();
                    }
            }
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.bitmap
                        bitmapViewModel = viewModel.bitmap;
                    }
                    updateRegistration(2, bitmapViewModel);


                    if (bitmapViewModel != null) {
                        // read viewModel.bitmap.get()
                        bitmapViewModelGet = bitmapViewModel.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x1aL) != 0) {

                // Avatar string and bitmap go through ImageViewBindingUtils rather than direct
                // ImageView calls; null is passed when the model or field is null.
                com.cynolin.utils.binding.ImageViewBindingUtils.setAvatar(this.conversationAvatar, avatarViewModelGet);
        }
        if ((dirtyFlags & 0x19L) != 0) {

                android.databinding.adapters.TextViewBindingAdapter.setText(this.conversationName, nameViewModelGet);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

                // toolbarBackground shows the model's bitmap field.
                com.cynolin.utils.binding.ImageViewBindingUtils.setBitmap(this.toolbarBackground, bitmapViewModelGet);
        }
    }

    @NonNull
    public static ActivitySystemConversationBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component held by DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivitySystemConversationBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates activity_system_conversation into root and builds the binding;
        // the cast relies on that layout mapping to this class.
        return (ActivitySystemConversationBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, com.cynolin.R.layout.activity_system_conversation, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivitySystemConversationBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivitySystemConversationBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attaching, then checks the root tag through bind.
        return bind(inflater.inflate(com.cynolin.R.layout.activity_system_conversation, null, false), bindingComponent);
    }
    @NonNull
    public static ActivitySystemConversationBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivitySystemConversationBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not the one this layout's root carries, so the
        // constructor's index casts are never applied to a view tree from another layout.
        if (!"layout/activity_system_conversation_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivitySystemConversationBinding(bindingComponent, view);
    }
}
