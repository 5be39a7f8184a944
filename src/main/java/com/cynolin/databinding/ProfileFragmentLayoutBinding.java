/*
 * Connects a profile screen layout to a ProfileViewModel by tracking which observable view-model
 * values changed and pushing only those into the views. A long bit mask of pending changes is
 * shared by every part of the class. setViewModel, invalidateAll and the onChange handlers set
 * bits under a lock and ask for a rebind, and executeBindings later takes and clears the mask,
 * reads the matching values and writes them to the views. Click and long-click listener objects
 * are cached and re-pointed at the current view model, and edits typed into usernameEdit flow back
 * into the view model's fullName field. The static inflate and bind methods build an instance from
 * the layout or from an already inflated, tagged root view.
 */
package com.cynolin.databinding;

import android.view.View;

import com.cynolin.R;

/**
 * Holds a final field for each layout view that needs one. The view model and the pending-change
 * mask are the only mutable state the binding methods share.
 */
public class ProfileFragmentLayoutBinding extends android.databinding.ViewDataBinding  {

    /**
     * No included sub-layouts are described, so mapBindings gets null for them and collects only
     * views of this layout.
     */
    @SuppressWarnings("unused")
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view id to its slot in the bindings array, for views that are found by id rather than
     * by a binding tag.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // usernameInfo is reached only through this id, so slot 15 is filled by mapBindings even
        // though the view carries no expression.
        sViewsWithIds.put(R.id.username_info, 15);
    }
    // views
    public final de.hdodenhof.circleimageview.CircleImageView avatar;
    public final com.cynolin.custom.customfontssupport.FontableTextView email;
    public final com.cynolin.custom.customfontssupport.FontableTextView facebook;
    public final android.widget.LinearLayout linearlayoutEmail;
    public final android.widget.LinearLayout linearlayoutFacebook;
    public final android.widget.LinearLayout linearlayoutRegistrationPhone;
    public final android.widget.LinearLayout logoutLayout;
    /**
     * The root scroll view at slot 0. It is kept private because no expression writes to it, but
     * its binding tag is still cleared in the constructor.
     */
    private final android.support.v4.widget.NestedScrollView mboundView0;
    public final android.widget.LinearLayout modifyPasswordLayout;
    public final com.cynolin.custom.customfontssupport.FontableTextView registrationPhone;
    public final com.cynolin.custom.customfontssupport.FontableTextView upptalkMe;
    public final com.cynolin.custom.customfontssupport.FontableTextView upptalkPhone;
    public final android.widget.LinearLayout upptalkPhoneLayout;
    public final com.cynolin.custom.customfontssupport.FontableTextView username;
    public final android.widget.EditText usernameEdit;
    /**
     * Found through sViewsWithIds rather than a binding tag, so the constructor does not clear a
     * tag on it.
     */
    public final android.widget.LinearLayout usernameInfo;
    // variables
    private com.cynolin.account.profile.ProfileViewModel mViewModel;
    // listeners
    private OnClickListenerImpl5 mChangeAvatarClickListener;
    /**
     * Each listener field holds one reusable object. It is created on the first rebind that has a
     * non-null view model and after that is only re-pointed through setValue, so views keep the
     * same listener instances across view-model swaps.
     */
    private OnLongClickListenerI1 mChangeAvatarLongClickListener;
    private OnClickListenerImpl1 mChangeEmailClickListener;
    private OnLongClickListenerI mChangeEmailLongClickListener;
    private OnLongClickListenerI2 mEditNameListener;
    private OnClickListenerImpl6 mLogoutListener;
    private OnClickListenerImpl4 mModifyPasswordListener;
    private OnClickListenerImpl3 mPlusNumberClickListener;
    private OnClickListenerImpl mRegisterWithFacebookListener;
    private OnClickListenerImpl2 mRegisterNumberListener;
    // Inverse Binding Event Handlers
    private android.databinding.InverseBindingListener usernameEditandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        // Runs when the text of usernameEdit changes (it is installed as the text watcher in
        // executeBindings). It copies the new text into viewModel.fullName, which is the reverse
        // direction of the fullName-to-EditText binding.
        @Override
        public void onChange() {
            // Inverse of viewModel.fullName.set((java.lang.String) viewModel.fullName.get())
            //         is viewModel.fullName.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(usernameEdit);
            // localize variables for thread safety
            // viewModel.fullName != null
            boolean viewModelFullNameJavaLangObjectNull = false;
            // viewModel.fullName
            android.databinding.ObservableField<java.lang.String> viewModelFullName = null;
            // viewModel
            com.cynolin.account.profile.ProfileViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            // The view model is read once into a local, so a concurrent setViewModel cannot swap
            // it between the null check and the write.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                // If either the view model or its fullName field is null, the typed text is
                // dropped and nothing is written.
                viewModelFullName = viewModel.fullName;

                viewModelFullNameJavaLangObjectNull = (viewModelFullName) != (null);
                if (viewModelFullNameJavaLangObjectNull) {




                    // Setting the field notifies its observer, which sets the fullName bit (0x2)
                    // through onChangeViewModelFullName. The next rebind then writes the same
                    // string back to both username and usernameEdit.
                    viewModelFullName.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    // mDirtyFlags
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Expects the root of profile_fragment_layout, already checked by bind. The views are pulled
     * from the 16-slot array that mapBindings fills from the layout's binding tags and from
     * sViewsWithIds.
     */
    public ProfileFragmentLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 9 is the number of observable fields this binding can watch at once. It matches
        // local field ids 0 to 8, used in onFieldChange and updateRegistration.
        super(bindingComponent, root, 9);
        // Slot numbers in the casts below must match the layout. For example, slot 1 must be the
        // CircleImageView and slot 3 the EditText, otherwise the casts throw ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        this.avatar = (de.hdodenhof.circleimageview.CircleImageView) bindings[1];
        // Clearing the binding tag once the view is captured leaves the view's tag free for other
        // use.
        this.avatar.setTag(null);
        this.email = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[10];
        this.email.setTag(null);
        this.facebook = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[12];
        this.facebook.setTag(null);
        this.linearlayoutEmail = (android.widget.LinearLayout) bindings[9];
        this.linearlayoutEmail.setTag(null);
        this.linearlayoutFacebook = (android.widget.LinearLayout) bindings[11];
        this.linearlayoutFacebook.setTag(null);
        this.linearlayoutRegistrationPhone = (android.widget.LinearLayout) bindings[7];
        this.linearlayoutRegistrationPhone.setTag(null);
        this.logoutLayout = (android.widget.LinearLayout) bindings[14];
        this.logoutLayout.setTag(null);
        this.mboundView0 = (android.support.v4.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.modifyPasswordLayout = (android.widget.LinearLayout) bindings[13];
        this.modifyPasswordLayout.setTag(null);
        this.registrationPhone = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[8];
        this.registrationPhone.setTag(null);
        this.upptalkMe = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[4];
        this.upptalkMe.setTag(null);
        this.upptalkPhone = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[6];
        this.upptalkPhone.setTag(null);
        this.upptalkPhoneLayout = (android.widget.LinearLayout) bindings[5];
        this.upptalkPhoneLayout.setTag(null);
        this.username = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[2];
        this.username.setTag(null);
        this.usernameEdit = (android.widget.EditText) bindings[3];
        this.usernameEdit.setTag(null);
        this.usernameInfo = (android.widget.LinearLayout) bindings[15];
        // Marks the root so it can be recognized as bound to this instance.
        setRootTag(root);
        // The first rebind is forced here so every view is filled and the text watcher is
        // installed even before any view model is set.
        invalidateAll();
    }

    /**
     * Sets only the 0x400 bit. Every update mask in executeBindings (0x601, 0x602, … 0x700, 0x600)
     * includes 0x400, so this one bit refreshes all values and listeners, and it alone installs
     * the text watcher.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces rather than ORs the mask, which is enough because 0x400 already
                // implies every other update.
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    /**
     * Reports true while any change bit is still waiting for executeBindings to consume it. It
     * reads the mask under the same lock the writers use.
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

    /**
     * Generic setter used by the binding framework. Only variable id 1 is known and maps to the
     * view model. Any other id leaves the binding unchanged and returns false, so the caller can
     * tell the variable does not belong to this layout.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            switch(variableId) {
                case 1 :
                    // A value of the wrong type fails this cast with ClassCastException instead of
                    // returning false.
                    setViewModel((com.cynolin.account.profile.ProfileViewModel) variable);
                    break;
                default :
                    variableSet = false;
                    break;
            }
        return variableSet;
    }

    /**
     * Replaces the view model and schedules a rebind. This does not update views immediately; they
     * change when executeBindings runs. Passing null makes the next rebind clear every text, drop
     * every listener and unregister every observed field.
     */
    public void setViewModel(com.cynolin.account.profile.ProfileViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            // Bit 0x200 means the view model itself changed. Every update mask includes it, so a
            // new view model re-reads all nine fields and re-points all listeners.
            mDirtyFlags |= 0x200L;
        }
        // Tells anything observing this binding that variable id 1 (the view model) changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public com.cynolin.account.profile.ProfileViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Called when a watched observable reports a change. localFieldId is the slot passed to
     * updateRegistration in executeBindings (0 avatar, 1 fullName, 2 email, 3 facebook, 4
     * plusNumber, 5 nicknameVisibility, 6 username, 7 nativeNumber, 8 nicknameEditVisibility).
     * Returning true tells the base class to request a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelAvatar((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelFullName((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelEmail((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelFacebook((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelPlusNumber((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelNicknameVisibility((android.databinding.ObservableInt) object, fieldId);
            case 6 :
                return onChangeViewModelUsername((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeViewModelNativeNumber((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeViewModelNicknameEditVisibility((android.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    /**
     * Each onChange handler below follows the same rule: only fieldId 0, which signals that the
     * whole observable changed, sets this field's bit (here 0x1) and returns true. Any other
     * fieldId returns false, so no rebind is requested.
     */
    private boolean onChangeViewModelAvatar(android.databinding.ObservableField<java.lang.String> ViewModelAvatar, int fieldId) {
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
    private boolean onChangeViewModelFullName(android.databinding.ObservableField<java.lang.String> ViewModelFullName, int fieldId) {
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
    private boolean onChangeViewModelEmail(android.databinding.ObservableField<java.lang.String> ViewModelEmail, int fieldId) {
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
    private boolean onChangeViewModelFacebook(android.databinding.ObservableField<java.lang.String> ViewModelFacebook, int fieldId) {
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
    private boolean onChangeViewModelPlusNumber(android.databinding.ObservableField<java.lang.String> ViewModelPlusNumber, int fieldId) {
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
    private boolean onChangeViewModelNicknameVisibility(android.databinding.ObservableInt ViewModelNicknameVisibility, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelUsername(android.databinding.ObservableField<java.lang.String> ViewModelUsername, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelNativeNumber(android.databinding.ObservableField<java.lang.String> ViewModelNativeNumber, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * The highest field bit, 0x100. Together with 0x200 for the view model and 0x400 for a full
     * refresh, the mask uses 11 bits, which 0x7ff covers.
     */
    private boolean onChangeViewModelNicknameEditVisibility(android.databinding.ObservableInt ViewModelNicknameEditVisibility, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Applies all pending changes to the views, usually on the UI thread after requestRebind. Each
     * section checks its field's bit together with 0x600, so a section runs when that field
     * changed, when the view model was replaced, or after invalidateAll.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the mask under the lock means a change reported while views are
        // being updated sets a new bit and gets its own rebind, instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field variables
        java.lang.String viewModelAvatarJavaLangObjectNullViewModelAvatarGet = null;
        java.lang.String viewModelFullNameJavaLangObjectNullViewModelFullNameGet = null;
        android.databinding.ObservableField<java.lang.String> viewModelAvatar = null;
        android.databinding.ObservableField<java.lang.String> viewModelEmail = null;
        android.databinding.ObservableField<java.lang.String> viewModelFacebook = null;
        // Bit layout: 0x1 avatar, 0x2 fullName, 0x4 email, 0x8 facebook, 0x10 plusNumber, 0x20
        // nicknameVisibility, 0x40 username, 0x80 nativeNumber, 0x100 nicknameEditVisibility,
        // 0x200 view model, 0x400 full refresh. Every local starts as null or 0, and that default
        // is what reaches the views when the view model or a field is null.
        com.cynolin.account.profile.ProfileViewModel viewModel = mViewModel;
        int viewModelNicknameEditVisibilityJavaLangObjectNullInt0ViewModelNicknameEditVisibilityInt01 = 0;
        android.view.View.OnLongClickListener viewModelChangeEmailLongClickListenerAndroidViewViewOnLongClickListener = null;
        android.databinding.ObservableField<java.lang.String> viewModelFullName = null;
        android.view.View.OnClickListener viewModelRegisterNumberAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewModelChangeEmailClickAndroidViewViewOnClickListener = null;
        android.view.View.OnLongClickListener viewModelEditNameAndroidViewViewOnLongClickListener = null;
        java.lang.String viewModelFacebookJavaLangObjectNullViewModelFacebookGet = null;
        android.view.View.OnClickListener viewModelLogoutAndroidViewViewOnClickListener = null;
        android.databinding.ObservableField<java.lang.String> viewModelPlusNumber = null;
        android.databinding.ObservableInt viewModelNicknameEditVisibility = null;
        java.lang.String viewModelNativeNumberJavaLangObjectNullViewModelNativeNumberGet = null;
        java.lang.String viewModelPlusNumberJavaLangObjectNullViewModelPlusNumberGet = null;
        int viewModelNicknameVisibilityJavaLangObjectNullInt0ViewModelNicknameVisibilityInt010 = 0;
        java.lang.String viewModelEmailJavaLangObjectNullViewModelEmailGet = null;
        java.lang.String viewModelUsernameJavaLangObjectNullViewModelUsernameGet = null;
        android.view.View.OnClickListener viewModelModifyPasswordAndroidViewViewOnClickListener = null;
        android.databinding.ObservableField<java.lang.String> viewModelNativeNumber = null;
        android.databinding.ObservableInt viewModelNicknameVisibility = null;
        android.view.View.OnClickListener viewModelRegisterWithFacebookAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewModelPlusNumberAndroidViewViewOnClickListener = null;
        android.databinding.ObservableField<java.lang.String> viewModelUsername = null;
        android.view.View.OnLongClickListener viewModelChangeAvatarLongClickAndroidViewViewOnLongClickListener = null;
        android.view.View.OnClickListener viewModelChangeAvatarAndroidViewViewOnClickListener = null;

        // The 0x7ff mask covers all 11 bits, so values are read only when at least one bit is
        // pending. With an empty mask every later check is false as well.
        if ((dirtyFlags & 0x7ffL) != 0) {


            // Listeners depend only on the view model, not on any field, so they are refreshed
            // only for 0x200 or 0x400. With a null view model all these locals stay null and the
            // views lose their listeners.
            if ((dirtyFlags & 0x600L) != 0) {
                        if (viewModel != null) {
                            // read viewModel::changeEmailLongClick
                            viewModelChangeEmailLongClickListenerAndroidViewViewOnLongClickListener = (((mChangeEmailLongClickListener == null) ? (mChangeEmailLongClickListener = new OnLongClickListenerI()) : mChangeEmailLongClickListener).setValue(viewModel));
                            // read viewModel::registerWithFacebook
                            viewModelRegisterWithFacebookAndroidViewViewOnClickListener = (((mRegisterWithFacebookListener == null) ? (mRegisterWithFacebookListener = new OnClickListenerImpl()) : mRegisterWithFacebookListener).setValue(viewModel));
                            // read viewModel::changeEmailClick
                            viewModelChangeEmailClickAndroidViewViewOnClickListener = (((mChangeEmailClickListener == null) ? (mChangeEmailClickListener = new OnClickListenerImpl1()) : mChangeEmailClickListener).setValue(viewModel));
                            // read viewModel::registerNumber
                            viewModelRegisterNumberAndroidViewViewOnClickListener = (((mRegisterNumberListener == null) ? (mRegisterNumberListener = new OnClickListenerImpl2()) : mRegisterNumberListener).setValue(viewModel));
                            // read viewModel::onClickPlusNumber
                            viewModelPlusNumberAndroidViewViewOnClickListener = (((mPlusNumberClickListener == null) ? (mPlusNumberClickListener = new OnClickListenerImpl3()) : mPlusNumberClickListener).setValue(viewModel));
                            // read viewModel::modifyPassword
                            viewModelModifyPasswordAndroidViewViewOnClickListener = (((mModifyPasswordListener == null) ? (mModifyPasswordListener = new OnClickListenerImpl4()) : mModifyPasswordListener).setValue(viewModel));
                            // read viewModel::changeAvatarLongClick
                            viewModelChangeAvatarLongClickAndroidViewViewOnLongClickListener = (((mChangeAvatarLongClickListener == null) ? (mChangeAvatarLongClickListener = new OnLongClickListenerI1()) : mChangeAvatarLongClickListener).setValue(viewModel));
                            // read viewModel::changeAvatar
                            viewModelChangeAvatarAndroidViewViewOnClickListener = (((mChangeAvatarClickListener == null) ? (mChangeAvatarClickListener = new OnClickListenerImpl5()) : mChangeAvatarClickListener).setValue(viewModel));
                            // read viewModel::logout
                            viewModelLogoutAndroidViewViewOnClickListener = (((mLogoutListener == null) ? (mLogoutListener = new OnClickListenerImpl6()) : mLogoutListener).setValue(viewModel));
                            // read viewModel::editName
                            viewModelEditNameAndroidViewViewOnLongClickListener = (((mEditNameListener == null) ? (mEditNameListener = new OnLongClickListenerI2()) : mEditNameListener).setValue(viewModel));
                        }
                }
            // Example: if only the avatar changed, the mask is 0x1. Then 0x1 & 0x601 is nonzero
            // and this section runs, while 0x1 & 0x602 is zero, so the fullName section is
            // skipped.
            if ((dirtyFlags & 0x601L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.avatar
                            viewModelAvatar = viewModel.avatar;
                        }
                        // Re-registers slot 0 on the current observable, or drops the old observer
                        // when it is null. This keeps only the current view model's avatar field
                        // reporting changes to onFieldChange. Without it, a replaced view model
                        // would keep triggering rebinds.
                        updateRegistration(0, viewModelAvatar);


                        // A missing field leaves the string null, so the avatar is loaded with a
                        // null value rather than skipped.
                        if (viewModelAvatar != null) {
                            // read viewModel.avatar.get()
                            viewModelAvatarJavaLangObjectNullViewModelAvatarGet = viewModelAvatar.get();
                        }
                }
            // fullName feeds two views, the username label and the usernameEdit field, which are
            // both updated under 0x602 below.
            if ((dirtyFlags & 0x602L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.fullName
                            viewModelFullName = viewModel.fullName;
                        }
                        updateRegistration(1, viewModelFullName);


                        if (viewModelFullName != null) {
                            // read viewModel.fullName.get()
                            viewModelFullNameJavaLangObjectNullViewModelFullNameGet = viewModelFullName.get();
                        }
                }
            if ((dirtyFlags & 0x604L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.email
                            viewModelEmail = viewModel.email;
                        }
                        updateRegistration(2, viewModelEmail);


                        if (viewModelEmail != null) {
                            // read viewModel.email.get()
                            viewModelEmailJavaLangObjectNullViewModelEmailGet = viewModelEmail.get();
                        }
                }
            if ((dirtyFlags & 0x608L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.facebook
                            viewModelFacebook = viewModel.facebook;
                        }
                        updateRegistration(3, viewModelFacebook);


                        if (viewModelFacebook != null) {
                            // read viewModel.facebook.get()
                            viewModelFacebookJavaLangObjectNullViewModelFacebookGet = viewModelFacebook.get();
                        }
                }
            if ((dirtyFlags & 0x610L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.plusNumber
                            viewModelPlusNumber = viewModel.plusNumber;
                        }
                        updateRegistration(4, viewModelPlusNumber);


                        if (viewModelPlusNumber != null) {
                            // read viewModel.plusNumber.get()
                            viewModelPlusNumberJavaLangObjectNullViewModelPlusNumberGet = viewModelPlusNumber.get();
                        }
                }
            // When this field is absent the visibility stays 0, which is View.VISIBLE, so the
            // username label is shown by default.
            if ((dirtyFlags & 0x620L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.nicknameVisibility
                            viewModelNicknameVisibility = viewModel.nicknameVisibility;
                        }
                        updateRegistration(5, viewModelNicknameVisibility);


                        if (viewModelNicknameVisibility != null) {
                            // read viewModel.nicknameVisibility.get()
                            viewModelNicknameVisibilityJavaLangObjectNullInt0ViewModelNicknameVisibilityInt010 = viewModelNicknameVisibility.get();
                        }
                }
            if ((dirtyFlags & 0x640L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.username
                            viewModelUsername = viewModel.username;
                        }
                        updateRegistration(6, viewModelUsername);


                        if (viewModelUsername != null) {
                            // read viewModel.username.get()
                            viewModelUsernameJavaLangObjectNullViewModelUsernameGet = viewModelUsername.get();
                        }
                }
            if ((dirtyFlags & 0x680L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.nativeNumber
                            viewModelNativeNumber = viewModel.nativeNumber;
                        }
                        updateRegistration(7, viewModelNativeNumber);


                        if (viewModelNativeNumber != null) {
                            // read viewModel.nativeNumber.get()
                            viewModelNativeNumberJavaLangObjectNullViewModelNativeNumberGet = viewModelNativeNumber.get();
                        }
                }
            // As with nicknameVisibility, a missing field leaves 0, so usernameEdit is visible by
            // default.
            if ((dirtyFlags & 0x700L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.nicknameEditVisibility
                            viewModelNicknameEditVisibility = viewModel.nicknameEditVisibility;
                        }
                        updateRegistration(8, viewModelNicknameEditVisibility);


                        if (viewModelNicknameEditVisibility != null) {
                            // read viewModel.nicknameEditVisibility.get()
                            viewModelNicknameEditVisibilityJavaLangObjectNullInt0ViewModelNicknameEditVisibilityInt01 = viewModelNicknameEditVisibility.get();
                        }
                }
        }

        // Applies the listeners chosen above. Each cached listener object was already re-pointed
        // at the current view model, or the value is null when there is none.
        if ((dirtyFlags & 0x600L) != 0) {
                    // Both the avatar and the email row get a click and a long-click listener. The
                    // setter calls are independent, so their order here does not matter.
                    avatar.setOnLongClickListener(viewModelChangeAvatarLongClickAndroidViewViewOnLongClickListener);
                    linearlayoutFacebook.setOnClickListener(viewModelRegisterWithFacebookAndroidViewViewOnClickListener);
                    linearlayoutEmail.setOnLongClickListener(viewModelChangeEmailLongClickListenerAndroidViewViewOnLongClickListener);
                    linearlayoutRegistrationPhone.setOnClickListener(viewModelRegisterNumberAndroidViewViewOnClickListener);
                    logoutLayout.setOnClickListener(viewModelLogoutAndroidViewViewOnClickListener);
                    modifyPasswordLayout.setOnClickListener(viewModelModifyPasswordAndroidViewViewOnClickListener);
                    upptalkPhoneLayout.setOnClickListener(viewModelPlusNumberAndroidViewViewOnClickListener);
                    username.setOnLongClickListener(viewModelEditNameAndroidViewViewOnLongClickListener);
                    linearlayoutEmail.setOnClickListener(viewModelChangeEmailClickAndroidViewViewOnClickListener);
            this.avatar.setOnClickListener(viewModelChangeAvatarAndroidViewViewOnClickListener);
        }
        // The avatar view and its string go to the view model's static loadImage rather than to a
        // text setter.
        if ((dirtyFlags & 0x601L) != 0) {
                    com.cynolin.account.profile.ProfileViewModel.loadImage(this.avatar, viewModelAvatarJavaLangObjectNullViewModelAvatarGet);
        }
        if ((dirtyFlags & 0x604L) != 0) {
                    android.databinding.adapters.TextViewBindingAdapter.setText(this.email, viewModelEmailJavaLangObjectNullViewModelEmailGet);
        }
        if ((dirtyFlags & 0x608L) != 0) {
                    android.databinding.adapters.TextViewBindingAdapter.setText(this.facebook, viewModelFacebookJavaLangObjectNullViewModelFacebookGet);
        }
        // The registrationPhone view shows nativeNumber, upptalkMe shows username, and
        // upptalkPhone shows plusNumber. These pairings decide which bit refreshes which view.
        if ((dirtyFlags & 0x680L) != 0) {
                    android.databinding.adapters.TextViewBindingAdapter.setText(this.registrationPhone, viewModelNativeNumberJavaLangObjectNullViewModelNativeNumberGet);
        }
        if ((dirtyFlags & 0x640L) != 0) {
                    android.databinding.adapters.TextViewBindingAdapter.setText(this.upptalkMe, viewModelUsernameJavaLangObjectNullViewModelUsernameGet);
        }
        if ((dirtyFlags & 0x610L) != 0) {
                    android.databinding.adapters.TextViewBindingAdapter.setText(this.upptalkPhone, viewModelPlusNumberJavaLangObjectNullViewModelPlusNumberGet);
        }
        // The same fullName string goes to the read-only label and the editable field, so they
        // stay in step after an edit made through the inverse listener.
        if ((dirtyFlags & 0x602L) != 0) {
                    android.databinding.adapters.TextViewBindingAdapter.setText(this.username, viewModelFullNameJavaLangObjectNullViewModelFullNameGet);
                    android.databinding.adapters.TextViewBindingAdapter.setText(this.usernameEdit, viewModelFullNameJavaLangObjectNullViewModelFullNameGet);
        }
        // The int from nicknameVisibility is passed straight to setVisibility, so the view model
        // must hold one of View.VISIBLE, INVISIBLE or GONE.
        if ((dirtyFlags & 0x620L) != 0) {
                    this.username.setVisibility(viewModelNicknameVisibilityJavaLangObjectNullInt0ViewModelNicknameVisibilityInt010);
        }
        if ((dirtyFlags & 0x700L) != 0) {
                    this.usernameEdit.setVisibility(viewModelNicknameEditVisibilityJavaLangObjectNullInt0ViewModelNicknameEditVisibilityInt01);
        }
        // The text watcher is installed only on a full refresh (0x400), which happens in the
        // constructor. A plain view-model swap does not reinstall it, and it does not need to,
        // because the listener reads mViewModel each time it fires.
        if ((dirtyFlags & 0x400L) != 0) {
                    android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.usernameEdit, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, usernameEditandroidTextAttrChanged);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        /**
         * The view model this listener forwards to. It is replaced on each listener refresh, so
         * one instance always calls the latest view model.
         */
        private com.cynolin.account.profile.ProfileViewModel value;
        /**
         * Returns null when given null, so a missing view model gives the view a null listener
         * instead of one that would call into null.
         */
        public OnClickListenerImpl5 setValue(com.cynolin.account.profile.ProfileViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // onClick relies on setValue never handing out this object with a null value, since it
            // calls the view model without a check.
            this.value.changeAvatar(arg0); 
        }
    }
    /**
     * The long-click wrappers return the view model's boolean as is, and that result tells Android
     * whether the long click was consumed.
     */
    public static class OnLongClickListenerI1 implements android.view.View.OnLongClickListener{
        private com.cynolin.account.profile.ProfileViewModel value;
        public OnLongClickListenerI1 setValue(com.cynolin.account.profile.ProfileViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public boolean onLongClick(android.view.View arg0) {
            // If changeAvatarLongClick returns false, the long click is not consumed by this
            // listener.
            return this.value.changeAvatarLongClick(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.cynolin.account.profile.ProfileViewModel value;
        public OnClickListenerImpl1 setValue(com.cynolin.account.profile.ProfileViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.changeEmailClick(arg0); 
        }
    }
    public static class OnLongClickListenerI implements android.view.View.OnLongClickListener{
        private com.cynolin.account.profile.ProfileViewModel value;
        public OnLongClickListenerI setValue(com.cynolin.account.profile.ProfileViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public boolean onLongClick(android.view.View arg0) {
            return this.value.changeEmailLongClick(arg0); 
        }
    }
    /**
     * Forwards long clicks on the username label to the view model's editName.
     */
    public static class OnLongClickListenerI2 implements android.view.View.OnLongClickListener{
        private com.cynolin.account.profile.ProfileViewModel value;
        public OnLongClickListenerI2 setValue(com.cynolin.account.profile.ProfileViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public boolean onLongClick(android.view.View arg0) {
            return this.value.editName(arg0); 
        }
    }
    public static class OnClickListenerImpl6 implements android.view.View.OnClickListener{
        private com.cynolin.account.profile.ProfileViewModel value;
        public OnClickListenerImpl6 setValue(com.cynolin.account.profile.ProfileViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.logout(arg0); 
        }
    }
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private com.cynolin.account.profile.ProfileViewModel value;
        public OnClickListenerImpl4 setValue(com.cynolin.account.profile.ProfileViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.modifyPassword(arg0); 
        }
    }
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.cynolin.account.profile.ProfileViewModel value;
        public OnClickListenerImpl3 setValue(com.cynolin.account.profile.ProfileViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickPlusNumber(arg0); 
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.cynolin.account.profile.ProfileViewModel value;
        public OnClickListenerImpl2 setValue(com.cynolin.account.profile.ProfileViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.registerNumber(arg0); 
        }
    }
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.cynolin.account.profile.ProfileViewModel value;
        public OnClickListenerImpl setValue(com.cynolin.account.profile.ProfileViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.registerWithFacebook(arg0); 
        }
    }
    /**
     * Inflates the layout with the default DataBindingComponent. The root and attachToRoot
     * arguments are passed through as given.
     */
    public static ProfileFragmentLayoutBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * DataBindingUtil inflates the layout and creates this binding through the registered mapper,
     * which ends up calling the constructor with the same component.
     */
    public static ProfileFragmentLayoutBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ProfileFragmentLayoutBinding>inflate(inflater, com.cynolin.R.layout.profile_fragment_layout, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates without a parent, using the default component.
     */
    public static ProfileFragmentLayoutBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and no attachment, then validates and binds the new root through
     * bind.
     */
    public static ProfileFragmentLayoutBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.cynolin.R.layout.profile_fragment_layout, null, false), bindingComponent);
    }
    /**
     * Binds an existing view with the default component.
     */
    public static ProfileFragmentLayoutBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Accepts only a root whose tag marks it as this layout. Any other tag, including null, throws
     * a RuntimeException that quotes the tag it found, rather than building a binding over the
     * wrong views.
     */
    public static ProfileFragmentLayoutBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Calling equals on the literal keeps a null tag from causing a NullPointerException and
        // sends it to the exception path instead.
        if (!"layout/profile_fragment_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ProfileFragmentLayoutBinding(bindingComponent, view);
    }
}
