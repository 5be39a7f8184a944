/*
 * Binds the received-audio chat row to an AudioMessageViewModel. The inflate and bind factories
 * create the binding, the constructor caches the row's views, and executeBindings copies the view
 * model's observable values into those views. mDirtyFlags holds one bit per watched observable
 * (0x1 to 0x10000 for 17 slots), plus 0x20000 for the view model variable and 0x40000 for a full
 * invalidation. setViewModel, invalidateAll and onFieldChange only set bits and request a rebind.
 * executeBindings later takes the mask and rereads and rewrites only the values whose bit, or one
 * of the two broad bits, is set.
 */
package com.cynolin.databinding;

import android.view.View;

import com.cynolin.R;

/**
 * Each instance is tied to one row root through setRootTag, and it holds the views of that
 * hierarchy for its whole lifetime.
 */
public class MsgReceivedAudioRowBinding extends android.databinding.ViewDataBinding {

    /**
     * The row declares no included layouts, so mapBindings gets null here and hasPendingBindings
     * has only this binding's own flags to check.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array for views found by id rather than by binding
     * tag. Slots 0 to 12 are tagged views, and 13 to 15 are these id-only views.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // These slot numbers must match the indices the constructor reads: 13 for item, 14 for
        // audioLayout and 15 for avatarLayout. The array has 16 slots, so 15 is the highest valid
        // index.
        sViewsWithIds.put(R.id.item, 13);
        sViewsWithIds.put(R.id.audio_layout, 14);
        sViewsWithIds.put(R.id.avatar_layout, 15);
    }
    // views
    public final com.cynolin.custom.customfontssupport.FontableTextView audioTime;
    /**
     * Gets the avatar string through ImageViewBindingUtils.setAvatar and the avatar click
     * listener.
     */
    public final de.hdodenhof.circleimageview.CircleImageView avatar;
    /**
     * avatarLayout, audioLayout and item are only looked up by id and exposed; executeBindings
     * never writes to them.
     */
    public final android.widget.FrameLayout avatarLayout;
    public final android.support.v7.widget.CardView audioLayout;
    /**
     * Slot 0, the root of the row. It takes the background click listener and the shared
     * long-click listener.
     */
    private final android.widget.RelativeLayout backgroundLayout;
    /**
     * Text, text color and visibility come from three separate observables with bits 0x20, 0x100
     * and 0x2000, so each can change without rewriting the others.
     */
    public final android.widget.TextView groupChatNickname;
    /**
     * checkIcon and checkMark are both driven by the single checkVisibility value (bit 0x400).
     */
    private final android.widget.ImageView checkIcon;
    /**
     * Takes the play click listener and the same long-click listener as the root.
     */
    private final android.widget.RelativeLayout playLayout;
    /**
     * Written by two adapters: setDrawable for playIconReceived (bit 0x8) and
     * setPlayPauseIconReceived for playing (bit 0x40).
     */
    private final android.widget.ImageView playIcon;
    private final android.widget.ImageView checkMark;
    /**
     * Gets visibility (0x1000), an animation (0x4000) and the message info click listener.
     */
    public final android.widget.FrameLayout messageInfo;
    /**
     * Gets text (0x200), visibility (0x4) and an animation (0x80).
     */
    public final com.cynolin.custom.customfontssupport.FontableTextView messageTimestamp;
    /**
     * Shows the playback percent (bit 0x800) and takes the shared long-click listener.
     */
    public final com.natasa.progressviews.CircleProgressBar progressAudio;
    public final android.widget.LinearLayout item;
    /**
     * Header text (0x10) and visibility (0x8000) are bound independently.
     */
    public final com.cynolin.custom.customfontssupport.FontableTextView timestampHeader;
    /**
     * Only its visibility is bound (bit 0x10000).
     */
    public final android.view.View topSpace;
    // variables
    private com.cynolin.conversationscreen.viewmodel.AudioMessageViewModel mViewModel;

    // Listener Stubs
    private OnClickListenerImpl mAndroidViewViewOnClickListener;
    /**
     * Each listener stub is created on the first rebind that has a non-null view model. After that
     * it is kept and only retargeted through setValue, so rebinding allocates no new listeners.
     */
    private OnClickListenerImpl1 mAndroidViewViewOnClickListener1;
    private OnClickListenerImpl2 mAndroidViewViewOnClickListener2;
    private OnClickListenerImpl3 mAndroidViewViewOnClickListener3;
    /**
     * A single long-click stub is shared by backgroundLayout, playLayout and progressAudio.
     */
    private OnLongClickListenerI mAndroidViewViewOnLongClickListener;
    /**
     * -1L sets every bit, so the mask is non-empty from the start; invalidateAll in the
     * constructor then replaces it with 0x40000. After construction it is read and written only
     * inside synchronized(this).
     */
    private long mDirtyFlags = -1L;

    /**
     * Precondition: root must be the tagged root of msg_received_audio_row, as bind checks before
     * calling this. Every view reference is resolved once here and kept.
     */
    public MsgReceivedAudioRowBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 17 is the number of observable slots, matching localFieldId 0 to 16 in onFieldChange and
        // the slots passed to updateRegistration.
        super(bindingComponent, root, 17);
        // mapBindings walks the hierarchy under root and fills 16 slots: 0 to 12 from binding
        // tags, and 13 to 15 through sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        this.audioLayout = (android.support.v7.widget.CardView) bindings[14];
        this.audioTime = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[6];
        // The binding tag is only needed to find the view, so it is cleared once the reference is
        // cached. Only the tagged slots 0 to 12 are cleared this way; the id-only views keep their
        // tags.
        this.audioTime.setTag(null);
        this.avatar = (de.hdodenhof.circleimageview.CircleImageView) bindings[8];
        this.avatar.setTag(null);
        this.avatarLayout = (android.widget.FrameLayout) bindings[15];
        this.groupChatNickname = (android.widget.TextView) bindings[7];
        this.groupChatNickname.setTag(null);
        this.item = (android.widget.LinearLayout) bindings[13];
        // Slot 0 is the layout's root view, which later carries the background and long-click
        // listeners.
        this.backgroundLayout = (android.widget.RelativeLayout) bindings[0];
        this.backgroundLayout.setTag(null);
        this.checkIcon = (android.widget.ImageView) bindings[12];
        this.checkIcon.setTag(null);
        this.playLayout = (android.widget.RelativeLayout) bindings[3];
        this.playLayout.setTag(null);
        this.playIcon = (android.widget.ImageView) bindings[5];
        this.playIcon.setTag(null);
        this.checkMark = (android.widget.ImageView) bindings[9];
        this.checkMark.setTag(null);
        this.messageInfo = (android.widget.FrameLayout) bindings[11];
        this.messageInfo.setTag(null);
        this.messageTimestamp = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[10];
        this.messageTimestamp.setTag(null);
        this.progressAudio = (com.natasa.progressviews.CircleProgressBar) bindings[4];
        this.progressAudio.setTag(null);
        this.timestampHeader = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[1];
        this.timestampHeader.setTag(null);
        this.topSpace = (android.view.View) bindings[2];
        this.topSpace.setTag(null);
        // Associates this binding with root so the binding can later be found from that view.
        setRootTag(root);
        // Schedules the first executeBindings, so the row is filled even if no view model is ever
        // set. In that case every visibility int stays 0, which is View.VISIBLE.
        invalidateAll();
    }

    @android.support.annotation.NonNull
    public static MsgReceivedAudioRowBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument overload with the app-wide default binding component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @android.support.annotation.NonNull
    public static MsgReceivedAudioRowBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout into root, attaching it only if attachToRoot is
        // true, and returns the binding created for the inflated view.
        return android.databinding.DataBindingUtil.<MsgReceivedAudioRowBinding>inflate(inflater, R.layout.msg_received_audio_row, root, attachToRoot, bindingComponent);
    }

    @android.support.annotation.NonNull
    public static MsgReceivedAudioRowBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater) {
        // Delegates with the default binding component.
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @android.support.annotation.NonNull
    public static MsgReceivedAudioRowBinding inflate(@android.support.annotation.NonNull android.view.LayoutInflater inflater, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and attachToRoot false, so there is no parent to build layout
        // parameters from. The resulting view is then checked and wrapped by bind.
        return bind(inflater.inflate(R.layout.msg_received_audio_row, null, false), bindingComponent);
    }

    @android.support.annotation.NonNull
    public static MsgReceivedAudioRowBinding bind(@android.support.annotation.NonNull View view) {
        // Delegates with the default binding component.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }

    @android.support.annotation.NonNull
    public static MsgReceivedAudioRowBinding bind(@android.support.annotation.NonNull View view, @android.support.annotation.Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a view carrying this layout's root tag is accepted. A root from another layout, or
        // a view whose tag is null, fails, because equals on the literal returns false for null.
        if (!"layout/msg_received_audio_row_0".equals(view.getTag())) {
            // Fails fast, with the actual tag in the message, instead of casting views from the
            // wrong hierarchy by position.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // Builds a new binding each call; the constructor does the view lookup and schedules the
        // first pass.
        return new MsgReceivedAudioRowBinding(bindingComponent, view);
    }
    /**
     * Replaces the mask rather than OR-ing into it. Every block in executeBindings tests 0x40000
     * through its 0x60000 part, so this one bit forces all values to be reread and rewritten.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40000L;
        }
        // The rebind is deferred rather than run here, so several invalidations before the next
        // pass collapse into one executeBindings.
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the 0x40000 left by invalidateAll before
            // the first pass has run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for any id other than 1, so a generic caller can tell this layout has no such
     * variable. A value of the wrong type for id 1 fails the cast with a ClassCastException.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            // 1 is the id of the viewModel variable
            if (1 == variableId) {
                setViewModel((com.cynolin.conversationscreen.viewmodel.AudioMessageViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    public void setViewModel(@android.support.annotation.Nullable com.cynolin.conversationscreen.viewmodel.AudioMessageViewModel ViewModel) {
        // Null is accepted. The next pass then unregisters all 17 observers, writes default values
        // and removes the listeners.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x20000 is part of every mask in executeBindings, so a new view model rereads all 17
            // fields and rebuilds the listeners. Example: 0x20000 & 0x60800 is nonzero, so percent
            // is rebound.
            mDirtyFlags |= 0x20000L;
        }
        // Tells observers of this binding that property 1, the view model variable, changed.
        notifyPropertyChanged(1);
        // The views are not updated here; they change only when the scheduled executeBindings
        // runs.
        super.requestRebind();
    }
    @android.support.annotation.Nullable
    public com.cynolin.conversationscreen.viewmodel.AudioMessageViewModel getViewModel() {
        // Returns the last value set. This can be ahead of what the views show until the pending
        // executeBindings has run.
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateRegistration in executeBindings, so these
        // case numbers and those registration slots must stay in step. Returning true reports a
        // relevant change, and the base class then schedules a rebind.
        switch (localFieldId) {
            case 0 :
                // The unchecked cast relies on slot 0 having been registered with viewModel.time,
                // an ObservableField of String.
                return onChangeTimeViewMode((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeAvatarViewMo((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeTimestampVis((android.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangePlayIconRece((android.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
            case 4 :
                return onChangeTimestampHea((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeGroupChatNic((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangePlayingViewM((android.databinding.ObservableBoolean) object, fieldId);
            case 7 :
                return onChangeTimestampAni((android.databinding.ObservableField<android.view.animation.Animation>) object, fieldId);
            case 8 :
                return onChangeGroupChatNic1((android.databinding.ObservableInt) object, fieldId);
            case 9 :
                return onChangeTimestampVie((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 10 :
                return onChangeCheckVisibil((android.databinding.ObservableInt) object, fieldId);
            case 11 :
                return onChangePercentViewM((android.databinding.ObservableInt) object, fieldId);
            case 12 :
                return onChangeMessageInfoV((android.databinding.ObservableInt) object, fieldId);
            case 13 :
                return onChangeGroupChatNic2((android.databinding.ObservableInt) object, fieldId);
            case 14 :
                return onChangeMessageInfoA((android.databinding.ObservableField<android.view.animation.Animation>) object, fieldId);
            case 15 :
                return onChangeTimestampHea1((android.databinding.ObservableInt) object, fieldId);
            case 16 :
                return onChangeTopSpaceVisi((android.databinding.ObservableInt) object, fieldId);
        }
        // Slots outside 0 to 16 are ignored and cause no rebind.
        return false;
    }
    /**
     * Each onChange method below follows the same pattern. Only field id 0 marks the slot dirty,
     * and any other id returns false. The bit set is 1 shifted left by the slot number, so slot 0
     * gives 0x1 and slot 11 gives 1 << 11 = 0x800.
     */
    private boolean onChangeTimeViewMode(android.databinding.ObservableField<java.lang.String> ViewModelTime, int fieldId) {
        switch (fieldId) {
            case 0 :
                // This uses the same monitor that executeBindings holds while it takes and clears
                // the mask, so a change arriving mid-pass is kept for the next pass instead of
                // being wiped.
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }
    /**
     * Slot 1, bit 0x2: the avatar string passed to setAvatar.
     */
    private boolean onChangeAvatarViewMo(android.databinding.ObservableField<java.lang.String> ViewModelAvatar, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }
    /**
     * Slot 2, bit 0x4: visibility of messageTimestamp.
     */
    private boolean onChangeTimestampVis(android.databinding.ObservableInt ViewModelTimestampVisibility, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
        }
        return false;
    }
    /**
     * Slot 3, bit 0x8: the Drawable given to playIcon.
     */
    private boolean onChangePlayIconRece(android.databinding.ObservableField<android.graphics.drawable.Drawable> ViewModelPlayIconReceived, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
        }
        return false;
    }
    /**
     * Slot 4, bit 0x10: text of timestampHeader.
     */
    private boolean onChangeTimestampHea(android.databinding.ObservableField<java.lang.String> ViewModelTimestampHeaderText, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
        }
        return false;
    }
    /**
     * Slot 5, bit 0x20: nickname text.
     */
    private boolean onChangeGroupChatNic(android.databinding.ObservableField<java.lang.String> ViewModelGroupChatNickname, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
        }
        return false;
    }
    /**
     * Slot 6, bit 0x40: the playing flag, applied to playIcon through setPlayPauseIconReceived.
     */
    private boolean onChangePlayingViewM(android.databinding.ObservableBoolean ViewModelPlaying, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
        }
        return false;
    }
    /**
     * Slot 7, bit 0x80: the animation handed to messageTimestamp.
     */
    private boolean onChangeTimestampAni(android.databinding.ObservableField<android.view.animation.Animation> ViewModelTimestampAnimation, int fieldId) {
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
     * Slot 8, bit 0x100: passed straight to setTextColor, so the int is used as a color value.
     */
    private boolean onChangeGroupChatNic1(android.databinding.ObservableInt ViewModelGroupChatNicknameColor, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
        }
        return false;
    }
    /**
     * Slot 9, bit 0x200: text of messageTimestamp.
     */
    private boolean onChangeTimestampVie(android.databinding.ObservableField<java.lang.String> ViewModelTimestamp, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
        }
        return false;
    }
    /**
     * Slot 10, bit 0x400: one visibility shared by checkIcon and checkMark.
     */
    private boolean onChangeCheckVisibil(android.databinding.ObservableInt ViewModelCheckVisibility, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
        }
        return false;
    }
    /**
     * Slot 11, bit 0x800: playback percent for progressAudio.
     */
    private boolean onChangePercentViewM(android.databinding.ObservableInt ViewModelPercent, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x800L;
                }
                return true;
        }
        return false;
    }
    /**
     * Slot 12, bit 0x1000: visibility of messageInfo.
     */
    private boolean onChangeMessageInfoV(android.databinding.ObservableInt ViewModelMessageInfoVisibility, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x1000L;
                }
                return true;
        }
        return false;
    }
    /**
     * Slot 13, bit 0x2000: nickname visibility.
     */
    private boolean onChangeGroupChatNic2(android.databinding.ObservableInt ViewModelGroupChatNicknameVisibility, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x2000L;
                }
                return true;
        }
        return false;
    }
    /**
     * Slot 14, bit 0x4000: the animation handed to messageInfo.
     */
    private boolean onChangeMessageInfoA(android.databinding.ObservableField<android.view.animation.Animation> ViewModelMessageInfoAnimation, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x4000L;
                }
                return true;
        }
        return false;
    }
    /**
     * Slot 15, bit 0x8000: visibility of timestampHeader.
     */
    private boolean onChangeTimestampHea1(android.databinding.ObservableInt ViewModelTimestampHeaderVisibility, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x8000L;
                }
                return true;
        }
        return false;
    }
    /**
     * Slot 16, bit 0x10000, is the highest observable bit. The bits directly above it, 0x20000 and
     * 0x40000, belong to the view model variable and invalidateAll.
     */
    private boolean onChangeTopSpaceVisi(android.databinding.ObservableInt ViewModelTopSpaceVisibility, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x10000L;
                }
                return true;
        }
        return false;
    }

    /**
     * Works in two phases. First it reads each dirty observable and re-registers its observer;
     * then it writes to views, using the same masks in both phases.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the mask under the lock means bits set by other threads after
            // this point survive for the next pass and are not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local, so the whole pass works with a single view model even if
        // setViewModel runs meanwhile.
        com.cynolin.conversationscreen.viewmodel.AudioMessageViewModel viewModel = mViewModel;
        // These defaults are what the views receive when the view model or an observable is null:
        // null for text, 0 for ints (View.VISIBLE for every visibility value, and color 0), and
        // false for playing.
        java.lang.String ViewModelTimeGet = null;
        java.lang.String ViewModelAvatarGet = null;
        int ViewModelTimestampVisibilityGet = 0;
        android.databinding.ObservableField<android.graphics.drawable.Drawable> ViewModelPlayIconReceived = null;
        android.view.View.OnLongClickListener ViewModelItemAdapterAndroidViewViewOnLongClickListener1 = null;
        android.view.View.OnClickListener ViewModelMessageInfoAdapterAndroidViewViewOnClickListener1 = null;
        java.lang.String ViewModelTimestampHeaderTextGet = null;
        java.lang.String ViewModelGroupChatNicknameGet = null;
        boolean ViewModelPlayingGet = false;
        android.view.View.OnClickListener ViewModelAvatarAdapterAndroidViewViewOnClickListener1 = null;
        android.view.animation.Animation ViewModelTimestampAnimationGet = null;
        android.view.View.OnClickListener ViewModelBackgroundAdapterAndroidViewViewOnClickListener1 = null;
        int ViewModelGroupChatNicknameColorGet = 0;
        int ViewModelGroupChatNicknameVisibilityGet = 0;
        android.view.View.OnClickListener ViewModelPlayAdapterAndroidViewViewOnClickListener1 = null;
        android.databinding.ObservableField<java.lang.String> ViewModelAvatar = null;
        android.databinding.ObservableBoolean ViewModelPlaying = null;
        android.databinding.ObservableField<android.view.animation.Animation> ViewModelMessageInfoAnimation = null;
        android.databinding.ObservableField<java.lang.String> ViewModelTimestamp = null;
        int ViewModelMessageInfoVisibilityGet = 0;
        android.databinding.ObservableInt ViewModelGroupChatNicknameVisibility = null;
        android.databinding.ObservableField<android.view.animation.Animation> ViewModelTimestampAnimation = null;
        java.lang.String ViewModelTimestampGet = null;
        android.databinding.ObservableInt ViewModelCheckVisibility = null;
        int ViewModelPercentGet = 0;
        int ViewModelCheckVisibilityGet = 0;
        android.databinding.ObservableField<java.lang.String> ViewModelGroupChatNickname = null;
        android.databinding.ObservableField<java.lang.String> ViewModelTimestampHeaderText = null;
        android.databinding.ObservableInt ViewModelPercent = null;
        android.view.animation.Animation ViewModelMessageInfoAnimationGet = null;
        android.databinding.ObservableInt ViewModelGroupChatNicknameColor = null;
        int ViewModelTimestampHeaderVisibilityGet = 0;
        int ViewModelTopSpaceVisibilityGet = 0;
        android.databinding.ObservableInt ViewModelMessageInfoVisibility = null;
        android.databinding.ObservableField<java.lang.String> ViewModelTime = null;
        android.databinding.ObservableInt ViewModelTimestampHeaderVisibility = null;
        android.databinding.ObservableInt ViewModelTimestampVisibility = null;
        android.databinding.ObservableInt ViewModelTopSpaceVisibility = null;
        android.graphics.drawable.Drawable ViewModelPlayIconReceived1 = null;

        // 0x7ffff covers all 19 bits, so this read phase is skipped only on an empty mask.
        if ((dirtyFlags & 0x7ffffL) != 0) {


                // 0x60001 is time's bit 0x1 plus the view model and invalidate bits. Example: with
                // dirty 0x800, 0x60001 & 0x800 is 0, so time is neither reread nor rewritten.
                if ((dirtyFlags & 0x60001L) != 0) {
                        // read viewModel != null ? viewModel.time : null
                        ViewModelTime = (((viewModel) != null) ? viewModel.time : null);

                        // Moves the slot-0 observer onto the current observable and drops any
                        // earlier one. With null it only unregisters, so a previous view model's
                        // field can no longer mark this row dirty.
                        updateRegistration(0, ViewModelTime);


                        // A null observable leaves the default null text, which setText then
                        // writes.
                        if (ViewModelTime != null) {
                            // read viewModel.time.get()
                            ViewModelTimeGet = ViewModelTime.get();
                        }
                }
                // The same read-and-register pattern repeats for each slot, with the slot number
                // matching the onFieldChange case.
                if ((dirtyFlags & 0x60002L) != 0) {
                        // read viewModel != null ? viewModel.avatar : null
                        ViewModelAvatar = (((viewModel) != null) ? viewModel.avatar : null);

                        updateRegistration(1, ViewModelAvatar);


                        if (ViewModelAvatar != null) {
                            // read viewModel.avatar.get()
                            ViewModelAvatarGet = ViewModelAvatar.get();
                        }
                }
                if ((dirtyFlags & 0x60004L) != 0) {
                        // read viewModel != null ? viewModel.timestampVisibility : null
                        ViewModelTimestampVisibility = (((viewModel) != null) ? viewModel.timestampVisibility : null);

                        updateRegistration(2, ViewModelTimestampVisibility);


                        if (ViewModelTimestampVisibility != null) {
                            // read viewModel.timestampVisibility.get()
                            ViewModelTimestampVisibilityGet = ViewModelTimestampVisibility.get();
                        }
                }
                // A missing playIconReceived leaves ViewModelPlayIconReceived1 null, and that null
                // is still passed to setDrawable.
                if ((dirtyFlags & 0x60008L) != 0) {
                        // read viewModel != null ? viewModel.playIconReceived : null
                        ViewModelPlayIconReceived = (((viewModel) != null) ? viewModel.playIconReceived : null);

                        updateRegistration(3, ViewModelPlayIconReceived);


                        if (ViewModelPlayIconReceived != null) {
                            // read viewModel.playIconReceived.get()
                            ViewModelPlayIconReceived1 = ViewModelPlayIconReceived.get();
                        }
                }
                // Listeners depend only on the view model reference, so they are rebuilt only on
                // 0x20000 or 0x40000. Each stub's setValue returns the stub itself for a non-null
                // view model; for a null view model the ternary yields null, so the views lose
                // their listeners.
                if ((dirtyFlags & 0x60000L) != 0) {


                        // reused long-click listener bound to viewModel, null without a viewModel
                        ViewModelItemAdapterAndroidViewViewOnLongClickListener1 = (((viewModel) != null) ? (mAndroidViewViewOnLongClickListener == null) ? (mAndroidViewViewOnLongClickListener = new OnLongClickListenerI()).setValue(viewModel) : mAndroidViewViewOnLongClickListener.setValue(viewModel) : null);
                        // reused message info click listener bound to viewModel
                        ViewModelMessageInfoAdapterAndroidViewViewOnClickListener1 = (((viewModel) != null) ? (mAndroidViewViewOnClickListener == null) ? (mAndroidViewViewOnClickListener = new OnClickListenerImpl()).setValue(viewModel) : mAndroidViewViewOnClickListener.setValue(viewModel) : null);
                        // reused avatar click listener bound to viewModel
                        ViewModelAvatarAdapterAndroidViewViewOnClickListener1 = (((viewModel) != null) ? (mAndroidViewViewOnClickListener1 == null) ? (mAndroidViewViewOnClickListener1 = new OnClickListenerImpl1()).setValue(viewModel) : mAndroidViewViewOnClickListener1.setValue(viewModel) : null);
                        // reused background click listener bound to viewModel
                        ViewModelBackgroundAdapterAndroidViewViewOnClickListener1 = (((viewModel) != null) ? (mAndroidViewViewOnClickListener2 == null) ? (mAndroidViewViewOnClickListener2 = new OnClickListenerImpl2()).setValue(viewModel) : mAndroidViewViewOnClickListener2.setValue(viewModel) : null);
                        // reused play click listener bound to viewModel
                        ViewModelPlayAdapterAndroidViewViewOnClickListener1 = (((viewModel) != null) ? (mAndroidViewViewOnClickListener3 == null) ? (mAndroidViewViewOnClickListener3 = new OnClickListenerImpl3()).setValue(viewModel) : mAndroidViewViewOnClickListener3.setValue(viewModel) : null);
                }
                if ((dirtyFlags & 0x60010L) != 0) {
                        // read viewModel != null ? viewModel.timestampHeaderText : null
                        ViewModelTimestampHeaderText = (((viewModel) != null) ? viewModel.timestampHeaderText : null);

                        updateRegistration(4, ViewModelTimestampHeaderText);


                        if (ViewModelTimestampHeaderText != null) {
                            // read viewModel.timestampHeaderText.get()
                            ViewModelTimestampHeaderTextGet = ViewModelTimestampHeaderText.get();
                        }
                }
                if ((dirtyFlags & 0x60020L) != 0) {
                        // read viewModel != null ? viewModel.groupChatNickname : null
                        ViewModelGroupChatNickname = (((viewModel) != null) ? viewModel.groupChatNickname : null);

                        updateRegistration(5, ViewModelGroupChatNickname);


                        if (ViewModelGroupChatNickname != null) {
                            // read viewModel.groupChatNickname.get()
                            ViewModelGroupChatNicknameGet = ViewModelGroupChatNickname.get();
                        }
                }
                // playing is an ObservableBoolean; when it is absent, the icon adapter receives
                // false.
                if ((dirtyFlags & 0x60040L) != 0) {
                        // read viewModel != null ? viewModel.playing : null
                        ViewModelPlaying = (((viewModel) != null) ? viewModel.playing : null);

                        updateRegistration(6, ViewModelPlaying);


                        if (ViewModelPlaying != null) {
                            // read viewModel.playing.get()
                            ViewModelPlayingGet = ViewModelPlaying.get();
                        }
                }
                if ((dirtyFlags & 0x60080L) != 0) {
                        // read viewModel != null ? viewModel.timestampAnimation : null
                        ViewModelTimestampAnimation = (((viewModel) != null) ? viewModel.timestampAnimation : null);

                        updateRegistration(7, ViewModelTimestampAnimation);


                        if (ViewModelTimestampAnimation != null) {
                            // read viewModel.timestampAnimation.get()
                            ViewModelTimestampAnimationGet = ViewModelTimestampAnimation.get();
                        }
                }
                // If the view model is null, the color stays 0 and is written as such.
                if ((dirtyFlags & 0x60100L) != 0) {
                        // read viewModel != null ? viewModel.groupChatNicknameColor : null
                        ViewModelGroupChatNicknameColor = (((viewModel) != null) ? viewModel.groupChatNicknameColor : null);

                        updateRegistration(8, ViewModelGroupChatNicknameColor);


                        if (ViewModelGroupChatNicknameColor != null) {
                            // read viewModel.groupChatNicknameColor.get()
                            ViewModelGroupChatNicknameColorGet = ViewModelGroupChatNicknameColor.get();
                        }
                }
                if ((dirtyFlags & 0x60200L) != 0) {
                        // read viewModel != null ? viewModel.timestamp : null
                        ViewModelTimestamp = (((viewModel) != null) ? viewModel.timestamp : null);

                        updateRegistration(9, ViewModelTimestamp);


                        if (ViewModelTimestamp != null) {
                            // read viewModel.timestamp.get()
                            ViewModelTimestampGet = ViewModelTimestamp.get();
                        }
                }
                // One read feeds both check views in the write phase.
                if ((dirtyFlags & 0x60400L) != 0) {
                        // read viewModel != null ? viewModel.checkVisibility : null
                        ViewModelCheckVisibility = (((viewModel) != null) ? viewModel.checkVisibility : null);

                        updateRegistration(10, ViewModelCheckVisibility);


                        if (ViewModelCheckVisibility != null) {
                            // read viewModel.checkVisibility.get()
                            ViewModelCheckVisibilityGet = ViewModelCheckVisibility.get();
                        }
                }
                // With no view model the percent stays 0, and that 0 is written to progressAudio.
                if ((dirtyFlags & 0x60800L) != 0) {
                        // read viewModel != null ? viewModel.percent : null
                        ViewModelPercent = (((viewModel) != null) ? viewModel.percent : null);

                        updateRegistration(11, ViewModelPercent);


                        if (ViewModelPercent != null) {
                            // read viewModel.percent.get()
                            ViewModelPercentGet = ViewModelPercent.get();
                        }
                }
                if ((dirtyFlags & 0x61000L) != 0) {
                        // read viewModel != null ? viewModel.messageInfoVisibility : null
                        ViewModelMessageInfoVisibility = (((viewModel) != null) ? viewModel.messageInfoVisibility : null);

                        updateRegistration(12, ViewModelMessageInfoVisibility);


                        if (ViewModelMessageInfoVisibility != null) {
                            // read viewModel.messageInfoVisibility.get()
                            ViewModelMessageInfoVisibilityGet = ViewModelMessageInfoVisibility.get();
                        }
                }
                if ((dirtyFlags & 0x62000L) != 0) {
                        // read viewModel != null ? viewModel.groupChatNicknameVisibility : null
                        ViewModelGroupChatNicknameVisibility = (((viewModel) != null) ? viewModel.groupChatNicknameVisibility : null);

                        updateRegistration(13, ViewModelGroupChatNicknameVisibility);


                        if (ViewModelGroupChatNicknameVisibility != null) {
                            // read viewModel.groupChatNicknameVisibility.get()
                            ViewModelGroupChatNicknameVisibilityGet = ViewModelGroupChatNicknameVisibility.get();
                        }
                }
                if ((dirtyFlags & 0x64000L) != 0) {
                        // read viewModel != null ? viewModel.messageInfoAnimation : null
                        ViewModelMessageInfoAnimation = (((viewModel) != null) ? viewModel.messageInfoAnimation : null);

                        updateRegistration(14, ViewModelMessageInfoAnimation);


                        if (ViewModelMessageInfoAnimation != null) {
                            // read viewModel.messageInfoAnimation.get()
                            ViewModelMessageInfoAnimationGet = ViewModelMessageInfoAnimation.get();
                        }
                }
                if ((dirtyFlags & 0x68000L) != 0) {
                        // read viewModel != null ? viewModel.timestampHeaderVisibility : null
                        ViewModelTimestampHeaderVisibility = (((viewModel) != null) ? viewModel.timestampHeaderVisibility : null);

                        updateRegistration(15, ViewModelTimestampHeaderVisibility);


                        if (ViewModelTimestampHeaderVisibility != null) {
                            // read viewModel.timestampHeaderVisibility.get()
                            ViewModelTimestampHeaderVisibilityGet = ViewModelTimestampHeaderVisibility.get();
                        }
                }
                // 0x70000 is topSpaceVisibility's bit 0x10000 plus the two broad bits.
                if ((dirtyFlags & 0x70000L) != 0) {
                        // read viewModel != null ? viewModel.topSpaceVisibility : null
                        ViewModelTopSpaceVisibility = (((viewModel) != null) ? viewModel.topSpaceVisibility : null);

                        // Slot 16 is the last of the 17 slots reserved by the constructor's super
                        // call.
                        updateRegistration(16, ViewModelTopSpaceVisibility);


                        if (ViewModelTopSpaceVisibility != null) {
                            // read viewModel.topSpaceVisibility.get()
                            ViewModelTopSpaceVisibilityGet = ViewModelTopSpaceVisibility.get();
                        }
                }
        }
        // A view is touched only when its value was just read. A local left at its default because
        // its bit was clear is never written, so unrelated views keep their current state.
        if ((dirtyFlags & 0x60001L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.audioTime, ViewModelTimeGet);
        }
        // Listeners, including null ones, are attached only when the view model changed or on full
        // invalidation.
        if ((dirtyFlags & 0x60000L) != 0) {

            this.avatar.setOnClickListener(ViewModelAvatarAdapterAndroidViewViewOnClickListener1);
            this.backgroundLayout.setOnClickListener(ViewModelBackgroundAdapterAndroidViewViewOnClickListener1);
            // The same long-click stub serves backgroundLayout, playLayout and progressAudio, so a
            // long press on any of them calls onItemLongClick with the pressed view.
            this.backgroundLayout.setOnLongClickListener(ViewModelItemAdapterAndroidViewViewOnLongClickListener1);
            this.playLayout.setOnClickListener(ViewModelPlayAdapterAndroidViewViewOnClickListener1);
            this.playLayout.setOnLongClickListener(ViewModelItemAdapterAndroidViewViewOnLongClickListener1);
            this.messageInfo.setOnClickListener(ViewModelMessageInfoAdapterAndroidViewViewOnClickListener1);
            this.progressAudio.setOnLongClickListener(ViewModelItemAdapterAndroidViewViewOnLongClickListener1);
        }
        if ((dirtyFlags & 0x60002L) != 0) {

            // The avatar string is passed as read, null included when there is no view model.
            com.cynolin.utils.binding.ImageViewBindingUtils.setAvatar(this.avatar, ViewModelAvatarGet);
        }
        if ((dirtyFlags & 0x60020L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.groupChatNickname, ViewModelGroupChatNicknameGet);
        }
        if ((dirtyFlags & 0x60100L) != 0) {

            // The color comes straight from the observable int; with no view model it is 0.
            this.groupChatNickname.setTextColor(ViewModelGroupChatNicknameColorGet);
        }
        if ((dirtyFlags & 0x62000L) != 0) {

            this.groupChatNickname.setVisibility(ViewModelGroupChatNicknameVisibilityGet);
        }
        if ((dirtyFlags & 0x60400L) != 0) {

            // One value drives both check views, so they get the same visibility on every pass
            // that writes it.
            this.checkIcon.setVisibility(ViewModelCheckVisibilityGet);
            this.checkMark.setVisibility(ViewModelCheckVisibilityGet);
        }
        if ((dirtyFlags & 0x60008L) != 0) {

            // When both 0x8 and 0x40 are set, as after setViewModel, setDrawable runs before
            // setPlayPauseIconReceived, so whatever the second call applies to playIcon is applied
            // last.
            com.cynolin.utils.binding.ImageViewBindingUtils.setDrawable(this.playIcon, ViewModelPlayIconReceived1);
        }
        if ((dirtyFlags & 0x60040L) != 0) {

            com.cynolin.conversationscreen.viewmodel.AudioMessageViewModel.setPlayPauseIconReceived(this.playIcon, ViewModelPlayingGet);
        }
        if ((dirtyFlags & 0x61000L) != 0) {

            this.messageInfo.setVisibility(ViewModelMessageInfoVisibilityGet);
        }
        if ((dirtyFlags & 0x64000L) != 0) {

            // Each pass that sets 0x4000 or a broad bit hands the current Animation, possibly
            // null, to AnimationUtils.animate again. A full invalidation therefore re-passes the
            // animation even if it has not changed.
            com.cynolin.utils.binding.AnimationUtils.animate(this.messageInfo, ViewModelMessageInfoAnimationGet);
        }
        if ((dirtyFlags & 0x60200L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.messageTimestamp, ViewModelTimestampGet);
        }
        if ((dirtyFlags & 0x60004L) != 0) {

            this.messageTimestamp.setVisibility(ViewModelTimestampVisibilityGet);
        }
        if ((dirtyFlags & 0x60080L) != 0) {

            // Same rule as for messageInfo: the animation is passed again on every pass that sets
            // 0x80 or a broad bit.
            com.cynolin.utils.binding.AnimationUtils.animate(this.messageTimestamp, ViewModelTimestampAnimationGet);
        }
        if ((dirtyFlags & 0x60800L) != 0) {

            // The percent is passed as read; no clamping or range check happens here.
            com.cynolin.conversationscreen.viewmodel.AudioMessageViewModel.setAudioProgress(this.progressAudio, ViewModelPercentGet);
        }
        if ((dirtyFlags & 0x60010L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.timestampHeader, ViewModelTimestampHeaderTextGet);
        }
        if ((dirtyFlags & 0x68000L) != 0) {

            this.timestampHeader.setVisibility(ViewModelTimestampHeaderVisibilityGet);
        }
        if ((dirtyFlags & 0x70000L) != 0) {

            // With no view model this resolves to 0, so topSpace becomes View.VISIBLE.
            this.topSpace.setVisibility(ViewModelTopSpaceVisibilityGet);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The view model that click events are forwarded to; it is replaced whenever
         * executeBindings rebuilds the listeners.
         */
        private com.cynolin.conversationscreen.viewmodel.AudioMessageViewModel value;
        /**
         * Returns this for a non-null value, so the caller can hand the result straight to
         * setOnClickListener, or null so the view gets no listener.
         */
        public OnClickListenerImpl setValue(com.cynolin.conversationscreen.viewmodel.AudioMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // executeBindings calls setValue only with a non-null view model, so value is set
            // before this stub is ever attached.
            value.onShowMessageInfo(arg0); 
        }
    }
    /**
     * Avatar click stub, with the same reuse and null rules as OnClickListenerImpl.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.cynolin.conversationscreen.viewmodel.AudioMessageViewModel value;
        public OnClickListenerImpl1 setValue(com.cynolin.conversationscreen.viewmodel.AudioMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the tapped avatar view to the view model.
            value.onAvatarClick(arg0); 
        }
    }
    /**
     * Background click stub, attached to the row's root layout.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.cynolin.conversationscreen.viewmodel.AudioMessageViewModel value;
        public OnClickListenerImpl2 setValue(com.cynolin.conversationscreen.viewmodel.AudioMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards taps on the root layout with the tapped view.
            value.onBackgroundClick(arg0); 
        }
    }
    /**
     * Play click stub, attached to playLayout.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.cynolin.conversationscreen.viewmodel.AudioMessageViewModel value;
        public OnClickListenerImpl3 setValue(com.cynolin.conversationscreen.viewmodel.AudioMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards play taps; the icon itself is updated only through the playing and
            // playIconReceived observables.
            value.onClickPressPlay(arg0); 
        }
    }
    /**
     * Long-click stub shared by the root, playLayout and progressAudio.
     */
    public static class OnLongClickListenerI implements android.view.View.OnLongClickListener{
        private com.cynolin.conversationscreen.viewmodel.AudioMessageViewModel value;
        public OnLongClickListenerI setValue(com.cynolin.conversationscreen.viewmodel.AudioMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public boolean onLongClick(android.view.View arg0) {
            // Returns the view model's result unchanged; returning true consumes the long press,
            // so no click follows it.
            return value.onItemLongClick(arg0); 
        }
    }
}
