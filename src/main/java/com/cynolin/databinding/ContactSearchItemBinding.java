/*
 * Keeps one contact search row in step with a ContactItemViewModel. setViewModel, invalidateAll
 * and the five onChange handlers only set bits in dirtyFlags and ask for a rebind. executeBindings
 * then takes and clears those bits under the lock, reads only the dirty sources, re-registers
 * change listeners on the observables it read, and writes their values to the views. The local
 * slots 0 to 4 passed to updateRegistration are the same slots onFieldChange switches on, so each
 * observable's change lands in its own flag.
 */
package com.cynolin.databinding;

import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.cynolin.newmessage.viewmodel.ContactItemViewModel;

/**
 * Binds a ContactItemViewModel to one row of the contact search list. Each bit of dirtyFlags marks
 * one source needing a rebind, as listed in the flag mapping at the end of the class.
 */
public class ContactSearchItemBinding extends ViewDataBinding {
    /**
     * With no included layouts and no id-only views, mapBindings fills the bindings array from the
     * views' binding tags alone.
     */
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final android.util.SparseIntArray viewsWithIds = null;
    // views
    private final android.support.v7.widget.CardView cardView;
    private final android.widget.LinearLayout itemLayout;
    private final de.hdodenhof.circleimageview.CircleImageView avatarView;
    private final android.widget.ImageView communityMarkView;
    private final com.cynolin.custom.customfontssupport.FontableTextView nameView;
    private final com.cynolin.custom.customfontssupport.FontableTextView numberView;
    // variables
    private ContactItemViewModel viewModel;
    // listeners
    private ContactSearchItemBinding.OnClickListenerImpl onClickListener;
    // runtime
    private long dirtyFlags = -1;

    public ContactSearchItemBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 5 is the number of observable slots this binding may register, slots 0 to 4 as used
        // in onFieldChange and updateRegistration.
        super(bindingComponent, root, 5);
        // The 6 is the number of bound views, and indices 0 to 5 of the array match the casts
        // below.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includes, viewsWithIds);
        this.cardView = (android.support.v7.widget.CardView) bindings[0];
        this.cardView.setTag(null);
        this.itemLayout = (android.widget.LinearLayout) bindings[1];
        this.itemLayout.setTag(null);
        this.avatarView = (de.hdodenhof.circleimageview.CircleImageView) bindings[2];
        this.avatarView.setTag(null);
        this.communityMarkView = (android.widget.ImageView) bindings[3];
        this.communityMarkView.setTag(null);
        this.nameView = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[4];
        this.nameView.setTag(null);
        this.numberView = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[5];
        this.numberView.setTag(null);
        // Ties the root to this binding so it can be found from the view later; invalidateAll then
        // schedules the first full bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 6 stands for no source, but 0x40 lies in every mask executeBindings tests
                // (0x60, 0x61, 0x62, 0x64, 0x68, 0x70), so this one bit makes every view bind.
                // Assigning rather than OR-ing is harmless because the bit already forces
                // everything.
                dirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, including the lone 0x40 that invalidateAll leaves.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
        // Id 1 is the viewModel variable; any other id returns false so the caller learns this
        // layout has no such variable.
        case 1 :
            setViewModel((com.cynolin.newmessage.viewmodel.ContactItemViewModel) variable);
            break;
        default:
            variableSet = false;
            break;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable ContactItemViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Flag 5 (0x20) is also in every mask, so a new view model rebinds all six views and
            // moves every registration to the new model's observables.
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public ContactItemViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration, which is why each case can cast
        // the object to the type registered there. Returning true asks for a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeNameViewMode((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeAvatarViewMo((ObservableField<com.cynolin.contactlist.ContactGroupChatWrapper>) object, fieldId);
            case 2 :
                return onChangeCommunityMar((ObservableInt) object, fieldId);
            case 3 :
                return onChangeNumberVisibi((ObservableInt) object, fieldId);
            case 4 :
                return onChangeNumberViewMo((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeNameViewMode(ObservableField<String> NameViewModel, int fieldId) {
        switch (fieldId) {
            // Field id 0 is what an ObservableField or ObservableInt reports when its value is
            // set; other ids are ignored and cause no rebind.
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeAvatarViewMo(ObservableField<com.cynolin.contactlist.ContactGroupChatWrapper> AvatarViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeCommunityMar(ObservableInt CommunityMarkVisibilityViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeNumberVisibi(ObservableInt NumberVisibilityViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeNumberViewMo(ObservableField<String> NumberViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a change arriving while the views are updated
        // sets fresh bits and schedules another pass instead of being wiped out.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String nameViewModelName = null;
        int commonViewModelCommunityMarkVisibilityGet = 0;
        android.databinding.ObservableField<com.cynolin.contactlist.ContactGroupChatWrapper> avatarViewModel = null;
        android.databinding.ObservableInt numberViewModelVisibility = null;
        com.cynolin.contactlist.ContactGroupChatWrapper avatarViewModelGet = null;
        android.databinding.ObservableInt commonViewModelCommunityMarkVisibility = null;
        android.databinding.ObservableField<java.lang.String> nameViewModel = null;
        com.cynolin.newmessage.viewmodel.ContactItemViewModel viewModel = this.viewModel;
        int numberViewModelVisibilityGet = 0;
        android.view.View.OnClickListener commonViewModelContactClickedAndroidViewViewOnClickListener = null;
        java.lang.String numberViewModelNumberGet = null;
        android.databinding.ObservableField<java.lang.String> numberViewModel = null;

        // Example: only the name changes, so dirtyFlags is 0x1. Only the 0x61 block runs, reading
        // name.get(), and only nameView's text is set below; the other views keep what they show.
        if ((dirtyFlags & 0x7fL) != 0) {
                if ((dirtyFlags & 0x61L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.name
                            nameViewModel = viewModel.name;
                        }
                        // Called even when nameViewModel is null, so replacing or clearing the
                        // view model also drops the listener on the old model's field.
                        updateRegistration(0, nameViewModel);
                        if (nameViewModel != null) {
                            // read viewModel.name.get()
                            nameViewModelName = nameViewModel.get();
                        }
                }
                if ((dirtyFlags & 0x62L) != 0) {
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
                if ((dirtyFlags & 0x64L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.communityMarkVisibility
                            commonViewModelCommunityMarkVisibility = viewModel.communityMarkVisibility;
                        }
                        updateRegistration(2, commonViewModelCommunityMarkVisibility);
                        if (commonViewModelCommunityMarkVisibility != null) {
                            // read viewModel.communityMarkVisibility.get()
                            commonViewModelCommunityMarkVisibilityGet = commonViewModelCommunityMarkVisibility.get();
                        }
                }
                if ((dirtyFlags & 0x68L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.numberVisibility
                            numberViewModelVisibility = viewModel.numberVisibility;
                        }
                        updateRegistration(3, numberViewModelVisibility);
                        if (numberViewModelVisibility != null) {
                            // read viewModel.numberVisibility.get()
                            numberViewModelVisibilityGet = numberViewModelVisibility.get();
                        }
                }
                // The click listener is rebuilt only when the view model itself changed or
                // everything was invalidated; a null view model leaves it null.
                if (((dirtyFlags & 0x60L) != 0) && (viewModel != null)) {
                    // read viewModel::contactClicked
                    commonViewModelContactClickedAndroidViewViewOnClickListener = (((this.onClickListener == null) ? (this.onClickListener = new ContactSearchItemBinding.OnClickListenerImpl()) : this.onClickListener).setValue(viewModel));
                }
                if ((dirtyFlags & 0x70L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.number
                            numberViewModel = viewModel.number;
                        }
                        updateRegistration(4, numberViewModel);
                        if (numberViewModel != null) {
                            // read viewModel.number.get()
                            numberViewModelNumberGet = numberViewModel.get();
                        }
                }
        }
        // batch finished
        if ((dirtyFlags & 0x60L) != 0) {
            // A null view model hands null here, which removes the row's click listener.
            this.itemLayout.setOnClickListener(commonViewModelContactClickedAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            // Receives null when the view model, its avatar field or that field's value is null.
            com.cynolin.utils.binding.ImageViewBindingUtils.setAvatarContactGroupChat(this.avatarView, avatarViewModelGet);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            // Without a view model the value stays 0, which is View.VISIBLE, so the mark shows
            // rather than hides.
            this.communityMarkView.setVisibility(commonViewModelCommunityMarkVisibilityGet);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameView, nameViewModelName);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.numberView, numberViewModelNumberGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            // numberView gets its text from flag 4 and its visibility from flag 3, so either can
            // change alone.
            this.numberView.setVisibility(numberViewModelVisibilityGet);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * One stub per binding, kept in onClickListener and reused; a new view model only swaps
         * this target.
         */
        private ContactItemViewModel value;
        public OnClickListenerImpl setValue(ContactItemViewModel value) {
            this.value = value;
            // Returning null for a null target means setOnClickListener gets null, never a stub
            // with nothing to call.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.contactClicked(arg0); 
        }
    }

    @NonNull
    public static ContactSearchItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // The default component is enough because the app's DataBindingComponent declares no
        // getters.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ContactSearchItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil maps the contact_search_item layout to this class and builds the binding
        // through the constructor.
        return (ContactSearchItemBinding)android.databinding.DataBindingUtil.<ContactSearchItemBinding>inflate(inflater, com.cynolin.R.layout.contact_search_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ContactSearchItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ContactSearchItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflated without a parent, so the root's layout params are not resolved against any
        // container; bind() then checks the layout tag before building the binding.
        return bind(inflater.inflate(com.cynolin.R.layout.contact_search_item, null, false), bindingComponent);
    }
    @NonNull
    public static ContactSearchItemBinding bind(@NonNull android.view.View view) {
        // Works only on a view that came from contact_search_item; bind(view, component) throws
        // for any other view.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ContactSearchItemBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a view inflated from contact_search_item carries this tag; any other view is
        // rejected.
        if (!"layout/contact_search_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ContactSearchItemBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.name
        flag 1 (0x2L): viewModel.avatar
        flag 2 (0x4L): viewModel.communityMarkVisibility
        flag 3 (0x8L): viewModel.numberVisibility
        flag 4 (0x10L): viewModel.number
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
    flag mapping end*/
}
