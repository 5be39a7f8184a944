/*
 * Binds one sent-text message row to a TextViewModel: it finds the row's views once, then copies
 * the model's observable text, drawables, visibilities and animations onto them and wires its
 * click handlers. Each of the nineteen observable fields owns one bit of mDirtyFlags, the model
 * variable owns bit 19 and a full refresh owns bit 20. The onChange handlers and setViewModel set
 * bits, and executeBindings snapshots and clears them, re-reads only the fields whose bits are
 * set, and pushes those values to their views. The static inflate and bind methods build instances
 * from the layout, and six small listener classes forward view events to the current model.
 */
package com.cynolin.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cynolin.R;
import com.cynolin.conversationscreen.viewmodel.TextViewModel;
import com.cynolin.utils.binding.AnimationUtils;
import com.cynolin.utils.binding.ImageViewBindingUtils;
import com.cynolin.utils.binding.LayoutUtils;
import com.cynolin.utils.binding.TextViewBindingUtils;

/**
 * Holds direct references to the row's views and the dirty-bit state that decides which of them
 * the next executeBindings pass touches; every view write happens in executeBindings, never in the
 * setters or change handlers.
 */
public class MsgSentTextRowBinding extends ViewDataBinding  {

    /**
     * No included layouts are mapped, so mapBindings receives null for that argument.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps views that carry an id but no binding expression to their slots in the bindings array,
     * after the bound slots 0 to 14; mapBindings uses it to place them at those indices.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot 15 lies inside the 17-entry array built in the constructor; this view gets no
        // setTag(null) there because it is found by id rather than by a binding tag.
        sViewsWithIds.put(R.id.item, 15);
        // Slot 16 is the last index the constructor's array size of 17 allows.
        sViewsWithIds.put(R.id.message_content, 16);
    }
    // views
    public final android.support.v7.widget.CardView messageContent;
    public final LinearLayout item;
    /**
     * Receives its image from viewModel.avatar through ImageViewBindingUtils.setAvatar, and the
     * avatar click listener.
     */
    public final de.hdodenhof.circleimageview.CircleImageView avatar;
    /**
     * Driven by three separate fields: statusVisibility, statusAnimation and statusDrawable, each
     * with its own dirty bit, so each can change without rewriting the other two.
     */
    public final android.widget.ImageView messageCheckStatus;
    /**
     * Gets visibility, an animation run through AnimationUtils.animate, and the show-message-info
     * click listener.
     */
    public final android.widget.FrameLayout messageInfo;
    /**
     * Only its visibility is bound, from topSpaceVisibility (bit 18).
     */
    public final View topSpace;
    /**
     * Text from timestamp, visibility from timestampVisibility and an animation from
     * timestampAnimation.
     */
    public final com.cynolin.custom.customfontssupport.FontableTextView messageTimestamp;
    /**
     * Text from timestampHeaderText and visibility from timestampHeaderVisibility (bit 17).
     */
    public final com.cynolin.custom.customfontssupport.FontableTextView timestampHeader;
    /**
     * Root view of the row (slot 0): takes the background click and shares the item long-click
     * listener with mboundView3.
     */
    private final RelativeLayout mboundView0;
    /**
     * Receives the background drawable through LayoutUtils.setBackground, together with
     * mboundView3.
     */
    private final LinearLayout mboundView10;
    /**
     * Shows linkPreviewTitle; mboundView12 shows linkPreviewDesc in the same way.
     */
    private final com.cynolin.custom.customfontssupport.FontableTextView mboundView11;
    private final com.cynolin.custom.customfontssupport.FontableTextView mboundView12;
    /**
     * Loads linkPreviewImage through ImageViewBindingUtils.setMedia.
     */
    private final ImageView mboundView13;
    /**
     * Shares checkVisibility with mboundView5, so both icons always show or hide together.
     */
    private final ImageView mboundView14;
    /**
     * Shows the message body and receives the background drawable, the item click and the item
     * long click.
     */
    private final com.cynolin.custom.customfontssupport.FontableTextView mboundView3;
    private final ImageView mboundView5;
    /**
     * Link preview card: its visibility follows linkPreviewVisibility and a click goes to the
     * model's clickUrl.
     */
    private final android.support.v7.widget.CardView mboundView9;
    // variables
    private TextViewModel mViewModel;
    /**
     * The listener objects are created lazily on the first pass with a non-null model, then reused
     * and re-pointed at whatever model is current through setValue.
     */
    private OnClickListenerImpl3 mAvatarClickListener;
    private OnClickListenerImpl4 mBackgroundClickListener;
    private OnClickListenerImpl1 mClickUrlListener;
    private OnClickListenerImpl2 mItemClickListener;
    private OnLongClickListenerI mItemLongClickListener;
    private OnClickListenerImpl mShowMessageInfoListener;
    /**
     * Bit n for n from 0 to 18 marks observable slot n as changed, bit 19 (0x80000) marks a new
     * model and bit 20 (0x100000) a full refresh. Starting at -1 sets every bit, so the binding
     * counts as pending even before the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1;
    /**
     * Assigns every view field before invalidateAll requests the first rebind, so executeBindings
     * never sees an unset view.
     */
    public MsgSentTextRowBinding(DataBindingComponent bindingComponent, View root) {
        // 19 is the number of observable slots; it must match the localFieldId range 0 to 18 used
        // by onFieldChange and the updateRegistration calls.
        super(bindingComponent, root, 19);
        // 17 sizes the array for indices 0 to 16: the bound views plus the two id-only views from
        // sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.avatar = (de.hdodenhof.circleimageview.CircleImageView) bindings[4];
        // Bound views are located through their tags, and the tag is cleared once the view is
        // found; the same happens for each bound view below.
        this.avatar.setTag(null);
        this.item = (LinearLayout) bindings[15];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (LinearLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (ImageView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (ImageView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView3 = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (ImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView9 = (android.support.v7.widget.CardView) bindings[9];
        this.mboundView9.setTag(null);
        this.messageCheckStatus = (android.widget.ImageView) bindings[7];
        this.messageCheckStatus.setTag(null);
        this.messageContent = (android.support.v7.widget.CardView) bindings[16];
        this.messageInfo = (android.widget.FrameLayout) bindings[8];
        this.messageInfo.setTag(null);
        this.messageTimestamp = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[6];
        this.messageTimestamp.setTag(null);
        this.timestampHeader = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[1];
        this.timestampHeader.setTag(null);
        this.topSpace = (View) bindings[2];
        this.topSpace.setTag(null);
        // Links the root view to this binding object.
        setRootTag(root);
        // Marks everything dirty so the first executeBindings fills every view from the model.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, but nothing is lost: every mask in executeBindings
                // includes 0x100000, so this one bit alone makes every field re-read and every
                // view rewritten.
                mDirtyFlags = 0x100000L;
        }
        // Called outside the lock; it only schedules executeBindings, which takes the lock again
        // to read the flags.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, whether for one field, the model or a full refresh, means views are out
            // of date.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only variable id 1, the same id setViewModel passes to notifyPropertyChanged. Any
     * other id returns false and changes nothing, and a value of another type fails the cast with
     * ClassCastException.
     */
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            case 1 :
                setViewModel((TextViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * Null is accepted. The next pass then reads every field as unset, so texts and drawables
     * become null, visibilities become 0 (View.VISIBLE), listeners are cleared and all observers
     * are dropped.
     */
    public void setViewModel(TextViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 19 is part of every read mask, so the next pass re-reads all nineteen fields
            // from the new model and re-registers observers on its observables instead of the old
            // model's.
            mDirtyFlags |= 0x80000L;
        }
        // Tells observers of this binding that variable 1 changed, before the views themselves are
        // rebound.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    /**
     * Returns the stored model, which may be null; it is not read from the views.
     */
    public TextViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * localFieldId is the slot under which updateRegistration registered the observable, so case n
     * must map to the same field executeBindings registers as slot n. Returning true reports that
     * a dirty bit was set.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            case 0 :
                return onChangeLinkPreviewTitle((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeAvatarViewModel((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeTimestampVisibility((ObservableInt) object, fieldId);
            case 3 :
                return onChangeTimestampHeaderText((ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeTimestampAnimation((ObservableField<Animation>) object, fieldId);
            case 5 :
                return onChangeLinkPreviewImage((ObservableField<String>) object, fieldId);
            case 6 :
                return onChangeBackground((ObservableField<Drawable>) object, fieldId);
            case 7 :
                return onChangeLinkPreviewVisibility((ObservableInt) object, fieldId);
            case 8 :
                return onChangeLinkPreviewDesc((ObservableField<String>) object, fieldId);
            case 9 :
                return onChangeStatusVisibility((ObservableInt) object, fieldId);
            case 10 :
                return onChangeTimestamp((ObservableField<String>) object, fieldId);
            case 11 :
                return onChangeCheckVisibility((ObservableInt) object, fieldId);
            case 12 :
                return onChangeStatusDrawable((ObservableField<Drawable>) object, fieldId);
            case 13 :
                return onChangeBody((ObservableField<CharSequence>) object, fieldId);
            case 14 :
                return onChangeMessageInfoVisibility((ObservableInt) object, fieldId);
            case 15 :
                return onChangeStatusAnimation((ObservableField<Animation>) object, fieldId);
            case 16 :
                return onChangeMessageInfoAnimation((ObservableField<Animation>) object, fieldId);
            case 17 :
                return onChangeTimestampHeaderVisibility((ObservableInt) object, fieldId);
            case 18 :
                return onChangeTopSpaceVisibility((ObservableInt) object, fieldId);
        }
        // An unknown slot sets no bit and reports no change.
        return false;
    }
    /**
     * Each handler reacts only to fieldId 0, the whole-value change of its ObservableField or
     * ObservableInt, and returns false with no bit set for any other id. Slot n sets bit 1 << n;
     * here slot 0 gives 0x1, which later rewrites mboundView11 only.
     */
    private boolean onChangeLinkPreviewTitle(ObservableField<String> LinkPreviewTitle, int fieldId) {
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
     * Slot 1 sets 0x2, which later re-reads viewModel.avatar and calls setAvatar.
     */
    private boolean onChangeAvatarViewModel(ObservableField<String> avatarViewModel, int fieldId) {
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
     * Slot 2 sets 0x4; only messageTimestamp's visibility is rewritten, not its text.
     */
    private boolean onChangeTimestampVisibility(ObservableInt TimestampVisibility, int fieldId) {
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
    private boolean onChangeTimestampHeaderText(ObservableField<String> TimestampHeaderText, int fieldId) {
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
     * Slot 4 sets 0x10, and the next pass hands the new Animation to AnimationUtils.animate on
     * messageTimestamp.
     */
    private boolean onChangeTimestampAnimation(ObservableField<Animation> TimestampAnimation, int fieldId) {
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
    private boolean onChangeLinkPreviewImage(ObservableField<String> LinkPreviewImage, int fieldId) {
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
     * Slot 6 sets 0x40; the drawable then goes to both mboundView10 and mboundView3.
     */
    private boolean onChangeBackground(ObservableField<Drawable> Background, int fieldId) {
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
    private boolean onChangeLinkPreviewVisibility(ObservableInt LinkPreviewVisibility, int fieldId) {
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
    private boolean onChangeLinkPreviewDesc(ObservableField<String> LinkPreviewDesc, int fieldId) {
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
     * Slot 9 sets 0x200, which rewrites only messageCheckStatus's visibility.
     */
    private boolean onChangeStatusVisibility(ObservableInt StatusVisibility, int fieldId) {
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
    private boolean onChangeTimestamp(ObservableField<String> Timestamp, int fieldId) {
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
     * Slot 11 sets 0x800, which rewrites the visibility of both mboundView14 and mboundView5.
     */
    private boolean onChangeCheckVisibility(ObservableInt CheckVisibility, int fieldId) {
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
    private boolean onChangeStatusDrawable(ObservableField<Drawable> StatusDrawable, int fieldId) {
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
     * Slot 13 sets 0x2000; a body change rewrites mboundView3's text and leaves its background and
     * listeners alone.
     */
    private boolean onChangeBody(ObservableField<CharSequence> Body, int fieldId) {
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
    private boolean onChangeMessageInfoVisibility(ObservableInt MessageInfoVisibility, int fieldId) {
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
    private boolean onChangeStatusAnimation(ObservableField<Animation> StatusAnimation, int fieldId) {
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
     * Slot 16 sets 0x10000, so the message-info animation reruns only when this observable fires
     * or on a full rebind.
     */
    private boolean onChangeMessageInfoAnimation(ObservableField<Animation> MessageInfoAnimation, int fieldId) {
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
    private boolean onChangeTimestampHeaderVisibility(ObservableInt TimestampHeaderVisibility, int fieldId) {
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
     * Slot 18 sets 0x40000, the highest field bit, just below the model bit 0x80000.
     */
    private boolean onChangeTopSpaceVisibility(ObservableInt TopSpaceVisibility, int fieldId) {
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
     * Applies pending changes in two phases: it first reads every dirty field from the model and
     * refreshes observer registrations, then writes the read values to their views. A value from a
     * field whose bit is clear is never read and its view is not touched.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a change that arrives during this pass
            // sets fresh bits for the next pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Reads the model once, so a setViewModel call made during the pass does not mix two
        // models in one update.
        TextViewModel viewModel = mViewModel;
        // These defaults, 0 for ints and null for references, are what views receive when the
        // model or one of its fields is null.
        int messageInfoVisibilityGet = 0;
        java.lang.String linkPreviewTitleGet = null;
        android.databinding.ObservableField<java.lang.String> linkPreviewTitle = null;
        android.databinding.ObservableField<java.lang.String> avatarViewModel = null;
        int timestampVisibilityGet = 0;
        android.graphics.drawable.Drawable statusDrawableGet = null;
        android.databinding.ObservableInt timestampVisibility = null;
        java.lang.String timestampHeaderTextGet = null;
        android.view.View.OnLongClickListener viewModelItemLongClick = null;
        android.graphics.drawable.Drawable backgroundGet = null;
        int topSpaceVisibilityGet = 0;
        android.databinding.ObservableField<java.lang.String> timestampHeaderText = null;
        android.databinding.ObservableField<android.view.animation.Animation> timestampAnimation = null;
        android.databinding.ObservableField<java.lang.String> linkPreviewImage = null;
        android.databinding.ObservableField<android.graphics.drawable.Drawable> background = null;
        android.view.View.OnClickListener viewModelShowMessageInfoAndroidViewViewOnClickListener = null;
        android.view.animation.Animation timestampAnimationGet = null;
        android.databinding.ObservableInt linkPreviewVisibility = null;
        android.databinding.ObservableField<java.lang.String> linkPreviewDesc = null;
        android.view.animation.Animation messageInfoAnimationGet = null;
        android.databinding.ObservableInt statusVisibility = null;
        android.databinding.ObservableField<java.lang.String> timestamp = null;
        android.databinding.ObservableInt checkVisibility = null;
        int statusVisibilityGet = 0;
        int checkVisibilityGet = 0;
        android.view.View.OnClickListener viewModelClickUrlAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewModelItemClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewModelAvatarClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewModelBackgroundClickAndroidViewViewOnClickListener = null;
        java.lang.String timestampGet = null;
        int timestampHeaderVisibilityGet = 0;
        android.databinding.ObservableField<android.graphics.drawable.Drawable> statusDrawable = null;
        android.databinding.ObservableField<java.lang.CharSequence> body = null;
        android.databinding.ObservableInt messageInfoVisibility = null;
        java.lang.String viewModelAvatarGet = null;
        java.lang.String linkPreviewImageGet = null;
        int linkPreviewVisibilityGet = 0;
        android.databinding.ObservableField<android.view.animation.Animation> statusAnimation = null;
        android.databinding.ObservableField<android.view.animation.Animation> messageInfoAnimation = null;
        java.lang.CharSequence bodyGetBodyObservableFieldViewModel = null;
        android.databinding.ObservableInt timestampHeaderVisibility = null;
        android.databinding.ObservableInt topSpaceVisibility = null;
        java.lang.String linkPreviewDescGetLinkPreviewDescObservableFieldViewModel = null;
        android.view.animation.Animation statusAnimationGet = null;

        // Every bit the code ever sets lies within 0x1fffff, bits 0 to 20, so this read phase runs
        // whenever any bit is pending.
        if ((dirtyFlags & 0x1fffffL) != 0) {
            // Each read mask combines the field's own bit with the model and refresh bits. For
            // example, if only the title fired, dirtyFlags is 0x1, 0x1 & 0x180001 is nonzero and
            // the title is read, while 0x1 & 0x180002 is 0 and the avatar is skipped.
            if ((dirtyFlags & 0x180001L) != 0) {
                if (viewModel != null) {
                    linkPreviewTitle = viewModel.linkPreviewTitle;
                }
                // Registers slot 0 on the current observable, replacing any earlier one; with a
                // null model it passes null, which drops the old registration so a previous
                // model's changes stop arriving.
                updateRegistration(0, linkPreviewTitle);


                if (linkPreviewTitle != null) {
                    // read viewModel.linkPreviewTitle.get()
                    linkPreviewTitleGet = linkPreviewTitle.get();
                }
            }
            // Avatar URL string read for slot 1; it is null when either the model or its avatar
            // field is null.
            if ((dirtyFlags & 0x180002L) != 0) {
                if (viewModel != null) {
                    avatarViewModel = viewModel.avatar;
                }
                updateRegistration(1, avatarViewModel);


                if (avatarViewModel != null) {
                    // read viewModel.avatar.get()
                    viewModelAvatarGet = avatarViewModel.get();
                }
            }
            if ((dirtyFlags & 0x180004L) != 0) {
                if (viewModel != null) {
                    timestampVisibility = viewModel.timestampVisibility;
                }
                updateRegistration(2, timestampVisibility);


                if (timestampVisibility != null) {
                    // read viewModel.timestampVisibility.get()
                    timestampVisibilityGet = timestampVisibility.get();
                }
            }
            // The listeners depend only on the model itself, so they are refreshed only on a new
            // model or a full refresh and never on a field change.
            if ((dirtyFlags & 0x180000L) != 0) {
                if (viewModel != null) {
                    // read viewModel::onItemLongClick
                    viewModelItemLongClick = (((mItemLongClickListener == null) ? (mItemLongClickListener = new OnLongClickListenerI()) : mItemLongClickListener).setValue(viewModel));

                    // read viewModel::onShowMessageInfo
                    viewModelShowMessageInfoAndroidViewViewOnClickListener = (((mShowMessageInfoListener == null) ? (mShowMessageInfoListener = new OnClickListenerImpl()) : mShowMessageInfoListener).setValue(viewModel));

                    // read viewModel::clickUrl
                    viewModelClickUrlAndroidViewViewOnClickListener = (((mClickUrlListener == null) ? (mClickUrlListener = new OnClickListenerImpl1()) : mClickUrlListener).setValue(viewModel));

                    // read viewModel::onItemClick
                    viewModelItemClickAndroidViewViewOnClickListener = (((mItemClickListener == null) ? (mItemClickListener = new OnClickListenerImpl2()) : mItemClickListener).setValue(viewModel));

                    // read viewModel::onAvatarClick
                    viewModelAvatarClickAndroidViewViewOnClickListener = (((mAvatarClickListener == null) ? (mAvatarClickListener = new OnClickListenerImpl3()) : mAvatarClickListener).setValue(viewModel));

                    // read viewModel::onBackgroundClick
                    viewModelBackgroundClickAndroidViewViewOnClickListener = (((mBackgroundClickListener == null) ? (mBackgroundClickListener = new OnClickListenerImpl4()) : mBackgroundClickListener).setValue(viewModel));
                }
            }
            // The header text and its visibility have separate bits, so changing one does not
            // rewrite the other.
            if ((dirtyFlags & 0x180008L) != 0) {
                if (viewModel != null) {
                    timestampHeaderText = viewModel.timestampHeaderText;
                }
                updateRegistration(3, timestampHeaderText);


                if (timestampHeaderText != null) {
                    // read viewModel.timestampHeaderText.get()
                    timestampHeaderTextGet = timestampHeaderText.get();
                }
            }
            if ((dirtyFlags & 0x180010L) != 0) {
                if (viewModel != null) {
                    timestampAnimation = viewModel.timestampAnimation;
                }
                updateRegistration(4, timestampAnimation);


                if (timestampAnimation != null) {
                    // read viewModel.timestampAnimation.get()
                    timestampAnimationGet = timestampAnimation.get();
                }
            }
            if ((dirtyFlags & 0x180020L) != 0) {
                if (viewModel != null) {
                    linkPreviewImage = viewModel.linkPreviewImage;
                }
                updateRegistration(5, linkPreviewImage);


                if (linkPreviewImage != null) {
                    // read viewModel.linkPreviewImage.get()
                    linkPreviewImageGet = linkPreviewImage.get();
                }
            }
            if ((dirtyFlags & 0x180040L) != 0) {
                if (viewModel != null) {
                    background = viewModel.background;
                }
                updateRegistration(6, background);


                if (background != null) {
                    // read viewModel.background.get()
                    backgroundGet = background.get();
                }
            }
            if ((dirtyFlags & 0x180080L) != 0) {
                if (viewModel != null) {
                    linkPreviewVisibility = viewModel.linkPreviewVisibility;
                }
                updateRegistration(7, linkPreviewVisibility);


                if (linkPreviewVisibility != null) {
                    // read viewModel.linkPreviewVisibility.get()
                    linkPreviewVisibilityGet = linkPreviewVisibility.get();
                }
            }
            if ((dirtyFlags & 0x180100L) != 0) {
                if (viewModel != null) {
                    linkPreviewDesc = viewModel.linkPreviewDesc;
                }
                updateRegistration(8, linkPreviewDesc);


                if (linkPreviewDesc != null) {
                    // read viewModel.linkPreviewDesc.get()
                    linkPreviewDescGetLinkPreviewDescObservableFieldViewModel = linkPreviewDesc.get();
                }
            }
            if ((dirtyFlags & 0x180200L) != 0) {
                if (viewModel != null) {
                    statusVisibility = viewModel.statusVisibility;
                }
                updateRegistration(9, statusVisibility);


                if (statusVisibility != null) {
                    // read viewModel.statusVisibility.get()
                    statusVisibilityGet = statusVisibility.get();
                }
            }


            // The timestamp text (slot 10) and timestampVisibility (slot 2) are read
            // independently, each under its own mask.
            if ((dirtyFlags & 0x180400L) != 0) {
                if (viewModel != null) {
                    timestamp = viewModel.timestamp;
                }
                updateRegistration(10, timestamp);


                if (timestamp != null) {
                    // read viewModel.timestamp.get()
                    timestampGet = timestamp.get();
                }
            }
            if ((dirtyFlags & 0x180800L) != 0) {
                if (viewModel != null) {
                    checkVisibility = viewModel.checkVisibility;
                }
                updateRegistration(11, checkVisibility);


                if (checkVisibility != null) {
                    // read viewModel.checkVisibility.get()
                    checkVisibilityGet = checkVisibility.get();
                }
            }


            // From 0x181000 on, the field bit reaches into the upper hex digits, but the masks
            // still follow the same pattern: field bit OR 0x180000.
            if ((dirtyFlags & 0x181000L) != 0) {
                if (viewModel != null) {
                    statusDrawable = viewModel.statusDrawable;
                }
                updateRegistration(12, statusDrawable);


                if (statusDrawable != null) {
                    // read viewModel.statusDrawable.get()
                    statusDrawableGet = statusDrawable.get();
                }
            }
            if ((dirtyFlags & 0x182000L) != 0) {
                if (viewModel != null) {
                    body = viewModel.body;
                }
                updateRegistration(13, body);


                if (body != null) {
                    // read viewModel.body.get()
                    bodyGetBodyObservableFieldViewModel = body.get();
                }
            }
            if ((dirtyFlags & 0x184000L) != 0) {
                if (viewModel != null) {
                    messageInfoVisibility = viewModel.messageInfoVisibility;
                }
                updateRegistration(14, messageInfoVisibility);


                if (messageInfoVisibility != null) {
                    // read viewModel.messageInfoVisibility.get()
                    messageInfoVisibilityGet = messageInfoVisibility.get();
                }
            }
            if ((dirtyFlags & 0x188000L) != 0) {
                if (viewModel != null) {
                    statusAnimation = viewModel.statusAnimation;
                }
                updateRegistration(15, statusAnimation);


                if (statusAnimation != null) {
                    // read viewModel.statusAnimation.get()
                    statusAnimationGet = statusAnimation.get();
                }
            }
            // 0x190000 is 0x10000 (slot 16) plus the model and refresh bits.
            if ((dirtyFlags & 0x190000L) != 0) {
                if (viewModel != null) {
                    messageInfoAnimation = viewModel.messageInfoAnimation;
                }
                updateRegistration(16, messageInfoAnimation);


                if (messageInfoAnimation != null) {
                    // read viewModel.messageInfoAnimation.get()
                    messageInfoAnimationGet = messageInfoAnimation.get();
                }
            }
            if ((dirtyFlags & 0x1a0000L) != 0) {
                if (viewModel != null) {
                    timestampHeaderVisibility = viewModel.timestampHeaderVisibility;
                }
                updateRegistration(17, timestampHeaderVisibility);


                if (timestampHeaderVisibility != null) {
                    // read viewModel.timestampHeaderVisibility.get()
                    timestampHeaderVisibilityGet = timestampHeaderVisibility.get();
                }
            }
            // 0x1c0000 combines slot 18 (0x40000) with 0x180000.
            if ((dirtyFlags & 0x1c0000L) != 0) {
                if (viewModel != null) {
                    topSpaceVisibility = viewModel.topSpaceVisibility;
                }
                updateRegistration(18, topSpaceVisibility);


                if (topSpaceVisibility != null) {
                    // read viewModel.topSpaceVisibility.get()
                    topSpaceVisibilityGet = topSpaceVisibility.get();
                }
            }
        }

        // With a null model all listener locals stay null, so these calls clear the click
        // handlers. The single long-click listener is shared by the root and mboundView3.
        if ((dirtyFlags & 0x180000L) != 0) {

            this.avatar.setOnClickListener(viewModelAvatarClickAndroidViewViewOnClickListener);
            this.mboundView0.setOnClickListener(viewModelBackgroundClickAndroidViewViewOnClickListener);
            this.mboundView0.setOnLongClickListener(viewModelItemLongClick);
            this.mboundView3.setOnClickListener(viewModelItemClickAndroidViewViewOnClickListener);
            this.mboundView3.setOnLongClickListener(viewModelItemLongClick);
            this.mboundView9.setOnClickListener(viewModelClickUrlAndroidViewViewOnClickListener);
            this.messageInfo.setOnClickListener(viewModelShowMessageInfoAndroidViewViewOnClickListener);
        }
        // The write masks repeat the read masks, so a view is written only in the same pass where
        // its value was read.
        if ((dirtyFlags & 0x180002L) != 0) {

            ImageViewBindingUtils.setAvatar(this.avatar, viewModelAvatarGet);
        }
        // One drawable serves two views, written through two different helpers, one for the layout
        // and one for the text view.
        if ((dirtyFlags & 0x180040L) != 0) {

            LayoutUtils.setBackground(this.mboundView10, backgroundGet);
            TextViewBindingUtils.setBackground(this.mboundView3, backgroundGet);
        }
        if ((dirtyFlags & 0x180001L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView11, linkPreviewTitleGet);
        }
        if ((dirtyFlags & 0x180100L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView12, linkPreviewDescGetLinkPreviewDescObservableFieldViewModel);
        }
        if ((dirtyFlags & 0x180020L) != 0) {

            ImageViewBindingUtils.setMedia(this.mboundView13, linkPreviewImageGet);
        }
        // One value drives both icons, so they cannot disagree.
        if ((dirtyFlags & 0x180800L) != 0) {

            this.mboundView14.setVisibility(checkVisibilityGet);
            this.mboundView5.setVisibility(checkVisibilityGet);
        }
        if ((dirtyFlags & 0x182000L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView3, bodyGetBodyObservableFieldViewModel);
        }
        if ((dirtyFlags & 0x180080L) != 0) {

            this.mboundView9.setVisibility(linkPreviewVisibilityGet);
        }
        if ((dirtyFlags & 0x180200L) != 0) {

            this.messageCheckStatus.setVisibility(statusVisibilityGet);
        }
        // Status animation, visibility and drawable are written in separate steps; a pass that
        // changes only the drawable leaves the running animation alone.
        if ((dirtyFlags & 0x188000L) != 0) {

            this.messageCheckStatus.setAnimation(statusAnimationGet);
        }
        if ((dirtyFlags & 0x181000L) != 0) {

            ImageViewBindingUtils.setDrawable(this.messageCheckStatus, statusDrawableGet);
        }
        if ((dirtyFlags & 0x184000L) != 0) {

            this.messageInfo.setVisibility(messageInfoVisibilityGet);
        }
        // The animation is handed over even when null, so a null field still reaches
        // AnimationUtils.animate.
        if ((dirtyFlags & 0x190000L) != 0) {

            AnimationUtils.animate(this.messageInfo,messageInfoAnimationGet);
        }
        if ((dirtyFlags & 0x180400L) != 0) {

            TextViewBindingAdapter.setText(this.messageTimestamp, timestampGet);
        }
        if ((dirtyFlags & 0x180004L) != 0) {

            this.messageTimestamp.setVisibility(timestampVisibilityGet);
        }
        if ((dirtyFlags & 0x180010L) != 0) {

            AnimationUtils.animate(this.messageTimestamp,timestampAnimationGet);
        }
        if ((dirtyFlags & 0x180008L) != 0) {

            TextViewBindingAdapter.setText(this.timestampHeader, timestampHeaderTextGet);
        }
        // 0x1a0000 is 0x20000 (slot 17) plus the model and refresh bits.
        if ((dirtyFlags & 0x1a0000L) != 0) {

            this.timestampHeader.setVisibility(timestampHeaderVisibilityGet);
        }
        if ((dirtyFlags & 0x1c0000L) != 0) {

            this.topSpace.setVisibility(topSpaceVisibilityGet);
        }
    }
    /**
     * Uses the default binding component; the overload below does the inflation.
     */
    public static MsgSentTextRowBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates the layout into root, attaching it only if attachToRoot is true, and casts the
     * resulting binding to this class.
     */
    public static MsgSentTextRowBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (MsgSentTextRowBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.msg_sent_text_row, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates with no parent and without attaching, then binds the new view.
     */
    public static MsgSentTextRowBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static MsgSentTextRowBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // A null parent means layout parameters from a parent are not applied to the inflated
        // root.
        return bind(inflater.inflate(R.layout.msg_sent_text_row, null, false), bindingComponent);
    }
    /**
     * Binds an already inflated view using the default component.
     */
    public static MsgSentTextRowBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Rejects any view whose tag is not this layout's root tag, throwing RuntimeException, so only
     * views inflated from this layout can be bound.
     */
    public static MsgSentTextRowBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/msg_sent_text_row_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MsgSentTextRowBinding(bindingComponent, view);
    }
    /**
     * Forwards clicks to the model's onAvatarClick. setValue returns null for a null model, so the
     * caller sets no listener instead of one with no target; the other five listener classes
     * follow the same rule.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private TextViewModel value;
        public OnClickListenerImpl3 setValue(TextViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.onAvatarClick(arg0);
        }
    }
    /**
     * Forwards clicks on the row root to the model's onBackgroundClick.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private TextViewModel value;
        public OnClickListenerImpl4 setValue(TextViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.onBackgroundClick(arg0);
        }
    }
    /**
     * Forwards clicks on the link preview card to the model's clickUrl.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private TextViewModel value;
        public OnClickListenerImpl1 setValue(TextViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.clickUrl(arg0);
        }
    }
    /**
     * Forwards clicks on the body text to the model's onItemClick.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private TextViewModel value;
        public OnClickListenerImpl2 setValue(TextViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.onItemClick(arg0);
        }
    }
    /**
     * Shared by the root and the body text; both views report their long clicks to the same model
     * method.
     */
    public static class OnLongClickListenerI implements android.view.View.OnLongClickListener{
        private TextViewModel value;
        public OnLongClickListenerI setValue(TextViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public boolean onLongClick(android.view.View arg0) {
            // Returns the model's result, which tells the view whether the long click was
            // consumed.
            return value.onItemLongClick(arg0);
        }
    }
    /**
     * Forwards clicks on messageInfo to the model's onShowMessageInfo.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private TextViewModel value;
        public OnClickListenerImpl setValue(TextViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.onShowMessageInfo(arg0);
        }
    }
}
