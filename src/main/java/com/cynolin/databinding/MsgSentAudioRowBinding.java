/*
 * Binds the sent-audio-message row layout to an AudioMessageViewModel. It copies the model's
 * observable fields into the row's views and sends taps and long presses back to the model. A
 * single long bit mask records what must be redrawn: one bit for each of the seventeen observed
 * fields, one for the view model itself, and one for a full refresh. Field-change callbacks,
 * setViewModel and invalidateAll only set bits and request a rebind. executeBindings later takes
 * and clears the mask, re-reads just the dirty fields, and pushes their values into the views.
 * Static inflate and bind methods build an instance either from the layout resource or from a view
 * that is already inflated and tagged.
 */
package com.cynolin.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;

import com.cynolin.R;
import com.cynolin.conversationscreen.viewmodel.AudioMessageViewModel;

public class MsgSentAudioRowBinding extends ViewDataBinding {
    
    /**
     * The row has no included layouts, so mapBindings gets null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the view ids item, item_background and audio_layout to slots 13, 14 and 15 of the array
     * that mapBindings returns. These are the three views the constructor looks up by id rather
     * than by binding slot.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.item, 13);
        sViewsWithIds.put(R.id.item_background, 14);
        sViewsWithIds.put(R.id.audio_layout, 15);
    }
    // views
    public final android.support.v7.widget.CardView audioLayout;
    /**
     * Shows the viewModel.time string through TextViewBindingAdapter.setText. It is rewritten when
     * bit 0x2 or either model-level bit is dirty.
     */
    public final com.cynolin.custom.customfontssupport.FontableTextView audioTime;
    /**
     * Receives the avatar value through ImageViewBindingUtils.setAvatar and fires onAvatarClick
     * when tapped.
     */
    public final de.hdodenhof.circleimageview.CircleImageView avatar;
    public final android.widget.LinearLayout item;
    public final android.widget.RelativeLayout itemBackground;
    /**
     * Root of the row. A tap goes to onBackgroundClick and a long press to onItemLongClick.
     */
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Shares checkVisibility with mboundView8; both always get the same visibility value in the
     * same pass.
     */
    private final android.widget.ImageView mboundView12;
    /**
     * A tap goes to onClickPressPlay and a long press to onItemLongClick, the same long-click
     * listener the root uses.
     */
    private final android.widget.RelativeLayout mboundView3;
    /**
     * Receives two adapters per pass: the playIconSent drawable and then setPlayPauseIconSent
     * driven by the playing flag.
     */
    private final android.widget.ImageView mboundView5;
    private final android.widget.ImageView mboundView8;
    /**
     * Driven by three separate fields with three bits: statusVisibility (0x80), statusAnimation
     * (0x2000) and statusDrawable (0x800).
     */
    public final android.widget.ImageView messageCheckStatus;
    /**
     * Visibility comes from messageInfoVisibility, an animation from messageInfoAnimation, and a
     * tap calls onShowMessageInfo.
     */
    public final android.widget.FrameLayout messageInfo;
    public final com.cynolin.custom.customfontssupport.FontableTextView messageTimestamp;
    /**
     * Receives the percent value through AudioMessageViewModel.setAudioProgress and shares the
     * row's long-click listener.
     */
    public final com.natasa.progressviews.CircleProgressBar progressAudio;
    public final com.cynolin.custom.customfontssupport.FontableTextView timestampHeader;
    /**
     * Only its visibility is bound, from topSpaceVisibility, the highest field bit 0x10000.
     */
    public final android.view.View topSpace;
    // variables
    private AudioMessageViewModel mViewModel;
    // listeners
    private OnLongClickListenerI mAndroidViewViewOnLo;
    /**
     * Each listener stub is created the first time a non-null view model is bound. It is then kept
     * and re-pointed with setValue, so swapping view models on a recycled row does not allocate
     * new listeners.
     */
    private OnClickListenerImpl mAndroidViewViewOnCl;
    private OnClickListenerImpl1 mAndroidViewViewOnCl1;
    private OnClickListenerImpl2 mAndroidViewViewOnCl2;
    private OnClickListenerImpl3 mAndroidViewViewOnCl3;
    // dirty flags, one bit per observable field plus the view model and a full-invalidate bit
    private long mDirtyFlags = -1L;

    /**
     * Passes 17 to the superclass as the number of observable slots, which matches localFieldIds 0
     * to 16 in onFieldChange. The views are then collected into a 16-slot array, indices 0 to 15.
     */
    public MsgSentAudioRowBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 17);
        // Returns views by slot: tagged layout views fill slots 0 to 12 and the id-mapped views
        // fill slots 13 to 15. Each cast below must match the view type in that slot of the
        // layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        this.audioLayout = (android.support.v7.widget.CardView) bindings[15];
        this.audioTime = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[6];
        // Views found through their binding tag have the tag cleared once captured. The id-mapped
        // views audioLayout, item and itemBackground are left untouched.
        this.audioTime.setTag(null);
        this.avatar = (de.hdodenhof.circleimageview.CircleImageView) bindings[7];
        this.avatar.setTag(null);
        this.item = (android.widget.LinearLayout) bindings[13];
        this.itemBackground = (android.widget.RelativeLayout) bindings[14];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView12 = (android.widget.ImageView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView3 = (android.widget.RelativeLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (android.widget.ImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView8 = (android.widget.ImageView) bindings[8];
        this.mboundView8.setTag(null);
        this.messageCheckStatus = (android.widget.ImageView) bindings[10];
        this.messageCheckStatus.setTag(null);
        this.messageInfo = (android.widget.FrameLayout) bindings[11];
        this.messageInfo.setTag(null);
        this.messageTimestamp = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[9];
        this.messageTimestamp.setTag(null);
        this.progressAudio = (com.natasa.progressviews.CircleProgressBar) bindings[4];
        this.progressAudio.setTag(null);
        this.timestampHeader = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[1];
        this.timestampHeader.setTag(null);
        this.topSpace = (android.view.View) bindings[2];
        this.topSpace.setTag(null);
        // The root is tagged before invalidateAll, so the first pending rebind finds a fully
        // set-up binding. That rebind redraws everything.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bits 0 to 16 (0x1 to 0x10000) belong to the seventeen observable fields, bit 17
                // (0x20000) to the view model, and bit 18 (0x40000) to a full refresh. Setting
                // only 0x40000 is enough, because every test in executeBindings ORs its own bit
                // with 0x60000. This assignment also replaces the -1 the field starts with.
                mDirtyFlags = 0x40000L;
        }
        // Only schedules the work; the views change when executeBindings runs.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including a lone full-refresh bit, counts as pending. executeBindings
            // resets the mask to zero, and this then returns false again.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            // Variable id 1 is the only one this layout accepts. Any other id leaves the binding
            // unchanged and returns false, so the caller can tell the variable does not belong
            // here.
            switch(variableId) {
                case 1 :
                    setViewModel((AudioMessageViewModel) variable);
                    break;
                default :
                    variableSet = false;
            }
            return variableSet;
    }

    public void setViewModel(AudioMessageViewModel ViewModel) {
        // The reference is stored outside the lock. executeBindings copies it into a local once
        // per pass, so a single pass always uses one view model throughout.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x20000 marks the view model as replaced. Through the 0x60000 part of every
            // mask, this forces every field to be re-registered and re-read, and every listener to
            // be reset.
            mDirtyFlags |= 0x20000L;
        }
        // Notifies observers of this binding that property 1, the view model, changed, before the
        // rebind is scheduled.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public AudioMessageViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot the observable was registered under with updateRegistration in
        // executeBindings. The slot number equals its bit position, so slot 10 (percent) sets 1 <<
        // 10 = 0x400. An unknown slot returns false and nothing is rebound.
        switch (localFieldId) {
            case 0 :
                return onChangePlayIconSent((ObservableField<Drawable>) object, fieldId);
            case 1 :
                return onChangeTimeViewMode((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeAvatarViewMo((ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeTimestampVis((ObservableInt) object, fieldId);
            case 4 :
                return onChangeTimestampHea((ObservableField<String>) object, fieldId);
            case 5 :
                return onChangePlayingViewM((ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeTimestampAni((ObservableField<Animation>) object, fieldId);
            case 7 :
                return onChangeStatusVisibi((ObservableInt) object, fieldId);
            case 8 :
                return onChangeTimestampVie((ObservableField<String>) object, fieldId);
            case 9 :
                return onChangeCheckVisibil((ObservableInt) object, fieldId);
            case 10 :
                return onChangePercentViewM((ObservableInt) object, fieldId);
            case 11 :
                return onChangeStatusDrawab((ObservableField<Drawable>) object, fieldId);
            case 12 :
                return onChangeMessageInfoV((ObservableInt) object, fieldId);
            case 13 :
                return onChangeStatusAnimat((ObservableField<Animation>) object, fieldId);
            case 14 :
                return onChangeMessageInfoA((ObservableField<Animation>) object, fieldId);
            case 15 :
                return onChangeTimestampHea1((ObservableInt) object, fieldId);
            case 16 :
                return onChangeTopSpaceVisi((ObservableInt) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler reacts only to fieldId 0, meaning the observable's whole value changed. It sets
     * its own bit and returns true so a rebind follows. Any other fieldId returns false and leaves
     * the mask alone.
     */
    private boolean onChangePlayIconSent(ObservableField<Drawable> PlayIconSentViewModel, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }
    /**
     * Slot 1: a new time string sets 0x2, which redraws only audioTime in the next pass.
     */
    private boolean onChangeTimeViewMode(ObservableField<String> TimeViewModel, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeAvatarViewMo(ObservableField<String> AvatarViewModel, int fieldId) {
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
     * Slot 3 sets 0x8, which feeds messageTimestamp's visibility and nothing else.
     */
    private boolean onChangeTimestampVis(ObservableInt TimestampVisibilityViewModel, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeTimestampHea(ObservableField<String> TimestampHeaderTextViewModel, int fieldId) {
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
     * Slot 5 sets 0x20, which re-runs setPlayPauseIconSent on mboundView5 without touching the
     * playIconSent drawable.
     */
    private boolean onChangePlayingViewM(ObservableBoolean PlayingViewModel, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeTimestampAni(ObservableField<Animation> TimestampAnimationViewModel, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeStatusVisibi(ObservableInt StatusVisibilityViewModel, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeTimestampVie(ObservableField<String> TimestampViewModel, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeCheckVisibil(ObservableInt CheckVisibilityViewModel, int fieldId) {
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
     * Slot 10 sets 0x400. For example, if percent goes from 40 to 41, only the setAudioProgress
     * call on progressAudio runs in the next pass.
     */
    private boolean onChangePercentViewM(ObservableInt PercentViewModel, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeStatusDrawab(ObservableField<Drawable> StatusDrawableViewModel, int fieldId) {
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
     * Slot 12 sets 0x1000. The visibility of messageInfo is its only consumer.
     */
    private boolean onChangeMessageInfoV(ObservableInt MessageInfoVisibilityViewModel, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x1000L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeStatusAnimat(ObservableField<Animation> StatusAnimationViewModel, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x2000L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeMessageInfoA(ObservableField<Animation> MessageInfoAnimationViewModel, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x4000L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeTimestampHea1(ObservableInt TimestampHeaderVisibilityViewModel, int fieldId) {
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
     * Slot 16 is the last field slot. Its bit, 0x10000, sits just below the view-model bit
     * 0x20000.
     */
    private boolean onChangeTopSpaceVisi(ObservableInt TopSpaceVisibilityViewModel, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x10000L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is read and zeroed in one locked step. A field that changes while this pass is
        // running sets a fresh bit and gets its own later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.graphics.drawable.Drawable playIconSentViewModelPlayIconSentGet = null;
        java.lang.String timeViewModelTimeGet = null;
        java.lang.String avatarViewModelAvatarGet = null;
        android.view.View.OnClickListener androidViewViewOnClAndroidViewViewOnCl1 = null;
        // Copied once, so a setViewModel call during this pass cannot mix two models within the
        // same pass.
        com.cynolin.conversationscreen.viewmodel.AudioMessageViewModel viewModel = mViewModel;
        android.view.View.OnLongClickListener androidViewViewOnLoAndroidViewViewOnLo = null;
        android.databinding.ObservableInt timestampVisibilityViewModelTimestampVisibility = null;
        android.databinding.ObservableField<java.lang.String> timestampHeaderTextViewModel = null;
        java.lang.String timestampHeaderTextViewModelTimestampHeaderTextGet = null;
        android.databinding.ObservableBoolean playingViewModel = null;
        android.view.View.OnClickListener androidViewViewOnClAndroidViewViewOnCl = null;
        android.databinding.ObservableField<android.view.animation.Animation> timestampAnimationViewModel = null;
        android.view.animation.Animation timestampAnimationViewModelTimestampAnimationGet = null;
        android.databinding.ObservableInt statusVisibilityViewModel = null;
        android.databinding.ObservableField<java.lang.String> timestampViewModel = null;
        android.databinding.ObservableInt checkVisibilityViewModel = null;
        int statusVisibilityViewModelStatusVisibilityGet = 0;
        int percentViewModelPercentGet = 0;
        boolean playingViewModelPlayingGet = false;
        java.lang.String timestampViewModelTimestampGet = null;
        int checkVisibilityViewModelCheckVisibilityGet = 0;
        android.databinding.ObservableInt percentViewModel = null;
        android.view.View.OnClickListener androidViewViewOnClAndroidViewViewOnCl2 = null;
        android.view.View.OnClickListener androidViewViewOnClAndroidViewViewOnCl3 = null;
        android.databinding.ObservableInt timestampHeaderVisibilityViewModel = null;
        android.graphics.drawable.Drawable statusDrawableViewModelStatusDrawableGet = null;
        android.databinding.ObservableInt messageInfoVisibilityViewModel = null;
        android.databinding.ObservableField<android.graphics.drawable.Drawable> playIconSentViewModel = null;
        android.databinding.ObservableField<android.graphics.drawable.Drawable> statusDrawableViewModel = null;
        android.databinding.ObservableField<android.view.animation.Animation> messageInfoAnimationViewModel = null;
        android.databinding.ObservableInt topSpaceVisibilityViewModel = null;
        android.databinding.ObservableField<android.view.animation.Animation> statusAnimationViewModel = null;
        int messageInfoVisibilityViewModelMessageInfoVisibilityGet = 0;
        android.view.animation.Animation messageInfoAnimationViewModelMessageInfoAnimationGet = null;
        int timestampVisibilityViewModelTimestampVisibilityGet = 0;
        int topSpaceVisibilityViewModelTopSpaceVisibilityGet = 0;
        android.view.animation.Animation statusAnimationViewModelStatusAnimationGet = null;
        android.databinding.ObservableField<java.lang.String> timeViewModel = null;
        int timestampHeaderVisibilityViewModelTimestampHeaderVisibilityGet = 0;
        android.databinding.ObservableField<java.lang.String> avatarViewModel = null;

        // 0x7ffff covers all 19 bits. If the mask is empty, all locals keep their defaults, and
        // the apply steps below are skipped as well because each of their masks is also non-zero.
        if ((dirtyFlags & 0x7ffffL) != 0) {


            // Pattern used by every read block: run if the field's own bit, the view-model bit or
            // the full-refresh bit is set. For example, 0x60001 is bit 0 plus 0x60000.
            if ((dirtyFlags & 0x60001L) != 0) {
                    // read viewModel.playIconSent
                    playIconSentViewModel = null;
                    if (viewModel != null) {
                        playIconSentViewModel = viewModel.playIconSent;
                    }
                    // Moves the listener in slot 0 to whichever observable the current model
                    // holds, or to none when the model or field is null. Because of this, a
                    // swapped-in model's changes reach onFieldChange.
                    updateRegistration(0, playIconSentViewModel);


                    // With a null model or field the value stays null here. A null drawable is
                    // then what setDrawable receives below.
                    if (playIconSentViewModel != null) {
                        // read viewModel.playIconSent.get()
                        playIconSentViewModelPlayIconSentGet = playIconSentViewModel.get();
                    }
            }
            if ((dirtyFlags & 0x60002L) != 0) {
                    // read viewModel.time
                    timeViewModel = null;
                    if (viewModel != null) {
                        timeViewModel = viewModel.time;
                    }
                    updateRegistration(1, timeViewModel);


                    if (timeViewModel != null) {
                        // read viewModel.time.get()
                        timeViewModelTimeGet = timeViewModel.get();
                    }
            }
            if ((dirtyFlags & 0x60004L) != 0) {
                    // read viewModel.avatar
                    avatarViewModel = null;
                    if (viewModel != null) {
                        avatarViewModel = viewModel.avatar;
                    }
                    updateRegistration(2, avatarViewModel);


                    if (avatarViewModel != null) {
                        // read viewModel.avatar.get()
                        avatarViewModelAvatarGet = avatarViewModel.get();
                    }
            }
            // An ObservableInt with no model leaves the local at 0, and setVisibility(0) is
            // View.VISIBLE. So with no view model, the bound views are shown rather than hidden.
            if ((dirtyFlags & 0x60008L) != 0) {
                    // read viewModel.timestampVisibility
                    timestampVisibilityViewModelTimestampVisibility = null;
                    if (viewModel != null) {
                        timestampVisibilityViewModelTimestampVisibility = viewModel.timestampVisibility;
                    }
                    updateRegistration(3, timestampVisibilityViewModelTimestampVisibility);


                    if (timestampVisibilityViewModelTimestampVisibility != null) {
                        // read viewModel.timestampVisibility.get()
                        timestampVisibilityViewModelTimestampVisibilityGet = timestampVisibilityViewModelTimestampVisibility.get();
                    }
            }
            // Listeners depend only on which view model is bound, not on any field. So they are
            // recomputed only when the model is replaced or everything is invalidated.
            if ((dirtyFlags & 0x60000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel::onItemLongClick
                        androidViewViewOnLoAndroidViewViewOnLo = (((mAndroidViewViewOnLo == null) ? (mAndroidViewViewOnLo = new OnLongClickListenerI()) : mAndroidViewViewOnLo).setValue(viewModel));
                    }

                    if (viewModel != null) {
                        // read viewModel::onShowMessageInfo
                        androidViewViewOnClAndroidViewViewOnCl = (((mAndroidViewViewOnCl == null) ? (mAndroidViewViewOnCl = new OnClickListenerImpl()) : mAndroidViewViewOnCl).setValue(viewModel));
                    }

                    if (viewModel != null) {
                        // read viewModel::onAvatarClick
                        androidViewViewOnClAndroidViewViewOnCl1 = (((mAndroidViewViewOnCl1 == null) ? (mAndroidViewViewOnCl1 = new OnClickListenerImpl1()) : mAndroidViewViewOnCl1).setValue(viewModel));
                    }

                    if (viewModel != null) {
                        // read viewModel::onBackgroundClick
                        androidViewViewOnClAndroidViewViewOnCl2 = (((mAndroidViewViewOnCl2 == null) ? (mAndroidViewViewOnCl2 = new OnClickListenerImpl2()) : mAndroidViewViewOnCl2).setValue(viewModel));
                    }

                    if (viewModel != null) {
                        // read viewModel::onClickPressPlay
                        androidViewViewOnClAndroidViewViewOnCl3 = (((mAndroidViewViewOnCl3 == null) ? (mAndroidViewViewOnCl3 = new OnClickListenerImpl3()) : mAndroidViewViewOnCl3).setValue(viewModel));
                    }
            }
            if ((dirtyFlags & 0x60010L) != 0) {
                    // read viewModel.timestampHeaderText
                    timestampHeaderTextViewModel = null;
                    if (viewModel != null) {
                        timestampHeaderTextViewModel = viewModel.timestampHeaderText;
                    }
                    updateRegistration(4, timestampHeaderTextViewModel);


                    if (timestampHeaderTextViewModel != null) {
                        // read viewModel.timestampHeaderText.get()
                        timestampHeaderTextViewModelTimestampHeaderTextGet = timestampHeaderTextViewModel.get();
                    }
            }
            // The playing flag defaults to false when the model or field is null, and that false
            // still reaches setPlayPauseIconSent.
            if ((dirtyFlags & 0x60020L) != 0) {
                    // read viewModel.playing
                    playingViewModel = null;
                    if (viewModel != null) {
                        playingViewModel = viewModel.playing;
                    }
                    updateRegistration(5, playingViewModel);


                    if (playingViewModel != null) {
                        // read viewModel.playing.get()
                        playingViewModelPlayingGet = playingViewModel.get();
                    }
            }
            if ((dirtyFlags & 0x60040L) != 0) {
                    // read viewModel.timestampAnimation
                    timestampAnimationViewModel = null;
                    if (viewModel != null) {
                        timestampAnimationViewModel = viewModel.timestampAnimation;
                    }
                    updateRegistration(6, timestampAnimationViewModel);


                    if (timestampAnimationViewModel != null) {
                        // read viewModel.timestampAnimation.get()
                        timestampAnimationViewModelTimestampAnimationGet = timestampAnimationViewModel.get();
                    }
            }
            if ((dirtyFlags & 0x60080L) != 0) {
                    // read viewModel.statusVisibility
                    statusVisibilityViewModel = null;
                    if (viewModel != null) {
                        statusVisibilityViewModel = viewModel.statusVisibility;
                    }
                    updateRegistration(7, statusVisibilityViewModel);


                    if (statusVisibilityViewModel != null) {
                        // read viewModel.statusVisibility.get()
                        statusVisibilityViewModelStatusVisibilityGet = statusVisibilityViewModel.get();
                    }
            }
            if ((dirtyFlags & 0x60100L) != 0) {
                    // read viewModel.timestamp
                    timestampViewModel = null;
                    if (viewModel != null) {
                        timestampViewModel = viewModel.timestamp;
                    }
                    updateRegistration(8, timestampViewModel);


                    if (timestampViewModel != null) {
                        // read viewModel.timestamp.get()
                        timestampViewModelTimestampGet = timestampViewModel.get();
                    }
            }
            if ((dirtyFlags & 0x60200L) != 0) {
                    // read viewModel.checkVisibility
                    checkVisibilityViewModel = null;
                    if (viewModel != null) {
                        checkVisibilityViewModel = viewModel.checkVisibility;
                    }
                    updateRegistration(9, checkVisibilityViewModel);


                    if (checkVisibilityViewModel != null) {
                        // read viewModel.checkVisibility.get()
                        checkVisibilityViewModelCheckVisibilityGet = checkVisibilityViewModel.get();
                    }
            }
            if ((dirtyFlags & 0x60400L) != 0) {
                    // read viewModel.percent
                    percentViewModel = null;
                    if (viewModel != null) {
                        percentViewModel = viewModel.percent;
                    }
                    updateRegistration(10, percentViewModel);


                    if (percentViewModel != null) {
                        // read viewModel.percent.get()
                        percentViewModelPercentGet = percentViewModel.get();
                    }
            }
            if ((dirtyFlags & 0x60800L) != 0) {
                    // read viewModel.statusDrawable
                    statusDrawableViewModel = null;
                    if (viewModel != null) {
                        statusDrawableViewModel = viewModel.statusDrawable;
                    }
                    updateRegistration(11, statusDrawableViewModel);


                    if (statusDrawableViewModel != null) {
                        // read viewModel.statusDrawable.get()
                        statusDrawableViewModelStatusDrawableGet = statusDrawableViewModel.get();
                    }
            }
            // The mask 0x61000 is bit 12 plus 0x60000. Most field masks differ only in their low
            // bit, and only from 0x61000 upward does the field bit reach the fourth hex digit.
            if ((dirtyFlags & 0x61000L) != 0) {
                    // read viewModel.messageInfoVisibility
                    messageInfoVisibilityViewModel = null;
                    if (viewModel != null) {
                        messageInfoVisibilityViewModel = viewModel.messageInfoVisibility;
                    }
                    updateRegistration(12, messageInfoVisibilityViewModel);


                    if (messageInfoVisibilityViewModel != null) {
                        // read viewModel.messageInfoVisibility.get()
                        messageInfoVisibilityViewModelMessageInfoVisibilityGet = messageInfoVisibilityViewModel.get();
                    }
            }
            if ((dirtyFlags & 0x62000L) != 0) {
                    // read viewModel.statusAnimation
                    statusAnimationViewModel = null;
                    if (viewModel != null) {
                        statusAnimationViewModel = viewModel.statusAnimation;
                    }
                    updateRegistration(13, statusAnimationViewModel);


                    if (statusAnimationViewModel != null) {
                        // read viewModel.statusAnimation.get()
                        statusAnimationViewModelStatusAnimationGet = statusAnimationViewModel.get();
                    }
            }
            if ((dirtyFlags & 0x64000L) != 0) {
                    // read viewModel.messageInfoAnimation
                    messageInfoAnimationViewModel = null;
                    if (viewModel != null) {
                        messageInfoAnimationViewModel = viewModel.messageInfoAnimation;
                    }
                    updateRegistration(14, messageInfoAnimationViewModel);


                    if (messageInfoAnimationViewModel != null) {
                        // read viewModel.messageInfoAnimation.get()
                        messageInfoAnimationViewModelMessageInfoAnimationGet = messageInfoAnimationViewModel.get();
                    }
            }
            if ((dirtyFlags & 0x68000L) != 0) {
                    // read viewModel.timestampHeaderVisibility
                    timestampHeaderVisibilityViewModel = null;
                    if (viewModel != null) {
                        timestampHeaderVisibilityViewModel = viewModel.timestampHeaderVisibility;
                    }
                    updateRegistration(15, timestampHeaderVisibilityViewModel);


                    if (timestampHeaderVisibilityViewModel != null) {
                        // read viewModel.timestampHeaderVisibility.get()
                        timestampHeaderVisibilityViewModelTimestampHeaderVisibilityGet = timestampHeaderVisibilityViewModel.get();
                    }
            }
            // The mask 0x70000 combines bit 16 with the two model-level bits.
            if ((dirtyFlags & 0x70000L) != 0) {
                    // read viewModel.topSpaceVisibility
                    topSpaceVisibilityViewModel = null;
                    if (viewModel != null) {
                        topSpaceVisibilityViewModel = viewModel.topSpaceVisibility;
                    }
                    updateRegistration(16, topSpaceVisibilityViewModel);


                    if (topSpaceVisibilityViewModel != null) {
                        // read viewModel.topSpaceVisibility.get()
                        topSpaceVisibilityViewModelTopSpaceVisibilityGet = topSpaceVisibilityViewModel.get();
                    }
            }
        }
        // From here the read values are applied. Each step is guarded by the same mask as the read
        // that produced its value, so a view is touched only when its input was refreshed.
        if ((dirtyFlags & 0x60002L) != 0) {

            TextViewBindingAdapter.setText(this.audioTime, timeViewModelTimeGet);
        }
        // With a null model every local listener here is null, so these calls clear the previous
        // model's handlers instead of leaving them attached.
        if ((dirtyFlags & 0x60000L) != 0) {

            this.avatar.setOnClickListener(androidViewViewOnClAndroidViewViewOnCl1);
            this.mboundView0.setOnClickListener(androidViewViewOnClAndroidViewViewOnCl2);
            // One long-click stub serves mboundView0, mboundView3 and progressAudio. All three
            // report through the single onItemLongClick method.
            this.mboundView0.setOnLongClickListener(androidViewViewOnLoAndroidViewViewOnLo);
            this.mboundView3.setOnClickListener(androidViewViewOnClAndroidViewViewOnCl3);
            this.mboundView3.setOnLongClickListener(androidViewViewOnLoAndroidViewViewOnLo);
            this.messageInfo.setOnClickListener(androidViewViewOnClAndroidViewViewOnCl);
            this.progressAudio.setOnLongClickListener(androidViewViewOnLoAndroidViewViewOnLo);
        }
        if ((dirtyFlags & 0x60004L) != 0) {

            com.cynolin.utils.binding.ImageViewBindingUtils.setAvatar(this.avatar, avatarViewModelAvatarGet);
        }
        if ((dirtyFlags & 0x60200L) != 0) {

            // Both images take the same value. If checkVisibility holds 8 (View.GONE), both are
            // removed from layout together.
            this.mboundView12.setVisibility(checkVisibilityViewModelCheckVisibilityGet);
            this.mboundView8.setVisibility(checkVisibilityViewModelCheckVisibilityGet);
        }
        // Runs before the playing adapter below. When bits 0x1 and 0x20 are both dirty,
        // setPlayPauseIconSent is the last to act on mboundView5.
        if ((dirtyFlags & 0x60001L) != 0) {

            com.cynolin.utils.binding.ImageViewBindingUtils.setDrawable(this.mboundView5, playIconSentViewModelPlayIconSentGet);
        }
        if ((dirtyFlags & 0x60020L) != 0) {

            com.cynolin.conversationscreen.viewmodel.AudioMessageViewModel.setPlayPauseIconSent(this.mboundView5, playingViewModelPlayingGet);
        }
        if ((dirtyFlags & 0x60080L) != 0) {

            // messageCheckStatus is updated in a fixed order: visibility, then animation, then
            // drawable. Each step runs only if its own bit is dirty.
            this.messageCheckStatus.setVisibility(statusVisibilityViewModelStatusVisibilityGet);
        }
        if ((dirtyFlags & 0x62000L) != 0) {

            // Passes the animation object, which may be null, straight to View.setAnimation.
            // AnimationUtils.animate is used for messageInfo and messageTimestamp instead.
            this.messageCheckStatus.setAnimation(statusAnimationViewModelStatusAnimationGet);
        }
        if ((dirtyFlags & 0x60800L) != 0) {

            com.cynolin.utils.binding.ImageViewBindingUtils.setDrawable(this.messageCheckStatus, statusDrawableViewModelStatusDrawableGet);
        }
        if ((dirtyFlags & 0x61000L) != 0) {

            this.messageInfo.setVisibility(messageInfoVisibilityViewModelMessageInfoVisibilityGet);
        }
        if ((dirtyFlags & 0x64000L) != 0) {

            // Receives the animation read from messageInfoAnimation, or null when the model or
            // field is absent.
            com.cynolin.utils.binding.AnimationUtils.animate(this.messageInfo, messageInfoAnimationViewModelMessageInfoAnimationGet);
        }
        if ((dirtyFlags & 0x60100L) != 0) {

            // The text and visibility of messageTimestamp are separate fields with separate bits
            // (0x100 and 0x8), so one can change without the other.
            TextViewBindingAdapter.setText(this.messageTimestamp, timestampViewModelTimestampGet);
        }
        if ((dirtyFlags & 0x60008L) != 0) {

            this.messageTimestamp.setVisibility(timestampVisibilityViewModelTimestampVisibilityGet);
        }
        if ((dirtyFlags & 0x60040L) != 0) {

            com.cynolin.utils.binding.AnimationUtils.animate(this.messageTimestamp, timestampAnimationViewModelTimestampAnimationGet);
        }
        if ((dirtyFlags & 0x60400L) != 0) {

            // The percent value defaults to 0 when no model is bound, so the progress view is
            // reset to 0 rather than left at the old value.
            com.cynolin.conversationscreen.viewmodel.AudioMessageViewModel.setAudioProgress(this.progressAudio, percentViewModelPercentGet);
        }
        if ((dirtyFlags & 0x60010L) != 0) {

            TextViewBindingAdapter.setText(this.timestampHeader, timestampHeaderTextViewModelTimestampHeaderTextGet);
        }
        if ((dirtyFlags & 0x68000L) != 0) {

            this.timestampHeader.setVisibility(timestampHeaderVisibilityViewModelTimestampHeaderVisibilityGet);
        }
        // The last apply step. Its value comes from slot 16, read in the final block above.
        if ((dirtyFlags & 0x70000L) != 0) {

            this.topSpace.setVisibility(topSpaceVisibilityViewModelTopSpaceVisibilityGet);
        }
    }
    // Listener Stub Implementations
    public static class OnLongClickListenerI implements android.view.View.OnLongClickListener{
        private AudioMessageViewModel value;
        /**
         * Stores the model and returns this stub for chaining. For a null model it returns null,
         * so the view ends up with no listener at all.
         */
        public OnLongClickListenerI setValue(AudioMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public boolean onLongClick(android.view.View arg0) { 
            // The result of onItemLongClick is returned to the framework as-is, so the model
            // decides whether the long press is consumed.
            return value.onItemLongClick(arg0);
        }
    }
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private AudioMessageViewModel value;
        public OnClickListenerImpl setValue(AudioMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) { 
            // Forwards the tapped view to the model.
            value.onShowMessageInfo(arg0);
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private AudioMessageViewModel value;
        public OnClickListenerImpl1 setValue(AudioMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) { 
            value.onAvatarClick(arg0);
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private AudioMessageViewModel value;
        public OnClickListenerImpl2 setValue(AudioMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) { 
            // Bound to the row root, mboundView0, in executeBindings.
            value.onBackgroundClick(arg0);
        }
    }
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private AudioMessageViewModel value;
        public OnClickListenerImpl3 setValue(AudioMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) { 
            // Bound to mboundView3, which also carries the shared long-click listener.
            value.onClickPressPlay(arg0);
        }
    }
    /**
     * Uses the default binding component and delegates to the four-argument overload.
     */
    public static MsgSentAudioRowBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static MsgSentAudioRowBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates msg_sent_audio_row under root, attaching it only if
        // attachToRoot is true, and returns this binding type for it.
        return android.databinding.DataBindingUtil.<MsgSentAudioRowBinding>inflate(inflater, com.cynolin.R.layout.msg_sent_audio_row, root, attachToRoot, bindingComponent);
    }
    public static MsgSentAudioRowBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static MsgSentAudioRowBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so layout params that need a parent are not applied. The
        // resulting view is then checked and wrapped by bind.
        return bind(inflater.inflate(com.cynolin.R.layout.msg_sent_audio_row, null, false), bindingComponent);
    }
    public static MsgSentAudioRowBinding bind(android.view.View view) {
        // Uses the default binding component for the check and construction below.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static MsgSentAudioRowBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this exact layout tag. Any other view, including an untagged one,
        // throws a RuntimeException instead of being mapped into the wrong slots.
        if (!"layout/msg_sent_audio_row_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MsgSentAudioRowBinding(bindingComponent, view);
    }
}
