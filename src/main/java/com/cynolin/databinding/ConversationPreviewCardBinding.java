/*
 * Binds one conversation preview card to a ConversationsAdapterViewModel, copying its observable
 * values into thirteen views and wiring its click handlers. A view model is attached with
 * setViewModel, which marks a dirty bit and requests a rebind; executeBindings later reads the
 * model, registers for change callbacks on each observable it finds and pushes the values into the
 * views. When one observable changes, onFieldChange sets only that observable's dirty bit, so the
 * next pass rereads and reapplies just the views that depend on it. All dirty state sits in one
 * long bit mask guarded by synchronized(this).
 */
package com.cynolin.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynolin.R;
import com.cynolin.homescreen.conversations.ConversationsAdapterViewModel;
import com.cynolin.utils.binding.ImageViewBindingUtils;

/**
 * Each public view field is set once in the constructor from the inflated layout and never
 * reassigned, so callers may reach the views directly as well as through the bound model.
 */
public class ConversationPreviewCardBinding extends android.databinding.ViewDataBinding  {

    /**
     * With no included layouts and no extra id table, mapBindings finds each view only through the
     * tags the layout places on bound views, and returns them by index.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Kept null for the same reason as sIncludes; views without bindings are not collected into
     * the bindings array.
     */
    private static final android.util.SparseIntArray sViewsWithIds = null;
    public final android.widget.RelativeLayout avatarLayout;
    public final android.widget.ImageView callButton;
    public final android.widget.ImageView communityMark;
    public final de.hdodenhof.circleimageview.CircleImageView conversationAvatar;
    public final android.support.v7.widget.CardView conversationCard;
    public final de.hdodenhof.circleimageview.CircleImageView conversationSelectedIcon;
    public final com.cynolin.custom.customfontssupport.FontableTextView conversationTitle;
    public final com.cynolin.custom.customfontssupport.FontableTextView lastMessagePreview;
    public final com.cynolin.custom.customfontssupport.FontableTextView lastTimestamp;
    /**
     * Private because no caller needs it; executeBindings writes the notification text into this
     * view.
     */
    private final com.cynolin.custom.customfontssupport.FontableTextView mboundView7;
    public final android.widget.ImageView muteIcon;
    public final android.widget.FrameLayout notificationLayout;
    public final android.widget.RelativeLayout rowConversation;
    // variables
    private com.cynolin.homescreen.conversations.ConversationsAdapterViewModel mViewModel;
    // listeners
    private ConversationPreviewCardBinding.OnClickListenerImpl mCallClickListener;
    /**
     * The four listener stubs are created lazily on the first bind with a model and then reused,
     * so rebinding the same card allocates no new listeners.
     */
    private ConversationPreviewCardBinding.OnLongClickListenerI mLayoutLongClickListener;
    private ConversationPreviewCardBinding.OnClickListenerImpl1 mAvatarClickListener;
    private ConversationPreviewCardBinding.OnClickListenerImpl2 mLayoutClickListener;

    /**
     * Builds the binding over a view that has already been inflated from
     * conversation_preview_card; the bind factory checks this before calling here.
     */
    public ConversationPreviewCardBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 15 is the number of observable slots this binding can watch, matching the local field
        // ids 0 to 14 used in onFieldChange and updateRegistration.
        super(bindingComponent, root, 15);
        // 13 is the size of the bindings array, indices 0 to 12; index 0 is the root CardView,
        // which is also the view passed in as root.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.avatarLayout = (android.widget.RelativeLayout) bindings[2];
        // Clearing each tag after lookup removes the marker mapBindings used to find the view, so
        // the view's tag is free again for other code.
        this.avatarLayout.setTag(null);
        this.callButton = (android.widget.ImageView) bindings[8];
        this.callButton.setTag(null);
        this.communityMark = (android.widget.ImageView) bindings[5];
        this.communityMark.setTag(null);
        this.conversationAvatar = (de.hdodenhof.circleimageview.CircleImageView) bindings[3];
        this.conversationAvatar.setTag(null);
        this.conversationCard = (android.support.v7.widget.CardView) bindings[0];
        this.conversationCard.setTag(null);
        this.conversationSelectedIcon = (de.hdodenhof.circleimageview.CircleImageView) bindings[4];
        this.conversationSelectedIcon.setTag(null);
        this.conversationTitle = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[9];
        this.conversationTitle.setTag(null);
        this.lastMessagePreview = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[12];
        this.lastMessagePreview.setTag(null);
        this.lastTimestamp = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[11];
        this.lastTimestamp.setTag(null);
        this.mboundView7 = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[7];
        this.mboundView7.setTag(null);
        this.muteIcon = (android.widget.ImageView) bindings[10];
        this.muteIcon.setTag(null);
        this.notificationLayout = (android.widget.FrameLayout) bindings[6];
        this.notificationLayout.setTag(null);
        this.rowConversation = (android.widget.RelativeLayout) bindings[1];
        this.rowConversation.setTag(null);
        // Stores this binding on the root view so later lookups of the binding from that view
        // return this instance.
        setRootTag(root);
        // Forces a full first bind even when no view model has been set yet, so every view starts
        // with its default value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock is needed because observables can call onFieldChange from other threads while
        // executeBindings is reading and clearing the same mask.
        synchronized(this) {
                // Assigning instead of OR-ing is enough here because bit 0x10000 alone is part of
                // every mask in executeBindings; for example 0x10000 & 0x18001 is nonzero, so
                // every block runs.
                mDirtyFlags = 0x10000L;
        }
        // Only schedules a pass; the views change when executeBindings runs later, not during this
        // call.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the 0x10000 bit left by invalidateAll, counts as pending
            // work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns false for any unknown id so generic callers can tell that this layout has no
        // variable by that id.
        boolean variableSet = true;
        switch (variableId) {
            // Id 1 is the only variable this layout declares; the cast fails with a
            // ClassCastException if another type is passed.
            case 1 :
                setViewModel((com.cynolin.homescreen.conversations.ConversationsAdapterViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(com.cynolin.homescreen.conversations.ConversationsAdapterViewModel ViewModel) {
        // The field is written outside the lock, while the dirty bit below is set inside it, so
        // executeBindings reads the model only after it sees bit 0x8000.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8000 is part of every field mask in executeBindings, so a new model rereads
            // all fifteen observables and all four listeners.
            mDirtyFlags |= 0x8000L;
        }
        // Tells any observer of this binding that variable id 1 changed, and then asks for a
        // rebind.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public com.cynolin.homescreen.conversations.ConversationsAdapterViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Called by the library when a registered observable reports a change, with localFieldId equal
     * to the slot number given to updateRegistration for that observable.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each case maps a slot to its handler, and each handler sets bit 1 << slot; for example
        // slot 11, lastMessagePreview, sets 0x800.
        switch (localFieldId) {
            case 0 :
                return onChangeMuteVisibility((android.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeColorFilterId((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeSelectionAlpha((android.databinding.ObservableFloat) object, fieldId);
            case 3 :
                return onChangeBackground((android.databinding.ObservableInt) object, fieldId);
            case 4 :
                return onChangePhoneCallButtonVisibility((android.databinding.ObservableInt) object, fieldId);
            case 5 :
                return onChangeCardElevation((android.databinding.ObservableInt) object, fieldId);
            case 6 :
                return onChangeSelectedIconVisibility((android.databinding.ObservableInt) object, fieldId);
            case 7 :
                return onChangeLastTimeStamp((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeTitle((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeConversation((android.databinding.ObservableField<com.cynolin.database.entities.Conversation>) object, fieldId);
            case 10 :
                return onChangeCommunityMarkVisibility((android.databinding.ObservableInt) object, fieldId);
            case 11 :
                return onChangeLastMessagePreview((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 12 :
                return onChangeMessagePreviewTypeface((android.databinding.ObservableField<android.graphics.Typeface>) object, fieldId);
            case 13 :
                return onChangeNotificationsVisibility((android.databinding.ObservableInt) object, fieldId);
            case 14 :
                return onChangeNotificationText((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        // An unknown slot leaves the flags unchanged and returns false, so no rebind is requested.
        return false;
    }
    /**
     * Only fieldId 0 marks the view dirty; any other field id returns false, so no rebind is
     * triggered for it.
     */
    private boolean onChangeMuteVisibility(android.databinding.ObservableInt muteVisibility, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                        // Bit 0x1 feeds the blocks masked with 0x18001, so only muteIcon's
                        // visibility is reapplied; 0x1 & 0x18002 is zero, so the color filter
                        // block is skipped.
                        mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }
    /**
     * A change to the color id sets 0x2, which makes executeBindings reapply the filter to all
     * three icons that share it.
     */
    private boolean onChangeColorFilterId(android.databinding.ObservableField<java.lang.Integer> colorFilterId, int fieldId) {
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
     * Sets 0x4; one alpha value feeds three views, so all three are reapplied together.
     */
    private boolean onChangeSelectionAlpha(android.databinding.ObservableFloat selectionAlpha, int fieldId) {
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
     * Sets 0x8, which reaches only the row background call at the end of executeBindings.
     */
    private boolean onChangeBackground(android.databinding.ObservableInt background, int fieldId) {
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
     * Sets 0x10; only the call button's visibility depends on it.
     */
    private boolean onChangePhoneCallButtonVisibility(android.databinding.ObservableInt phoneCallButtonVisibility, int fieldId) {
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
     * Sets 0x20, which leads only to the card elevation update.
     */
    private boolean onChangeCardElevation(android.databinding.ObservableInt cardElevation, int fieldId) {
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
     * Sets 0x40 for the selected-icon visibility.
     */
    private boolean onChangeSelectedIconVisibility(android.databinding.ObservableInt selectedIconVisibility, int fieldId) {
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
     * Sets 0x80; the timestamp text is the only view that reads it.
     */
    private boolean onChangeLastTimeStamp(android.databinding.ObservableField<java.lang.String> lastTimeStamp, int fieldId) {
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
     * Sets 0x100 for the title text.
     */
    private boolean onChangeTitle(android.databinding.ObservableField<java.lang.String> title, int fieldId) {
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
     * Sets 0x200, after which the avatar image is reloaded from the whole Conversation value.
     */
    private boolean onChangeConversation(android.databinding.ObservableField<com.cynolin.database.entities.Conversation> conversation, int fieldId) {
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
     * Sets 0x400 for the community mark visibility.
     */
    private boolean onChangeCommunityMarkVisibility(android.databinding.ObservableInt communityMarkVisibility, int fieldId) {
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
     * Sets 0x800 for the preview text only; its typeface is tracked separately under 0x1000.
     */
    private boolean onChangeLastMessagePreview(android.databinding.ObservableField<java.lang.String> lastMessagePreview, int fieldId) {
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
     * Sets 0x1000, so a typeface change does not reset the preview text.
     */
    private boolean onChangeMessagePreviewTypeface(android.databinding.ObservableField<android.graphics.Typeface> messagePreviewTypeface, int fieldId) {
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
     * Sets 0x2000 for the notification layout visibility.
     */
    private boolean onChangeNotificationsVisibility(android.databinding.ObservableInt notificationsVisibility, int fieldId) {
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
     * Sets 0x4000, which reaches the text of mboundView7.
     */
    private boolean onChangeNotificationText(android.databinding.ObservableField<java.lang.String> notificationText, int fieldId) {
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
     * Runs one bind pass: it takes the dirty bits, rereads only the observables those bits cover,
     * then writes only the matching views.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking a copy and clearing the mask in one locked step means a change that arrives
        // during this pass sets a fresh bit and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stand when the model or an observable is null; for example a visibility
        // of 0 is View.VISIBLE, and texts and the typeface are set to null.
        android.databinding.ObservableInt muteVisibility = null;
        // A local copy keeps the whole pass on one model even if setViewModel runs at the same
        // time.
        com.cynolin.homescreen.conversations.ConversationsAdapterViewModel viewModel = mViewModel;
        java.lang.Integer viewModelColorFilterId = null;
        android.databinding.ObservableField<java.lang.Integer> colorFilterId = null;
        android.view.View.OnClickListener viewModelCallClickListener = null;
        java.lang.String notificationTextValue = null;
        float selectionAlphaValue = 0.0F;
        android.databinding.ObservableFloat selectionAlpha = null;
        int backgroundValueInt0 = 0;
        android.view.View.OnLongClickListener viewModelLayoutLongClickListener = null;
        com.cynolin.database.entities.Conversation conversationValue = null;
        android.databinding.ObservableInt background = null;
        android.databinding.ObservableInt phoneCallButtonVisibility = null;
        java.lang.String viewModelLastTimeStamp = null;
        android.databinding.ObservableInt cardElevation = null;
        android.databinding.ObservableInt selectedIconVisibility = null;
        int notificationsVisibilityValue = 0;
        int communityMarkVisibilityValue = 0;
        android.graphics.Typeface messagePreviewTypefaceValue = null;
        android.databinding.ObservableField<java.lang.String> lastTimeStamp = null;
        android.databinding.ObservableField<java.lang.String> title = null;
        java.lang.String lastMessagePreviewValue = null;
        android.databinding.ObservableField<com.cynolin.database.entities.Conversation> conversation = null;
        int cardElevationValue = 0;
        android.databinding.ObservableInt communityMarkVisibility = null;
        android.view.View.OnClickListener viewModelAvatarClickListener = null;
        android.databinding.ObservableField<java.lang.String> lastMessagePreview = null;
        android.view.View.OnClickListener viewModelLayoutClickListener = null;
        android.databinding.ObservableField<android.graphics.Typeface> messagePreviewTypeface = null;
        android.databinding.ObservableInt notificationsVisibility = null;
        java.lang.String titleValue = null;
        int selectedIconVisibilityValue = 0;
        int phoneCallButtonVisibilityValue = 0;
        int muteVisibilityValue = 0;
        android.databinding.ObservableField<java.lang.String> notificationText = null;

        // 0x1ffff covers bits 0 to 16, so any dirty bit leads into the read phase; the write phase
        // below uses the same masks.
        if ((dirtyFlags & 0x1ffffL) != 0) {


            // Mask 0x18001 is the field's own bit plus the model bit 0x8000 and the full-rebind
            // bit 0x10000, a pattern every block below repeats with its own low bit.
            if ((dirtyFlags & 0x18001L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.muteVisibility
                        muteVisibility = viewModel.muteVisibility;
                    }
                // Moves the slot 0 listener onto the current observable, or removes it when the
                // model or field is null, so a card reused for another model stops reacting to the
                // old model's changes.
                updateRegistration(0, muteVisibility);


                    if (muteVisibility != null) {
                        // read viewModel.muteVisibility.get()
                        muteVisibilityValue = muteVisibility.get();
                    }
            }
            // Color filter id read; the value stays a boxed Integer, so null reaches
            // setIconColorFilter when there is no model or the field is unset.
            if ((dirtyFlags & 0x18002L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.colorFilterId
                        colorFilterId = viewModel.colorFilterId;
                    }
                updateRegistration(1, colorFilterId);


                    if (colorFilterId != null) {
                        // read viewModel.colorFilterId.get()
                        viewModelColorFilterId = colorFilterId.get();
                    }
            }
            // Listeners depend only on the model, not on any observable, so only bits 0x8000 and
            // 0x10000 select this block.
            if ((dirtyFlags & 0x18000L) != 0) {

                    // With a null model none of the stubs is touched, and each listener local
                    // stays null.
                    if (viewModel != null) {
                        // read ViewModel::onCallClick
                        viewModelCallClickListener = (((mCallClickListener == null) ? (mCallClickListener = new OnClickListenerImpl()) : mCallClickListener).setValue(viewModel));
                        // read ViewModel::onLayoutLongClick
                        viewModelLayoutLongClickListener = (((mLayoutLongClickListener == null) ? (mLayoutLongClickListener = new OnLongClickListenerI()) : mLayoutLongClickListener).setValue(viewModel));
                        // read ViewModel::onAvatarClick
                        viewModelAvatarClickListener = (((mAvatarClickListener == null) ? (mAvatarClickListener = new OnClickListenerImpl1()) : mAvatarClickListener).setValue(viewModel));
                        // read ViewModel::onLayoutClick
                        viewModelLayoutClickListener = (((mLayoutClickListener == null) ? (mLayoutClickListener = new OnClickListenerImpl2()) : mLayoutClickListener).setValue(viewModel));
                    }
            }
            // Alpha read for the selection state; the default of 0.0F applies when no model or
            // observable is present.
            if ((dirtyFlags & 0x18004L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.selectionAlpha
                        selectionAlpha = viewModel.selectionAlpha;
                    }
                updateRegistration(2, selectionAlpha);


                    if (selectionAlpha != null) {
                        // read viewModel.selectionAlpha.get()
                        selectionAlphaValue = selectionAlpha.get();
                    }
            }
            // Background read; the int is later handed to a static helper of the view model, so
            // its meaning is set there.
            if ((dirtyFlags & 0x18008L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.background
                        background = viewModel.background;
                    }
                updateRegistration(3, background);


                    if (background != null) {
                        // read viewModel.background.get()
                        backgroundValueInt0 = background.get();
                    }
            }
            // Call button visibility read, reapplied under the same mask further down.
            if ((dirtyFlags & 0x18010L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.phoneCallButtonVisibility
                        phoneCallButtonVisibility = viewModel.phoneCallButtonVisibility;
                    }
                updateRegistration(4, phoneCallButtonVisibility);


                    if (phoneCallButtonVisibility != null) {
                        // read viewModel.phoneCallButtonVisibility.get()
                        phoneCallButtonVisibilityValue = phoneCallButtonVisibility.get();
                    }
            }
            // Elevation is read as an int and widened to float when passed to setCardElevation.
            if ((dirtyFlags & 0x18020L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.cardElevation
                        cardElevation = viewModel.cardElevation;
                    }
                updateRegistration(5, cardElevation);


                    if (cardElevation != null) {
                        // read viewModel.cardElevation.get()
                        cardElevationValue = cardElevation.get();
                    }
            }
            // Selected-icon visibility read for conversationSelectedIcon.
            if ((dirtyFlags & 0x18040L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.selectedIconVisibility
                        selectedIconVisibility = viewModel.selectedIconVisibility;
                    }
                updateRegistration(6, selectedIconVisibility);


                    if (selectedIconVisibility != null) {
                        // read viewModel.selectedIconVisibility.get()
                        selectedIconVisibilityValue = selectedIconVisibility.get();
                    }
            }
            // Timestamp text read; a null string is passed through to setText unchanged.
            if ((dirtyFlags & 0x18080L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.lastTimeStamp
                        lastTimeStamp = viewModel.lastTimeStamp;
                    }
                updateRegistration(7, lastTimeStamp);


                    if (lastTimeStamp != null) {
                        // read viewModel.lastTimeStamp.get()
                        viewModelLastTimeStamp = lastTimeStamp.get();
                    }
            }
            // Title read for conversationTitle.
            if ((dirtyFlags & 0x18100L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.title
                        title = viewModel.title;
                    }
                updateRegistration(8, title);


                    if (title != null) {
                        // read viewModel.title.get()
                        titleValue = title.get();
                    }
            }
            // The whole Conversation object is read, so any replacement of it reloads the avatar.
            if ((dirtyFlags & 0x18200L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.conversation
                        conversation = viewModel.conversation;
                    }
                updateRegistration(9, conversation);


                    if (conversation != null) {
                        // read viewModel.conversation.get()
                        conversationValue = conversation.get();
                    }
            }
            // Community mark visibility read.
            if ((dirtyFlags & 0x18400L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.communityMarkVisibility
                        communityMarkVisibility = viewModel.communityMarkVisibility;
                    }
                updateRegistration(10, communityMarkVisibility);


                    if (communityMarkVisibility != null) {
                        // read viewModel.communityMarkVisibility.get()
                        communityMarkVisibilityValue = communityMarkVisibility.get();
                    }
            }
            // Preview text read; its typeface has its own bit and block so each can change alone.
            if ((dirtyFlags & 0x18800L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.lastMessagePreview
                        lastMessagePreview = viewModel.lastMessagePreview;
                    }
                updateRegistration(11, lastMessagePreview);


                    if (lastMessagePreview != null) {
                        // read viewModel.lastMessagePreview.get()
                        lastMessagePreviewValue = lastMessagePreview.get();
                    }
            }
            // Mask 0x19000 is bit 12 plus the two model bits.
            if ((dirtyFlags & 0x19000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.messagePreviewTypeface
                        messagePreviewTypeface = viewModel.messagePreviewTypeface;
                    }
                updateRegistration(12, messagePreviewTypeface);


                    if (messagePreviewTypeface != null) {
                        // read viewModel.messagePreviewTypeface.get()
                        messagePreviewTypefaceValue = messagePreviewTypeface.get();
                    }
            }
            // Mask 0x1a000 is bit 13 plus the two model bits.
            if ((dirtyFlags & 0x1a000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.notificationsVisibility
                        notificationsVisibility = viewModel.notificationsVisibility;
                    }
                updateRegistration(13, notificationsVisibility);


                    if (notificationsVisibility != null) {
                        // read viewModel.notificationsVisibility.get()
                        notificationsVisibilityValue = notificationsVisibility.get();
                    }
            }
            // Registered in slot 14, the slot onChangeNotificationText handles, although the model
            // field is named notificationsText.
            if ((dirtyFlags & 0x1c000L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.notificationsText
                        notificationText = viewModel.notificationsText;
                    }
                updateRegistration(14, notificationText);


                    if (notificationText != null) {
                        // read viewModel.notificationsText.get()
                        notificationTextValue = notificationText.get();
                    }
            }
        }
        // Applies the listeners under the same mask that read them; with a null model all four
        // views get null listeners, so their earlier handlers are removed.
        if ((dirtyFlags & 0x18000L) != 0) {
            this.avatarLayout.setOnClickListener(viewModelAvatarClickListener);
            this.callButton.setOnClickListener(viewModelCallClickListener);
            this.rowConversation.setOnClickListener(viewModelLayoutClickListener);
            this.rowConversation.setOnLongClickListener(viewModelLayoutLongClickListener);
        }
        // Each write block below runs under the same mask as its read block, so a value is never
        // written without having been reread in this pass.
        if ((dirtyFlags & 0x18010L) != 0) {
            this.callButton.setVisibility(phoneCallButtonVisibilityValue);
        }
        if ((dirtyFlags & 0x18004L) != 0) {
            // View.setAlpha exists only from API level 11, so on older builds the selection alpha
            // is not shown at all.
            if(getBuildSdkInt() >= 11) {
                this.callButton.setAlpha(selectionAlphaValue);
                this.communityMark.setAlpha(selectionAlphaValue);
                this.conversationAvatar.setAlpha(selectionAlphaValue);
            }
        }
        // The call button, selected icon and mute icon share one color id and are always tinted
        // together.
        if ((dirtyFlags & 0x18002L) != 0) {

            // Static helper on the view model, passed the view and the possibly null boxed id.
            ConversationsAdapterViewModel.setIconColorFilter(this.callButton, viewModelColorFilterId);
            ConversationsAdapterViewModel.setIconColorFilter(this.conversationSelectedIcon, viewModelColorFilterId);
            ConversationsAdapterViewModel.setIconColorFilter(this.muteIcon, viewModelColorFilterId);
        }
        if ((dirtyFlags & 0x18400L) != 0) {
            this.communityMark.setVisibility(communityMarkVisibilityValue);
        }
        // The avatar is drawn by ImageViewBindingUtils from the whole Conversation, which may be
        // null when there is no model or no value.
        if ((dirtyFlags & 0x18200L) != 0) {

            ImageViewBindingUtils.setAvatarConversation(this.conversationAvatar, conversationValue);
        }
        if ((dirtyFlags & 0x18020L) != 0) {

            // The int from the observable becomes the float elevation, so 4 is passed as 4.0f.
            this.conversationCard.setCardElevation(cardElevationValue);
        }
        if ((dirtyFlags & 0x18040L) != 0) {
            this.conversationSelectedIcon.setVisibility(selectedIconVisibilityValue);
        }
        if ((dirtyFlags & 0x18100L) != 0) {
            // TextViewBindingAdapter.setText is used instead of View.setText so that text equal to
            // what is shown is not set again.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.conversationTitle, titleValue);
        }
        if ((dirtyFlags & 0x18800L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.lastMessagePreview, lastMessagePreviewValue);
        }
        // The typeface has its own mask, so changing it leaves the preview text as it is.
        if ((dirtyFlags & 0x19000L) != 0) {
            this.lastMessagePreview.setTypeface(messagePreviewTypefaceValue);
        }
        if ((dirtyFlags & 0x18080L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.lastTimestamp, viewModelLastTimeStamp);
        }
        // The notification text goes to mboundView7, which has no public field.
        if ((dirtyFlags & 0x1c000L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, notificationTextValue);
        }
        // Mask 0x18001 matches the read block, so a change to muteVisibility alone updates this
        // one view.
        if ((dirtyFlags & 0x18001L) != 0) {

            this.muteIcon.setVisibility(muteVisibilityValue);
        }
        // Controls the whole notification layout, the view that holds mboundView7.
        if ((dirtyFlags & 0x1a000L) != 0) {

            this.notificationLayout.setVisibility(notificationsVisibilityValue);
        }
        if ((dirtyFlags & 0x18008L) != 0) {

            // Row background goes through a static helper of the view model with the raw int; a
            // full rebind with no model passes 0.
            ConversationsAdapterViewModel.setBackgroundResource(this.rowConversation, backgroundValueInt0);
        }
    }

    /**
     * Inflates with the default binding component; when attachToRoot is false, root only supplies
     * layout parameters.
     */
    public static ConversationPreviewCardBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * DataBindingUtil.inflate builds the binding through the library's layout registry, and the
     * cast relies on conversation_preview_card mapping to this class.
     */
    public static ConversationPreviewCardBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ConversationPreviewCardBinding) DataBindingUtil.inflate(inflater, R.layout.conversation_preview_card, root, attachToRoot, bindingComponent);
    }

    /**
     * Inflates with no parent, so the root view gets no layout parameters from a container.
     */
    public static ConversationPreviewCardBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ConversationPreviewCardBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent and then checks the root tag through bind.
        return bind(inflater.inflate(R.layout.conversation_preview_card, null, false), bindingComponent);
    }

    /**
     * Wraps a view inflated elsewhere, using the default component.
     */
    public static ConversationPreviewCardBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ConversationPreviewCardBinding bind(View view, DataBindingComponent bindingComponent) {
        // The tag check makes sure the view came from this exact layout; any other tag, including
        // null, throws a RuntimeException, which stops a mismatched layout from being cast into
        // the wrong fields.
        if (!"layout/conversation_preview_card_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ConversationPreviewCardBinding(bindingComponent, view);
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Holds the model that clicks are sent to; the field is replaced on each bind with a
         * model.
         */
        private ConversationsAdapterViewModel value;
        /**
         * Returns null for a null model, so executeBindings sets a null listener instead of one
         * that would call a null model.
         */
        public OnClickListenerImpl setValue(ConversationsAdapterViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // The click goes straight to onCallClick on the model stored at the last bind.
            this.value.onCallClick(arg0); 
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, but the click goes to onAvatarClick; it is attached to
     * avatarLayout.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private ConversationsAdapterViewModel value;
        public OnClickListenerImpl1 setValue(ConversationsAdapterViewModel value) {
            this.value = value;
            // Returns null for a null model so the avatar layout ends up with no click listener.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Sends the avatar click to the model stored at the last bind.
            this.value.onAvatarClick(arg0); 
        }
    }
    /**
     * Long-click stub attached to rowConversation; it follows the same setValue rule as the click
     * stubs.
     */
    public static class OnLongClickListenerI implements android.view.View.OnLongClickListener{
        private ConversationsAdapterViewModel value;
        public OnLongClickListenerI setValue(ConversationsAdapterViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public boolean onLongClick(android.view.View arg0) {
            // The model's return value is passed back unchanged, so true from onLayoutLongClick
            // consumes the long press and false lets it go on.
            return this.value.onLayoutLongClick(arg0); 
        }
    }
    /**
     * Row click stub; it shares rowConversation with the long-click stub, and each is set on its
     * own.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private ConversationsAdapterViewModel value;
        public OnClickListenerImpl2 setValue(ConversationsAdapterViewModel value) {
            this.value = value;
            // Returns null for a null model, so rowConversation gets a null click listener.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Sends the row tap to onLayoutClick on the stored model.
            this.value.onLayoutClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): muteVisibility
        flag 1 (0x2L): colorFilterId
        flag 2 (0x4L): selectionAlpha
        flag 3 (0x8L): background
        flag 4 (0x10L): phoneCallButtonVisibility
        flag 5 (0x20L): cardElevation
        flag 6 (0x40L): selectedIconVisibility
        flag 7 (0x80L): lastTimeStamp
        flag 8 (0x100L): title
        flag 9 (0x200L): conversation
        flag 10 (0x400L): communityMarkVisibility
        flag 11 (0x800L): lastMessagePreview
        flag 12 (0x1000L): messagePreviewTypeface
        flag 13 (0x2000L): notificationsVisibility
        flag 14 (0x4000L): notificationsText
        flag 15 (0x8000L): viewModel
        flag 16 (0x10000L): null
    flag mapping end*/
}
