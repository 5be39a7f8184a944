/*
 * Binds the offerwall report dialog layout to an OfferwallReportViewModel. Five observable fields
 * of the model drive the category error visibility, two input-layout error messages and two
 * edit-text contents. Edits in those text fields are written back into the model, and clicks, text
 * changes and spinner selections are forwarded to model methods. Every change sets a bit in
 * mDirtyFlags and requests a rebind; executeBindings later consumes the bits and refreshes only
 * the views whose inputs changed. Instances come from the static inflate and bind methods, which
 * require the root view to carry this layout's tag.
 */
package com.cynolin.databinding;

import android.view.View;

public class OfferwallReportDialogBinding extends android.databinding.ViewDataBinding  {

    /**
     * Both are passed as null to mapBindings in the constructor, so views are collected only
     * through their binding tags, with no included layouts and no id-only lookups.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    private final android.widget.LinearLayout rootLayout;
    private final com.cynolin.custom.customfontssupport.FontableTextView categoryErrorView;
    private final android.support.design.widget.TextInputLayout titleInputLayout;
    private final com.cynolin.custom.customfontssupport.FontableEditText titleEditText;
    private final android.support.design.widget.TextInputLayout creditsInputLayout;
    private final com.cynolin.custom.customfontssupport.FontableEditText creditsEditText;
    private final com.cynolin.custom.customfontssupport.FontableTextView cancelButton;
    private final com.cynolin.custom.customfontssupport.FontableTextView okButton;
    /**
     * The spinner is the only view exposed publicly; every other view is private to the binding.
     */
    public final android.widget.Spinner spinnerOfferwallCategory;
    /**
     * May be null at any time; every read below checks for null before touching the model's
     * fields.
     */
    private com.cynolin.dialogs.offerwall.OfferwallReportViewModel mViewModel;
    /**
     * Two-way path for the title: it is handed to setTextWatcher, so it runs on each edit of
     * titleEditText and copies the current text into viewModel.offerTitle. The set fires
     * onChangeOfferTitleVi, which marks bit 0x10 and schedules a rebind that writes the text back
     * into the same field.
     */
    private android.databinding.InverseBindingListener titleInverseBindingListener = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.offerTitle.get()
            //         is viewModel.offerTitle.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(titleEditText);
            // mViewModel is read once, so both null checks and the set act on the same model even
            // if setViewModel runs meanwhile.
            com.cynolin.dialogs.offerwall.OfferwallReportViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.offerTitle
            android.databinding.ObservableField<java.lang.String> viewModelOfferTitle = null;
            // viewModel.offerTitle != null
            boolean viewModelOfferTitleJavaLangObjectNull = false;
            // viewModel != null
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelOfferTitle = viewModel.offerTitle;

                viewModelOfferTitleJavaLangObjectNull = (viewModelOfferTitle) != (null);
                // With no model or no offerTitle field, the edit is dropped silently rather than
                // throwing.
                if (viewModelOfferTitleJavaLangObjectNull) {




                    viewModelOfferTitle.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same pattern as the title listener, for creditsEditText and viewModel.offerCredits; a
     * successful set marks bit 0x4 through onChangeOfferCredits.
     */
    private android.databinding.InverseBindingListener creditsInverseBindingListener = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.offerCredits.get()
            //         is viewModel.offerCredits.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(creditsEditText);
            // viewModel.offerCredits
            android.databinding.ObservableField<java.lang.String> viewModelOfferCredits = null;
            // viewModel.offerCredits != null
            boolean viewModelOfferCreditsJavaLangObjectNull = false;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            com.cynolin.dialogs.offerwall.OfferwallReportViewModel viewModel = mViewModel;



            // viewModel != null
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModelOfferCredits = viewModel.offerCredits;

                viewModelOfferCreditsJavaLangObjectNull = (viewModelOfferCredits) != (null);
                if (viewModelOfferCreditsJavaLangObjectNull) {




                    viewModelOfferCredits.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    // callbacks
    private OnTextChangedImpl creditsTextChangedImpl;
    private OnItemSelectedImpl categoryItemSelectedImpl;
    private OnTextChangedImpl1 titleTextChangedImpl;
    private OnClickListenerImpl okClickListenerImpl;
    private OnClickListenerImpl1 cancelClickListenerImpl;

    /**
     * Starts at -1 with all bits set, but the constructor's invalidateAll replaces it with 0x40.
     * Bit meanings are in the flag mapping at the end; every read and write happens inside
     * synchronized(this).
     */
    private long mDirtyFlags = -1;

    public OfferwallReportDialogBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 5 is the number of observable slots, ids 0 to 4, used by updateRegistration and
        // onFieldChange.
        super(bindingComponent, root, 5);
        // Nine tagged views, indices 0 to 8; index 0 is the root and index 1 the spinner, the rest
        // follow in field order.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.rootLayout = ((android.widget.LinearLayout) bindings[0]);
        // Each captured view's tag is cleared so the binding tags no longer sit on the views.
        this.rootLayout.setTag(null);
        this.categoryErrorView = ((com.cynolin.custom.customfontssupport.FontableTextView) bindings[2]);
        this.categoryErrorView.setTag(null);
        this.titleInputLayout = ((android.support.design.widget.TextInputLayout) bindings[3]);
        this.titleInputLayout.setTag(null);
        this.titleEditText = ((com.cynolin.custom.customfontssupport.FontableEditText) bindings[4]);
        this.titleEditText.setTag(null);
        this.creditsInputLayout = ((android.support.design.widget.TextInputLayout) bindings[5]);
        this.creditsInputLayout.setTag(null);
        this.creditsEditText = ((com.cynolin.custom.customfontssupport.FontableEditText) bindings[6]);
        this.creditsEditText.setTag(null);
        this.cancelButton = ((com.cynolin.custom.customfontssupport.FontableTextView) bindings[7]);
        this.cancelButton.setTag(null);
        this.okButton = ((com.cynolin.custom.customfontssupport.FontableTextView) bindings[8]);
        this.okButton.setTag(null);
        this.spinnerOfferwallCategory = ((android.widget.Spinner) bindings[1]);
        this.spinnerOfferwallCategory.setTag(null);
        // Stores this binding on the root view so it can be found from the view later.
        setRootTag(root);
        // Schedules the first full bind; before a model is set, that pass writes null text and
        // null listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, dropping pending bits, but 0x40 is in every mask that
                // executeBindings tests, so the next pass refreshes everything anyway.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True between any change and the next executeBindings, which resets the flags to
            // zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 1 is the only variable this layout has; any other id returns false and leaves the
        // binding unchanged.
        if (1 == variableId) {
            setViewModel((com.cynolin.dialogs.offerwall.OfferwallReportViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(com.cynolin.dialogs.offerwall.OfferwallReportViewModel viewModel) {
        // The model reference is stored outside the lock; only the dirty bit is guarded.
        this.mViewModel = viewModel;
        synchronized(this) {
            // 0x20 is part of every mask, so a new model refreshes all views, rewires all
            // listeners and re-registers all five observers.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public com.cynolin.dialogs.offerwall.OfferwallReportViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings, and slot n maps
        // to dirty bit 1 << n; for example, slot 3, titleError, sets 0x8.
        switch (localFieldId) {
            case 0 :
                return onChangeCategoryErro((android.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeCreditsError((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeOfferCredits((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeTitleErrorVi((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeOfferTitleVi((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        // An unknown slot returns false, so no rebind is requested.
        return false;
    }
    private boolean onChangeCategoryErro(android.databinding.ObservableInt ObservableInt, int fieldId) {
        // Only fieldId 0, a change of the whole observable value, marks the bit. Returning true
        // makes the base class schedule a rebind; other ids return false and are ignored.
        switch (fieldId) {
            case 0:
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }
    /**
     * Slot 1, creditsError, maps to bit 0x2.
     */
    private boolean onChangeCreditsError(android.databinding.ObservableField<java.lang.String> ObservableString, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }
    /**
     * Slot 2, offerCredits, maps to bit 0x4; it is also reached when creditsInverseBindingListener
     * writes user input.
     */
    private boolean onChangeOfferCredits(android.databinding.ObservableField<java.lang.String> ObservableString, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
        }
        return false;
    }
    /**
     * Slot 3, titleError, maps to bit 0x8.
     */
    private boolean onChangeTitleErrorVi(android.databinding.ObservableField<java.lang.String> ObservableString, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
        }
        return false;
    }
    /**
     * Slot 4, offerTitle, maps to bit 0x10; it is also reached through
     * titleInverseBindingListener.
     */
    private boolean onChangeOfferTitleVi(android.databinding.ObservableField<java.lang.String> ObservableString, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock, so a change arriving while views are
        // updated sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Locals keep these defaults when the model or a field is null. Views then get null text,
        // null listeners and visibility 0, which is View.VISIBLE, so the category error shows.
        android.databinding.ObservableInt viewModelCategoryErro = null;
        OnTextChangedImpl viewModelCreditsTextChangedAndVie = null;
        android.databinding.ObservableField<java.lang.String> viewModelCreditsError = null;
        int viewModelCategoryErroViewMode = 0;
        OnItemSelectedImpl viewModelCategoryItemSelectedAnd = null;
        com.cynolin.dialogs.offerwall.OfferwallReportViewModel viewModel = mViewModel;
        android.databinding.ObservableField<java.lang.String> viewModelOfferCredits = null;
        java.lang.String viewModelOfferTitleViewMode = null;
        OnTextChangedImpl1 viewModelTitleTextChangedAndVie = null;
        OnClickListenerImpl viewModelOkClickListenerAndView = null;
        java.lang.String viewModelOfferCreditsGet = null;
        android.databinding.ObservableField<java.lang.String> viewModelOfferTitleVi = null;
        java.lang.String viewModelCreditsErrorGet = null;
        OnClickListenerImpl1 viewModelCancelClickListenerAnd = null;
        // viewModel.titleError != null
        boolean viewModelTitleErrorViewMode = false;
        // viewModel.titleError.get()
        java.lang.String viewModelTitleErrorGetViewMod = null;
        // viewModel.titleError
        android.databinding.ObservableField<java.lang.String> viewModelTitleErrorVi1 = null;

        // 0x7f covers all seven bits; this block only reads model values, and the views are
        // written after it.
        if ((dirtyFlags & 0x7fL) != 0) {


            // 0x60 means the model was replaced or everything was invalidated; only then are
            // listeners re-pointed.
            if ((dirtyFlags & 0x60L) != 0) {
                    // With a null model all five stub locals stay null, so the setters below
                    // detach every listener.
                    if (viewModel != null) {
                        // read viewModel::onCreditsChanged
                        viewModelCreditsTextChangedAndVie = (((creditsTextChangedImpl == null) ? (creditsTextChangedImpl = new OnTextChangedImpl()) : creditsTextChangedImpl).setValue(viewModel));
                        // read viewModel::onClickOk
                        viewModelOkClickListenerAndView = (((okClickListenerImpl == null) ? (okClickListenerImpl = new OnClickListenerImpl()) : okClickListenerImpl).setValue(viewModel));
                        // read viewModel::onItemSelected
                        viewModelCategoryItemSelectedAnd = (((categoryItemSelectedImpl == null) ? (categoryItemSelectedImpl = new OnItemSelectedImpl()) : categoryItemSelectedImpl).setValue(viewModel));
                        // read viewModel::onClickCancel
                        viewModelCancelClickListenerAnd = (((cancelClickListenerImpl == null) ? (cancelClickListenerImpl = new OnClickListenerImpl1()) : cancelClickListenerImpl).setValue(viewModel));
                        // read viewModel::onTitleChanged
                        viewModelTitleTextChangedAndVie = (((titleTextChangedImpl == null) ? (titleTextChangedImpl = new OnTextChangedImpl1()) : titleTextChangedImpl).setValue(viewModel));
                    }
            }
            // 0x61 is bit 0x1 plus 0x20 and 0x40. For example, categoryErrorVisibility.set(x) sets
            // only 0x1, so just this read and the setVisibility call run.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.categoryErrorVisibility
                        viewModelCategoryErro = viewModel.categoryErrorVisibility;
                    }
                    // Re-points slot 0 at the current field; given null, it drops the old
                    // observer, so a replaced model's field stops triggering rebinds.
                    updateRegistration(0, viewModelCategoryErro);


                    if (viewModelCategoryErro != null) {
                        // read viewModel.categoryErrorVisibility.get()
                        viewModelCategoryErroViewMode = viewModelCategoryErro.get();
                    }
            }
            // 0x62 covers creditsError changes plus model or full refresh.
            if ((dirtyFlags & 0x62L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.creditsError
                        viewModelCreditsError = viewModel.creditsError;
                    }
                    updateRegistration(1, viewModelCreditsError);


                    if (viewModelCreditsError != null) {
                        // read viewModel.creditsError.get()
                        viewModelCreditsErrorGet = viewModelCreditsError.get();
                    }
            }
            // 0x64 covers offerCredits changes, including ones written by the credits inverse
            // listener.
            if ((dirtyFlags & 0x64L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.offerCredits
                        viewModelOfferCredits = viewModel.offerCredits;
                    }
                    updateRegistration(2, viewModelOfferCredits);


                    if (viewModelOfferCredits != null) {
                        // read viewModel.offerCredits.get()
                        viewModelOfferCreditsGet = viewModelOfferCredits.get();
                    }
            }
            // 0x68 covers titleError changes; the null check below is kept in a named boolean but
            // acts like the others.
            if ((dirtyFlags & 0x68L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.titleError
                        viewModelTitleErrorVi1 = viewModel.titleError;
                    }
                    updateRegistration(3, viewModelTitleErrorVi1);


                        // read viewModel.titleError != null
                        viewModelTitleErrorViewMode = (viewModelTitleErrorVi1) != (null);
                    if (viewModelTitleErrorViewMode) {


                        // read viewModel.titleError.get()
                        viewModelTitleErrorGetViewMod = viewModelTitleErrorVi1.get();
                    }
            }
            // 0x70 covers offerTitle changes, including ones written by the title inverse
            // listener.
            if ((dirtyFlags & 0x70L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.offerTitle
                        viewModelOfferTitleVi = viewModel.offerTitle;
                    }
                    updateRegistration(4, viewModelOfferTitleVi);


                    if (viewModelOfferTitleVi != null) {
                        // read viewModel.offerTitle.get()
                        viewModelOfferTitleViewMode = viewModelOfferTitleVi.get();
                    }
            }
        }
        // Write phase: each view is touched only when its own mask matched, using the values read
        // above.
        if ((dirtyFlags & 0x61L) != 0) {

            this.categoryErrorView.setVisibility(viewModelCategoryErroViewMode);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            // Receives null when there is no model, no titleError field or no value in it.
            com.cynolin.utils.binding.TextInputLayoutBindingUtils.setErrorMessage(this.titleInputLayout, viewModelTitleErrorGetViewMod);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleEditText, viewModelOfferTitleViewMode);
        }
        // Listeners are rewired only on model change or full refresh, never on field changes; the
        // same inverse-listener instances are passed each time.
        if ((dirtyFlags & 0x60L) != 0) {

            // Each edit reaches viewModel.onTitleChanged through the stub and also runs the
            // inverse listener that copies the text into offerTitle.
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.titleEditText, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, viewModelTitleTextChangedAndVie, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, titleInverseBindingListener);
            // Same wiring for credits: onCreditsChanged plus the offerCredits write-back.
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.creditsEditText, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, viewModelCreditsTextChangedAndVie, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, creditsInverseBindingListener);
            this.cancelButton.setOnClickListener(viewModelCancelClickListenerAnd);
            this.okButton.setOnClickListener(viewModelOkClickListenerAndView);
            // No nothing-selected handler and no inverse listener, so a selection is only
            // forwarded to viewModel.onItemSelected and never stored into a field here.
            android.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.spinnerOfferwallCategory, viewModelCategoryItemSelectedAnd, (android.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null, (android.databinding.InverseBindingListener)null);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            com.cynolin.utils.binding.TextInputLayoutBindingUtils.setErrorMessage(this.creditsInputLayout, viewModelCreditsErrorGet);
        }
        // 0x64 means offerCredits changed or the model was replaced; the text is rewritten from
        // the model.
        if ((dirtyFlags & 0x64L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.creditsEditText, viewModelOfferCreditsGet);
        }
    }
    // Listener Stub Implementations
    public static class OnTextChangedImpl implements android.databinding.adapters.TextViewBindingAdapter.OnTextChanged{
        /**
         * Model targeted by the stub; replaced on each rebind that sets bit 0x20 or 0x40 with a
         * non-null model.
         */
        private com.cynolin.dialogs.offerwall.OfferwallReportViewModel value;
        public OnTextChangedImpl setValue(com.cynolin.dialogs.offerwall.OfferwallReportViewModel value) {
            this.value = value;
            // Returning null for a null model lets callers pass the result straight to a setter
            // and detach the listener.
            return this.value == null ? null : this;
        }
        @Override
        public void onTextChanged(java.lang.CharSequence arg0, int arg1, int arg2, int arg3) {
            // executeBindings calls setValue only with a non-null model, so value is set whenever
            // the attached stub fires.
            this.value.onCreditsChanged(arg0, arg1, arg2, arg3); 
        }
    }
    /**
     * Forwards spinner selections to viewModel.onItemSelected with the adapter view, item view,
     * position and id unchanged.
     */
    public static class OnItemSelectedImpl implements android.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected{
        private com.cynolin.dialogs.offerwall.OfferwallReportViewModel value;
        public OnItemSelectedImpl setValue(com.cynolin.dialogs.offerwall.OfferwallReportViewModel value) {
            this.value = value;
            return this.value == null ? null : this;
        }
        @Override
        public void onItemSelected(android.widget.AdapterView arg0, android.view.View arg1, int arg2, long arg3) {
            this.value.onItemSelected(arg0, arg1, arg2, arg3); 
        }
    }
    /**
     * Same shape as OnTextChangedImpl, but bound to titleEditText and forwarding to
     * onTitleChanged.
     */
    public static class OnTextChangedImpl1 implements android.databinding.adapters.TextViewBindingAdapter.OnTextChanged{
        private com.cynolin.dialogs.offerwall.OfferwallReportViewModel value;
        public OnTextChangedImpl1 setValue(com.cynolin.dialogs.offerwall.OfferwallReportViewModel value) {
            this.value = value;
            return this.value == null ? null : this;
        }
        @Override
        public void onTextChanged(java.lang.CharSequence arg0, int arg1, int arg2, int arg3) {
            this.value.onTitleChanged(arg0, arg1, arg2, arg3); 
        }
    }
    /**
     * Attached to okButton; forwards the click to onClickOk.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.cynolin.dialogs.offerwall.OfferwallReportViewModel value;
        public OnClickListenerImpl setValue(com.cynolin.dialogs.offerwall.OfferwallReportViewModel value) {
            this.value = value;
            return this.value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickOk(arg0); 
        }
    }
    /**
     * Attached to cancelButton; forwards the click to onClickCancel.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.cynolin.dialogs.offerwall.OfferwallReportViewModel value;
        public OnClickListenerImpl1 setValue(com.cynolin.dialogs.offerwall.OfferwallReportViewModel value) {
            this.value = value;
            return this.value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickCancel(arg0); 
        }
    }
    /**
     * Uses the default DataBindingComponent; root and attachToRoot follow the usual LayoutInflater
     * rules.
     */
    public static OfferwallReportDialogBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static OfferwallReportDialogBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and builds the binding from the inflated views.
        return android.databinding.DataBindingUtil.<OfferwallReportDialogBinding>inflate(inflater, com.cynolin.R.layout.offerwall_report_dialog, root, attachToRoot, bindingComponent);
    }
    public static OfferwallReportDialogBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static OfferwallReportDialogBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then goes through bind, so the tag check
        // below applies.
        return bind(inflater.inflate(com.cynolin.R.layout.offerwall_report_dialog, null, false), bindingComponent);
    }
    public static OfferwallReportDialogBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static OfferwallReportDialogBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this layout's binding tag; a view from any other layout or an
        // untagged view throws here before any cast in the constructor.
        if (!"layout/offerwall_report_dialog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new OfferwallReportDialogBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.categoryErrorVisibility
        flag 1 (0x2L): viewModel.creditsError
        flag 2 (0x4L): viewModel.offerCredits
        flag 3 (0x8L): viewModel.titleError
        flag 4 (0x10L): viewModel.offerTitle
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
    flag mapping end*/
}
