/*
 * Connects the group-info screen's views to a GroupInfoViewModel. The constructor maps the
 * inflated layout into view fields, and setViewModel stores the model. Changes are tracked as bits
 * in mDirtyFlags. Five observables in the model (mute visibility, name, name-enabled flag, mute
 * text, add-friends visibility) are each watched through a numbered slot, and a change reported to
 * onFieldChange sets that slot's bit. A new model, or invalidateAll, sets a bit that every update
 * path tests. executeBindings takes and clears the bits, re-reads only the affected values and
 * pushes them into the views, rebuilding the click listeners only when the model itself changes.
 * The static inflate and bind methods create an instance from a layout or from an existing view
 * tree.
 */
package com.cynolin.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.cynolin.R;
import com.cynolin.groupchat.GroupInfoViewModel;

public class ActivityGroupinfoBinding extends ViewDataBinding {
    /**
     * No included sub-layouts are passed to mapBindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its index in the array mapBindings returns; indices 6 to 17 come from
     * here, while indices 0 to 5 are the views holding bound values, which are found through their
     * tags in the constructor.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.my_toolbar, 6);
        sViewsWithIds.put(R.id.name_and_avatar_layout, 7);
        sViewsWithIds.put(R.id.groupchat_avatar, 8);
        sViewsWithIds.put(R.id.add_friends_layout, 9);
        sViewsWithIds.put(R.id.header_friends, 10);
        sViewsWithIds.put(R.id.view3, 11);
        sViewsWithIds.put(R.id.list_participants, 12);
        sViewsWithIds.put(R.id.search_layout, 13);
        sViewsWithIds.put(R.id.new_search_contact, 14);
        sViewsWithIds.put(R.id.contacts, 15);
        sViewsWithIds.put(R.id.exit_and_delete_container, 16);
        sViewsWithIds.put(R.id.exit_and_delete_text, 17);
    }
    // views
    @NonNull
    public final android.support.v7.widget.RecyclerView contacts;
    @NonNull
    public final com.cynolin.custom.customfontssupport.FontableTextView headerFriends;
    @NonNull
    public final android.support.design.widget.CoordinatorLayout coordinator;
    @NonNull
    public final android.widget.RelativeLayout exitAndDeleteLayout;
    @NonNull
    public final android.widget.LinearLayout exitAndDeleteContainer;
    @NonNull
    private final android.widget.ImageView addFriendButton;
    @NonNull
    public final com.cynolin.custom.customfontssupport.FontableEditText groupchatName;
    @NonNull
    public final android.widget.LinearLayout addFriendsLayout;
    @NonNull
    public final com.cynolin.custom.customfontssupport.FontableEditText newSearchContact;
    @NonNull
    private final android.widget.LinearLayout addFriendsRow;
    @NonNull
    public final android.widget.LinearLayout nameAndAvatarLayout;
    @NonNull
    public final com.cynolin.custom.customfontssupport.FontableTextView exitAndDeleteText;
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView groupchatAvatar;
    @NonNull
    public final android.support.v7.widget.Toolbar myToolbar;
    @NonNull
    public final android.support.design.widget.TextInputLayout searchLayout;
    @NonNull
    private final com.cynolin.custom.customfontssupport.FontableTextView muteText;
    @NonNull
    public final android.support.v7.widget.RecyclerView listParticipants;
    @NonNull
    public final android.view.View view3;
    // variables
    private com.cynolin.groupchat.GroupInfoViewModel mViewModel;
    // listeners
    private OnClickListenerImpl mExitGroupChatListener;
    /**
     * Each listener object is created once and reused; executeBindings only points it at the
     * current model.
     */
    private OnClickListenerImpl1 mAddFriendListener;
    /**
     * Pending-update bits: 0x1 mute visibility, 0x2 name, 0x4 name-enabled, 0x8 mute text, 0x10
     * add-friends visibility, 0x20 model replaced, 0x40 full refresh. Starting at -1 marks
     * everything dirty until the constructor's invalidateAll narrows it to 0x40.
     */
    private long mDirtyFlags = -1L;

    public ActivityGroupinfoBinding(DataBindingComponent bindingComponent, View root) {
        // 5 is the number of observable slots, matching localFieldId 0 to 4 in onFieldChange and
        // updateRegistration.
        super(bindingComponent, root, 5);
        // 18 is the array size, one entry per view index 0 to 17; the casts below depend on each
        // index holding the view type the layout puts there.
        final Object[] bindings = mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds);
        this.addFriendsLayout = (android.widget.LinearLayout) bindings[9];
        this.contacts = (android.support.v7.widget.RecyclerView) bindings[15];
        this.coordinator = (android.support.design.widget.CoordinatorLayout) bindings[0];
        // Views found through their binding tag (indices 0 to 5) have that tag cleared once
        // mapped.
        this.coordinator.setTag(null);
        this.exitAndDeleteContainer = (android.widget.LinearLayout) bindings[16];
        this.exitAndDeleteLayout = (android.widget.RelativeLayout) bindings[5];
        this.exitAndDeleteLayout.setTag(null);
        this.exitAndDeleteText = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[17];
        this.groupchatAvatar = (de.hdodenhof.circleimageview.CircleImageView) bindings[8];
        this.groupchatName = (com.cynolin.custom.customfontssupport.FontableEditText) bindings[1];
        this.groupchatName.setTag(null);
        this.headerFriends = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[10];
        this.listParticipants = (android.support.v7.widget.RecyclerView) bindings[12];
        this.muteText = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[2];
        this.muteText.setTag(null);
        this.addFriendsRow = (android.widget.LinearLayout) bindings[3];
        this.addFriendsRow.setTag(null);
        this.addFriendButton = (android.widget.ImageView) bindings[4];
        this.addFriendButton.setTag(null);
        this.myToolbar = (android.support.v7.widget.Toolbar) bindings[6];
        this.nameAndAvatarLayout = (android.widget.LinearLayout) bindings[7];
        this.newSearchContact = (com.cynolin.custom.customfontssupport.FontableEditText) bindings[14];
        this.searchLayout = (android.support.design.widget.TextInputLayout) bindings[13];
        this.view3 = (android.view.View) bindings[11];
        // Stores this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        // Schedules the first full pass, so every bound view is filled even before a model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every mask tested in executeBindings includes 0x40, so the next pass re-reads
                // and re-applies all values; assigning instead of OR-ing loses nothing because
                // this bit already covers the others.
                mDirtyFlags = 0x40L;
        }
        // Asks the base class to run executeBindings on a later pass instead of updating views
        // here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the full-refresh bit, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 1 is the viewModel variable, the same id setViewModel passes to
        // notifyPropertyChanged; any other id returns false to signal that the variable does not
        // belong to this layout.
        switch(variableId) {
            case 1 :
                // A value of another type makes this cast throw ClassCastException.
                setViewModel((com.cynolin.groupchat.GroupInfoViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable com.cynolin.groupchat.GroupInfoViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x20 is part of every read mask, so all five observables are re-registered against
            // the new model and both listeners are rebuilt. A null model is accepted and leaves
            // the views with default values.
            mDirtyFlags |= 0x20L;
        }
        // Tells observers of this binding that the variable with id 1 changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public com.cynolin.groupchat.GroupInfoViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings: 0 mute
        // visibility, 1 name, 2 name-enabled, 3 mute text, 4 add-friends visibility. Returning
        // true tells the base class a rebind is needed; an unknown slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeMuteVisibili((ObservableInt) object, fieldId);
            case 1 :
                return onChangeNameViewMode((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeNameIsEnable((ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeMuteViewMode((ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeAddFriendsVi((ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMuteVisibili(ObservableInt muteVisibilityViewModel, int fieldId) {
        // Only property id 0 (a change of the observable's whole value) sets the bit; any other id
        // is ignored and triggers no rebind. The four handlers below follow the same pattern with
        // bits 0x2, 0x4, 0x8 and 0x10.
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
    private boolean onChangeNameViewMode(ObservableField<String> nameViewModel, int fieldId) {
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
    private boolean onChangeNameIsEnable(ObservableBoolean nameIsEnabledViewModel, int fieldId) {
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
    private boolean onChangeMuteViewMode(ObservableField<String> muteViewModel, int fieldId) {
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
    private boolean onChangeAddFriendsVi(ObservableInt addFriendsVisibilityViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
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
            // Copying and clearing the bits under the lock means a change reported while views are
            // being updated sets fresh bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Defaults apply when the model or an observable is null: visibility 0 (View.VISIBLE),
        // text null, enabled false, listeners null.
        int muteVisibilityViewModelGet = 0;
        com.cynolin.groupchat.GroupInfoViewModel viewModel = mViewModel;
        android.databinding.ObservableInt muteVisibilityViewModel = null;
        int addFriendsVisibilityViewModelGet = 0;
        android.view.View.OnClickListener exitAndDeleteLayoutAndroidViewViewOnClickListenerExitGroupChatListenerSetValueViewModelJavaLangObjectNull = null;
        android.databinding.ObservableBoolean nameIsEnabledViewModel = null;
        boolean nameIsEnabledViewModelGet = false;
        java.lang.String muteViewModelGet = null;
        java.lang.String nameViewModelGet = null;
        android.databinding.ObservableInt addFriendsVisibilityViewModel = null;
        android.view.View.OnClickListener addFriendButtonAndroidViewViewOnClickListenerAddFriendListenerSetValueViewModelJavaLangObjectNull = null;
        android.databinding.ObservableField<java.lang.String> nameViewModel = null;
        android.databinding.ObservableField<java.lang.String> muteViewModel = null;

        // 0x7f covers all seven bits; when none is set the read phase is skipped.
        if ((dirtyFlags & 0x7fL) != 0) {


            // Each block runs when its own bit, the model bit 0x20 or the full-refresh bit 0x40 is
            // set, e.g. 0x61 = 0x40 | 0x20 | 0x1. A name change alone gives dirtyFlags 0x2, so
            // only the 0x62 block reads the name, and only groupchatName's text is reset.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.muteVisibility
                        muteVisibilityViewModel = viewModel.muteVisibility;
                    }
                    // Moves slot 0's listener to the current observable, or drops it when that is
                    // null, so later changes reach onFieldChange with localFieldId 0; calling it
                    // even with null removes a listener left on a previous model's field.
                    updateRegistration(0, muteVisibilityViewModel);


                    if (muteVisibilityViewModel != null) {
                        // read viewModel.muteVisibility.get()
                        muteVisibilityViewModelGet = muteVisibilityViewModel.get();
                    }
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.name
                        nameViewModel = viewModel.name;
                    }
                    updateRegistration(1, nameViewModel);


                    if (nameViewModel != null) {
                        // read viewModel.name.get()
                        nameViewModelGet = nameViewModel.get();
                    }
            }
            // Listeners depend only on the model, so they are rebuilt when it is replaced or on a
            // full refresh, not when an observable value changes.
            if ((dirtyFlags & 0x60L) != 0) {



                    // With a null model both listeners stay null, which clears the click handlers
                    // below.
                    if (viewModel != null) {
                        // read (Void) -> viewModel.exitGroupChat(view)
                        exitAndDeleteLayoutAndroidViewViewOnClickListenerExitGroupChatListenerSetValueViewModelJavaLangObjectNull = (((mExitGroupChatListener == null) ? (mExitGroupChatListener = new OnClickListenerImpl()) : mExitGroupChatListener).setValue(viewModel));
                        // read (Void) -> viewModel.addFriend(view)
                        addFriendButtonAndroidViewViewOnClickListenerAddFriendListenerSetValueViewModelJavaLangObjectNull = (((mAddFriendListener == null) ? (mAddFriendListener = new OnClickListenerImpl1()) : mAddFriendListener).setValue(viewModel));
                    }
            }
            if ((dirtyFlags & 0x64L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.nameIsEnabled
                        nameIsEnabledViewModel = viewModel.nameIsEnabled;
                    }
                    updateRegistration(2, nameIsEnabledViewModel);


                    if (nameIsEnabledViewModel != null) {
                        // read viewModel.nameIsEnabled.get()
                        nameIsEnabledViewModelGet = nameIsEnabledViewModel.get();
                    }
            }
            if ((dirtyFlags & 0x68L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.mute
                        muteViewModel = viewModel.mute;
                    }
                    updateRegistration(3, muteViewModel);


                    if (muteViewModel != null) {
                        // read viewModel.mute.get()
                        muteViewModelGet = muteViewModel.get();
                    }
            }
            if ((dirtyFlags & 0x70L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.addFriendsVisibility
                        addFriendsVisibilityViewModel = viewModel.addFriendsVisibility;
                    }
                    updateRegistration(4, addFriendsVisibilityViewModel);


                    if (addFriendsVisibilityViewModel != null) {
                        // read viewModel.addFriendsVisibility.get()
                        addFriendsVisibilityViewModelGet = addFriendsVisibilityViewModel.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x60L) != 0) {

                // All reads finish before any view is touched; each write below uses the same mask
                // as its read block, so a view is written only when its value was re-read.
                this.exitAndDeleteLayout.setOnClickListener(exitAndDeleteLayoutAndroidViewViewOnClickListenerExitGroupChatListenerSetValueViewModelJavaLangObjectNull);
                this.addFriendButton.setOnClickListener(addFriendButtonAndroidViewViewOnClickListenerAddFriendListenerSetValueViewModelJavaLangObjectNull);
        }
        if ((dirtyFlags & 0x62L) != 0) {

                android.databinding.adapters.TextViewBindingAdapter.setText(this.groupchatName, nameViewModelGet);
        }
        if ((dirtyFlags & 0x64L) != 0) {

                // With no model this is false, which disables the group-name field.
                this.groupchatName.setEnabled(nameIsEnabledViewModelGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {

                android.databinding.adapters.TextViewBindingAdapter.setText(this.muteText, muteViewModelGet);
        }
        if ((dirtyFlags & 0x61L) != 0) {

                // The int from muteVisibility goes straight to setVisibility, so it must be
                // View.VISIBLE, INVISIBLE or GONE; the default 0 shows the view.
                this.muteText.setVisibility(muteVisibilityViewModelGet);
        }
        if ((dirtyFlags & 0x70L) != 0) {

                // Same rule as muteText: the stored int is used directly as the visibility
                // constant.
                this.addFriendsRow.setVisibility(addFriendsVisibilityViewModelGet);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Model that clicks are forwarded to.
         */
        private GroupInfoViewModel value;
        /**
         * Returns null for a null model, so the caller attaches no listener rather than one whose
         * onClick would dereference null.
         */
        public OnClickListenerImpl setValue(GroupInfoViewModel value) {
            this.value = value;
            return value == null ? null : this;        }
        @Override
        public void onClick(android.view.View arg0) { 
            // Forwards the clicked view to the model's exitGroupChat; it is attached to
            // exitAndDeleteLayout.
            this.value.exitGroupChat(arg0); 
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, forwarding clicks to addFriend; it is attached to
     * addFriendButton.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private GroupInfoViewModel value;
        public OnClickListenerImpl1 setValue(GroupInfoViewModel value) {
            this.value = value;
            return value == null ? null : this;        }
        @Override
        public void onClick(android.view.View arg0) { 
            this.value.addFriend(arg0); 
        }
    }

    @NonNull
    public static ActivityGroupinfoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component held by DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityGroupinfoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates activity_groupinfo into root (attached or not per attachToRoot)
        // and builds the binding; the cast relies on that layout mapping to this class.
        return (ActivityGroupinfoBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, com.cynolin.R.layout.activity_groupinfo, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityGroupinfoBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityGroupinfoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attaching, then checks the root tag through bind.
        return bind(inflater.inflate(com.cynolin.R.layout.activity_groupinfo, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityGroupinfoBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityGroupinfoBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not the one this layout's root carries, so the index casts
        // in the constructor are never applied to a view tree from another layout.
        if (!"layout/activity_groupinfo_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityGroupinfoBinding(bindingComponent, view);
    }
}
