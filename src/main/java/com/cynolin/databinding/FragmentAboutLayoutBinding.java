/*
 * Connects an inflated About screen to its view model. The constructor takes the root and seven
 * text rows from the layout's tagged views. Each later change sets bits in mDirtyFlags and asks
 * for a rebind. executeBindings takes and clears those bits under the object lock, then re-reads
 * the version string and re-aims the six click listeners, but only for the parts whose bits were
 * set. The versionText field is watched through observable slot 0, so its changes come back
 * through onFieldChange. Instances are built through the static inflate and bind methods, and bind
 * checks the root's tag before the constructor runs.
 */
package com.cynolin.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Binds fragment_about_layout to an AboutFragmentViewModel: the version text follows versionText and each
 * row calls its click method. Bits of mDirtyFlags: 0x1 versionText, 0x2 the view model reference, 0x4
 * full invalidation.
 */
public class FragmentAboutLayoutBinding extends ViewDataBinding {
    /**
     * Passed to mapBindings as null, so no included layouts are mapped.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Passed to mapBindings as null, so no views are looked up by id.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.support.v4.widget.NestedScrollView mboundView0;
    /**
     * Shows the text of versionText and is the one row with no click listener.
     */
    @NonNull
    public final com.cynolin.custom.customfontssupport.FontableTextView aboutVersion;
    /**
     * This row and the five below each get one click listener that forwards the clicked view to a
     * view model method.
     */
    @NonNull
    public final com.cynolin.custom.customfontssupport.FontableTextView aboutRemoveAds;
    @NonNull
    public final com.cynolin.custom.customfontssupport.FontableTextView aboutRateApp;
    @NonNull
    public final com.cynolin.custom.customfontssupport.FontableTextView aboutFaq;
    @NonNull
    public final com.cynolin.custom.customfontssupport.FontableTextView aboutSupportForum;
    @NonNull
    public final com.cynolin.custom.customfontssupport.FontableTextView aboutTermsConditions;
    @NonNull
    public final com.cynolin.custom.customfontssupport.FontableTextView aboutPrivacyPolicy;
    // variables
    private com.cynolin.about.AboutFragmentViewModel mViewModel;
    // listeners
    private OnClickListenerImpl mViewModelRemoveAdsAndroidViewViewOnClickListener;
    /**
     * Like the field above, this field and the next four hold a listener that executeBindings
     * creates on first use and then only re-aims at each new view model through setValue.
     */
    private OnClickListenerImpl1 mViewModelOnRateAppClickedAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mViewModelOnFAQClickedAndroidViewViewOnClickListener;
    private OnClickListenerImpl3 mViewModelOnSupportForumClickedAndroidViewViewOnClickListener;
    private OnClickListenerImpl4 mViewModelOnTermsAndConditionsClickedAndroidViewViewOnClickListener;
    private OnClickListenerImpl5 mViewModelOnPrivacyPolicyClickedAndroidViewViewOnClickListener;
    /**
     * All bits set, so the binding reports pending work until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    /**
     * The third super argument, 1, is the number of observable slots; only slot 0, versionText, is
     * used. mapBindings returns an array of 8 views indexed by the number in each view's binding
     * tag: 0 is the scroll root and 1 to 7 are the rows.
     */
    public FragmentAboutLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.support.v4.widget.NestedScrollView) bindings[0];
        // Each view's tag is cleared once it is mapped, and setRootTag then ties the root back to
        // this binding.
        this.mboundView0.setTag(null);
        this.aboutVersion = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[1];
        this.aboutVersion.setTag(null);
        this.aboutRemoveAds = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[2];
        this.aboutRemoveAds.setTag(null);
        this.aboutRateApp = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[3];
        this.aboutRateApp.setTag(null);
        this.aboutFaq = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[4];
        this.aboutFaq.setTag(null);
        this.aboutSupportForum = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[5];
        this.aboutSupportForum.setTag(null);
        this.aboutTermsConditions = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[6];
        this.aboutTermsConditions.setTag(null);
        this.aboutPrivacyPolicy = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[7];
        this.aboutPrivacyPolicy.setTag(null);
        setRootTag(root);
        // Ensures the first pass writes every bound view, even with no view model set.
        invalidateAll();
    }

    /**
     * Assigns 0x4 instead of OR-ing it in. executeBindings tests the masks 0x7 and 0x6, and both
     * include 0x4, so the text and every listener are rewritten.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * Returns true while any bit is set, for example from the starting -1 or after setViewModel
     * sets 0x2, until executeBindings resets mDirtyFlags to 0.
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

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            // Variable id 1 is the view model; other ids return false.
            case 1 :
                // A variable of any other type throws ClassCastException here.
                setViewModel((com.cynolin.about.AboutFragmentViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * Does not compare with the current model, so passing the same model again still sets 0x2 and
     * schedules a rebind. notifyPropertyChanged(1) informs this binding's own property listeners,
     * and requestRebind schedules executeBindings.
     */
    public void setViewModel(@Nullable com.cynolin.about.AboutFragmentViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Nullable
    public com.cynolin.about.AboutFragmentViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Slot 0 is the only slot registered, through updateRegistration(0, ...) in executeBindings. A
     * true result lets the base class request a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelVersionText((android.databinding.ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelVersionText(android.databinding.ObservableField<String> ViewModelVersionText, int fieldId) {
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
     * Copies and zeroes mDirtyFlags under the lock, so a change made while the views are updating
     * sets fresh bits for the next pass instead of being lost. Example: after setViewModel,
     * dirtyFlags is 0x2, which matches both the text mask 0x7 and the listener mask 0x6. After
     * only a versionText change it is 0x1, so only the text is written and the listeners stay as
     * they are.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.databinding.ObservableField<java.lang.String> viewModelVersionText = null;
        java.lang.String viewModelVersionTextGet = null;
        android.view.View.OnClickListener viewModelRemoveAdsAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewModelOnRateAppClickedAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewModelOnFAQClickedAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewModelOnSupportForumClickedAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewModelOnTermsAndConditionsClickedAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewModelOnPrivacyPolicyClickedAndroidViewViewOnClickListener = null;
        // Read once into a local, so the whole pass works with the same model.
        com.cynolin.about.AboutFragmentViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x7L) != 0) {
            // Same test as the outer one, so this block runs whenever the outer block does.
            if ((dirtyFlags & 0x7L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.versionText
                        viewModelVersionText = viewModel.versionText;
                    }
                    // Runs with a null field too, so the listener on a previous model's field is
                    // removed.
                    updateRegistration(0, viewModelVersionText);
                    // With no model or a null field, viewModelVersionTextGet stays null and the
                    // version row is given null text.
                    if (viewModelVersionText != null) {
                        // read viewModel.versionText.get()
                        viewModelVersionTextGet = viewModelVersionText.get();
                    }
            }
            // Listeners are re-aimed only when the model itself changed (0x2) or on full
            // invalidation (0x4). A 0x1 change alone skips this block. With a null model every
            // listener local stays null.
            if (((dirtyFlags & 0x6L) != 0) && (viewModel != null)) {
                // read viewModel::removeAds
                viewModelRemoveAdsAndroidViewViewOnClickListener = (((mViewModelRemoveAdsAndroidViewViewOnClickListener == null) ? (mViewModelRemoveAdsAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewModelRemoveAdsAndroidViewViewOnClickListener).setValue(viewModel));
                // read viewModel::onRateAppClicked
                viewModelOnRateAppClickedAndroidViewViewOnClickListener = (((mViewModelOnRateAppClickedAndroidViewViewOnClickListener == null) ? (mViewModelOnRateAppClickedAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mViewModelOnRateAppClickedAndroidViewViewOnClickListener).setValue(viewModel));
                // read viewModel::onFAQClicked
                viewModelOnFAQClickedAndroidViewViewOnClickListener = (((mViewModelOnFAQClickedAndroidViewViewOnClickListener == null) ? (mViewModelOnFAQClickedAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mViewModelOnFAQClickedAndroidViewViewOnClickListener).setValue(viewModel));
                // read viewModel::onSupportForumClicked
                viewModelOnSupportForumClickedAndroidViewViewOnClickListener = (((mViewModelOnSupportForumClickedAndroidViewViewOnClickListener == null) ? (mViewModelOnSupportForumClickedAndroidViewViewOnClickListener = new OnClickListenerImpl3()) : mViewModelOnSupportForumClickedAndroidViewViewOnClickListener).setValue(viewModel));
                // read viewModel::onTermsAndConditionsClicked
                viewModelOnTermsAndConditionsClickedAndroidViewViewOnClickListener = (((mViewModelOnTermsAndConditionsClickedAndroidViewViewOnClickListener == null) ? (mViewModelOnTermsAndConditionsClickedAndroidViewViewOnClickListener = new OnClickListenerImpl4()) : mViewModelOnTermsAndConditionsClickedAndroidViewViewOnClickListener).setValue(viewModel));
                // read viewModel::onPrivacyPolicyClicked
                viewModelOnPrivacyPolicyClickedAndroidViewViewOnClickListener = (((mViewModelOnPrivacyPolicyClickedAndroidViewViewOnClickListener == null) ? (mViewModelOnPrivacyPolicyClickedAndroidViewViewOnClickListener = new OnClickListenerImpl5()) : mViewModelOnPrivacyPolicyClickedAndroidViewViewOnClickListener).setValue(viewModel));
            }
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {
            // Runs for any of the three bits, so a versionText change alone (0x1) still reaches
            // the text view.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.aboutVersion, viewModelVersionTextGet);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // A null view model leaves the locals null, which removes the click listeners.
            this.aboutRemoveAds.setOnClickListener(viewModelRemoveAdsAndroidViewViewOnClickListener);
            this.aboutRateApp.setOnClickListener(viewModelOnRateAppClickedAndroidViewViewOnClickListener);
            this.aboutFaq.setOnClickListener(viewModelOnFAQClickedAndroidViewViewOnClickListener);
            this.aboutSupportForum.setOnClickListener(viewModelOnSupportForumClickedAndroidViewViewOnClickListener);
            this.aboutTermsConditions.setOnClickListener(viewModelOnTermsAndConditionsClickedAndroidViewViewOnClickListener);
            this.aboutPrivacyPolicy.setOnClickListener(viewModelOnPrivacyPolicyClickedAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.cynolin.about.AboutFragmentViewModel value;
        /**
         * Returns this for a non-null model and null otherwise, so executeBindings can pass the
         * result straight to setOnClickListener.
         */
        public OnClickListenerImpl setValue(com.cynolin.about.AboutFragmentViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        /**
         * Forwards the clicked view to removeAds on the model last given to setValue.
         */
        @Override
        public void onClick(android.view.View arg0) {
            this.value.removeAds(arg0);
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, forwarding to onRateAppClicked.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.cynolin.about.AboutFragmentViewModel value;
        public OnClickListenerImpl1 setValue(com.cynolin.about.AboutFragmentViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onRateAppClicked(arg0);
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, forwarding to onFAQClicked.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.cynolin.about.AboutFragmentViewModel value;
        public OnClickListenerImpl2 setValue(com.cynolin.about.AboutFragmentViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onFAQClicked(arg0);
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, forwarding to onSupportForumClicked.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.cynolin.about.AboutFragmentViewModel value;
        public OnClickListenerImpl3 setValue(com.cynolin.about.AboutFragmentViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSupportForumClicked(arg0);
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, forwarding to onTermsAndConditionsClicked.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private com.cynolin.about.AboutFragmentViewModel value;
        public OnClickListenerImpl4 setValue(com.cynolin.about.AboutFragmentViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onTermsAndConditionsClicked(arg0);
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, forwarding to onPrivacyPolicyClicked.
     */
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        private com.cynolin.about.AboutFragmentViewModel value;
        public OnClickListenerImpl5 setValue(com.cynolin.about.AboutFragmentViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onPrivacyPolicyClicked(arg0);
        }
    }

    /**
     * Uses the default DataBindingComponent and otherwise behaves like the four-argument form.
     */
    @NonNull
    public static FragmentAboutLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates through DataBindingUtil, which builds the binding for the layout's root.
     * attachToRoot decides whether that root is added to the given parent.
     */
    @NonNull
    public static FragmentAboutLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentAboutLayoutBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, com.cynolin.R.layout.fragment_about_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentAboutLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and without attaching, then goes through bind, so the root's tag
     * check applies here too.
     */
    @NonNull
    public static FragmentAboutLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.cynolin.R.layout.fragment_about_layout, null, false), bindingComponent);
    }
    /**
     * Uses the default DataBindingComponent.
     */
    @NonNull
    public static FragmentAboutLayoutBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentAboutLayoutBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry the tag "layout/fragment_about_layout_0"; any other view fails here.
        if (!"layout/fragment_about_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentAboutLayoutBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.versionText
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
