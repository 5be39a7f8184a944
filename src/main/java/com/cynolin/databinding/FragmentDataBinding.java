/*
 * Keeps the views of the fragment_data layout in step with a DataViewModel. The constructor maps
 * the inflated views into fields once. After that, each change sets bits in a shared dirty mask
 * and asks for a rebind: setViewModel sets a bit for a new model, and onFieldChange sets one for
 * each of nine observable fields. executeBindings then takes and clears that mask under the object
 * lock, reads only the view-model fields whose bits are set, re-registers observers on them, and
 * writes text, visibility and click listeners to the matching views. The static inflate and bind
 * factories are the entry points, and bind rejects a root view whose tag does not match this
 * layout.
 */
package com.cynolin.databinding;

import com.cynolin.R;
import com.cynolin.custom.customfontssupport.FontableTextView;

public class FragmentDataBinding extends android.databinding.ViewDataBinding {

    /**
     * The layout has no included sub-layouts, so mapBindings gets null for them.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views that have an id but no binding expression to their slot in the
     * bindings array; the constructor reads slots 12 to 15 from these entries.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // For example, the view with id credits_layout lands in bindings[12], and the constructor
        // casts it to CardView.
        sViewsWithIds.put(R.id.credits_layout, 12);
        sViewsWithIds.put(R.id.credits_title, 13);
        sViewsWithIds.put(R.id.credits_history_title, 14);
        sViewsWithIds.put(R.id.credits_history_rv, 15);
    }

    // views
    public final android.widget.FrameLayout creditsHistoryInfo;
    public final android.support.v7.widget.RecyclerView creditsHistoryRv;
    public final FontableTextView creditsHistoryTitle;
    public final android.support.v7.widget.CardView creditsLayout;
    public final FontableTextView creditsText;
    public final FontableTextView creditsTitle;
    public final FontableTextView getMore;
    public final FontableTextView getPlan;
    public final FontableTextView loading;
    public final FontableTextView manageSubscriptions;
    /**
     * Root of the layout, taken from bindings[0]. It is private because nothing outside needs it,
     * but its tag is still cleared like the other bound views.
     */
    private final android.support.v4.widget.NestedScrollView mboundView0;
    public final FontableTextView noCreditsSpent;
    public final FontableTextView noSubscriptions;
    public final FontableTextView ourRates;
    public final android.support.v7.widget.RecyclerView plans;
    public final FontableTextView totalCredits;
    // variables
    private com.cynolin.account.data.DataViewModel mViewModel;
    // listeners
    private OnClickListenerImpl mGetPlanListener;
    /**
     * Each of the five listener fields is created lazily in executeBindings and then kept. Later
     * rebinds only swap the view-model reference inside it, so no new listener object is allocated
     * per pass.
     */
    private OnClickListenerImpl1 mGetMoreListener;
    private OnClickListenerImpl2 mCreditsHistoryInfoListener;
    private OnClickListenerImpl3 mShowRatesListener;
    private OnClickListenerImpl4 mManageSubscriptionsListener;

    /**
     * Runs mapBindings once over the view tree and casts each slot to its view type. It ends with
     * a full invalidation so that the first rebind writes every bound view.
     */
    public FragmentDataBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // 9 is the number of observable slots, matching the local field ids 0 to 8 that
        // updateRegistration and onFieldChange use.
        super(bindingComponent, root, 9);
        // 16 is the length of the bindings array. Slots 0 to 11 are views that carry binding
        // expressions, and slots 12 to 15 come from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        this.creditsHistoryInfo = (android.widget.FrameLayout) bindings[9];
        // Clears the tag left on this view once mapBindings has used it; only the expression-bound
        // views in slots 0 to 11 are cleared.
        this.creditsHistoryInfo.setTag(null);
        this.creditsHistoryRv = (android.support.v7.widget.RecyclerView) bindings[15];
        this.creditsHistoryTitle = (FontableTextView) bindings[14];
        this.creditsLayout = (android.support.v7.widget.CardView) bindings[12];
        this.creditsText = (FontableTextView) bindings[6];
        this.creditsText.setTag(null);
        this.creditsTitle = (FontableTextView) bindings[13];
        this.getMore = (FontableTextView) bindings[8];
        this.getMore.setTag(null);
        this.getPlan = (FontableTextView) bindings[5];
        this.getPlan.setTag(null);
        this.loading = (FontableTextView) bindings[1];
        this.loading.setTag(null);
        this.manageSubscriptions = (FontableTextView) bindings[4];
        this.manageSubscriptions.setTag(null);
        this.mboundView0 = (android.support.v4.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.noCreditsSpent = (FontableTextView) bindings[11];
        this.noCreditsSpent.setTag(null);
        this.noSubscriptions = (FontableTextView) bindings[2];
        this.noSubscriptions.setTag(null);
        this.ourRates = (FontableTextView) bindings[7];
        this.ourRates.setTag(null);
        this.plans = (android.support.v7.widget.RecyclerView) bindings[3];
        this.plans.setTag(null);
        this.totalCredits = (FontableTextView) bindings[10];
        this.totalCredits.setTag(null);
        // Stores this binding on the root view so the binding can be found from the view later.
        setRootTag(root);
        // Must come last so that every view field is assigned before any rebind can run.
        invalidateAll();
    }

    /**
     * Sets only bit 10 (0x400), which every mask in executeBindings includes, so that one bit
     * refreshes every view. It replaces the mask rather than OR-ing into it, because a full
     * refresh already covers any pending bits.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x400L;
        }
        // Only schedules executeBindings through the base class; the views are not touched here.
        requestRebind();
    }

    /**
     * True while any dirty bit is set, that is, between a change and the next executeBindings,
     * which zeroes the mask.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Generic setter called by numeric variable id. Id 1 is the only one accepted and routes to
     * setViewModel; any other id returns false and leaves all state unchanged.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 1:
                setViewModel((com.cynolin.account.data.DataViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * Stores the new model without observing it directly. Bit 9 (0x200) is part of every mask, so
     * the next pass re-reads and re-registers all nine observable slots, which replaces the
     * observers held on the previous model's fields.
     */
    public void setViewModel(com.cynolin.account.data.DataViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x200L;
        }
        // Notifies anything observing this binding that variable id 1 changed.
        notifyPropertyChanged(1);
        // Requests a rebind so the new model reaches the views.
        super.requestRebind();
    }

    public com.cynolin.account.data.DataViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Called when an observed field fires. localFieldId is the slot passed earlier to
     * updateRegistration: slot 3, for example, is creditsText and sets bit 0x8. A true result asks
     * for a rebind; an unknown slot falls through and returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangePlansVisibility((android.databinding.ObservableInt) object, fieldId);
            case 1:
                return onChangeNoSubscriptions((android.databinding.ObservableInt) object, fieldId);
            case 2:
                return onChangeGetPlanVisibility((android.databinding.ObservableInt) object, fieldId);
            case 3:
                return onChangeCreditsText((android.databinding.ObservableField<String>) object, fieldId);
            case 4:
                return onChangeManageSubscriptions((android.databinding.ObservableInt) object, fieldId);
            case 5:
                return onChangeLoadingVisibility((android.databinding.ObservableInt) object, fieldId);
            case 6:
                return onChangeCreditsSinceLastWeek((android.databinding.ObservableField<String>) object, fieldId);
            case 7:
                return onChangeTotalCredits((android.databinding.ObservableInt) object, fieldId);
            case 8:
                return onChangeNoCreditsHistory((android.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }

    /**
     * Every onChange handler follows the same pattern. Only fieldId 0 sets the slot's dirty bit,
     * here bit 0 (0x1), and returns true; any other fieldId is ignored and causes no rebind.
     */
    private boolean onChangePlansVisibility(android.databinding.ObservableInt plansVisibilityViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 1 with bit 0x2, which feeds the visibility of noSubscriptions.
     */
    private boolean onChangeNoSubscriptions(android.databinding.ObservableInt noSubscriptionsVisibilityViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 2 with bit 0x4, which feeds the visibility of getPlan.
     */
    private boolean onChangeGetPlanVisibility(android.databinding.ObservableInt getPlanVisibilityViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 3 with bit 0x8, which feeds the text of creditsText.
     */
    private boolean onChangeCreditsText(android.databinding.ObservableField<String> creditsTextViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 4 with bit 0x10, which feeds the visibility of manageSubscriptions.
     */
    private boolean onChangeManageSubscriptions(android.databinding.ObservableInt manageSubscriptionVisibilityViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 5 with bit 0x20, which feeds the visibility of loading.
     */
    private boolean onChangeLoadingVisibility(android.databinding.ObservableInt loadingVisibilityViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 6 with bit 0x40, which feeds the text shown in the totalCredits view.
     */
    private boolean onChangeCreditsSinceLastWeek(android.databinding.ObservableField<String> creditsSinceLastWeekViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 7 with bit 0x80, which feeds the visibility of totalCredits.
     */
    private boolean onChangeTotalCredits(android.databinding.ObservableInt totalCreditsVisibilityViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Slot 8 with bit 0x100, which feeds the visibility of the noCreditsSpent view.
     */
    private boolean onChangeNoCreditsHistory(android.databinding.ObservableInt noCreditsHistoryVisibilityViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Works in two phases: it first reads each needed value from the model, then writes to the
     * views. Each step is guarded by a mask made of that slot's own bit plus 0x600, where bit 9
     * means a new model and bit 10 means a full invalidation. For example, a change to
     * loadingVisibility alone sets 0x20. Only masks containing 0x20 match it, so only the loading
     * view's visibility is rewritten and the other slots are not read.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot of the mask and clears it under the lock. A change that arrives while
        // the views are being updated then sets fresh bits and triggers another pass, so it is not
        // lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These locals keep their null or 0 defaults when the model is null. If bit 9 or 10 is set
        // in that case, views get null text, null listeners and visibility 0 (View.VISIBLE).
        android.databinding.ObservableInt plansVisibilityViewModel = null;
        int plansVisibilityValue = 0;
        com.cynolin.account.data.DataViewModel viewModel = mViewModel;
        java.lang.String creditsTextGet = null;
        android.databinding.ObservableInt noSubscriptionsVisibilityViewModel = null;
        int getPlanVisibilityValue = 0;
        android.databinding.ObservableField<String> creditsTextViewModel = null;
        android.databinding.ObservableInt manageSubscriptionVisibilityViewModel = null;
        int manageSubscriptionVisibilityValue = 0;
        android.databinding.ObservableField<String> creditsSinceLastWeekViewModel = null;
        java.lang.String creditsSinceLastWeekGet = null;
        android.databinding.ObservableInt totalCreditsVisibilityViewModel = null;
        android.databinding.ObservableInt loadingVisibilityViewModel = null;
        int noSubscriptionsVisibilityValue = 0;
        android.view.View.OnClickListener viewModelGetAPlanAndroidViewViewOnClickListenerNull = null;
        int totalCreditsVisibilityValue = 0;
        android.databinding.ObservableInt getPlanVisibilityViewModel = null;
        android.databinding.ObservableInt noCreditsHistoryVisibilityViewModel = null;
        android.view.View.OnClickListener viewModelShowRatesAndroidViewViewOnClickListenerNull = null;
        int loadingVisibilityValue = 0;
        android.view.View.OnClickListener viewModelManageSubscriptionsAndroidViewViewOnClickListenerNull = null;
        android.view.View.OnClickListener viewModelGetMoreCreditsAndroidViewViewOnClickListenerNull = null;
        android.view.View.OnClickListener viewModelCreditsHistoryInfoAndroidViewViewOnClickListenerNull = null;
        int noCreditsHistoryVisibilityValue = 0;

        // 0x7ff covers bits 0 to 10, which are all the bits in use.
        if ((dirtyFlags & 0x7ffL) != 0) {

            // 0x601 is slot 0's bit plus bits 9 and 10.
            if ((dirtyFlags & 0x601L) != 0) {

                if (viewModel != null) {
                    // read viewModel.plansVisibility
                    plansVisibilityViewModel = viewModel.plansVisibility;
                }
                // Re-registers slot 0 on the current field. With a null field the earlier
                // registration is dropped, so a previous model's field no longer triggers rebinds.
                updateRegistration(0, plansVisibilityViewModel);


                // The field itself can be null even when the model is not, and then the value
                // stays 0.
                if (plansVisibilityViewModel != null) {
                    // read viewModel.plansVisibility.get()
                    plansVisibilityValue = plansVisibilityViewModel.get();
                }
            }
            // The listeners depend only on the model itself, so they are refreshed on bit 9 or 10
            // but never on an observable field change.
            if ((dirtyFlags & 0x600L) != 0) {

                // Each conditional expression creates its listener on first use and reuses it
                // after that. setValue returns the listener, so the result can be assigned
                // directly.
                if (viewModel != null) {
                    // read viewModel::getAPlan
                    viewModelGetAPlanAndroidViewViewOnClickListenerNull = (((mGetPlanListener == null) ? (mGetPlanListener = new OnClickListenerImpl()) : mGetPlanListener).setValue(viewModel));
                    // read viewModel::getMoreCredits
                    viewModelGetMoreCreditsAndroidViewViewOnClickListenerNull = (((mGetMoreListener == null) ? (mGetMoreListener = new OnClickListenerImpl1()) : mGetMoreListener).setValue(viewModel));
                    // read viewModel::creditsHistoryInfo
                    viewModelCreditsHistoryInfoAndroidViewViewOnClickListenerNull = (((mCreditsHistoryInfoListener == null) ? (mCreditsHistoryInfoListener = new OnClickListenerImpl2()) : mCreditsHistoryInfoListener).setValue(viewModel));
                    // read viewModel::showRates
                    viewModelShowRatesAndroidViewViewOnClickListenerNull = (((mShowRatesListener == null) ? (mShowRatesListener = new OnClickListenerImpl3()) : mShowRatesListener).setValue(viewModel));
                    // read viewModel::manageSubscriptions
                    viewModelManageSubscriptionsAndroidViewViewOnClickListenerNull = (((mManageSubscriptionsListener == null) ? (mManageSubscriptionsListener = new OnClickListenerImpl4()) : mManageSubscriptionsListener).setValue(viewModel));
                }
            }
            // Slot 1 follows the same steps as slot 0: read the field, re-register it, then take
            // its value.
            if ((dirtyFlags & 0x602L) != 0) {

                if (viewModel != null) {
                    // read viewModel.noSubscriptionsVisibility
                    noSubscriptionsVisibilityViewModel = viewModel.noSubscriptionsVisibility;
                }
                updateRegistration(1, noSubscriptionsVisibilityViewModel);


                if (noSubscriptionsVisibilityViewModel != null) {
                    // read viewModel.noSubscriptionsVisibility.get()
                    noSubscriptionsVisibilityValue = noSubscriptionsVisibilityViewModel.get();
                }
            }
            if ((dirtyFlags & 0x604L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getPlanVisibility
                    getPlanVisibilityViewModel = viewModel.getPlanVisibility;
                }
                updateRegistration(2, getPlanVisibilityViewModel);


                if (getPlanVisibilityViewModel != null) {
                    // read viewModel.getPlanVisibility.get()
                    getPlanVisibilityValue = getPlanVisibilityViewModel.get();
                }
            }
            // Slot 3 holds a String field, so the value is read as text rather than as an int.
            if ((dirtyFlags & 0x608L) != 0) {

                if (viewModel != null) {
                    // read viewModel.creditsText
                    creditsTextViewModel = viewModel.creditsText;
                }
                updateRegistration(3, creditsTextViewModel);


                if (creditsTextViewModel != null) {
                    // read viewModel.creditsText.get()
                    creditsTextGet = creditsTextViewModel.get();
                }
            }
            if ((dirtyFlags & 0x610L) != 0) {

                if (viewModel != null) {
                    // read viewModel.manageSubscriptionVisibility
                    manageSubscriptionVisibilityViewModel = viewModel.manageSubscriptionVisibility;
                }
                updateRegistration(4, manageSubscriptionVisibilityViewModel);


                if (manageSubscriptionVisibilityViewModel != null) {
                    // read viewModel.manageSubscriptionVisibility.get()
                    manageSubscriptionVisibilityValue = manageSubscriptionVisibilityViewModel.get();
                }
            }
            if ((dirtyFlags & 0x620L) != 0) {

                if (viewModel != null) {
                    // read viewModel.loadingVisibility
                    loadingVisibilityViewModel = viewModel.loadingVisibility;
                }
                updateRegistration(5, loadingVisibilityViewModel);


                if (loadingVisibilityViewModel != null) {
                    // read viewModel.loadingVisibility.get()
                    loadingVisibilityValue = loadingVisibilityViewModel.get();
                }
            }
            // Slot 6 is also a String field; its text goes to the totalCredits view further down.
            if ((dirtyFlags & 0x640L) != 0) {

                if (viewModel != null) {
                    // read viewModel.creditsSinceLastWeek
                    creditsSinceLastWeekViewModel = viewModel.creditsSinceLastWeek;
                }
                updateRegistration(6, creditsSinceLastWeekViewModel);


                if (creditsSinceLastWeekViewModel != null) {
                    // read viewModel.creditsSinceLastWeek.get()
                    creditsSinceLastWeekGet = creditsSinceLastWeekViewModel.get();
                }
            }
            if ((dirtyFlags & 0x680L) != 0) {

                if (viewModel != null) {
                    // read viewModel.totalCreditsVisibility
                    totalCreditsVisibilityViewModel = viewModel.totalCreditsVisibility;
                }
                updateRegistration(7, totalCreditsVisibilityViewModel);


                if (totalCreditsVisibilityViewModel != null) {
                    // read viewModel.totalCreditsVisibility.get()
                    totalCreditsVisibilityValue = totalCreditsVisibilityViewModel.get();
                }
            }
            // 0x700 is bit 8 plus 0x600.
            if ((dirtyFlags & 0x700L) != 0) {

                if (viewModel != null) {
                    // read viewModel.noCreditsHistoryVisibility
                    noCreditsHistoryVisibilityViewModel = viewModel.noCreditsHistoryVisibility;
                }
                updateRegistration(8, noCreditsHistoryVisibilityViewModel);


                if (noCreditsHistoryVisibilityViewModel != null) {
                    // read viewModel.noCreditsHistoryVisibility.get()
                    noCreditsHistoryVisibilityValue = noCreditsHistoryVisibilityViewModel.get();
                }
            }
        }

        // When the model is null these listener locals stay null, so all five views lose their
        // click listeners.
        if ((dirtyFlags & 0x600L) != 0) {

            this.creditsHistoryInfo.setOnClickListener(viewModelCreditsHistoryInfoAndroidViewViewOnClickListenerNull);
            this.getMore.setOnClickListener(viewModelGetMoreCreditsAndroidViewViewOnClickListenerNull);
            this.getPlan.setOnClickListener(viewModelGetAPlanAndroidViewViewOnClickListenerNull);
            this.manageSubscriptions.setOnClickListener(viewModelManageSubscriptionsAndroidViewViewOnClickListenerNull);
            this.ourRates.setOnClickListener(viewModelShowRatesAndroidViewViewOnClickListenerNull);
        }
        // The text is set through TextViewBindingAdapter.setText rather than directly on the view.
        if ((dirtyFlags & 0x608L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.creditsText, creditsTextGet);
        }
        // The visibility value comes from getPlanVisibility; the int is passed straight to
        // setVisibility.
        if ((dirtyFlags & 0x604L) != 0) {

            this.getPlan.setVisibility(getPlanVisibilityValue);
        }
        if ((dirtyFlags & 0x620L) != 0) {

            this.loading.setVisibility(loadingVisibilityValue);
        }
        if ((dirtyFlags & 0x610L) != 0) {

            this.manageSubscriptions.setVisibility(manageSubscriptionVisibilityValue);
        }
        // noCreditsSpent takes its visibility from the model's noCreditsHistoryVisibility field.
        if ((dirtyFlags & 0x700L) != 0) {

            this.noCreditsSpent.setVisibility(noCreditsHistoryVisibilityValue);
        }
        if ((dirtyFlags & 0x602L) != 0) {

            this.noSubscriptions.setVisibility(noSubscriptionsVisibilityValue);
        }
        if ((dirtyFlags & 0x601L) != 0) {

            this.plans.setVisibility(plansVisibilityValue);
        }
        // totalCredits gets its text from slot 6 here and its visibility from slot 7 below. Each
        // has its own mask, so either one can change without the other being rewritten.
        if ((dirtyFlags & 0x640L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.totalCredits, creditsSinceLastWeekGet);
        }
        if ((dirtyFlags & 0x680L) != 0) {

            this.totalCredits.setVisibility(totalCreditsVisibilityValue);
        }
    }

    /**
     * Overload that passes the default binding component.
     */
    public static FragmentDataBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates fragment_data through DataBindingUtil, which attaches to root when attachToRoot is
     * true and returns the binding for the layout.
     */
    public static FragmentDataBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot,
            android.databinding.DataBindingComponent bindingComponent) {
        return (FragmentDataBinding) android.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_data, root, attachToRoot,
                bindingComponent);
    }

    /**
     * Overload with no parent that uses the default binding component.
     */
    public static FragmentDataBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates without a parent and then goes through bind, so the root tag check applies here
     * too.
     */
    public static FragmentDataBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_data, null, false), bindingComponent);
    }

    /**
     * Overload that passes the default binding component.
     */
    public static FragmentDataBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Accepts only a view whose tag equals the fragment_data layout marker. Any other tag,
     * including a missing one, throws a RuntimeException that shows the tag found.
     */
    public static FragmentDataBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/fragment_data_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentDataBinding(bindingComponent, view);
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private com.cynolin.account.data.DataViewModel value;

        /**
         * Stores the model and returns this, or returns null for a null model so the caller passes
         * null to setOnClickListener.
         */
        public OnClickListenerImpl setValue(com.cynolin.account.data.DataViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        /**
         * Forwards the click, along with the clicked view, to the model's getAPlan.
         */
        @Override
        public void onClick(android.view.View arg0) {
            this.value.getAPlan(arg0);
        }
    }

    /**
     * Same pattern as the first listener; clicks go to getMoreCredits.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener {
        private com.cynolin.account.data.DataViewModel value;

        public OnClickListenerImpl1 setValue(com.cynolin.account.data.DataViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.getMoreCredits(arg0);
        }
    }

    /**
     * Same pattern; clicks on creditsHistoryInfo go to the model's creditsHistoryInfo.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener {
        private com.cynolin.account.data.DataViewModel value;

        public OnClickListenerImpl2 setValue(com.cynolin.account.data.DataViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.creditsHistoryInfo(arg0);
        }
    }

    /**
     * Same pattern; clicks on ourRates go to showRates.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener {
        private com.cynolin.account.data.DataViewModel value;

        public OnClickListenerImpl3 setValue(com.cynolin.account.data.DataViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.showRates(arg0);
        }
    }

    /**
     * Same pattern; clicks go to manageSubscriptions.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener {
        private com.cynolin.account.data.DataViewModel value;

        public OnClickListenerImpl4 setValue(com.cynolin.account.data.DataViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.manageSubscriptions(arg0);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.plansVisibility
        flag 1 (0x2L): viewModel.noSubscriptionsVisibility
        flag 2 (0x4L): viewModel.getPlanVisibility
        flag 3 (0x8L): viewModel.creditsText
        flag 4 (0x10L): viewModel.manageSubscriptionVisibility
        flag 5 (0x20L): viewModel.loadingVisibility
        flag 6 (0x40L): viewModel.creditsSinceLastWeek
        flag 7 (0x80L): viewModel.totalCreditsVisibility
        flag 8 (0x100L): viewModel.noCreditsHistoryVisibility
        flag 9 (0x200L): viewModel
        flag 10 (0x400L): null
    flag mapping end*/
}
