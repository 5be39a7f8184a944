/*
 * Connects the views of the msg_incoming_call layout to a CallMessageViewModel. The constructor
 * finds and stores the views. setViewModel and the observable change handlers record what changed
 * as bits in mDirtyFlags, and executeBindings later copies only the changed values and click
 * handlers onto the views. Bits 0 to 18 each stand for one observable field of the view model, bit
 * 19 for replacing the view model itself and bit 20 for a full refresh, as the flag mapping at the
 * end lists. Apart from its initial value, every read and write of mDirtyFlags happens inside
 * synchronized(this), so changes arriving between passes are merged rather than lost.
 */
package com.cynolin.databinding;

import android.view.View;

import com.cynolin.R;
import com.cynolin.utils.binding.ImageViewBindingUtils;

/**
 * Holds the located views, the current view model and one cached instance of each listener class,
 * so a model swap retargets existing listeners instead of allocating new ones.
 */
public class MsgIncomingCallBinding extends android.databinding.ViewDataBinding  {

    /**
     * No included layouts are described for this layout, so mapBindings receives null for them.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 14 to 18 of the bindings array, for views that are located by id and
     * carry no binding expression; slots 0 to 13 hold the views that executeBindings writes to.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.item, 14);
        sViewsWithIds.put(R.id.message_layout, 15);
        sViewsWithIds.put(R.id.call_info, 16);
        sViewsWithIds.put(R.id.call_info1, 17);
        sViewsWithIds.put(R.id.avatar_layout, 18);
    }
    // views
    public final de.hdodenhof.circleimageview.CircleImageView avatar;
    /**
     * Like callInfo, callInfo1, item and messageLayout, this view comes from the id map in
     * sViewsWithIds: the constructor never clears its tag and executeBindings never touches it, so
     * it is exposed only for callers to use directly.
     */
    public final android.widget.FrameLayout avatarLayout;
    public final android.widget.TextView callBack;
    public final android.widget.LinearLayout callInfo;
    public final android.widget.LinearLayout callInfo1;
    public final android.widget.TextView duration;
    public final android.widget.TextView groupChatNickname;
    public final android.widget.ImageView incomingCallIcon;
    public final android.widget.LinearLayout item;
    /**
     * Slot 0 is the root view; it receives the background click listener and the shared long-click
     * listener.
     */
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Slots 10 and 13 are both driven by checkVisibility in one block of executeBindings, so these
     * two image views always end up with the same visibility.
     */
    private final android.widget.ImageView mboundView10;
    private final android.widget.ImageView mboundView13;
    /**
     * Receives the item click listener, the same long-click listener as the root, and the
     * background drawable from the model.
     */
    private final android.widget.LinearLayout mboundView3;
    /**
     * Clicking it calls onShowMessageInfo; its visibility and its animation come from two separate
     * observables with separate dirty bits.
     */
    public final android.widget.FrameLayout messageInfo;
    public final android.support.v7.widget.CardView messageLayout;
    public final com.cynolin.custom.customfontssupport.FontableTextView messageTimestamp;
    public final com.cynolin.custom.customfontssupport.FontableTextView messageTitle;
    public final com.cynolin.custom.customfontssupport.FontableTextView timestampHeader;
    /**
     * Only its visibility is bound, from topSpaceVisibility.
     */
    public final android.view.View topSpace;
    // variables
    private com.cynolin.conversationscreen.viewmodel.CallMessageViewModel mViewModel;
    // listeners
    private OnClickListenerImpl mAndroidViewViewOnCl;
    /**
     * These listener fields, like the one above, start null and are created the first time
     * executeBindings sees a non-null model; after that they are only retargeted through setValue.
     */
    private OnClickListenerImpl1 mAndroidViewViewOnCl1;
    private OnClickListenerImpl2 mAndroidViewViewOnCl2;
    private OnClickListenerImpl3 mAndroidViewViewOnCl3;
    private OnClickListenerImpl4 mAndroidViewViewOnCl4;
    private OnLongClickListenerI mAndroidViewViewOnLo;
    // dirty flags, one bit per observed field (see flag mapping below)
    private long mDirtyFlags = -1L;

    /**
     * Casts each slot of the bindings array to its view type; the slot numbers here must match the
     * indices mapBindings uses, or the casts fail or the fields point at the wrong views.
     */
    public MsgIncomingCallBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 19 is the number of observable local field ids, 0 to 18, matching the cases in
        // onFieldChange and the updateRegistration calls in executeBindings.
        super(bindingComponent, root, 19);
        // mapBindings walks root once and fills the array, bound views by their binding index and
        // id-only views through sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds);
        this.avatar = (de.hdodenhof.circleimageview.CircleImageView) bindings[9];
        // Only views that carry bindings get their tag cleared here; the id-only views such as
        // avatarLayout keep theirs.
        this.avatar.setTag(null);
        this.avatarLayout = (android.widget.FrameLayout) bindings[18];
        this.callBack = (android.widget.TextView) bindings[7];
        this.callBack.setTag(null);
        this.callInfo = (android.widget.LinearLayout) bindings[16];
        this.callInfo1 = (android.widget.LinearLayout) bindings[17];
        this.duration = (android.widget.TextView) bindings[6];
        this.duration.setTag(null);
        this.groupChatNickname = (android.widget.TextView) bindings[8];
        this.groupChatNickname.setTag(null);
        this.incomingCallIcon = (android.widget.ImageView) bindings[4];
        this.incomingCallIcon.setTag(null);
        this.item = (android.widget.LinearLayout) bindings[14];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.widget.ImageView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView13 = (android.widget.ImageView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.messageInfo = (android.widget.FrameLayout) bindings[12];
        this.messageInfo.setTag(null);
        this.messageLayout = (android.support.v7.widget.CardView) bindings[15];
        this.messageTimestamp = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[11];
        this.messageTimestamp.setTag(null);
        this.messageTitle = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[5];
        this.messageTitle.setTag(null);
        this.timestampHeader = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[1];
        this.timestampHeader.setTag(null);
        this.topSpace = (android.view.View) bindings[2];
        this.topSpace.setTag(null);
        // Ties root back to this binding object.
        setRootTag(root);
        // Schedules the first full bind; invalidateAll replaces the initial -1L in mDirtyFlags
        // with bit 20 alone.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: any pending bits are dropped, which loses nothing
                // because every mask in executeBindings includes 0x100000. Example: a pending
                // 0x1000 becomes 0x100000, and 0x100000 & 0x181000 is still nonzero, so the title
                // is re-read along with every other field.
                mDirtyFlags = 0x100000L;
        }
        // Called after the lock is released, so the rebind request does not run while this
        // object's monitor is held.
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including only bit 20 right after construction, means a pass of
            // executeBindings is still owed.
            return mDirtyFlags != 0;
        }
    }

    @SuppressWarnings("unchecked")
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        switch(variableId) {
            case 1 :
                setViewModel((com.cynolin.conversationscreen.viewmodel.CallMessageViewModel) variable);
                break;
            default :
                variableSet = false;
                break;
            }
        return variableSet;
    }


    /**
     * Stores the model before taking the lock, then sets bit 19. Every read block in
     * executeBindings masks with 0x180000 or a superset, so replacing the model re-reads all 19
     * observables, re-registers them against the new model and retargets all six listeners.
     * Passing null is accepted: the next pass registers null for every field id and sets every
     * listener to null.
     */
    public void setViewModel(com.cynolin.conversationscreen.viewmodel.CallMessageViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x80000L;
        }
        // Tells observers of this binding that variable 1 changed.
        notifyPropertyChanged(1);
        // Requests a pass of executeBindings so bit 19 is acted on.
        super.requestRebind();
    }

    public com.cynolin.conversationscreen.viewmodel.CallMessageViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIconViewMode((android.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
            case 1 :
                return onChangeAvatarViewMo((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeDurationView((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeTimestampVis((android.databinding.ObservableInt) object, fieldId);
            case 4 :
                return onChangeTimestampHea((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeGroupChatNic((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeTimestampAni((android.databinding.ObservableField<android.view.animation.Animation>) object, fieldId);
            case 7 :
                return onChangeBackgroundVi((android.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
            case 8 :
                return onChangeCallBackVisi((android.databinding.ObservableInt) object, fieldId);
            case 9 :
                return onChangeGroupChatNic1((android.databinding.ObservableInt) object, fieldId);
            case 10 :
                return onChangeTimestampVie((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 11 :
                return onChangeCheckVisibil((android.databinding.ObservableInt) object, fieldId);
            case 12 :
                return onChangeTitleViewMod((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 13 :
                return onChangeMessageInfoV((android.databinding.ObservableInt) object, fieldId);
            case 14 :
                return onChangeDurationVisi((android.databinding.ObservableInt) object, fieldId);
            case 15 :
                return onChangeGroupChatNic2((android.databinding.ObservableInt) object, fieldId);
            case 16 :
                return onChangeMessageInfoA((android.databinding.ObservableField<android.view.animation.Animation>) object, fieldId);
            case 17 :
                return onChangeTimestampHea1((android.databinding.ObservableInt) object, fieldId);
            case 18 :
                return onChangeTopSpaceVisi((android.databinding.ObservableInt) object, fieldId);
        }
        // Unknown local ids mark nothing and request no rebind.
        return false;
    }
    /**
     * Field 0 (icon) sets bit 0x1, which only the icon read block and the incomingCallIcon
     * drawable block test. Only BR._all marks the field dirty; notifications with any other field
     * id return false and change nothing, and every handler below follows the same pattern with
     * its own bit.
     */
    private boolean onChangeIconViewMode(android.databinding.ObservableField<android.graphics.drawable.Drawable> IconViewMode, int fieldId) {
        switch (fieldId) {
            case com.cynolin.BR._all: {
                synchronized(this) {
                        // OR keeps bits set by other changes that arrived before executeBindings
                        // took its snapshot.
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Field 1 (avatar) sets bit 0x2, which leads to a new setAvatar call on the avatar view.
     */
    private boolean onChangeAvatarViewMo(android.databinding.ObservableField<java.lang.String> AvatarViewMo, int fieldId) {
        switch (fieldId) {
            case com.cynolin.BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Field 2 (duration) sets bit 0x4, which refreshes only the text of the duration view, not its
     * visibility.
     */
    private boolean onChangeDurationView(android.databinding.ObservableField<java.lang.String> DurationView, int fieldId) {
        switch (fieldId) {
            case com.cynolin.BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Field 3 (timestampVisibility) sets bit 0x8, which drives the visibility of messageTimestamp.
     */
    private boolean onChangeTimestampVis(android.databinding.ObservableInt TimestampVis, int fieldId) {
        switch (fieldId) {
            case com.cynolin.BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Field 4 (timestampHeaderText) sets bit 0x10, which refreshes the text of timestampHeader.
     */
    private boolean onChangeTimestampHea(android.databinding.ObservableField<java.lang.String> TimestampHea, int fieldId) {
        switch (fieldId) {
            case com.cynolin.BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Field 5 (groupChatNickname) sets bit 0x20, which refreshes the nickname text only.
     */
    private boolean onChangeGroupChatNic(android.databinding.ObservableField<java.lang.String> GroupChatNic, int fieldId) {
        switch (fieldId) {
            case com.cynolin.BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Field 6 (timestampAnimation) sets bit 0x40, which leads to animate being called on
     * messageTimestamp.
     */
    private boolean onChangeTimestampAni(android.databinding.ObservableField<android.view.animation.Animation> TimestampAni, int fieldId) {
        switch (fieldId) {
            case com.cynolin.BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Field 7 (background) sets bit 0x80, which sets the background of mboundView3 through
     * LayoutUtils.
     */
    private boolean onChangeBackgroundVi(android.databinding.ObservableField<android.graphics.drawable.Drawable> BackgroundVi, int fieldId) {
        switch (fieldId) {
            case com.cynolin.BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Field 8 (callBackVisibility) sets bit 0x100, which drives the visibility of callBack.
     */
    private boolean onChangeCallBackVisi(android.databinding.ObservableInt CallBackVisi, int fieldId) {
        switch (fieldId) {
            case com.cynolin.BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Field 9 (groupChatNicknameColor) sets bit 0x200, which drives the text color of
     * groupChatNickname.
     */
    private boolean onChangeGroupChatNic1(android.databinding.ObservableInt GroupChatNic, int fieldId) {
        switch (fieldId) {
            case com.cynolin.BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x200L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Field 10 (timestamp) sets bit 0x400, which refreshes the text of messageTimestamp.
     */
    private boolean onChangeTimestampVie(android.databinding.ObservableField<java.lang.String> TimestampVie, int fieldId) {
        switch (fieldId) {
            case com.cynolin.BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x400L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Field 11 (checkVisibility) sets bit 0x800, which drives the visibility of both mboundView10
     * and mboundView13.
     */
    private boolean onChangeCheckVisibil(android.databinding.ObservableInt CheckVisibil, int fieldId) {
        switch (fieldId) {
            case com.cynolin.BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x800L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Field 12 (title) sets bit 0x1000, which refreshes the text of messageTitle.
     */
    private boolean onChangeTitleViewMod(android.databinding.ObservableField<java.lang.String> TitleViewMod, int fieldId) {
        switch (fieldId) {
            case com.cynolin.BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Field 13 (messageInfoVisibility) sets bit 0x2000, which drives the visibility of messageInfo
     * without restarting its animation.
     */
    private boolean onChangeMessageInfoV(android.databinding.ObservableInt MessageInfoV, int fieldId) {
        switch (fieldId) {
            case com.cynolin.BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x2000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Field 14 (durationVisibility) sets bit 0x4000, which drives the visibility of the duration
     * view.
     */
    private boolean onChangeDurationVisi(android.databinding.ObservableInt DurationVisi, int fieldId) {
        switch (fieldId) {
            case com.cynolin.BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x4000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Field 15 (groupChatNicknameVisibility) sets bit 0x8000, which drives the visibility of
     * groupChatNickname.
     */
    private boolean onChangeGroupChatNic2(android.databinding.ObservableInt GroupChatNic, int fieldId) {
        switch (fieldId) {
            case com.cynolin.BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x8000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Field 16 (messageInfoAnimation) sets bit 0x10000, which leads to animate being called on
     * messageInfo.
     */
    private boolean onChangeMessageInfoA(android.databinding.ObservableField<android.view.animation.Animation> MessageInfoA, int fieldId) {
        switch (fieldId) {
            case com.cynolin.BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x10000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Field 17 (timestampHeaderVisibility) sets bit 0x20000, which drives the visibility of
     * timestampHeader.
     */
    private boolean onChangeTimestampHea1(android.databinding.ObservableInt TimestampHea, int fieldId) {
        switch (fieldId) {
            case com.cynolin.BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x20000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Field 18 (topSpaceVisibility) sets bit 0x40000, the highest observable bit, which drives the
     * visibility of topSpace.
     */
    private boolean onChangeTopSpaceVisi(android.databinding.ObservableInt TopSpaceVisi, int fieldId) {
        switch (fieldId) {
            case com.cynolin.BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x40000L;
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
            // Snapshot and clear under one lock: a change arriving during this pass sets fresh
            // bits in mDirtyFlags and is handled by a later pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once so the whole pass works against a single model, even if mViewModel is
        // reassigned meanwhile.
        com.cynolin.conversationscreen.viewmodel.CallMessageViewModel viewModel = mViewModel;
        android.databinding.ObservableField<android.graphics.drawable.Drawable> viewModelIcon = null;
        android.graphics.drawable.Drawable viewModelIconGet = null;
        android.databinding.ObservableField<java.lang.String> viewModelAvatar = null;
        java.lang.String viewModelAvatarGet = null;
        android.databinding.ObservableField<java.lang.String> viewModelDuration = null;
        java.lang.String viewModelDurationGet = null;
        android.databinding.ObservableInt viewModelTimestampVisibility = null;
        int viewModelTimestampVisibilityGet = 0;
        android.view.View.OnLongClickListener callMessageViewModelOnLongClickframeworkimpl = null;
        android.view.View.OnClickListener callMessageViewModelOnShowMessageInfoframeworkimpl = null;
        android.view.View.OnClickListener callMessageViewModelOnItemClickframeworkimpl = null;
        android.view.View.OnClickListener callMessageViewModelOnAvatarClickframeworkimpl2 = null;
        android.view.View.OnClickListener callMessageViewModelOnBackgroundClickframeworkimpl3 = null;
        android.view.View.OnClickListener callMessageViewModelOnCallBackframeworkimpl1 = null;
        android.databinding.ObservableField<java.lang.String> viewModelTimestampHeaderText = null;
        java.lang.String viewModelTimestampHeaderTextGet = null;
        android.databinding.ObservableField<java.lang.String> viewModelGroupChatNickname = null;
        java.lang.String viewModelGroupChatNicknameGet = null;
        android.databinding.ObservableField<android.view.animation.Animation> viewModelTimestampAnimation = null;
        android.view.animation.Animation viewModelTimestampAnimationGet = null;
        android.databinding.ObservableField<android.graphics.drawable.Drawable> viewModelBackground = null;
        android.graphics.drawable.Drawable viewModelBackgroundGet = null;
        android.databinding.ObservableInt viewModelCallBackVisibility = null;
        int viewModelCallBackVisibilityGet = 0;
        android.databinding.ObservableInt viewModelGroupChatNicknameColor = null;
        int viewModelGroupChatNicknameColorGet = 0;
        android.databinding.ObservableField<java.lang.String> viewModelTimestamp = null;
        java.lang.String viewModelTimestampGet = null;
        android.databinding.ObservableInt viewModelCheckVisibility = null;
        int viewModelCheckVisibilityGet = 0;
        android.databinding.ObservableField<java.lang.String> viewModelTitle = null;
        java.lang.String viewModelTitleGet = null;
        android.databinding.ObservableInt viewModelMessageInfoVisibility = null;
        int viewModelMessageInfoVisibilityGet = 0;
        android.databinding.ObservableInt viewModelDurationVisibility = null;
        int viewModelDurationVisibilityGet = 0;
        android.databinding.ObservableInt viewModelGroupChatNicknameVisibility = null;
        int viewModelGroupChatNicknameVisibilityGet = 0;
        android.databinding.ObservableField<android.view.animation.Animation> viewModelMessageInfoAnimation = null;
        android.view.animation.Animation viewModelMessageInfoAnimationGet = null;
        android.databinding.ObservableInt viewModelTimestampHeaderVisibility = null;
        int viewModelTimestampHeaderVisibilityGet = 0;
        android.databinding.ObservableInt viewModelTopSpaceVisibility = null;
        int viewModelTopSpaceVisibilityGet = 0;

        // 0x1fffff covers bits 0 to 20; with no bit set, every read is skipped, and since every
        // later mask is a subset of it, no view is touched either.
        if ((dirtyFlags & 0x1fffffL) != 0) {


            // Each block's mask joins its own field bit with 0x180000 (bit 19 model swap, bit 20
            // full refresh). Example: dirtyFlags 0x1 matches 0x180001 here but gives zero against
            // 0x180002 below, so only the icon is re-read.
            if ((dirtyFlags & 0x180001L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.icon
                        viewModelIcon = viewModel.icon;
                    }
                    // Registers the icon observable under local id 0 in place of any earlier one;
                    // with a null model this registers null, so id 0 stops being observed. Without
                    // this call on a model swap, changes to the new model's icon would never reach
                    // onFieldChange.
                    updateRegistration(0, viewModelIcon);

                    // A model whose icon field is null leaves viewModelIconGet at null, which is
                    // then handed to setDrawable.
                    if (viewModelIcon != null) {
                        // read viewModel.icon.get()
                        viewModelIconGet = viewModelIcon.get();
                    }
            }
            if ((dirtyFlags & 0x180002L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.avatar
                        viewModelAvatar = viewModel.avatar;
                    }
                    // Same read-and-register pattern for local id 1; the number must stay equal to
                    // case 1 in onFieldChange.
                    updateRegistration(1, viewModelAvatar);

                    if (viewModelAvatar != null) {
                        // read viewModel.avatar.get()
                        viewModelAvatarGet = viewModelAvatar.get();
                    }
            }
            if ((dirtyFlags & 0x180004L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.duration
                        viewModelDuration = viewModel.duration;
                    }
                    updateRegistration(2, viewModelDuration);

                    if (viewModelDuration != null) {
                        // read viewModel.duration.get()
                        viewModelDurationGet = viewModelDuration.get();
                    }
            }
            if ((dirtyFlags & 0x180008L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.timestampVisibility
                        viewModelTimestampVisibility = viewModel.timestampVisibility;
                    }
                    updateRegistration(3, viewModelTimestampVisibility);

                    if (viewModelTimestampVisibility != null) {
                        // read viewModel.timestampVisibility.get()
                        viewModelTimestampVisibilityGet = viewModelTimestampVisibility.get();
                    }
            }
            // Listeners depend on the model alone and not on any observable, so this block has no
            // field bit and runs only on a model swap or a full refresh. With a null model the
            // body is skipped and all six listener locals stay null.
            if ((dirtyFlags & 0x180000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel::onItemLongClick
                        if (mAndroidViewViewOnLo == null) {
                            // Created once per binding and kept, so later model swaps reuse this
                            // instance.
                            mAndroidViewViewOnLo = new OnLongClickListenerI();
                        }
                        // setValue returns this listener for a non-null model; the one instance is
                        // later set on both mboundView0 and mboundView3.
                        callMessageViewModelOnLongClickframeworkimpl = mAndroidViewViewOnLo.setValue(viewModel);
                        // read viewModel::onShowMessageInfo
                        if (mAndroidViewViewOnCl == null) {
                            mAndroidViewViewOnCl = new OnClickListenerImpl();
                        }
                        callMessageViewModelOnShowMessageInfoframeworkimpl = mAndroidViewViewOnCl.setValue(viewModel);
                        // read viewModel::onItemClick
                        if (mAndroidViewViewOnCl1 == null) {
                            mAndroidViewViewOnCl1 = new OnClickListenerImpl1();
                        }
                        callMessageViewModelOnItemClickframeworkimpl = mAndroidViewViewOnCl1.setValue(viewModel);
                        // read viewModel::onAvatarClick
                        if (mAndroidViewViewOnCl2 == null) {
                            mAndroidViewViewOnCl2 = new OnClickListenerImpl2();
                        }
                        callMessageViewModelOnAvatarClickframeworkimpl2 = mAndroidViewViewOnCl2.setValue(viewModel);
                        // read viewModel::onBackgroundClick
                        if (mAndroidViewViewOnCl3 == null) {
                            mAndroidViewViewOnCl3 = new OnClickListenerImpl3();
                        }
                        callMessageViewModelOnBackgroundClickframeworkimpl3 = mAndroidViewViewOnCl3.setValue(viewModel);
                        // read viewModel::onCallBack
                        if (mAndroidViewViewOnCl4 == null) {
                            mAndroidViewViewOnCl4 = new OnClickListenerImpl4();
                        }
                        callMessageViewModelOnCallBackframeworkimpl1 = mAndroidViewViewOnCl4.setValue(viewModel);
                    }
            }
            if ((dirtyFlags & 0x180010L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.timestampHeaderText
                        viewModelTimestampHeaderText = viewModel.timestampHeaderText;
                    }
                    updateRegistration(4, viewModelTimestampHeaderText);

                    if (viewModelTimestampHeaderText != null) {
                        // read viewModel.timestampHeaderText.get()
                        viewModelTimestampHeaderTextGet = viewModelTimestampHeaderText.get();
                    }
            }
            if ((dirtyFlags & 0x180020L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.groupChatNickname
                        viewModelGroupChatNickname = viewModel.groupChatNickname;
                    }
                    updateRegistration(5, viewModelGroupChatNickname);

                    if (viewModelGroupChatNickname != null) {
                        // read viewModel.groupChatNickname.get()
                        viewModelGroupChatNicknameGet = viewModelGroupChatNickname.get();
                    }
            }
            if ((dirtyFlags & 0x180040L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.timestampAnimation
                        viewModelTimestampAnimation = viewModel.timestampAnimation;
                    }
                    updateRegistration(6, viewModelTimestampAnimation);

                    if (viewModelTimestampAnimation != null) {
                        // read viewModel.timestampAnimation.get()
                        viewModelTimestampAnimationGet = viewModelTimestampAnimation.get();
                    }
            }
            if ((dirtyFlags & 0x180080L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.background
                        viewModelBackground = viewModel.background;
                    }
                    updateRegistration(7, viewModelBackground);

                    if (viewModelBackground != null) {
                        // read viewModel.background.get()
                        viewModelBackgroundGet = viewModelBackground.get();
                    }
            }
            if ((dirtyFlags & 0x180100L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.callBackVisibility
                        viewModelCallBackVisibility = viewModel.callBackVisibility;
                    }
                    updateRegistration(8, viewModelCallBackVisibility);

                    if (viewModelCallBackVisibility != null) {
                        // read viewModel.callBackVisibility.get()
                        viewModelCallBackVisibilityGet = viewModelCallBackVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x180200L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.groupChatNicknameColor
                        viewModelGroupChatNicknameColor = viewModel.groupChatNicknameColor;
                    }
                    updateRegistration(9, viewModelGroupChatNicknameColor);

                    if (viewModelGroupChatNicknameColor != null) {
                        // read viewModel.groupChatNicknameColor.get()
                        viewModelGroupChatNicknameColorGet = viewModelGroupChatNicknameColor.get();
                    }
            }
            if ((dirtyFlags & 0x180400L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.timestamp
                        viewModelTimestamp = viewModel.timestamp;
                    }
                    updateRegistration(10, viewModelTimestamp);

                    if (viewModelTimestamp != null) {
                        // read viewModel.timestamp.get()
                        viewModelTimestampGet = viewModelTimestamp.get();
                    }
            }
            if ((dirtyFlags & 0x180800L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.checkVisibility
                        viewModelCheckVisibility = viewModel.checkVisibility;
                    }
                    updateRegistration(11, viewModelCheckVisibility);

                    if (viewModelCheckVisibility != null) {
                        // read viewModel.checkVisibility.get()
                        viewModelCheckVisibilityGet = viewModelCheckVisibility.get();
                    }
            }
            // Example: a title change alone gives dirtyFlags 0x1000; 0x1000 & 0x181000 is nonzero,
            // so only this read block and the messageTitle text block below run.
            if ((dirtyFlags & 0x181000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.title
                        viewModelTitle = viewModel.title;
                    }
                    updateRegistration(12, viewModelTitle);

                    if (viewModelTitle != null) {
                        // read viewModel.title.get()
                        viewModelTitleGet = viewModelTitle.get();
                    }
            }
            if ((dirtyFlags & 0x182000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.messageInfoVisibility
                        viewModelMessageInfoVisibility = viewModel.messageInfoVisibility;
                    }
                    updateRegistration(13, viewModelMessageInfoVisibility);

                    if (viewModelMessageInfoVisibility != null) {
                        // read viewModel.messageInfoVisibility.get()
                        viewModelMessageInfoVisibilityGet = viewModelMessageInfoVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x184000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.durationVisibility
                        viewModelDurationVisibility = viewModel.durationVisibility;
                    }
                    updateRegistration(14, viewModelDurationVisibility);

                    if (viewModelDurationVisibility != null) {
                        // read viewModel.durationVisibility.get()
                        viewModelDurationVisibilityGet = viewModelDurationVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x188000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.groupChatNicknameVisibility
                        viewModelGroupChatNicknameVisibility = viewModel.groupChatNicknameVisibility;
                    }
                    updateRegistration(15, viewModelGroupChatNicknameVisibility);

                    if (viewModelGroupChatNicknameVisibility != null) {
                        // read viewModel.groupChatNicknameVisibility.get()
                        viewModelGroupChatNicknameVisibilityGet = viewModelGroupChatNicknameVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x190000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.messageInfoAnimation
                        viewModelMessageInfoAnimation = viewModel.messageInfoAnimation;
                    }
                    updateRegistration(16, viewModelMessageInfoAnimation);

                    if (viewModelMessageInfoAnimation != null) {
                        // read viewModel.messageInfoAnimation.get()
                        viewModelMessageInfoAnimationGet = viewModelMessageInfoAnimation.get();
                    }
            }
            // Bit 17 plus 0x180000 gives 0x1a0000.
            if ((dirtyFlags & 0x1a0000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.timestampHeaderVisibility
                        viewModelTimestampHeaderVisibility = viewModel.timestampHeaderVisibility;
                    }
                    updateRegistration(17, viewModelTimestampHeaderVisibility);

                    if (viewModelTimestampHeaderVisibility != null) {
                        // read viewModel.timestampHeaderVisibility.get()
                        viewModelTimestampHeaderVisibilityGet = viewModelTimestampHeaderVisibility.get();
                    }
            }
            // Bit 18 plus 0x180000 gives 0x1c0000; this is the last of the 19 registrations.
            if ((dirtyFlags & 0x1c0000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.topSpaceVisibility
                        viewModelTopSpaceVisibility = viewModel.topSpaceVisibility;
                    }
                    updateRegistration(18, viewModelTopSpaceVisibility);

                    if (viewModelTopSpaceVisibility != null) {
                        // read viewModel.topSpaceVisibility.get()
                        viewModelTopSpaceVisibilityGet = viewModelTopSpaceVisibility.get();
                    }
            }
        }
        // Applied together because they come from the same block; a null listener removes whatever
        // handler the view had.
        if ((dirtyFlags & 0x180000L) != 0) {

            this.avatar.setOnClickListener(callMessageViewModelOnAvatarClickframeworkimpl2);
            this.callBack.setOnClickListener(callMessageViewModelOnCallBackframeworkimpl1);
            this.mboundView0.setOnClickListener(callMessageViewModelOnBackgroundClickframeworkimpl3);
            // The root and mboundView3 share one long-click listener, so a long press on either
            // calls the same onItemLongClick.
            this.mboundView0.setOnLongClickListener(callMessageViewModelOnLongClickframeworkimpl);
            this.mboundView3.setOnClickListener(callMessageViewModelOnItemClickframeworkimpl);
            this.mboundView3.setOnLongClickListener(callMessageViewModelOnLongClickframeworkimpl);
            this.messageInfo.setOnClickListener(callMessageViewModelOnShowMessageInfoframeworkimpl);
        }
        if ((dirtyFlags & 0x180002L) != 0) {

            // What is loaded for the avatar string is up to ImageViewBindingUtils.setAvatar; with
            // a null model it receives null.
            ImageViewBindingUtils.setAvatar(this.avatar, viewModelAvatarGet);
        }
        if ((dirtyFlags & 0x180100L) != 0) {

            // A null observable leaves the local at 0, which setVisibility treats as View.VISIBLE.
            this.callBack.setVisibility(viewModelCallBackVisibilityGet);
        }
        if ((dirtyFlags & 0x180004L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.duration, viewModelDurationGet);
        }
        if ((dirtyFlags & 0x184000L) != 0) {

            // Separate from the duration text block, so the text and the visibility each refresh
            // only on their own bit.
            this.duration.setVisibility(viewModelDurationVisibilityGet);
        }
        if ((dirtyFlags & 0x180020L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.groupChatNickname, viewModelGroupChatNicknameGet);
        }
        if ((dirtyFlags & 0x180200L) != 0) {

            this.groupChatNickname.setTextColor(viewModelGroupChatNicknameColorGet);
        }
        if ((dirtyFlags & 0x188000L) != 0) {

            this.groupChatNickname.setVisibility(viewModelGroupChatNicknameVisibilityGet);
        }
        if ((dirtyFlags & 0x180001L) != 0) {

            ImageViewBindingUtils.setDrawable(this.incomingCallIcon, viewModelIconGet);
        }
        if ((dirtyFlags & 0x180800L) != 0) {

            // One value feeds both views, so they cannot differ after a pass.
            this.mboundView10.setVisibility(viewModelCheckVisibilityGet);
            this.mboundView13.setVisibility(viewModelCheckVisibilityGet);
        }
        if ((dirtyFlags & 0x180080L) != 0) {

            // Goes to mboundView3, not the root, whose background is left unbound.
            com.cynolin.utils.binding.LayoutUtils.setBackground(this.mboundView3, viewModelBackgroundGet);
        }
        if ((dirtyFlags & 0x182000L) != 0) {

            this.messageInfo.setVisibility(viewModelMessageInfoVisibilityGet);
        }
        if ((dirtyFlags & 0x190000L) != 0) {

            // Kept apart from the visibility block masked with 0x182000, so a visibility change
            // alone does not call animate again; only a new animation value, a model swap or a
            // full refresh does.
            com.cynolin.utils.binding.AnimationUtils.animate(this.messageInfo, viewModelMessageInfoAnimationGet);
        }
        if ((dirtyFlags & 0x180400L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.messageTimestamp, viewModelTimestampGet);
        }
        if ((dirtyFlags & 0x180008L) != 0) {

            this.messageTimestamp.setVisibility(viewModelTimestampVisibilityGet);
        }
        if ((dirtyFlags & 0x180040L) != 0) {

            // As with messageInfo, this runs only for bit 0x40, a model swap or a full refresh,
            // not when the timestamp text or visibility changes.
            com.cynolin.utils.binding.AnimationUtils.animate(this.messageTimestamp, viewModelTimestampAnimationGet);
        }
        if ((dirtyFlags & 0x181000L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.messageTitle, viewModelTitleGet);
        }
        if ((dirtyFlags & 0x180010L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.timestampHeader, viewModelTimestampHeaderTextGet);
        }
        if ((dirtyFlags & 0x1a0000L) != 0) {

            // Mask 0x1a0000 matches the timestampHeaderVisibility read block above, so the value
            // read there is the one applied here.
            this.timestampHeader.setVisibility(viewModelTimestampHeaderVisibilityGet);
        }
        if ((dirtyFlags & 0x1c0000L) != 0) {

            // Last step of the pass; after it, only bits set during the pass remain in
            // mDirtyFlags.
            this.topSpace.setVisibility(viewModelTopSpaceVisibilityGet);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.cynolin.conversationscreen.viewmodel.CallMessageViewModel value;
        /**
         * Always overwrites value, so a null model is no longer referenced, and returns null so
         * executeBindings sets no listener at all instead of one holding a null model.
         */
        public OnClickListenerImpl setValue(com.cynolin.conversationscreen.viewmodel.CallMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Set on messageInfo; passes the clicked view to onShowMessageInfo on the model held
            // in value.
            this.value.onShowMessageInfo(arg0); 
        }
    }
    /**
     * Set on mboundView3; forwards clicks to onItemClick.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.cynolin.conversationscreen.viewmodel.CallMessageViewModel value;
        public OnClickListenerImpl1 setValue(com.cynolin.conversationscreen.viewmodel.CallMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onItemClick(arg0); 
        }
    }
    /**
     * Set on the avatar view; forwards clicks to onAvatarClick.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.cynolin.conversationscreen.viewmodel.CallMessageViewModel value;
        public OnClickListenerImpl2 setValue(com.cynolin.conversationscreen.viewmodel.CallMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onAvatarClick(arg0); 
        }
    }
    /**
     * Set on the root view mboundView0; forwards clicks to onBackgroundClick.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.cynolin.conversationscreen.viewmodel.CallMessageViewModel value;
        public OnClickListenerImpl3 setValue(com.cynolin.conversationscreen.viewmodel.CallMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onBackgroundClick(arg0); 
        }
    }
    /**
     * Set on the callBack view; forwards clicks to onCallBack.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private com.cynolin.conversationscreen.viewmodel.CallMessageViewModel value;
        public OnClickListenerImpl4 setValue(com.cynolin.conversationscreen.viewmodel.CallMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onCallBack(arg0); 
        }
    }
    /**
     * Shared by mboundView0 and mboundView3.
     */
    public static class OnLongClickListenerI implements android.view.View.OnLongClickListener{
        private com.cynolin.conversationscreen.viewmodel.CallMessageViewModel value;
        public OnLongClickListenerI setValue(com.cynolin.conversationscreen.viewmodel.CallMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public boolean onLongClick(android.view.View arg0) {
            // The model's return value is handed back as the long-click result, which tells the
            // view whether the press was consumed.
            return this.value.onItemLongClick(arg0);
        }
    }
    /**
     * Uses the default binding component; root and attachToRoot have the same meaning as in
     * LayoutInflater.inflate.
     */
    public static MsgIncomingCallBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static MsgIncomingCallBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates msg_incoming_call and returns the binding created for it, cast
        // to this class.
        return (MsgIncomingCallBinding)android.databinding.DataBindingUtil.<MsgIncomingCallBinding>inflate(inflater, R.layout.msg_incoming_call, root, attachToRoot, bindingComponent);
    }
    public static MsgIncomingCallBinding inflate(android.view.LayoutInflater inflater) {
        // Delegates with the default binding component.
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static MsgIncomingCallBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then goes through bind, so the root tag
        // check applies here as well.
        return bind(inflater.inflate(R.layout.msg_incoming_call, null, false), bindingComponent);
    }
    public static MsgIncomingCallBinding bind(android.view.View view) {
        // Delegates with the default binding component.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static MsgIncomingCallBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root of this layout carries the tag layout/msg_incoming_call_0; any other view,
        // including one whose tag is null, fails here with a RuntimeException naming the tag it
        // found.
        if (!"layout/msg_incoming_call_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // Each call builds a new binding, which locates the views and schedules a full bind.
        return new MsgIncomingCallBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.icon
        flag 1 (0x2L): viewModel.avatar
        flag 2 (0x4L): viewModel.duration
        flag 3 (0x8L): viewModel.timestampVisibility
        flag 4 (0x10L): viewModel.timestampHeaderText
        flag 5 (0x20L): viewModel.groupChatNickname
        flag 6 (0x40L): viewModel.timestampAnimation
        flag 7 (0x80L): viewModel.background
        flag 8 (0x100L): viewModel.callBackVisibility
        flag 9 (0x200L): viewModel.groupChatNicknameColor
        flag 10 (0x400L): viewModel.timestamp
        flag 11 (0x800L): viewModel.checkVisibility
        flag 12 (0x1000L): viewModel.title
        flag 13 (0x2000L): viewModel.messageInfoVisibility
        flag 14 (0x4000L): viewModel.durationVisibility
        flag 15 (0x8000L): viewModel.groupChatNicknameVisibility
        flag 16 (0x10000L): viewModel.messageInfoAnimation
        flag 17 (0x20000L): viewModel.timestampHeaderVisibility
        flag 18 (0x40000L): viewModel.topSpaceVisibility
        flag 19 (0x80000L): viewModel
        flag 20 (0x100000L): null
    flag mapping end*/
}
