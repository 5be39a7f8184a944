/*
 * Binds a layout of a linear layout and three text views to a choice view model. The first and
 * second views show the first and second option strings. The third view shows the third option
 * string and takes its visibility from an observable int. A click on each view calls the matching
 * chosen method on the view model. Changes from setViewModel, invalidateAll and the four observed
 * fields are recorded as bits in mDirtyFlags under a lock, and requestRebind leads to
 * executeBindings, which takes and clears those bits and updates only the affected views.
 */
package com.cynolin.databinding;

import android.view.View;

public class FragmentSystemChoiceAnswerBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Both tables are null, so mapBindings gets no included-layout table and no view-id table
        // for this layout.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    public final android.widget.LinearLayout mainLayout;
    /**
     * These three views get the option text and click listeners, and the third also gets its
     * visibility.
     */
    private final com.cynolin.custom.customfontssupport.FontableTextView mboundView1;
    private final com.cynolin.custom.customfontssupport.FontableTextView mboundView2;
    private final com.cynolin.custom.customfontssupport.FontableTextView mboundView3;
    // variables
    private com.cynolin.conversationsystem.viewmodel.SystemChoiceAnswerFragmentViewModel mViewModel;
    // listeners
    private OnClickListenerImpl1 mViewModelThirdOptionChosenAndroidViewViewOnClickListener;
    /**
     * The listener objects are kept across rebinds, so each rebind reuses the same instance and
     * only swaps the view model it forwards to.
     */
    private OnClickListenerImpl mViewModelFirstOptionChosenAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mViewModelSecondOptionChosenAndroidViewViewOnClickListener;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentSystemChoiceAnswerBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 4 is the number of observable fields watched, matching local field ids 0 to 3 in
        // onFieldChange.
        super(bindingComponent, root, 4);
        // Index 0 of bindings holds the root linear layout and indexes 1 to 3 hold the three text
        // views, in the order cast below.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mainLayout = (android.widget.LinearLayout) bindings[0];
        this.mainLayout.setTag(null);
        this.mboundView1 = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // Schedules the first full bind, so the views show the view model's values even before any
        // field changes.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, but 0x20 is part of every mask tested in
                // executeBindings, so every value is recomputed anyway.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, including the 0x20 left by invalidateAll before the first pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 1 :
                setViewModel((com.cynolin.conversationsystem.viewmodel.SystemChoiceAnswerFragmentViewModel) variable);
                break;
            default:
                // For any id other than 1, false tells the caller that this layout has no such
                // variable.
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(com.cynolin.conversationsystem.viewmodel.SystemChoiceAnswerFragmentViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x10 is in every mask too. For example, 0x10 & 0x31 is nonzero, so a new view model
            // re-reads all four fields and rebuilds the listeners.
            mDirtyFlags |= 0x10L;
        }
        // Uses the same id that setVariable maps to this setter.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public com.cynolin.conversationsystem.viewmodel.SystemChoiceAnswerFragmentViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the first argument passed to updateRegistration in executeBindings: 0 is
        // visibility, 1 is the third option, 2 is the second option and 3 is the first option.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelThirdOptionVisibility((android.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeViewModelThirdOption((android.databinding.ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeViewModelSecondOption((android.databinding.ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeViewModelFirstOption((android.databinding.ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelThirdOptionVisibility(android.databinding.ObservableInt ViewModelThirdOptionVisibility, int fieldId) {
        switch (fieldId) {
            // Only field id 0, the id with which ObservableInt and ObservableField report a change
            // of their whole value, marks the bit. Returning true lets the caller schedule a
            // rebind, and any other id returns false with no rebind.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelThirdOption(android.databinding.ObservableField<String> ViewModelThirdOption, int fieldId) {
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
    private boolean onChangeViewModelSecondOption(android.databinding.ObservableField<String> ViewModelSecondOption, int fieldId) {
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
    private boolean onChangeViewModelFirstOption(android.databinding.ObservableField<String> ViewModelFirstOption, int fieldId) {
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
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and cleared in one locked step, so a change arriving during this
            // pass sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelThirdOptionVisibilityGet = 0;
        android.databinding.ObservableInt viewModelThirdOptionVisibility = null;
        java.lang.String viewModelThirdOptionGet = null;
        android.databinding.ObservableField<String> viewModelThirdOption = null;
        android.databinding.ObservableField<String> viewModelSecondOption = null;
        com.cynolin.conversationsystem.viewmodel.SystemChoiceAnswerFragmentViewModel viewModel = mViewModel;
        java.lang.String viewModelSecondOptionGet = null;
        java.lang.String viewModelFirstOptionGet = null;
        android.databinding.ObservableField<String> viewModelFirstOption = null;
        android.view.View.OnClickListener viewModelFirstOptionChosenAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewModelSecondOptionChosenAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewModelThirdOptionChosenAndroidViewViewOnClickListener = null;

        // 0x3f covers all six bits, so the field reads below run only when something is pending.
        if ((dirtyFlags & 0x3fL) != 0) {


            // 0x31 is full invalidate, view model or visibility. If only the third option text
            // changed, the flags are 0x2, and 0x2 & 0x31 is 0, so visibility is not read again.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.thirdOptionVisibility
                        viewModelThirdOptionVisibility = viewModel.thirdOptionVisibility;
                    }
                    // This is called even when the field is null, so the observer with id 0
                    // follows whatever object the current view model holds.
                    updateRegistration(0, viewModelThirdOptionVisibility);


                    // With no view model or no observable, the value stays 0, which is
                    // View.VISIBLE, so the third view is shown.
                    if (viewModelThirdOptionVisibility != null) {
                        // read viewModel.thirdOptionVisibility.get()
                        viewModelThirdOptionVisibilityGet = viewModelThirdOptionVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x32L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.thirdOption
                        viewModelThirdOption = viewModel.thirdOption;
                    }
                    updateRegistration(1, viewModelThirdOption);


                    // If the field is missing, the text stays null and setText below receives
                    // null.
                    if (viewModelThirdOption != null) {
                        // read viewModel.thirdOption.get()
                        viewModelThirdOptionGet = viewModelThirdOption.get();
                    }
            }
            if ((dirtyFlags & 0x34L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.secondOption
                        viewModelSecondOption = viewModel.secondOption;
                    }
                    updateRegistration(2, viewModelSecondOption);


                    if (viewModelSecondOption != null) {
                        // read viewModel.secondOption.get()
                        viewModelSecondOptionGet = viewModelSecondOption.get();
                    }
            }
            // 0x38 is full invalidate, view model or first option text.
            if ((dirtyFlags & 0x38L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.firstOption
                        viewModelFirstOption = viewModel.firstOption;
                    }
                    updateRegistration(3, viewModelFirstOption);


                    if (viewModelFirstOption != null) {
                        // read viewModel.firstOption.get()
                        viewModelFirstOptionGet = viewModelFirstOption.get();
                    }
            }
        }
        // The listeners depend only on the view model, so they are rebuilt only for bits 0x10 or
        // 0x20.
        if ((dirtyFlags & 0x30L) != 0) {

                // When the view model is null, the local listeners stay null and the views' click
                // listeners are cleared below.
                if (viewModel != null) {
                    // read viewModel::firstOptionChosen
                    mViewModelFirstOptionChosenAndroidViewViewOnClickListener = (mViewModelFirstOptionChosenAndroidViewViewOnClickListener == null) ? new OnClickListenerImpl() : mViewModelFirstOptionChosenAndroidViewViewOnClickListener;
                    // setValue returns the listener itself for a non-null view model.
                    viewModelFirstOptionChosenAndroidViewViewOnClickListener = mViewModelFirstOptionChosenAndroidViewViewOnClickListener.setValue(viewModel);
                    // read viewModel::secondOptionChosen
                    mViewModelSecondOptionChosenAndroidViewViewOnClickListener = (mViewModelSecondOptionChosenAndroidViewViewOnClickListener == null) ? new OnClickListenerImpl2() : mViewModelSecondOptionChosenAndroidViewViewOnClickListener;
                    viewModelSecondOptionChosenAndroidViewViewOnClickListener = mViewModelSecondOptionChosenAndroidViewViewOnClickListener.setValue(viewModel);
                    // read viewModel::thirdOptionChosen
                    mViewModelThirdOptionChosenAndroidViewViewOnClickListener = (mViewModelThirdOptionChosenAndroidViewViewOnClickListener == null) ? new OnClickListenerImpl1() : mViewModelThirdOptionChosenAndroidViewViewOnClickListener;
                    viewModelThirdOptionChosenAndroidViewViewOnClickListener = mViewModelThirdOptionChosenAndroidViewViewOnClickListener.setValue(viewModel);
                }
        }
        if ((dirtyFlags & 0x30L) != 0) {

            this.mboundView1.setOnClickListener(viewModelFirstOptionChosenAndroidViewViewOnClickListener);
            this.mboundView2.setOnClickListener(viewModelSecondOptionChosenAndroidViewViewOnClickListener);
            this.mboundView3.setOnClickListener(viewModelThirdOptionChosenAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, viewModelFirstOptionGet);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelSecondOptionGet);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            // The raw int is passed straight to setVisibility, so the view model must hold
            // View.VISIBLE, INVISIBLE or GONE.
            this.mboundView3.setVisibility(viewModelThirdOptionVisibilityGet);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, viewModelThirdOptionGet);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        /**
         * The target view model is overwritten on each rebind while the same listener object may
         * stay attached to the view.
         */
        private com.cynolin.conversationsystem.viewmodel.SystemChoiceAnswerFragmentViewModel value;
        public OnClickListenerImpl2 setValue(com.cynolin.conversationsystem.viewmodel.SystemChoiceAnswerFragmentViewModel value) {
            this.value = value;
            // Returning null for a null view model means no listener is attached that would
            // forward to nothing.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the view model's second option handler.
            this.value.secondOptionChosen(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.cynolin.conversationsystem.viewmodel.SystemChoiceAnswerFragmentViewModel value;
        public OnClickListenerImpl1 setValue(com.cynolin.conversationsystem.viewmodel.SystemChoiceAnswerFragmentViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the third option handler.
            this.value.thirdOptionChosen(arg0); 
        }
    }
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.cynolin.conversationsystem.viewmodel.SystemChoiceAnswerFragmentViewModel value;
        public OnClickListenerImpl setValue(com.cynolin.conversationsystem.viewmodel.SystemChoiceAnswerFragmentViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the first option handler.
            this.value.firstOptionChosen(arg0); 
        }
    }

    public static FragmentSystemChoiceAnswerBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Delegates with the application-wide default binding component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSystemChoiceAnswerBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates this layout through DataBindingUtil, attaching it to root only when
        // attachToRoot is true.
        return (FragmentSystemChoiceAnswerBinding)android.databinding.DataBindingUtil.<FragmentSystemChoiceAnswerBinding>inflate(inflater, com.cynolin.R.layout.fragment_system_choice_answer, root, attachToRoot, bindingComponent);
    }
    public static FragmentSystemChoiceAnswerBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSystemChoiceAnswerBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates the layout with no parent and then goes through bind, which checks the root
        // tag.
        return bind(inflater.inflate(com.cynolin.R.layout.fragment_system_choice_answer, null, false), bindingComponent);
    }
    public static FragmentSystemChoiceAnswerBinding bind(android.view.View view) {
        // Uses the default binding component.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSystemChoiceAnswerBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root view's tag must equal this layout's tag, otherwise a RuntimeException reports
        // the actual tag. This stops a view from another layout being cast into these fields.
        if (!"layout/fragment_system_choice_answer_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSystemChoiceAnswerBinding(bindingComponent, view);
    }
}
