/*
 * Binds a layout of one LinearLayout and fourteen FontableTextViews to a MessageInfoViewModel,
 * copying nine string observables into view text and four int observables into view visibility.
 * Each of the thirteen observables owns one bit of mDirtyFlags, bit 13 marks a newly set view
 * model and bit 14 a full invalidation. Change callbacks only set bits and return, and the binding
 * runs later in executeBindings. That method takes and clears the bits under the lock, re-reads
 * and re-registers just the observables whose own bit or bit 13 or 14 is set, then pushes those
 * values into the matching views. The static inflate and bind methods build an instance from the
 * layout resource or from an already inflated view, and the constructor invalidates everything so
 * the first pass fills every view.
 */
package com.cynolin.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.adapters.TextViewBindingAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynolin.BR;
import com.cynolin.R;

/**
 * Holds the fifteen bound views and the current view model. All reads and writes of mDirtyFlags
 * happen inside synchronized(this), which lets change callbacks and executeBindings run on
 * different threads without losing bits.
 */
public class MessageInfoLayoutBinding extends android.databinding.ViewDataBinding  {

    /**
     * Both stay null, so mapBindings is given no included layouts and no id-to-index table; only
     * the fifteen bound slots are filled.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    private final android.widget.LinearLayout mboundView0;
    /**
     * Views at indices 1 to 14 of the bindings array. Index 1 shows type, 2 from/to, 3 contact
     * name and 4 date. The groups 5–6, 7–8, 9–10 and 11–14 each share one visibility value, and 6,
     * 8, 10, 12 and 14 also receive text.
     */
    private final com.cynolin.custom.customfontssupport.FontableTextView mboundView1;
    private final com.cynolin.custom.customfontssupport.FontableTextView mboundView10;
    private final com.cynolin.custom.customfontssupport.FontableTextView mboundView11;
    private final com.cynolin.custom.customfontssupport.FontableTextView mboundView12;
    private final com.cynolin.custom.customfontssupport.FontableTextView mboundView13;
    private final com.cynolin.custom.customfontssupport.FontableTextView mboundView14;
    private final com.cynolin.custom.customfontssupport.FontableTextView mboundView2;
    private final com.cynolin.custom.customfontssupport.FontableTextView mboundView3;
    private final com.cynolin.custom.customfontssupport.FontableTextView mboundView4;
    private final com.cynolin.custom.customfontssupport.FontableTextView mboundView5;
    private final com.cynolin.custom.customfontssupport.FontableTextView mboundView6;
    private final com.cynolin.custom.customfontssupport.FontableTextView mboundView7;
    private final com.cynolin.custom.customfontssupport.FontableTextView mboundView8;
    private final com.cynolin.custom.customfontssupport.FontableTextView mboundView9;
    // variables
    private com.cynolin.dialogs.info.MessageInfoViewModel mViewModel;

    /**
     * The 13 passed to super is the number of observable slots, matching local field ids 0 to 12
     * in onFieldChange and in the updateRegistration calls. The 15 passed to mapBindings is the
     * number of bound views, indices 0 to 14. Any change to the layout has to keep both counts and
     * every index below in step.
     */
    public MessageInfoLayoutBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 13);
        final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears each view's plain tag once mapBindings has resolved it into the bindings array.
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView2 = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[9];
        this.mboundView9.setTag(null);
        // The root is tagged with this binding before invalidateAll schedules the first pass. That
        // first pass runs every block even with no view model set, and it gives every text view
        // null text and every grouped view visibility 0.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Assigns rather than ORs, so bits set by earlier changes are dropped. No update is lost,
     * because 0x4000 lies inside every block mask in executeBindings. Each mask is the field's own
     * bit plus 0x6000, so all thirteen observables are re-read anyway.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4000L;
        }
        requestRebind();
    }

    /**
     * Returns true while any bit is waiting for executeBindings. That method resets the flags to
     * zero when it takes its snapshot, so this turns false once a pass has started.
     */
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only variable id 1, the same id setViewModel announces through
     * notifyPropertyChanged. Any other id returns false, so callers can tell the variable does not
     * belong to this layout. A value of the wrong type for id 1 fails the cast with
     * ClassCastException. A null value passes the cast and clears the view model.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            switch(variableId) {
                case 1 :
                    setViewModel((com.cynolin.dialogs.info.MessageInfoViewModel) variable);
                    break;
                default :
                    variableSet = false;
                    break;
            }
        return variableSet;
    }

    /**
     * The field is written before the lock is taken, while bit 13 (0x2000) is set inside it.
     * Because 0x2000 is part of every block mask, the next pass re-reads all thirteen observables
     * from the new model and moves each registration onto its fields. When the model is null, each
     * registration is dropped instead.
     */
    public void setViewModel(com.cynolin.dialogs.info.MessageInfoViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public com.cynolin.dialogs.info.MessageInfoViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Receives callbacks from the observables registered through updateRegistration, keyed by the
     * slot they were registered under. Slot n maps to dirty bit 1<<n; for example, slot 9
     * (contactName) sets 0x200, and an unknown slot returns false. Each handler reacts only to
     * BR._all, the id ObservableField and ObservableInt report when their value is set. Any other
     * id leaves the flags untouched and returns false, which tells the caller nothing needs
     * rebinding.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeDurationView((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeTrafficValue((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeStatusViewMo((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeMessageInfoT((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeStatusVisibi((android.databinding.ObservableInt) object, fieldId);
            case 5 :
                return onChangeCreditsViewM((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeDateViewMode((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeTrafficValue1((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeTrafficVisib((android.databinding.ObservableInt) object, fieldId);
            case 9 :
                return onChangeContactNameV((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 10 :
                return onChangeDurationVisi((android.databinding.ObservableInt) object, fieldId);
            case 11 :
                return onChangeTypeViewMode((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 12 :
                return onChangeCreditsVisib((android.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    /**
     * Slot 0 sets bit 0x1, which executeBindings matches with mask 0x6001 to reload the duration
     * text into mboundView6.
     */
    private boolean onChangeDurationView(android.databinding.ObservableField<java.lang.String> DurationViewModel, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 1 sets bit 0x2, matched by mask 0x6002, which reloads the sent-traffic text into
     * mboundView12.
     */
    private boolean onChangeTrafficValue(android.databinding.ObservableField<java.lang.String> TrafficValueSentViewModel, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 2 sets bit 0x4, matched by mask 0x6004, which reloads the status text into mboundView8.
     */
    private boolean onChangeStatusViewMo(android.databinding.ObservableField<java.lang.String> StatusViewModel, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 3 sets bit 0x8, matched by mask 0x6008, which reloads the messageInfoTypeFromTo text
     * into mboundView2.
     */
    private boolean onChangeMessageInfoT(android.databinding.ObservableField<java.lang.String> MessageInfoTypeFromToViewModel, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 4 sets bit 0x10, matched by mask 0x6010, which reapplies the status visibility to both
     * mboundView7 and mboundView8.
     */
    private boolean onChangeStatusVisibi(android.databinding.ObservableInt StatusVisibilityViewModel, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 5 sets bit 0x20, matched by mask 0x6020, which reloads the credits text into
     * mboundView10.
     */
    private boolean onChangeCreditsViewM(android.databinding.ObservableField<java.lang.String> CreditsViewModel, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 6 sets bit 0x40, matched by mask 0x6040, which reloads the date text into mboundView4.
     */
    private boolean onChangeDateViewMode(android.databinding.ObservableField<java.lang.String> DateViewModel, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 7 sets bit 0x80 for the received-traffic value, which is a separate observable from
     * slot 1. Mask 0x6080 reloads it into mboundView14.
     */
    private boolean onChangeTrafficValue1(android.databinding.ObservableField<java.lang.String> TrafficValueReceivedViewModel, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 8 sets bit 0x100, matched by mask 0x6100, which reapplies one visibility to all four
     * views mboundView11 through mboundView14.
     */
    private boolean onChangeTrafficVisib(android.databinding.ObservableInt TrafficVisibilityViewModel, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 9 sets bit 0x200, matched by mask 0x6200, which reloads the contact name into
     * mboundView3.
     */
    private boolean onChangeContactNameV(android.databinding.ObservableField<java.lang.String> ContactNameViewModel, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x200L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 10 sets bit 0x400, matched by mask 0x6400, which reapplies the duration visibility to
     * mboundView5 and mboundView6.
     */
    private boolean onChangeDurationVisi(android.databinding.ObservableInt DurationVisibilityViewModel, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x400L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 11 sets bit 0x800, matched by mask 0x6800, which reloads the type text into
     * mboundView1.
     */
    private boolean onChangeTypeViewMode(android.databinding.ObservableField<java.lang.String> TypeViewModel, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x800L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 12 sets bit 0x1000. Its mask is 0x7000, which is 0x1000 | 0x2000 | 0x4000, and it
     * reapplies the credits visibility to mboundView9 and mboundView10.
     */
    private boolean onChangeCreditsVisib(android.databinding.ObservableInt CreditsVisibilityViewModel, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1000L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and zeroes the flags under the lock, then works from the copy without holding it.
        // A change that arrives during the pass sets a fresh bit and leads to another pass rather
        // than being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Text locals start as null and visibility locals as 0. Each is overwritten only inside
        // the read block whose mask matches, and the write below uses the same mask, so a default
        // is never pushed to a view whose bit is clear.
        android.databinding.ObservableInt viewModelCreditsVisibility = null;
        java.lang.String viewModelTrafficValueReceivedGet = null;
        java.lang.String viewModelTrafficValueSentGet = null;
        android.databinding.ObservableField<java.lang.String> viewModelDateViewModel = null;
        android.databinding.ObservableField<java.lang.String> viewModelTrafficValueReceived = null;
        java.lang.String viewModelCreditsGet = null;
        android.databinding.ObservableField<java.lang.String> viewModelCredits = null;
        java.lang.String viewModelContactNameGet = null;
        android.databinding.ObservableField<java.lang.String> viewModelTrafficValueSent = null;
        android.databinding.ObservableInt viewModelStatusVisibility = null;
        com.cynolin.dialogs.info.MessageInfoViewModel viewModel = mViewModel;
        android.databinding.ObservableField<java.lang.String> viewModelTypeViewModel = null;
        java.lang.String viewModelDateGet = null;
        android.databinding.ObservableField<java.lang.String> viewModelMessageInfoTypeFromToViewModel = null;
        java.lang.String viewModelMessageInfoTypeFromToGet = null;
        android.databinding.ObservableField<java.lang.String> viewModelStatusViewModel = null;
        android.databinding.ObservableInt viewModelTrafficVisibility = null;
        android.databinding.ObservableField<java.lang.String> viewModelContactName = null;
        android.databinding.ObservableInt viewModelDurationVisibility = null;
        java.lang.String viewModelDurationViewModelGet = null;
        android.databinding.ObservableField<java.lang.String> viewModelDurationViewModel = null;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelCreditsVisibilityGetViewVISIBLE = 0;
        java.lang.String viewModelStatusViewModelGet = null;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelStatusVisibilityGet = 0;
        java.lang.String viewModelTypeViewModelGet = null;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelDurationVisibilityGet = 0;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelTrafficVisibilityGet = 0;

        // 0x7fff covers bits 0 to 14, so any set flag enters the read phase.
        if ((dirtyFlags & 0x7fffL) != 0) {
                // Example: only duration changed, so the copy is 0x1. Then 0x1 & 0x6001 is nonzero
                // while every other mask gives zero, so only duration is re-read and only
                // mboundView6's text is set. After invalidateAll the copy is 0x4000, and every
                // mask matches.
                if ((dirtyFlags & 0x6001L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.duration
                            viewModelDurationViewModel = viewModel.duration;
                        }
                    // Runs even when the field is null, so slot 0 drops a listener left on an
                    // observable from a previous view model and moves it to the current one.
                    updateRegistration(0, viewModelDurationViewModel);


                    // If the view model or its field is missing, the local stays null and null is
                    // what setText later receives for this view.
                    if (viewModelDurationViewModel != null) {
                            // read viewModel.duration.get()
                            viewModelDurationViewModelGet = viewModelDurationViewModel.get();
                    }
            }
                if ((dirtyFlags & 0x6002L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.trafficValueSent
                            viewModelTrafficValueSent = viewModel.trafficValueSent;
                        }
                    // The same read, register and get pattern repeats for each remaining slot,
                    // always with the slot number equal to the bit position tested in the mask
                    // above it.
                    updateRegistration(1, viewModelTrafficValueSent);


                    if (viewModelTrafficValueSent != null) {
                            // read viewModel.trafficValueSent.get()
                            viewModelTrafficValueSentGet = viewModelTrafficValueSent.get();
                    }
            }
                if ((dirtyFlags & 0x6004L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.status
                            viewModelStatusViewModel = viewModel.status;
                        }
                    updateRegistration(2, viewModelStatusViewModel);


                    if (viewModelStatusViewModel != null) {
                            // read viewModel.status.get()
                            viewModelStatusViewModelGet = viewModelStatusViewModel.get();
                    }
            }
                if ((dirtyFlags & 0x6008L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.messageInfoTypeFromTo
                            viewModelMessageInfoTypeFromToViewModel = viewModel.messageInfoTypeFromTo;
                        }
                    updateRegistration(3, viewModelMessageInfoTypeFromToViewModel);


                    if (viewModelMessageInfoTypeFromToViewModel != null) {
                            // read viewModel.messageInfoTypeFromTo.get()
                            viewModelMessageInfoTypeFromToGet = viewModelMessageInfoTypeFromToViewModel.get();
                    }
            }
                if ((dirtyFlags & 0x6010L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.statusVisibility
                            viewModelStatusVisibility = viewModel.statusVisibility;
                        }
                    updateRegistration(4, viewModelStatusVisibility);


                    // A missing observable falls back to 0, which is View.VISIBLE, so the status
                    // views are shown, not hidden, when there is no model.
                    if (viewModelStatusVisibility != null) {
                            // read viewModel.statusVisibility.get()
                            androidxDatabindingViewDataBindingSafeUnboxViewModelStatusVisibilityGet = viewModelStatusVisibility.get();
                    }
                    else {
                            androidxDatabindingViewDataBindingSafeUnboxViewModelStatusVisibilityGet = 0;
                    }
            }
                if ((dirtyFlags & 0x6020L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.credits
                            viewModelCredits = viewModel.credits;
                        }
                    updateRegistration(5, viewModelCredits);


                    if (viewModelCredits != null) {
                            // read viewModel.credits.get()
                            viewModelCreditsGet = viewModelCredits.get();
                    }
            }
                if ((dirtyFlags & 0x6040L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.date
                            viewModelDateViewModel = viewModel.date;
                        }
                    updateRegistration(6, viewModelDateViewModel);


                    if (viewModelDateViewModel != null) {
                            // read viewModel.date.get()
                            viewModelDateGet = viewModelDateViewModel.get();
                    }
            }
                if ((dirtyFlags & 0x6080L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.trafficValueReceived
                            viewModelTrafficValueReceived = viewModel.trafficValueReceived;
                        }
                    updateRegistration(7, viewModelTrafficValueReceived);


                    if (viewModelTrafficValueReceived != null) {
                            // read viewModel.trafficValueReceived.get()
                            viewModelTrafficValueReceivedGet = viewModelTrafficValueReceived.get();
                    }
            }
                if ((dirtyFlags & 0x6100L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.trafficVisibility
                            viewModelTrafficVisibility = viewModel.trafficVisibility;
                        }
                    updateRegistration(8, viewModelTrafficVisibility);


                    if (viewModelTrafficVisibility != null) {
                            // read viewModel.trafficVisibility.get()
                            androidxDatabindingViewDataBindingSafeUnboxViewModelTrafficVisibilityGet = viewModelTrafficVisibility.get();
                    }
                    else {
                            androidxDatabindingViewDataBindingSafeUnboxViewModelTrafficVisibilityGet = 0;
                    }
            }
                if ((dirtyFlags & 0x6200L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.contactName
                            viewModelContactName = viewModel.contactName;
                        }
                    updateRegistration(9, viewModelContactName);


                    if (viewModelContactName != null) {
                            // read viewModel.contactName.get()
                            viewModelContactNameGet = viewModelContactName.get();
                    }
            }
                if ((dirtyFlags & 0x6400L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.durationVisibility
                            viewModelDurationVisibility = viewModel.durationVisibility;
                        }
                    updateRegistration(10, viewModelDurationVisibility);


                    if (viewModelDurationVisibility != null) {
                            // read viewModel.durationVisibility.get()
                            androidxDatabindingViewDataBindingSafeUnboxViewModelDurationVisibilityGet = viewModelDurationVisibility.get();
                    }
                    else {
                            androidxDatabindingViewDataBindingSafeUnboxViewModelDurationVisibilityGet = 0;
                    }
            }
                if ((dirtyFlags & 0x6800L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.type
                            viewModelTypeViewModel = viewModel.type;
                        }
                    updateRegistration(11, viewModelTypeViewModel);


                    if (viewModelTypeViewModel != null) {
                            // read viewModel.type.get()
                            viewModelTypeViewModelGet = viewModelTypeViewModel.get();
                    }
            }
                if ((dirtyFlags & 0x7000L) != 0) {
                        if (viewModel != null) {
                            // read viewModel.creditsVisibility
                            viewModelCreditsVisibility = viewModel.creditsVisibility;
                        }
                    updateRegistration(12, viewModelCreditsVisibility);


                    // This read has no else branch, but the local already starts at 0, so a
                    // missing observable still yields View.VISIBLE here too.
                    if (viewModelCreditsVisibility != null) {
                            // read viewModel.creditsVisibility.get()
                            androidxDatabindingViewDataBindingSafeUnboxViewModelCreditsVisibilityGetViewVISIBLE = viewModelCreditsVisibility.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x6800L) != 0) {

            // Write phase: each view update repeats the mask of the read that produced its value,
            // so a view is touched only when that value was just reloaded.
            TextViewBindingAdapter.setText(this.mboundView1, viewModelTypeViewModelGet);
        }
        if ((dirtyFlags & 0x6020L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView10, viewModelCreditsGet);
        }
        // One creditsVisibility value drives both mboundView10 and mboundView9. mboundView10 also
        // gets the credits text in the block above, and the two writes are independent.
        if ((dirtyFlags & 0x7000L) != 0) {

            this.mboundView10.setVisibility((androidxDatabindingViewDataBindingSafeUnboxViewModelCreditsVisibilityGetViewVISIBLE));
            this.mboundView9.setVisibility((androidxDatabindingViewDataBindingSafeUnboxViewModelCreditsVisibilityGetViewVISIBLE));
        }
        // trafficVisibility shows or hides all four traffic views together, including mboundView12
        // and mboundView14, which also take the sent and received text.
        if ((dirtyFlags & 0x6100L) != 0) {

            this.mboundView11.setVisibility((androidxDatabindingViewDataBindingSafeUnboxViewModelTrafficVisibilityGet));
            this.mboundView12.setVisibility((androidxDatabindingViewDataBindingSafeUnboxViewModelTrafficVisibilityGet));
            this.mboundView13.setVisibility((androidxDatabindingViewDataBindingSafeUnboxViewModelTrafficVisibilityGet));
            this.mboundView14.setVisibility((androidxDatabindingViewDataBindingSafeUnboxViewModelTrafficVisibilityGet));
        }
        if ((dirtyFlags & 0x6002L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView12, viewModelTrafficValueSentGet);
        }
        if ((dirtyFlags & 0x6080L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView14, viewModelTrafficValueReceivedGet);
        }
        if ((dirtyFlags & 0x6008L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView2, viewModelMessageInfoTypeFromToGet);
        }
        if ((dirtyFlags & 0x6200L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView3, viewModelContactNameGet);
        }
        if ((dirtyFlags & 0x6040L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView4, viewModelDateGet);
        }
        // mboundView5 and mboundView6 share the duration visibility; mboundView6 also receives the
        // duration text in the next block.
        if ((dirtyFlags & 0x6400L) != 0) {

            this.mboundView5.setVisibility((androidxDatabindingViewDataBindingSafeUnboxViewModelDurationVisibilityGet));
            this.mboundView6.setVisibility((androidxDatabindingViewDataBindingSafeUnboxViewModelDurationVisibilityGet));
        }
        if ((dirtyFlags & 0x6001L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView6, viewModelDurationViewModelGet);
        }
        // mboundView7 and mboundView8 share the status visibility; mboundView8 also receives the
        // status text in the next block.
        if ((dirtyFlags & 0x6010L) != 0) {

            this.mboundView7.setVisibility((androidxDatabindingViewDataBindingSafeUnboxViewModelStatusVisibilityGet));
            this.mboundView8.setVisibility((androidxDatabindingViewDataBindingSafeUnboxViewModelStatusVisibilityGet));
        }
        if ((dirtyFlags & 0x6004L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView8, viewModelStatusViewModelGet);
        }
    }

    /**
     * Uses the default DataBindingComponent and defers to the four-argument form.
     */
    public static MessageInfoLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * DataBindingUtil inflates message_info_layout into root, attaching only when attachToRoot is
     * true, and returns its binding, which is cast straight to this class.
     */
    public static MessageInfoLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (MessageInfoLayoutBinding) DataBindingUtil.inflate(inflater, R.layout.message_info_layout, root, attachToRoot, bindingComponent);
    }

    /**
     * Uses the default DataBindingComponent and defers to the two-argument form.
     */
    public static MessageInfoLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates the layout with no parent and unattached, then hands the new view to bind, which
     * checks its root tag.
     */
    public static MessageInfoLayoutBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.message_info_layout, null, false), bindingComponent);
    }

    /**
     * Uses the default DataBindingComponent for an already inflated view.
     */
    public static MessageInfoLayoutBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Rejects any view whose tag is not the layout's marker string, such as a view from another
     * layout, with a RuntimeException that names the tag found. A null tag also fails, because
     * equals is called on the literal rather than on the tag.
     */
    public static MessageInfoLayoutBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/message_info_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MessageInfoLayoutBinding(bindingComponent, view);
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.duration
        flag 1 (0x2L): viewModel.trafficValueSent
        flag 2 (0x4L): viewModel.status
        flag 3 (0x8L): viewModel.messageInfoTypeFromTo
        flag 4 (0x10L): viewModel.statusVisibility
        flag 5 (0x20L): viewModel.credits
        flag 6 (0x40L): viewModel.date
        flag 7 (0x80L): viewModel.trafficValueReceived
        flag 8 (0x100L): viewModel.trafficVisibility
        flag 9 (0x200L): viewModel.contactName
        flag 10 (0x400L): viewModel.durationVisibility
        flag 11 (0x800L): viewModel.type
        flag 12 (0x1000L): viewModel.creditsVisibility
        flag 13 (0x2000L): viewModel
        flag 14 (0x4000L): invalidateAll
    flag mapping end*/
}
