/*
 * Keeps three views of the activity_zendesk layout in step with a view model through data binding.
 * Work runs in two phases: setViewModel and the observable change callbacks only set bits in
 * mDirtyFlags and request a rebind. executeBindings later takes and clears those bits under the
 * same lock, re-reads just the view model fields whose masks are hit, registers change listeners
 * on them and writes the views. mDirtyFlags is the state shared between the callers and the
 * binding pass, and it is changed only inside synchronized(this).
 */
package com.cynolin.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.cynolin.R;

/**
 * Binds activity_zendesk to a ZenDeskActivityViewModel: the loading indicator, the error text and
 * the send button follow the view model's three visibilities, and the button calls
 * onFormFilledClicked. Bits of mDirtyFlags: 0x1 loadingVisibility, 0x2 errorVisibility, 0x4
 * buttonVisibility, 0x8 the view model reference, 0x10 full invalidation.
 */
public class ActivityZendeskBinding extends ViewDataBinding {
    /**
     * No included layouts, so mapBindings has none to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views with ids but no binding expression, mapped to their slots in the bindings array:
     * toolbar 4, field list 5, log checkbox 6.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.my_toolbar, 4);
        sViewsWithIds.put(R.id.fields_rv, 5);
        sViewsWithIds.put(R.id.logs_checkbox, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * loadingProgress, errorText and sendButton, at slots 1 to 3, are the views the expressions
     * write.
     */
    @NonNull
    public final android.widget.ProgressBar loadingProgress;
    @NonNull
    public final com.cynolin.custom.customfontssupport.FontableTextView errorText;
    @NonNull
    public final android.widget.Button sendButton;
    /**
     * These three are found by id only and are never written by executeBindings.
     */
    @NonNull
    public final android.support.v7.widget.Toolbar myToolbar;
    @NonNull
    public final android.support.v7.widget.RecyclerView fieldsRv;
    @NonNull
    public final android.widget.CheckBox logsCheckbox;
    // variables
    private com.cynolin.support.ZenDeskActivityViewModel mViewModel;
    // listeners
    private OnClickListenerImpl mViewModelOnFormFilledClickedAndroidViewViewOnClickListener;
    /**
     * All bits set, so the binding reports pending work until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public ActivityZendeskBinding(DataBindingComponent bindingComponent, View root) {
        // 3 observable fields are watched, in slots 0 to 2.
        super(bindingComponent, root, 3);
        // 7 slots, one more than the highest index 6.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        // Bound views 0 to 3 get their tags cleared after mapBindings has found them; the id-only
        // views 4 to 6 are left as they are.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.loadingProgress = (android.widget.ProgressBar) bindings[1];
        this.loadingProgress.setTag(null);
        this.errorText = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[2];
        this.errorText.setTag(null);
        this.sendButton = (android.widget.Button) bindings[3];
        this.sendButton.setTag(null);
        this.myToolbar = (android.support.v7.widget.Toolbar) bindings[4];
        this.fieldsRv = (android.support.v7.widget.RecyclerView) bindings[5];
        this.logsCheckbox = (android.widget.CheckBox) bindings[6];
        // Stores this binding on the root so it can be looked up from the view later.
        setRootTag(root);
        // Ensures the first pass writes every bound view, even with no view model set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Replaces the flags rather than ORing into them, dropping any pending field bits, since
        // 0x10 already forces every view to be rewritten.
        synchronized(this) {
                // 0x10 alone matches every mask in executeBindings.
                mDirtyFlags = 0x10L;
        }
        // requestRebind schedules executeBindings instead of running it here, so several changes
        // before the next frame share one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the constructor's 0x10, counts as pending until
            // executeBindings clears the field.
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
            // Variable id 1 is the view model; other ids return false.
            case 1 :
                setViewModel((com.cynolin.support.ZenDeskActivityViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable com.cynolin.support.ZenDeskActivityViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Example: swapping in a model whose loadingVisibility holds View.GONE sets 0x8, and
            // the next pass hides loadingProgress and also re-reads the other two visibilities and
            // the click target.
            mDirtyFlags |= 0x8L;
        }
        // notifyPropertyChanged(1) tells outside observers of this binding that variable 1
        // changed; requestRebind then schedules the pass.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public com.cynolin.support.ZenDeskActivityViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Returning true tells the base class that a rebind is needed; false, for unknown slots or
     * field ids, means the change is ignored.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId matches the slot given to updateRegistration below.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLoadingVisibility((ObservableInt) object, fieldId);
            case 1 :
                return onChangeViewModelErrorVisibility((ObservableInt) object, fieldId);
            case 2 :
                return onChangeViewModelButtonVisibility((ObservableInt) object, fieldId);
        }
        return false;
    }
    /**
     * Called when the observable in slot 0, loadingVisibility, reports a change; it only records
     * bit 0x1, and executeBindings reads the new value later.
     */
    private boolean onChangeViewModelLoadingVisibility(ObservableInt ViewModelLoadingVisibility, int fieldId) {
        // Only fieldId 0, a change of the whole value, marks the bit.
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
    /**
     * Same rule as the handler above, for errorVisibility, recording bit 0x2.
     */
    private boolean onChangeViewModelErrorVisibility(ObservableInt ViewModelErrorVisibility, int fieldId) {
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
    /**
     * Same rule for buttonVisibility, recording bit 0x4.
     */
    private boolean onChangeViewModelButtonVisibility(ObservableInt ViewModelButtonVisibility, int fieldId) {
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
        // The snapshot and the reset happen together under the lock; bits set by a callback after
        // this point belong to the next pass, so no change is dropped or handled twice.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults of 0 and null are what the views receive when the model or a field is
        // null; 0 is View.VISIBLE, so all three views show when no model is set.
        int viewModelLoadingVisibilityGet = 0;
        int viewModelErrorVisibilityGet = 0;
        int viewModelButtonVisibilityGet = 0;
        android.databinding.ObservableInt viewModelLoadingVisibility = null;
        android.databinding.ObservableInt viewModelErrorVisibility = null;
        android.databinding.ObservableInt viewModelButtonVisibility = null;
        android.view.View.OnClickListener viewModelOnFormFilledClickedAndroidViewViewOnClickListener = null;
        // Read once, so the whole pass uses one model even if setViewModel runs meanwhile.
        com.cynolin.support.ZenDeskActivityViewModel viewModel = mViewModel;

        // 0x1f covers every bit. Each mask is one field's bit plus 0x8 and 0x10.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 is 0x1, 0x8 and 0x10: a loadingVisibility change, a new model or a full
            // invalidation. Example: flags of 0x2 alone skip this block and leave loadingProgress
            // untouched.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loadingVisibility
                        viewModelLoadingVisibility = viewModel.loadingVisibility;
                    }
                    // Runs with a null field too, so the listener on a previous model's field is
                    // removed.
                    updateRegistration(0, viewModelLoadingVisibility);


                    // A model whose loadingVisibility field is null leaves the local at 0.
                    if (viewModelLoadingVisibility != null) {
                        // read viewModel.loadingVisibility.get()
                        viewModelLoadingVisibilityGet = viewModelLoadingVisibility.get();
                    }
            }
            // 0x1a covers an errorVisibility change (0x2), a new model or a full invalidation.
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.errorVisibility
                        viewModelErrorVisibility = viewModel.errorVisibility;
                    }
                    updateRegistration(1, viewModelErrorVisibility);


                    if (viewModelErrorVisibility != null) {
                        // read viewModel.errorVisibility.get()
                        viewModelErrorVisibilityGet = viewModelErrorVisibility.get();
                    }
            }
            // 0x1c covers a buttonVisibility change (0x4), a new model or a full invalidation.
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.buttonVisibility
                        viewModelButtonVisibility = viewModel.buttonVisibility;
                    }
                    updateRegistration(2, viewModelButtonVisibility);


                    if (viewModelButtonVisibility != null) {
                        // read viewModel.buttonVisibility.get()
                        viewModelButtonVisibilityGet = viewModelButtonVisibility.get();
                    }
            }
            // 0x18 has no field bit, since the click target depends only on which model is bound.
            if ((dirtyFlags & 0x18L) != 0) {

                    // One OnClickListenerImpl is created lazily and reused across models; setValue
                    // points it at the current model.
                    if (viewModel != null) {
                        // read viewModel::onFormFilledClicked
                        viewModelOnFormFilledClickedAndroidViewViewOnClickListener = (((mViewModelOnFormFilledClickedAndroidViewViewOnClickListener == null) ? (mViewModelOnFormFilledClickedAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewModelOnFormFilledClickedAndroidViewViewOnClickListener).setValue(viewModel));
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x19L) != 0) {

                // All writes come after all reads, each under the same mask that chose its read,
                // so a view is written only when its value was recomputed.
                this.loadingProgress.setVisibility(viewModelLoadingVisibilityGet);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

                this.errorText.setVisibility(viewModelErrorVisibilityGet);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

                this.sendButton.setVisibility(viewModelButtonVisibilityGet);
        }
        if ((dirtyFlags & 0x18L) != 0) {

                // A null view model leaves the local null, which removes the click listener.
                this.sendButton.setOnClickListener(viewModelOnFormFilledClickedAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The model that clicks are forwarded to, replaced by each setValue.
         */
        private com.cynolin.support.ZenDeskActivityViewModel value;
        /**
         * Returns null for a null model, so the button's listener is cleared.
         */
        public OnClickListenerImpl setValue(com.cynolin.support.ZenDeskActivityViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards to the model held at the last bind; after a null model the button no longer
            // holds this listener, so value is not read as null here.
            this.value.onFormFilledClicked(arg0);
        }
    }

    /**
     * With attachToRoot false and a parent given, the parent only supplies layout params;
     * DataBindingUtil then binds the inflated root.
     */
    @NonNull
    public static ActivityZendeskBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityZendeskBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityZendeskBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, com.cynolin.R.layout.activity_zendesk, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityZendeskBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityZendeskBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated with no parent, so the root gets no layout params from a container.
        return bind(inflater.inflate(com.cynolin.R.layout.activity_zendesk, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityZendeskBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityZendeskBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry the tag "layout/activity_zendesk_0"; any other view fails here.
        if (!"layout/activity_zendesk_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityZendeskBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.loadingVisibility
        flag 1 (0x2L): viewModel.errorVisibility
        flag 2 (0x4L): viewModel.buttonVisibility
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
