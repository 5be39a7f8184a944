/*
 * Connects the views of one received-message row to a PermissionNotGrantedMessageViewModel and
 * keeps them current. The constructor finds the row's views with mapBindings, and the static
 * inflate and bind methods are the ways to obtain an instance. Three things mark work as pending
 * in the shared bit mask mDirtyFlags: setViewModel, invalidateAll, and onFieldChange, which the
 * observables registered in executeBindings trigger when they change. executeBindings then takes
 * and clears that mask under a lock. It rereads only the view-model fields whose bits are set,
 * re-registers their observers, and pushes text, colour, visibility, animations and click
 * listeners onto the views.
 */
package com.cynolin.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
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
import com.cynolin.conversationscreen.viewmodel.PermissionNotGrantedMessageViewModel;
import com.cynolin.custom.customfontssupport.FontableTextView;
import com.cynolin.utils.binding.AnimationUtils;
import com.cynolin.utils.binding.ImageViewBindingUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class MsgReceivedMediaNotGrantedBinding extends ViewDataBinding  {

    /**
     * No included layouts are mapped, so mapBindings receives null for them.
     */
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array for views that have an id but no binding
     * expression; mapBindings stores each such view at the slot given here.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 10 to 12 follow the ten expression-bound slots 0 to 9, so the bindings array has
        // 13 entries in all.
        sViewsWithIds.put(R.id.item, 10);
        sViewsWithIds.put(R.id.message_content, 11);
        sViewsWithIds.put(R.id.avatar_layout, 12);
    }
    /**
     * Views exposed to callers; those assigned from slots 0 to 9 are driven by executeBindings,
     * while item, messageContent and avatarLayout (slots 10 to 12) are only looked up.
     */
    public final CircleImageView avatar;
    public final FrameLayout avatarLayout;
    public final TextView groupChatNickname;
    public final LinearLayout item;
    public final CardView messageContent;
    public final FrameLayout messageInfo;
    public final FontableTextView messageTimestamp;
    public final FontableTextView timestampHeader;
    public final View topSpace;
    /**
     * The only binding variable; executeBindings copies it into a local once per pass, so a
     * setViewModel during a pass takes effect on the next pass.
     */
    private PermissionNotGrantedMessageViewModel mViewModel;
    // listeners
    private OnClickListenerImpl mAndroidViewViewOnCl;
    /**
     * Listener stubs are created lazily on the first pass with a non-null view model and reused
     * afterwards; each pass only points them at the current view model through setValue.
     */
    private OnClickListenerImpl1 mAndroidViewViewOnCl1;
    private OnClickListenerImpl2 mAndroidViewViewOnCl2;
    private OnClickListenerImpl3 mAndroidViewViewOnCl3;
    private OnLongClickListenerI mAndroidViewViewOnLo;
    /**
     * Expression-bound views without an id; they are reachable only inside this class.
     */
    private final RelativeLayout mboundView0;
    private final ImageView mboundView6;
    private final ImageView mboundView9;
    private final FontableTextView mboundView3;
    /**
     * Bits 0x1 to 0x1000 stand for observable slots 0 to 12 (bit = 1 << slot), 0x2000 marks a new
     * view model and 0x4000 a full rebind. The initial -1L sets every bit, and the constructor
     * then replaces it through invalidateAll.
     */
    private long mDirtyFlags = -1L;

    // Property setters
    public void setViewModel(PermissionNotGrantedMessageViewModel viewModel) {
        // The reference is stored outside the lock, and then bit 0x2000 is set. Every read block
        // in executeBindings tests a mask containing 0x2000, so a new view model rereads all
        // thirteen fields and rebuilds all listeners.
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2000L;
        }
        // Tells observers of this binding that variable id 1 (the same id setVariable accepts) has
        // changed.
        notifyPropertyChanged(1);
        // Schedules executeBindings rather than running it here, so several setter calls in a row
        // collapse into one pass.
        super.requestRebind();
    }
    public PermissionNotGrantedMessageViewModel getViewModel() {
        return mViewModel;
    }


    // Constructor
    public MsgReceivedMediaNotGrantedBinding(DataBindingComponent bindingComponent, View root) {
        // The 13 passed here is the number of observable slots (0 to 12) that updateRegistration
        // may use.
        super(bindingComponent, root, 13);
        // Walks the view tree under root and fills a 13-slot array: slots 0 to 9 come from the
        // views tagged for binding, and slots 10 to 12 come from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.avatar = (CircleImageView) bindings[5];
        // The tags used by mapBindings to locate expression-bound views are cleared once found;
        // the id-only views (slots 10 to 12) keep their tags untouched.
        this.avatar.setTag(null);
        this.avatarLayout = (FrameLayout) bindings[12];
        this.groupChatNickname = (TextView) bindings[4];
        this.groupChatNickname.setTag(null);
        this.item = (LinearLayout) bindings[10];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (FontableTextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView6 = (ImageView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView9 = (ImageView) bindings[9];
        this.mboundView9.setTag(null);
        this.messageContent = (CardView) bindings[11];
        this.messageInfo = (FrameLayout) bindings[8];
        this.messageInfo.setTag(null);
        this.messageTimestamp = (FontableTextView) bindings[7];
        this.messageTimestamp.setTag(null);
        this.timestampHeader = (FontableTextView) bindings[1];
        this.timestampHeader.setTag(null);
        this.topSpace = (View) bindings[2];
        this.topSpace.setTag(null);
        // Stores this binding on the root view so DataBindingUtil can later return it for that
        // view.
        setRootTag(root);
        // Marks everything dirty so the first executeBindings fills every view, even before a view
        // model is set.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the mask rather than OR-ing into it. Because every block's mask
                // includes 0x4000, this single bit already forces every read and every view
                // update, so the discarded bits are not needed.
                mDirtyFlags = 0x4000L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a change has not yet reached the views; this is true right after
            // construction because invalidateAll leaves 0x4000 set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Variable id 1 is the only one this layout declares, and its value is cast to the view
        // model type. Any other id returns false so the caller can tell the value was ignored.
        switch (variableId) {
            case 1 :
                setViewModel((PermissionNotGrantedMessageViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot that executeBindings passed to updateRegistration. For example,
        // timestampHeaderText is registered as slot 2, so its change arrives here as 2 and sets
        // bit 0x4. Ids outside 0 to 12 change nothing and return false.
        switch (localFieldId) {
            case 0 :
                return onChangeAvatarViewMo((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeTimestampVis((ObservableInt) object, fieldId);
            case 2 :
                return onChangeTimestampHea((ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeGroupChatNic((ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeTimestampAni((ObservableField<Animation>) object, fieldId);
            case 5 :
                return onChangeGroupChatNic1((ObservableInt) object, fieldId);
            case 6 :
                return onChangeTimestampVie((ObservableField<String>) object, fieldId);
            case 7 :
                return onChangeCheckVisibil((ObservableInt) object, fieldId);
            case 8 :
                return onChangeMessageInfoV((ObservableInt) object, fieldId);
            case 9 :
                return onChangeGroupChatNic2((ObservableInt) object, fieldId);
            case 10 :
                return onChangeMessageInfoA((ObservableField<Animation>) object, fieldId);
            case 11 :
                return onChangeTimestampHea1((ObservableInt) object, fieldId);
            case 12 :
                return onChangeTopSpaceVisi((ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAvatarViewMo(ObservableField<String> AvatarViewModel, int fieldId) {
        // fieldId 0 is the id reported when the observable's whole value changes; any other id is
        // ignored and returns false, so no rebind is requested.
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    // Bit 0x1 makes the next pass reread the avatar string and call setAvatar
                    // again.
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeTimestampVis(ObservableInt TimestampVisibilityViewModel, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    // Bit 0x2 is tested only by the read and write blocks for messageTimestamp's
                    // visibility (mask 0x6002).
                    mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeTimestampHea(ObservableField<String> TimestampHeaderTextViewModel, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeGroupChatNic(ObservableField<String> GroupChatNicknameViewModel, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeTimestampAni(ObservableField<Animation> TimestampAnimationViewModel, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    // Bit 0x10 makes the next pass reread timestampAnimation and call
                    // AnimationUtils.animate on messageTimestamp again.
                    mDirtyFlags |= 0x10L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeGroupChatNic1(ObservableInt GroupChatNicknameColorViewModel, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeTimestampVie(ObservableField<String> TimestampViewModel, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeCheckVisibil(ObservableInt CheckVisibilityViewModel, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    // Bit 0x80 drives the visibility of both image views mboundView6 and
                    // mboundView9.
                    mDirtyFlags |= 0x80L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeMessageInfoV(ObservableInt MessageInfoVisibilityViewModel, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeGroupChatNic2(ObservableInt GroupChatNicknameVisibilityViewModel, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeMessageInfoA(ObservableField<Animation> MessageInfoAnimationViewModel, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeTimestampHea1(ObservableInt TimestampHeaderVisibilityViewModel, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x800L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeTopSpaceVisi(ObservableInt TopSpaceVisibilityViewModel, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    // Bit 0x1000 is the highest per-field bit, which is why the topSpace masks
                    // read 0x7000 instead of following the 0x60xx pattern.
                    mDirtyFlags |= 0x1000L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Works from a local snapshot of the mask, so bits that other threads set during this pass
        // are not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The mask is cleared inside the same lock that read it. A change that arrives during
            // the pass therefore sets a fresh bit and leads to another pass.
            mDirtyFlags = 0;
        }
        // These defaults are what the views receive whenever the view model or a field is null:
        // null text, a colour of 0 and a visibility of 0, which is View.VISIBLE.
        java.lang.String viewModelAvatarGet = null;
        java.lang.String viewModelTimestampHeaderTextGet = null;
        com.cynolin.conversationscreen.viewmodel.PermissionNotGrantedMessageViewModel viewModel = mViewModel;
        android.databinding.ObservableInt viewModelCheckVisibility = null;
        android.view.View.OnLongClickListener viewModelOnItemLongClick = null;
        android.view.View.OnClickListener viewModelOnShowMessageInfo = null;
        int viewModelGroupChatNicknameColorGet = 0;
        android.databinding.ObservableField<java.lang.String> viewModelGroupChatNickname = null;
        java.lang.String viewModelTimestampGet = null;
        int viewModelCheckVisibilityGet = 0;
        android.view.View.OnClickListener viewModelOnPermissionClicked = null;
        android.view.View.OnClickListener viewModelOnBackgroundClick = null;
        int viewModelMessageInfoVisibilityGet = 0;
        int viewModelTimestampVisibilityGet = 0;
        android.databinding.ObservableInt viewModelMessageInfoVisibility = null;
        android.databinding.ObservableField<java.lang.String> viewModelTimestamp = null;
        android.databinding.ObservableInt viewModelTimestampVisibility = null;
        android.view.View.OnClickListener viewModelOnAvatarClick = null;
        android.databinding.ObservableInt viewModelTopSpaceVisibility = null;
        android.databinding.ObservableInt viewModelGroupChatNicknameVisibility = null;
        int viewModelTimestampHeaderVisibilityGet = 0;
        android.databinding.ObservableInt viewModelTimestampHeaderVisibility = null;
        android.databinding.ObservableField<java.lang.String> viewModelTimestampHeaderText = null;
        android.databinding.ObservableField<java.lang.String> viewModelAvatar = null;
        android.databinding.ObservableInt viewModelGroupChatNicknameColor = null;
        android.databinding.ObservableField<android.view.animation.Animation> viewModelMessageInfoAnimation = null;
        android.databinding.ObservableField<android.view.animation.Animation> viewModelTimestampAnimation = null;
        java.lang.String viewModelGroupChatNicknameGet = null;
        android.view.animation.Animation viewModelTimestampAnimationGet = null;
        int viewModelGroupChatNicknameVisibilityGet = 0;
        int viewModelTopSpaceVisibilityGet = 0;
        android.view.animation.Animation viewModelMessageInfoAnimationGet = null;

        // 0x7fff covers all fifteen bits, so with nothing dirty all reads and registrations are
        // skipped.
        if ((dirtyFlags & 0x7fffL) != 0) {


            // 0x6001 is the avatar bit 0x1 plus the view-model bit 0x2000 plus the full-rebind bit
            // 0x4000. Any one of these causes a reread, and the other blocks follow the same
            // scheme with their own field bit.
            if ((dirtyFlags & 0x6001L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.avatar
                        viewModelAvatar = viewModel.avatar;
                    }
                    // This runs even when the view model is null. Registering null in slot 0 drops
                    // the observer on the previous avatar field, so an old view model no longer
                    // triggers rebinds.
                    updateRegistration(0, viewModelAvatar);


                    // A null observable leaves viewModelAvatarGet null, which is then passed to
                    // setAvatar.
                    if (viewModelAvatar != null) {
                        // read viewModel.avatar.get()
                        viewModelAvatarGet = viewModelAvatar.get();
                    }
            }
            if ((dirtyFlags & 0x6002L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.timestampVisibility
                        viewModelTimestampVisibility = viewModel.timestampVisibility;
                    }
                    updateRegistration(1, viewModelTimestampVisibility);


                    if (viewModelTimestampVisibility != null) {
                        // read viewModel.timestampVisibility.get()
                        viewModelTimestampVisibilityGet = viewModelTimestampVisibility.get();
                    }
            }
            // The listeners depend only on the view model, so they use no field bit. With a null
            // view model they stay null, and the views' listeners are cleared below.
            if ((dirtyFlags & 0x6000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.onPermissionClicked(v)
                        viewModelOnPermissionClicked = (((mAndroidViewViewOnCl == null) ? (mAndroidViewViewOnCl = new OnClickListenerImpl()) : mAndroidViewViewOnCl).setValue(viewModel));
                        // read viewModel.onShowMessageInfo(v)
                        viewModelOnShowMessageInfo = (((mAndroidViewViewOnCl1 == null) ? (mAndroidViewViewOnCl1 = new OnClickListenerImpl1()) : mAndroidViewViewOnCl1).setValue(viewModel));
                        // read viewModel.onAvatarClick(v)
                        viewModelOnAvatarClick = (((mAndroidViewViewOnCl2 == null) ? (mAndroidViewViewOnCl2 = new OnClickListenerImpl2()) : mAndroidViewViewOnCl2).setValue(viewModel));
                        // read viewModel.onBackgroundClick(v)
                        viewModelOnBackgroundClick = (((mAndroidViewViewOnCl3 == null) ? (mAndroidViewViewOnCl3 = new OnClickListenerImpl3()) : mAndroidViewViewOnCl3).setValue(viewModel));
                        // read viewModel.onItemLongClick(v)
                        viewModelOnItemLongClick = (((mAndroidViewViewOnLo == null) ? (mAndroidViewViewOnLo = new OnLongClickListenerI()) : mAndroidViewViewOnLo).setValue(viewModel));
                    }
            }
            if ((dirtyFlags & 0x6004L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.timestampHeaderText
                        viewModelTimestampHeaderText = viewModel.timestampHeaderText;
                    }
                    updateRegistration(2, viewModelTimestampHeaderText);


                    if (viewModelTimestampHeaderText != null) {
                        // read viewModel.timestampHeaderText.get()
                        viewModelTimestampHeaderTextGet = viewModelTimestampHeaderText.get();
                    }
            }
            if ((dirtyFlags & 0x6008L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.groupChatNickname
                        viewModelGroupChatNickname = viewModel.groupChatNickname;
                    }
                    updateRegistration(3, viewModelGroupChatNickname);


                    if (viewModelGroupChatNickname != null) {
                        // read viewModel.groupChatNickname.get()
                        viewModelGroupChatNicknameGet = viewModelGroupChatNickname.get();
                    }
            }
            if ((dirtyFlags & 0x6010L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.timestampAnimation
                        viewModelTimestampAnimation = viewModel.timestampAnimation;
                    }
                    updateRegistration(4, viewModelTimestampAnimation);


                    if (viewModelTimestampAnimation != null) {
                        // read viewModel.timestampAnimation.get()
                        viewModelTimestampAnimationGet = viewModelTimestampAnimation.get();
                    }
            }
            if ((dirtyFlags & 0x6020L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.groupChatNicknameColor
                        viewModelGroupChatNicknameColor = viewModel.groupChatNicknameColor;
                    }
                    updateRegistration(5, viewModelGroupChatNicknameColor);


                    if (viewModelGroupChatNicknameColor != null) {
                        // read viewModel.groupChatNicknameColor.get()
                        viewModelGroupChatNicknameColorGet = viewModelGroupChatNicknameColor.get();
                    }
            }
            if ((dirtyFlags & 0x6040L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.timestamp
                        viewModelTimestamp = viewModel.timestamp;
                    }
                    updateRegistration(6, viewModelTimestamp);


                    if (viewModelTimestamp != null) {
                        // read viewModel.timestamp.get()
                        viewModelTimestampGet = viewModelTimestamp.get();
                    }
            }
            if ((dirtyFlags & 0x6080L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.checkVisibility
                        viewModelCheckVisibility = viewModel.checkVisibility;
                    }
                    updateRegistration(7, viewModelCheckVisibility);


                    if (viewModelCheckVisibility != null) {
                        // read viewModel.checkVisibility.get()
                        viewModelCheckVisibilityGet = viewModelCheckVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x6100L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.messageInfoVisibility
                        viewModelMessageInfoVisibility = viewModel.messageInfoVisibility;
                    }
                    updateRegistration(8, viewModelMessageInfoVisibility);


                    if (viewModelMessageInfoVisibility != null) {
                        // read viewModel.messageInfoVisibility.get()
                        viewModelMessageInfoVisibilityGet = viewModelMessageInfoVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x6200L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.groupChatNicknameVisibility
                        viewModelGroupChatNicknameVisibility = viewModel.groupChatNicknameVisibility;
                    }
                    updateRegistration(9, viewModelGroupChatNicknameVisibility);


                    if (viewModelGroupChatNicknameVisibility != null) {
                        // read viewModel.groupChatNicknameVisibility.get()
                        viewModelGroupChatNicknameVisibilityGet = viewModelGroupChatNicknameVisibility.get();
                    }
            }
            if ((dirtyFlags & 0x6400L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.messageInfoAnimation
                        viewModelMessageInfoAnimation = viewModel.messageInfoAnimation;
                    }
                    updateRegistration(10, viewModelMessageInfoAnimation);


                    if (viewModelMessageInfoAnimation != null) {
                        // read viewModel.messageInfoAnimation.get()
                        viewModelMessageInfoAnimationGet = viewModelMessageInfoAnimation.get();
                    }
            }
            if ((dirtyFlags & 0x6800L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.timestampHeaderVisibility
                        viewModelTimestampHeaderVisibility = viewModel.timestampHeaderVisibility;
                    }
                    updateRegistration(11, viewModelTimestampHeaderVisibility);


                    if (viewModelTimestampHeaderVisibility != null) {
                        // read viewModel.timestampHeaderVisibility.get()
                        viewModelTimestampHeaderVisibilityGet = viewModelTimestampHeaderVisibility.get();
                    }
            }
            // 0x7000 is the topSpace bit 0x1000 plus 0x2000 and 0x4000.
            if ((dirtyFlags & 0x7000L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.topSpaceVisibility
                        viewModelTopSpaceVisibility = viewModel.topSpaceVisibility;
                    }
                    updateRegistration(12, viewModelTopSpaceVisibility);


                    if (viewModelTopSpaceVisibility != null) {
                        // read viewModel.topSpaceVisibility.get()
                        viewModelTopSpaceVisibilityGet = viewModelTopSpaceVisibility.get();
                    }
            }
        }
        // Writes happen only after all reads are done, and each write block uses the same mask as
        // its read block, so a view is touched only when its source value may have changed.
        if ((dirtyFlags & 0x6000L) != 0) {

            this.avatar.setOnClickListener(viewModelOnAvatarClick);
            this.mboundView0.setOnClickListener(viewModelOnBackgroundClick);
            this.mboundView0.setOnLongClickListener(viewModelOnItemLongClick);
            // The text view mboundView3 gets both the shared long-click handler and the permission
            // click handler, while the root gets the same long-click handler with the background
            // click.
            this.mboundView3.setOnLongClickListener(viewModelOnItemLongClick);
            this.mboundView3.setOnClickListener(viewModelOnPermissionClicked);
            this.messageInfo.setOnClickListener(viewModelOnShowMessageInfo);
        }
        if ((dirtyFlags & 0x6001L) != 0) {

            // Receives the avatar string as read, which may be null when the view model or its
            // field is null.
            ImageViewBindingUtils.setAvatar(this.avatar, viewModelAvatarGet);
        }
        if ((dirtyFlags & 0x6008L) != 0) {

            TextViewBindingAdapter.setText(this.groupChatNickname, viewModelGroupChatNicknameGet);
        }
        if ((dirtyFlags & 0x6020L) != 0) {

            // Without a view model the colour is 0, which as an ARGB value is fully transparent
            // text.
            this.groupChatNickname.setTextColor(viewModelGroupChatNicknameColorGet);
        }
        if ((dirtyFlags & 0x6200L) != 0) {

            this.groupChatNickname.setVisibility(viewModelGroupChatNicknameVisibilityGet);
        }
        if ((dirtyFlags & 0x6080L) != 0) {

            // A single observable value drives both image views, so they always share the same
            // visibility after a pass.
            this.mboundView6.setVisibility(viewModelCheckVisibilityGet);
            this.mboundView9.setVisibility(viewModelCheckVisibilityGet);
        }
        if ((dirtyFlags & 0x6100L) != 0) {

            this.messageInfo.setVisibility(viewModelMessageInfoVisibilityGet);
        }
        if ((dirtyFlags & 0x6400L) != 0) {

            // The animation may be null if the view model or the field is null; it is passed to
            // AnimationUtils.animate as it is.
            AnimationUtils.animate(this.messageInfo, viewModelMessageInfoAnimationGet);
        }
        if ((dirtyFlags & 0x6040L) != 0) {

            // Text and visibility of messageTimestamp have separate bits (0x40 and 0x2), so a
            // visibility change does not reset the text.
            TextViewBindingAdapter.setText(this.messageTimestamp, viewModelTimestampGet);
        }
        if ((dirtyFlags & 0x6002L) != 0) {

            this.messageTimestamp.setVisibility(viewModelTimestampVisibilityGet);
        }
        if ((dirtyFlags & 0x6010L) != 0) {

            AnimationUtils.animate(this.messageTimestamp, viewModelTimestampAnimationGet);
        }
        if ((dirtyFlags & 0x6004L) != 0) {

            // Header text and header visibility also update on separate bits, 0x4 and 0x800.
            TextViewBindingAdapter.setText(this.timestampHeader, viewModelTimestampHeaderTextGet);
        }
        if ((dirtyFlags & 0x6800L) != 0) {

            this.timestampHeader.setVisibility(viewModelTimestampHeaderVisibilityGet);
        }
        if ((dirtyFlags & 0x7000L) != 0) {

            this.topSpace.setVisibility(viewModelTopSpaceVisibilityGet);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Holds the view model that the click is forwarded to.
         */
        private PermissionNotGrantedMessageViewModel value;
        /**
         * Returns null when given null, so a view never receives a stub with no view model behind
         * it. executeBindings only calls this with a non-null view model.
         */
        public OnClickListenerImpl setValue(PermissionNotGrantedMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is not checked here; it was non-null when the stub was attached, and the stub
            // is detached whenever the view model becomes null.
            this.value.onPermissionClicked(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private PermissionNotGrantedMessageViewModel value;
        public OnClickListenerImpl1 setValue(PermissionNotGrantedMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards clicks on messageInfo to onShowMessageInfo.
            this.value.onShowMessageInfo(arg0); 
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private PermissionNotGrantedMessageViewModel value;
        public OnClickListenerImpl2 setValue(PermissionNotGrantedMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards clicks on the avatar to onAvatarClick.
            this.value.onAvatarClick(arg0); 
        }
    }
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private PermissionNotGrantedMessageViewModel value;
        public OnClickListenerImpl3 setValue(PermissionNotGrantedMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards clicks on the row root to onBackgroundClick.
            this.value.onBackgroundClick(arg0); 
        }
    }
    public static class OnLongClickListenerI implements android.view.View.OnLongClickListener{
        private PermissionNotGrantedMessageViewModel value;
        public OnLongClickListenerI setValue(PermissionNotGrantedMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public boolean onLongClick(android.view.View arg0) {
            // The view model's return value is passed back as the long-click result, telling the
            // view whether the event was consumed.
            return this.value.onItemLongClick(arg0); 
        }
    }
    /**
     * Uses the application's default DataBindingComponent.
     */
    public static MsgReceivedMediaNotGrantedBinding inflate(LayoutInflater inflater, ViewGroup viewGroup, boolean attachToRoot) {
        return inflate(inflater, viewGroup, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static MsgReceivedMediaNotGrantedBinding inflate(LayoutInflater inflater, ViewGroup viewGroup, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout into viewGroup and builds the binding for it; the
        // cast relies on this layout producing this binding class.
        return (MsgReceivedMediaNotGrantedBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.msg_received_media_not_granted, viewGroup, attachToRoot, bindingComponent);
    }
    public static MsgReceivedMediaNotGrantedBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static MsgReceivedMediaNotGrantedBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then binds the new root view.
        return bind(inflater.inflate(R.layout.msg_received_media_not_granted, null, false), bindingComponent);
    }
    public static MsgReceivedMediaNotGrantedBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static MsgReceivedMediaNotGrantedBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root's tag must be exactly this layout's binding tag. A view inflated from another
        // layout, or one whose tag was already cleared, throws a RuntimeException that includes
        // the tag it found.
        if (!"layout/msg_received_media_not_granted_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // The constructor maps the views, tags the root and schedules the first full bind.
        return new MsgReceivedMediaNotGrantedBinding(bindingComponent, view);
    }
   
}
