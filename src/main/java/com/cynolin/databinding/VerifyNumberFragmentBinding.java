/*
 * Connects the views of the verify_number_fragment layout to a VerifyNumberViewModel, so that the
 * model's observable fields drive the screen and user input flows back into the model. The
 * constructor locates ten views and marks everything dirty. setViewModel and the field-change
 * callbacks each OR a bit into mDirtyFlags and request a rebind. executeBindings later reads those
 * flags, re-reads only the affected observables and pushes their values into the views. Eight
 * observable slots (0 to 7) are registered through updateRegistration, and edits to the phone
 * field are written back into viewModel.number by an inverse listener. Click and text callbacks
 * reach the model through three small listener classes that are reused across rebinds.
 */
package com.cynolin.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.TextInputLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cynolin.R;
import com.cynolin.custom.customfontssupport.FontableButton;
import com.cynolin.custom.customfontssupport.FontableEditText;
import com.cynolin.custom.customfontssupport.FontableTextView;
import com.cynolin.verify.VerifyNumberViewModel;

public class VerifyNumberFragmentBinding extends ViewDataBinding {
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // Listeners
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    private OnClickListenerImpl mAndroidViewViewOnCl;
    /**
     * Like the changeCountry listener above, this continueButtonClicked listener and the text
     * listener below are created lazily in executeBindings. On each model change they are
     * re-pointed by setValue rather than reallocated.
     */
    private OnClickListenerImpl1 mAndroidViewViewOnCl1;
    private OnTextChangedImpl mAndroidDatabindingA;
    /**
     * No included layouts, so mapBindings has none to resolve.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // body has no bound expression, so it is found by its resource id instead of a binding tag
        // and stored at index 9 of the bindings array.
        sViewsWithIds.put(R.id.body, 9);
    }
    // views
    public final FontableTextView body;
    public final FontableButton buttonContinue;
    public final FontableTextView fontableTextView10;
    public final FontableTextView fontableTextView9;
    /**
     * Root view of the layout, held at index 0 of the bindings array.
     */
    private final ScrollView mboundView0;
    public final FontableEditText phoneEditText;
    public final ProgressBar progressBar;
    public final ImageView talkTimeFlag;
    public final TextInputLayout textInputLayout;
    public final TextView textView;
    // variables
    private VerifyNumberViewModel mViewModel;

    /**
     * Expects root to be the inflated verify_number_fragment layout; bind checks the root's tag
     * before calling this.
     */
    public VerifyNumberFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // 8 is the number of observable slots this binding tracks, matching ids 0 to 7 passed to
        // updateRegistration and dispatched in onFieldChange.
        super(bindingComponent, root, 8);
        // Walks the tree under root and fills a 10-element array: tagged views land at their tag's
        // index, and body lands at index 9 via sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.body = (FontableTextView) bindings[9];
        this.buttonContinue = (FontableButton) bindings[8];
        // Clearing the tag removes the marker mapBindings used to find the view, so the view no
        // longer carries it after binding.
        this.buttonContinue.setTag(null);
        this.fontableTextView10 = (FontableTextView) bindings[5];
        this.fontableTextView10.setTag(null);
        this.fontableTextView9 = (FontableTextView) bindings[3];
        this.fontableTextView9.setTag(null);
        this.mboundView0 = (ScrollView) bindings[0];
        // bindings[0] is the root itself, so this clears the layout tag that bind checks; calling
        // bind again on the same view then throws.
        this.mboundView0.setTag(null);
        this.phoneEditText = (FontableEditText) bindings[7];
        this.phoneEditText.setTag(null);
        this.progressBar = (ProgressBar) bindings[1];
        this.progressBar.setTag(null);
        this.talkTimeFlag = (ImageView) bindings[4];
        this.talkTimeFlag.setTag(null);
        this.textInputLayout = (TextInputLayout) bindings[6];
        this.textInputLayout.setTag(null);
        this.textView = (TextView) bindings[2];
        this.textView.setTag(null);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // Narrows the flags to the 0x200 bit so the first executeBindings pass reads every
        // expression. mDirtyFlags already started as all ones from its initializer, which runs
        // before this constructor body.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock: bits set by change callbacks while this pass runs
        // stay in mDirtyFlags and trigger another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Locals start as null or 0, so when the model or one of its fields is null the views
        // receive those defaults; a visibility of 0 equals View.VISIBLE, so a missing model leaves
        // every driven view shown.
        android.databinding.ObservableInt viewModelNumberInputVisibility = null;
        // Read once so every expression in this pass sees the same model even if setViewModel runs
        // meanwhile.
        com.cynolin.verify.VerifyNumberViewModel viewModel = mViewModel;
        android.databinding.ObservableField<java.lang.String> viewModelFlagUrl = null;
        int viewModelCountryVisibility = 0;
        java.lang.String viewModelNumber = null;
        java.lang.String viewModelFlagUrlJavaLangObjectNull = null;
        java.lang.String viewModelErrorJavaLangObjectNull = null;
        android.databinding.ObservableField<java.lang.String> viewModelCountryInfo = null;
        int viewModelButtonVisibilityViewVISIBLEViewGONE = 0;
        android.databinding.adapters.TextViewBindingAdapter.OnTextChanged viewModelAndroidDatabindin = null;
        android.databinding.ObservableField<java.lang.String> viewModelError = null;
        android.databinding.ObservableInt viewModelButtonVisibility = null;
        android.view.View.OnClickListener viewModelAndroidViewViewOnCl = null;
        android.databinding.ObservableInt viewModelCountryVisibility1 = null;
        java.lang.String viewModelCountryInfoJavaLangObjectNull = null;
        int viewModelNumberInputVisibilityViewVISIBLEViewGONE = 0;
        int viewModelLoadingVisibilityViewVISIBLEViewGONE = 0;
        android.databinding.ObservableInt viewModelLoadingVisibility = null;
        android.view.View.OnClickListener viewModelAndroidViewViewOnCl1 = null;
        android.databinding.ObservableField<java.lang.String> viewModelNumber1 = null;

        // Bit map: 0x1 flagUrl, 0x2 error, 0x4 numberInputVisibility, 0x8 countryVisibility, 0x10
        // loadingVisibility, 0x20 countryInfo, 0x40 buttonVisibility, 0x80 number, 0x100 model
        // variable, 0x200 invalidateAll. 0x3ff covers all ten, so nothing is read when no bit is
        // set.
        if ((dirtyFlags & 0x3ffL) != 0) {


            // Each mask joins one field bit with 0x300, so the field is re-read when it changed
            // itself, when the model was replaced, or on a full invalidate; for example flags of
            // 0x100 match 0x301 through the 0x100 bit.
            if ((dirtyFlags & 0x301L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.flagUrl
                        viewModelFlagUrl = viewModel.flagUrl;
                    }

                    // Moves observer slot 0 onto the current flagUrl; passing null when there is
                    // no model drops the old registration, so a previous model's field stops
                    // triggering rebinds.
                    updateRegistration(0, viewModelFlagUrl);


                    if (viewModelFlagUrl != null) {
                        // read viewModel.flagUrl.get()
                        viewModelFlagUrlJavaLangObjectNull = viewModelFlagUrl.get();
                    }
            }
            // Listeners depend only on the model reference, so they are rebuilt just on 0x100 or
            // 0x200, not on field changes.
            if ((dirtyFlags & 0x300L) != 0) {

                    // With a null model this branch is skipped and the locals stay null, so the
                    // apply pass below clears the click handlers and the onNumberChanged callback.
                    if (viewModel != null) {
                        // read viewModel::changeCountry
                        viewModelAndroidViewViewOnCl = (((mAndroidViewViewOnCl == null) ? (mAndroidViewViewOnCl = new OnClickListenerImpl()) : mAndroidViewViewOnCl).setValue(viewModel));
                        // read viewModel::continueButtonClicked
                        viewModelAndroidViewViewOnCl1 = (((mAndroidViewViewOnCl1 == null) ? (mAndroidViewViewOnCl1 = new OnClickListenerImpl1()) : mAndroidViewViewOnCl1).setValue(viewModel));
                        // read viewModel::onNumberChanged
                        viewModelAndroidDatabindin = (((mAndroidDatabindingA == null) ? (mAndroidDatabindingA = new OnTextChangedImpl()) : mAndroidDatabindingA).setValue(viewModel));
                    }
            }
            if ((dirtyFlags & 0x302L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.error
                        viewModelError = viewModel.error;
                    }

                    updateRegistration(1, viewModelError);


                    // The value may be null and is passed unchanged to setErrorMessage below.
                    if (viewModelError != null) {
                        // read viewModel.error.get()
                        viewModelErrorJavaLangObjectNull = viewModelError.get();
                    }
            }
            if ((dirtyFlags & 0x304L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.numberInputVisibility
                        viewModelNumberInputVisibility = viewModel.numberInputVisibility;
                    }
                    // Slots 2 to 7 follow the same pattern: register the current observable, then
                    // copy its value into a local for the apply pass.
                    updateRegistration(2, viewModelNumberInputVisibility);


                    // The int from get() is used unchanged as a View visibility value.
                    if (viewModelNumberInputVisibility != null) {
                        // read viewModel.numberInputVisibility.get()
                        viewModelNumberInputVisibilityViewVISIBLEViewGONE = viewModelNumberInputVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x308L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.countryVisibility
                        viewModelCountryVisibility1 = viewModel.countryVisibility;
                    }
                    // countryVisibility is one value shared by three views in the apply pass
                    // below.
                    updateRegistration(3, viewModelCountryVisibility1);


                    if (viewModelCountryVisibility1 != null) {
                        // read viewModel.countryVisibility.get()
                        viewModelCountryVisibility = viewModelCountryVisibility1.get();
                    }
            }
            if ((dirtyFlags & 0x310L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loadingVisibility
                        viewModelLoadingVisibility = viewModel.loadingVisibility;
                    }
                    updateRegistration(4, viewModelLoadingVisibility);


                    if (viewModelLoadingVisibility != null) {
                        // read viewModel.loadingVisibility.get()
                        viewModelLoadingVisibilityViewVISIBLEViewGONE = viewModelLoadingVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x320L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.countryInfo
                        viewModelCountryInfo = viewModel.countryInfo;
                    }
                    updateRegistration(5, viewModelCountryInfo);


                    if (viewModelCountryInfo != null) {
                        // read viewModel.countryInfo.get()
                        viewModelCountryInfoJavaLangObjectNull = viewModelCountryInfo.get();
                    }
            }
            if ((dirtyFlags & 0x340L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.buttonVisibility
                        viewModelButtonVisibility = viewModel.buttonVisibility;
                    }
                    updateRegistration(6, viewModelButtonVisibility);


                    if (viewModelButtonVisibility != null) {
                        // read viewModel.buttonVisibility.get()
                        viewModelButtonVisibilityViewVISIBLEViewGONE = viewModelButtonVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x380L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.number
                        viewModelNumber1 = viewModel.number;
                    }
                    // number feeds phoneEditText and is also the target of the inverse listener,
                    // so user edits come back as a 0x80 change.
                    updateRegistration(7, viewModelNumber1);


                    if (viewModelNumber1 != null) {
                        // read viewModel.number.get()
                        viewModelNumber = viewModelNumber1.get();
                    }
            }
        }
        // Apply pass: push values into views only for groups whose bits were set, using the locals
        // read above.
        if ((dirtyFlags & 0x300L) != 0) {

            this.buttonContinue.setOnClickListener(viewModelAndroidViewViewOnCl1);
            this.fontableTextView10.setOnClickListener(viewModelAndroidViewViewOnCl);
            // Installs one watcher that forwards text changes to onNumberChanged and, through
            // phoneEditTextandroid, writes the text back to viewModel.number; the before and after
            // callbacks are unused.
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.phoneEditText, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)viewModelAndroidDatabindin, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, phoneEditTextandroid);
            this.talkTimeFlag.setOnClickListener(viewModelAndroidViewViewOnCl);
        }
        if ((dirtyFlags & 0x340L) != 0) {

            this.buttonContinue.setVisibility(viewModelButtonVisibilityViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x320L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.fontableTextView10, viewModelCountryInfoJavaLangObjectNull);
        }
        if ((dirtyFlags & 0x308L) != 0) {

            this.fontableTextView10.setVisibility(viewModelCountryVisibility);
            this.fontableTextView9.setVisibility(viewModelCountryVisibility);
            this.talkTimeFlag.setVisibility(viewModelCountryVisibility);
        }
        if ((dirtyFlags & 0x380L) != 0) {

            // Edits round-trip: typing sets number, which sets 0x80 and lands here. The adapter's
            // setText leaves the field alone when the text already matches, which stops the edit
            // from looping.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.phoneEditText, viewModelNumber);
        }
        if ((dirtyFlags & 0x310L) != 0) {

            // loadingVisibility drives both the progress bar and textView with the same value.
            this.progressBar.setVisibility(viewModelLoadingVisibilityViewVISIBLEViewGONE);
            this.textView.setVisibility(viewModelLoadingVisibilityViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x301L) != 0) {

            // Flag image loading is handed to ImageViewBindingUtils.setFlag with the URL string,
            // which is null when the model or field is missing.
            com.cynolin.utils.binding.ImageViewBindingUtils.setFlag(this.talkTimeFlag, viewModelFlagUrlJavaLangObjectNull);
        }
        if ((dirtyFlags & 0x304L) != 0) {

            // Shows or hides the whole input layout, including the phone field inside it.
            this.textInputLayout.setVisibility(viewModelNumberInputVisibilityViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x302L) != 0) {

            // Error text goes through TextInputLayoutBindingUtils.setErrorMessage; a null model or
            // field passes null.
            com.cynolin.utils.binding.TextInputLayoutBindingUtils.setErrorMessage(this.textInputLayout, viewModelErrorJavaLangObjectNull);
        }
    }
    /**
     * Inverse listener for phoneEditText: after an edit it copies the current text into
     * viewModel.number. Being a field initializer, it exists before the constructor body runs, so
     * executeBindings can install it on the first pass.
     */
    private android.databinding.InverseBindingListener phoneEditTextandroid = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.number.get()
            //         is viewModel.number.set((java.lang.String) callbackArg)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(phoneEditText);
            // localize variables for thread safety
            com.cynolin.verify.VerifyNumberViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.number != null
            boolean viewModelNumberJavaLangObjectNull = false;
            // viewModel
            viewModelJavaLangObjectNull = (viewModel) != (null);
            // If the model or its number field is null, the edit is dropped and nothing is
            // written.
            if (viewModelJavaLangObjectNull) {

                // viewModel.number
                android.databinding.ObservableField<java.lang.String> viewModelNumber = viewModel.number;
                // viewModel.number != null
                viewModelNumberJavaLangObjectNull = (viewModelNumber) != (null);
                if (viewModelNumberJavaLangObjectNull) {
                    // Setting the field notifies slot 7, which marks 0x80 and schedules a rebind.
                    viewModelNumber.set((java.lang.String) callbackArg_0);
                }
            }
        }
    };
    /**
     * Starts with every bit set; the constructor then narrows it to 0x200 through invalidateAll.
     * Zero means no pending work, as hasPendingBindings checks.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Uses the default binding component; the inflated layout joins root only when attachToRoot is
     * true.
     */
    public static VerifyNumberFragmentBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static VerifyNumberFragmentBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates verify_number_fragment, using root for layout params, and
        // builds the binding for it.
        return android.databinding.DataBindingUtil.<VerifyNumberFragmentBinding>inflate(inflater, com.cynolin.R.layout.verify_number_fragment, root, attachToRoot, bindingComponent);
    }
    public static VerifyNumberFragmentBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static VerifyNumberFragmentBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the root view gets no parent layout params, then binds it.
        return bind(inflater.inflate(com.cynolin.R.layout.verify_number_fragment, null, false), bindingComponent);
    }
    public static VerifyNumberFragmentBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static VerifyNumberFragmentBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects a view whose tag does not mark it as this layout's root, for example a view from
        // another layout or one already bound here.
        if (!"layout/verify_number_fragment_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new VerifyNumberFragmentBinding(bindingComponent, view);
    }
    public VerifyNumberViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Replaces the model and marks 0x100 so the next pass re-reads every field of the new model
     * and rebinds the listeners; the rebind is only scheduled here, not run.
     */
    public void setViewModel(VerifyNumberViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        // Property id 1 is the same id setVariable accepts.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment, not OR: pending field bits are replaced by 0x200, which alone
                // matches every group mask in executeBindings.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the initial all-ones value, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            // Only variable id 1 is known; any other id returns false and leaves the binding
            // unchanged. A value of the wrong type fails the cast with ClassCastException.
            if (1 == variableId) {
                setViewModel((VerifyNumberViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration, and each slot maps to one bit from
        // 0x1 to 0x80; for example a loadingVisibility change arrives as slot 4, sets 0x10, and
        // executeBindings matches it with mask 0x310.
        switch (localFieldId) {
            case 0 :
                return onChangeFlagUrlViewM((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeErrorViewMod((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeNumberInputV((android.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeCountryVisib((android.databinding.ObservableInt) object, fieldId);
            case 4 :
                return onChangeLoadingVisib((android.databinding.ObservableInt) object, fieldId);
            case 5 :
                return onChangeCountryInfoV((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeButtonVisibi((android.databinding.ObservableInt) object, fieldId);
            case 7 :
                return onChangeNumberViewMo((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        // Unknown slots report no change, so no rebind is requested.
        return false;
    }
    private boolean onChangeFlagUrlViewM(android.databinding.ObservableField<java.lang.String> viewModelFlagUrl, int fieldId) {
        // fieldId 0 is the whole-value change an ObservableField or ObservableInt reports on set.
        // Only that case marks the flag, and returning true makes the base class request a rebind.
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeErrorViewMod(android.databinding.ObservableField<java.lang.String> viewModelError, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeNumberInputV(android.databinding.ObservableInt viewModelNumberInputVisibility, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeCountryVisib(android.databinding.ObservableInt viewModelCountryVisibility, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeLoadingVisib(android.databinding.ObservableInt viewModelLoadingVisibility, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeCountryInfoV(android.databinding.ObservableField<java.lang.String> viewModelCountryInfo, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeButtonVisibi(android.databinding.ObservableInt viewModelButtonVisibility, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeNumberViewMo(android.databinding.ObservableField<java.lang.String> viewModelNumber, int fieldId) {
        // Changes from the model and writes from the inverse listener both end up here.
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
        }
        return false;
    }

    /**
     * Routes clicks to changeCountry on the held model; the same instance is attached to
     * fontableTextView10 and talkTimeFlag.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private VerifyNumberViewModel value;
        public OnClickListenerImpl setValue(VerifyNumberViewModel value) {
            this.value = value;
            // Returning null for a null model lets the caller clear the click handler in the same
            // expression that updates the listener.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.changeCountry(arg0); 
        }
    }
    /**
     * Routes clicks on buttonContinue to continueButtonClicked on the held model.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private VerifyNumberViewModel value;
        public OnClickListenerImpl1 setValue(VerifyNumberViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.continueButtonClicked(arg0); 
        }
    }
    /**
     * Forwards each text change of phoneEditText, with its start, before and count arguments, to
     * onNumberChanged.
     */
    public static class OnTextChangedImpl implements android.databinding.adapters.TextViewBindingAdapter.OnTextChanged{
        private VerifyNumberViewModel value;
        public OnTextChangedImpl setValue(VerifyNumberViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onTextChanged(java.lang.CharSequence arg0,int arg1,int arg2,int arg3) {
            this.value.onNumberChanged(arg0,arg1,arg2,arg3); 
        }
    }
}
