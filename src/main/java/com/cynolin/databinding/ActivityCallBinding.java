/*
 * Connects the call screen layout to a CallActivityViewModel. It finds the layout's views, copies
 * observable view-model values into them (text, visibility, enabled and selected states, image
 * loading, chronometer base and start, animations) and sends clicks and touches back to view-model
 * methods. All pending work lives in one bit mask, mDirtyFlags: bits 0–26 each stand for one
 * observable field, bit 27 for a replaced view model and bit 28 for a full refresh. Change
 * callbacks, setViewModel and invalidateAll set bits and request a rebind. executeBindings then
 * takes and clears the mask, re-reads only the affected fields, re-registers on them and pushes
 * the values to the dependent views.
 */
package com.cynolin.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cynolin.BR;
import com.cynolin.R;
import com.cynolin.custom.customfontssupport.FontableTextView;
import com.cynolin.utils.binding.AnimationUtils;
import com.cynolin.utils.binding.ChronometerBindingUtils;
import com.cynolin.voip.CallActivityViewModel;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binding for the activity_call layout. Public final fields expose its views, private mboundView
 * fields hold further views that receive bound values, and the static inflate and bind methods are
 * the ways to build an instance.
 */
public class ActivityCallBinding extends ViewDataBinding {
    /**
     * The layout has no included sub-layouts, so mapBindings gets null for includes.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps resource ids to slots in the bindings array for views that are looked up by id rather
     * than by binding tag.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Slots 27–30 come after the tagged slots 0–26, so mapBindings in the constructor is told
        // there are 31 slots in total.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.custom_call_main_container, 27);
        sViewsWithIds.put(R.id.frame_avatar, 28);
        sViewsWithIds.put(R.id.layout_keypad, 29);
        sViewsWithIds.put(R.id.layout_mute, 30);
    }

    /**
     * Receives the same avatar source as callingAvatarImage, through
     * CallActivityViewModel.loadImage whenever bit 3, 27 or 28 is dirty.
     */
    @NonNull
    public final android.widget.ImageView background;
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView callingAvatarImage;
    /**
     * Only its visibility is bound, from isCommunityMarkShowing.
     */
    @NonNull
    public final android.widget.ImageView communityMark;
    @NonNull
    public final android.widget.RelativeLayout customCallAnswerDeclineGroup;
    /**
     * Gets its click listener and its enabled state, the latter from isKeypadEnabled.
     */
    @NonNull
    public final android.widget.ImageButton customCallButtonKeypad;
    /**
     * Has three bindings: a click listener, enabled state from isMuteEnabled and selected state
     * from isMuteButtonSelected. They are applied independently, each under its own dirty bit.
     */
    @NonNull
    public final android.widget.ImageButton customCallButtonMute;
    @NonNull
    public final android.widget.ImageButton customCallButtonSpeaker;
    /**
     * Takes a touch listener, not a click listener. Enabled state and visibility come from two
     * separate observables.
     */
    @NonNull
    public final android.widget.ImageButton customCallDialogButtonAnswer;
    /**
     * Shown or hidden by isOnlyDeclineGroupShowing, and its clicks end the call through
     * onEndButtonClicked.
     */
    @NonNull
    public final android.widget.ImageButton customCallDialogButtonClose;
    @NonNull
    public final android.widget.ImageButton customCallDialogButtonDecline;
    /**
     * Visibility, base time and running state all come from the view model. Base is applied before
     * start when both are dirty in the same pass.
     */
    @NonNull
    public final android.widget.Chronometer customCallDialogChronometer;
    /**
     * Its visibility is bound to bottomVisibility, and the finishCallAnimation flag also animates
     * it, so both can act on this view.
     */
    @NonNull
    public final android.widget.RelativeLayout customCallDialogLayoutButtons;
    @NonNull
    public final com.cynolin.custom.customfontssupport.FontableTextView customCallIdTelefono;
    @NonNull
    public final com.cynolin.custom.customfontssupport.FontableTextView customCallInfo;
    /**
     * Found through sViewsWithIds (slot 27). executeBindings never writes to it.
     */
    @NonNull
    public final android.widget.LinearLayout customCallMainContainer;
    @NonNull
    public final android.widget.LinearLayout customCallMuteSpeakerGroup;
    @NonNull
    public final android.widget.ImageButton customDeclineAndSendMessageButton;
    /**
     * Found through sViewsWithIds (slot 28) and not bound to any value.
     */
    @NonNull
    public final android.widget.FrameLayout frameAvatar;
    /**
     * Moved by AnimationUtils.centerInParent when finishCallAnimation changes.
     */
    @NonNull
    public final android.widget.RelativeLayout layoutAvatar;
    /**
     * Found through sViewsWithIds (slot 29) and not bound to any value.
     */
    @NonNull
    public final android.widget.LinearLayout layoutKeypad;
    /**
     * Found through sViewsWithIds (slot 30) and not bound to any value.
     */
    @NonNull
    public final android.widget.LinearLayout layoutMute;
    /**
     * Root of the layout (slot 0). setRootTag is applied to the root passed to the constructor.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Visibility comes from isAcceptCallLayoutVisible.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView16;
    /**
     * One of six image views (17, 18, 19, 22, 23, 24) that all receive the same blink flag.
     */
    @NonNull
    private final android.widget.ImageView mboundView17;
    @NonNull
    private final android.widget.ImageView mboundView18;
    @NonNull
    private final android.widget.ImageView mboundView19;
    /**
     * Visibility comes from isDeclineCallLayoutVisible.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView21;
    @NonNull
    private final android.widget.ImageView mboundView22;
    @NonNull
    private final android.widget.ImageView mboundView23;
    @NonNull
    private final android.widget.ImageView mboundView24;
    /**
     * Shows networkTraffic as text, takes its visibility from trafficStatsVisibility and fades
     * with finishCallAnimation.
     */
    @NonNull
    private final com.cynolin.custom.customfontssupport.FontableTextView mboundView8;
    /**
     * Seven listener holders, created the first time a non-null view model is bound and reused
     * afterwards. Each keeps the current model and forwards one kind of event to it.
     */
    private OnClickListenerImpl mEndButtonListener;
    private OnClickListenerImpl1 mSendMessageListener;
    private OnClickListenerImpl2 mKeypadListener;
    private OnClickListenerImpl3 mSpeakerListener;
    private OnClickListenerImpl4 mMuteListener;
    private OnTouchListenerImpl mAcceptTouchListener;
    private OnTouchListenerImpl1 mDeclineTouchListener;
    /**
     * Set through setViewModel or setVariable(1, ...). executeBindings copies it into a local once
     * per pass.
     */
    @Nullable
    private CallActivityViewModel mViewModel;
    /**
     * Starts with every bit set, and the constructor's invalidateAll at once narrows it to bit 28.
     * Bit n for n in 0–26 is 1L << n for observable slot n, 0x8000000 marks a new view model, and
     * 0x10000000 a full refresh. All reads and writes happen under synchronized(this).
     */
    private long mDirtyFlags = -1L;

    /**
     * Builds the binding over an already inflated root. The 27 passed to super is the number of
     * observable slots available to updateRegistration, matching localFieldId 0–26 in
     * onFieldChange.
     */
    public ActivityCallBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        super(bindingComponent, root, 27);
        // Walks the view tree and fills a 31-slot array: tagged views go to their binding index,
        // and views with ids go to the slot from sViewsWithIds.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds);
        // Each tagged view is cast to its layout type and its binding tag cleared, leaving the tag
        // free once the view has been located.
        this.background = (ImageView) bindings[1];
        this.background.setTag(null);
        this.callingAvatarImage = (CircleImageView) bindings[3];
        this.callingAvatarImage.setTag(null);
        this.communityMark = (ImageView) bindings[4];
        this.communityMark.setTag(null);
        this.customCallAnswerDeclineGroup = (RelativeLayout) bindings[14];
        this.customCallAnswerDeclineGroup.setTag(null);
        this.customCallButtonKeypad = (ImageButton) bindings[11];
        this.customCallButtonKeypad.setTag(null);
        this.customCallButtonMute = (ImageButton) bindings[12];
        this.customCallButtonMute.setTag(null);
        this.customCallButtonSpeaker = (ImageButton) bindings[13];
        this.customCallButtonSpeaker.setTag(null);
        this.customCallDialogButtonAnswer = (ImageButton) bindings[15];
        this.customCallDialogButtonAnswer.setTag(null);
        this.customCallDialogButtonClose = (ImageButton) bindings[26];
        this.customCallDialogButtonClose.setTag(null);
        this.customCallDialogButtonDecline = (ImageButton) bindings[20];
        this.customCallDialogButtonDecline.setTag(null);
        this.customCallDialogChronometer = (Chronometer) bindings[7];
        this.customCallDialogChronometer.setTag(null);
        this.customCallDialogLayoutButtons = (RelativeLayout) bindings[9];
        this.customCallDialogLayoutButtons.setTag(null);
        this.customCallIdTelefono = (FontableTextView) bindings[5];
        this.customCallIdTelefono.setTag(null);
        this.customCallInfo = (FontableTextView) bindings[6];
        this.customCallInfo.setTag(null);
        // Views taken from sViewsWithIds slots (27–30) are assigned without clearing a tag.
        this.customCallMainContainer = (LinearLayout) bindings[27];
        this.customCallMuteSpeakerGroup = (LinearLayout) bindings[10];
        this.customCallMuteSpeakerGroup.setTag(null);
        this.customDeclineAndSendMessageButton = (ImageButton) bindings[25];
        this.customDeclineAndSendMessageButton.setTag(null);
        this.frameAvatar = (FrameLayout) bindings[28];
        this.layoutAvatar = (RelativeLayout) bindings[2];
        this.layoutAvatar.setTag(null);
        this.layoutKeypad = (LinearLayout) bindings[29];
        this.layoutMute = (LinearLayout) bindings[30];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView16 = (RelativeLayout) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (ImageView) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (ImageView) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView19 = (ImageView) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView21 = (RelativeLayout) bindings[21];
        this.mboundView21.setTag(null);
        this.mboundView22 = (ImageView) bindings[22];
        this.mboundView22.setTag(null);
        this.mboundView23 = (ImageView) bindings[23];
        this.mboundView23.setTag(null);
        this.mboundView24 = (ImageView) bindings[24];
        this.mboundView24.setTag(null);
        this.mboundView8 = (FontableTextView) bindings[8];
        this.mboundView8.setTag(null);
        // Attaches this binding to the root view so that the root can later be mapped back to it.
        this.setRootTag(root);
        // Marks a full refresh and schedules the first executeBindings instead of running it here.
        // A view model set right after construction is therefore read in that same pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x10000000L;
        }
        // Called outside the lock because it only schedules the pass.
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable) {
        boolean variableSet = true;
        switch (variableId) {
    case 1:
        this.setViewModel((CallActivityViewModel) variable);
        break;
    default:
        variableSet = false;
}
        return variableSet;
    }

    /**
     * Sets bit 27 (0x8000000), which every field block in executeBindings also tests. The next
     * pass therefore reads all 27 observables from the new model and moves the registrations to
     * them. notifyPropertyChanged(1) tells observers of this binding that variable 1 changed.
     */
    public void setViewModel(@Nullable final CallActivityViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 0x8000000L;
        }
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Nullable
    public CallActivityViewModel getViewModel() {
        return this.mViewModel;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
    case 0:
        return onChangeIsKeypadEnab((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
    case 1:
        return onChangeTrafficStats((android.databinding.ObservableInt) object, fieldId);
    case 2:
        return onChangeBlinkViewMod((android.databinding.ObservableBoolean) object, fieldId);
    case 3:
        return onChangeAvatarViewMo((android.databinding.ObservableField<java.lang.String>) object, fieldId);
    case 4:
        return onChangeStartChronom((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
    case 5:
        return onChangeBaseChronome((android.databinding.ObservableField<java.lang.Long>) object, fieldId);
    case 6:
        return onChangeIsDeclineCal((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
    case 7:
        return onChangeIsMuteButton((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
    case 8:
        return onChangeIsAnswerButt((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
    case 9:
        return onChangeTextNameView((android.databinding.ObservableField<java.lang.String>) object, fieldId);
    case 10:
        return onChangeIsChronomete((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
    case 11:
        return onChangeIsDeclineBut((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
    case 12:
        return onChangeIsAcceptButt((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
    case 13:
        return onChangeIsTextInfoSh((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
    case 14:
        return onChangeFinishCallAn((android.databinding.ObservableBoolean) object, fieldId);
    case 15:
        return onChangeIsAnswerDecl((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
    case 16:
        return onChangeIsOnlyDeclin((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
    case 17:
        return onChangeIsSpeakerBut((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
    case 18:
        return onChangeTextInfoView((android.databinding.ObservableField<java.lang.String>) object, fieldId);
    case 19:
        return onChangeIsCommunityM((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
    case 20:
        return onChangeIsMuteEnable((android.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
    case 21:
        return onChangeIsDeclineBut1((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
    case 22:
        return onChangeNetworkTraff((android.databinding.ObservableField<java.lang.String>) object, fieldId);
    case 23:
        return onChangeIsAcceptCall((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
    case 24:
        return onChangeIsSendMessag((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
    case 25:
        return onChangeIsMuteShowin((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
    case 26:
        return onChangeBottomVisibi((android.databinding.ObservableInt) object, fieldId);
}
        return false;
    }


    /**
     * Only a whole-value change (BR._all) marks the slot dirty. Any other property id returns
     * false and leaves the mask alone, and every handler below follows the same pattern. Bit 0x1
     * drives the keypad button's enabled state.
     */
    private boolean onChangeIsKeypadEnab(final android.databinding.ObservableField<java.lang.Boolean> isKeypadEnabledObservable, final int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 drives only mboundView8's visibility.
     */
    private boolean onChangeTrafficStats(final android.databinding.ObservableInt trafficStatsVisibilityObservable, final int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 makes the next pass pass the blink flag to all six image views again.
     */
    private boolean onChangeBlinkViewMod(final android.databinding.ObservableBoolean blinkObservable, final int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 reloads both the background and the round avatar from the avatar string.
     */
    private boolean onChangeAvatarViewMo(final android.databinding.ObservableField<java.lang.String> avatarObservable, final int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 reapplies ChronometerBindingUtils.start with the current flag.
     */
    private boolean onChangeStartChronom(final android.databinding.ObservableField<java.lang.Boolean> startChronometerObservable, final int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 reapplies the chronometer base.
     */
    private boolean onChangeBaseChronome(final android.databinding.ObservableField<java.lang.Long> baseChronometerObservable, final int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 drives mboundView21's visibility.
     */
    private boolean onChangeIsDeclineCal(final android.databinding.ObservableField<java.lang.Integer> isDeclineCallLayoutObservable, final int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80 drives the mute button's selected look, separate from its enabled state at bit
     * 0x100000.
     */
    private boolean onChangeIsMuteButton(final android.databinding.ObservableField<java.lang.Boolean> isMuteButtonSelectedObservable, final int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100 drives the answer button's enabled state.
     */
    private boolean onChangeIsAnswerButt(final android.databinding.ObservableField<java.lang.Boolean> isAnswerButtonEnabledObservable, final int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x200 resets customCallIdTelefono's text.
     */
    private boolean onChangeTextNameView(final android.databinding.ObservableField<java.lang.String> textNameObservable, final int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x400 drives the chronometer's visibility.
     */
    private boolean onChangeIsChronomete(final android.databinding.ObservableField<java.lang.Integer> isChronometerShowingObservable, final int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x800 drives the decline button's enabled state.
     */
    private boolean onChangeIsDeclineBut(final android.databinding.ObservableField<java.lang.Boolean> isDeclineButtonEnabledObservable, final int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x1000 drives the answer button's visibility.
     */
    private boolean onChangeIsAcceptButt(final android.databinding.ObservableField<java.lang.Integer> isAcceptButtonVisibleObservable, final int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2000 drives customCallInfo's visibility, independent of its text at bit 0x40000.
     */
    private boolean onChangeIsTextInfoSh(final android.databinding.ObservableField<java.lang.Integer> isTextInfoShowingObservable, final int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4000 reruns all three finish animations: hideToBottom, centerInParent and hideAlpha.
     */
    private boolean onChangeFinishCallAn(final android.databinding.ObservableBoolean finishCallAnimationObservable, final int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8000 drives customCallAnswerDeclineGroup's visibility.
     */
    private boolean onChangeIsAnswerDecl(final android.databinding.ObservableField<java.lang.Integer> isAnswerDeclineGroupShowingObservable, final int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10000 drives the close button's visibility.
     */
    private boolean onChangeIsOnlyDeclin(final android.databinding.ObservableField<java.lang.Integer> isOnlyDeclineGroupShowingObservable, final int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20000 drives the speaker button's selected look.
     */
    private boolean onChangeIsSpeakerBut(final android.databinding.ObservableField<java.lang.Boolean> isSpeakerButtonSelectedObservable, final int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40000 resets customCallInfo's text.
     */
    private boolean onChangeTextInfoView(final android.databinding.ObservableField<java.lang.String> textInfoObservable, final int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80000 drives communityMark's visibility.
     */
    private boolean onChangeIsCommunityM(final android.databinding.ObservableField<java.lang.Integer> isCommunityMarkShowingObservable, final int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100000 drives the mute button's enabled state.
     */
    private boolean onChangeIsMuteEnable(final android.databinding.ObservableField<java.lang.Boolean> isMuteEnabledObservable, final int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x200000 drives the decline button's visibility.
     */
    private boolean onChangeIsDeclineBut1(final android.databinding.ObservableField<java.lang.Integer> isDeclineButtonVisibleObservable, final int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x400000 resets mboundView8's text.
     */
    private boolean onChangeNetworkTraff(final android.databinding.ObservableField<java.lang.String> networkTrafficObservable, final int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x800000 drives mboundView16's visibility.
     */
    private boolean onChangeIsAcceptCall(final android.databinding.ObservableField<java.lang.Integer> isAcceptCallLayoutVisibleObservable, final int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x800000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x1000000 drives customDeclineAndSendMessageButton's visibility.
     */
    private boolean onChangeIsSendMessag(final android.databinding.ObservableField<java.lang.Integer> isSendMessageButtonVisibleObservable, final int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x1000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2000000 drives customCallMuteSpeakerGroup's visibility.
     */
    private boolean onChangeIsMuteShowin(final android.databinding.ObservableField<java.lang.Integer> isMuteShowingObservable, final int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x2000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4000000 drives customCallDialogLayoutButtons' visibility, the highest observable slot
     * (26).
     */
    private boolean onChangeBottomVisibi(final android.databinding.ObservableInt bottomVisibilityObservable, final int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x4000000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the mask in one locked step means a change that arrives during this
        // pass sets fresh bits and leads to another pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Every local starts at null, 0 or false. It keeps that value when the view model or the
        // observable is null, and that default is what reaches the views.
        android.databinding.ObservableField<java.lang.Boolean> isKeypadEnabledObservable = null;
        java.lang.Boolean isKeypadEnabledValue = null;
        android.databinding.ObservableInt trafficStatsVisibilityObservable = null;
        int trafficStatsVisibilityValue = 0;
        android.databinding.ObservableBoolean blinkObservable = null;
        boolean blinkValue = false;
        android.databinding.ObservableField<java.lang.String> avatarObservable = null;
        java.lang.String avatarValue = null;
        android.view.View.OnClickListener endButtonClick = null;
        android.view.View.OnClickListener sendMessageClick = null;
        android.databinding.ObservableField<java.lang.String> textNameObservable1 = null;
        java.lang.String textNameValue = null;
        android.view.View.OnTouchListener acceptTouch = null;
        android.view.View.OnClickListener keypadClick = null;
        android.view.View.OnClickListener speakerClick = null;
        android.view.View.OnTouchListener declineTouch = null;
        android.view.View.OnClickListener muteClick = null;
        android.databinding.ObservableField<java.lang.Boolean> startChronometerObservable = null;
        java.lang.Boolean startChronometerValue = null;
        android.databinding.ObservableField<java.lang.Long> baseChronometerObservable = null;
        java.lang.Long baseChronometerValue = null;
        android.databinding.ObservableField<java.lang.Integer> isDeclineCallLayoutObservable = null;
        java.lang.Integer isDeclineCallLayoutValue = null;
        android.databinding.ObservableField<java.lang.Boolean> isMuteButtonSelectedObservable = null;
        java.lang.Boolean isMuteButtonSelectedValue = null;
        android.databinding.ObservableField<java.lang.Boolean> isAnswerButtonEnabledObservable = null;
        java.lang.Boolean isAnswerButtonEnabledValue = null;
        android.databinding.ObservableField<java.lang.Integer> isChronometerShowingObservable = null;
        java.lang.Integer isChronometerShowingValue = null;
        android.databinding.ObservableField<java.lang.Boolean> isDeclineButtonEnabledObservable = null;
        java.lang.Boolean isDeclineButtonEnabledValue = null;
        android.databinding.ObservableField<java.lang.Integer> isAcceptButtonVisibleObservable = null;
        java.lang.Integer isAcceptButtonVisibleValue = null;
        android.databinding.ObservableField<java.lang.Integer> isTextInfoShowingObservable = null;
        java.lang.Integer isTextInfoShowingValue = null;
        android.databinding.ObservableBoolean finishCallAnimationObservable = null;
        boolean finishCallAnimationValue = false;
        android.databinding.ObservableField<java.lang.Integer> isAnswerDeclineGroupShowingObservable = null;
        java.lang.Integer isAnswerDeclineGroupShowingValue = null;
        android.databinding.ObservableField<java.lang.Integer> isOnlyDeclineGroupShowingObservable = null;
        java.lang.Integer isOnlyDeclineGroupShowingValue = null;
        android.databinding.ObservableField<java.lang.Boolean> isSpeakerButtonSelectedObservable = null;
        java.lang.Boolean isSpeakerButtonSelectedValue = null;
        android.databinding.ObservableField<java.lang.String> textInfoObservable = null;
        java.lang.String textInfoValue = null;
        android.databinding.ObservableField<java.lang.Integer> isCommunityMarkShowingObservable = null;
        java.lang.Integer isCommunityMarkShowingValue = null;
        android.databinding.ObservableField<java.lang.Boolean> isMuteEnabledObservable = null;
        java.lang.Boolean isMuteEnabledValue = null;
        android.databinding.ObservableField<java.lang.Integer> isDeclineButtonVisibleObservable = null;
        java.lang.Integer isDeclineButtonVisibleValue = null;
        android.databinding.ObservableField<java.lang.String> networkTrafficObservable = null;
        java.lang.String networkTrafficValue = null;
        android.databinding.ObservableField<java.lang.Integer> isAcceptCallLayoutVisibleObservable = null;
        java.lang.Integer isAcceptCallLayoutVisibleValue = null;
        android.databinding.ObservableField<java.lang.Integer> isSendMessageButtonVisibleObservable = null;
        java.lang.Integer isSendMessageButtonVisibleValue = null;
        android.databinding.ObservableField<java.lang.Integer> isMuteShowingObservable = null;
        java.lang.Integer isMuteShowingValue = null;
        android.databinding.ObservableInt bottomVisibilityObservable = null;
        int bottomVisibilityValue = 0;

        // The model is read once so that every block in this pass works against the same instance.
        final CallActivityViewModel viewModel = mViewModel;

        // 0x1fffffff covers bits 0–28, so this is true for any dirty bit at all.
        if ((dirtyFlags & 0x1fffffffL) != 0) {


            // The mask 0x18000001 combines bit 28 (full refresh), bit 27 (new view model) and bit
            // 0 (this field). Each later block has the same form with its own field bit.
            if (((dirtyFlags & 0x18000001L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.isKeypadEnabled
                        isKeypadEnabledObservable = viewModel.isKeypadEnabled;
                    }
                    // Points slot 0 at the current observable, so its later changes reach
                    // onChangeIsKeypadEnab. Passing null removes the registration on that slot.
                    updateRegistration(0, isKeypadEnabledObservable);


                    if (isKeypadEnabledObservable != null) {
                        // read viewModel.isKeypadEnabled.get()
                        isKeypadEnabledValue = isKeypadEnabledObservable.get();
                    }
            }
            // The slot 1 field is an ObservableInt, so without a model the value stays 0, which
            // setVisibility treats as View.VISIBLE.
            if (((dirtyFlags & 0x18000002L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.trafficStatsVisibility
                        trafficStatsVisibilityObservable = viewModel.trafficStatsVisibility;
                    }
                    updateRegistration(1, trafficStatsVisibilityObservable);


                    if (trafficStatsVisibilityObservable != null) {
                        // read viewModel.trafficStatsVisibility.get()
                        trafficStatsVisibilityValue = trafficStatsVisibilityObservable.get();
                    }
            }
            // The blink field is an ObservableBoolean, so its default without a model is false
            // rather than null.
            if (((dirtyFlags & 0x18000004L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.blink
                        blinkObservable = viewModel.blink;
                    }
                    updateRegistration(2, blinkObservable);


                    if (blinkObservable != null) {
                        // read viewModel.blink.get()
                        blinkValue = blinkObservable.get();
                    }
            }
            // The avatar string stays null when the model or its observable is null, and loadImage
            // then receives null.
            if (((dirtyFlags & 0x18000008L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.avatar
                        avatarObservable = viewModel.avatar;
                    }
                    updateRegistration(3, avatarObservable);


                    if (avatarObservable != null) {
                        // read viewModel.avatar.get()
                        avatarValue = avatarObservable.get();
                    }
            }


            // Listener holders depend only on bits 27 and 28, because they hold the model and no
            // field values. A change to an observable never rebuilds them.
            if (((dirtyFlags & 0x18000000L) != 0)) {


                    // Without a model all seven listener locals stay null, and the views below
                    // receive null listeners.
                    if (viewModel != null) {


                            // The holder is created on first use and kept, so rebinding only swaps
                            // the model inside it.
                            if (mEndButtonListener == null) {
                                mEndButtonListener = new OnClickListenerImpl();
                            }

                            // setValue stores the model and returns the holder itself, because
                            // this branch runs only with a non-null model.
                            endButtonClick = mEndButtonListener.setValue(viewModel);
                            if (mSendMessageListener == null) {
                                mSendMessageListener = new OnClickListenerImpl1();
                            }

                            sendMessageClick = mSendMessageListener.setValue(viewModel);
                            if (mAcceptTouchListener == null) {
                                mAcceptTouchListener = new OnTouchListenerImpl();
                            }

                            acceptTouch = mAcceptTouchListener.setValue(viewModel);
                            if (mKeypadListener == null) {
                                mKeypadListener = new OnClickListenerImpl2();
                            }

                            keypadClick = mKeypadListener.setValue(viewModel);
                            if (mSpeakerListener == null) {
                                mSpeakerListener = new OnClickListenerImpl3();
                            }

                            speakerClick = mSpeakerListener.setValue(viewModel);
                            if (mDeclineTouchListener == null) {
                                mDeclineTouchListener = new OnTouchListenerImpl1();
                            }

                            declineTouch = mDeclineTouchListener.setValue(viewModel);
                            if (mMuteListener == null) {
                                mMuteListener = new OnClickListenerImpl4();
                            }

                            muteClick = mMuteListener.setValue(viewModel);

                    }
            }
            // The start flag is a boxed Boolean, read in the same way as the other fields.
            if (((dirtyFlags & 0x18000010L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.startChronometer
                        startChronometerObservable = viewModel.startChronometer;
                    }
                    updateRegistration(4, startChronometerObservable);


                    if (startChronometerObservable != null) {
                        // read viewModel.startChronometer.get()
                        startChronometerValue = startChronometerObservable.get();
                    }
            }
            // The base is a boxed Long and is handed to ChronometerBindingUtils.base unchanged.
            if (((dirtyFlags & 0x18000020L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.baseChronometer
                        baseChronometerObservable = viewModel.baseChronometer;
                    }
                    updateRegistration(5, baseChronometerObservable);


                    if (baseChronometerObservable != null) {
                        // read viewModel.baseChronometer.get()
                        baseChronometerValue = baseChronometerObservable.get();
                    }
            }
            if (((dirtyFlags & 0x18000040L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.isDeclineCallLayoutVisible
                        isDeclineCallLayoutObservable = viewModel.isDeclineCallLayoutVisible;
                    }
                    updateRegistration(6, isDeclineCallLayoutObservable);


                    if (isDeclineCallLayoutObservable != null) {
                        // read viewModel.isDeclineCallLayoutVisible.get()
                        isDeclineCallLayoutValue = isDeclineCallLayoutObservable.get();
                    }
            }
            // Slot 7 only sets the mute button's selected state. Slot 20 controls whether the same
            // button is enabled.
            if (((dirtyFlags & 0x18000080L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.isMuteButtonSelected
                        isMuteButtonSelectedObservable = viewModel.isMuteButtonSelected;
                    }
                    updateRegistration(7, isMuteButtonSelectedObservable);


                    if (isMuteButtonSelectedObservable != null) {
                        // read viewModel.isMuteButtonSelected.get()
                        isMuteButtonSelectedValue = isMuteButtonSelectedObservable.get();
                    }
            }
            if (((dirtyFlags & 0x18000100L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.isAnswerButtonEnabled
                        isAnswerButtonEnabledObservable = viewModel.isAnswerButtonEnabled;
                    }
                    updateRegistration(8, isAnswerButtonEnabledObservable);


                    if (isAnswerButtonEnabledObservable != null) {
                        // read viewModel.isAnswerButtonEnabled.get()
                        isAnswerButtonEnabledValue = isAnswerButtonEnabledObservable.get();
                    }
            }
            if (((dirtyFlags & 0x18000200L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.textName
                        textNameObservable1 = viewModel.textName;
                    }
                    updateRegistration(9, textNameObservable1);


                    if (textNameObservable1 != null) {
                        // read viewModel.textName.get()
                        textNameValue = textNameObservable1.get();
                    }
            }
            if (((dirtyFlags & 0x18000400L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.isChronometerShowing
                        isChronometerShowingObservable = viewModel.isChronometerShowing;
                    }
                    updateRegistration(10, isChronometerShowingObservable);


                    if (isChronometerShowingObservable != null) {
                        // read viewModel.isChronometerShowing.get()
                        isChronometerShowingValue = isChronometerShowingObservable.get();
                    }
            }
            if (((dirtyFlags & 0x18000800L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.isDeclineButtonEnabled
                        isDeclineButtonEnabledObservable = viewModel.isDeclineButtonEnabled;
                    }
                    updateRegistration(11, isDeclineButtonEnabledObservable);


                    if (isDeclineButtonEnabledObservable != null) {
                        // read viewModel.isDeclineButtonEnabled.get()
                        isDeclineButtonEnabledValue = isDeclineButtonEnabledObservable.get();
                    }
            }
            if (((dirtyFlags & 0x18001000L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.isAcceptButtonVisible
                        isAcceptButtonVisibleObservable = viewModel.isAcceptButtonVisible;
                    }
                    updateRegistration(12, isAcceptButtonVisibleObservable);


                    if (isAcceptButtonVisibleObservable != null) {
                        // read viewModel.isAcceptButtonVisible.get()
                        isAcceptButtonVisibleValue = isAcceptButtonVisibleObservable.get();
                    }
            }
            if (((dirtyFlags & 0x18002000L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.isTextInfoShowing
                        isTextInfoShowingObservable = viewModel.isTextInfoShowing;
                    }
                    updateRegistration(13, isTextInfoShowingObservable);


                    if (isTextInfoShowingObservable != null) {
                        // read viewModel.isTextInfoShowing.get()
                        isTextInfoShowingValue = isTextInfoShowingObservable.get();
                    }
            }
            // finishCallAnimation is an ObservableBoolean, so without a model the animations
            // receive false.
            if (((dirtyFlags & 0x18004000L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.finishCallAnimation
                        finishCallAnimationObservable = viewModel.finishCallAnimation;
                    }
                    updateRegistration(14, finishCallAnimationObservable);


                    if (finishCallAnimationObservable != null) {
                        // read viewModel.finishCallAnimation.get()
                        finishCallAnimationValue = finishCallAnimationObservable.get();
                    }
            }
            if (((dirtyFlags & 0x18008000L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.isAnswerDeclineGroupShowing
                        isAnswerDeclineGroupShowingObservable = viewModel.isAnswerDeclineGroupShowing;
                    }
                    updateRegistration(15, isAnswerDeclineGroupShowingObservable);


                    if (isAnswerDeclineGroupShowingObservable != null) {
                        // read viewModel.isAnswerDeclineGroupShowing.get()
                        isAnswerDeclineGroupShowingValue = isAnswerDeclineGroupShowingObservable.get();
                    }
            }
            if (((dirtyFlags & 0x18010000L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.isOnlyDeclineGroupShowing
                        isOnlyDeclineGroupShowingObservable = viewModel.isOnlyDeclineGroupShowing;
                    }
                    updateRegistration(16, isOnlyDeclineGroupShowingObservable);


                    if (isOnlyDeclineGroupShowingObservable != null) {
                        // read viewModel.isOnlyDeclineGroupShowing.get()
                        isOnlyDeclineGroupShowingValue = isOnlyDeclineGroupShowingObservable.get();
                    }
            }
            if (((dirtyFlags & 0x18020000L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.isSpeakerButtonSelected
                        isSpeakerButtonSelectedObservable = viewModel.isSpeakerButtonSelected;
                    }
                    updateRegistration(17, isSpeakerButtonSelectedObservable);


                    if (isSpeakerButtonSelectedObservable != null) {
                        // read viewModel.isSpeakerButtonSelected.get()
                        isSpeakerButtonSelectedValue = isSpeakerButtonSelectedObservable.get();
                    }
            }
            if (((dirtyFlags & 0x18040000L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.textInfo
                        textInfoObservable = viewModel.textInfo;
                    }
                    updateRegistration(18, textInfoObservable);


                    if (textInfoObservable != null) {
                        // read viewModel.textInfo.get()
                        textInfoValue = textInfoObservable.get();
                    }
            }
            if (((dirtyFlags & 0x18080000L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.isCommunityMarkShowing
                        isCommunityMarkShowingObservable = viewModel.isCommunityMarkShowing;
                    }
                    updateRegistration(19, isCommunityMarkShowingObservable);


                    if (isCommunityMarkShowingObservable != null) {
                        // read viewModel.isCommunityMarkShowing.get()
                        isCommunityMarkShowingValue = isCommunityMarkShowingObservable.get();
                    }
            }
            if (((dirtyFlags & 0x18100000L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.isMuteEnabled
                        isMuteEnabledObservable = viewModel.isMuteEnabled;
                    }
                    updateRegistration(20, isMuteEnabledObservable);


                    if (isMuteEnabledObservable != null) {
                        // read viewModel.isMuteEnabled.get()
                        isMuteEnabledValue = isMuteEnabledObservable.get();
                    }
            }
            if (((dirtyFlags & 0x18200000L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.isDeclineButtonVisible
                        isDeclineButtonVisibleObservable = viewModel.isDeclineButtonVisible;
                    }
                    updateRegistration(21, isDeclineButtonVisibleObservable);


                    if (isDeclineButtonVisibleObservable != null) {
                        // read viewModel.isDeclineButtonVisible.get()
                        isDeclineButtonVisibleValue = isDeclineButtonVisibleObservable.get();
                    }
            }
            if (((dirtyFlags & 0x18400000L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.networkTraffic
                        networkTrafficObservable = viewModel.networkTraffic;
                    }
                    updateRegistration(22, networkTrafficObservable);


                    if (networkTrafficObservable != null) {
                        // read viewModel.networkTraffic.get()
                        networkTrafficValue = networkTrafficObservable.get();
                    }
            }
            if (((dirtyFlags & 0x18800000L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.isAcceptCallLayoutVisible
                        isAcceptCallLayoutVisibleObservable = viewModel.isAcceptCallLayoutVisible;
                    }
                    updateRegistration(23, isAcceptCallLayoutVisibleObservable);


                    if (isAcceptCallLayoutVisibleObservable != null) {
                        // read viewModel.isAcceptCallLayoutVisible.get()
                        isAcceptCallLayoutVisibleValue = isAcceptCallLayoutVisibleObservable.get();
                    }
            }
            // 0x19000000 is bits 28, 27 and 24. The hex looks different only because bit 24 shares
            // a digit with bit 28.
            if (((dirtyFlags & 0x19000000L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.isSendMessageButtonVisible
                        isSendMessageButtonVisibleObservable = viewModel.isSendMessageButtonVisible;
                    }
                    updateRegistration(24, isSendMessageButtonVisibleObservable);


                    if (isSendMessageButtonVisibleObservable != null) {
                        // read viewModel.isSendMessageButtonVisible.get()
                        isSendMessageButtonVisibleValue = isSendMessageButtonVisibleObservable.get();
                    }
            }
            // 0x1a000000 is bits 28, 27 and 25.
            if (((dirtyFlags & 0x1a000000L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.isMuteShowing
                        isMuteShowingObservable = viewModel.isMuteShowing;
                    }
                    updateRegistration(25, isMuteShowingObservable);


                    if (isMuteShowingObservable != null) {
                        // read viewModel.isMuteShowing.get()
                        isMuteShowingValue = isMuteShowingObservable.get();
                    }
            }
            // 0x1c000000 is bits 28, 27 and 26, and the value is an int with a default of 0.
            if (((dirtyFlags & 0x1c000000L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.bottomVisibility
                        bottomVisibilityObservable = viewModel.bottomVisibility;
                    }
                    updateRegistration(26, bottomVisibilityObservable);


                    if (bottomVisibilityObservable != null) {
                        // read viewModel.bottomVisibility.get()
                        bottomVisibilityValue = bottomVisibilityObservable.get();
                    }
            }
        }
        // Both image views receive the same avatar source. What happens with a null source is
        // decided inside CallActivityViewModel.loadImage.
        if ((dirtyFlags & 0x18000008L) != 0) {

            CallActivityViewModel.loadImage(this.background, avatarValue);
            CallActivityViewModel.loadImage(this.callingAvatarImage, avatarValue);
        }
        if ((dirtyFlags & 0x18080000L) != 0) {

            // The Integer is auto-unboxed for setVisibility(int), so the observable has to hold a
            // value whenever this runs. The same holds for every Integer visibility and Boolean
            // enabled binding below.
            this.communityMark.setVisibility(isCommunityMarkShowingValue);
        }
        if ((dirtyFlags & 0x18008000L) != 0) {

            this.customCallAnswerDeclineGroup.setVisibility(isAnswerDeclineGroupShowingValue);
        }
        // All seven listeners are reattached together, but only when the model is replaced or
        // everything is invalidated. Answer and decline use touch listeners, and the view model
        // decides their onTouch result.
        if ((dirtyFlags & 0x18000000L) != 0) {

            this.customCallButtonKeypad.setOnClickListener(keypadClick);
            this.customCallButtonMute.setOnClickListener(muteClick);
            this.customCallButtonSpeaker.setOnClickListener(speakerClick);
            this.customCallDialogButtonAnswer.setOnTouchListener(acceptTouch);
            this.customCallDialogButtonClose.setOnClickListener(endButtonClick);
            this.customCallDialogButtonDecline.setOnTouchListener(declineTouch);
            this.customDeclineAndSendMessageButton.setOnClickListener(sendMessageClick);
        }
        // setEnabled(boolean) auto-unboxes the Boolean, so it needs a non-null value.
        if ((dirtyFlags & 0x18000001L) != 0) {

            this.customCallButtonKeypad.setEnabled(isKeypadEnabledValue);
        }
        if ((dirtyFlags & 0x18100000L) != 0) {

            this.customCallButtonMute.setEnabled(isMuteEnabledValue);
        }
        // Selected state goes through the view model's static setButtonSelected helper instead of
        // a direct setter.
        if ((dirtyFlags & 0x18000080L) != 0) {

            CallActivityViewModel.setButtonSelected(this.customCallButtonMute, isMuteButtonSelectedValue);
        }
        if ((dirtyFlags & 0x18020000L) != 0) {

            CallActivityViewModel.setButtonSelected(this.customCallButtonSpeaker, isSpeakerButtonSelectedValue);
        }
        if ((dirtyFlags & 0x18000100L) != 0) {

            this.customCallDialogButtonAnswer.setEnabled(isAnswerButtonEnabledValue);
        }
        // The answer button's visibility is separate from its enabled state (bit 0x100), so the
        // button can be visible but disabled.
        if ((dirtyFlags & 0x18001000L) != 0) {

            this.customCallDialogButtonAnswer.setVisibility(isAcceptButtonVisibleValue);
        }
        if ((dirtyFlags & 0x18010000L) != 0) {

            // The close button follows isOnlyDeclineGroupShowing rather than a close-specific
            // observable.
            this.customCallDialogButtonClose.setVisibility(isOnlyDeclineGroupShowingValue);
        }
        if ((dirtyFlags & 0x18000800L) != 0) {

            this.customCallDialogButtonDecline.setEnabled(isDeclineButtonEnabledValue);
        }
        if ((dirtyFlags & 0x18200000L) != 0) {

            this.customCallDialogButtonDecline.setVisibility(isDeclineButtonVisibleValue);
        }
        if ((dirtyFlags & 0x18000400L) != 0) {

            this.customCallDialogChronometer.setVisibility(isChronometerShowingValue);
        }
        // When the base and start bits are both dirty, the base is set first, then start is
        // applied.
        if ((dirtyFlags & 0x18000020L) != 0) {

            ChronometerBindingUtils.base(this.customCallDialogChronometer, baseChronometerValue);
        }
        if ((dirtyFlags & 0x18000010L) != 0) {

            ChronometerBindingUtils.start(this.customCallDialogChronometer, startChronometerValue);
        }
        // This visibility and the hideToBottom animation below both act on the same layout, each
        // under its own bit.
        if ((dirtyFlags & 0x1c000000L) != 0) {

            this.customCallDialogLayoutButtons.setVisibility(bottomVisibilityValue);
        }
        // One flag drives three views: the button bar hides downward, the avatar layout centers,
        // and the traffic text fades.
        if ((dirtyFlags & 0x18004000L) != 0) {

            AnimationUtils.hideToBottom(this.customCallDialogLayoutButtons, finishCallAnimationValue);
            AnimationUtils.centerInParent(this.layoutAvatar, finishCallAnimationValue);
            AnimationUtils.hideAlpha(this.mboundView8, finishCallAnimationValue);
        }
        // TextViewBindingAdapter.setText leaves the view alone when the text is unchanged, so
        // repeated passes cost little.
        if ((dirtyFlags & 0x18000200L) != 0) {

            TextViewBindingAdapter.setText(this.customCallIdTelefono, textNameValue);
        }
        if ((dirtyFlags & 0x18040000L) != 0) {

            TextViewBindingAdapter.setText(this.customCallInfo, textInfoValue);
        }
        // Text and visibility of customCallInfo are bound to different observables and refreshed
        // independently.
        if ((dirtyFlags & 0x18002000L) != 0) {

            this.customCallInfo.setVisibility(isTextInfoShowingValue);
        }
        if ((dirtyFlags & 0x1a000000L) != 0) {

            this.customCallMuteSpeakerGroup.setVisibility(isMuteShowingValue);
        }
        if ((dirtyFlags & 0x19000000L) != 0) {

            this.customDeclineAndSendMessageButton.setVisibility(isSendMessageButtonVisibleValue);
        }
        if ((dirtyFlags & 0x18800000L) != 0) {

            this.mboundView16.setVisibility(isAcceptCallLayoutVisibleValue);
        }
        // One boolean reaches all six image views, so they always get the same blink state.
        if ((dirtyFlags & 0x18000004L) != 0) {

            AnimationUtils.blink(this.mboundView17, blinkValue);
            AnimationUtils.blink(this.mboundView18, blinkValue);
            AnimationUtils.blink(this.mboundView19, blinkValue);
            AnimationUtils.blink(this.mboundView22, blinkValue);
            AnimationUtils.blink(this.mboundView23, blinkValue);
            AnimationUtils.blink(this.mboundView24, blinkValue);
        }
        if ((dirtyFlags & 0x18000040L) != 0) {

            this.mboundView21.setVisibility(isDeclineCallLayoutValue);
        }
        if ((dirtyFlags & 0x18400000L) != 0) {

            // mboundView8 also gets hideAlpha from finishCallAnimation, so text, visibility and
            // fade all act on it.
            TextViewBindingAdapter.setText(this.mboundView8, networkTrafficValue);
        }
        if ((dirtyFlags & 0x18000002L) != 0) {

            this.mboundView8.setVisibility(trafficStatsVisibilityValue);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The model that clicks go to. Each bind replaces it through setValue.
         */
        private CallActivityViewModel value;
        /**
         * Returns null for a null model, so executeBindings attaches no listener while there is no
         * model.
         */
        public OnClickListenerImpl setValue(CallActivityViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Used for customCallDialogButtonClose. The view is passed through to
            // onEndButtonClicked.
            this.value.onEndButtonClicked(arg0); 
        }
    }
    /**
     * Forwards clicks of customDeclineAndSendMessageButton to onSendMessageButtonClicked, with the
     * same setValue contract as OnClickListenerImpl.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private CallActivityViewModel value;
        public OnClickListenerImpl1 setValue(CallActivityViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSendMessageButtonClicked(arg0); 
        }
    }
    /**
     * Forwards clicks of customCallButtonKeypad to onKeypadButtonClicked.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private CallActivityViewModel value;
        public OnClickListenerImpl2 setValue(CallActivityViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onKeypadButtonClicked(arg0); 
        }
    }
    /**
     * Forwards clicks of customCallButtonSpeaker to onSpeakerButtonClicked.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private CallActivityViewModel value;
        public OnClickListenerImpl3 setValue(CallActivityViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSpeakerButtonClicked(arg0); 
        }
    }
    /**
     * Attached to customCallDialogButtonDecline. It passes each MotionEvent to onDeclineTouch and
     * returns that result to Android as whether the touch was consumed.
     */
    public static class OnTouchListenerImpl1 implements android.view.View.OnTouchListener{
        private CallActivityViewModel value;
        public OnTouchListenerImpl1 setValue(CallActivityViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public boolean onTouch(android.view.View arg0, android.view.MotionEvent arg1) {
            return this.value.onDeclineTouch(arg0, arg1); 
        }
    }
    /**
     * Attached to customCallDialogButtonAnswer. It passes each MotionEvent to onAcceptTouch and
     * returns that result as whether the touch was consumed.
     */
    public static class OnTouchListenerImpl implements android.view.View.OnTouchListener{
        private CallActivityViewModel value;
        public OnTouchListenerImpl setValue(CallActivityViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public boolean onTouch(android.view.View arg0, android.view.MotionEvent arg1) {
            return this.value.onAcceptTouch(arg0, arg1); 
        }
    }
    /**
     * Forwards clicks of customCallButtonMute to onMuteButtonClicked, while mute's enabled and
     * selected state stay with the observables.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private CallActivityViewModel value;
        public OnClickListenerImpl4 setValue(CallActivityViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onMuteButtonClicked(arg0); 
        }
    }
    /**
     * Same as the four-argument inflate, using the app-wide default DataBindingComponent.
     */
    @NonNull
    public static ActivityCallBinding inflate(@NonNull final android.view.LayoutInflater inflater, @Nullable final android.view.ViewGroup root, final boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates activity_call through DataBindingUtil, which builds the binding for the layout.
     * root and attachToRoot act as they do for LayoutInflater.
     */
    @NonNull
    public static ActivityCallBinding inflate(@NonNull final android.view.LayoutInflater inflater, @Nullable final android.view.ViewGroup root, final boolean attachToRoot, @Nullable final DataBindingComponent bindingComponent) {
        return (ActivityCallBinding)DataBindingUtil.<ActivityCallBinding>inflate(inflater, R.layout.activity_call, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates without a parent, using the default DataBindingComponent.
     */
    @NonNull
    public static ActivityCallBinding inflate(@NonNull final android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and no attachment, then binds the result through the tag-checking
     * bind method.
     */
    @NonNull
    public static ActivityCallBinding inflate(@NonNull final android.view.LayoutInflater inflater, @Nullable final DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_call, null, false), bindingComponent);
    }
    /**
     * Binds an existing view with the default DataBindingComponent.
     */
    @NonNull
    public static ActivityCallBinding bind(@NonNull final android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Accepts only a view tagged "layout/activity_call_0". Any other tag, null included, throws
     * RuntimeException with the tag in the message.
     */
    @NonNull
    public static ActivityCallBinding bind(@NonNull final android.view.View view, @Nullable final DataBindingComponent bindingComponent) {
        // equals is called on the literal, so a null tag reaches the exception instead of throwing
        // NullPointerException.
        if (!"layout/activity_call_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // The constructor maps the views, clears their tags and schedules the first pass.
        return new ActivityCallBinding(bindingComponent, view);
    }
}
