/*
 * Binds one received-media message row to a MediaMessageViewModel and keeps its views current. The
 * constructor collects the row's views from the inflated layout and marks everything dirty.
 * setViewModel and the 24 onChange methods each set bits in mDirtyFlags and request a rebind.
 * executeBindings then takes and clears those bits under the lock and re-reads only the
 * observables whose bit, or the view-model or full-invalidate bit, is set. It re-registers on
 * those observables and pushes their values into visibility, text, colour, progress, image,
 * animation and listener setters. Clicks reach the view model through seven cached listener stubs,
 * and the static inflate and bind methods are the ways to build an instance.
 */
package com.cynolin.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.cynolin.R;
import com.cynolin.conversationscreen.viewmodel.MediaMessageViewModel;

/**
 * Holds public fields for the row's views, the current view model, the cached listener stubs and a
 * 26-bit dirty mask. Bits 0–23 stand for single observables, bit 24 for a view-model change and
 * bit 25 for a full invalidation.
 */
public class MsgReceivedMediaBinding extends android.databinding.ViewDataBinding  {

    /**
     * No included layouts are passed to mapBindings, so every view in the array comes from this
     * layout alone.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to binding-array slots for views that are looked up by id rather than by
     * binding tag. Slots 16–18 sit just past the tagged slots 0–15, which is why mapBindings is
     * asked for 19 slots.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // item, media and avatar_layout carry no binding expressions. They are only exposed as
        // fields, so they are found by id, and the constructor leaves their tags alone.
        sViewsWithIds.put(R.id.item, 16);
        sViewsWithIds.put(R.id.media, 17);
        sViewsWithIds.put(R.id.avatar_layout, 18);
    }
    // views
    public final de.hdodenhof.circleimageview.CircleImageView avatar;
    public final android.widget.FrameLayout avatarLayout;
    public final android.widget.ImageView gif;
    public final android.widget.TextView groupChatNickname;
    public final android.widget.ImageView iconDownload;
    public final android.widget.ImageView iconVideo;
    public final android.widget.LinearLayout item;
    /**
     * Root of the row. It receives the background click listener and the shared long-click
     * listener and has no public field.
     */
    private final android.widget.RelativeLayout mboundView0;
    /**
     * mboundView12 and mboundView15 are both driven by the single checkVisibility value and are
     * reachable only inside this class.
     */
    private final android.widget.ImageView mboundView12;
    private final android.widget.ImageView mboundView15;
    /**
     * Shown and hidden together with mediaImageView through mediaVisibility, and also given the
     * shared long-click listener.
     */
    private final android.widget.FrameLayout mboundView6;
    public final android.widget.RelativeLayout media;
    public final android.widget.ImageView mediaImageView;
    public final android.widget.FrameLayout messageInfo;
    public final com.cynolin.custom.customfontssupport.FontableTextView messageTimestamp;
    /**
     * Its progress value comes from viewModel.progress, and its visibility comes separately from
     * progressVisibility (flags 12 and 14).
     */
    public final com.natasa.progressviews.CircleProgressBar progress;
    public final android.widget.ImageView sticker;
    public final com.cynolin.custom.customfontssupport.FontableTextView timestampHeader;
    public final android.view.View topSpace;
    // variables
    private MediaMessageViewModel mViewModel;
    // listeners
    private OnClickListenerImpl mAndroidViewViewOnCl;
    /**
     * Listener stubs are created lazily, the first time a pass runs with a non-null view model,
     * and are then reused. Later passes only repoint them at the current view model through
     * setValue.
     */
    private OnClickListenerImpl1 mAndroidViewViewOnCl1;
    private OnClickListenerImpl2 mAndroidViewViewOnCl2;
    private OnClickListenerImpl3 mAndroidViewViewOnCl3;
    private OnClickListenerImpl4 mAndroidViewViewOnCl4;
    private OnClickListenerImpl5 mAndroidViewViewOnCl5;
    private OnLongClickListenerI mAndroidViewViewOnLo;

    /**
     * Builds the binding over an already inflated root. The 24 passed to the base class is the
     * number of observable slots tracked, one per case in onFieldChange.
     */
    public MsgReceivedMediaBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 24);
        // mapBindings walks the view tree and fills a 19-entry array. Entries 0–15 come from
        // binding tags and 16–18 from sViewsWithIds; the indexes below must match that layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds);
        this.avatar = (de.hdodenhof.circleimageview.CircleImageView) bindings[11];
        // Each tagged view has its tag cleared once found, so the binding markers do not stay on
        // the views. item, avatarLayout and media were found by id, so their tags are never
        // touched.
        this.avatar.setTag(null);
        this.avatarLayout = (android.widget.FrameLayout) bindings[18];
        this.gif = (android.widget.ImageView) bindings[3];
        this.gif.setTag(null);
        this.groupChatNickname = (android.widget.TextView) bindings[10];
        this.groupChatNickname.setTag(null);
        this.iconDownload = (android.widget.ImageView) bindings[7];
        this.iconDownload.setTag(null);
        this.iconVideo = (android.widget.ImageView) bindings[8];
        this.iconVideo.setTag(null);
        this.item = (android.widget.LinearLayout) bindings[16];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView12 = (android.widget.ImageView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView15 = (android.widget.ImageView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView6 = (android.widget.FrameLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.media = (android.widget.RelativeLayout) bindings[17];
        this.mediaImageView = (android.widget.ImageView) bindings[5];
        this.mediaImageView.setTag(null);
        this.messageInfo = (android.widget.FrameLayout) bindings[14];
        this.messageInfo.setTag(null);
        this.messageTimestamp = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[13];
        this.messageTimestamp.setTag(null);
        this.progress = (com.natasa.progressviews.CircleProgressBar) bindings[9];
        this.progress.setTag(null);
        this.sticker = (android.widget.ImageView) bindings[4];
        this.sticker.setTag(null);
        this.timestampHeader = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[1];
        this.timestampHeader.setTag(null);
        this.topSpace = (android.view.View) bindings[2];
        this.topSpace.setTag(null);
        // Marks the root as owned by this binding so later lookups from the view can find it.
        setRootTag(root);
        // Replaces the all-ones initial value of mDirtyFlags with flag 25 and schedules the first
        // full pass. Until that pass runs, the views show only what the layout itself set.
        invalidateAll();
    }

    /**
     * Sets flag 25 by plain assignment, dropping any single-field bits already pending. Nothing is
     * lost, because every read and write mask in executeBindings includes 0x2000000, so the next
     * pass refreshes every view and listener anyway.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2000000L;
        }
        // Called outside the lock so that scheduling the pass never happens while mDirtyFlags is
        // held.
        requestRebind();
    }

    /**
     * True while any flag is set, that is, between a change notification, setViewModel or
     * invalidateAll and the executeBindings pass that zeroes mDirtyFlags.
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
     * Generic setter for a layout variable by id. Only id 1, the view model, is recognised; any
     * other id returns false and changes nothing.
     */
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            // 1 is the id of the viewModel variable
            if (1 == variableId) {
                // A value for id 1 that is not a MediaMessageViewModel fails this cast with
                // ClassCastException. Null is accepted and clears the view model.
                setViewModel((MediaMessageViewModel) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    /**
     * Stores the new view model, then sets flag 24 (0x1000000). That bit lies in every mask of
     * executeBindings, so the next pass re-reads all 24 observables from the new object, moves the
     * registrations onto its fields and rebinds all listeners.
     */
    public void setViewModel(MediaMessageViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1000000L;
        }
        // Reports variable id 1 as changed to anyone observing this binding, before the rebind is
        // scheduled.
        notifyPropertyChanged(1);
        // Only schedules the pass; the views are not updated until executeBindings runs.
        super.requestRebind();
    }
    /**
     * Returns the last value given to setViewModel, which may be null.
     */
    public MediaMessageViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Called when a registered observable reports a change. localFieldId is the slot given to
     * updateRegistration in executeBindings, so case n here, registration slot n there and dirty
     * bit 1L << n must all agree. Returning true makes the base class schedule a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAvatarViewMo((android.databinding.ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeStickerViewM((android.databinding.ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeTimestampVis((android.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeGifVisibilit((android.databinding.ObservableInt) object, fieldId);
            case 4 :
                return onChangeTimestampHea((android.databinding.ObservableField<String>) object, fieldId);
            case 5 :
                return onChangeVideoIconVis((android.databinding.ObservableInt) object, fieldId);
            case 6 :
                return onChangeStickerVisib((android.databinding.ObservableInt) object, fieldId);
            case 7 :
                return onChangeGroupChatNic((android.databinding.ObservableField<String>) object, fieldId);
            case 8 :
                return onChangeMediaVisibil((android.databinding.ObservableInt) object, fieldId);
            case 9 :
                return onChangeTimestampAni((android.databinding.ObservableField<Animation>) object, fieldId);
            case 10 :
                return onChangeGroupChatNic1((android.databinding.ObservableInt) object, fieldId);
            case 11 :
                return onChangeGifUrlViewMo((android.databinding.ObservableField<String>) object, fieldId);
            case 12 :
                return onChangeProgressView((android.databinding.ObservableInt) object, fieldId);
            case 13 :
                return onChangeTimestampVie((android.databinding.ObservableField<String>) object, fieldId);
            case 14 :
                return onChangeProgressVisi((android.databinding.ObservableInt) object, fieldId);
            case 15 :
                return onChangeCheckVisibil((android.databinding.ObservableInt) object, fieldId);
            case 16 :
                return onChangeMediaUrlView((android.databinding.ObservableField<String>) object, fieldId);
            case 17 :
                return onChangeMessageInfoV((android.databinding.ObservableInt) object, fieldId);
            case 18 :
                return onChangeMediaErrorVi((android.databinding.ObservableBoolean) object, fieldId);
            case 19 :
                return onChangeGroupChatNic2((android.databinding.ObservableInt) object, fieldId);
            case 20 :
                return onChangeMessageInfoA((android.databinding.ObservableField<Animation>) object, fieldId);
            case 21 :
                return onChangeTimestampHea1((android.databinding.ObservableInt) object, fieldId);
            case 22 :
                return onChangeTopSpaceVisi((android.databinding.ObservableInt) object, fieldId);
            case 23 :
                return onChangeDownloadIcon((android.databinding.ObservableInt) object, fieldId);
        }
        // A slot id outside 0–23 is ignored and requests no rebind.
        return false;
    }
    /**
     * Marks flag 0 (0x1) when the avatar observable reports fieldId 0. The new value is not read
     * here but at the next executeBindings, and any other fieldId returns false with the flags
     * left as they were.
     */
    private boolean onChangeAvatarViewMo(android.databinding.ObservableField<String> AvatarViewModelAvatar, int fieldId) {
        switch (fieldId) {
            case 0 :
                // This is the same lock executeBindings holds while it copies and zeroes the
                // flags. A bit set during a pass therefore either lands before the copy or
                // survives for the next pass, and is never cleared unread.
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }
    /**
     * Flag 1 (0x2); its pass sends the sticker string to setMedia on the sticker view.
     */
    private boolean onChangeStickerViewM(android.databinding.ObservableField<String> StickerViewModelSticker, int fieldId) {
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
     * Flag 2 (0x4); its pass only changes the visibility of messageTimestamp, not its text.
     */
    private boolean onChangeTimestampVis(android.databinding.ObservableInt TimestampVisibilityViewModelTimestampVisibility, int fieldId) {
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
     * Flag 3 (0x8); its pass sets the gif view's visibility but does not reload the gif itself.
     */
    private boolean onChangeGifVisibilit(android.databinding.ObservableInt GifVisibilityViewModelGifVisibility, int fieldId) {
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
     * Flag 4 (0x10); its pass rewrites the text of timestampHeader.
     */
    private boolean onChangeTimestampHea(android.databinding.ObservableField<String> TimestampHeaderViewModelTimestampHeaderText, int fieldId) {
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
     * Flag 5 (0x20); its pass sets iconVideo's visibility.
     */
    private boolean onChangeVideoIconVis(android.databinding.ObservableInt VideoIconVisibilityViewModelVideoIconVisibility, int fieldId) {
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
     * Flag 6 (0x40); its pass sets the sticker view's visibility, separately from the sticker
     * image under flag 1.
     */
    private boolean onChangeStickerVisib(android.databinding.ObservableInt StickerVisibilityViewModelStickerVisibility, int fieldId) {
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
     * Flag 7 (0x80); its pass sets the groupChatNickname text. Its colour and visibility have
     * their own flags, 10 and 19.
     */
    private boolean onChangeGroupChatNic(android.databinding.ObservableField<String> GroupChatNicknameViewModelGroupChatNickname, int fieldId) {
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
     * Flag 8 (0x100); one value drives the visibility of both mboundView6 and mediaImageView.
     */
    private boolean onChangeMediaVisibil(android.databinding.ObservableInt MediaVisibilityViewModelMediaVisibility, int fieldId) {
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
     * Flag 9 (0x200); its pass hands the current Animation, possibly null, to
     * AnimationUtils.animate for messageTimestamp.
     */
    private boolean onChangeTimestampAni(android.databinding.ObservableField<Animation> TimestampAnimationViewModelTimestampAnimation, int fieldId) {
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
     * Flag 10 (0x400); its pass applies the int from groupChatNicknameColor as the nickname's text
     * colour.
     */
    private boolean onChangeGroupChatNic1(android.databinding.ObservableInt GroupChatNicknameColorViewModelGroupChatNicknameColor, int fieldId) {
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
     * Flag 11 (0x800); its pass calls MediaMessageViewModel.loadGif on the gif view with the
     * current gif URL.
     */
    private boolean onChangeGifUrlViewMo(android.databinding.ObservableField<String> GifUrlViewModelGifUrl, int fieldId) {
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
     * Flag 12 (0x1000); its pass calls setProgress on the progress view with the new int.
     */
    private boolean onChangeProgressView(android.databinding.ObservableInt ProgressViewModelProgress, int fieldId) {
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
     * Flag 13 (0x2000); its pass sets the messageTimestamp text.
     */
    private boolean onChangeTimestampVie(android.databinding.ObservableField<String> TimestampViewModelTimestamp, int fieldId) {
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
     * Flag 14 (0x4000); its pass sets the progress view's visibility.
     */
    private boolean onChangeProgressVisi(android.databinding.ObservableInt ProgressVisibilityViewModelProgressVisibility, int fieldId) {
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
     * Flag 15 (0x8000); one read feeds setVisibility on both mboundView12 and mboundView15.
     */
    private boolean onChangeCheckVisibil(android.databinding.ObservableInt CheckVisibilityViewModelCheckVisibility, int fieldId) {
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
     * Flag 16 (0x10000); its pass sends the media URL to setMedia on mediaImageView.
     */
    private boolean onChangeMediaUrlView(android.databinding.ObservableField<String> MediaUrlViewModelMediaUrl, int fieldId) {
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
     * Flag 17 (0x20000); its pass sets messageInfo's visibility.
     */
    private boolean onChangeMessageInfoV(android.databinding.ObservableInt MessageInfoVisibilityViewModelMessageInfoVisibility, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                        mDirtyFlags |= 0x20000L;
                }
                return true;
        }
        return false;
    }
    /**
     * Flag 18 (0x40000); an ObservableBoolean whose value goes to MediaMessageViewModel.mediaError
     * with mediaImageView.
     */
    private boolean onChangeMediaErrorVi(android.databinding.ObservableBoolean MediaErrorViewModelMediaError, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                        mDirtyFlags |= 0x40000L;
                }
                return true;
        }
        return false;
    }
    /**
     * Flag 19 (0x80000); its pass sets the nickname's visibility.
     */
    private boolean onChangeGroupChatNic2(android.databinding.ObservableInt GroupChatNicknameVisibilityViewModelGroupChatNicknameVisibility, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                        mDirtyFlags |= 0x80000L;
                }
                return true;
        }
        return false;
    }
    /**
     * Flag 20 (0x100000); its pass animates messageInfo with the current Animation.
     */
    private boolean onChangeMessageInfoA(android.databinding.ObservableField<Animation> MessageInfoAnimationViewModelMessageInfoAnimation, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                        mDirtyFlags |= 0x100000L;
                }
                return true;
        }
        return false;
    }
    /**
     * Flag 21 (0x200000); its pass sets timestampHeader's visibility.
     */
    private boolean onChangeTimestampHea1(android.databinding.ObservableInt TimestampHeaderVisibilityViewModelTimestampHeaderVisibility, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                        mDirtyFlags |= 0x200000L;
                }
                return true;
        }
        return false;
    }
    /**
     * Flag 22 (0x400000); its pass sets topSpace's visibility.
     */
    private boolean onChangeTopSpaceVisi(android.databinding.ObservableInt TopSpaceVisibilityViewModelTopSpaceVisibility, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                        mDirtyFlags |= 0x400000L;
                }
                return true;
        }
        return false;
    }
    /**
     * Flag 23 (0x800000), the last observable slot; its pass sets iconDownload's visibility.
     */
    private boolean onChangeDownloadIcon(android.databinding.ObservableInt DownloadIconVisibilityViewModelDownloadIconVisibility, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                        mDirtyFlags |= 0x800000L;
                }
                return true;
        }
        return false;
    }

    /**
     * Applies pending changes in two phases. First every dirty value is read from the view model
     * and its observables are re-registered; then each value is written to its views. The write
     * phase uses the same mask per value as the read phase, so a view is written only when its
     * value was just read.
     */
    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock, so notifications arriving during this
        // pass set fresh bits and trigger another pass instead of being wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every local starts at null, 0 or false. When the view model or one of its fields is
        // null, that default is what reaches the view: visibility 0, which is View.VISIBLE, text
        // colour 0, and null text, URLs and animations.
        int videoIconVisibilityViewModelVideoIconVisibilityInt5 = 0;
        android.databinding.ObservableInt timestampVisibilityViewModelTimestampVisibility = null;
        // The field is read once, so the whole pass works against one view model object.
        com.cynolin.conversationscreen.viewmodel.MediaMessageViewModel viewModel = mViewModel;
        android.databinding.ObservableField<String> avatarViewModelAvatar = null;
        int gifVisibilityViewModelGifVisibilityInt3 = 0;
        java.lang.String stickerViewModelStickerGetValue = null;
        boolean mediaErrorViewModelMediaErrorGet0 = false;
        java.lang.String timestampViewModelTimestampGetValue = null;
        java.lang.String timestampHeaderViewModelTimestampHeaderTextGetValue = null;
        android.databinding.ObservableField<String> stickerViewModelSticker = null;
        int timestampVisibilityViewModelTimestampVisibilityInt1 = 0;
        android.view.View.OnClickListener viewModelOnItemClick = null;
        android.view.View.OnLongClickListener viewModelOnItemLongClick = null;
        android.databinding.ObservableInt progressVisibilityViewModelProgressVisibility = null;
        android.view.View.OnClickListener viewModelOnClickGif = null;
        android.view.View.OnClickListener viewModelOnBackgroundClick = null;
        android.databinding.ObservableInt groupChatNicknameVisibilityViewModelGroupChatNicknameVisibility = null;
        android.view.View.OnClickListener viewModelOnAvatarClick = null;
        int groupChatNicknameVisibilityViewModelGroupChatNicknameVisibilityInt19 = 0;
        int downloadIconVisibilityViewModelDownloadIconVisibilityInt23 = 0;
        int groupChatNicknameColorViewModelGroupChatNicknameColorInt10 = 0;
        android.view.animation.Animation timestampAnimationViewModelTimestampAnimationGetValue = null;
        java.lang.String avatarViewModelAvatarGetValue = null;
        int messageInfoVisibilityViewModelMessageInfoVisibilityInt17 = 0;
        java.lang.String mediaUrlViewModelMediaUrlGetValue = null;
        android.databinding.ObservableInt gifVisibilityViewModelGifVisibility = null;
        android.databinding.ObservableField<String> gifUrlViewModelGifUrl1 = null;
        int progressViewModelProgressInt11 = 0;
        android.view.View.OnClickListener viewModelOnClickMedia = null;
        android.databinding.ObservableInt videoIconVisibilityViewModelVideoIconVisibility = null;
        int stickerVisibilityViewModelStickerVisibility = 0;
        android.databinding.ObservableInt messageInfoVisibilityViewModelMessageInfoVisibility = null;
        android.databinding.ObservableBoolean mediaErrorViewModelMediaError1 = null;
        java.lang.String gifUrlViewModelGifUrlGetValue = null;
        int topSpaceVisibilityViewModelTopSpaceVisibilityInt22 = 0;
        android.databinding.ObservableInt groupChatNicknameColorViewModelGroupChatNicknameColor = null;
        java.lang.String groupChatNicknameViewModelGroupChatNickname = null;
        android.databinding.ObservableField<String> timestampViewModelTimestamp1 = null;
        int mediaVisibilityViewModelMediaVisibility = 0;
        android.databinding.ObservableField<String> mediaUrlViewModelMediaUrl1 = null;
        android.view.View.OnClickListener viewModelOnShowMessageInfo = null;
        android.databinding.ObservableField<String> timestampHeaderViewModelTimestampHeaderText = null;
        android.databinding.ObservableInt progressViewModelProgress = null;
        android.databinding.ObservableInt topSpaceVisibilityViewModelTopSpaceVisibility = null;
        android.databinding.ObservableInt checkVisibilityViewModelCheckVisibility1 = null;
        int checkVisibilityViewModelCheckVisibility = 0;
        android.view.animation.Animation messageInfoAnimationViewModelMessageInfoAnimation1 = null;
        android.databinding.ObservableInt stickerVisibilityViewModelStickerVisibility1 = null;
        android.databinding.ObservableInt mediaVisibilityViewModelMediaVisibility1 = null;
        int progressVisibilityViewModelProgressVisibilityInt16 = 0;
        android.databinding.ObservableInt downloadIconVisibilityViewModelDownloadIconVisibility = null;
        android.databinding.ObservableInt timestampHeaderVisibilityViewModelTimestampHeaderVisibility = null;
        android.databinding.ObservableField<String> groupChatNicknameViewModelGroupChatNickname1 = null;
        int timestampHeaderVisibilityViewModelTimestampHeaderVisibilityInt24 = 0;
        android.databinding.ObservableField<android.view.animation.Animation> timestampAnimationViewModelTimestampAnimation = null;
        android.databinding.ObservableField<android.view.animation.Animation> messageInfoAnimationViewModelMessageInfoAnimation2 = null;

        // 0x3ffffffL covers bits 0–25, every flag in use. With no bit set the read phase is
        // skipped, and since each write mask also lies inside this range, no view is written
        // either.
        if ((dirtyFlags & 0x3ffffffL) != 0) {


            // Each block's mask is its own bit plus bits 24 and 25 (0x3000000), so it runs when
            // that observable changed, the view model was replaced or invalidateAll ran. Example:
            // flags 0x1 gives 0x1 & 0x3000001 = 0x1, so only this read and the setAvatar write
            // run.
            if ((dirtyFlags & 0x3000001L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.avatar
                        avatarViewModelAvatar = viewModel.avatar;
                    }
                    // Binds slot 0 to the current avatar observable and drops the registration on
                    // any previous one. Passing null, when there is no view model or no field,
                    // only unregisters the slot, so fields of a replaced view model stop marking
                    // this row dirty.
                    updateRegistration(0, avatarViewModelAvatar);


                    // get() is only called when the field exists; otherwise the avatar value stays
                    // null.
                    if (avatarViewModelAvatar != null) {
                        // read viewModel.avatar.get()
                        avatarViewModelAvatarGetValue = avatarViewModelAvatar.get();
                    }
                }
            if ((dirtyFlags & 0x3000002L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.sticker
                        stickerViewModelSticker = viewModel.sticker;
                    }
                    updateRegistration(1, stickerViewModelSticker);


                    if (stickerViewModelSticker != null) {
                        // read viewModel.sticker.get()
                        stickerViewModelStickerGetValue = stickerViewModelSticker.get();
                    }
                }
            if ((dirtyFlags & 0x3000004L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.timestampVisibility
                        timestampVisibilityViewModelTimestampVisibility = viewModel.timestampVisibility;
                    }
                    updateRegistration(2, timestampVisibilityViewModelTimestampVisibility);


                    if (timestampVisibilityViewModelTimestampVisibility != null) {
                        // read viewModel.timestampVisibility.get()
                        timestampVisibilityViewModelTimestampVisibilityInt1 = timestampVisibilityViewModelTimestampVisibility.get();
                    }
                }
            // Listeners depend only on which view model is set, not on any observable, so they are
            // refreshed only for flags 24 and 25. With a null view model this block leaves all
            // seven listener locals null, and the write phase then clears every click and
            // long-click listener.
            if ((dirtyFlags & 0x3000000L) != 0) {

                    // Each stub is created on first use and stored in its field. setValue points
                    // it at this view model and returns the stub, so repeated passes allocate
                    // nothing new.
                    if (viewModel != null) {
                        // read viewModel::onShowMessageInfo
                        viewModelOnShowMessageInfo = (((mAndroidViewViewOnCl == null) ? (mAndroidViewViewOnCl = new OnClickListenerImpl()) : mAndroidViewViewOnCl).setValue(viewModel));
                        // read viewModel::onClickMedia
                        viewModelOnClickMedia = (((mAndroidViewViewOnCl1 == null) ? (mAndroidViewViewOnCl1 = new OnClickListenerImpl1()) : mAndroidViewViewOnCl1).setValue(viewModel));
                        // read viewModel::onItemLongClick
                        viewModelOnItemLongClick = (((mAndroidViewViewOnLo == null) ? (mAndroidViewViewOnLo = new OnLongClickListenerI()) : mAndroidViewViewOnLo).setValue(viewModel));
                        // read viewModel::onItemClick
                        viewModelOnItemClick = (((mAndroidViewViewOnCl2 == null) ? (mAndroidViewViewOnCl2 = new OnClickListenerImpl2()) : mAndroidViewViewOnCl2).setValue(viewModel));
                        // read viewModel::onAvatarClick
                        viewModelOnAvatarClick = (((mAndroidViewViewOnCl3 == null) ? (mAndroidViewViewOnCl3 = new OnClickListenerImpl3()) : mAndroidViewViewOnCl3).setValue(viewModel));
                        // read viewModel::onBackgroundClick
                        viewModelOnBackgroundClick = (((mAndroidViewViewOnCl4 == null) ? (mAndroidViewViewOnCl4 = new OnClickListenerImpl4()) : mAndroidViewViewOnCl4).setValue(viewModel));
                        // read viewModel::onClickGif
                        viewModelOnClickGif = (((mAndroidViewViewOnCl5 == null) ? (mAndroidViewViewOnCl5 = new OnClickListenerImpl5()) : mAndroidViewViewOnCl5).setValue(viewModel));
                    }
                }
            // Slot 3 holds an int visibility; a null field leaves 0.
            if ((dirtyFlags & 0x3000008L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.gifVisibility
                        gifVisibilityViewModelGifVisibility = viewModel.gifVisibility;
                    }
                    updateRegistration(3, gifVisibilityViewModelGifVisibility);


                    if (gifVisibilityViewModelGifVisibility != null) {
                        // read viewModel.gifVisibility.get()
                        gifVisibilityViewModelGifVisibilityInt3 = gifVisibilityViewModelGifVisibility.get();
                    }
                }
            // Slot 4; the header text stays null when either the view model or its field is null.
            if ((dirtyFlags & 0x3000010L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.timestampHeaderText
                        timestampHeaderViewModelTimestampHeaderText = viewModel.timestampHeaderText;
                    }
                    updateRegistration(4, timestampHeaderViewModelTimestampHeaderText);


                    if (timestampHeaderViewModelTimestampHeaderText != null) {
                        // read viewModel.timestampHeaderText.get()
                        timestampHeaderViewModelTimestampHeaderTextGetValue = timestampHeaderViewModelTimestampHeaderText.get();
                    }
                }
            if ((dirtyFlags & 0x3000020L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.videoIconVisibility
                        videoIconVisibilityViewModelVideoIconVisibility = viewModel.videoIconVisibility;
                    }
                    updateRegistration(5, videoIconVisibilityViewModelVideoIconVisibility);


                    if (videoIconVisibilityViewModelVideoIconVisibility != null) {
                        // read viewModel.videoIconVisibility.get()
                        videoIconVisibilityViewModelVideoIconVisibilityInt5 = videoIconVisibilityViewModelVideoIconVisibility.get();
                    }
                }
            // Slot 6. Here the int local and the ObservableInt local have swapped naming patterns:
            // the one ending in 1 is the observable.
            if ((dirtyFlags & 0x3000040L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.stickerVisibility
                        stickerVisibilityViewModelStickerVisibility1 = viewModel.stickerVisibility;
                    }
                    updateRegistration(6, stickerVisibilityViewModelStickerVisibility1);


                    if (stickerVisibilityViewModelStickerVisibility1 != null) {
                        // read viewModel.stickerVisibility.get()
                        stickerVisibilityViewModelStickerVisibility = stickerVisibilityViewModelStickerVisibility1.get();
                    }
                }
            // Slot 7. groupChatNicknameViewModelGroupChatNickname is the String value, and the
            // name ending in 1 is the observable.
            if ((dirtyFlags & 0x3000080L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.groupChatNickname
                        groupChatNicknameViewModelGroupChatNickname1 = viewModel.groupChatNickname;
                    }
                    updateRegistration(7, groupChatNicknameViewModelGroupChatNickname1);


                    if (groupChatNicknameViewModelGroupChatNickname1 != null) {
                        // read viewModel.groupChatNickname.get()
                        groupChatNicknameViewModelGroupChatNickname = groupChatNicknameViewModelGroupChatNickname1.get();
                    }
                }
            // Slot 8; as in slot 6, the local ending in 1 is the ObservableInt and the plain name
            // is the int.
            if ((dirtyFlags & 0x3000100L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.mediaVisibility
                        mediaVisibilityViewModelMediaVisibility1 = viewModel.mediaVisibility;
                    }
                    updateRegistration(8, mediaVisibilityViewModelMediaVisibility1);


                    if (mediaVisibilityViewModelMediaVisibility1 != null) {
                        // read viewModel.mediaVisibility.get()
                        mediaVisibilityViewModelMediaVisibility = mediaVisibilityViewModelMediaVisibility1.get();
                    }
                }
            // Slot 9 holds an Animation; the value may be null and is passed on unchanged.
            if ((dirtyFlags & 0x3000200L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.timestampAnimation
                        timestampAnimationViewModelTimestampAnimation = viewModel.timestampAnimation;
                    }
                    updateRegistration(9, timestampAnimationViewModelTimestampAnimation);


                    if (timestampAnimationViewModelTimestampAnimation != null) {
                        // read viewModel.timestampAnimation.get()
                        timestampAnimationViewModelTimestampAnimationGetValue = timestampAnimationViewModelTimestampAnimation.get();
                    }
                }
            if ((dirtyFlags & 0x3000400L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.groupChatNicknameColor
                        groupChatNicknameColorViewModelGroupChatNicknameColor = viewModel.groupChatNicknameColor;
                    }
                    updateRegistration(10, groupChatNicknameColorViewModelGroupChatNicknameColor);


                    if (groupChatNicknameColorViewModelGroupChatNicknameColor != null) {
                        // read viewModel.groupChatNicknameColor.get()
                        groupChatNicknameColorViewModelGroupChatNicknameColorInt10 = groupChatNicknameColorViewModelGroupChatNicknameColor.get();
                    }
                }
            if ((dirtyFlags & 0x3000800L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.gifUrl
                        gifUrlViewModelGifUrl1 = viewModel.gifUrl;
                    }
                    updateRegistration(11, gifUrlViewModelGifUrl1);


                    if (gifUrlViewModelGifUrl1 != null) {
                        // read viewModel.gifUrl.get()
                        gifUrlViewModelGifUrlGetValue = gifUrlViewModelGifUrl1.get();
                    }
                }
            // Example: with progress set to 40, only flag 12 (0x1000) is dirty. 0x1000 & 0x3001000
            // is non-zero, so 40 is read here, and setProgress(40) is the only write this pass
            // makes.
            if ((dirtyFlags & 0x3001000L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.progress
                        progressViewModelProgress = viewModel.progress;
                    }
                    updateRegistration(12, progressViewModelProgress);


                    if (progressViewModelProgress != null) {
                        // read viewModel.progress.get()
                        progressViewModelProgressInt11 = progressViewModelProgress.get();
                    }
                }
            if ((dirtyFlags & 0x3002000L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.timestamp
                        timestampViewModelTimestamp1 = viewModel.timestamp;
                    }
                    updateRegistration(13, timestampViewModelTimestamp1);


                    if (timestampViewModelTimestamp1 != null) {
                        // read viewModel.timestamp.get()
                        timestampViewModelTimestampGetValue = timestampViewModelTimestamp1.get();
                    }
                }
            if ((dirtyFlags & 0x3004000L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.progressVisibility
                        progressVisibilityViewModelProgressVisibility = viewModel.progressVisibility;
                    }
                    updateRegistration(14, progressVisibilityViewModelProgressVisibility);


                    if (progressVisibilityViewModelProgressVisibility != null) {
                        // read viewModel.progressVisibility.get()
                        progressVisibilityViewModelProgressVisibilityInt16 = progressVisibilityViewModelProgressVisibility.get();
                    }
                }
            // Slot 15; the int read here is written to two views later in the pass.
            if ((dirtyFlags & 0x3008000L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.checkVisibility
                        checkVisibilityViewModelCheckVisibility1 = viewModel.checkVisibility;
                    }
                    updateRegistration(15, checkVisibilityViewModelCheckVisibility1);


                    if (checkVisibilityViewModelCheckVisibility1 != null) {
                        // read viewModel.checkVisibility.get()
                        checkVisibilityViewModelCheckVisibility = checkVisibilityViewModelCheckVisibility1.get();
                    }
                }
            if ((dirtyFlags & 0x3010000L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.mediaUrl
                        mediaUrlViewModelMediaUrl1 = viewModel.mediaUrl;
                    }
                    updateRegistration(16, mediaUrlViewModelMediaUrl1);


                    if (mediaUrlViewModelMediaUrl1 != null) {
                        // read viewModel.mediaUrl.get()
                        mediaUrlViewModelMediaUrlGetValue = mediaUrlViewModelMediaUrl1.get();
                    }
                }
            if ((dirtyFlags & 0x3020000L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.messageInfoVisibility
                        messageInfoVisibilityViewModelMessageInfoVisibility = viewModel.messageInfoVisibility;
                    }
                    updateRegistration(17, messageInfoVisibilityViewModelMessageInfoVisibility);


                    if (messageInfoVisibilityViewModelMessageInfoVisibility != null) {
                        // read viewModel.messageInfoVisibility.get()
                        messageInfoVisibilityViewModelMessageInfoVisibilityInt17 = messageInfoVisibilityViewModelMessageInfoVisibility.get();
                    }
                }
            // Slot 18 is the only ObservableBoolean; with no view model or field, false is what
            // mediaError receives.
            if ((dirtyFlags & 0x3040000L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.mediaError
                        mediaErrorViewModelMediaError1 = viewModel.mediaError;
                    }
                    updateRegistration(18, mediaErrorViewModelMediaError1);


                    if (mediaErrorViewModelMediaError1 != null) {
                        // read viewModel.mediaError.get()
                        mediaErrorViewModelMediaErrorGet0 = mediaErrorViewModelMediaError1.get();
                    }
                }
            if ((dirtyFlags & 0x3080000L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.groupChatNicknameVisibility
                        groupChatNicknameVisibilityViewModelGroupChatNicknameVisibility = viewModel.groupChatNicknameVisibility;
                    }
                    updateRegistration(19, groupChatNicknameVisibilityViewModelGroupChatNicknameVisibility);


                    if (groupChatNicknameVisibilityViewModelGroupChatNicknameVisibility != null) {
                        // read viewModel.groupChatNicknameVisibility.get()
                        groupChatNicknameVisibilityViewModelGroupChatNicknameVisibilityInt19 = groupChatNicknameVisibilityViewModelGroupChatNicknameVisibility.get();
                    }
                }
            // Slot 20; the observable local ends in 2 and its Animation value in 1.
            if ((dirtyFlags & 0x3100000L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.messageInfoAnimation
                        messageInfoAnimationViewModelMessageInfoAnimation2 = viewModel.messageInfoAnimation;
                    }
                    updateRegistration(20, messageInfoAnimationViewModelMessageInfoAnimation2);


                    if (messageInfoAnimationViewModelMessageInfoAnimation2 != null) {
                        // read viewModel.messageInfoAnimation.get()
                        messageInfoAnimationViewModelMessageInfoAnimation1 = messageInfoAnimationViewModelMessageInfoAnimation2.get();
                    }
                }
            if ((dirtyFlags & 0x3200000L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.timestampHeaderVisibility
                        timestampHeaderVisibilityViewModelTimestampHeaderVisibility = viewModel.timestampHeaderVisibility;
                    }
                    updateRegistration(21, timestampHeaderVisibilityViewModelTimestampHeaderVisibility);


                    if (timestampHeaderVisibilityViewModelTimestampHeaderVisibility != null) {
                        // read viewModel.timestampHeaderVisibility.get()
                        timestampHeaderVisibilityViewModelTimestampHeaderVisibilityInt24 = timestampHeaderVisibilityViewModelTimestampHeaderVisibility.get();
                    }
                }
            if ((dirtyFlags & 0x3400000L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.topSpaceVisibility
                        topSpaceVisibilityViewModelTopSpaceVisibility = viewModel.topSpaceVisibility;
                    }
                    updateRegistration(22, topSpaceVisibilityViewModelTopSpaceVisibility);


                    if (topSpaceVisibilityViewModelTopSpaceVisibility != null) {
                        // read viewModel.topSpaceVisibility.get()
                        topSpaceVisibilityViewModelTopSpaceVisibilityInt22 = topSpaceVisibilityViewModelTopSpaceVisibility.get();
                    }
                }
            // Slot 23, the highest observable bit; together with bits 24 and 25 it forms the top
            // of the 0x3ffffff range.
            if ((dirtyFlags & 0x3800000L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.downloadIconVisibility
                        downloadIconVisibilityViewModelDownloadIconVisibility = viewModel.downloadIconVisibility;
                    }
                    updateRegistration(23, downloadIconVisibilityViewModelDownloadIconVisibility);


                    if (downloadIconVisibilityViewModelDownloadIconVisibility != null) {
                        // read viewModel.downloadIconVisibility.get()
                        downloadIconVisibilityViewModelDownloadIconVisibilityInt23 = downloadIconVisibilityViewModelDownloadIconVisibility.get();
                    }
                }
        }
        // batch finished

        if ((dirtyFlags & 0x3000000L) != 0) {
            // api target 1

            this.avatar.setOnClickListener(viewModelOnAvatarClick);
            // One long-click stub is shared by gif, the root, mboundView6, mediaImageView and
            // sticker, so a long press on any of them calls onItemLongClick on the same view
            // model.
            this.gif.setOnClickListener(viewModelOnClickGif);
            this.gif.setOnLongClickListener(viewModelOnItemLongClick);
            // A click on the row background goes to onBackgroundClick. Clicks on the child views
            // set here go to their own handlers.
            this.mboundView0.setOnClickListener(viewModelOnBackgroundClick);
            this.mboundView0.setOnLongClickListener(viewModelOnItemLongClick);
            this.mboundView6.setOnLongClickListener(viewModelOnItemLongClick);
            this.mediaImageView.setOnClickListener(viewModelOnClickMedia);
            this.mediaImageView.setOnLongClickListener(viewModelOnItemLongClick);
            this.messageInfo.setOnClickListener(viewModelOnShowMessageInfo);
            // The sticker's click goes to onItemClick, not to a sticker-specific handler.
            this.sticker.setOnClickListener(viewModelOnItemClick);
            this.sticker.setOnLongClickListener(viewModelOnItemLongClick);
        }
        // setAvatar receives null when there is no view model or the avatar value is null.
        if ((dirtyFlags & 0x3000001L) != 0) {
            // api target 1

            com.cynolin.utils.binding.ImageViewBindingUtils.setAvatar(this.avatar, avatarViewModelAvatarGetValue);
        }
        // Setting visibility and loading the gif are separate writes under flags 3 and 11, so
        // either can run without the other.
        if ((dirtyFlags & 0x3000008L) != 0) {
            // api target 1

            this.gif.setVisibility(gifVisibilityViewModelGifVisibilityInt3);
        }
        // loadGif is a static method on MediaMessageViewModel, so it runs even with no view model
        // set, receiving a null URL.
        if ((dirtyFlags & 0x3000800L) != 0) {
            // api target 1

            com.cynolin.conversationscreen.viewmodel.MediaMessageViewModel.loadGif(this.gif, gifUrlViewModelGifUrlGetValue);
        }
        // Only the text is written here; colour and visibility follow in their own blocks.
        if ((dirtyFlags & 0x3000080L) != 0) {
            // api target 1

            android.databinding.adapters.TextViewBindingAdapter.setText(this.groupChatNickname, groupChatNicknameViewModelGroupChatNickname);
        }
        // With no view model the colour passed is 0, a fully transparent colour.
        if ((dirtyFlags & 0x3000400L) != 0) {
            // api target 1

            this.groupChatNickname.setTextColor(groupChatNicknameColorViewModelGroupChatNicknameColorInt10);
        }
        // The nickname's visibility comes from its own observable, independent of its text and
        // colour.
        if ((dirtyFlags & 0x3080000L) != 0) {
            // api target 1

            this.groupChatNickname.setVisibility(groupChatNicknameVisibilityViewModelGroupChatNicknameVisibilityInt19);
        }
        // iconDownload's visibility comes from its own flag, 23.
        if ((dirtyFlags & 0x3800000L) != 0) {
            // api target 1

            this.iconDownload.setVisibility(downloadIconVisibilityViewModelDownloadIconVisibilityInt23);
        }
        // iconVideo's visibility comes from its own flag, 5.
        if ((dirtyFlags & 0x3000020L) != 0) {
            // api target 1

            this.iconVideo.setVisibility(videoIconVisibilityViewModelVideoIconVisibilityInt5);
        }
        // Both views always receive the same value because both writes use one read.
        if ((dirtyFlags & 0x3008000L) != 0) {
            // api target 1

            this.mboundView12.setVisibility(checkVisibilityViewModelCheckVisibility);
            // Same value as mboundView12 on the line above.
            this.mboundView15.setVisibility(checkVisibilityViewModelCheckVisibility);
        }
        // mboundView6 and mediaImageView always receive the same visibility.
        if ((dirtyFlags & 0x3000100L) != 0) {
            // api target 1

            this.mboundView6.setVisibility(mediaVisibilityViewModelMediaVisibility);
            this.mediaImageView.setVisibility(mediaVisibilityViewModelMediaVisibility);
        }
        // When flags 16 and 18 are both dirty, such as after setViewModel, setMedia runs before
        // mediaError on the same mediaImageView; this follows from the order of these blocks.
        if ((dirtyFlags & 0x3010000L) != 0) {
            // api target 1

            com.cynolin.utils.binding.ImageViewBindingUtils.setMedia(this.mediaImageView, mediaUrlViewModelMediaUrlGetValue);
        }
        // Receives false whenever the mediaError observable or the view model is missing.
        if ((dirtyFlags & 0x3040000L) != 0) {
            // api target 1

            com.cynolin.conversationscreen.viewmodel.MediaMessageViewModel.mediaError(this.mediaImageView, mediaErrorViewModelMediaErrorGet0);
        }
        // Only visibility is written here; the animation for the same view has its own flag, 20.
        if ((dirtyFlags & 0x3020000L) != 0) {
            // api target 1

            this.messageInfo.setVisibility(messageInfoVisibilityViewModelMessageInfoVisibilityInt17);
        }
        // Called only when flag 20, 24 or 25 is set, with whatever Animation was read, including
        // null.
        if ((dirtyFlags & 0x3100000L) != 0) {
            // api target 1

            com.cynolin.utils.binding.AnimationUtils.animate(this.messageInfo, messageInfoAnimationViewModelMessageInfoAnimation1);
        }
        // The timestamp text updates independently of its visibility (flag 2) and animation (flag
        // 9).
        if ((dirtyFlags & 0x3002000L) != 0) {
            // api target 1

            android.databinding.adapters.TextViewBindingAdapter.setText(this.messageTimestamp, timestampViewModelTimestampGetValue);
        }
        // messageTimestamp's visibility, from flag 2.
        if ((dirtyFlags & 0x3000004L) != 0) {
            // api target 1

            this.messageTimestamp.setVisibility(timestampVisibilityViewModelTimestampVisibilityInt1);
        }
        // messageTimestamp's animation, from flag 9; the value may be null.
        if ((dirtyFlags & 0x3000200L) != 0) {
            // api target 1

            com.cynolin.utils.binding.AnimationUtils.animate(this.messageTimestamp, timestampAnimationViewModelTimestampAnimationGetValue);
        }
        // The progress view's visibility and value are set in separate blocks.
        if ((dirtyFlags & 0x3004000L) != 0) {
            // api target 1

            this.progress.setVisibility(progressVisibilityViewModelProgressVisibilityInt16);
        }
        // Example: a progress value of 40 is passed through as setProgress(40).
        if ((dirtyFlags & 0x3001000L) != 0) {
            // api target 1

            this.progress.setProgress(progressViewModelProgressInt11);
        }
        // The sticker's visibility, from flag 6.
        if ((dirtyFlags & 0x3000040L) != 0) {
            // api target 1

            this.sticker.setVisibility(stickerVisibilityViewModelStickerVisibility);
        }
        // The sticker image goes through the same setMedia helper as mediaImageView, but with the
        // sticker string.
        if ((dirtyFlags & 0x3000002L) != 0) {
            // api target 1

            com.cynolin.utils.binding.ImageViewBindingUtils.setMedia(this.sticker, stickerViewModelStickerGetValue);
        }
        // timestampHeader's text, from flag 4.
        if ((dirtyFlags & 0x3000010L) != 0) {
            // api target 1

            android.databinding.adapters.TextViewBindingAdapter.setText(this.timestampHeader, timestampHeaderViewModelTimestampHeaderTextGetValue);
        }
        // timestampHeader's visibility, from flag 21, independent of its text.
        if ((dirtyFlags & 0x3200000L) != 0) {
            // api target 1

            this.timestampHeader.setVisibility(timestampHeaderVisibilityViewModelTimestampHeaderVisibilityInt24);
        }
        // The last write of the pass; it only changes topSpace's visibility.
        if ((dirtyFlags & 0x3400000L) != 0) {
            // api target 1

            this.topSpace.setVisibility(topSpaceVisibilityViewModelTopSpaceVisibilityInt22);
        }
    }

    /**
     * Uses the default binding component. When attachToRoot is true, the inflated row is added to
     * root.
     */
    public static MsgReceivedMediaBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static MsgReceivedMediaBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the row layout and creates the matching binding for it.
        return DataBindingUtil.<MsgReceivedMediaBinding>inflate(inflater, R.layout.msg_received_media, root, attachToRoot, bindingComponent);
    }
    /**
     * Shorthand that inflates without a parent, using the default component.
     */
    public static MsgReceivedMediaBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static MsgReceivedMediaBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflated with a null parent and not attached, so no parent layout parameters are applied
        // before binding.
        return bind(inflater.inflate(R.layout.msg_received_media, null, false), bindingComponent);
    }
    /**
     * Binds an existing view with the default component.
     */
    public static MsgReceivedMediaBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Accepts only a root tagged with this layout's marker; any other tag, including null, throws
     * RuntimeException before a binding is made.
     */
    public static MsgReceivedMediaBinding bind(View view, DataBindingComponent bindingComponent) {
        // equals is called on the constant string, so a null tag fails the check rather than
        // causing a NullPointerException.
        if (!"layout/msg_received_media_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MsgReceivedMediaBinding(bindingComponent, view);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The view model this stub forwards to. It is replaced on each pass that has flag 24 or 25
         * set.
         */
        private MediaMessageViewModel value;
        /**
         * Returns null for a null view model, so that case leaves the view without a listener
         * instead of with this stub.
         */
        public OnClickListenerImpl setValue(MediaMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to onShowMessageInfo on the view model most recently given
            // to setValue.
            this.value.onShowMessageInfo(arg0); 
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, forwarding media clicks.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private MediaMessageViewModel value;
        /**
         * Stores the view model and returns this stub, or null when the view model is null.
         */
        public OnClickListenerImpl1 setValue(MediaMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to onClickMedia.
            this.value.onClickMedia(arg0); 
        }
    }
    /**
     * The only long-click stub, shared by five views in executeBindings.
     */
    public static class OnLongClickListenerI implements android.view.View.OnLongClickListener{
        private MediaMessageViewModel value;
        /**
         * Returns null for a null view model, so every long-click listener is cleared together in
         * that case.
         */
        public OnLongClickListenerI setValue(MediaMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public boolean onLongClick(android.view.View arg0) {
            // Returns the boolean from onItemLongClick unchanged; by the platform contract, true
            // marks the long press as consumed.
            return this.value.onItemLongClick(arg0); 
        }
    }
    /**
     * Stub for sticker clicks.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private MediaMessageViewModel value;
        /**
         * Returns null for a null view model, otherwise this stub.
         */
        public OnClickListenerImpl2 setValue(MediaMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to onItemClick.
            this.value.onItemClick(arg0); 
        }
    }
    /**
     * Stub for avatar clicks.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private MediaMessageViewModel value;
        /**
         * Returns null for a null view model, otherwise this stub.
         */
        public OnClickListenerImpl3 setValue(MediaMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to onAvatarClick.
            this.value.onAvatarClick(arg0); 
        }
    }
    /**
     * Stub for clicks on the row background.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private MediaMessageViewModel value;
        /**
         * Returns null for a null view model, otherwise this stub.
         */
        public OnClickListenerImpl4 setValue(MediaMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to onBackgroundClick.
            this.value.onBackgroundClick(arg0); 
        }
    }
    /**
     * Stub for clicks on the gif view.
     */
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        private MediaMessageViewModel value;
        /**
         * Returns null for a null view model, otherwise this stub.
         */
        public OnClickListenerImpl5 setValue(MediaMessageViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to onClickGif.
            this.value.onClickGif(arg0); 
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.avatar
        flag 1 (0x2L): viewModel.sticker
        flag 2 (0x4L): viewModel.timestampVisibility
        flag 3 (0x8L): viewModel.gifVisibility
        flag 4 (0x10L): viewModel.timestampHeaderText
        flag 5 (0x20L): viewModel.videoIconVisibility
        flag 6 (0x40L): viewModel.stickerVisibility
        flag 7 (0x80L): viewModel.groupChatNickname
        flag 8 (0x100L): viewModel.mediaVisibility
        flag 9 (0x200L): viewModel.timestampAnimation
        flag 10 (0x400L): viewModel.groupChatNicknameColor
        flag 11 (0x800L): viewModel.gifUrl
        flag 12 (0x1000L): viewModel.progress
        flag 13 (0x2000L): viewModel.timestamp
        flag 14 (0x4000L): viewModel.progressVisibility
        flag 15 (0x8000L): viewModel.checkVisibility
        flag 16 (0x10000L): viewModel.mediaUrl
        flag 17 (0x20000L): viewModel.messageInfoVisibility
        flag 18 (0x40000L): viewModel.mediaError
        flag 19 (0x80000L): viewModel.groupChatNicknameVisibility
        flag 20 (0x100000L): viewModel.messageInfoAnimation
        flag 21 (0x200000L): viewModel.timestampHeaderVisibility
        flag 22 (0x400000L): viewModel.topSpaceVisibility
        flag 23 (0x800000L): viewModel.downloadIconVisibility
        flag 24 (0x1000000L): viewModel
        flag 25 (0x2000000L): null
    flag mapping end*/
}
