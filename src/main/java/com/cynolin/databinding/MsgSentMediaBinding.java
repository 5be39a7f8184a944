/*
 * Connects the sent media message row to a MediaMessageViewModel: it finds the row's views,
 * watches 24 observable fields of the view model, and copies their values and click handlers onto
 * those views. Each observable change sets one bit in a 64-bit dirty mask. Setting the view model
 * sets bit 24 and invalidateAll sets bit 25, and either of those makes every group refresh.
 * executeBindings, run by the base class after a rebind request, takes and clears the mask under
 * the object lock, re-reads and re-registers only the fields whose bits are set, then writes to
 * the views. Static inflate and bind methods build an instance from the layout or from an already
 * inflated view with the right root tag.
 */
package com.cynolin.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.natasa.progressviews.CircleProgressBar;
import com.cynolin.R;
import com.cynolin.conversationscreen.viewmodel.MediaMessageViewModel;
import com.cynolin.custom.customfontssupport.FontableTextView;
import com.cynolin.utils.binding.AnimationUtils;
import com.cynolin.utils.binding.ImageViewBindingUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class MsgSentMediaBinding extends ViewDataBinding {

    /**
     * The layout pulls in no included layouts, so mapBindings receives null for that argument and
     * only the views in this layout fill the bindings array.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view IDs to slots in the bindings array for views that take part in no binding
     * expression. Slots 15 to 17 follow slots 0 to 14, which hold the views that get values or
     * listeners in executeBindings.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot 15 becomes the public item field, 16 itemBackground and 17 media; the constructor
        // reads these three slots but leaves their tags alone.
        sViewsWithIds.put(R.id.item, 15);
        sViewsWithIds.put(R.id.item_background, 16);
        sViewsWithIds.put(R.id.media, 17);
    }
    /**
     * Views exposed to callers of the binding. Each is cast from a fixed slot of the array that
     * mapBindings fills, so a slot number changed here must match the layout.
     */
    public final CircleImageView avatar;
    public final ImageView gif;
    public final ImageView iconDownload;
    public final ImageView iconVideo;
    public final LinearLayout item;
    public final RelativeLayout itemBackground;
    /**
     * The root RelativeLayout. It receives the background click and the shared long click.
     */
    private final RelativeLayout mboundView0;
    /**
     * Has no ID, so it is reachable only through this field; its visibility follows
     * checkVisibility, the same value used for mboundView14.
     */
    private final ImageView mboundView10;
    /**
     * Also has no ID and is driven by checkVisibility. Both views change together in one step of
     * executeBindings.
     */
    private final ImageView mboundView14;
    public final RelativeLayout media;
    public final ImageView mediaImageView;
    public final ImageView messageCheckStatus;
    public final FrameLayout messageInfo;
    public final FontableTextView messageTimestamp;
    public final CircleProgressBar progress;
    public final ImageView sticker;
    public final FontableTextView timestampHeader;
    public final View topSpace;
    // variables
    private MediaMessageViewModel mViewModel;
    // listeners
    private OnClickListenerImpl mAndroidViewViewOnCl;
    /**
     * Listener wrappers, one per view model method, including the click wrapper on the line above.
     * Each is created the first time bindings run with a non-null view model and is then reused by
     * calling setValue, so a new view model does not allocate new listeners.
     */
    private OnClickListenerImpl1 mAndroidViewViewOnCl1;
    private OnClickListenerImpl2 mAndroidViewViewOnCl2;
    private OnClickListenerImpl3 mAndroidViewViewOnCl3;
    private OnClickListenerImpl4 mAndroidViewViewOnCl4;
    private OnClickListenerImpl5 mAndroidViewViewOnCl5;
    private OnLongClickListenerI mAndroidViewViewOnLo;
    /**
     * Bits 0 to 23 mark single observable fields in the order of their local field IDs, bit 24
     * (0x1000000) marks a new view model, and bit 25 (0x2000000) marks a full invalidation. Every
     * bit starts set, and the constructor's invalidateAll then replaces that with bit 25 alone
     * before the first pass.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Takes a root view already inflated from the msg_sent_media layout, usually handed over by
     * DataBindingUtil or by bind after its tag check.
     */
    public MsgSentMediaBinding(DataBindingComponent bindingComponent, View root) {
        // The 24 here is the number of observable registration slots, which matches local field
        // IDs 0 to 23 handled in onFieldChange.
        super(bindingComponent, root, 24);
        // The 18 is the size of the bindings array, holding slots 0 to 17: the bound views plus
        // the three views found through sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds);
        this.avatar = (CircleImageView) bindings[9];
        // mapBindings located this view by its tag, so clearing the tag afterwards leaves it free
        // for other use. The same is done for every bound view below.
        this.avatar.setTag(null);
        this.gif = (ImageView) bindings[3];
        this.gif.setTag(null);
        this.iconDownload = (ImageView) bindings[6];
        this.iconDownload.setTag(null);
        this.iconVideo = (ImageView) bindings[7];
        this.iconVideo.setTag(null);
        // Views found by ID alone keep their tags, which is why item, itemBackground and media get
        // no setTag(null) call.
        this.item = (LinearLayout) bindings[15];
        this.itemBackground = (RelativeLayout) bindings[16];
        // Slot 0 is the root of the layout and is kept private as mboundView0.
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (ImageView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView14 = (ImageView) bindings[14];
        this.mboundView14.setTag(null);
        this.media = (RelativeLayout) bindings[17];
        this.mediaImageView = (ImageView) bindings[5];
        this.mediaImageView.setTag(null);
        this.messageCheckStatus = (ImageView) bindings[12];
        this.messageCheckStatus.setTag(null);
        this.messageInfo = (FrameLayout) bindings[13];
        this.messageInfo.setTag(null);
        this.messageTimestamp = (FontableTextView) bindings[11];
        this.messageTimestamp.setTag(null);
        this.progress = (CircleProgressBar) bindings[8];
        this.progress.setTag(null);
        this.sticker = (ImageView) bindings[4];
        this.sticker.setTag(null);
        this.timestampHeader = (FontableTextView) bindings[1];
        this.timestampHeader.setTag(null);
        this.topSpace = (View) bindings[2];
        this.topSpace.setTag(null);
        // Ties this binding to the root view, so a later lookup of the binding from that view
        // finds this instance.
        setRootTag(root);
        // Marks everything dirty and asks for a pass, so the views get values even before any view
        // model is set.
        invalidateAll();
    }

    /**
     * Replaces the mask with bit 25 rather than adding to it. Bits already pending are dropped,
     * but nothing is lost: every group in executeBindings tests 0x3000000 together with its own
     * bit, so bit 25 alone makes all groups run.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2000000L;
        }
        requestRebind();
    }

    /**
     * Reports true while any dirty bit is waiting for executeBindings; the read is made under the
     * same lock that the setters use.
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
     * Variable ID 1 is the only variable this layout declares and routes to setViewModel. Any
     * other ID returns false and leaves the binding unchanged, which lets callers probe for a
     * variable. A value of the wrong type fails at the cast.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            case 1 :
                setViewModel((MediaMessageViewModel) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the reference first and then sets bit 24. The next pass therefore re-reads every
     * field from the new model, moves each registration to it and swaps the model held by the
     * listener wrappers. Null is accepted: the reads are skipped, the visibilities become 0
     * (View.VISIBLE), strings and drawables become null, and the listeners are cleared.
     */
    public void setViewModel(MediaMessageViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1000000L;
        }
        // Reports the change of variable 1 to anyone observing this binding, then asks the base
        // class for a rebind.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public MediaMessageViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Called by the base class when an observable registered through updateRegistration changes.
     * localFieldId is the slot number passed in that call, and each case casts the object to the
     * type registered in that slot. It returns true only when a dirty bit was set, and that return
     * is what triggers a rebind; an unknown slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAvatarViewMo((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeStickerViewM((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeTimestampVis((ObservableInt) object, fieldId);
            case 3 :
                return onChangeGifVisibilit((ObservableInt) object, fieldId);
            case 4 :
                return onChangeTimestampHea((ObservableField<String>) object, fieldId);
            case 5 :
                return onChangeVideoIconVis((ObservableInt) object, fieldId);
            case 6 :
                return onChangeStickerVisib((ObservableInt) object, fieldId);
            case 7 :
                return onChangeMediaVisibil((ObservableInt) object, fieldId);
            case 8 :
                return onChangeTimestampAni((ObservableField<Animation>) object, fieldId);
            case 9 :
                return onChangeGifUrlViewMo((ObservableField<String>) object, fieldId);
            case 10 :
                return onChangeProgressView((ObservableInt) object, fieldId);
            case 11 :
                return onChangeStatusVisibi((ObservableInt) object, fieldId);
            case 12 :
                return onChangeTimestampVie((ObservableField<String>) object, fieldId);
            case 13 :
                return onChangeProgressVisi((ObservableInt) object, fieldId);
            case 14 :
                return onChangeCheckVisibil((ObservableInt) object, fieldId);
            case 15 :
                return onChangeMediaUrlView((ObservableField<String>) object, fieldId);
            case 16 :
                return onChangeStatusDrawab((ObservableField<Drawable>) object, fieldId);
            case 17 :
                return onChangeMessageInfoV((ObservableInt) object, fieldId);
            case 18 :
                return onChangeMediaErrorVi((ObservableBoolean) object, fieldId);
            case 19 :
                return onChangeStatusAnimat((ObservableField<Animation>) object, fieldId);
            case 20 :
                return onChangeMessageInfoA((ObservableField<Animation>) object, fieldId);
            case 21 :
                return onChangeTimestampHea1((ObservableInt) object, fieldId);
            case 22 :
                return onChangeTopSpaceVisi((ObservableInt) object, fieldId);
            case 23 :
                return onChangeDownloadIcon((ObservableInt) object, fieldId);
        }
        return false;
    }
    /**
     * Slot 0, avatar. Only fieldId 0, the whole-value change reported when an observable's value
     * is set, sets bit 0x1. Any other field ID returns false, so no rebind happens.
     */
    private boolean onChangeAvatarViewMo(ObservableField<String> AvatarViewModel, int fieldId) {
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
     * Slot 1, sticker. It sets bit 0x2, which executeBindings tests with mask 0x3000002.
     */
    private boolean onChangeStickerViewM(ObservableField<String> StickerViewModel, int fieldId) {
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
     * Slot 2, timestampVisibility. It sets bit 0x4, and the int is applied straight to
     * messageTimestamp's visibility.
     */
    private boolean onChangeTimestampVis(ObservableInt TimestampVisibilityViewModel, int fieldId) {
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
     * Slot 3, gifVisibility, bit 0x8. Its bit is separate from the gifUrl bit, so hiding the gif
     * does not reload it.
     */
    private boolean onChangeGifVisibilit(ObservableInt GifVisibilityViewModel, int fieldId) {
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
     * Slot 4, timestampHeaderText, bit 0x10. Only the header's text is refreshed; its visibility
     * has its own slot, 21.
     */
    private boolean onChangeTimestampHea(ObservableField<String> TimestampHeaderTextViewModel, int fieldId) {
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
     * Slot 5, videoIconVisibility, bit 0x20.
     */
    private boolean onChangeVideoIconVis(ObservableInt VideoIconVisibilityViewModel, int fieldId) {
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
     * Slot 6, stickerVisibility, bit 0x40.
     */
    private boolean onChangeStickerVisib(ObservableInt StickerVisibilityViewModel, int fieldId) {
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
     * Slot 7, mediaVisibility, bit 0x80. It controls mediaImageView alone, not the media layout
     * around it.
     */
    private boolean onChangeMediaVisibil(ObservableInt MediaVisibilityViewModel, int fieldId) {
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
     * Slot 8, timestampAnimation, an ObservableField holding an Animation. It sets bit 0x100, and
     * the next pass hands the new Animation to AnimationUtils.animate for messageTimestamp.
     */
    private boolean onChangeTimestampAni(ObservableField<Animation> TimestampAnimationViewModel, int fieldId) {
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
     * Slot 9, gifUrl, bit 0x200.
     */
    private boolean onChangeGifUrlViewMo(ObservableField<String> GifUrlViewModel, int fieldId) {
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
     * Slot 10, progress, bit 0x400. Each set of the ObservableInt leads to one setProgress call on
     * the CircleProgressBar.
     */
    private boolean onChangeProgressView(ObservableInt ProgressViewModel, int fieldId) {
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
     * Slot 11, statusVisibility, bit 0x800.
     */
    private boolean onChangeStatusVisibi(ObservableInt StatusVisibilityViewModel, int fieldId) {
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
     * Slot 12, timestamp text, bit 0x1000.
     */
    private boolean onChangeTimestampVie(ObservableField<String> TimestampViewModel, int fieldId) {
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
     * Slot 13, progressVisibility, bit 0x2000.
     */
    private boolean onChangeProgressVisi(ObservableInt ProgressVisibilityViewModel, int fieldId) {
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
     * Slot 14, checkVisibility, bit 0x4000. This one bit refreshes both unnamed image views.
     */
    private boolean onChangeCheckVisibil(ObservableInt CheckVisibilityViewModel, int fieldId) {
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
     * Slot 15, mediaUrl, bit 0x8000.
     */
    private boolean onChangeMediaUrlView(ObservableField<String> MediaUrlViewModel, int fieldId) {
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
     * Slot 16, statusDrawable, an ObservableField of Drawable. It sets bit 0x10000.
     */
    private boolean onChangeStatusDrawab(ObservableField<Drawable> StatusDrawableViewModel, int fieldId) {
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
     * Slot 17, messageInfoVisibility, bit 0x20000.
     */
    private boolean onChangeMessageInfoV(ObservableInt MessageInfoVisibilityViewModel, int fieldId) {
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
     * Slot 18, mediaError, an ObservableBoolean. It sets bit 0x40000, and the flag goes to
     * MediaMessageViewModel.mediaError together with mediaImageView.
     */
    private boolean onChangeMediaErrorVi(ObservableBoolean MediaErrorViewModel, int fieldId) {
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
     * Slot 19, statusAnimation, bit 0x80000.
     */
    private boolean onChangeStatusAnimat(ObservableField<Animation> StatusAnimationViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x80000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 20, messageInfoAnimation, bit 0x100000.
     */
    private boolean onChangeMessageInfoA(ObservableField<Animation> MessageInfoAnimationViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x100000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 21, timestampHeaderVisibility, bit 0x200000.
     */
    private boolean onChangeTimestampHea1(ObservableInt TimestampHeaderVisibilityViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x200000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 22, topSpaceVisibility, bit 0x400000.
     */
    private boolean onChangeTopSpaceVisi(ObservableInt TopSpaceVisibilityViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x400000L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 23, downloadIconVisibility, sets bit 0x800000, the highest per-field bit, one position
     * below the view model bit 0x1000000.
     */
    private boolean onChangeDownloadIcon(ObservableInt DownloadIconVisibilityViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x800000L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The mask is copied and cleared atomically. A change that arrives during this pass sets a
        // fresh bit and causes another pass instead of being lost or applied twice.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelStickerVisibilitGet = 0;
        int viewModelMediaVisibilityGet = 0;
        Animation viewModelTimestampAnimation = null;
        int viewModelStatusVisibilityGe = 0;
        // Read once into a local so that the whole pass uses one view model, even if setViewModel
        // runs on another thread in the meantime.
        MediaMessageViewModel viewModel = mViewModel;
        ObservableInt viewModelProgress = null;
        ObservableInt viewModelVideoIconVisibilit = null;
        Drawable viewModelStatusDrawableGet = null;
        String viewModelTimestampGet = null;
        ObservableField<String> viewModelTimestamp = null;
        int viewModelCheckVisibilityGet = 0;
        String viewModelGifUrl = null;
        ObservableInt viewModelProgressVisibili = null;
        String viewModelMediaUrlGet = null;
        ObservableInt viewModelCheckVisibility = null;
        int viewModelMessageInfoVisibilitGet = 0;
        String viewModelTimestampHeaderTe = null;
        String viewModelAvatarGet = null;
        int viewModelTimestampVisibility = 0;
        ObservableField<Drawable> viewModelStatusDrawable = null;
        boolean viewModelMediaErrorGet = false;
        int viewModelProgressVisibili1 = 0;
        ObservableInt viewModelStatusVisibility = null;
        ObservableBoolean viewModelMediaError1 = null;
        ObservableInt viewModelTimestampVisibili1 = null;
        String viewModelSticker = null;
        ObservableInt viewModelStickerVisibility = null;
        ObservableField<String> viewModelGifUrl1 = null;
        ObservableField<String> viewModelMediaUrl = null;
        int viewModelProgressGet = 0;
        ObservableInt viewModelGifVisibilit1 = null;
        int viewModelTimestampHeaderVisiGet = 0;
        View.OnClickListener androidViewViewOnCli = null;
        ObservableField<Animation> viewModelStatusAnimation = null;
        ObservableInt viewModelDownloadIconVisi = null;
        ObservableField<String> viewModelAvatar = null;
        int viewModelDownloadIconVisi1 = 0;
        ObservableField<String> viewModelSticker1 = null;
        ObservableInt viewModelMediaVisibility = null;
        ObservableInt viewModelTopSpaceVisibilit = null;
        int viewModelTopSpaceVisibilit1 = 0;
        ObservableInt viewModelMessageInfoVisib1 = null;
        ObservableField<String> viewModelTimestampHeader1 = null;
        android.view.View.OnClickListener androidViewViewOnCli4 = null;
        ObservableField<Animation> viewModelTimestampAnimation1 = null;
        ObservableField<Animation> viewModelMessageInfoAnima1 = null;
        int viewModelGifVisibility1 = 0;
        android.view.View.OnLongClickListener androidViewViewOnLon1 = null;
        Animation viewModelMessageInfoAnima2 = null;
        View.OnClickListener androidViewViewOnCli1 = null;
        View.OnClickListener androidViewViewOnCli2 = null;
        android.view.View.OnClickListener androidViewViewOnCli3 = null;
        View.OnClickListener androidViewViewOnCli5 = null;
        Animation viewModelStatusAnimation1 = null;
        ObservableInt viewModelTimestampHeaderVisi = null;
        int viewModelVideoIconVisibilit1 = 0;

        // 0x3ffffffL covers bits 0 to 25. With none of them set, every read is skipped, and the
        // apply phase below does nothing because each of its masks lies inside this range.
        if ((dirtyFlags & 0x3ffffffL) != 0) {


            // Each group mask is its own bit OR 0x3000000. For example, 0x3000001 runs when avatar
            // changed (bit 0), when the view model was replaced (bit 24) or after invalidateAll
            // (bit 25).
            if ((dirtyFlags & 0x3000001L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.avatar
                        viewModelAvatar = viewModel.avatar;
                    }
                    // Moves registration slot 0 to the current avatar field, or clears it when
                    // that field or the view model is null. Later changes then reach
                    // onChangeAvatarViewMo and no longer come from an old model's field.
                    updateRegistration(0, viewModelAvatar);


                    if (viewModelAvatar != null) {
                        // read viewModel.avatar.get()
                        viewModelAvatarGet = viewModelAvatar.get();
                    }
            }
            // The sticker URL string, later passed to ImageViewBindingUtils.setMedia for the
            // sticker view.
            if ((dirtyFlags & 0x3000002L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.sticker
                        viewModelSticker1 = viewModel.sticker;
                    }
                    updateRegistration(1, viewModelSticker1);


                    if (viewModelSticker1 != null) {
                        // read viewModel.sticker.get()
                        viewModelSticker = viewModelSticker1.get();
                    }
            }
            // Timestamp visibility group. Without a view model the value stays 0, which shows the
            // view.
            if ((dirtyFlags & 0x3000004L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.timestampVisibility
                        viewModelTimestampVisibili1 = viewModel.timestampVisibility;
                    }
                    updateRegistration(2, viewModelTimestampVisibili1);


                    if (viewModelTimestampVisibili1 != null) {
                        // read viewModel.timestampVisibility.get()
                        viewModelTimestampVisibility = viewModelTimestampVisibili1.get();
                    }
            }
            // Listeners depend only on the view model, not on any observable, so this group runs
            // only for bits 24 and 25. With a null view model every listener local stays null and
            // the views lose their handlers.
            if ((dirtyFlags & 0x3000000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel::onItemLongClick
                        androidViewViewOnLon1 = (((mAndroidViewViewOnLo == null) ? (mAndroidViewViewOnLo = new OnLongClickListenerI()) : mAndroidViewViewOnLo).setValue(viewModel));
                        // read viewModel::onShowMessageInfo
                        androidViewViewOnCli3 = (((mAndroidViewViewOnCl == null) ? (mAndroidViewViewOnCl = new OnClickListenerImpl()) : mAndroidViewViewOnCl).setValue(viewModel));
                        // read viewModel::onClickMedia
                        androidViewViewOnCli4 = (((mAndroidViewViewOnCl1 == null) ? (mAndroidViewViewOnCl1 = new OnClickListenerImpl1()) : mAndroidViewViewOnCl1).setValue(viewModel));
                        // read viewModel::onItemClick
                        androidViewViewOnCli1 = (((mAndroidViewViewOnCl2 == null) ? (mAndroidViewViewOnCl2 = new OnClickListenerImpl2()) : mAndroidViewViewOnCl2).setValue(viewModel));
                        // read viewModel::onAvatarClick
                        androidViewViewOnCli2 = (((mAndroidViewViewOnCl3 == null) ? (mAndroidViewViewOnCl3 = new OnClickListenerImpl3()) : mAndroidViewViewOnCl3).setValue(viewModel));
                        // read viewModel::onBackgroundClick
                        androidViewViewOnCli5 = (((mAndroidViewViewOnCl4 == null) ? (mAndroidViewViewOnCl4 = new OnClickListenerImpl4()) : mAndroidViewViewOnCl4).setValue(viewModel));
                        // read viewModel::onClickGif
                        androidViewViewOnCli = (((mAndroidViewViewOnCl5 == null) ? (mAndroidViewViewOnCl5 = new OnClickListenerImpl5()) : mAndroidViewViewOnCl5).setValue(viewModel));
                    }
            }
            // Gif visibility group; the gif image itself is loaded in the gifUrl group.
            if ((dirtyFlags & 0x3000008L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.gifVisibility
                        viewModelGifVisibilit1 = viewModel.gifVisibility;
                    }
                    updateRegistration(3, viewModelGifVisibilit1);


                    if (viewModelGifVisibilit1 != null) {
                        // read viewModel.gifVisibility.get()
                        viewModelGifVisibility1 = viewModelGifVisibilit1.get();
                    }
            }
            // Header text group; a null field leaves the text null.
            if ((dirtyFlags & 0x3000010L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.timestampHeaderText
                        viewModelTimestampHeader1 = viewModel.timestampHeaderText;
                    }
                    updateRegistration(4, viewModelTimestampHeader1);


                    if (viewModelTimestampHeader1 != null) {
                        // read viewModel.timestampHeaderText.get()
                        viewModelTimestampHeaderTe = viewModelTimestampHeader1.get();
                    }
            }
            // Video icon visibility group.
            if ((dirtyFlags & 0x3000020L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.videoIconVisibility
                        viewModelVideoIconVisibilit = viewModel.videoIconVisibility;
                    }
                    updateRegistration(5, viewModelVideoIconVisibilit);


                    if (viewModelVideoIconVisibilit != null) {
                        // read viewModel.videoIconVisibility.get()
                        viewModelVideoIconVisibilit1 = viewModelVideoIconVisibilit.get();
                    }
            }
            // Sticker visibility group.
            if ((dirtyFlags & 0x3000040L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.stickerVisibility
                        viewModelStickerVisibility = viewModel.stickerVisibility;
                    }
                    updateRegistration(6, viewModelStickerVisibility);


                    if (viewModelStickerVisibility != null) {
                        // read viewModel.stickerVisibility.get()
                        viewModelStickerVisibilitGet = viewModelStickerVisibility.get();
                    }
            }
            // Media image visibility group.
            if ((dirtyFlags & 0x3000080L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.mediaVisibility
                        viewModelMediaVisibility = viewModel.mediaVisibility;
                    }
                    updateRegistration(7, viewModelMediaVisibility);


                    if (viewModelMediaVisibility != null) {
                        // read viewModel.mediaVisibility.get()
                        viewModelMediaVisibilityGet = viewModelMediaVisibility.get();
                    }
            }
            // Timestamp animation group; the value may be null when no animation is set.
            if ((dirtyFlags & 0x3000100L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.timestampAnimation
                        viewModelTimestampAnimation1 = viewModel.timestampAnimation;
                    }
                    updateRegistration(8, viewModelTimestampAnimation1);


                    if (viewModelTimestampAnimation1 != null) {
                        // read viewModel.timestampAnimation.get()
                        viewModelTimestampAnimation = viewModelTimestampAnimation1.get();
                    }
            }
            // The gif URL, later passed with the gif view to MediaMessageViewModel.loadGif.
            if ((dirtyFlags & 0x3000200L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.gifUrl
                        viewModelGifUrl1 = viewModel.gifUrl;
                    }
                    updateRegistration(9, viewModelGifUrl1);


                    if (viewModelGifUrl1 != null) {
                        // read viewModel.gifUrl.get()
                        viewModelGifUrl = viewModelGifUrl1.get();
                    }
            }
            // Progress group; without a view model the progress is 0.
            if ((dirtyFlags & 0x3000400L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.progress
                        viewModelProgress = viewModel.progress;
                    }
                    updateRegistration(10, viewModelProgress);


                    if (viewModelProgress != null) {
                        // read viewModel.progress.get()
                        viewModelProgressGet = viewModelProgress.get();
                    }
            }
            // Status icon visibility group.
            if ((dirtyFlags & 0x3000800L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.statusVisibility
                        viewModelStatusVisibility = viewModel.statusVisibility;
                    }
                    updateRegistration(11, viewModelStatusVisibility);


                    if (viewModelStatusVisibility != null) {
                        // read viewModel.statusVisibility.get()
                        viewModelStatusVisibilityGe = viewModelStatusVisibility.get();
                    }
            }
            // Timestamp text group.
            if ((dirtyFlags & 0x3001000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.timestamp
                        viewModelTimestamp = viewModel.timestamp;
                    }
                    updateRegistration(12, viewModelTimestamp);


                    if (viewModelTimestamp != null) {
                        // read viewModel.timestamp.get()
                        viewModelTimestampGet = viewModelTimestamp.get();
                    }
            }
            // Progress bar visibility group.
            if ((dirtyFlags & 0x3002000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.progressVisibility
                        viewModelProgressVisibili = viewModel.progressVisibility;
                    }
                    updateRegistration(13, viewModelProgressVisibili);


                    if (viewModelProgressVisibili != null) {
                        // read viewModel.progressVisibility.get()
                        viewModelProgressVisibili1 = viewModelProgressVisibili.get();
                    }
            }
            // checkVisibility group, whose single value later goes to both unnamed image views.
            if ((dirtyFlags & 0x3004000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.checkVisibility
                        viewModelCheckVisibility = viewModel.checkVisibility;
                    }
                    updateRegistration(14, viewModelCheckVisibility);


                    if (viewModelCheckVisibility != null) {
                        // read viewModel.checkVisibility.get()
                        viewModelCheckVisibilityGet = viewModelCheckVisibility.get();
                    }
            }
            // Media URL group, applied to mediaImageView through setMedia.
            if ((dirtyFlags & 0x3008000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.mediaUrl
                        viewModelMediaUrl = viewModel.mediaUrl;
                    }
                    updateRegistration(15, viewModelMediaUrl);


                    if (viewModelMediaUrl != null) {
                        // read viewModel.mediaUrl.get()
                        viewModelMediaUrlGet = viewModelMediaUrl.get();
                    }
            }
            // Status drawable group for messageCheckStatus.
            if ((dirtyFlags & 0x3010000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.statusDrawable
                        viewModelStatusDrawable = viewModel.statusDrawable;
                    }
                    updateRegistration(16, viewModelStatusDrawable);


                    if (viewModelStatusDrawable != null) {
                        // read viewModel.statusDrawable.get()
                        viewModelStatusDrawableGet = viewModelStatusDrawable.get();
                    }
            }
            // Message info visibility group.
            if ((dirtyFlags & 0x3020000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.messageInfoVisibility
                        viewModelMessageInfoVisib1 = viewModel.messageInfoVisibility;
                    }
                    updateRegistration(17, viewModelMessageInfoVisib1);


                    if (viewModelMessageInfoVisib1 != null) {
                        // read viewModel.messageInfoVisibility.get()
                        viewModelMessageInfoVisibilitGet = viewModelMessageInfoVisib1.get();
                    }
            }
            // mediaError is an ObservableBoolean, so its default without a view model is false,
            // not null.
            if ((dirtyFlags & 0x3040000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.mediaError
                        viewModelMediaError1 = viewModel.mediaError;
                    }
                    updateRegistration(18, viewModelMediaError1);


                    if (viewModelMediaError1 != null) {
                        // read viewModel.mediaError.get()
                        viewModelMediaErrorGet = viewModelMediaError1.get();
                    }
            }
            // Status animation group, applied with setAnimation on messageCheckStatus.
            if ((dirtyFlags & 0x3080000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.statusAnimation
                        viewModelStatusAnimation = viewModel.statusAnimation;
                    }
                    updateRegistration(19, viewModelStatusAnimation);


                    if (viewModelStatusAnimation != null) {
                        // read viewModel.statusAnimation.get()
                        viewModelStatusAnimation1 = viewModelStatusAnimation.get();
                    }
            }
            // Message info animation group, applied through AnimationUtils.animate.
            if ((dirtyFlags & 0x3100000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.messageInfoAnimation
                        viewModelMessageInfoAnima1 = viewModel.messageInfoAnimation;
                    }
                    updateRegistration(20, viewModelMessageInfoAnima1);


                    if (viewModelMessageInfoAnima1 != null) {
                        // read viewModel.messageInfoAnimation.get()
                        viewModelMessageInfoAnima2 = viewModelMessageInfoAnima1.get();
                    }
            }
            // Timestamp header visibility group.
            if ((dirtyFlags & 0x3200000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.timestampHeaderVisibility
                        viewModelTimestampHeaderVisi = viewModel.timestampHeaderVisibility;
                    }
                    updateRegistration(21, viewModelTimestampHeaderVisi);


                    if (viewModelTimestampHeaderVisi != null) {
                        // read viewModel.timestampHeaderVisibility.get()
                        viewModelTimestampHeaderVisiGet = viewModelTimestampHeaderVisi.get();
                    }
            }
            // Top spacer visibility group.
            if ((dirtyFlags & 0x3400000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.topSpaceVisibility
                        viewModelTopSpaceVisibilit = viewModel.topSpaceVisibility;
                    }
                    updateRegistration(22, viewModelTopSpaceVisibilit);


                    if (viewModelTopSpaceVisibilit != null) {
                        // read viewModel.topSpaceVisibility.get()
                        viewModelTopSpaceVisibilit1 = viewModelTopSpaceVisibilit.get();
                    }
            }
            // Last group, slot 23, download icon visibility.
            if ((dirtyFlags & 0x3800000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.downloadIconVisibility
                        viewModelDownloadIconVisi = viewModel.downloadIconVisibility;
                    }
                    updateRegistration(23, viewModelDownloadIconVisi);


                    if (viewModelDownloadIconVisi != null) {
                        // read viewModel.downloadIconVisibility.get()
                        viewModelDownloadIconVisi1 = viewModelDownloadIconVisi.get();
                    }
            }
        }
        // Installs or clears every handler at once whenever the view model changes or everything
        // is invalidated. Changes to single fields never touch the listeners.
        if ((dirtyFlags & 0x3000000L) != 0) {

            // Avatar taps go to onAvatarClick; the avatar gets no long-click handler.
            this.avatar.setOnClickListener(androidViewViewOnCli2);
            // The gif gets its own tap handler, onClickGif, plus the shared long click.
            this.gif.setOnClickListener(androidViewViewOnCli);
            this.gif.setOnLongClickListener(androidViewViewOnLon1);
            // The root row handles taps outside the child views with onBackgroundClick and also
            // takes the shared long click.
            this.mboundView0.setOnClickListener(androidViewViewOnCli5);
            this.mboundView0.setOnLongClickListener(androidViewViewOnLon1);
            // The media image routes taps to onClickMedia.
            this.mediaImageView.setOnClickListener(androidViewViewOnCli4);
            this.mediaImageView.setOnLongClickListener(androidViewViewOnLon1);
            // The info area has a tap handler, onShowMessageInfo, but no long click.
            this.messageInfo.setOnClickListener(androidViewViewOnCli3);
            // Sticker taps go to onItemClick, not to a sticker-specific method.
            this.sticker.setOnClickListener(androidViewViewOnCli1);
            this.sticker.setOnLongClickListener(androidViewViewOnLon1);
        }
        if ((dirtyFlags & 0x3000001L) != 0) {

            // The avatar URL string, possibly null, is handed to ImageViewBindingUtils.setAvatar.
            ImageViewBindingUtils.setAvatar(this.avatar, viewModelAvatarGet);
        }
        if ((dirtyFlags & 0x3000008L) != 0) {

            // The raw int from the view model is passed through, so it must be one of the View
            // visibility constants.
            this.gif.setVisibility(viewModelGifVisibility1);
        }
        if ((dirtyFlags & 0x3000200L) != 0) {

            // The gif is loaded through a static method on the view model class, given the view
            // and the URL.
            MediaMessageViewModel.loadGif(this.gif, viewModelGifUrl);
        }
        if ((dirtyFlags & 0x3800000L) != 0) {

            this.iconDownload.setVisibility(viewModelDownloadIconVisi1);
        }
        if ((dirtyFlags & 0x3000020L) != 0) {

            this.iconVideo.setVisibility(viewModelVideoIconVisibilit1);
        }
        // The same int drives both unnamed image views, so they are always shown or hidden
        // together.
        if ((dirtyFlags & 0x3004000L) != 0) {

            this.mboundView10.setVisibility(viewModelCheckVisibilityGet);
            this.mboundView14.setVisibility(viewModelCheckVisibilityGet);
        }
        if ((dirtyFlags & 0x3000080L) != 0) {

            this.mediaImageView.setVisibility(viewModelMediaVisibilityGet);
        }
        // When the URL and the error flag change in one pass, setMedia runs before mediaError,
        // because this block comes first.
        if ((dirtyFlags & 0x3008000L) != 0) {

            ImageViewBindingUtils.setMedia(this.mediaImageView, viewModelMediaUrlGet);
        }
        if ((dirtyFlags & 0x3040000L) != 0) {

            // Receives the error flag, false by default, together with the media image view.
            MediaMessageViewModel.mediaError(this.mediaImageView, viewModelMediaErrorGet);
        }
        if ((dirtyFlags & 0x3000800L) != 0) {

            this.messageCheckStatus.setVisibility(viewModelStatusVisibilityGe);
        }
        if ((dirtyFlags & 0x3080000L) != 0) {

            // Attaches the Animation object to the status icon; a null value is passed through
            // when none is set.
            this.messageCheckStatus.setAnimation(viewModelStatusAnimation1);
        }
        if ((dirtyFlags & 0x3010000L) != 0) {

            // The status icon's image comes from the statusDrawable field, while its visibility
            // and animation come from separate fields.
            ImageViewBindingUtils.setDrawable(this.messageCheckStatus, viewModelStatusDrawableGet);
        }
        if ((dirtyFlags & 0x3020000L) != 0) {

            this.messageInfo.setVisibility(viewModelMessageInfoVisibilitGet);
        }
        if ((dirtyFlags & 0x3100000L) != 0) {

            // The info area is animated through AnimationUtils, not through setAnimation as the
            // status icon is.
            AnimationUtils.animate(this.messageInfo, viewModelMessageInfoAnima2);
        }
        if ((dirtyFlags & 0x3001000L) != 0) {

            // Sets the timestamp text; its visibility and animation are applied in the next two
            // blocks, each under its own bit.
            TextViewBindingAdapter.setText(this.messageTimestamp, viewModelTimestampGet);
        }
        if ((dirtyFlags & 0x3000004L) != 0) {

            this.messageTimestamp.setVisibility(viewModelTimestampVisibility);
        }
        if ((dirtyFlags & 0x3000100L) != 0) {

            AnimationUtils.animate(this.messageTimestamp, viewModelTimestampAnimation);
        }
        if ((dirtyFlags & 0x3002000L) != 0) {

            // Visibility and progress value of the bar are separate groups, so the progress can be
            // updated while the bar is hidden.
            this.progress.setVisibility(viewModelProgressVisibili1);
        }
        if ((dirtyFlags & 0x3000400L) != 0) {

            // The value goes unchanged from the ObservableInt to the CircleProgressBar.
            this.progress.setProgress(viewModelProgressGet);
        }
        if ((dirtyFlags & 0x3000040L) != 0) {

            this.sticker.setVisibility(viewModelStickerVisibilitGet);
        }
        if ((dirtyFlags & 0x3000002L) != 0) {

            // The sticker reuses setMedia, the same helper as the media image, with the sticker
            // URL.
            ImageViewBindingUtils.setMedia(this.sticker, viewModelSticker);
        }
        if ((dirtyFlags & 0x3000010L) != 0) {

            TextViewBindingAdapter.setText(this.timestampHeader, viewModelTimestampHeaderTe);
        }
        if ((dirtyFlags & 0x3200000L) != 0) {

            // The header's visibility is independent of its text, set two blocks above.
            this.timestampHeader.setVisibility(viewModelTimestampHeaderVisiGet);
        }
        if ((dirtyFlags & 0x3400000L) != 0) {

            // The top spacer's visibility is its only binding.
            this.topSpace.setVisibility(viewModelTopSpaceVisibilit1);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The view model that taps are forwarded to; it is replaced through setValue on each view
         * model change.
         */
        private MediaMessageViewModel value;
        /**
         * Returns null for a null model, so the caller installs no listener instead of one that
         * would fail on the first tap.
         */
        public OnClickListenerImpl setValue(MediaMessageViewModel value){
            this.value = value;
            return this.value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the tapped view to onShowMessageInfo. It relies on setValue having stored a
            // non-null model, which the binding guarantees before installing this listener.
            this.value.onShowMessageInfo(arg0); 
        }
    }
    /**
     * Forwards taps on the media image to onClickMedia.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private MediaMessageViewModel value;
        public OnClickListenerImpl1 setValue(MediaMessageViewModel value){
            this.value = value;
            return this.value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickMedia(arg0); 
        }
    }
    /**
     * Forwards sticker taps to onItemClick.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private MediaMessageViewModel value;
        public OnClickListenerImpl2 setValue(MediaMessageViewModel value){
            this.value = value;
            return this.value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onItemClick(arg0); 
        }
    }
    /**
     * Forwards avatar taps to onAvatarClick.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private MediaMessageViewModel value;
        public OnClickListenerImpl3 setValue(MediaMessageViewModel value){
            this.value = value;
            return this.value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onAvatarClick(arg0); 
        }
    }
    /**
     * Forwards taps on the root row to onBackgroundClick.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private MediaMessageViewModel value;
        public OnClickListenerImpl4 setValue(MediaMessageViewModel value){
            this.value = value;
            return this.value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onBackgroundClick(arg0); 
        }
    }
    /**
     * Forwards gif taps to onClickGif.
     */
    public static class OnClickListenerImpl5 implements android.view.View.OnClickListener{
        private MediaMessageViewModel value;
        public OnClickListenerImpl5 setValue(MediaMessageViewModel value){
            this.value = value;
            return this.value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickGif(arg0); 
        }
    }
    /**
     * Long-click forwarder shared by four views.
     */
    public static class OnLongClickListenerI implements android.view.View.OnLongClickListener{
        private MediaMessageViewModel value;
        public OnLongClickListenerI setValue(MediaMessageViewModel value){
            this.value = value;
            return this.value == null ? null : this;
        }
        @Override
        public boolean onLongClick(android.view.View arg0) {
            // The view model's boolean is returned to the platform: true consumes the long press,
            // and false lets a normal click follow.
            return this.value.onItemLongClick(arg0); 
        }
    }
    /**
     * Uses the default binding component; root and attachToRoot have the usual LayoutInflater
     * meaning.
     */
    public static MsgSentMediaBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static MsgSentMediaBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and returns the binding built for it, cast to this
        // class.
        return (MsgSentMediaBinding)DataBindingUtil.<MsgSentMediaBinding>inflate(inflater, com.cynolin.R.layout.msg_sent_media, root, attachToRoot, bindingComponent);
    }
    public static MsgSentMediaBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static MsgSentMediaBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent and then goes through bind, so the root's tag is checked
        // before the constructor runs.
        return bind(inflater.inflate(com.cynolin.R.layout.msg_sent_media, null, false), bindingComponent);
    }
    public static MsgSentMediaBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Wraps a view that was already inflated from this layout.
     */
    public static MsgSentMediaBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // The root of this layout carries this exact tag. Any other view, or one with no tag, is
        // rejected with a RuntimeException that shows the tag it had.
        if (!"layout/msg_sent_media_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MsgSentMediaBinding(bindingComponent, view);
    }
}
