/*
 * Binds the views of the talk-time fragment layout to a TalkTimeViewModel. The constructor maps
 * the views from the inflated tree. Setters and observable-change callbacks set bits in one
 * dirty-flag word, and executeBindings later reads those bits, pulls only the model values that
 * may have changed and pushes them into the views. Local field ids 0–3 match flag bits 0–3, bit 5
 * marks a new view model and bit 6 a full invalidation. The included contacts layout has its own
 * binding, which is invalidated, rebound and given the same view model along with this one.
 */
package com.cynolin.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.cynolin.R;
import com.cynolin.utils.binding.ImageViewBindingUtils;

public class FragmentTalkTimeBinding extends android.databinding.ViewDataBinding {

    /**
     * Nine binding slots in all; slot 1 (the constraint layout) holds one include, which
     * mapBindings places at index 7 using minutes_flags_contacts_layout.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(1,
                new String[]{"minutes_flags_contacts_layout"},
                new int[]{7},
                new int[]{R.layout.minutes_flags_contacts_layout});
        // The caller-id card is found by its resource id and stored at index 8, unlike the tagged
        // views at indices 0–6.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.caller_id_layout, 8);
    }

    // views
    public final android.widget.ImageView callerIdIcon;
    public final android.support.v7.widget.CardView callerIdLayout;
    public final com.cynolin.custom.customfontssupport.FontableTextView callerIdText;
    public final com.cynolin.custom.customfontssupport.FontableTextView getAPhoneNumberLink;
    public final android.widget.Button getCreditsButton;
    public final com.cynolin.databinding.MinutesFlagsContactsLayoutBinding include2;
    private final android.support.v4.widget.NestedScrollView scrollView;
    private final android.support.constraint.ConstraintLayout constraintLayout;
    private final android.widget.LinearLayout linearLayout;
    // variables
    private com.cynolin.talktime.TalkTimeViewModel mViewModel;
    // listeners
    private OnClickListenerImpl mAndroidViewViewOnCl;
    private OnClickListenerImpl1 mAndroidViewViewOnCl1;
    private OnClickListenerImpl2 mAndroidViewViewOnCl2;

    // dirty flags
    private long mDirtyFlags = -1;

    public FragmentTalkTimeBinding(DataBindingComponent bindingComponent, View root) {
        // The 5 is the number of observable slots, matching local field ids 0–4 in onFieldChange.
        super(bindingComponent, root, 5);
        // Array indices used below must match the ones fixed in the static block: 0–6 are tagged
        // views, 7 the include, 8 the id-found card.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.callerIdIcon = (android.widget.ImageView) bindings[3];
        // Tagged views have their tag cleared once mapped; the card at index 8 and the include at
        // index 7 are left as they are.
        this.callerIdIcon.setTag(null);
        this.callerIdLayout = (android.support.v7.widget.CardView) bindings[8];
        this.callerIdText = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[4];
        this.callerIdText.setTag(null);
        this.getAPhoneNumberLink = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[5];
        this.getAPhoneNumberLink.setTag(null);
        this.getCreditsButton = (android.widget.Button) bindings[6];
        this.getCreditsButton.setTag(null);
        this.include2 = (com.cynolin.databinding.MinutesFlagsContactsLayoutBinding) bindings[7];
        this.scrollView = (android.support.v4.widget.NestedScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.constraintLayout = (android.support.constraint.ConstraintLayout) bindings[1];
        this.constraintLayout.setTag(null);
        this.linearLayout = (android.widget.LinearLayout) bindings[2];
        this.linearLayout.setTag(null);
        setRootTag(root);
        // Forces the first binding pass to read every model value, because bit 6 is part of every
        // mask in executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. That is enough because 0x40 alone passes every mask check
            // in executeBindings.
            mDirtyFlags = 0x40L;
        }
        // The include keeps its own dirty flags, so it has to be invalidated separately.
        include2.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the include counts as pending for this binding too.
        if (include2.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable id 1 is the view model. Any other id returns false, so the caller knows it was
        // not handled.
        switch (variableId) {
            case 1:
                setViewModel((com.cynolin.talktime.TalkTimeViewModel) variable);
                return true;
        }
        return false;
    }

    public void setViewModel(com.cynolin.talktime.TalkTimeViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 5 is in every read mask, so a new model causes every field to be re-read and
            // every listener to be reattached.
            mDirtyFlags |= 0x20L;
        }
        // Tells observers of this binding that property 1 changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public com.cynolin.talktime.TalkTimeViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot numbers are the first argument of updateRegistration in executeBindings: 0 link
        // visibility, 1 icon, 2 clickability, 3 caller-id text, 4 the include. Unknown slots
        // return false.
        switch (localFieldId) {
            case 0:
                return onChangeGetAPhoneNum((android.databinding.ObservableField<Integer>) object, fieldId);
            case 1:
                return onChangeCallerIdIcon((android.databinding.ObservableField<Drawable>) object, fieldId);
            case 2:
                return onChangeCallerIdIsCl((android.databinding.ObservableBoolean) object, fieldId);
            case 3:
                return onChangeCallerIdText((android.databinding.ObservableField<String>) object, fieldId);
            case 4:
                return onChangeInclude2((com.cynolin.databinding.MinutesFlagsContactsLayoutBinding) object, fieldId);
        }
        return false;
    }

    /**
     * Only fieldId 0 marks the value dirty (bit 0x1), and returning true lets a rebind be
     * requested; other field ids are ignored.
     */
    private boolean onChangeGetAPhoneNum(android.databinding.ObservableField<Integer> GetAPhoneNum, int fieldId) {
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
     * Same pattern as above, setting bit 0x2 for the icon.
     */
    private boolean onChangeCallerIdIcon(android.databinding.ObservableField<Drawable> CallerIdIcon, int fieldId) {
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
     * Same pattern as above, setting bit 0x4 for clickability.
     */
    private boolean onChangeCallerIdIsCl(android.databinding.ObservableBoolean CallerIdIsCl, int fieldId) {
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
     * Same pattern as above, setting bit 0x8 for the caller-id text.
     */
    private boolean onChangeCallerIdText(android.databinding.ObservableField<String> CallerIdText, int fieldId) {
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
     * Sets bit 0x10, which none of the masks in executeBindings test; the include's own update
     * comes from the executePendingBindings call at the end.
     */
    private boolean onChangeInclude2(com.cynolin.databinding.MinutesFlagsContactsLayoutBinding Include2, int fieldId) {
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are snapshotted and cleared under the lock. A change that arrives during this
        // pass therefore sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what a null model produces: no listeners, null text and icon, not
        // clickable, and a visible link.
        boolean viewModelCallerIdIsClJava = false;
        android.graphics.drawable.Drawable callerIdIconGet = null;
        android.databinding.ObservableField<android.graphics.drawable.Drawable> viewModelCallerIdIcon = null;
        com.cynolin.talktime.TalkTimeViewModel viewModel = mViewModel;
        java.lang.Integer viewModelGetAPhoneNumGet = null;
        java.lang.String callerIdTextGet = null;
        android.databinding.ObservableField<Integer> viewModelGetAPhoneNum = null;
        android.databinding.ObservableField<java.lang.String> viewModelCallerIdText = null;
        android.view.View.OnClickListener viewModelGetAPhoneAndroidViewViewOnClickListener = null;
        android.databinding.ObservableBoolean viewModelCallerIdIsCl = null;
        android.view.View.OnClickListener viewModelOnCallerIdClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewModelGetCreditsAndroidViewViewOnClickListener = null;

        // 0x6f covers bits 0–3, 5 and 6. With dirty flags of only 0x10 (the include), 0x10 & 0x6f
        // is 0, so no model value is read.
        if ((dirtyFlags & 0x6fL) != 0) {


            // 0x64 is bit 2 plus bits 5 and 6. The caller-id listener and clickability are read
            // together because one setOnClick call applies both.
            if ((dirtyFlags & 0x64L) != 0) {

                if (viewModel != null) {
                    // read viewModel.onCallerIdClick
                    if (mAndroidViewViewOnCl == null) {
                        mAndroidViewViewOnCl = new OnClickListenerImpl();
                    }
                    // The listener holder is created once and reused; setValue only swaps the
                    // model it forwards to.
                    viewModelOnCallerIdClickAndroidViewViewOnClickListener = mAndroidViewViewOnCl.setValue(viewModel);
                    // read viewModel.callerIdIsClickable
                    viewModelCallerIdIsCl = viewModel.callerIdIsClickable;
                }
                // Called even when the observable is null, so slot 2 always follows the current
                // model's field.
                updateRegistration(2, viewModelCallerIdIsCl);


                if (viewModelCallerIdIsCl != null) {
                    // read viewModel.callerIdIsClickable.get()
                    viewModelCallerIdIsClJava = viewModelCallerIdIsCl.get();
                }
            }
            // 0x61 is bit 0 (link visibility) plus bits 5 and 6.
            if ((dirtyFlags & 0x61L) != 0) {


                if (viewModel != null) {
                    // read viewModel.getAPhoneNumberLinkVisibility
                    viewModelGetAPhoneNum = viewModel.getAPhoneNumberLinkVisibility;
                }
                updateRegistration(0, viewModelGetAPhoneNum);


                if (viewModelGetAPhoneNum != null) {
                    // read viewModel.getAPhoneNumberLinkVisibility.get()
                    viewModelGetAPhoneNumGet = viewModelGetAPhoneNum.get();
                }
            }
            // 0x60 is only bits 5 and 6, because these listeners depend on which model is set, not
            // on any observable value.
            if ((dirtyFlags & 0x60L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getAPlan
                    if (mAndroidViewViewOnCl1 == null) {
                        mAndroidViewViewOnCl1 = new OnClickListenerImpl1();
                    }
                    viewModelGetAPhoneAndroidViewViewOnClickListener = mAndroidViewViewOnCl1.setValue(viewModel);
                    // read viewModel.getCredits
                    if (mAndroidViewViewOnCl2 == null) {
                        mAndroidViewViewOnCl2 = new OnClickListenerImpl2();
                    }
                    viewModelGetCreditsAndroidViewViewOnClickListener = mAndroidViewViewOnCl2.setValue(viewModel);
                }
            }
            // 0x62 is bit 1 (icon) plus bits 5 and 6.
            if ((dirtyFlags & 0x62L) != 0) {


                if (viewModel != null) {
                    // read viewModel.callerIdIcon
                    viewModelCallerIdIcon = viewModel.callerIdIcon;
                }
                updateRegistration(1, viewModelCallerIdIcon);


                if (viewModelCallerIdIcon != null) {
                    // read viewModel.callerIdIcon.get()
                    callerIdIconGet = viewModelCallerIdIcon.get();
                }
            }
            // 0x68 is bit 3 (caller-id text) plus bits 5 and 6.
            if ((dirtyFlags & 0x68L) != 0) {


                if (viewModel != null) {
                    // read viewModel.callerIdText
                    viewModelCallerIdText = viewModel.callerIdText;
                }
                updateRegistration(3, viewModelCallerIdText);


                if (viewModelCallerIdText != null) {
                    // read viewModel.callerIdText.get()
                    callerIdTextGet = viewModelCallerIdText.get();
                }
            }
        }
        // Each view write uses the same mask as the read that produced its value, so a view
        // changes only when its source may have changed.
        if ((dirtyFlags & 0x62L) != 0) {

            ImageViewBindingUtils.setDrawable(this.callerIdIcon, callerIdIconGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            TextViewBindingAdapter.setText(this.callerIdText, callerIdTextGet);
        }
        if ((dirtyFlags & 0x60L) != 0) {

            this.getAPhoneNumberLink.setOnClickListener(viewModelGetAPhoneAndroidViewViewOnClickListener);
            this.getCreditsButton.setOnClickListener(viewModelGetCreditsAndroidViewViewOnClickListener);
            // The include receives the same model whenever this binding's model is set or
            // everything is invalidated.
            this.include2.setViewModel(viewModel);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            // A null Integer, from a missing model or an unset field, falls back to VISIBLE.
            // Otherwise the stored value is unboxed and used as the visibility constant, e.g.
            // View.GONE hides the link.
            this.getAPhoneNumberLink.setVisibility(viewModelGetAPhoneNumGet == null ? View.VISIBLE : viewModelGetAPhoneNumGet);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            // Applies the listener and the clickable state together, so the row stays unclickable
            // while callerIdIsClickable is false.
            ViewBindingAdapter.setOnClick(this.linearLayout, viewModelOnCallerIdClickAndroidViewViewOnClickListener, viewModelCallerIdIsClJava);
        }
        // The include's bindings are run on every pass, whichever bits were dirty.
        include2.executePendingBindings();
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        /**
         * The model to forward clicks to; onClick expects it to be non-null.
         */
        private com.cynolin.talktime.TalkTimeViewModel value;

        /**
         * Returns null for a null model, so the view ends up with no listener instead of one that
         * forwards to null.
         */
        public OnClickListenerImpl setValue(com.cynolin.talktime.TalkTimeViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the tapped view to the model's caller-id handler.
            this.value.onCallerIdClick(arg0);
        }
    }

    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener {
        private com.cynolin.talktime.TalkTimeViewModel value;

        /**
         * Same contract as OnClickListenerImpl.setValue: null model, null listener.
         */
        public OnClickListenerImpl1 setValue(com.cynolin.talktime.TalkTimeViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Used for the phone-number link and forwards to getAPlan.
            this.value.getAPlan(arg0);
        }
    }

    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener {
        private com.cynolin.talktime.TalkTimeViewModel value;

        /**
         * Same contract as the other holders: null model, null listener.
         */
        public OnClickListenerImpl2 setValue(com.cynolin.talktime.TalkTimeViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            // Used for the credits button and forwards to getCredits.
            this.value.getCredits(arg0);
        }
    }

    /**
     * Convenience overload that uses the default binding component.
     */
    public static FragmentTalkTimeBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static FragmentTalkTimeBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Inflating through DataBindingUtil with the layout id lets the library build this binding
        // for the inflated root.
        return android.databinding.DataBindingUtil.<FragmentTalkTimeBinding>inflate(inflater, com.cynolin.R.layout.fragment_talk_time, root, attachToRoot, bindingComponent);
    }

    public static FragmentTalkTimeBinding inflate(android.view.LayoutInflater inflater) {
        // Convenience overload that uses the default binding component.
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static FragmentTalkTimeBinding inflate(android.view.LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then checks and binds the new root.
        return bind(inflater.inflate(com.cynolin.R.layout.fragment_talk_time, null, false), bindingComponent);
    }

    public static FragmentTalkTimeBinding bind(android.view.View view) {
        // Convenience overload that uses the default binding component.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    public static FragmentTalkTimeBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag. Any other view, including one with no tag, fails
        // here with its actual tag in the message.
        if (!"layout/fragment_talk_time_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentTalkTimeBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.getAPhoneNumberLinkVisibility
        flag 1 (0x2L): viewModel.callerIdIcon
        flag 2 (0x4L): viewModel.callerIdIsClickable
        flag 3 (0x8L): viewModel.callerIdText
        flag 4 (0x10L): include2
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): invalidateAll
    flag mapping end*/
}
