/*
 * Keeps one ticket-field row in step with a ZenDeskTicketFieldViewModel in both directions. Each
 * of the view model's five observables (error, editTextVisibility, title, textViewVisibility,
 * value) owns one bit in mDirtyFlags. The view model reference owns 0x20 and a full refresh owns
 * 0x40. setViewModel and onFieldChange set bits and request a rebind; executeBindings takes and
 * clears the bits, then updates only the views those bits affect. In the other direction, two
 * inverse listeners copy text from valueTextView or valueEditText back into value, and
 * OnTextChangedImpl forwards edit-text changes to the view model's onValueChanged.
 */
package com.cynolin.databinding;

public class ItemZenDeskTicketFieldTextBinding extends android.databinding.ViewDataBinding  {

    /**
     * Both tables are null, so mapBindings has no included binding layouts and no id-only view
     * table to consult when collecting the six views.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.LinearLayout rootLayout;
    private final android.support.design.widget.TextInputLayout titleInputLayout;
    private final com.cynolin.custom.customfontssupport.FontableTextView titleTextView;
    private final com.cynolin.custom.customfontssupport.FontableTextView valueTextView;
    private final android.widget.LinearLayout textViewContainer;
    /**
     * The only public view, so callers can reach the edit field directly; every other view stays
     * private to the binding.
     */
    public final android.widget.EditText valueEditText;
    // variables
    private com.cynolin.support.ZenDeskTicketFieldViewModel mViewModel;
    // holder class
    private OnTextChangedImpl mValueTextChangedImpl ;
    /**
     * Two-way path for valueTextView: reads the view's current text and writes it into
     * ViewModel.value, doing nothing when the view model or its value field is null. It reads
     * mViewModel at call time, so it keeps working after the view model is swapped.
     */
    private android.databinding.InverseBindingListener mValueTextAndroidListener = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of ViewModel.value.get()
            // ViewModel
            com.cynolin.support.ZenDeskTicketFieldViewModel viewModel = mViewModel;
            // ViewModel.value.set(((java.lang.String) (callbackArg_0)))
            boolean viewModelValueJavaLangObjectNull = false;
            // callbackArg_0
            java.lang.String callbackArg0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(valueTextView);
            // ViewModel.value
            android.databinding.ObservableField<java.lang.String> viewModelValue = null;
            // ViewModel != null
            boolean viewModelJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelValue = viewModel.value;

                viewModelValueJavaLangObjectNull = (viewModelValue) != (null);
                if (viewModelValueJavaLangObjectNull) {




                    // set notifies the callback registered on value, which reaches onFieldChange
                    // with local id 4 and marks 0x10 for the next pass.
                    viewModelValue.set(((java.lang.String) (callbackArg0)));
                }
            }
        }
    };
    /**
     * Same write-back as the listener above but reading valueEditText; executeBindings reattaches
     * it whenever the view model changes or everything is refreshed.
     */
    private android.databinding.InverseBindingListener mValueEditTextAndroidListener = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of ViewModel.value.get()
            // ViewModel
            com.cynolin.support.ZenDeskTicketFieldViewModel viewModel = mViewModel;
            // ViewModel.value.set(((java.lang.String) (callbackArg_0)))
            boolean viewModelValueJavaLangObjectNull = false;
            // callbackArg_0
            java.lang.String callbackArg0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(valueEditText);
            // ViewModel.value
            android.databinding.ObservableField<java.lang.String> viewModelValue = null;
            // ViewModel != null
            boolean viewModelJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelValue = viewModel.value;

                viewModelValueJavaLangObjectNull = (viewModelValue) != (null);
                if (viewModelValueJavaLangObjectNull) {




                    viewModelValue.set(((java.lang.String) (callbackArg0)));
                }
            }
        }
    };
    // dirty flag
    private long mDirtyFlags = -1L;

    /**
     * super is told about five observable slots, local ids 0 to 4 as used by updateRegistration,
     * and mapBindings collects six views in the index order the casts below expect.
     */
    public ItemZenDeskTicketFieldTextBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 5);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        // Each view's tag is cleared once the view has been captured.
        this.rootLayout = ((android.widget.LinearLayout) bindings[0]);
        this.rootLayout.setTag(null);
        this.titleInputLayout = ((android.support.design.widget.TextInputLayout) bindings[1]);
        this.titleInputLayout.setTag(null);
        this.textViewContainer = ((android.widget.LinearLayout) bindings[3]);
        this.textViewContainer.setTag(null);
        this.titleTextView = ((com.cynolin.custom.customfontssupport.FontableTextView) bindings[4]);
        this.titleTextView.setTag(null);
        this.valueTextView = ((com.cynolin.custom.customfontssupport.FontableTextView) bindings[5]);
        this.valueTextView.setTag(null);
        this.valueEditText = ((android.widget.EditText) bindings[2]);
        this.valueEditText.setTag(null);
        // Stores this binding on the root view so the root can be mapped back to it later.
        setRootTag(root);
        // Until this call mDirtyFlags holds -1, every bit set; afterwards it holds exactly 0x40,
        // so the first pass binds everything.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing loses nothing: every mask tested in executeBindings
                // includes 0x40. This bit is also the only one that attaches the valueTextView
                // watcher.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, whether from a field change, a new view model or a full refresh, counts
            // as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 1 is accepted, as the view model, and an object of another type under
        // that id fails the cast. Any other id returns false and leaves the binding unchanged.
        switch(variableId) {
            case 1 :
                setViewModel((com.cynolin.support.ZenDeskTicketFieldViewModel) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(com.cynolin.support.ZenDeskTicketFieldViewModel ViewModel) {
        // The reference is stored before the bit is set, so a pass triggered by the bit always
        // sees the new view model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Every mask includes 0x20, so the next pass rereads all five observables and moves
            // each registration to the new fields. It also rebuilds the edit-text watcher but
            // leaves the valueTextView watcher alone.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public com.cynolin.support.ZenDeskTicketFieldViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local id matches the first argument of updateRegistration in executeBindings: 0
        // error, 1 editTextVisibility, 2 title, 3 textViewVisibility, 4 value. Any other id
        // returns false and marks nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeErrorViewMod((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeEditTextVisi((android.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeTitleViewMod((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeTextViewVisi((android.databinding.ObservableInt) object, fieldId);
            case 4 :
                return onChangeValueViewMod((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * This handler and the four below share one rule: only property id 0 sets that observable's
     * bit and returns true to ask for a rebind. Any other id is ignored.
     */
    private boolean onChangeErrorViewMod(android.databinding.ObservableField<java.lang.String> ErrorViewMod, int fieldId) {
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
    private boolean onChangeEditTextVisi(android.databinding.ObservableInt EditTextVisi, int fieldId) {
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
    private boolean onChangeTitleViewMod(android.databinding.ObservableField<java.lang.String> TitleViewMod, int fieldId) {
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
    private boolean onChangeTextViewVisi(android.databinding.ObservableInt TextViewVisi, int fieldId) {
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
    private boolean onChangeValueViewMod(android.databinding.ObservableField<java.lang.String> ValueViewMod, int fieldId) {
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
            // Copying and clearing under the lock before reading anything means a change that
            // arrives while views are being updated sets a fresh bit and gets its own later pass,
            // instead of being wiped out.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read ViewModel.error.get()
        java.lang.String viewModelErrorGet = null;
        // Read ViewModel.editTextVisibility.get()
        int viewModelEditTextVisibilityGet = 0;
        // Read ViewModel.editTextVisibility
        android.databinding.ObservableInt viewModelEditTextVisibility = null;
        // Read ViewModel.title
        android.databinding.ObservableField<java.lang.String> viewModelTitle = null;
        // Read ViewModel
        com.cynolin.support.ZenDeskTicketFieldViewModel viewModel = mViewModel;
        // Read ViewModel.value
        android.databinding.ObservableField<java.lang.String> viewModelValue = null;
        // Read ViewModel.textViewVisibility.get()
        int viewModelTextViewVisibilityGet = 0;
        // Read ViewModel.title.get()
        java.lang.String viewModelTitleGet = null;
        // Read ViewModel.value.get()
        java.lang.String viewModelValueGet = null;
        // Read ViewModel.error
        android.databinding.ObservableField<java.lang.String> viewModelError = null;
        // Read ViewModel.textViewVisibility
        android.databinding.ObservableInt viewModelTextViewVisibility = null;

        // Stays null when there is no view model, so the edit-text watcher then gets no forwarding
        // callback.
        android.databinding.adapters.TextViewBindingAdapter.OnTextChanged viewModelOnValueChangedAndroidDatabindingAdaptersTextViewBindingAdapterOnTextChanged = null;

        // 0x7f covers all seven bits, so reads run only when something is dirty.
        if ((dirtyFlags & 0x7fL) != 0) {


            // Each block runs when its own bit, 0x20 or 0x40 is set. For example, a change to
            // value alone gives 0x10. That passes only 0x7f and 0x70, so just the two text views
            // receive new text.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.error
                        viewModelError = viewModel.error;
                    }
                    // Moves local field 0's listener to the current error field, or drops it when
                    // that field or the view model is null. This is how later error changes reach
                    // onFieldChange.
                    updateRegistration(0, viewModelError);


                    if (viewModelError != null) {
                        // read ViewModel.error.get()
                        viewModelErrorGet = viewModelError.get();
                    }
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.editTextVisibility
                        viewModelEditTextVisibility = viewModel.editTextVisibility;
                    }
                    updateRegistration(1, viewModelEditTextVisibility);


                    // With no view model or field the int stays 0, which equals View.VISIBLE, so
                    // the section is shown. The same holds for textViewVisibility below.
                    if (viewModelEditTextVisibility != null) {
                        // read ViewModel.editTextVisibility.get()
                        viewModelEditTextVisibilityGet = viewModelEditTextVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x64L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.title
                        viewModelTitle = viewModel.title;
                    }
                    updateRegistration(2, viewModelTitle);


                    if (viewModelTitle != null) {
                        // read ViewModel.title.get()
                        viewModelTitleGet = viewModelTitle.get();
                    }
            }
            if ((dirtyFlags & 0x68L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.textViewVisibility
                        viewModelTextViewVisibility = viewModel.textViewVisibility;
                    }
                    updateRegistration(3, viewModelTextViewVisibility);


                    if (viewModelTextViewVisibility != null) {
                        // read ViewModel.textViewVisibility.get()
                        viewModelTextViewVisibilityGet = viewModelTextViewVisibility.get();
                    }
            }
            // Depends only on the view model reference, hence the 0x60 mask. setValue returns null
            // for a null view model, so no forwarding listener is built then.
            if ((dirtyFlags & 0x60L) != 0) {

                if (viewModel != null) {
                    // read (ViewModel)::onValueChanged
                    if ((mValueTextChangedImpl) == (null)) {
                        // isn't created. create
                        mValueTextChangedImpl = new OnTextChangedImpl();
                    }
                    // Reusing one instance means the watcher set below keeps the same callback
                    // object while it forwards to the current view model.
                    viewModelOnValueChangedAndroidDatabindingAdaptersTextViewBindingAdapterOnTextChanged = mValueTextChangedImpl.setValue(viewModel);

                }
            }
            if ((dirtyFlags & 0x70L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.value
                        viewModelValue = viewModel.value;
                    }
                    updateRegistration(4, viewModelValue);


                    if (viewModelValue != null) {
                        // read ViewModel.value.get()
                        viewModelValueGet = viewModelValue.get();
                    }
            }
        }
        if ((dirtyFlags & 0x64L) != 0) {

            // The title feeds both the floating hint of titleInputLayout and the read-only
            // titleTextView.
            this.titleInputLayout.setHint(viewModelTitleGet);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleTextView, viewModelTitleGet);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            // editTextVisibility controls the whole input layout that holds valueEditText, while
            // textViewVisibility below controls the container of the read-only views. This lets
            // the view model choose which form of the field is shown.
            this.titleInputLayout.setVisibility(viewModelEditTextVisibilityGet);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            com.cynolin.utils.binding.TextInputLayoutBindingUtils.setErrorMessage(this.titleInputLayout, viewModelErrorGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            this.textViewContainer.setVisibility(viewModelTextViewVisibilityGet);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            // Both views receive the same string, so whichever one is visible shows the current
            // value.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueTextView, viewModelValueGet);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueEditText, viewModelValueGet);
        }
        if ((dirtyFlags & 0x40L) != 0) {

            // Attached only on a full refresh, with no forward callbacks. Its inverse listener
            // looks up mViewModel when it runs, so a new view model needs no reattach.
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.valueTextView, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null, mValueTextAndroidListener);
        }
        if ((dirtyFlags & 0x60L) != 0) {

            // Carries the view model's onValueChanged through OnTextChangedImpl, so it is rebuilt
            // whenever the view model changes. With no view model only the inverse listener runs.
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.valueEditText, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, viewModelOnValueChangedAndroidDatabindingAdaptersTextViewBindingAdapterOnTextChanged, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged) null, mValueEditTextAndroidListener);
        }
    }
    // Listener Stub Implementations
    public static class OnTextChangedImpl implements android.databinding.adapters.TextViewBindingAdapter.OnTextChanged{
        private com.cynolin.support.ZenDeskTicketFieldViewModel value;

        /**
         * Repoints the shared instance and returns it, or returns null when given null so the
         * caller installs no forwarding callback.
         */
        public OnTextChangedImpl setValue(com.cynolin.support.ZenDeskTicketFieldViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onTextChanged(java.lang.CharSequence arg0, int arg1, int arg2, int arg3) {
            // Passes the watcher's arguments through unchanged, in the order text, start, before,
            // count.
            this.value.onValueChanged(arg0, arg1, arg2, arg3);
        }
    }
    /**
     * Overloads without a component use DataBindingUtil's default component.
     */
    public static ItemZenDeskTicketFieldTextBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemZenDeskTicketFieldTextBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // With a parent, DataBindingUtil inflates the layout and creates this binding, attaching
        // to root only when attachToRoot is true.
        return android.databinding.DataBindingUtil.<ItemZenDeskTicketFieldTextBinding>inflate(inflater, com.cynolin.R.layout.item_zen_desk_ticket_field_text, root, attachToRoot, bindingComponent);
    }
    public static ItemZenDeskTicketFieldTextBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemZenDeskTicketFieldTextBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Without a parent, the layout is inflated detached, with a null root and no attach, and
        // then goes through the tag check in bind.
        return bind(inflater.inflate(com.cynolin.R.layout.item_zen_desk_ticket_field_text, null, false), bindingComponent);
    }
    public static ItemZenDeskTicketFieldTextBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemZenDeskTicketFieldTextBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag. Any other view, or one with no tag, is rejected
        // with a RuntimeException before the constructor casts its child views.
        if (!"layout/item_zen_desk_ticket_field_text_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemZenDeskTicketFieldTextBinding(bindingComponent, view);
    }
}
