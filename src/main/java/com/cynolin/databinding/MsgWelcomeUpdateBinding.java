/*
 * Binds one welcome-update message row to a WelcomeUpdateTextViewModel: it looks up the row's
 * views once, then copies the view model's observable fields into them whenever they change. Each
 * observable field, the view model itself and a full invalidation own one bit in mDirtyFlags.
 * setViewModel, invalidateAll and the onChange handlers set bits under the object lock and ask for
 * a rebind. executeBindings then takes and clears the bits, re-reads only the fields whose bit (or
 * the view-model or invalidate bit) is set, re-registers observation of those fields and writes
 * the values into the views. Clicks and long clicks go back to the view model through four small
 * listener classes that are reused across rebinds.
 */
package com.cynolin.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cynolin.R;

/**
 * Holds the views of the msg_welcome_update layout plus the current view model; instances come
 * from the static inflate and bind methods, which all end in the constructor below.
 */
public class MsgWelcomeUpdateBinding extends ViewDataBinding {

  /**
   * No included sub-layouts, so mapBindings has none to resolve.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Views found by resource id rather than by binding tag, each mapped to its slot in the bindings
   * array; avatarLayout lands in slot 7.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.avatar_layout, 7);
  }
  // views
  public final com.cynolin.custom.customfontssupport.FontableTextView messageTimestamp;
  public final com.cynolin.custom.customfontssupport.FontableTextView timestampHeader;
  public final View topSpace;
  public final de.hdodenhof.circleimageview.CircleImageView avatar;
  public final com.cynolin.custom.customfontssupport.FontableTextView messageContent;
  /**
   * Private with no getter, so the check icon is reached only by executeBindings, which sets its
   * visibility.
   */
  private final ImageView checkView;
  public final LinearLayout itemBackground;
  public final FrameLayout avatarLayout;
  // variables
  private com.cynolin.conversationscreen.viewmodel.WelcomeUpdateTextViewModel mViewModel;
  /**
   * Listener holders are created lazily on the first rebind that has a view model, then reused. On
   * each later rebind, setValue re-points them at the current view model.
   */
  private com.cynolin.databinding.MsgWelcomeUpdateBinding.OnLongClickListenerI mItemLongClickListener;
  private com.cynolin.databinding.MsgWelcomeUpdateBinding.OnClickListenerImpl1 mAvatarClickListener;
  private com.cynolin.databinding.MsgWelcomeUpdateBinding.OnClickListenerImpl2 mBackgroundClickListener;
  private com.cynolin.databinding.MsgWelcomeUpdateBinding.OnClickListenerImpl mItemClickListener;

  /**
   * Resolves the views from the inflated tree and schedules the first full bind. Callers should go
   * through bind or inflate, which check the root tag first.
   */
  public MsgWelcomeUpdateBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
    // 9 is the number of observable slots, matching local field ids 0 to 8 used by
    // updateRegistration and onFieldChange.
    super(bindingComponent, root, 9);
    // Collects 8 views into slots 0 to 7. Slots 0 to 6 are found by binding tags, and slot 7 by
    // the id in sViewsWithIds.
    final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
    this.avatar = (de.hdodenhof.circleimageview.CircleImageView) bindings[4];
    // Clearing the binding tag after lookup leaves the view's tag free. avatarLayout is skipped
    // because it was found by id, not by tag.
    this.avatar.setTag(null);
    this.avatarLayout = (android.widget.FrameLayout) bindings[7];
    this.itemBackground = (android.widget.LinearLayout) bindings[0];
    this.itemBackground.setTag(null);
    this.checkView = (android.widget.ImageView) bindings[6];
    this.checkView.setTag(null);
    this.messageContent = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[3];
    this.messageContent.setTag(null);
    this.messageTimestamp = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[5];
    this.messageTimestamp.setTag(null);
    this.timestampHeader = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[1];
    this.timestampHeader.setTag(null);
    this.topSpace = (View) bindings[2];
    this.topSpace.setTag(null);
    // Marks the root as owned by this binding, so the binding can later be found from the view.
    setRootTag(root);
    // Schedules the first bind. It also replaces the all-ones initial value of mDirtyFlags, which
    // is assigned before this body runs, with just the invalidate bit.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Setting only flag 10 is enough, because every block in executeBindings tests a mask that
        // includes 0x400, so all fields are re-read and all views refreshed.
        mDirtyFlags = 0x400L;
    }
    requestRebind();
  }

  /**
   * True while any dirty bit is set, meaning a change has been recorded but executeBindings has
   * not yet consumed it.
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

  @Override
  public boolean setVariable(int variableId, Object variable) {
    switch(variableId) {
      // Variable id 1 is the only one this binding accepts; any other id returns false so the
      // caller can tell it was not applied. A value of another type fails the cast.
      case 1 :
        setViewModel((com.cynolin.conversationscreen.viewmodel.WelcomeUpdateTextViewModel) variable);
        return true;
      default : return false;
    }
  }

  /**
   * Stores the view model before setting flag 9, so the rebind that follows reads the new object.
   * Flag 9 is in every field mask, so all fields and listeners are re-read from it.
   */
  public void setViewModel(com.cynolin.conversationscreen.viewmodel.WelcomeUpdateTextViewModel ViewModel) {
    mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x200L;
    }
    // Tells observers of this binding that variable 1 changed, then schedules the rebind.
    notifyPropertyChanged(1);
    super.requestRebind();
  }
  public com.cynolin.conversationscreen.viewmodel.WelcomeUpdateTextViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Called by the base class when an observable registered under a local field id fires; the id
   * picks the handler. A true result tells the base class to schedule a rebind, and ids outside 0
   * to 8 are ignored.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeAvatarViewModel((android.databinding.ObservableField<java.lang.String>) object, fieldId);
      case 1 :
        return onChangeUpdateWelcomeMessage((android.databinding.ObservableField<com.cynolin.database.entities.Message>) object, fieldId);
      case 2 :
        return onChangeTimestampVisibility((android.databinding.ObservableInt) object, fieldId);
      case 3 :
        return onChangeTimestampHeaderText((android.databinding.ObservableField<java.lang.String>) object, fieldId);
      case 4 :
        return onChangeTimestampAnimation((android.databinding.ObservableField<android.view.animation.Animation>) object, fieldId);
      case 5 :
        return onChangeTimestampText((android.databinding.ObservableField<java.lang.String>) object, fieldId);
      case 6 :
        return onChangeCheckVisibility((android.databinding.ObservableInt) object, fieldId);
      case 7 :
        return onChangeTimestampHeaderVisibility((android.databinding.ObservableInt) object, fieldId);
      case 8 :
        return onChangeTopSpaceVisibility((android.databinding.ObservableInt) object, fieldId);
    }
    return false;
  }
  /**
   * Each onChange handler reacts only to field id 0, the whole-value change that ObservableField
   * and ObservableInt report from set, and ORs its own bit into mDirtyFlags. For example, an
   * avatar change sets 0x1, so only the blocks whose mask includes 0x1 run.
   */
  private boolean onChangeAvatarViewModel(android.databinding.ObservableField<java.lang.String> AvatarViewModel, int fieldId) {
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
  private boolean onChangeUpdateWelcomeMessage(android.databinding.ObservableField<com.cynolin.database.entities.Message> UpdateWelcomeMessage, int fieldId) {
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
  private boolean onChangeTimestampVisibility(android.databinding.ObservableInt TimestampVisibility, int fieldId) {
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
  private boolean onChangeTimestampHeaderText(android.databinding.ObservableField<java.lang.String> TimestampHeaderText, int fieldId) {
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
  private boolean onChangeTimestampAnimation(android.databinding.ObservableField<android.view.animation.Animation> TimestampAnimation, int fieldId) {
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
  private boolean onChangeTimestampText(android.databinding.ObservableField<java.lang.String> TimestampText, int fieldId) {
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
  private boolean onChangeCheckVisibility(android.databinding.ObservableInt CheckVisibility, int fieldId) {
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
  private boolean onChangeTimestampHeaderVisibility(android.databinding.ObservableInt TimestampHeaderVisibility, int fieldId) {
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
  private boolean onChangeTopSpaceVisibility(android.databinding.ObservableInt TopSpaceVisibility, int fieldId) {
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
   * Applies pending changes to the views: takes a snapshot of the dirty bits, reads only the
   * view-model fields whose bits are set, then writes only the matching views.
   */
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Bits are read and cleared in one locked step. A change that arrives while this pass runs
    // therefore sets a new bit and is handled by a later pass instead of being wiped.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }

    // These defaults are what the views get when the view model or a field is null: null text,
    // null avatar, null animation, null listeners, and visibility 0, which is View.VISIBLE.
    java.lang.String avatarGet = null;
    // Read once into a local, so the whole pass uses the same view model even if setViewModel runs
    // meanwhile.
    com.cynolin.conversationscreen.viewmodel.WelcomeUpdateTextViewModel viewModel = mViewModel;
    com.cynolin.database.entities.Message updateWelcomeMessageGet = null;
    int timestampVisibilityGet = 0;
    int checkVisibilityGet = 0;
    android.view.animation.Animation timestampAnimationGet = null;
    int timestampHeaderVisibilityGet = 0;
    java.lang.String timestampHeaderTextGet = null;
    java.lang.String timestampTextGet = null;
    com.cynolin.databinding.MsgWelcomeUpdateBinding.OnLongClickListenerI viewModelItemLongClickListener = null;
    com.cynolin.databinding.MsgWelcomeUpdateBinding.OnClickListenerImpl1 viewModelAvatarClickListener = null;
    android.databinding.ObservableInt viewModelTimestampVisibility = null;
    int topSpaceVisibilityGet = 0;
    android.databinding.ObservableField<com.cynolin.database.entities.Message> viewModelUpdateWelcomeMessage = null;
    android.databinding.ObservableField<java.lang.String> viewModelTimestamp = null;
    android.databinding.ObservableInt viewModelCheckVisibility = null;
    com.cynolin.databinding.MsgWelcomeUpdateBinding.OnClickListenerImpl2 viewModelBackgroundClickListener = null;
    com.cynolin.databinding.MsgWelcomeUpdateBinding.OnClickListenerImpl viewModelItemClickListener = null;
    android.databinding.ObservableInt viewModelTimestampHeaderVisibility = null;
    android.databinding.ObservableInt viewModelTopSpaceVisibility = null;
    android.databinding.ObservableField<java.lang.String> viewModelAvatar = null;
    android.databinding.ObservableField<java.lang.String> viewModelTimestampHeaderText = null;
    android.databinding.ObservableField<android.view.animation.Animation> viewModelTimestampAnimation = null;

    // 0x7ff covers flags 0 through 10; if none of them is set, no field is read.
    if ((dirtyFlags & 0x7ffL) != 0) {

        // 0x601 is the avatar bit plus the view-model and invalidate bits. For example,
        // setViewModel sets 0x200, and 0x200 & 0x601 is non-zero, so the avatar is re-read from
        // the new view model; a timestamp-only change (0x20) skips this block.
        if ((dirtyFlags & 0x601L) != 0) {
                if (viewModel != null) {
                    // read viewModel::avatar
                    viewModelAvatar = viewModel.avatar;
                }
                // Re-points observation slot 0 at the current avatar field, so later changes to it
                // reach onChangeAvatarViewModel; with a null field the slot stops observing. The
                // same pattern repeats for slots 1 to 8 below.
                updateRegistration(0, viewModelAvatar);
                if (viewModelAvatar != null) {
                    avatarGet = viewModelAvatar.get();
                }
        }
        if ((dirtyFlags & 0x602L) != 0) {
                if (viewModel != null) {
                    // read viewModel::updateWelcomeMessage
                    viewModelUpdateWelcomeMessage = viewModel.updateWelcomeMessage;
                }
                updateRegistration(1, viewModelUpdateWelcomeMessage);
                if (viewModelUpdateWelcomeMessage != null) {
                    updateWelcomeMessageGet = viewModelUpdateWelcomeMessage.get();
                }
        }
        if ((dirtyFlags & 0x604L) != 0) {
                if (viewModel != null) {
                    // read viewModel::timestampVisibility
                    viewModelTimestampVisibility = viewModel.timestampVisibility;
                }
                updateRegistration(2, viewModelTimestampVisibility);
                if (viewModelTimestampVisibility != null) {
                    timestampVisibilityGet = viewModelTimestampVisibility.get();
                }
        }
        // Listeners depend only on which view model is bound, so they are refreshed on flags 9 or
        // 10, never on a field change.
        if ((dirtyFlags & 0x600L) != 0) {

                // With a null view model all four locals stay null, which removes the listeners
                // from the views further down.
                if (viewModel != null) {
                    // read viewModel::onItemLongClick
                    viewModelItemLongClickListener = (((mItemLongClickListener == null) ? (mItemLongClickListener = new com.cynolin.databinding.MsgWelcomeUpdateBinding.OnLongClickListenerI()) : mItemLongClickListener).setValue(viewModel));
                    // read viewModel::onItemClick
                    viewModelItemClickListener = (((mItemClickListener == null) ? (mItemClickListener = new com.cynolin.databinding.MsgWelcomeUpdateBinding.OnClickListenerImpl()) : mItemClickListener).setValue(viewModel));
                    // read viewModel::onAvatarClick
                    viewModelAvatarClickListener = (((mAvatarClickListener == null) ? (mAvatarClickListener = new com.cynolin.databinding.MsgWelcomeUpdateBinding.OnClickListenerImpl1()) : mAvatarClickListener).setValue(viewModel));
                    // read viewModel::onBackgroundClick
                    viewModelBackgroundClickListener = (((mBackgroundClickListener == null) ? (mBackgroundClickListener = new com.cynolin.databinding.MsgWelcomeUpdateBinding.OnClickListenerImpl2()) : mBackgroundClickListener).setValue(viewModel));
                }
        }
        // Header text (0x8) and header visibility (0x80) have separate bits, so hiding the header
        // neither re-reads nor resets its text.
        if ((dirtyFlags & 0x608L) != 0) {
                if (viewModel != null) {
                    // read viewModel::timestampHeaderText
                    viewModelTimestampHeaderText = viewModel.timestampHeaderText;
                }
                updateRegistration(3, viewModelTimestampHeaderText);
                if (viewModelTimestampHeaderText != null) {
                    timestampHeaderTextGet = viewModelTimestampHeaderText.get();
                }
        }
        if ((dirtyFlags & 0x610L) != 0) {
                if (viewModel != null) {
                    // read viewModel::timestampAnimation
                    viewModelTimestampAnimation = viewModel.timestampAnimation;
                }
                updateRegistration(4, viewModelTimestampAnimation);
                if (viewModelTimestampAnimation != null) {
                    timestampAnimationGet = viewModelTimestampAnimation.get();
                }
        }
        if ((dirtyFlags & 0x620L) != 0) {
                if (viewModel != null) {
                    // read viewModel::timestamp
                    viewModelTimestamp = viewModel.timestamp;
                }
                updateRegistration(5, viewModelTimestamp);
                if (viewModelTimestamp != null) {
                    timestampTextGet = viewModelTimestamp.get();
                }
        }
        if ((dirtyFlags & 0x640L) != 0) {
                if (viewModel != null) {
                    // read viewModel::checkVisibility
                    viewModelCheckVisibility = viewModel.checkVisibility;
                }
                updateRegistration(6, viewModelCheckVisibility);
                if (viewModelCheckVisibility != null) {
                    checkVisibilityGet = viewModelCheckVisibility.get();
                }
        }
        if ((dirtyFlags & 0x680L) != 0) {
                if (viewModel != null) {
                    // read viewModel::timestampHeaderVisibility
                    viewModelTimestampHeaderVisibility = viewModel.timestampHeaderVisibility;
                }
                updateRegistration(7, viewModelTimestampHeaderVisibility);
                if (viewModelTimestampHeaderVisibility != null) {
                    timestampHeaderVisibilityGet = viewModelTimestampHeaderVisibility.get();
                }
        }
        if ((dirtyFlags & 0x700L) != 0) {
                if (viewModel != null) {
                    // read viewModel::topSpaceVisibility
                    viewModelTopSpaceVisibility = viewModel.topSpaceVisibility;
                }
                updateRegistration(8, viewModelTopSpaceVisibility);
                if (viewModelTopSpaceVisibility != null) {
                    topSpaceVisibilityGet = viewModelTopSpaceVisibility.get();
                }
        }
    }
    // The long-click listener is shared by the background and the message text. Plain clicks go to
    // different view-model methods: background, avatar and message content each have their own.
    if ((dirtyFlags & 0x600L) != 0) {

        this.avatar.setOnClickListener(viewModelAvatarClickListener);
        this.itemBackground.setOnClickListener(viewModelBackgroundClickListener);
        this.itemBackground.setOnLongClickListener(viewModelItemLongClickListener);
        this.messageContent.setOnClickListener(viewModelItemClickListener);
        this.messageContent.setOnLongClickListener(viewModelItemLongClickListener);
    }
    if ((dirtyFlags & 0x601L) != 0) {

        com.cynolin.utils.binding.ImageViewBindingUtils.setAvatar(this.avatar, avatarGet);
    }
    if ((dirtyFlags & 0x640L) != 0) {

        this.checkView.setVisibility(checkVisibilityGet);
    }
    if ((dirtyFlags & 0x602L) != 0) {

        com.cynolin.utils.binding.TextViewBindingUtils.setUpdateWelcomeMessage(this.messageContent, updateWelcomeMessageGet);
    }
    if ((dirtyFlags & 0x620L) != 0) {

        // Timestamp text, visibility and animation have separate bits, so one can change without
        // resetting the others. When several are dirty, the text is set first, then visibility,
        // and the animation is applied last.
        android.databinding.adapters.TextViewBindingAdapter.setText(this.messageTimestamp, timestampTextGet);
    }
    if ((dirtyFlags & 0x604L) != 0) {

        this.messageTimestamp.setVisibility(timestampVisibilityGet);
    }
    if ((dirtyFlags & 0x610L) != 0) {

        com.cynolin.utils.binding.AnimationUtils.animate(this.messageTimestamp, timestampAnimationGet);
    }
    if ((dirtyFlags & 0x608L) != 0) {

        android.databinding.adapters.TextViewBindingAdapter.setText(this.timestampHeader, timestampHeaderTextGet);
    }
    if ((dirtyFlags & 0x680L) != 0) {

        this.timestampHeader.setVisibility(timestampHeaderVisibilityGet);
    }
    if ((dirtyFlags & 0x700L) != 0) {

        this.topSpace.setVisibility(topSpaceVisibilityGet);
    }
  }

  /**
   * Inflates the layout into the given parent using the default binding component.
   */
  public static MsgWelcomeUpdateBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  /**
   * Goes through DataBindingUtil.inflate, which builds the binding from the layout resource; the
   * cast relies on that layout producing this class.
   */
  public static MsgWelcomeUpdateBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
    return (MsgWelcomeUpdateBinding) DataBindingUtil.inflate(inflater, R.layout.msg_welcome_update, root, attachToRoot, bindingComponent);
  }
  /**
   * Builds a row with no parent, using the same path as the root-less overload below with the
   * default component.
   */
  public static MsgWelcomeUpdateBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  /**
   * Inflates with no parent and no attachment, then goes through bind so that the root tag is
   * checked.
   */
  public static MsgWelcomeUpdateBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
    return bind(inflater.inflate(R.layout.msg_welcome_update, null, false), bindingComponent);
  }
  public static MsgWelcomeUpdateBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  /**
   * Throws a RuntimeException for any view whose tag is not this layout's binding tag, such as the
   * root of a different layout, before the constructor casts its child views.
   */
  public static MsgWelcomeUpdateBinding bind(View view, DataBindingComponent bindingComponent) {
    if (!"layout/msg_welcome_update_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new MsgWelcomeUpdateBinding(bindingComponent, view);
  }

  // Listener Stub Implementations
  public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        /**
         * The view model whose method the click calls; it is replaced on every rebind that
         * re-reads listeners.
         */
        private com.cynolin.conversationscreen.viewmodel.WelcomeUpdateTextViewModel value;
        /**
         * Returns null for a null view model, so the view gets no listener at all rather than one
         * that would call a method on null.
         */
        public OnClickListenerImpl2 setValue(com.cynolin.conversationscreen.viewmodel.WelcomeUpdateTextViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view unchanged to the view model's background handler.
            this.value.onBackgroundClick(arg0);
        }
    }
  public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.cynolin.conversationscreen.viewmodel.WelcomeUpdateTextViewModel value;
        public OnClickListenerImpl1 setValue(com.cynolin.conversationscreen.viewmodel.WelcomeUpdateTextViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onAvatarClick(arg0);
        }
    }
  public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.cynolin.conversationscreen.viewmodel.WelcomeUpdateTextViewModel value;
        public OnClickListenerImpl setValue(com.cynolin.conversationscreen.viewmodel.WelcomeUpdateTextViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onItemClick(arg0);
        }
    }
  /**
   * Long-click variant, installed on both the item background and the message text.
   */
  public static class OnLongClickListenerI implements android.view.View.OnLongClickListener{
        private com.cynolin.conversationscreen.viewmodel.WelcomeUpdateTextViewModel value;
        public OnLongClickListenerI setValue(com.cynolin.conversationscreen.viewmodel.WelcomeUpdateTextViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public boolean onLongClick(android.view.View arg0) {
            // Passes the view model's boolean result through, so the view model decides whether
            // the long click is consumed.
            return this.value.onItemLongClick(arg0);
        }
    }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel.avatar
      flag 1 (0x2L): viewModel.updateWelcomeMessage
      flag 2 (0x4L): viewModel.timestampVisibility
      flag 3 (0x8L): viewModel.timestampHeaderText
      flag 4 (0x10L): viewModel.timestampAnimation
      flag 5 (0x20L): viewModel.timestamp
      flag 6 (0x40L): viewModel.checkVisibility
      flag 7 (0x80L): viewModel.timestampHeaderVisibility
      flag 8 (0x100L): viewModel.topSpaceVisibility
      flag 9 (0x200L): viewModel
      flag 10 (0x400L): invalidateAll
    flag mapping end*/
}
