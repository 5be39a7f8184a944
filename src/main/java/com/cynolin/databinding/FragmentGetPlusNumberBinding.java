/*
 * Binds the views of the fragment_get_plus_number layout to a GetPlusNumberViewModel. Nine
 * observable fields of the view model drive view visibility, titles and listeners. Each observable
 * owns one bit of a dirty-flag word. The view model itself owns bit 0x200, and a full invalidation
 * owns bit 0x400. Setting the view model or a change in any observed field sets its bit and asks
 * for a rebind. executeBindings then takes and clears the flags, re-reads the flagged values,
 * re-registers the observables and pushes the results into the views.
 */
package com.cynolin.databinding;

import com.cynolin.R;

public class FragmentGetPlusNumberBinding extends android.databinding.ViewDataBinding {

    /**
     * No other layout is included in this one, so mapBindings gets no included-layout table.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to binding slots for views that have an id but no binding expression.
     * mapBindings uses it to place them in slots 15 to 22 of the bindings array. If an id is put
     * twice, SparseIntArray keeps the later index.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.caller_id_text, 15);
        sViewsWithIds.put(R.id.get_plan_layout, 16);
        sViewsWithIds.put(R.id.progressBar1, 17);
        sViewsWithIds.put(R.id.progressBar1, 18);
        sViewsWithIds.put(R.id.choose_number_title, 19);
        sViewsWithIds.put(R.id.get_plan_layout, 20);
        sViewsWithIds.put(R.id.plans_rv, 21);
        sViewsWithIds.put(R.id.get_plan, 22);
    }
    // views
    public final com.cynolin.custom.customfontssupport.FontableTextView callerIdText;
    /**
     * Views taken from the bindings array in the constructor. The public fields let the owning
     * fragment reach views directly, including ones no expression touches, such as plansRv.
     */
    public final android.widget.LinearLayout chooseNumberLayout;
    public final com.cynolin.custom.customfontssupport.FontableTextView chooseNumberTitle;
    public final com.cynolin.custom.customfontssupport.FontableTextView chooseNumberTitle1;
    public final com.cynolin.custom.customfontssupport.FontableTextView chooseNumberTitle2;
    public final android.widget.LinearLayout chooseNumberTitleLayout;
    public final android.widget.LinearLayout choosePlanLayout;
    public final com.cynolin.custom.customfontssupport.FontableTextView choosePlanTitle;
    public final android.widget.LinearLayout chooseProductTitleLayout;
    public final android.support.v7.widget.CardView getPlan;
    public final android.support.v7.widget.CardView getPlanLayout;
    public final android.support.v7.widget.CardView getPlanLayout1;
    public final android.widget.LinearLayout loadingLayout;
    public final android.widget.LinearLayout loadingLayout1;
    /**
     * Views that carry binding expressions but have no id, so they are only reachable through
     * these private slots (0, 14 and 8).
     */
    private final android.widget.ScrollView mboundView0;
    private final com.cynolin.custom.customfontssupport.FontableTextView mboundView14;
    private final android.widget.TextView mboundView8;
    public final android.support.v7.widget.RecyclerView plansRv;
    public final android.widget.ProgressBar progressBar1;
    public final android.widget.ProgressBar progressBar11;
    public final android.widget.LinearLayout selectNumberLayout;
    public final android.widget.Spinner spinnerArea;
    public final android.widget.Spinner spinnerNumber;
    // variables
    private com.cynolin.plusnumber.getnumber.GetPlusNumberViewModel mViewModel;
    /**
     * Listener stubs are created on first need in executeBindings and then reused. Each rebind
     * only swaps the view model they forward to, so a view keeps the same listener object across
     * rebinds.
     */
    private OnItemSelectedImpl mNumberSelectedListener;
    private OnItemSelectedImpl1 mAreaSelectedListener;
    private OnClickListenerImpl mTitleLayoutClickListener;
    private OnClickListenerImpl1 mGetPlanClickListener;

    /**
     * Takes an already inflated root view whose tag was checked by bind, or which
     * DataBindingUtil.inflate produced.
     */
    public FragmentGetPlusNumberBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // 9 is the number of observable slots this binding can register, matching localFieldId 0
        // to 8 in onFieldChange and the updateRegistration calls.
        super(bindingComponent, root, 9);
        // 23 slots: indices 0 to 14 come from binding tags in the layout, and 15 to 22 from
        // sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds);
        this.callerIdText = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[15];
        this.chooseNumberLayout = (android.widget.LinearLayout) bindings[3];
        // Tags on views with expressions were only markers for mapBindings. They are cleared so
        // the views are left with a null tag. Views found by id (such as callerIdText) keep
        // whatever tag they have.
        this.chooseNumberLayout.setTag(null);
        this.chooseNumberTitle = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[2];
        this.chooseNumberTitle.setTag(null);
        this.chooseNumberTitle1 = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[4];
        this.chooseNumberTitle1.setTag(null);
        this.chooseNumberTitle2 = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[19];
        this.chooseNumberTitleLayout = (android.widget.LinearLayout) bindings[1];
        this.chooseNumberTitleLayout.setTag(null);
        this.choosePlanLayout = (android.widget.LinearLayout) bindings[13];
        this.choosePlanLayout.setTag(null);
        this.choosePlanTitle = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[12];
        this.choosePlanTitle.setTag(null);
        this.chooseProductTitleLayout = (android.widget.LinearLayout) bindings[11];
        this.chooseProductTitleLayout.setTag(null);
        this.getPlan = (android.support.v7.widget.CardView) bindings[22];
        this.getPlanLayout = (android.support.v7.widget.CardView) bindings[16];
        this.getPlanLayout1 = (android.support.v7.widget.CardView) bindings[20];
        this.loadingLayout = (android.widget.LinearLayout) bindings[5];
        this.loadingLayout.setTag(null);
        this.loadingLayout1 = (android.widget.LinearLayout) bindings[7];
        this.loadingLayout1.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView14 = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.plansRv = (android.support.v7.widget.RecyclerView) bindings[21];
        this.progressBar1 = (android.widget.ProgressBar) bindings[17];
        this.progressBar11 = (android.widget.ProgressBar) bindings[18];
        this.selectNumberLayout = (android.widget.LinearLayout) bindings[9];
        this.selectNumberLayout.setTag(null);
        this.spinnerArea = (android.widget.Spinner) bindings[6];
        this.spinnerArea.setTag(null);
        this.spinnerNumber = (android.widget.Spinner) bindings[10];
        this.spinnerNumber.setTag(null);
        // Stores this binding on the root view, so the library can map the view back to its
        // binding.
        setRootTag(root);
        // Schedules the first full bind. Without it no view would get its initial values or
        // listeners until the view model was set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means a change has been recorded that executeBindings has not yet
            // consumed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only variable id 1, the view model, and returns false for any other id so the caller
     * knows the variable does not belong to this layout.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            if (1 == variableId) {
                setViewModel((com.cynolin.plusnumber.getnumber.GetPlusNumberViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    /**
     * Stores the new view model (null is accepted) and marks bit 0x200. Every read block and view
     * update uses a mask containing 0x200, so swapping the view model refreshes all views and
     * moves the observable registrations to the new model's fields.
     */
    public void setViewModel(com.cynolin.plusnumber.getnumber.GetPlusNumberViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        // Tells observers of this binding that variable 1 changed, then schedules executeBindings.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public com.cynolin.plusnumber.getnumber.GetPlusNumberViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeStatesSpinne((android.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeLoadNumbersV((android.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeChooseProduc((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeChooseProduc1((android.databinding.ObservableInt) object, fieldId);
            case 4 :
                return onChangeChooseNumber((android.databinding.ObservableInt) object, fieldId);
            case 5 :
                return onChangeChooseNumber1((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeNoNumbersVis((android.databinding.ObservableInt) object, fieldId);
            case 7 :
                return onChangeNumberSpinne((android.databinding.ObservableInt) object, fieldId);
            case 8 :
                return onChangeLoadStatesVi((android.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    /**
     * Slot 0, statesSpinnerVisibility. Only fieldId 0, a change of the whole value, is handled: it
     * sets bit 0x1, which mask 0x601 picks up to refresh chooseNumberTitle1 and spinnerArea. Any
     * other fieldId marks nothing and returns false.
     */
    private boolean onChangeStatesSpinne(android.databinding.ObservableInt ViewModelStatesSpinnerVisi, int fieldId) {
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
     * Slot 1, loadNumbersVisibility: bit 0x2, applied through mask 0x602 to loadingLayout1.
     */
    private boolean onChangeLoadNumbersV(android.databinding.ObservableInt ViewModelLoadNumbersVisi, int fieldId) {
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
     * Slot 2, chooseProductTitle: bit 0x4, applied through mask 0x604 as the text of
     * choosePlanTitle.
     */
    private boolean onChangeChooseProduc(android.databinding.ObservableField<java.lang.String> ViewModelChooseProductTitle, int fieldId) {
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
    /**
     * Slot 3, chooseProductLayoutVisibility: bit 0x8, applied through mask 0x608 to
     * choosePlanLayout.
     */
    private boolean onChangeChooseProduc1(android.databinding.ObservableInt ViewModelChooseProductLayoutVisi, int fieldId) {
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
    /**
     * Slot 4, chooseNumberLayoutVisibility: bit 0x10, applied through mask 0x610 to
     * chooseNumberLayout.
     */
    private boolean onChangeChooseNumber(android.databinding.ObservableInt ViewModelChooseNumberLayoutVisi, int fieldId) {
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
    /**
     * Slot 5, chooseNumberTitle: bit 0x20, applied through mask 0x620 as the text of
     * chooseNumberTitle.
     */
    private boolean onChangeChooseNumber1(android.databinding.ObservableField<java.lang.String> ViewModelChooseNumberTitle, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 6, noNumbersVisibility: bit 0x40, applied through mask 0x640 to mboundView8.
     */
    private boolean onChangeNoNumbersVis(android.databinding.ObservableInt ViewModelNoNumbersVisi, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 7, numberSpinnerVisibility: bit 0x80, applied through mask 0x680 to selectNumberLayout.
     */
    private boolean onChangeNumberSpinne(android.databinding.ObservableInt ViewModelNumberSpinnerVisi, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 8, loadStatesVisibility: bit 0x100, applied through mask 0x700 to loadingLayout.
     */
    private boolean onChangeLoadStatesVi(android.databinding.ObservableInt ViewModelLoadStatesVisi, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock. A change that arrives while the views
        // are being updated sets a fresh bit and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Defaults stand in when the view model or one of its fields is null: 0 for visibilities,
        // which is View.VISIBLE, and null for texts and listeners. So a null view model shows
        // every bound view, blanks both titles and removes the listeners.
        int viewModelStatesSpinnerVisibility = 0;
        com.cynolin.plusnumber.getnumber.GetPlusNumberViewModel viewModel = mViewModel;
        int viewModelNumberSpinnerVisibility = 0;
        int viewModelLoadNumbersVisibility = 0;
        int viewModelChooseProductLayoutVisibility = 0;
        java.lang.String androidDatabindingsCollectionsGetStringObservableFieldViewModelChooseNumberTit = null;
        int viewModelChooseNumberLayoutVisibility = 0;
        int viewModelNoNumbersVisibility = 0;
        java.lang.String androidDatabindingsCollectionsGetStringObservableFieldViewModelChooseProductTi = null;
        android.databinding.ObservableInt viewModelStatesSpinnerVisibilityViewModel = null;
        android.databinding.ObservableInt viewModelLoadNumbersVisibilityViewModel = null;
        int viewModelLoadStatesVisibility = 0;
        android.databinding.ObservableField<java.lang.String> viewModelChooseProductTitleViewModel = null;
        android.view.View.OnClickListener viewModelTitleLayoutClickVie = null;
        android.view.View.OnClickListener viewModelGetPlanViewModelClass = null;
        android.databinding.ObservableInt viewModelChooseProductLayoutVisibilityViewModel = null;
        android.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected viewModelAreaSelectedListener = null;
        android.databinding.ObservableInt viewModelChooseNumberLayoutVisibilityViewModel = null;
        android.databinding.ObservableField<java.lang.String> viewModelChooseNumberTitleViewModel = null;
        android.databinding.ObservableInt viewModelNoNumbersVisibilityViewModel = null;
        android.databinding.ObservableInt viewModelNumberSpinnerVisibilityViewModel = null;
        android.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected viewModelNumberSelectedListe = null;
        android.databinding.ObservableInt viewModelLoadStatesVisibilityViewModel = null;

        // 0x7ff covers all eleven bits (0 to 10). If none is set there is nothing to read, and
        // every update below is skipped too.
        if (((dirtyFlags & 0x7ffL) != 0)) {

                // Example: 0x601 is 0x400 | 0x200 | 0x1. A change of statesSpinnerVisibility alone
                // (0x1), a new view model (0x200) or a full invalidation (0x400) each enters this
                // block, while a change of only, say, noNumbersVisibility (0x40) does not.
                if (((dirtyFlags & 0x601L) != 0)) {

                        if (viewModel != null) {
                            // read viewModel.statesSpinnerVisibility
                            viewModelStatesSpinnerVisibilityViewModel = viewModel.statesSpinnerVisibility;
                        }
                        // Registering in slot 0 moves the change listener to the current
                        // observable. If the view model changed, the old one stops being watched,
                        // and a null value leaves slot 0 unregistered.
                        updateRegistration(0, viewModelStatesSpinnerVisibilityViewModel);


                        if (viewModelStatesSpinnerVisibilityViewModel != null) {
                            // read viewModel.statesSpinnerVisibility.get()
                            viewModelStatesSpinnerVisibility = viewModelStatesSpinnerVisibilityViewModel.get();
                        }
                }
                if (((dirtyFlags & 0x602L) != 0)) {

                        if (viewModel != null) {
                            // read viewModel.loadNumbersVisibility
                            viewModelLoadNumbersVisibilityViewModel = viewModel.loadNumbersVisibility;
                        }
                        // Slot 1 must match the localFieldId handled by onChangeLoadNumbersV,
                        // otherwise changes would set the wrong dirty bit.
                        updateRegistration(1, viewModelLoadNumbersVisibilityViewModel);


                        if (viewModelLoadNumbersVisibilityViewModel != null) {
                            // read viewModel.loadNumbersVisibility.get()
                            viewModelLoadNumbersVisibility = viewModelLoadNumbersVisibilityViewModel.get();
                        }
                }
                if (((dirtyFlags & 0x604L) != 0)) {

                        if (viewModel != null) {
                            // read viewModel.chooseProductTitle
                            viewModelChooseProductTitleViewModel = viewModel.chooseProductTitle;
                        }
                        // Slot 2 watches chooseProductTitle; the text read below may be null, and
                        // it is passed on as is.
                        updateRegistration(2, viewModelChooseProductTitleViewModel);


                        if (viewModelChooseProductTitleViewModel != null) {
                            // read viewModel.chooseProductTitle.get()
                            androidDatabindingsCollectionsGetStringObservableFieldViewModelChooseProductTi = viewModelChooseProductTitleViewModel.get();
                        }
                }
                if (((dirtyFlags & 0x608L) != 0)) {

                        if (viewModel != null) {
                            // read viewModel.chooseProductLayoutVisibility
                            viewModelChooseProductLayoutVisibilityViewModel = viewModel.chooseProductLayoutVisibility;
                        }
                        // Slot 3 watches chooseProductLayoutVisibility.
                        updateRegistration(3, viewModelChooseProductLayoutVisibilityViewModel);


                        if (viewModelChooseProductLayoutVisibilityViewModel != null) {
                            // read viewModel.chooseProductLayoutVisibility.get()
                            viewModelChooseProductLayoutVisibility = viewModelChooseProductLayoutVisibilityViewModel.get();
                        }
                }
                if (((dirtyFlags & 0x610L) != 0)) {

                        if (viewModel != null) {
                            // read viewModel.chooseNumberLayoutVisibility
                            viewModelChooseNumberLayoutVisibilityViewModel = viewModel.chooseNumberLayoutVisibility;
                        }
                        // Slot 4 watches chooseNumberLayoutVisibility.
                        updateRegistration(4, viewModelChooseNumberLayoutVisibilityViewModel);


                        if (viewModelChooseNumberLayoutVisibilityViewModel != null) {
                            // read viewModel.chooseNumberLayoutVisibility.get()
                            viewModelChooseNumberLayoutVisibility = viewModelChooseNumberLayoutVisibilityViewModel.get();
                        }
                }
                if (((dirtyFlags & 0x620L) != 0)) {

                        if (viewModel != null) {
                            // read viewModel.chooseNumberTitle
                            viewModelChooseNumberTitleViewModel = viewModel.chooseNumberTitle;
                        }
                        // Slot 5 watches chooseNumberTitle.
                        updateRegistration(5, viewModelChooseNumberTitleViewModel);


                        if (viewModelChooseNumberTitleViewModel != null) {
                            // read viewModel.chooseNumberTitle.get()
                            androidDatabindingsCollectionsGetStringObservableFieldViewModelChooseNumberTit = viewModelChooseNumberTitleViewModel.get();
                        }
                }
                if (((dirtyFlags & 0x640L) != 0)) {

                        if (viewModel != null) {
                            // read viewModel.noNumbersVisibility
                            viewModelNoNumbersVisibilityViewModel = viewModel.noNumbersVisibility;
                        }
                        // Slot 6 watches noNumbersVisibility.
                        updateRegistration(6, viewModelNoNumbersVisibilityViewModel);


                        if (viewModelNoNumbersVisibilityViewModel != null) {
                            // read viewModel.noNumbersVisibility.get()
                            viewModelNoNumbersVisibility = viewModelNoNumbersVisibilityViewModel.get();
                        }
                }
                if (((dirtyFlags & 0x680L) != 0)) {

                        if (viewModel != null) {
                            // read viewModel.numberSpinnerVisibility
                            viewModelNumberSpinnerVisibilityViewModel = viewModel.numberSpinnerVisibility;
                        }
                        // Slot 7 watches numberSpinnerVisibility.
                        updateRegistration(7, viewModelNumberSpinnerVisibilityViewModel);


                        if (viewModelNumberSpinnerVisibilityViewModel != null) {
                            // read viewModel.numberSpinnerVisibility.get()
                            viewModelNumberSpinnerVisibility = viewModelNumberSpinnerVisibilityViewModel.get();
                        }
                }
                if (((dirtyFlags & 0x700L) != 0)) {

                        if (viewModel != null) {
                            // read viewModel.loadStatesVisibility
                            viewModelLoadStatesVisibilityViewModel = viewModel.loadStatesVisibility;
                        }
                        // Slot 8 watches loadStatesVisibility.
                        updateRegistration(8, viewModelLoadStatesVisibilityViewModel);


                        if (viewModelLoadStatesVisibilityViewModel != null) {
                            // read viewModel.loadStatesVisibility.get()
                            viewModelLoadStatesVisibility = viewModelLoadStatesVisibilityViewModel.get();
                        }
                }
                // Listeners depend only on which view model is set, not on any observable value.
                // So only 0x200 or 0x400 rebuild them, and plain field changes leave them alone.
                if (((dirtyFlags & 0x600L) != 0)) {

                        // Each stub is created once and pointed at the current view model.
                        // setValue returns the stub itself here, since the model is non-null.
                        if (viewModel != null) {
                            // read viewModel::titleLayoutClick
                            viewModelTitleLayoutClickVie = (((mTitleLayoutClickListener == null) ? (mTitleLayoutClickListener = new OnClickListenerImpl()) : mTitleLayoutClickListener).setValue(viewModel));
                            // read viewModel::getPlan
                            viewModelGetPlanViewModelClass = (((mGetPlanClickListener == null) ? (mGetPlanClickListener = new OnClickListenerImpl1()) : mGetPlanClickListener).setValue(viewModel));
                            // read viewModel::onAreaSelected
                            viewModelAreaSelectedListener = (((mAreaSelectedListener == null) ? (mAreaSelectedListener = new OnItemSelectedImpl1()) : mAreaSelectedListener).setValue(viewModel));
                            // read viewModel::onNumberSelected
                            viewModelNumberSelectedListe = (((mNumberSelectedListener == null) ? (mNumberSelectedListener = new OnItemSelectedImpl()) : mNumberSelectedListener).setValue(viewModel));
                        }
                }
        }
        // Second phase: each view is written only under the same mask that read its value.
        // Otherwise an unrelated change would reset it to the default 0 or null.
        if ((dirtyFlags & 0x610L) != 0) {

            this.chooseNumberLayout.setVisibility(viewModelChooseNumberLayoutVisibility);
        }
        if ((dirtyFlags & 0x620L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.chooseNumberTitle, androidDatabindingsCollectionsGetStringObservableFieldViewModelChooseNumberTit);
        }
        if ((dirtyFlags & 0x601L) != 0) {

            // One visibility value drives both the area label and the area spinner, so they show
            // and hide together.
            this.chooseNumberTitle1.setVisibility(viewModelStatesSpinnerVisibility);
            this.spinnerArea.setVisibility(viewModelStatesSpinnerVisibility);
        }
        if ((dirtyFlags & 0x600L) != 0) {

            // Both title layouts share one click listener, and both clicks reach the view model's
            // titleLayoutClick.
            this.chooseNumberTitleLayout.setOnClickListener(viewModelTitleLayoutClickVie);
            this.chooseProductTitleLayout.setOnClickListener(viewModelTitleLayoutClickVie);
            this.mboundView14.setOnClickListener(viewModelGetPlanViewModelClass);
            // Only the item-selected callback is bound. The nothing-selected callback and the
            // inverse-binding listener are passed as null, so the spinners report selections to
            // the view model but nothing writes back.
            android.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.spinnerArea, viewModelAreaSelectedListener, (android.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null, (android.databinding.InverseBindingListener)null);
            android.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.spinnerNumber, viewModelNumberSelectedListe, (android.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null, (android.databinding.InverseBindingListener)null);
        }
        if ((dirtyFlags & 0x608L) != 0) {

            this.choosePlanLayout.setVisibility(viewModelChooseProductLayoutVisibility);
        }
        if ((dirtyFlags & 0x604L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.choosePlanTitle, androidDatabindingsCollectionsGetStringObservableFieldViewModelChooseProductTi);
        }
        if ((dirtyFlags & 0x700L) != 0) {

            this.loadingLayout.setVisibility(viewModelLoadStatesVisibility);
        }
        if ((dirtyFlags & 0x602L) != 0) {

            this.loadingLayout1.setVisibility(viewModelLoadNumbersVisibility);
        }
        if ((dirtyFlags & 0x640L) != 0) {

            this.mboundView8.setVisibility(viewModelNoNumbersVisibility);
        }
        if ((dirtyFlags & 0x680L) != 0) {

            this.selectNumberLayout.setVisibility(viewModelNumberSpinnerVisibility);
        }
    }

    /**
     * Uses the default DataBindingComponent; the inflated view is attached to root only if
     * attachToRoot is true.
     */
    public static com.cynolin.databinding.FragmentGetPlusNumberBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static com.cynolin.databinding.FragmentGetPlusNumberBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and builds this binding for its root.
        return android.databinding.DataBindingUtil.<com.cynolin.databinding.FragmentGetPlusNumberBinding>inflate(inflater, R.layout.fragment_get_plus_number, root, attachToRoot, bindingComponent);
    }
    public static com.cynolin.databinding.FragmentGetPlusNumberBinding inflate(android.view.LayoutInflater inflater) {
        // Inflates without a parent, so the caller attaches the returned root itself.
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static com.cynolin.databinding.FragmentGetPlusNumberBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // A null parent means layout params from the root element are not applied by a parent
        // here; bind then validates the tag.
        return bind(inflater.inflate(R.layout.fragment_get_plus_number, null, false), bindingComponent);
    }
    public static com.cynolin.databinding.FragmentGetPlusNumberBinding bind(android.view.View view) {
        // Binds an existing view using the default DataBindingComponent.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static com.cynolin.databinding.FragmentGetPlusNumberBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry the layout's tag; a view from another layout, or one with a null
        // tag, fails the equals test and gets a RuntimeException that quotes the tag found.
        if (!"layout/fragment_get_plus_number_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new com.cynolin.databinding.FragmentGetPlusNumberBinding(bindingComponent, view);
    }
    // Listener Stub Implementations
    public static class OnItemSelectedImpl1 implements android.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected{
        /**
         * The view model this stub forwards to; it is replaced on each rebind where the view model
         * bit is set.
         */
        private com.cynolin.plusnumber.getnumber.GetPlusNumberViewModel value;
        /**
         * Returns null when given null so the caller attaches no listener. A non-null model
         * returns this stub, ready to attach.
         */
        public OnItemSelectedImpl1 setValue(com.cynolin.plusnumber.getnumber.GetPlusNumberViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onItemSelected(android.widget.AdapterView arg0, android.view.View arg1, int arg2, long arg3) {
            // Passes the spinner, the selected row view, its position and its id straight to
            // onAreaSelected.
            this.value.onAreaSelected(arg0, arg1, arg2, arg3); 
        }
    }
    /**
     * Click stub for mboundView14. It forwards the clicked view to the view model's getPlan.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.cynolin.plusnumber.getnumber.GetPlusNumberViewModel value;
        public OnClickListenerImpl1 setValue(com.cynolin.plusnumber.getnumber.GetPlusNumberViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.getPlan(arg0); 
        }
    }
    /**
     * Click stub shared by chooseNumberTitleLayout and chooseProductTitleLayout. It forwards to
     * titleLayoutClick.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.cynolin.plusnumber.getnumber.GetPlusNumberViewModel value;
        public OnClickListenerImpl setValue(com.cynolin.plusnumber.getnumber.GetPlusNumberViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.titleLayoutClick(arg0); 
        }
    }
    /**
     * Selection stub for spinnerNumber. Its onItemSelected forwards the same four arguments to
     * onNumberSelected.
     */
    public static class OnItemSelectedImpl implements android.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected{
        private com.cynolin.plusnumber.getnumber.GetPlusNumberViewModel value;
        public OnItemSelectedImpl setValue(com.cynolin.plusnumber.getnumber.GetPlusNumberViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onItemSelected(android.widget.AdapterView arg0, android.view.View arg1, int arg2, long arg3) {
            this.value.onNumberSelected(arg0, arg1, arg2, arg3); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): viewModel.statesSpinnerVisibility
        flag 1 (0x2L): viewModel.loadNumbersVisibility
        flag 2 (0x4L): viewModel.chooseProductTitle
        flag 3 (0x8L): viewModel.chooseProductLayoutVisibility
        flag 4 (0x10L): viewModel.chooseNumberLayoutVisibility
        flag 5 (0x20L): viewModel.chooseNumberTitle
        flag 6 (0x40L): viewModel.noNumbersVisibility
        flag 7 (0x80L): viewModel.numberSpinnerVisibility
        flag 8 (0x100L): viewModel.loadStatesVisibility
        flag 9 (0x200L): viewModel
        flag 10 (0x400L): null
    flag mapping end*/
}
