/*
 * Binds the new-conversation screen's views to a NewConversationViewModel, pushing four observable
 * values and one click handler onto the widgets. The constructor collects the views into fields,
 * then marks everything dirty and requests a rebind. setViewModel and the observable change
 * callbacks each OR a bit into mDirtyFlags and cause a rebind. executeBindings takes and clears
 * those bits under the lock, re-reads and re-registers only the observables whose bits are set,
 * then writes the results to the views. The static inflate and bind methods build an instance from
 * the layout resource or from an already inflated view.
 */
package com.cynolin.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.cynolin.R;

public class NewConversationActivityLayoutBinding extends ViewDataBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array for views that take no bound values; slots 6, 7
     * and 8 are found by id rather than by tag.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.my_toolbar, 6);
        sViewsWithIds.put(R.id.all_contacts, 7);
        sViewsWithIds.put(R.id.contacts, 8);
    }
    // views
    public final com.cynolin.custom.customfontssupport.FontableTextView allContacts;
    public final android.widget.Button button4;
    public final com.cynolin.custom.customfontssupport.FontableTextView callerIdText;
    public final com.cynolin.custom.customfontssupport.FontableTextView contactSelected;
    public final android.support.v7.widget.RecyclerView contacts;
    public final android.widget.FrameLayout contentFrame;
    public final android.support.design.widget.CoordinatorLayout coordinator;
    public final android.support.v7.widget.Toolbar myToolbar;
    public final android.support.v7.widget.RecyclerView selectedContacts;
    // variables
    private com.cynolin.newmessage.viewmodel.NewConversationViewModel mViewModel;
    // listeners
    private OnClickListenerImpl mCreateGroupChatListener;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * The 4 passed to super is the number of observable fields watched, matching local field ids 0
     * to 3 in onFieldChange; the 9 in mapBindings is the total slot count.
     */
    public NewConversationActivityLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 4);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.allContacts = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[7];
        this.button4 = (android.widget.Button) bindings[5];
        // Views that receive bound values have their tag reset after lookup; the id-mapped views
        // in slots 6, 7 and 8 keep theirs.
        this.button4.setTag(null);
        this.callerIdText = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[2];
        this.callerIdText.setTag(null);
        this.contactSelected = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[3];
        this.contactSelected.setTag(null);
        this.contacts = (android.support.v7.widget.RecyclerView) bindings[8];
        this.contentFrame = (android.widget.FrameLayout) bindings[1];
        this.contentFrame.setTag(null);
        this.coordinator = (android.support.design.widget.CoordinatorLayout) bindings[0];
        this.coordinator.setTag(null);
        this.myToolbar = (android.support.v7.widget.Toolbar) bindings[6];
        this.selectedContacts = (android.support.v7.widget.RecyclerView) bindings[4];
        this.selectedContacts.setTag(null);
        setRootTag(root);
        // Makes the first executeBindings pass apply every binding, even before a view model is
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x20 lies inside every mask tested in
                // executeBindings (0x3f, 0x31, 0x32, 0x34, 0x38, 0x30), so this one bit alone
                // forces all branches.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction or any change until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable id 1, the view model, is accepted; any other id returns false and changes
     * nothing, while a wrong object type for id 1 throws ClassCastException from the cast.
     */
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        switch(variableId) {
            case 1 :
                setViewModel((com.cynolin.newmessage.viewmodel.NewConversationViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }
    
    public void setViewModel(com.cynolin.newmessage.viewmodel.NewConversationViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x10 is inside masks 0x31, 0x32, 0x34, 0x38 and 0x30, so a new view model
            // re-reads all four observables and rebuilds the click listener; a null view model
            // unregisters them and applies defaults of 0 and null.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public com.cynolin.newmessage.viewmodel.NewConversationViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the first argument that executeBindings passed to updateRegistration: 0
        // searchVisibility, 1 createGroupChatButtonVisibility, 2 contactSelectedString, 3
        // contactSelectedVisibility; unknown ids are ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeSearchVisibility((android.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeCreateGroupChatButtonVisibility((android.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeContactSelectedString((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeContactSelectedVisibility((android.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSearchVisibility(android.databinding.ObservableInt ViewModelSearchVisibility, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0 marks the value dirty; any other fieldId returns false and schedules
            // nothing.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeCreateGroupChatButtonVisibility(android.databinding.ObservableInt ViewModelCreateGroupChatButtonVisibility, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // Bit 0x2 feeds only the button4 visibility branch.
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeContactSelectedString(android.databinding.ObservableField<java.lang.String> ViewModelContactSelectedString, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // Bit 0x4 feeds only the contactSelected text branch.
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeContactSelectedVisibility(android.databinding.ObservableInt ViewModelContactSelectedVisibility, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // Bit 0x8 feeds only the contactSelected visibility branch.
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
        synchronized(this) {
            // Copy-and-clear under the lock means a change arriving mid-pass sets fresh bits and
            // triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int ViewModelSearchVisibilityInt = 0;
        int ViewModelCreateGroupChatButtonVisibilityInt = 0;
        com.cynolin.newmessage.viewmodel.NewConversationViewModel ViewModel = mViewModel;
        android.databinding.ObservableInt ViewModelSearchVisibility = null;
        android.databinding.ObservableInt ViewModelCreateGroupChatButtonVisibility = null;
        java.lang.String ViewModelContactSelectedStringToString = null;
        android.databinding.ObservableField<java.lang.String> ViewModelContactSelectedString = null;
        android.databinding.ObservableInt ViewModelContactSelectedVisibility = null;
        android.view.View.OnClickListener viewModelOnCreateGroupChatAndroidViewViewOnClickListener = null;
        int ViewModelContactSelectedVisibilityInt = 0;

        if ((dirtyFlags & 0x3fL) != 0) {


            // Runs when searchVisibility changed (0x1), the view model changed (0x10) or all were
            // invalidated (0x20).
            if ((dirtyFlags & 0x31L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.searchVisibility
                        ViewModelSearchVisibility = ViewModel.searchVisibility;
                    }
                    // Moves the change listener for slot 0 to the current observable, or drops it
                    // when null, so later changes reach onChangeSearchVisibility.
                    updateRegistration(0, ViewModelSearchVisibility);


                    // With no view model or no field the int stays 0, which is View.VISIBLE, so
                    // the three views it drives become visible.
                    if (ViewModelSearchVisibility != null) {
                        // read ViewModel.searchVisibility.get()
                        ViewModelSearchVisibilityInt = ViewModelSearchVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x32L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.createGroupChatButtonVisibility
                        ViewModelCreateGroupChatButtonVisibility = ViewModel.createGroupChatButtonVisibility;
                    }
                    updateRegistration(1, ViewModelCreateGroupChatButtonVisibility);


                    if (ViewModelCreateGroupChatButtonVisibility != null) {
                        // read ViewModel.createGroupChatButtonVisibility.get()
                        ViewModelCreateGroupChatButtonVisibilityInt = ViewModelCreateGroupChatButtonVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x34L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.contactSelectedString
                        ViewModelContactSelectedString = ViewModel.contactSelectedString;
                    }
                    updateRegistration(2, ViewModelContactSelectedString);


                    if (ViewModelContactSelectedString != null) {
                        // read ViewModel.contactSelectedString.get()
                        ViewModelContactSelectedStringToString = ViewModelContactSelectedString.get();
                    }
            }
            if ((dirtyFlags & 0x38L) != 0) {

                    if (ViewModel != null) {
                        // read ViewModel.contactSelectedVisibility
                        ViewModelContactSelectedVisibility = ViewModel.contactSelectedVisibility;
                    }
                    updateRegistration(3, ViewModelContactSelectedVisibility);


                    if (ViewModelContactSelectedVisibility != null) {
                        // read ViewModel.contactSelectedVisibility.get()
                        ViewModelContactSelectedVisibilityInt = ViewModelContactSelectedVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x30L) != 0) {

                    if (ViewModel != null) {
                        // read viewModel::onCreateGroupChat
                        viewModelOnCreateGroupChatAndroidViewViewOnClickListener = ((mCreateGroupChatListener == null) ? (mCreateGroupChatListener = new OnClickListenerImpl()) : mCreateGroupChatListener).setValue(ViewModel);
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x30L) != 0) {

            // Gets null whenever the view model is null, which removes any click handler from
            // button4.
            this.button4.setOnClickListener(viewModelOnCreateGroupChatAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            this.button4.setVisibility(ViewModelCreateGroupChatButtonVisibilityInt);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            // A single searchVisibility value drives three views at once; example: if it holds 8
            // (View.GONE), callerIdText, contentFrame and selectedContacts are all hidden.
            this.callerIdText.setVisibility(ViewModelSearchVisibilityInt);
            this.contentFrame.setVisibility(ViewModelSearchVisibilityInt);
            this.selectedContacts.setVisibility(ViewModelSearchVisibilityInt);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            // The text is null when the view model or its contactSelectedString is null, or when
            // the field holds null.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.contactSelected, ViewModelContactSelectedStringToString);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            // contactSelected has text and visibility on separate bits, so changing one does not
            // re-apply the other.
            this.contactSelected.setVisibility(ViewModelContactSelectedVisibilityInt);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Holds the view model that clicks are forwarded to; it keeps the last non-null value
         * passed in.
         */
        private com.cynolin.newmessage.viewmodel.NewConversationViewModel value;
        public OnClickListenerImpl setValue(com.cynolin.newmessage.viewmodel.NewConversationViewModel value) {
            this.value = value;
            // Returning null for a null value lets the caller pass the result straight to
            // setOnClickListener to clear the handler.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the view model's onCreateGroupChat.
            this.value.onCreateGroupChat(arg0);
        }
    }
    public static NewConversationActivityLayoutBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static NewConversationActivityLayoutBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil.inflate inflates the layout and returns the binding object created for
        // it.
        return (NewConversationActivityLayoutBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.new_conversation_activity_layout, root, attachToRoot, bindingComponent);
    }
    public static NewConversationActivityLayoutBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static NewConversationActivityLayoutBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, then checks the root tag and wraps it through bind.
        return bind(inflater.inflate(R.layout.new_conversation_activity_layout, null, false), bindingComponent);
    }
    public static NewConversationActivityLayoutBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static NewConversationActivityLayoutBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this layout tag; any other view, including one with no tag, throws
        // instead of being mapped.
        if (!"layout/new_conversation_activity_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new NewConversationActivityLayoutBinding(bindingComponent, view);
    }
}
