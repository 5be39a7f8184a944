/*
 * Binds a talk-time view model to a layout holding a country flag, mobile and landline minute
 * labels, and two contact rows, each with an avatar, a name, minutes and a visibility. The
 * constructor maps the inflated views once and marks everything dirty. After that, setViewModel
 * and changes reported by eleven observable fields of the view model set bits in one shared dirty
 * word. executeBindings snapshots and clears that word, rereads only the affected fields and
 * pushes them into the views. Four reusable click stubs forward to the view model and are
 * re-pointed only when the model is replaced or everything is invalidated; the static inflate and
 * bind methods create instances.
 */
package com.cynolin.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.cynolin.R;
import com.cynolin.talktime.TalkTimeViewModel;

/**
 * View references below are final and assigned once in the constructor, while the dirty word is
 * read and written only inside synchronized(this) blocks, so observable callbacks and rebind
 * passes can touch it from different calls without losing bits.
 */
public class MinutesFlagsContactsLayoutBinding extends android.databinding.ViewDataBinding {

    /**
     * This layout has no included layouts, so null is handed to mapBindings as the include table.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Lists views that carry an id but no binding expression; each id maps to the slot where
        // mapBindings stores the found view, slots 17 to 21 here, after the slots 0 to 16 used by
        // bound views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.fontableTextView, 17);
        sViewsWithIds.put(R.id.linearLayout2, 18);
        sViewsWithIds.put(R.id.circleImageView, 19);
        sViewsWithIds.put(R.id.fontableTextView2, 20);
        sViewsWithIds.put(R.id.fontableTextView3, 21);
    }
    // views
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView circleImageView;
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView contactOne;
    @NonNull
    public final android.widget.FrameLayout contactOneAvatarFrame;
    @NonNull
    public final android.widget.LinearLayout contactOneContainer;
    @NonNull
    public final com.cynolin.custom.customfontssupport.FontableTextView contactOneMin;
    @NonNull
    public final android.widget.LinearLayout contactOneMinutes;
    @NonNull
    public final com.cynolin.custom.customfontssupport.FontableTextView contactOneName;
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView contactTwo;
    @NonNull
    public final android.widget.FrameLayout contactTwoAvatarFrame;
    @NonNull
    public final android.widget.LinearLayout contactTwoContainer;
    @NonNull
    public final com.cynolin.custom.customfontssupport.FontableTextView contactTwoMin;
    @NonNull
    public final android.widget.LinearLayout contactTwoMinutes;
    @NonNull
    public final com.cynolin.custom.customfontssupport.FontableTextView contactTwoName;
    @NonNull
    public final com.cynolin.custom.customfontssupport.FontableTextView flagMinLandline;
    @NonNull
    public final com.cynolin.custom.customfontssupport.FontableTextView flagMinMobile;
    /**
     * Kept only for access by id: executeBindings never writes to this view or to the other
     * id-only views at slots 17 to 21.
     */
    @NonNull
    public final com.cynolin.custom.customfontssupport.FontableTextView fontableTextView;
    @NonNull
    public final com.cynolin.custom.customfontssupport.FontableTextView fontableTextView2;
    @NonNull
    public final com.cynolin.custom.customfontssupport.FontableTextView fontableTextView3;
    @NonNull
    public final android.view.View includeInfoBubble;
    @NonNull
    public final android.widget.LinearLayout linearLayout2;
    @NonNull
    private final android.widget.FrameLayout rootFrameLayout;
    @NonNull
    private final android.support.constraint.ConstraintLayout rootConstraintLayout;
    @NonNull
    public final android.widget.ImageView talkTimeFlag;
    // variables
    @Nullable
    private TalkTimeViewModel mViewModel;
    // listeners
    private OnClickListenerImpl secondAvatarClickListener;
    private OnClickListenerImpl1 minutesClickListener;
    private OnClickListenerImpl2 firstAvatarClickListener;
    private OnClickListenerImpl3 flagClickListener;
    // runtime flag ids
    private long mDirtyFlags = -1L;

    public MinutesFlagsContactsLayoutBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {

        // The 11 tells the base class how many observable slots to keep, matching the local field
        // ids 0 to 10 used by updateRegistration and onFieldChange.
        super(bindingComponent, root, 11);
        // 22 is the size of the bindings array, one slot per mapped view from index 0 to 21; if
        // the layout placed a different view type at a slot, the matching cast below would throw
        // ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds);
        this.circleImageView = (de.hdodenhof.circleimageview.CircleImageView) bindings[19];
        this.contactOne = (de.hdodenhof.circleimageview.CircleImageView) bindings[7];
        // Views reached through binding slots have their tag cleared once mapped, while the
        // id-only views such as circleImageView above are left as they are.
        this.contactOne.setTag(null);
        this.contactOneAvatarFrame = (android.widget.FrameLayout) bindings[6];
        this.contactOneAvatarFrame.setTag(null);
        this.contactOneContainer = (android.widget.LinearLayout) bindings[5];
        this.contactOneContainer.setTag(null);
        this.contactOneMin = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[9];
        this.contactOneMin.setTag(null);
        this.contactOneMinutes = (android.widget.LinearLayout) bindings[8];
        this.contactOneMinutes.setTag(null);
        this.contactOneName = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[10];
        this.contactOneName.setTag(null);
        this.contactTwo = (de.hdodenhof.circleimageview.CircleImageView) bindings[13];
        this.contactTwo.setTag(null);
        this.contactTwoAvatarFrame = (android.widget.FrameLayout) bindings[12];
        this.contactTwoAvatarFrame.setTag(null);
        this.contactTwoContainer = (android.widget.LinearLayout) bindings[11];
        this.contactTwoContainer.setTag(null);
        this.contactTwoMin = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[15];
        this.contactTwoMin.setTag(null);
        this.contactTwoMinutes = (android.widget.LinearLayout) bindings[14];
        this.contactTwoMinutes.setTag(null);
        this.contactTwoName = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[16];
        this.contactTwoName.setTag(null);
        this.flagMinLandline = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[4];
        this.flagMinLandline.setTag(null);
        this.flagMinMobile = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[3];
        this.flagMinMobile.setTag(null);
        this.fontableTextView = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[17];
        this.fontableTextView2 = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[20];
        this.fontableTextView3 = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[21];
        this.includeInfoBubble = (android.view.View) bindings[1];
        this.includeInfoBubble.setTag(null);
        this.linearLayout2 = (android.widget.LinearLayout) bindings[18];
        this.rootFrameLayout = (android.widget.FrameLayout) bindings[0];
        this.rootFrameLayout.setTag(null);
        this.rootConstraintLayout = (android.support.constraint.ConstraintLayout) bindings[1];
        this.rootConstraintLayout.setTag(null);
        this.talkTimeFlag = (android.widget.ImageView) bindings[2];
        this.talkTimeFlag.setTag(null);
        // Attaches this binding to the root view so it can be looked up from that view later; this
        // runs only after every field is assigned.
        setRootTag(root);
        // Marks everything dirty and schedules a first pass, so the views are filled even before a
        // view model is set; with no model, that pass writes null texts, visibility 0 and no click
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x1000 is part of every mask tested in executeBindings,
                // so this one bit already forces every read and every view write, and any other
                // bits would add nothing.
                mDirtyFlags = 0x1000L;
        }
        // Hands scheduling to the base class instead of calling executeBindings directly here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including field changes not yet applied; the word
            // goes back to zero only at the start of executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Generic entry for callers that only know variable ids. Id 1 is the only one accepted and
     * goes to setViewModel; any other id returns false so the caller can tell it was ignored. A
     * non-null value of another type fails the cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            case 1 :
                setViewModel((TalkTimeViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * Setting the model raises bit 0x800, which is in every mask of executeBindings, so the next
     * pass rereads all eleven fields from the new model, moves every registration to them and
     * re-points the click stubs. Passing null makes each read yield null, which drops all
     * registrations.
     */
    public void setViewModel(@Nullable TalkTimeViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        // Reports property 1 to observers of this binding before asking for a rebind; that is the
        // same id setVariable routes to setViewModel.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public TalkTimeViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Called when a registered observable fires. localFieldId is the slot passed to
     * updateRegistration in executeBindings, and each case casts the source back to the type
     * registered there: slots 4 and 8 hold ObservableInt, every other slot an ObservableField of
     * String. A true result means a dirty bit was set and a rebind is due.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSecondContac((android.databinding.ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeFlagUrlViewM((android.databinding.ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeFirstContact((android.databinding.ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeMinutesToMob((android.databinding.ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeFirstContact1((android.databinding.ObservableInt) object, fieldId);
            case 5 :
                return onChangeSecondContac1((android.databinding.ObservableField<String>) object, fieldId);
            case 6 :
                return onChangeFirstContact2((android.databinding.ObservableField<String>) object, fieldId);
            case 7 :
                return onChangeFirstContact3((android.databinding.ObservableField<String>) object, fieldId);
            case 8 :
                return onChangeSecondContac2((android.databinding.ObservableInt) object, fieldId);
            case 9 :
                return onChangeMinutesToLan((android.databinding.ObservableField<String>) object, fieldId);
            case 10 :
                return onChangeSecondContac3((android.databinding.ObservableField<String>) object, fieldId);
        }
        // A slot outside 0 to 10 reports no change and marks nothing.
        return false;
    }
    /**
     * Every handler below has the same shape. Only fieldId 0, the whole-value change, sets the bit
     * for its slot, which is 1 shifted left by the slot number: 0x1 here for slot 0, up to 0x400
     * for slot 10. Any other field id returns false.
     */
    private boolean onChangeSecondContac(android.databinding.ObservableField<String> SecondContactMinutesViewModel, int fieldId) {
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
     * Slot 1 sets 0x2, which executeBindings tests with 0x1802 to reread flagUrl and reload only
     * the flag image.
     */
    private boolean onChangeFlagUrlViewM(android.databinding.ObservableField<String> FlagUrlViewModel, int fieldId) {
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
    private boolean onChangeFirstContact(android.databinding.ObservableField<String> FirstContactNameViewModel, int fieldId) {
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
    private boolean onChangeMinutesToMob(android.databinding.ObservableField<String> MinutesToMobileViewModel, int fieldId) {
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
     * Slot 4 sets 0x10; the next pass reapplies firstContactVisibility to contactOneContainer and
     * touches no other view.
     */
    private boolean onChangeFirstContact1(android.databinding.ObservableInt FirstContactVisibilityViewModel, int fieldId) {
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
    private boolean onChangeSecondContac1(android.databinding.ObservableField<String> SecondContactNameViewModel, int fieldId) {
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
    private boolean onChangeFirstContact2(android.databinding.ObservableField<String> FirstContactAvatarViewModel, int fieldId) {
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
    private boolean onChangeFirstContact3(android.databinding.ObservableField<String> FirstContactMinutesViewModel, int fieldId) {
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
     * Slot 8 sets 0x100, tested with 0x1900 to reapply visibility to contactTwoContainer.
     */
    private boolean onChangeSecondContac2(android.databinding.ObservableInt SecondContactVisibilityViewModel, int fieldId) {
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
    private boolean onChangeMinutesToLan(android.databinding.ObservableField<String> MinutesToLandlineViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x200L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 10 sets 0x400, the highest field bit, tested with 0x1c00 to reload only the second
     * contact's avatar.
     */
    private boolean onChangeSecondContac3(android.databinding.ObservableField<String> SecondContactAvatarViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x400L;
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
            // Taking the snapshot and zeroing the word under the lock means a change that lands
            // during this pass sets a fresh bit and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Locals start as null or 0 and are overwritten only by reads whose mask matched. Each
        // view write below uses the same mask as its read, so a default is written only when that
        // read ran and found no model or no field.
        java.lang.String secondContactMinutesViewModelGet = null;
        android.databinding.ObservableField<java.lang.String> secondContactMinutesViewModel = null;
        java.lang.String flagUrlViewModelGet = null;
        android.databinding.ObservableField<java.lang.String> flagUrlViewModel = null;
        android.databinding.ObservableField<java.lang.String> firstContactNameViewModel = null;
        com.cynolin.talktime.TalkTimeViewModel viewModel = mViewModel;
        java.lang.String secondContactNameViewModelGet = null;
        java.lang.String minutesToLandlineViewModelGet = null;
        java.lang.String firstContactNameViewModelGet = null;
        android.databinding.ObservableField<java.lang.String> minutesToLandlineViewModel = null;
        android.databinding.ObservableField<java.lang.String> minutesToMobileViewModel = null;
        java.lang.String firstContactMinutesViewModelGet = null;
        android.view.View.OnClickListener viewModelClickSecondAvatar = null;
        int firstContactVisibilityViewModelGet = 0;
        android.databinding.ObservableInt firstContactVisibilityViewModel = null;
        android.databinding.ObservableField<java.lang.String> secondContactAvatarViewModel = null;
        android.view.View.OnClickListener viewModelClickMinutes = null;
        android.databinding.ObservableField<java.lang.String> secondContactNameViewModel = null;
        android.view.View.OnClickListener viewModelClickFirstAvatar = null;
        java.lang.String secondContactAvatarViewModelGet = null;
        android.view.View.OnClickListener viewModelClickFlag = null;
        android.databinding.ObservableField<java.lang.String> firstContactMinutesViewModel = null;
        java.lang.String firstContactAvatarViewModelGet = null;
        int secondContactVisibilityViewModelGet = 0;
        android.databinding.ObservableInt secondContactVisibilityViewModel = null;
        java.lang.String minutesToMobileViewModelGet = null;
        android.databinding.ObservableField<java.lang.String> firstContactAvatarViewModel = null;

        // 0x1fff covers all thirteen bits: the eleven field slots, the view model bit 0x800 and
        // the invalidate-all bit 0x1000. With nothing dirty, no read runs.
        if ((dirtyFlags & 0x1fffL) != 0) {


            // Each read block's mask is its slot bit plus 0x1800, so a field is reread when it
            // changed itself, when the model was replaced, or after invalidateAll. For example, a
            // pass with dirty 0x4 passes only the 0x1804 test, so only the first contact's name is
            // reread and written.
            if ((dirtyFlags & 0x1801L) != 0) {

                    if (viewModel != null) {
                        // read secondContactMinutes
                        secondContactMinutesViewModel = viewModel.secondContactMinutes;
                    }
                    // Registering before the get keeps slot 0 tied to the current model's field: a
                    // new object replaces the earlier registration and null removes it, so later
                    // changes to this field reach onFieldChange as localFieldId 0.
                    updateRegistration(0, secondContactMinutesViewModel);


                    if (secondContactMinutesViewModel != null) {
                        // read secondContactMinutes.get()
                        secondContactMinutesViewModelGet = secondContactMinutesViewModel.get();
                    }
            }
            if ((dirtyFlags & 0x1802L) != 0) {

                    if (viewModel != null) {
                        // read flagUrl
                        flagUrlViewModel = viewModel.flagUrl;
                    }
                    updateRegistration(1, flagUrlViewModel);


                    if (flagUrlViewModel != null) {
                        // read flagUrl.get()
                        flagUrlViewModelGet = flagUrlViewModel.get();
                    }
            }
            if ((dirtyFlags & 0x1804L) != 0) {

                    if (viewModel != null) {
                        // read firstContactName
                        firstContactNameViewModel = viewModel.firstContactName;
                    }
                    updateRegistration(2, firstContactNameViewModel);


                    if (firstContactNameViewModel != null) {
                        // read firstContactName.get()
                        firstContactNameViewModelGet = firstContactNameViewModel.get();
                    }
            }
            if ((dirtyFlags & 0x1808L) != 0) {

                    if (viewModel != null) {
                        // read minutesToMobile
                        minutesToMobileViewModel = viewModel.minutesToMobile;
                    }
                    updateRegistration(3, minutesToMobileViewModel);


                    if (minutesToMobileViewModel != null) {
                        // read minutesToMobile.get()
                        minutesToMobileViewModelGet = minutesToMobileViewModel.get();
                    }
            }
            if ((dirtyFlags & 0x1810L) != 0) {

                    if (viewModel != null) {
                        // read firstContactVisibility
                        firstContactVisibilityViewModel = viewModel.firstContactVisibility;
                    }
                    updateRegistration(4, firstContactVisibilityViewModel);


                    if (firstContactVisibilityViewModel != null) {
                        // read firstContactVisibility.get()
                        firstContactVisibilityViewModelGet = firstContactVisibilityViewModel.get();
                    }
            }
            if ((dirtyFlags & 0x1820L) != 0) {

                    if (viewModel != null) {
                        // read secondContactName
                        secondContactNameViewModel = viewModel.secondContactName;
                    }
                    updateRegistration(5, secondContactNameViewModel);


                    if (secondContactNameViewModel != null) {
                        // read secondContactName.get()
                        secondContactNameViewModelGet = secondContactNameViewModel.get();
                    }
            }
        // Listeners depend on the view model alone, not on any observable field, so they are
        // refreshed only for bits 0x800 and 0x1000. With a null model the locals stay null and the
        // views below lose their click listeners.
        if ((dirtyFlags & 0x1800L) != 0) {

                // Each stub is created on first use and then kept; setValue re-points it at the
                // current model and returns the stub, so one object per action serves every later
                // rebind.
                if (viewModel != null) {
                    // reuse the cached listener stubs, bound to the current view model
                    viewModelClickSecondAvatar = ((secondAvatarClickListener == null) ? (secondAvatarClickListener = new OnClickListenerImpl()) : secondAvatarClickListener).setValue(viewModel);
                    // This single minutes stub is later installed on both contacts' minutes rows.
                    viewModelClickMinutes = ((minutesClickListener == null) ? (minutesClickListener = new OnClickListenerImpl1()) : minutesClickListener).setValue(viewModel);
                    viewModelClickFirstAvatar = ((firstAvatarClickListener == null) ? (firstAvatarClickListener = new OnClickListenerImpl2()) : firstAvatarClickListener).setValue(viewModel);
                    // The flag stub is later shared by four views: the flag image, both minute
                    // labels and the info bubble.
                    viewModelClickFlag = ((flagClickListener == null) ? (flagClickListener = new OnClickListenerImpl3()) : flagClickListener).setValue(viewModel);
                }
        }
            if ((dirtyFlags & 0x1840L) != 0) {

                    if (viewModel != null) {
                        // read firstContactAvatar
                        firstContactAvatarViewModel = viewModel.firstContactAvatar;
                    }
                    updateRegistration(6, firstContactAvatarViewModel);


                    if (firstContactAvatarViewModel != null) {
                        // read firstContactAvatar.get()
                        firstContactAvatarViewModelGet = firstContactAvatarViewModel.get();
                    }
            }
            if ((dirtyFlags & 0x1880L) != 0) {

                    if (viewModel != null) {
                        // read firstContactMinutes
                        firstContactMinutesViewModel = viewModel.firstContactMinutes;
                    }
                    updateRegistration(7, firstContactMinutesViewModel);


                    if (firstContactMinutesViewModel != null) {
                        // read firstContactMinutes.get()
                        firstContactMinutesViewModelGet = firstContactMinutesViewModel.get();
                    }
            }
            if ((dirtyFlags & 0x1900L) != 0) {

                    if (viewModel != null) {
                        // read secondContactVisibility
                        secondContactVisibilityViewModel = viewModel.secondContactVisibility;
                    }
                    updateRegistration(8, secondContactVisibilityViewModel);


                    if (secondContactVisibilityViewModel != null) {
                        // read secondContactVisibility.get()
                        secondContactVisibilityViewModelGet = secondContactVisibilityViewModel.get();
                    }
            }
            if ((dirtyFlags & 0x1a00L) != 0) {

                    if (viewModel != null) {
                        // read minutesToLandline
                        minutesToLandlineViewModel = viewModel.minutesToLandline;
                    }
                    updateRegistration(9, minutesToLandlineViewModel);


                    if (minutesToLandlineViewModel != null) {
                        // read minutesToLandline.get()
                        minutesToLandlineViewModelGet = minutesToLandlineViewModel.get();
                    }
            }
            if ((dirtyFlags & 0x1c00L) != 0) {

                    if (viewModel != null) {
                        // read secondContactAvatar
                        secondContactAvatarViewModel = viewModel.secondContactAvatar;
                    }
                    updateRegistration(10, secondContactAvatarViewModel);


                    if (secondContactAvatarViewModel != null) {
                        // read secondContactAvatar.get()
                        secondContactAvatarViewModelGet = secondContactAvatarViewModel.get();
                    }
            }
        }
        // All view writes come after all reads, and each is guarded by the mask of the read that
        // produced its value.
        if ((dirtyFlags & 0x1840L) != 0) {

            com.cynolin.utils.binding.ImageViewBindingUtils.setAvatar(this.contactOne, firstContactAvatarViewModelGet);
        }
        if ((dirtyFlags & 0x1800L) != 0) {

            // Both contacts' minutes containers get the same minutes stub, and the flag image,
            // both minute labels and the info bubble get the same flag stub, so each group calls
            // one view model method.
            this.contactOneAvatarFrame.setOnClickListener(viewModelClickFirstAvatar);
            this.contactOneMinutes.setOnClickListener(viewModelClickMinutes);
            this.contactTwoAvatarFrame.setOnClickListener(viewModelClickSecondAvatar);
            this.contactTwoMinutes.setOnClickListener(viewModelClickMinutes);
            this.flagMinLandline.setOnClickListener(viewModelClickFlag);
            this.flagMinMobile.setOnClickListener(viewModelClickFlag);
            this.includeInfoBubble.setOnClickListener(viewModelClickFlag);
            this.talkTimeFlag.setOnClickListener(viewModelClickFlag);
        }
        if ((dirtyFlags & 0x1810L) != 0) {

            // The int goes straight to setVisibility; 0 is View.VISIBLE, so a missing model or
            // field leaves the row visible.
            this.contactOneContainer.setVisibility(firstContactVisibilityViewModelGet);
        }
        if ((dirtyFlags & 0x1880L) != 0) {

            // A null string from a missing model or field is passed on to the adapter as is.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.contactOneMin, firstContactMinutesViewModelGet);
        }
        if ((dirtyFlags & 0x1804L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.contactOneName, firstContactNameViewModelGet);
        }
        if ((dirtyFlags & 0x1c00L) != 0) {

            com.cynolin.utils.binding.ImageViewBindingUtils.setAvatar(this.contactTwo, secondContactAvatarViewModelGet);
        }
        if ((dirtyFlags & 0x1900L) != 0) {

            this.contactTwoContainer.setVisibility(secondContactVisibilityViewModelGet);
        }
        if ((dirtyFlags & 0x1801L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.contactTwoMin, secondContactMinutesViewModelGet);
        }
        if ((dirtyFlags & 0x1820L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.contactTwoName, secondContactNameViewModelGet);
        }
        if ((dirtyFlags & 0x1a00L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.flagMinLandline, minutesToLandlineViewModelGet);
        }
        if ((dirtyFlags & 0x1808L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.flagMinMobile, minutesToMobileViewModelGet);
        }
        if ((dirtyFlags & 0x1802L) != 0) {

            // The flag image is loaded from flagUrl through the project's setFlag helper, while
            // both avatars above go through setAvatar.
            com.cynolin.utils.binding.ImageViewBindingUtils.setFlag(this.talkTimeFlag, flagUrlViewModelGet);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The model this stub forwards to; it is replaced on each listener refresh, not on each
         * click.
         */
        private TalkTimeViewModel value;
        /**
         * Returning null for a null model lets executeBindings hand the result straight to
         * setOnClickListener, which then removes the listener instead of installing one with
         * nothing to call.
         */
        public OnClickListenerImpl setValue(TalkTimeViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        /**
         * Forwards the clicked view to clickSecondAvatar on the current model; this stub is
         * installed on contactTwoAvatarFrame.
         */
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickSecondAvatar(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private TalkTimeViewModel value;
        public OnClickListenerImpl1 setValue(TalkTimeViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        /**
         * Forwards to clickMinutes; this stub is installed on the minutes rows of both contacts.
         */
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickMinutes(arg0); 
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private TalkTimeViewModel value;
        public OnClickListenerImpl2 setValue(TalkTimeViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        /**
         * Forwards to clickFirstAvatar; this stub is installed on contactOneAvatarFrame.
         */
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickFirstAvatar(arg0); 
        }
    }
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private TalkTimeViewModel value;
        public OnClickListenerImpl3 setValue(TalkTimeViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        /**
         * Forwards to clickFlag; this stub is installed on the flag image, both minute labels and
         * the info bubble.
         */
        @Override
        public void onClick(android.view.View arg0) {
            this.value.clickFlag(arg0); 
        }
    }
    // static methods
    @NonNull
    public static MinutesFlagsContactsLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses whatever default component DataBindingUtil holds; the overload that takes a
        // component does the work.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MinutesFlagsContactsLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout under root and builds the binding from the result;
        // attachToRoot decides whether the view is added to root.
        return android.databinding.DataBindingUtil.<MinutesFlagsContactsLayoutBinding>inflate(inflater, com.cynolin.R.layout.minutes_flags_contacts_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static MinutesFlagsContactsLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MinutesFlagsContactsLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflating with no parent means layout parameters are not produced for the root view; the
        // result then goes through bind and its tag check.
        return bind(inflater.inflate(com.cynolin.R.layout.minutes_flags_contacts_layout, null, false), bindingComponent);
    }
    @NonNull
    public static MinutesFlagsContactsLayoutBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static MinutesFlagsContactsLayoutBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The tag layout/minutes_flags_contacts_layout_0 marks a root inflated from this layout.
        // Any other tag, including null because equals then returns false, throws RuntimeException
        // before the constructor runs.
        if (!"layout/minutes_flags_contacts_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MinutesFlagsContactsLayoutBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 = viewModel.secondContactMinutes
        flag 1 = viewModel.flagUrl
        flag 2 = viewModel.firstContactName
        flag 3 = viewModel.minutesToMobile
        flag 4 = viewModel.firstContactVisibility
        flag 5 = viewModel.secondContactName
        flag 6 = viewModel.firstContactAvatar
        flag 7 = viewModel.firstContactMinutes
        flag 8 = viewModel.secondContactVisibility
        flag 9 = viewModel.minutesToLandline
        flag 10 = viewModel.secondContactAvatar
        flag 11 = viewModel
        flag 12 = invalidate all
    flag mapping end*/
}
