/*
 * Binds one received text-message row to a TextViewModel: it copies the model's observable fields
 * into the row's views and sends clicks on those views back to the model. mDirtyFlags gives bit 0
 * to 18 to the observable fields, bit 19 to the view model reference and bit 20 to a full rebind.
 * Change callbacks reach onFieldChange, which sets the matching bit. setViewModel sets bit 19 and
 * invalidateAll sets bit 20, and each of them requests a rebind. executeBindings takes and clears
 * the bits under the instance lock, re-reads and re-registers only the fields whose bit is set,
 * and then writes the affected views. The static inflate and bind helpers create instances, and
 * bind accepts only views tagged with this row's layout tag.
 */
package com.cynolin.databinding;

import android.view.View;

import com.cynolin.R;

/**
 * Holds final references to every view in one row. The three views located only by id (item,
 * avatarLayout, messageContent) are exposed but never written by executeBindings.
 */
public class MsgReceivedTextRowBinding extends android.databinding.ViewDataBinding  {

    /**
     * Null tells mapBindings that this layout has no included sub-layouts to resolve.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view id to the slot in the bindings array where mapBindings stores that view. It
     * covers the views that have an id but no bound expression, while the bound views fill the
     * lower slots.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // R.id.item is stored in slot 15, which the constructor reads back as bindings[15]; slots
        // 16 and 17 work the same way.
        sViewsWithIds.put(R.id.item, 15);
        sViewsWithIds.put(R.id.message_content, 16);
        sViewsWithIds.put(R.id.avatar_layout, 17);
    }
    // views
    public final de.hdodenhof.circleimageview.CircleImageView avatar;
    /**
     * Located through sViewsWithIds only and not written by any binding, so its tag is left
     * untouched in the constructor.
     */
    public final android.widget.FrameLayout avatarLayout;
    public final android.widget.TextView groupChatNickname;
    public final android.widget.LinearLayout item;
    /**
     * Root RelativeLayout of the row (slot 0); it receives the background-click and
     * item-long-click listeners.
     */
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Container whose background is set from viewModel.background through
     * LayoutUtils.setBackground.
     */
    private final android.widget.LinearLayout mboundView10;
    /**
     * Shows viewModel.linkPreviewTitle; slot 11.
     */
    private final com.cynolin.custom.customfontssupport.FontableTextView mboundView11;
    /**
     * Shows viewModel.linkPreviewDesc; slot 12.
     */
    private final com.cynolin.custom.customfontssupport.FontableTextView mboundView12;
    /**
     * Receives viewModel.linkPreviewImage through ImageViewBindingUtils.setMedia.
     */
    private final android.widget.ImageView mboundView13;
    /**
     * Its visibility follows viewModel.checkVisibility, the same value written to mboundView6.
     */
    private final android.widget.ImageView mboundView14;
    /**
     * Body text view: it gets viewModel.body as text, the shared background drawable, the item
     * click listener and the item long-click listener.
     */
    private final com.cynolin.custom.customfontssupport.FontableTextView mboundView3;
    /**
     * Visibility tied to viewModel.checkVisibility together with mboundView14.
     */
    private final android.widget.ImageView mboundView6;
    /**
     * Link preview card: its visibility comes from linkPreviewVisibility and its clicks go to
     * viewModel.clickUrl.
     */
    private final android.support.v7.widget.CardView mboundView9;
    public final android.support.v7.widget.CardView messageContent;
    /**
     * Receives the show-message-info click listener, messageInfoVisibility and
     * messageInfoAnimation.
     */
    public final android.widget.FrameLayout messageInfo;
    /**
     * Text from viewModel.timestamp, visibility from timestampVisibility, animation from
     * timestampAnimation.
     */
    public final com.cynolin.custom.customfontssupport.FontableTextView messageTimestamp;
    /**
     * Text from timestampHeaderText and visibility from timestampHeaderVisibility.
     */
    public final com.cynolin.custom.customfontssupport.FontableTextView timestampHeader;
    /**
     * Only its visibility is bound, from topSpaceVisibility.
     */
    public final View topSpace;
    // variables
    private com.cynolin.conversationscreen.viewmodel.TextViewModel mViewModel;
    // listeners
    private OnLongClickListenerI mItemLongClickListener;
    /**
     * Each listener holder is created the first time executeBindings runs with a non-null view
     * model. It is reused afterwards and only pointed at the current model through setValue.
     */
    private OnClickListenerImpl mShowMessageInfoListener;
    private OnClickListenerImpl1 mClickUrlListener;
    private OnClickListenerImpl2 mItemClickListener;
    private OnClickListenerImpl3 mAvatarClickListener;
    private OnClickListenerImpl4 mBackgroundClickListener;
    // dirty flag
    private long mDirtyFlags = -1L;

    /**
     * Called from bind after the tag check. The constructor collects the views, clears their
     * mapping tags, registers itself on the root and schedules the first full bind.
     */
    public MsgReceivedTextRowBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // 19 is the number of observable slots this binding can register, matching ids 0 to 18 in
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 19);
        // Returns an array of length 18 (slots 0 to 17) filled by walking the view tree under
        // root. Each entry is then cast to the type of the view the layout places in that slot.
        final Object[] bindings = mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds);
        this.avatar = (de.hdodenhof.circleimageview.CircleImageView) bindings[5];
        // Clears the tag that the layout used to mark this view for mapping. Views found by id
        // skip this step because they were never tagged.
        this.avatar.setTag(null);
        this.avatarLayout = (android.widget.FrameLayout) bindings[17];
        this.groupChatNickname = (android.widget.TextView) bindings[4];
        this.groupChatNickname.setTag(null);
        this.item = (android.widget.LinearLayout) bindings[15];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.widget.LinearLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.ImageView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.ImageView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView3 = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView6 = (android.widget.ImageView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView9 = (android.support.v7.widget.CardView) bindings[9];
        this.mboundView9.setTag(null);
        this.messageContent = (android.support.v7.widget.CardView) bindings[16];
        this.messageInfo = (android.widget.FrameLayout) bindings[8];
        this.messageInfo.setTag(null);
        this.messageTimestamp = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[7];
        this.messageTimestamp.setTag(null);
        this.timestampHeader = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[1];
        this.timestampHeader.setTag(null);
        this.topSpace = (View) bindings[2];
        this.topSpace.setTag(null);
        // Stores this binding on the root view so the data binding library can later find the
        // binding from the view.
        setRootTag(root);
        // Without this call no bit would be set beyond the initial -1 overwrite, and the first
        // pass would not be scheduled until a variable changed.
        invalidateAll();
    }

    /**
     * Assigns the flags instead of OR-ing them, because bit 20 alone forces every block. For
     * example, 0x100000 & 0x180001 is non-zero, so the link title block reruns, and the same holds
     * for every other mask in executeBindings.
     */
    @Override
    public void invalidateAll() {
        // Uses the same lock as setViewModel, the change handlers and executeBindings, so a bit
        // set here cannot be lost between the snapshot and the reset in executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x100000L;
        }
        requestRebind();
    }

    /**
     * Reports pending work while any dirty bit is still set. There are no included bindings, so
     * this is the only check needed.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Generic setter used by the data binding library. Variable id 1 is the view model, the same
     * id that setViewModel passes to notifyPropertyChanged. Any other id returns false and changes
     * nothing. A value of the wrong type throws ClassCastException at the cast.
     */
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            switch(variableId) {
            case 1 :
                setViewModel((com.cynolin.conversationscreen.viewmodel.TextViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        } 
        return variableSet;
    }

    /**
     * Stores the new model, then sets bit 19 (0x80000). Every field mask in executeBindings
     * includes that bit, so the next pass re-reads all fields from the new model and re-registers
     * each slot. Fields of the old model then stop triggering rebinds.
     */
    public void setViewModel(com.cynolin.conversationscreen.viewmodel.TextViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x80000L;
        }
        // Notifies observers of this binding that variable 1 has changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public com.cynolin.conversationscreen.viewmodel.TextViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * localFieldId is the slot passed to updateRegistration, 0 to 18. Each case casts the
     * observable to the type registered in that slot and passes it to a handler, which sets the
     * bit of the same number. A true result makes the base class request a rebind, while unknown
     * slots return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLinkPreviewTitle((android.databinding.ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeAvatar((android.databinding.ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeTimestampVisibility((android.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeTimestampHeaderText((android.databinding.ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeGroupChatNickname((android.databinding.ObservableField<String>) object, fieldId);
            case 5 :
                return onChangeTimestampAnimation((android.databinding.ObservableField<android.view.animation.Animation>) object, fieldId);
            case 6 :
                return onChangeLinkPreviewImage((android.databinding.ObservableField<String>) object, fieldId);
            case 7 :
                return onChangeBackground((android.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
            case 8 :
                return onChangeLinkPreviewVisibility((android.databinding.ObservableInt) object, fieldId);
            case 9 :
                return onChangeGroupChatNicknameColor((android.databinding.ObservableInt) object, fieldId);
            case 10 :
                return onChangeLinkPreviewDesc((android.databinding.ObservableField<String>) object, fieldId);
            case 11 :
                return onChangeTimestamp((android.databinding.ObservableField<String>) object, fieldId);
            case 12 :
                return onChangeCheckVisibility((android.databinding.ObservableInt) object, fieldId);
            case 13 :
                return onChangeBodyText((android.databinding.ObservableField<CharSequence>) object, fieldId);
            case 14 :
                return onChangeMessageInfoVisibility((android.databinding.ObservableInt) object, fieldId);
            case 15 :
                return onChangeGroupChatNicknameVisibility((android.databinding.ObservableInt) object, fieldId);
            case 16 :
                return onChangeMessageInfoAnimation((android.databinding.ObservableField<android.view.animation.Animation>) object, fieldId);
            case 17 :
                return onChangeTimestampHeaderVisibility((android.databinding.ObservableInt) object, fieldId);
            case 18 :
                return onChangeTopSpaceVisibility((android.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, the notification an ObservableField sends for a whole-value change, counts
     * as a change. It sets bit 0 (0x1) so the link title block and mboundView11 are refreshed, and
     * any other fieldId returns false.
     */
    private boolean onChangeLinkPreviewTitle(android.databinding.ObservableField<String> ViewModelLinkPreviewTitle, int fieldId) {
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
     * Bit 1 (0x2): re-reads avatar and passes it again to ImageViewBindingUtils.setAvatar.
     */
    private boolean onChangeAvatar(android.databinding.ObservableField<String> ViewModelAvatar, int fieldId) {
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
     * Bit 2 (0x4): refreshes messageTimestamp visibility.
     */
    private boolean onChangeTimestampVisibility(android.databinding.ObservableInt ViewModelTimestampVisibility, int fieldId) {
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
     * Bit 3 (0x8): refreshes the timestampHeader text.
     */
    private boolean onChangeTimestampHeaderText(android.databinding.ObservableField<String> ViewModelTimestampHeaderText, int fieldId) {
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
     * Bit 4 (0x10): refreshes the groupChatNickname text.
     */
    private boolean onChangeGroupChatNickname(android.databinding.ObservableField<String> ViewModelGroupChatNickname, int fieldId) {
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
     * Bit 5 (0x20): passes the timestamp animation again to AnimationUtils.animate on
     * messageTimestamp.
     */
    private boolean onChangeTimestampAnimation(android.databinding.ObservableField<android.view.animation.Animation> ViewModelTimestampAnimation, int fieldId) {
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
     * Bit 6 (0x40): re-sends linkPreviewImage to ImageViewBindingUtils.setMedia.
     */
    private boolean onChangeLinkPreviewImage(android.databinding.ObservableField<String> ViewModelLinkPreviewImage, int fieldId) {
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
     * Bit 7 (0x80): one change updates the background of both mboundView10 and mboundView3.
     */
    private boolean onChangeBackground(android.databinding.ObservableField<android.graphics.drawable.Drawable> ViewModelBackground, int fieldId) {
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
     * Bit 8 (0x100): refreshes the visibility of the link preview card mboundView9.
     */
    private boolean onChangeLinkPreviewVisibility(android.databinding.ObservableInt ViewModelLinkPreviewVisibility, int fieldId) {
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
    /**
     * Bit 9 (0x200): refreshes the nickname text color.
     */
    private boolean onChangeGroupChatNicknameColor(android.databinding.ObservableInt ViewModelGroupChatNicknameColor, int fieldId) {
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
     * Bit 10 (0x400): refreshes the link preview description.
     */
    private boolean onChangeLinkPreviewDesc(android.databinding.ObservableField<String> ViewModelLinkPreviewDesc, int fieldId) {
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
    /**
     * Bit 11 (0x800): refreshes the messageTimestamp text.
     */
    private boolean onChangeTimestamp(android.databinding.ObservableField<String> ViewModelTimestamp, int fieldId) {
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
     * Bit 12 (0x1000): refreshes the visibility of both mboundView14 and mboundView6.
     */
    private boolean onChangeCheckVisibility(android.databinding.ObservableInt ViewModelCheckVisibility, int fieldId) {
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
     * Bit 13 (0x2000): refreshes the body text in mboundView3; it is registered in slot 13 from
     * viewModel.body.
     */
    private boolean onChangeBodyText(android.databinding.ObservableField<CharSequence> ViewModelBodyText, int fieldId) {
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
    /**
     * Bit 14 (0x4000): refreshes messageInfo visibility.
     */
    private boolean onChangeMessageInfoVisibility(android.databinding.ObservableInt ViewModelMessageInfoVisibility, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x4000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 15 (0x8000): refreshes groupChatNickname visibility.
     */
    private boolean onChangeGroupChatNicknameVisibility(android.databinding.ObservableInt ViewModelGroupChatNicknameVisibility, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x8000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 16 (0x10000): passes the messageInfo animation again to AnimationUtils.animate.
     */
    private boolean onChangeMessageInfoAnimation(android.databinding.ObservableField<android.view.animation.Animation> ViewModelMessageInfoAnimation, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x10000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 17 (0x20000): refreshes timestampHeader visibility.
     */
    private boolean onChangeTimestampHeaderVisibility(android.databinding.ObservableInt ViewModelTimestampHeaderVisibility, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x20000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 18 (0x40000): refreshes topSpace visibility.
     */
    private boolean onChangeTopSpaceVisibility(android.databinding.ObservableInt ViewModelTopSpaceVisibility, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x40000L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Runs in two phases. It first reads values and registers observables for each dirty field,
     * then writes to views only where the matching mask hits. Locals start at null or 0, so a null
     * view model or null field leaves null text, null drawables, null listeners and visibility 0
     * (View.VISIBLE) in the views it writes.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and reset happen together under the lock. A change that arrives while views
        // are being written sets a fresh bit and causes another pass instead of being cleared
        // unseen.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String ViewModelLinkPreviewTitleViewModelLinkPreviewTitleGet = null;
        android.databinding.ObservableField<java.lang.String> ViewModelLinkPreviewTitle = null;
        java.lang.String ViewModelAvatarViewModelAvatarGet = null;
        // Read once into a local so that both phases of this pass use the same model even if
        // setViewModel runs in the meantime.
        com.cynolin.conversationscreen.viewmodel.TextViewModel viewModel = mViewModel;
        int ViewModelTimestampVisibilityViewModelTimestampVisibilityGet = 0;
        android.databinding.ObservableInt ViewModelTimestampVisibility = null;
        android.databinding.ObservableField<java.lang.String> ViewModelAvatar = null;
        java.lang.String ViewModelTimestampHeaderTextViewModelTimestampHeaderTextGet = null;
        android.view.View.OnLongClickListener viewModelOnItemLongClickMsgReceivedTextRowBindingItemLongClickListenerAndliViewModelOnItemLongClickAnotherViewModelOnItemLongClickMsgReceivedTextRowBindingItemLongClickListeneri = null;
        android.graphics.drawable.Drawable ViewModelBackgroundViewModelBackgroundGet = null;
        int ViewModelTopSpaceVisibilityViewModelTopSpaceVisibilityGet = 0;
        android.databinding.ObservableField<java.lang.String> ViewModelTimestampHeaderText = null;
        android.databinding.ObservableField<java.lang.String> ViewModelGroupChatNickname = null;
        android.databinding.ObservableField<android.view.animation.Animation> ViewModelTimestampAnimation = null;
        android.databinding.ObservableField<java.lang.String> ViewModelLinkPreviewImage = null;
        android.view.animation.Animation ViewModelTimestampAnimationViewModelTimestampAnimationGet = null;
        android.databinding.ObservableField<android.graphics.drawable.Drawable> ViewModelBackground = null;
        android.view.View.OnClickListener viewModelShowMessageInfoMsgReceivedTextRowBindingShowMessageInfoListenerAndliViewModelShowMessageInfoAnotherViewModelShowMessageInfoMsgReceivedTextRowBindingShowMessageInfoListeneri = null;
        android.databinding.ObservableInt ViewModelLinkPreviewVisibility = null;
        android.databinding.ObservableInt ViewModelGroupChatNicknameColor = null;
        android.databinding.ObservableField<java.lang.String> ViewModelLinkPreviewDesc = null;
        int ViewModelGroupChatNicknameVisibilityViewModelGroupChatNicknameVisibilityGet = 0;
        android.view.animation.Animation ViewModelMessageInfoAnimationViewModelMessageInfoAnimationGet = null;
        android.databinding.ObservableField<java.lang.String> ViewModelTimestamp = null;
        android.databinding.ObservableInt ViewModelCheckVisibility = null;
        java.lang.String ViewModelTimestampViewModelTimestampGet = null;
        int ViewModelGroupChatNicknameColorViewModelGroupChatNicknameColorGet = 0;
        int ViewModelCheckVisibilityViewModelCheckVisibilityGet = 0;
        android.view.View.OnClickListener viewModelClickUrlMsgReceivedTextRowBindingClickUrlListenerAndliViewModelClickUrlAnotherViewModelClickUrlMsgReceivedTextRowBindingClickUrlListeneri = null;
        android.view.View.OnClickListener viewModelOnItemClickMsgReceivedTextRowBindingItemClickListenerAndliViewModelOnItemClickAnotherViewModelOnItemClickMsgReceivedTextRowBindingItemClickListeneri = null;
        android.view.View.OnClickListener viewModelOnAvatarClickMsgReceivedTextRowBindingAvatarClickListenerAndliViewModelOnAvatarClickAnotherViewModelOnAvatarClickMsgReceivedTextRowBindingAvatarClickListeneri = null;
        android.view.View.OnClickListener viewModelOnBackgroundClickMsgReceivedTextRowBindingBackgroundClickListenerAndliViewModelOnBackgroundClickAnotherViewModelOnBackgroundClickMsgReceivedTextRowBindingBackgroundClickListeneri = null;
        int ViewModelTimestampHeaderVisibilityViewModelTimestampHeaderVisibilityGet = 0;
        android.databinding.ObservableField<java.lang.CharSequence> ViewModelBody = null;
        int ViewModelMessageInfoVisibilityViewModelMessageInfoVisibilityGet = 0;
        java.lang.String ViewModelGroupChatNicknameViewModelGroupChatNicknameGet = null;
        java.lang.String ViewModelLinkPreviewImageViewModelLinkPreviewImageGet = null;
        android.databinding.ObservableInt ViewModelGroupChatNicknameVisibility = null;
        int ViewModelLinkPreviewVisibilityViewModelLinkPreviewVisibilityGet = 0;
        java.lang.CharSequence ViewModelBodyViewModelBodyGet = null;
        android.databinding.ObservableField<android.view.animation.Animation> ViewModelMessageInfoAnimation = null;
        android.databinding.ObservableInt ViewModelMessageInfoVisibility = null;
        android.databinding.ObservableInt ViewModelTimestampHeaderVisibility = null;
        java.lang.String ViewModelLinkPreviewDescViewModelLinkPreviewDescGet = null;
        android.databinding.ObservableInt ViewModelTopSpaceVisibility = null;

        // 0x1fffff covers bits 0 to 20. If none is set, all reads are skipped, and the later view
        // writes are skipped too because every write mask is a subset of it.
        if ((dirtyFlags & 0x1fffffL) != 0) {


            // 0x180001 is bit 0 plus bits 19 and 20, so the link title is re-read when it changes,
            // when the model is replaced or on a full rebind.
            if (((dirtyFlags & 0x180001L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.linkPreviewTitle
                        ViewModelLinkPreviewTitle = viewModel.linkPreviewTitle;
                    }
                    // Runs even when the field is null. Registering null in slot 0 drops the
                    // previous observable, so a replaced model's title no longer triggers rebinds.
                    updateRegistration(0, ViewModelLinkPreviewTitle);


                    // A missing observable leaves the local text null, and setText then receives
                    // null.
                    if (ViewModelLinkPreviewTitle != null) {
                        // read viewModel.linkPreviewTitle.get()
                        ViewModelLinkPreviewTitleViewModelLinkPreviewTitleGet = ViewModelLinkPreviewTitle.get();
                    }
            }
            // 0x180002 is bit 1 plus bits 19 and 20; the same read-and-register pattern follows in
            // every block below, each with its own slot number.
            if (((dirtyFlags & 0x180002L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.avatar
                        ViewModelAvatar = viewModel.avatar;
                    }
                    updateRegistration(1, ViewModelAvatar);


                    if (ViewModelAvatar != null) {
                        // read viewModel.avatar.get()
                        ViewModelAvatarViewModelAvatarGet = ViewModelAvatar.get();
                    }
            }
            // 0x180004 is bit 2 plus bits 19 and 20; the resulting int goes to messageTimestamp
            // visibility.
            if (((dirtyFlags & 0x180004L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.timestampVisibility
                        ViewModelTimestampVisibility = viewModel.timestampVisibility;
                    }
                    updateRegistration(2, ViewModelTimestampVisibility);


                    if (ViewModelTimestampVisibility != null) {
                        // read viewModel.timestampVisibility.get()
                        ViewModelTimestampVisibilityViewModelTimestampVisibilityGet = ViewModelTimestampVisibility.get();
                    }
            }
            // Only bits 19 and 20 are checked, because the click targets depend only on which
            // model is bound and not on any of its observable fields.
            if ((dirtyFlags & 0x180000L) != 0) {


                    // With a null model this block leaves the listener local null, and the later
                    // setOnLongClickListener call removes any earlier listener.
                    if (viewModel != null) {
                        // read viewModel::onItemLongClick
                        if (mItemLongClickListener == null) {
                            mItemLongClickListener = new OnLongClickListenerI();
                        }
                        // setValue returns the holder itself when the model is non-null, so the
                        // same holder object stays installed and now forwards to the new model.
                        viewModelOnItemLongClickMsgReceivedTextRowBindingItemLongClickListenerAndliViewModelOnItemLongClickAnotherViewModelOnItemLongClickMsgReceivedTextRowBindingItemLongClickListeneri = mItemLongClickListener.setValue(viewModel);
                    }
                    // The other five holders follow the same pattern: lazy creation, then setValue
                    // with the current model.
                    if (viewModel != null) {
                        // read viewModel::onShowMessageInfo
                        if (mShowMessageInfoListener == null) {
                            mShowMessageInfoListener = new OnClickListenerImpl();
                        }
                        viewModelShowMessageInfoMsgReceivedTextRowBindingShowMessageInfoListenerAndliViewModelShowMessageInfoAnotherViewModelShowMessageInfoMsgReceivedTextRowBindingShowMessageInfoListeneri = mShowMessageInfoListener.setValue(viewModel);
                    }
                    if (viewModel != null) {
                        // read viewModel::clickUrl
                        if (mClickUrlListener == null) {
                            mClickUrlListener = new OnClickListenerImpl1();
                        }
                        viewModelClickUrlMsgReceivedTextRowBindingClickUrlListenerAndliViewModelClickUrlAnotherViewModelClickUrlMsgReceivedTextRowBindingClickUrlListeneri = mClickUrlListener.setValue(viewModel);
                    }
                    if (viewModel != null) {
                        // read viewModel::onItemClick
                        if (mItemClickListener == null) {
                            mItemClickListener = new OnClickListenerImpl2();
                        }
                        viewModelOnItemClickMsgReceivedTextRowBindingItemClickListenerAndliViewModelOnItemClickAnotherViewModelOnItemClickMsgReceivedTextRowBindingItemClickListeneri = mItemClickListener.setValue(viewModel);
                    }
                    if (viewModel != null) {
                        // read viewModel::onAvatarClick
                        if (mAvatarClickListener == null) {
                            mAvatarClickListener = new OnClickListenerImpl3();
                        }
                        viewModelOnAvatarClickMsgReceivedTextRowBindingAvatarClickListenerAndliViewModelOnAvatarClickAnotherViewModelOnAvatarClickMsgReceivedTextRowBindingAvatarClickListeneri = mAvatarClickListener.setValue(viewModel);
                    }
                    if (viewModel != null) {
                        // read viewModel::onBackgroundClick
                        if (mBackgroundClickListener == null) {
                            mBackgroundClickListener = new OnClickListenerImpl4();
                        }
                        viewModelOnBackgroundClickMsgReceivedTextRowBindingBackgroundClickListenerAndliViewModelOnBackgroundClickAnotherViewModelOnBackgroundClickMsgReceivedTextRowBindingBackgroundClickListeneri = mBackgroundClickListener.setValue(viewModel);
                    }
            }
            // 0x180008 is bit 3 plus bits 19 and 20, for the header text.
            if (((dirtyFlags & 0x180008L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.timestampHeaderText
                        ViewModelTimestampHeaderText = viewModel.timestampHeaderText;
                    }
                    updateRegistration(3, ViewModelTimestampHeaderText);


                    if (ViewModelTimestampHeaderText != null) {
                        // read viewModel.timestampHeaderText.get()
                        ViewModelTimestampHeaderTextViewModelTimestampHeaderTextGet = ViewModelTimestampHeaderText.get();
                    }
            }
            // 0x180010 is bit 4 plus bits 19 and 20, for the nickname text.
            if (((dirtyFlags & 0x180010L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.groupChatNickname
                        ViewModelGroupChatNickname = viewModel.groupChatNickname;
                    }
                    updateRegistration(4, ViewModelGroupChatNickname);


                    if (ViewModelGroupChatNickname != null) {
                        // read viewModel.groupChatNickname.get()
                        ViewModelGroupChatNicknameViewModelGroupChatNicknameGet = ViewModelGroupChatNickname.get();
                    }
            }
            // 0x180020 is bit 5 plus bits 19 and 20, for the timestamp animation.
            if (((dirtyFlags & 0x180020L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.timestampAnimation
                        ViewModelTimestampAnimation = viewModel.timestampAnimation;
                    }
                    updateRegistration(5, ViewModelTimestampAnimation);


                    if (ViewModelTimestampAnimation != null) {
                        // read viewModel.timestampAnimation.get()
                        ViewModelTimestampAnimationViewModelTimestampAnimationGet = ViewModelTimestampAnimation.get();
                    }
            }
            // 0x180040 is bit 6 plus bits 19 and 20, for the preview image path.
            if (((dirtyFlags & 0x180040L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.linkPreviewImage
                        ViewModelLinkPreviewImage = viewModel.linkPreviewImage;
                    }
                    updateRegistration(6, ViewModelLinkPreviewImage);


                    if (ViewModelLinkPreviewImage != null) {
                        // read viewModel.linkPreviewImage.get()
                        ViewModelLinkPreviewImageViewModelLinkPreviewImageGet = ViewModelLinkPreviewImage.get();
                    }
            }
            // 0x180080 is bit 7 plus bits 19 and 20; the drawable read here is used for two views.
            if (((dirtyFlags & 0x180080L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.background
                        ViewModelBackground = viewModel.background;
                    }
                    updateRegistration(7, ViewModelBackground);


                    if (ViewModelBackground != null) {
                        // read viewModel.background.get()
                        ViewModelBackgroundViewModelBackgroundGet = ViewModelBackground.get();
                    }
            }
            // 0x180100 is bit 8 plus bits 19 and 20, for link preview visibility.
            if (((dirtyFlags & 0x180100L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.linkPreviewVisibility
                        ViewModelLinkPreviewVisibility = viewModel.linkPreviewVisibility;
                    }
                    updateRegistration(8, ViewModelLinkPreviewVisibility);


                    if (ViewModelLinkPreviewVisibility != null) {
                        // read viewModel.linkPreviewVisibility.get()
                        ViewModelLinkPreviewVisibilityViewModelLinkPreviewVisibilityGet = ViewModelLinkPreviewVisibility.get();
                    }
            }
            // 0x180200 is bit 9 plus bits 19 and 20, for the nickname color int.
            if (((dirtyFlags & 0x180200L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.groupChatNicknameColor
                        ViewModelGroupChatNicknameColor = viewModel.groupChatNicknameColor;
                    }
                    updateRegistration(9, ViewModelGroupChatNicknameColor);


                    if (ViewModelGroupChatNicknameColor != null) {
                        // read viewModel.groupChatNicknameColor.get()
                        ViewModelGroupChatNicknameColorViewModelGroupChatNicknameColorGet = ViewModelGroupChatNicknameColor.get();
                    }
            }
            // 0x180400 is bit 10 plus bits 19 and 20, for the preview description.
            if (((dirtyFlags & 0x180400L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.linkPreviewDesc
                        ViewModelLinkPreviewDesc = viewModel.linkPreviewDesc;
                    }
                    updateRegistration(10, ViewModelLinkPreviewDesc);


                    if (ViewModelLinkPreviewDesc != null) {
                        // read viewModel.linkPreviewDesc.get()
                        ViewModelLinkPreviewDescViewModelLinkPreviewDescGet = ViewModelLinkPreviewDesc.get();
                    }
            }
            // 0x180800 is bit 11 plus bits 19 and 20, for the message timestamp text.
            if (((dirtyFlags & 0x180800L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.timestamp
                        ViewModelTimestamp = viewModel.timestamp;
                    }
                    updateRegistration(11, ViewModelTimestamp);


                    if (ViewModelTimestamp != null) {
                        // read viewModel.timestamp.get()
                        ViewModelTimestampViewModelTimestampGet = ViewModelTimestamp.get();
                    }
            }
            // 0x181000 is bit 12 plus bits 19 and 20, for the value shared by the two check image
            // views.
            if (((dirtyFlags & 0x181000L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.checkVisibility
                        ViewModelCheckVisibility = viewModel.checkVisibility;
                    }
                    updateRegistration(12, ViewModelCheckVisibility);


                    if (ViewModelCheckVisibility != null) {
                        // read viewModel.checkVisibility.get()
                        ViewModelCheckVisibilityViewModelCheckVisibilityGet = ViewModelCheckVisibility.get();
                    }
            }
            // 0x182000 is bit 13 plus bits 19 and 20; the CharSequence read here becomes the body
            // text.
            if (((dirtyFlags & 0x182000L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.body
                        ViewModelBody = viewModel.body;
                    }
                    updateRegistration(13, ViewModelBody);


                    if (ViewModelBody != null) {
                        // read viewModel.body.get()
                        ViewModelBodyViewModelBodyGet = ViewModelBody.get();
                    }
            }
            // 0x184000 is bit 14 plus bits 19 and 20, for messageInfo visibility.
            if (((dirtyFlags & 0x184000L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.messageInfoVisibility
                        ViewModelMessageInfoVisibility = viewModel.messageInfoVisibility;
                    }
                    updateRegistration(14, ViewModelMessageInfoVisibility);


                    if (ViewModelMessageInfoVisibility != null) {
                        // read viewModel.messageInfoVisibility.get()
                        ViewModelMessageInfoVisibilityViewModelMessageInfoVisibilityGet = ViewModelMessageInfoVisibility.get();
                    }
            }
            // 0x188000 is bit 15 plus bits 19 and 20, for nickname visibility.
            if (((dirtyFlags & 0x188000L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.groupChatNicknameVisibility
                        ViewModelGroupChatNicknameVisibility = viewModel.groupChatNicknameVisibility;
                    }
                    updateRegistration(15, ViewModelGroupChatNicknameVisibility);


                    if (ViewModelGroupChatNicknameVisibility != null) {
                        // read viewModel.groupChatNicknameVisibility.get()
                        ViewModelGroupChatNicknameVisibilityViewModelGroupChatNicknameVisibilityGet = ViewModelGroupChatNicknameVisibility.get();
                    }
            }
            // 0x190000 is bit 16 plus bits 19 and 20, for the messageInfo animation.
            if (((dirtyFlags & 0x190000L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.messageInfoAnimation
                        ViewModelMessageInfoAnimation = viewModel.messageInfoAnimation;
                    }
                    updateRegistration(16, ViewModelMessageInfoAnimation);


                    if (ViewModelMessageInfoAnimation != null) {
                        // read viewModel.messageInfoAnimation.get()
                        ViewModelMessageInfoAnimationViewModelMessageInfoAnimationGet = ViewModelMessageInfoAnimation.get();
                    }
            }
            // 0x1a0000 is bit 17 plus bits 19 and 20, for header visibility.
            if (((dirtyFlags & 0x1a0000L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.timestampHeaderVisibility
                        ViewModelTimestampHeaderVisibility = viewModel.timestampHeaderVisibility;
                    }
                    updateRegistration(17, ViewModelTimestampHeaderVisibility);


                    if (ViewModelTimestampHeaderVisibility != null) {
                        // read viewModel.timestampHeaderVisibility.get()
                        ViewModelTimestampHeaderVisibilityViewModelTimestampHeaderVisibilityGet = ViewModelTimestampHeaderVisibility.get();
                    }
            }
            // 0x1c0000 is bit 18 plus bits 19 and 20, for top space visibility.
            if (((dirtyFlags & 0x1c0000L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.topSpaceVisibility
                        ViewModelTopSpaceVisibility = viewModel.topSpaceVisibility;
                    }
                    updateRegistration(18, ViewModelTopSpaceVisibility);


                    if (ViewModelTopSpaceVisibility != null) {
                        // read viewModel.topSpaceVisibility.get()
                        ViewModelTopSpaceVisibilityViewModelTopSpaceVisibilityGet = ViewModelTopSpaceVisibility.get();
                    }
            }
        }
        // Uses the same mask as the listener read block, so listeners are installed only after
        // they were just computed.
        if ((dirtyFlags & 0x180000L) != 0) {

            this.avatar.setOnClickListener(viewModelOnAvatarClickMsgReceivedTextRowBindingAvatarClickListenerAndliViewModelOnAvatarClickAnotherViewModelOnAvatarClickMsgReceivedTextRowBindingAvatarClickListeneri);
            this.mboundView0.setOnClickListener(viewModelOnBackgroundClickMsgReceivedTextRowBindingBackgroundClickListenerAndliViewModelOnBackgroundClickAnotherViewModelOnBackgroundClickMsgReceivedTextRowBindingBackgroundClickListeneri);
            // The same long-click holder is installed on both the root and the body text view, so
            // both forward to viewModel.onItemLongClick.
            this.mboundView0.setOnLongClickListener(viewModelOnItemLongClickMsgReceivedTextRowBindingItemLongClickListenerAndliViewModelOnItemLongClickAnotherViewModelOnItemLongClickMsgReceivedTextRowBindingItemLongClickListeneri);
            this.mboundView3.setOnClickListener(viewModelOnItemClickMsgReceivedTextRowBindingItemClickListenerAndliViewModelOnItemClickAnotherViewModelOnItemClickMsgReceivedTextRowBindingItemClickListeneri);
            this.mboundView3.setOnLongClickListener(viewModelOnItemLongClickMsgReceivedTextRowBindingItemLongClickListenerAndliViewModelOnItemLongClickAnotherViewModelOnItemLongClickMsgReceivedTextRowBindingItemLongClickListeneri);
            this.mboundView9.setOnClickListener(viewModelClickUrlMsgReceivedTextRowBindingClickUrlListenerAndliViewModelClickUrlAnotherViewModelClickUrlMsgReceivedTextRowBindingClickUrlListeneri);
            this.messageInfo.setOnClickListener(viewModelShowMessageInfoMsgReceivedTextRowBindingShowMessageInfoListenerAndliViewModelShowMessageInfoAnotherViewModelShowMessageInfoMsgReceivedTextRowBindingShowMessageInfoListeneri);
        }
        if ((dirtyFlags & 0x180002L) != 0) {

            com.cynolin.utils.binding.ImageViewBindingUtils.setAvatar(this.avatar, ViewModelAvatarViewModelAvatarGet);
        }
        if ((dirtyFlags & 0x180010L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.groupChatNickname, ViewModelGroupChatNicknameViewModelGroupChatNicknameGet);
        }
        if ((dirtyFlags & 0x180200L) != 0) {

            // Receives 0 when the model or the color observable is null.
            this.groupChatNickname.setTextColor(ViewModelGroupChatNicknameColorViewModelGroupChatNicknameColorGet);
        }
        if ((dirtyFlags & 0x188000L) != 0) {

            // A missing model gives 0 here, which is View.VISIBLE, so the nickname is shown rather
            // than hidden.
            this.groupChatNickname.setVisibility(ViewModelGroupChatNicknameVisibilityViewModelGroupChatNicknameVisibilityGet);
        }
        if ((dirtyFlags & 0x180080L) != 0) {

            // One drawable goes to two views. Both calls rerun only when bit 7, 19 or 20 is set.
            com.cynolin.utils.binding.LayoutUtils.setBackground(this.mboundView10, ViewModelBackgroundViewModelBackgroundGet);
            com.cynolin.utils.binding.TextViewBindingUtils.setBackground(this.mboundView3, ViewModelBackgroundViewModelBackgroundGet);
        }
        if ((dirtyFlags & 0x180001L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView11, ViewModelLinkPreviewTitleViewModelLinkPreviewTitleGet);
        }
        if ((dirtyFlags & 0x180400L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView12, ViewModelLinkPreviewDescViewModelLinkPreviewDescGet);
        }
        if ((dirtyFlags & 0x180040L) != 0) {

            com.cynolin.utils.binding.ImageViewBindingUtils.setMedia(this.mboundView13, ViewModelLinkPreviewImageViewModelLinkPreviewImageGet);
        }
        if ((dirtyFlags & 0x181000L) != 0) {

            // One visibility value drives both check image views, so they always show or hide
            // together.
            this.mboundView14.setVisibility(ViewModelCheckVisibilityViewModelCheckVisibilityGet);
            this.mboundView6.setVisibility(ViewModelCheckVisibilityViewModelCheckVisibilityGet);
        }
        if ((dirtyFlags & 0x182000L) != 0) {

            // Writes the body after the background call above, into the same view mboundView3.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, ViewModelBodyViewModelBodyGet);
        }
        if ((dirtyFlags & 0x180100L) != 0) {

            this.mboundView9.setVisibility(ViewModelLinkPreviewVisibilityViewModelLinkPreviewVisibilityGet);
        }
        if ((dirtyFlags & 0x184000L) != 0) {

            this.messageInfo.setVisibility(ViewModelMessageInfoVisibilityViewModelMessageInfoVisibilityGet);
        }
        if ((dirtyFlags & 0x190000L) != 0) {

            // The animation may be null when the model or observable is null, and it is passed to
            // AnimationUtils.animate as read.
            com.cynolin.utils.binding.AnimationUtils.animate(this.messageInfo, ViewModelMessageInfoAnimationViewModelMessageInfoAnimationGet);
        }
        if ((dirtyFlags & 0x180800L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.messageTimestamp, ViewModelTimestampViewModelTimestampGet);
        }
        if ((dirtyFlags & 0x180004L) != 0) {

            this.messageTimestamp.setVisibility(ViewModelTimestampVisibilityViewModelTimestampVisibilityGet);
        }
        if ((dirtyFlags & 0x180020L) != 0) {

            com.cynolin.utils.binding.AnimationUtils.animate(this.messageTimestamp, ViewModelTimestampAnimationViewModelTimestampAnimationGet);
        }
        if ((dirtyFlags & 0x180008L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.timestampHeader, ViewModelTimestampHeaderTextViewModelTimestampHeaderTextGet);
        }
        if ((dirtyFlags & 0x1a0000L) != 0) {

            this.timestampHeader.setVisibility(ViewModelTimestampHeaderVisibilityViewModelTimestampHeaderVisibilityGet);
        }
        if ((dirtyFlags & 0x1c0000L) != 0) {

            this.topSpace.setVisibility(ViewModelTopSpaceVisibilityViewModelTopSpaceVisibilityGet);
        }
    }
    // Listener Stub Implementations
    public static class OnLongClickListenerI implements android.view.View.OnLongClickListener{
        /**
         * The model that events are forwarded to. It is set through setValue from executeBindings,
         * which only calls setValue with a non-null model.
         */
        private com.cynolin.conversationscreen.viewmodel.TextViewModel value;
        /**
         * Returns null for a null model, so the caller could pass the result straight to a setter
         * and clear the listener. Otherwise it returns this holder so the caller can keep reusing
         * it.
         */
        public OnLongClickListenerI setValue(com.cynolin.conversationscreen.viewmodel.TextViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public boolean onLongClick(android.view.View arg0) { 
            // Returns the model's result, which tells the platform whether the long click was
            // consumed.
            return value.onItemLongClick(arg0);
        }
    }
    /**
     * Forwards messageInfo clicks to viewModel.onShowMessageInfo.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.cynolin.conversationscreen.viewmodel.TextViewModel value;
        /**
         * Same contract as the long-click holder: null in gives null out, otherwise this holder.
         */
        public OnClickListenerImpl setValue(com.cynolin.conversationscreen.viewmodel.TextViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) { 
            value.onShowMessageInfo(arg0);
        }
    }
    /**
     * Forwards link preview card clicks to viewModel.clickUrl.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.cynolin.conversationscreen.viewmodel.TextViewModel value;
        public OnClickListenerImpl1 setValue(com.cynolin.conversationscreen.viewmodel.TextViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) { 
            value.clickUrl(arg0);
        }
    }
    /**
     * Forwards body text clicks to viewModel.onItemClick.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.cynolin.conversationscreen.viewmodel.TextViewModel value;
        public OnClickListenerImpl2 setValue(com.cynolin.conversationscreen.viewmodel.TextViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) { 
            value.onItemClick(arg0);
        }
    }
    /**
     * Forwards avatar clicks to viewModel.onAvatarClick.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.cynolin.conversationscreen.viewmodel.TextViewModel value;
        public OnClickListenerImpl3 setValue(com.cynolin.conversationscreen.viewmodel.TextViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) { 
            value.onAvatarClick(arg0);
        }
    }
    /**
     * Forwards root row clicks to viewModel.onBackgroundClick.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private com.cynolin.conversationscreen.viewmodel.TextViewModel value;
        public OnClickListenerImpl4 setValue(com.cynolin.conversationscreen.viewmodel.TextViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) { 
            value.onBackgroundClick(arg0);
        }
    }
    /**
     * Uses the default binding component and delegates to the four-argument overload.
     */
    public static MsgReceivedTextRowBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * DataBindingUtil inflates msg_received_text_row under root, attaches it only if attachToRoot
     * is true, and returns its binding of this type.
     */
    public static MsgReceivedTextRowBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<MsgReceivedTextRowBinding>inflate(inflater, com.cynolin.R.layout.msg_received_text_row, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates without a parent, using the default binding component.
     */
    public static MsgReceivedTextRowBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with a null parent and no attachment, then runs the same tag check and construction
     * as bind.
     */
    public static MsgReceivedTextRowBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.cynolin.R.layout.msg_received_text_row, null, false), bindingComponent);
    }
    /**
     * Binds an already inflated view using the default binding component.
     */
    public static MsgReceivedTextRowBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static MsgReceivedTextRowBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Fails unless the root carries this layout's tag, which catches a view inflated from a
        // different layout. A null tag also fails because equals(null) is false, and the exception
        // message includes whatever tag was found.
        if (!"layout/msg_received_text_row_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // Each call builds a new binding. The constructor replaces the root's tag with the binding
        // itself via setRootTag.
        return new MsgReceivedTextRowBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.linkPreviewTitle
        flag 1 (0x2L): viewModel.avatar
        flag 2 (0x4L): viewModel.timestampVisibility
        flag 3 (0x8L): viewModel.timestampHeaderText
        flag 4 (0x10L): viewModel.groupChatNickname
        flag 5 (0x20L): viewModel.timestampAnimation
        flag 6 (0x40L): viewModel.linkPreviewImage
        flag 7 (0x80L): viewModel.background
        flag 8 (0x100L): viewModel.linkPreviewVisibility
        flag 9 (0x200L): viewModel.groupChatNicknameColor
        flag 10 (0x400L): viewModel.linkPreviewDesc
        flag 11 (0x800L): viewModel.timestamp
        flag 12 (0x1000L): viewModel.checkVisibility
        flag 13 (0x2000L): viewModel.body
        flag 14 (0x4000L): viewModel.messageInfoVisibility
        flag 15 (0x8000L): viewModel.groupChatNicknameVisibility
        flag 16 (0x10000L): viewModel.messageInfoAnimation
        flag 17 (0x20000L): viewModel.timestampHeaderVisibility
        flag 18 (0x40000L): viewModel.topSpaceVisibility
        flag 19 (0x80000L): viewModel
        flag 20 (0x100000L): null
    flag mapping end*/
}
