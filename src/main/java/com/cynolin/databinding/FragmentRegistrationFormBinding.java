/*
 * Binds a RegistrationFormFragmentViewModel to the registration form layout. The binding drives
 * only the loading layout's visibility and the signup terms text. The caller id text, the fields
 * layout and the done button are exposed for code to use directly and get no bound values. Bits in
 * dirtyFlags are 0x1 loading, 0x2 terms, 0x4 view model and 0x8 full invalidate. onFieldChange,
 * setViewModel and invalidateAll set them, and executeBindings consumes them under the lock.
 */
package com.cynolin.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.cynolin.R;
import com.cynolin.custom.customfontssupport.FontableTextView;
import com.cynolin.plusnumber.form.RegistrationFormFragmentViewModel;

public class FragmentRegistrationFormBinding extends ViewDataBinding {
    public final FontableTextView callerIdText;
    public final CardView doneButton;
    public final LinearLayout layoutFields;
    public final LinearLayout loadingLayout;
    public final FontableTextView signupTerms;
    private final ScrollView rootScrollView;
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to binding slots 3 to 5 so mapBindings can find views that have an id but no
     * binding tag. Those three views keep their tags in the constructor because mapBindings did
     * not rely on a binding tag to find them.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.caller_id_text, 3);
        sViewsWithIds.put(R.id.layout_fields, 4);
        sViewsWithIds.put(R.id.done_Button, 5);
    }
    private RegistrationFormFragmentViewModel viewModel;

    /**
     * All bits start set, then the constructor's invalidateAll narrows them to 0x8.
     */
    private long dirtyFlags = -1;

    public FragmentRegistrationFormBinding(DataBindingComponent bindingComponent, View root) {
        // The 2 is the number of observable slots: 0 for loadingVisibility and 1 for terms.
        super(bindingComponent, root, 2);
        // Six slots in total: 0 to 2 are found through binding tags and 3 to 5 through the id
        // table.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.callerIdText = (FontableTextView) bindings[3];
        this.doneButton = (CardView) bindings[5];
        this.layoutFields = (LinearLayout) bindings[4];
        this.loadingLayout = (LinearLayout) bindings[1];
        this.loadingLayout.setTag(null);
        this.rootScrollView = (ScrollView) bindings[0];
        this.rootScrollView.setTag(null);
        this.signupTerms = (FontableTextView) bindings[2];
        this.signupTerms.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 is inside both masks (0xd and 0xe), so a full invalidate refreshes both bound
            // views.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Id 1 is the view model, the only declared variable. Other ids return false.
            case 1:
                setViewModel((RegistrationFormFragmentViewModel) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    /**
     * Bit 0x4 lies in both masks, so a new or null model re-reads and re-registers both
     * observables.
     */
    public void setViewModel(RegistrationFormFragmentViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public RegistrationFormFragmentViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeLoadingVisibility((ObservableInt) object, fieldId);
            case 1:
                // Slot 1 holds an ObservableField of CharSequence, so styled text reaches the view
                // as it is.
                return onChangeTerms((ObservableField<CharSequence>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeLoadingVisibility(ObservableInt loadingVisibilityViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    // Bit 0x1 is tested by mask 0xd, which refreshes only the loading layout's
                    // visibility.
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeTerms(ObservableField<CharSequence> termsViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    // Bit 0x2 is tested by mask 0xe, which refreshes only the terms text.
                    dirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are snapshotted and cleared under the lock, so changes made during binding set
        // fresh bits and schedule another pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int viewModelLoadingVisibilityGet = 0;
        com.cynolin.plusnumber.form.RegistrationFormFragmentViewModel viewModel = this.viewModel;
        android.databinding.ObservableInt viewModelLoadingVisibility = null;
        java.lang.CharSequence viewModelTermsGet = null;
        android.databinding.ObservableField<java.lang.CharSequence> viewModelTerms = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is loading (0x1), model (0x4) and invalidate (0x8). For example, a terms-only
            // change (0x2) gives 0x2 & 0xd = 0, so the visibility is not touched.
            if ((dirtyFlags & 0xdL) != 0) {

                if (viewModel != null) {
                    // read viewModel.loadingVisibility
                    viewModelLoadingVisibility = viewModel.loadingVisibility;
                }
                // Moves observer slot 0 to the current observable, or unregisters it when the
                // model is null.
                updateRegistration(0, viewModelLoadingVisibility);


                // Without a model the value stays 0, View.VISIBLE, so the loading layout shows.
                if (viewModelLoadingVisibility != null) {
                    // read viewModel.loadingVisibility.get()
                    viewModelLoadingVisibilityGet = viewModelLoadingVisibility.get();
                }
            }
            // 0xe is terms (0x2), model (0x4) and invalidate (0x8). A null model or field leaves
            // the text null, which blanks the terms view.
            if ((dirtyFlags & 0xeL) != 0) {

                if (viewModel != null) {
                    // read viewModel.terms
                    viewModelTerms = viewModel.terms;
                }
                updateRegistration(1, viewModelTerms);


                if (viewModelTerms != null) {
                    // read viewModel.terms.get()
                    viewModelTermsGet = viewModelTerms.get();
                }
            }
        }
        // Writes use the same masks as the reads, so only recomputed values reach the views.
        if ((dirtyFlags & 0xdL) != 0) {

            this.loadingLayout.setVisibility(viewModelLoadingVisibilityGet);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.signupTerms, viewModelTermsGet);
        }
    }
    public static FragmentRegistrationFormBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentRegistrationFormBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
                                                          DataBindingComponent bindingComponent) {
        return (FragmentRegistrationFormBinding) DataBindingUtil.<FragmentRegistrationFormBinding>inflate(inflater, R.layout.fragment_registration_form, root, attachToRoot, bindingComponent);
    }

    public static FragmentRegistrationFormBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentRegistrationFormBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates detached from any parent, then goes through the tag check in bind.
        return bind(inflater.inflate(R.layout.fragment_registration_form, null, false), bindingComponent);
    }

    public static FragmentRegistrationFormBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentRegistrationFormBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any view without this layout's binding tag, including a null tag, throws before
        // construction.
        if (!"layout/fragment_registration_form_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentRegistrationFormBinding(bindingComponent, view);
    }
}
