/*
 * Keeps the views of one outgoing-call message row in step with a CallMessageViewModel. Each
 * observable the view model exposes is registered under a local slot from 0 to 13. When one of
 * them changes, the matching onChange method sets one bit in mDirtyFlags and a rebind is
 * requested. executeBindings later takes and clears those bits under the object lock, reads only
 * the observables whose bits are set and pushes their values into the views, while bit 14
 * (setViewModel) and bit 15 (invalidateAll) force every part to rebind. The static inflate and
 * bind methods build instances from the msg_outgoing_call layout, and the nested listener classes
 * forward view events to the current view model.
 */
package com.cynolin.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynolin.R;
import com.cynolin.conversationscreen.viewmodel.CallMessageViewModel;
import com.cynolin.custom.customfontssupport.FontableTextView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * View fields are assigned once in the constructor from the mapped bindings array; mDirtyFlags is
 * the only state shared between the change callbacks and executeBindings, and after construction
 * every read or write of it happens inside synchronized(this).
 */
public class MsgOutgoingCallBinding extends ViewDataBinding {
    /**
     * No other layouts are included into this one, so mapBindings gets no include mapping.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that carry an id but no binding expression, keyed by resource id, with the slot each
     * takes in the bindings array; they use slots 12 to 14, after the bound views at 0 to 11.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item, 12);
        sViewsWithIds.put(R.id.message_layout, 13);
        sViewsWithIds.put(R.id.call_info, 14);
    }

    // views
    public final CircleImageView avatar;
    /**
     * callInfo, item and messageLayout come from the id-only slots, so the constructor leaves
     * their tags alone and executeBindings never writes to them.
     */
    public final LinearLayout callInfo;
    public final TextView duration;
    public final LinearLayout item;
    public final FrameLayout messageInfo;
    public final CardView messageLayout;
    public final FontableTextView messageTimestamp;
    public final FontableTextView messageTitle;
    /**
     * Receives the Drawable held by viewModel.icon through ImageViewBindingUtils.setDrawable.
     */
    public final ImageView outgoingCallIcon;
    public final FontableTextView timestampHeader;
    /**
     * Only its visibility is bound, from viewModel.topSpaceVisibility.
     */
    public final View topSpace;
    // variables
    private CallMessageViewModel mViewModel;
    /**
     * One listener object per handler, created lazily on the first pass that has a non-null view
     * model and reused afterwards; setValue re-points it at whichever view model is current.
     */
    private OnClickListenerImpl mShowMessageInfoListener;
    private OnClickListenerImpl1 mItemClickListener;
    private OnClickListenerImpl2 mAvatarClickListener;
    private OnClickListenerImpl3 mBackgroundClickListener;
    private OnLongClickListenerI mItemLongClickListener;

    /**
     * Bound views without a public field; mRootLayout is the row root taken from slot 0.
     */
    private final RelativeLayout mRootLayout;
    /**
     * mBoundImage11 and mBoundImage8 are both driven by checkVisibility; mBoundLayout3 carries the
     * background, the item click and a long-click handler.
     */
    private final ImageView mBoundImage11;
    private final LinearLayout mBoundLayout3;
    private final ImageView mBoundImage8;
    /**
     * Starts with every bit set, so a binding counts as pending from construction; the constructor
     * then narrows it to the single invalidate bit 0x8000 through invalidateAll.
     */
    private long mDirtyFlags = -1;

    public MsgOutgoingCallBinding(DataBindingComponent bindingComponent, View root) {
        // The 14 passed to the base class is the number of observable slots, matching local ids 0
        // to 13 used by onFieldChange and updateRegistration.
        super(bindingComponent, root, 14);
        // Fills a 15-slot array from the view tree: bound views at indices 0 to 11 and the three
        // id-only views from sViewsWithIds at 12 to 14.
        final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.avatar = (CircleImageView) bindings[7];
        // Each bound view's tag is reset to null once it has been captured.
        this.avatar.setTag(null);
        this.callInfo = (LinearLayout) bindings[14];
        this.duration = (TextView) bindings[6];
        this.duration.setTag(null);
        this.item = (LinearLayout) bindings[12];
        this.mRootLayout = (RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.mBoundImage11 = (ImageView) bindings[11];
        this.mBoundImage11.setTag(null);
        this.mBoundLayout3 = (LinearLayout) bindings[3];
        this.mBoundLayout3.setTag(null);
        this.mBoundImage8 = (ImageView) bindings[8];
        this.mBoundImage8.setTag(null);
        this.messageInfo = (FrameLayout) bindings[10];
        this.messageInfo.setTag(null);
        this.messageLayout = (CardView) bindings[13];
        this.messageTimestamp = (FontableTextView) bindings[9];
        this.messageTimestamp.setTag(null);
        this.messageTitle = (FontableTextView) bindings[5];
        this.messageTitle.setTag(null);
        this.outgoingCallIcon = (ImageView) bindings[4];
        this.outgoingCallIcon.setTag(null);
        this.timestampHeader = (FontableTextView) bindings[1];
        this.timestampHeader.setTag(null);
        this.topSpace = (View) bindings[2];
        this.topSpace.setTag(null);
        // Attaches this binding to the root view; bind has already checked the root's layout tag
        // before this constructor runs.
        setRootTag(root);
        // Marks everything dirty and schedules a first rebind, so the views receive values even
        // before a view model is set; with none set they get nulls, zeros and no listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs: bit 15 alone suffices because every mask tested in
        // executeBindings includes 0x8000, so it matches all branches.
        synchronized(this) {
                mDirtyFlags = 0x8000L;
        }
        // Schedules a later executeBindings pass instead of running it here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The lock keeps this read consistent with the onChange writers and the clear done in
        // executeBindings.
        synchronized(this) {
            // True while any bit, the invalidate bit included, is still waiting for
            // executeBindings.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable id 1 is the only one handled here; any other id leaves state untouched and
        // returns false, so the caller can tell the variable was not accepted.
        boolean variableSet = true;
        switch(variableId) {
            case 1 :
                // A value that is not a CallMessageViewModel makes this cast throw
                // ClassCastException.
                setViewModel((CallMessageViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(CallMessageViewModel ViewModel) {
        // The field is written outside the lock; the bit set under the lock below is what makes
        // the next executeBindings pick it up.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 14 is part of every mask in executeBindings, so a new view model rebinds every
            // view, re-registers all 14 observables and re-points every listener.
            mDirtyFlags |= 0x4000L;
        }
        // Tells any observers of this binding that property 1 changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public CallMessageViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration in executeBindings, so each case
        // casts back to the observable type registered there; ids outside 0 to 13 return false and
        // mark nothing, while true lets the base class request a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeIcon((ObservableField<Drawable>) object, fieldId);
            case 1 :
                return onChangeAvatar((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeDuration((ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeTimestampVisibility((ObservableInt) object, fieldId);
            case 4 :
                return onChangeTimestampHeaderText((ObservableField<String>) object, fieldId);
            case 5 :
                return onChangeTimestampAnimation((ObservableField<Animation>) object, fieldId);
            case 6 :
                return onChangeBackground((ObservableField<Drawable>) object, fieldId);
            case 7 :
                return onChangeTimestamp((ObservableField<String>) object, fieldId);
            case 8 :
                return onChangeCheckVisibility((ObservableInt) object, fieldId);
            case 9 :
                return onChangeTitle((ObservableField<String>) object, fieldId);
            case 10 :
                return onChangeMessageInfoVisibility((ObservableInt) object, fieldId);
            case 11 :
                return onChangeMessageInfoAnimation((ObservableField<Animation>) object, fieldId);
            case 12 :
                return onChangeTimestampHeaderVisibility((ObservableInt) object, fieldId);
            case 13 :
                return onChangeTopSpaceVisibility((ObservableInt) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, the whole-value change these observables report, marks the bit (0x1 for
     * icon); any other id returns false and no rebind follows. The other onChange methods below
     * follow the same pattern, each with its own bit.
     */
    private boolean onChangeIcon(ObservableField<Drawable> ViewModelIcon, int fieldId) {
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
     * Bit 0x2: reruns the avatar read and setAvatar.
     */
    private boolean onChangeAvatar(ObservableField<String> ViewModelAvatar, int fieldId) {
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
    private boolean onChangeDuration(ObservableField<String> ViewModelDuration, int fieldId) {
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
     * Bit 0x8: only messageTimestamp visibility is reapplied, not its text or animation.
     */
    private boolean onChangeTimestampVisibility(ObservableInt ViewModelTimestampVisibility, int fieldId) {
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
    private boolean onChangeTimestampHeaderText(ObservableField<String> ViewModelTimestampHeaderText, int fieldId) {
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
    private boolean onChangeTimestampAnimation(ObservableField<Animation> ViewModelTimestampAnimation, int fieldId) {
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
     * Bit 0x40: reruns the background read and LayoutUtils.setBackground on mBoundLayout3.
     */
    private boolean onChangeBackground(ObservableField<Drawable> ViewModelBackground, int fieldId) {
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
    private boolean onChangeTimestamp(ObservableField<String> ViewModelTimestamp, int fieldId) {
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
     * Bit 0x100: one change updates both check images.
     */
    private boolean onChangeCheckVisibility(ObservableInt ViewModelCheckVisibility, int fieldId) {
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
    private boolean onChangeTitle(ObservableField<String> ViewModelTitle, int fieldId) {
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
    private boolean onChangeMessageInfoVisibility(ObservableInt ViewModelMessageInfoVisibility, int fieldId) {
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
    private boolean onChangeMessageInfoAnimation(ObservableField<Animation> ViewModelMessageInfoAnimation, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x800L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 0x1000, tested through mask 0xd000 in executeBindings.
     */
    private boolean onChangeTimestampHeaderVisibility(ObservableInt ViewModelTimestampHeaderVisibility, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 0x2000, tested through mask 0xe000 in executeBindings.
     */
    private boolean onChangeTopSpaceVisibility(ObservableInt ViewModelTopSpaceVisibility, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2000L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshot of the bits to process; zero only if nothing was marked since the last pass.
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing in one locked step means a change that lands while the views are
            // being updated sets fresh bits and schedules another pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Value locals default to null, so a missing view model or observable passes null to the
        // setters below.
        java.lang.String ViewModelAvatarViewModelAvatarGet = null;
        java.lang.String ViewModelDurationViewModelDurationGet = null;
        android.graphics.drawable.Drawable ViewModelIconViewModelIconGet = null;
        java.lang.String ViewModelTitleViewModelTitleGet = null;
        java.lang.String ViewModelTimestampHeaderTextViewModelTimestampHeaderTextGet = null;
        java.lang.String ViewModelTimestampViewModelTimestampGet = null;
        android.view.animation.Animation ViewModelTimestampAnimationViewModelTimestampAnimationGet = null;
        android.graphics.drawable.Drawable ViewModelBackgroundViewModelBackgroundGet = null;
        // Visibility locals default to 0, which equals View.VISIBLE, so with a null view model or
        // observable the views are shown.
        int ViewModelMessageInfoVisibilityViewModelMessageInfoVisibilityGet = 0;
        int ViewModelTopSpaceVisibilityViewModelTopSpaceVisibilityGet = 0;
        int ViewModelTimestampHeaderVisibilityViewModelTimestampHeaderVisibilityGet = 0;
        // Read once, so the whole pass works from one view model reference even if setViewModel
        // runs meanwhile.
        com.cynolin.conversationscreen.viewmodel.CallMessageViewModel viewModel = mViewModel;
        int ViewModelTimestampVisibilityViewModelTimestampVisibilityGet = 0;
        android.view.View.OnLongClickListener androidViewViewOnLongClickListenerViewModelOnItemLongClickItemLongClickListener = null;
        int ViewModelCheckVisibilityViewModelCheckVisibilityGet = 0;
        android.view.animation.Animation ViewModelMessageInfoAnimationViewModelMessageInfoAnimationGet = null;
        android.view.View.OnClickListener androidViewViewOnClickListenerViewModelOnShowMessageInfoShowMessageInfoListener = null;
        android.view.View.OnClickListener androidViewViewOnClickListenerViewModelOnAvatarClickAvatarClickListener = null;
        android.view.View.OnClickListener androidViewViewOnClickListenerViewModelOnBackgroundClickBackgroundClickListener = null;
        android.view.View.OnClickListener androidViewViewOnClickListenerViewModelOnItemClickItemClickListener = null;
        ObservableField<Drawable> ViewModelIcon = null;
        ObservableField<String> ViewModelAvatar = null;
        ObservableField<String> ViewModelDuration = null;
        ObservableInt ViewModelTimestampVisibility = null;
        ObservableField<String> ViewModelTimestampHeaderText = null;
        ObservableField<Animation> ViewModelTimestampAnimation = null;
        ObservableField<Drawable> ViewModelBackground = null;
        ObservableField<String> ViewModelTimestamp = null;
        ObservableInt ViewModelCheckVisibility = null;
        ObservableField<String> ViewModelTitle = null;
        ObservableInt ViewModelMessageInfoVisibility = null;
        ObservableField<Animation> ViewModelMessageInfoAnimation = null;
        ObservableInt ViewModelTimestampHeaderVisibility = null;
        ObservableInt ViewModelTopSpaceVisibility = null;

        // 0xffff covers all 16 bits; if none is set nothing is read or written.
        if ((dirtyFlags & 0xffffL) != 0) {

            // Example: a change to icon alone leaves dirtyFlags at 0x1; 0x1 & 0xc001 is non-zero,
            // so only this read and the matching setDrawable run, while every other mask ANDs to
            // 0.
            if ((dirtyFlags & 0xc001L) != 0) {
                if (viewModel != null) {
                    ViewModelIcon = viewModel.icon;
                }
                // Registration runs even when ViewModelIcon is null, which drops the listener on
                // the previous view model's observable; a non-null one is watched under slot 0.
                updateRegistration(0, ViewModelIcon);
                if (ViewModelIcon != null) {
                    // read viewModel.icon.get()
                    ViewModelIconViewModelIconGet = ViewModelIcon.get();
                }
            }

            if ((dirtyFlags & 0xc002L) != 0) {
                if (viewModel != null) {
                    ViewModelAvatar = viewModel.avatar;
                }
                // Slot 1; a change here reaches onChangeAvatar.
                updateRegistration(1, ViewModelAvatar);
                if (ViewModelAvatar != null) {
                    // read viewModel.avatar.get()
                    ViewModelAvatarViewModelAvatarGet = ViewModelAvatar.get();
                }
            }

            if ((dirtyFlags & 0xc004L) != 0) {
                if (viewModel != null) {
                    ViewModelDuration = viewModel.duration;
                }
                // Slot 2; the duration string may be null, and setText receives it as is.
                updateRegistration(2, ViewModelDuration);
                if (ViewModelDuration != null) {
                    // read viewModel.duration.get()
                    ViewModelDurationViewModelDurationGet = ViewModelDuration.get();
                }
            }

            if ((dirtyFlags & 0xc008L) != 0) {
                if (viewModel != null) {
                    ViewModelTimestampVisibility = viewModel.timestampVisibility;
                }
                // Slot 3, whose int goes straight to setVisibility on messageTimestamp.
                updateRegistration(3, ViewModelTimestampVisibility);
                if (ViewModelTimestampVisibility != null) {
                    // read viewModel.timestampVisibility.get()
                    ViewModelTimestampVisibilityViewModelTimestampVisibilityGet = ViewModelTimestampVisibility.get();
                }
            }

            // Listeners depend only on the view model reference, not on any observable, so this
            // block runs only for bits 14 and 15.
            if ((dirtyFlags & 0xc000L) != 0) {


                    // With a null view model each listener local stays null, which removes the
                    // handlers when they are applied below.
                    if (viewModel != null) {
                        // read (viewModel)::onItemLongClick
                        androidViewViewOnLongClickListenerViewModelOnItemLongClickItemLongClickListener = (((mItemLongClickListener == null) ? (mItemLongClickListener = new OnLongClickListenerI()) : mItemLongClickListener).setValue(viewModel));
                    }

                    if (viewModel != null) {
                        // read (viewModel)::onShowMessageInfo
                        androidViewViewOnClickListenerViewModelOnShowMessageInfoShowMessageInfoListener = (((mShowMessageInfoListener == null) ? (mShowMessageInfoListener = new OnClickListenerImpl()) : mShowMessageInfoListener).setValue(viewModel));
                    }

                    if (viewModel != null) {
                        // read (viewModel)::onItemClick
                        androidViewViewOnClickListenerViewModelOnItemClickItemClickListener = (((mItemClickListener == null) ? (mItemClickListener = new OnClickListenerImpl1()) : mItemClickListener).setValue(viewModel));
                    }

                    if (viewModel != null) {
                        // read (viewModel)::onAvatarClick
                        androidViewViewOnClickListenerViewModelOnAvatarClickAvatarClickListener = (((mAvatarClickListener == null) ? (mAvatarClickListener = new OnClickListenerImpl2()) : mAvatarClickListener).setValue(viewModel));
                    }

                    if (viewModel != null) {
                        // read (viewModel)::onBackgroundClick
                        androidViewViewOnClickListenerViewModelOnBackgroundClickBackgroundClickListener = (((mBackgroundClickListener == null) ? (mBackgroundClickListener = new OnClickListenerImpl3()) : mBackgroundClickListener).setValue(viewModel));
                    }
            }

            if ((dirtyFlags & 0xc010L) != 0) {
                if (viewModel != null) {
                    ViewModelTimestampHeaderText = viewModel.timestampHeaderText;
                }
                // Slot 4; feeds the timestampHeader text.
                updateRegistration(4, ViewModelTimestampHeaderText);
                if (ViewModelTimestampHeaderText != null) {
                    // read viewModel.timestampHeaderText.get()
                    ViewModelTimestampHeaderTextViewModelTimestampHeaderTextGet = ViewModelTimestampHeaderText.get();
                }
            }

            if ((dirtyFlags & 0xc020L) != 0) {
                if (viewModel != null) {
                    ViewModelTimestampAnimation = viewModel.timestampAnimation;
                }
                // Slot 5; the Animation, possibly null, is handed to AnimationUtils.animate on
                // messageTimestamp.
                updateRegistration(5, ViewModelTimestampAnimation);
                if (ViewModelTimestampAnimation != null) {
                    // read viewModel.timestampAnimation.get()
                    ViewModelTimestampAnimationViewModelTimestampAnimationGet = ViewModelTimestampAnimation.get();
                }
            }

            if ((dirtyFlags & 0xc040L) != 0) {
                if (viewModel != null) {
                    ViewModelBackground = viewModel.background;
                }
                // Slot 6; background Drawable for mBoundLayout3.
                updateRegistration(6, ViewModelBackground);
                if (ViewModelBackground != null) {
                    // read viewModel.background.get()
                    ViewModelBackgroundViewModelBackgroundGet = ViewModelBackground.get();
                }
            }

            if ((dirtyFlags & 0xc080L) != 0) {
                if (viewModel != null) {
                    ViewModelTimestamp = viewModel.timestamp;
                }
                updateRegistration(7, ViewModelTimestamp);
                if (ViewModelTimestamp != null) {
                    // read viewModel.timestamp.get()
                    ViewModelTimestampViewModelTimestampGet = ViewModelTimestamp.get();
                }
            }

            if ((dirtyFlags & 0xc100L) != 0) {
                if (viewModel != null) {
                    ViewModelCheckVisibility = viewModel.checkVisibility;
                }
                // Slot 8; its single int is later applied to two image views.
                updateRegistration(8, ViewModelCheckVisibility);
                if (ViewModelCheckVisibility != null) {
                    // read viewModel.checkVisibility.get()
                    ViewModelCheckVisibilityViewModelCheckVisibilityGet = ViewModelCheckVisibility.get();
                }
            }

            if ((dirtyFlags & 0xc200L) != 0) {
                if (viewModel != null) {
                    ViewModelTitle = viewModel.title;
                }
                updateRegistration(9, ViewModelTitle);
                if (ViewModelTitle != null) {
                    // read viewModel.title.get()
                    ViewModelTitleViewModelTitleGet = ViewModelTitle.get();
                }
            }

            if ((dirtyFlags & 0xc400L) != 0) {
                if (viewModel != null) {
                    ViewModelMessageInfoVisibility = viewModel.messageInfoVisibility;
                }
                updateRegistration(10, ViewModelMessageInfoVisibility);
                if (ViewModelMessageInfoVisibility != null) {
                    // read viewModel.messageInfoVisibility.get()
                    ViewModelMessageInfoVisibilityViewModelMessageInfoVisibilityGet = ViewModelMessageInfoVisibility.get();
                }
            }

            if ((dirtyFlags & 0xc800L) != 0) {
                if (viewModel != null) {
                    ViewModelMessageInfoAnimation = viewModel.messageInfoAnimation;
                }
                // Slot 11; kept apart from slot 10, so a visibility change does not rerun the
                // animation call and vice versa.
                updateRegistration(11, ViewModelMessageInfoAnimation);
                if (ViewModelMessageInfoAnimation != null) {
                    // read viewModel.messageInfoAnimation.get()
                    ViewModelMessageInfoAnimationViewModelMessageInfoAnimationGet = ViewModelMessageInfoAnimation.get();
                }
            }

            // Mask 0xd000 is bit 12 plus the view-model and invalidate bits.
            if ((dirtyFlags & 0xd000L) != 0) {
                if (viewModel != null) {
                    ViewModelTimestampHeaderVisibility = viewModel.timestampHeaderVisibility;
                }
                updateRegistration(12, ViewModelTimestampHeaderVisibility);
                if (ViewModelTimestampHeaderVisibility != null) {
                    // read viewModel.timestampHeaderVisibility.get()
                    ViewModelTimestampHeaderVisibilityViewModelTimestampHeaderVisibilityGet = ViewModelTimestampHeaderVisibility.get();
                }
            }

            // Mask 0xe000 is bit 13 plus the view-model and invalidate bits.
            if ((dirtyFlags & 0xe000L) != 0) {
                if (viewModel != null) {
                    ViewModelTopSpaceVisibility = viewModel.topSpaceVisibility;
                }
                updateRegistration(13, ViewModelTopSpaceVisibility);
                if (ViewModelTopSpaceVisibility != null) {
                    // read viewModel.topSpaceVisibility.get()
                    ViewModelTopSpaceVisibilityViewModelTopSpaceVisibilityGet = ViewModelTopSpaceVisibility.get();
                }
            }
        }
        // Null listeners, as happen with no view model, clear any handler an earlier pass
        // installed on these views.
        if ((dirtyFlags & 0xc000L) != 0) {
            this.avatar.setOnClickListener(androidViewViewOnClickListenerViewModelOnAvatarClickAvatarClickListener);
            this.mRootLayout.setOnClickListener(androidViewViewOnClickListenerViewModelOnBackgroundClickBackgroundClickListener);
            // The root and mBoundLayout3 share one long-click listener, so both forward to
            // onItemLongClick.
            this.mRootLayout.setOnLongClickListener(androidViewViewOnLongClickListenerViewModelOnItemLongClickItemLongClickListener);
            this.mBoundLayout3.setOnClickListener(androidViewViewOnClickListenerViewModelOnItemClickItemClickListener);
            this.mBoundLayout3.setOnLongClickListener(androidViewViewOnLongClickListenerViewModelOnItemLongClickItemLongClickListener);
            this.messageInfo.setOnClickListener(androidViewViewOnClickListenerViewModelOnShowMessageInfoShowMessageInfoListener);
        }
        if ((dirtyFlags & 0xc002L) != 0) {

            // Receives the avatar string from viewModel.avatar, which may be null.
            com.cynolin.utils.binding.ImageViewBindingUtils.setAvatar(this.avatar, ViewModelAvatarViewModelAvatarGet);
        }
        if ((dirtyFlags & 0xc004L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.duration, ViewModelDurationViewModelDurationGet);
        }
        if ((dirtyFlags & 0xc100L) != 0) {

            // mBoundImage11 and mBoundImage8 always receive the same checkVisibility value.
            this.mBoundImage11.setVisibility(ViewModelCheckVisibilityViewModelCheckVisibilityGet);
            this.mBoundImage8.setVisibility(ViewModelCheckVisibilityViewModelCheckVisibilityGet);
        }
        if ((dirtyFlags & 0xc040L) != 0) {

            com.cynolin.utils.binding.LayoutUtils.setBackground(this.mBoundLayout3, ViewModelBackgroundViewModelBackgroundGet);
        }
        if ((dirtyFlags & 0xc400L) != 0) {

            // messageInfo has its visibility bound by bit 0x400 and its animation by 0x800; when
            // both are set in one pass, visibility is applied before the animation call.
            this.messageInfo.setVisibility(ViewModelMessageInfoVisibilityViewModelMessageInfoVisibilityGet);
        }
        if ((dirtyFlags & 0xc800L) != 0) {

            com.cynolin.utils.binding.AnimationUtils.animate(this.messageInfo, ViewModelMessageInfoAnimationViewModelMessageInfoAnimationGet);
        }
        if ((dirtyFlags & 0xc080L) != 0) {

            // messageTimestamp is driven by three separate bits: text 0x80, visibility 0x8 and
            // animation 0x20, each applied only when its own bit or bit 14/15 is set.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.messageTimestamp, ViewModelTimestampViewModelTimestampGet);
        }
        if ((dirtyFlags & 0xc008L) != 0) {

            this.messageTimestamp.setVisibility(ViewModelTimestampVisibilityViewModelTimestampVisibilityGet);
        }
        if ((dirtyFlags & 0xc020L) != 0) {

            // Runs after the text and visibility updates above when several bits arrive in the
            // same pass.
            com.cynolin.utils.binding.AnimationUtils.animate(this.messageTimestamp, ViewModelTimestampAnimationViewModelTimestampAnimationGet);
        }
        if ((dirtyFlags & 0xc200L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.messageTitle, ViewModelTitleViewModelTitleGet);
        }
        if ((dirtyFlags & 0xc001L) != 0) {

            // The icon Drawable may be null, and setDrawable receives it as is.
            com.cynolin.utils.binding.ImageViewBindingUtils.setDrawable(this.outgoingCallIcon, ViewModelIconViewModelIconGet);
        }
        if ((dirtyFlags & 0xc010L) != 0) {

            // Header text (0x10) and header visibility (0x1000) are independent, so one can update
            // without the other.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.timestampHeader, ViewModelTimestampHeaderTextViewModelTimestampHeaderTextGet);
        }
        if ((dirtyFlags & 0xd000L) != 0) {

            this.timestampHeader.setVisibility(ViewModelTimestampHeaderVisibilityViewModelTimestampHeaderVisibilityGet);
        }
        if ((dirtyFlags & 0xe000L) != 0) {

            // With no view model the value is 0, so topSpace stays visible.
            this.topSpace.setVisibility(ViewModelTopSpaceVisibilityViewModelTopSpaceVisibilityGet);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        /**
         * The view model this listener forwards to; replaced by setValue on each pass where bit 14
         * or 15 is set.
         */
        private CallMessageViewModel value;
        /**
         * Returns this listener for a non-null view model and null otherwise, so attaching the
         * result never installs a handler that has no view model to call.
         */
        public OnClickListenerImpl3 setValue(CallMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to onBackgroundClick; executeBindings attaches this
            // listener to the root layout.
            this.value.onBackgroundClick(arg0); 
        }
    }
    /**
     * Forwards clicks on the avatar to onAvatarClick.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private CallMessageViewModel value;
        public OnClickListenerImpl2 setValue(CallMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onAvatarClick(arg0); 
        }
    }
    /**
     * Forwards clicks on mBoundLayout3 to onItemClick.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private CallMessageViewModel value;
        public OnClickListenerImpl1 setValue(CallMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onItemClick(arg0); 
        }
    }
    /**
     * Forwards clicks on messageInfo to onShowMessageInfo.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private CallMessageViewModel value;
        public OnClickListenerImpl setValue(CallMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onShowMessageInfo(arg0); 
        }
    }
    /**
     * Attached to both mRootLayout and mBoundLayout3; the view model's boolean is returned to the
     * framework as the consumed flag of the long press.
     */
    public static class OnLongClickListenerI implements android.view.View.OnLongClickListener{
        private CallMessageViewModel value;
        public OnLongClickListenerI setValue(CallMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public boolean onLongClick(android.view.View arg0) {
            return this.value.onItemLongClick(arg0);
        }
    }
    /**
     * Inflates into an optional parent using the default binding component.
     */
    public static MsgOutgoingCallBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static MsgOutgoingCallBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates msg_outgoing_call and returns the binding built for its root;
        // the cast relies on that layout mapping to this class.
        return (MsgOutgoingCallBinding)DataBindingUtil.<MsgOutgoingCallBinding>inflate(inflater, R.layout.msg_outgoing_call, root, attachToRoot, bindingComponent);
    }
    public static MsgOutgoingCallBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static MsgOutgoingCallBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflated with a null parent, so the root's layout params are not resolved against any
        // parent; bind then checks the root tag.
        return bind(inflater.inflate(R.layout.msg_outgoing_call, null, false), bindingComponent);
    }
    public static MsgOutgoingCallBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static MsgOutgoingCallBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // Only a root carrying this layout's tag is accepted; a view from another layout, or with
        // no tag, throws with the tag it had, printed as null when absent.
        if (!"layout/msg_outgoing_call_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // Construction maps the views, clears their tags and schedules the first rebind.
        return new MsgOutgoingCallBinding(bindingComponent, view);
    }
/* flag mapping
    flag 0 (0x1L): viewModel.icon
    flag 1 (0x2L): viewModel.avatar
    flag 2 (0x4L): viewModel.duration
    flag 3 (0x8L): viewModel.timestampVisibility
    flag 4 (0x10L): viewModel.timestampHeaderText
    flag 5 (0x20L): viewModel.timestampAnimation
    flag 6 (0x40L): viewModel.background
    flag 7 (0x80L): viewModel.timestamp
    flag 8 (0x100L): viewModel.checkVisibility
    flag 9 (0x200L): viewModel.title
    flag 10 (0x400L): viewModel.messageInfoVisibility
    flag 11 (0x800L): viewModel.messageInfoAnimation
    flag 12 (0x1000L): viewModel.timestampHeaderVisibility
    flag 13 (0x2000L): viewModel.topSpaceVisibility
    flag 14 (0x4000L): viewModel
    flag 15 (0x8000L): null
flag mapping end*/
}
