/*
 * Binds a MessagesSelectionViewModel to the messages-selection layout. It sets the title text, the
 * visibility of the actions row and of the resend, forward and copy buttons, and click listeners
 * on all five buttons. State is tracked as bits in dirtyFlags: 0x1 copy, 0x2 resend, 0x4 title,
 * 0x8 forward, 0x10 actions, 0x20 view model and 0x40 full invalidate. Observable changes arrive
 * through onFieldChange, setViewModel and invalidateAll set their bits, and executeBindings takes
 * and clears the bits under the lock. It then re-reads only the affected values, re-registers the
 * observers and writes only the matching views. Instances come from the inflate and bind
 * factories, which end in the tag-checking bind.
 */
package com.cynolin.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cynolin.R;
import com.cynolin.conversationscreen.selection.MessagesSelectionViewModel;
import com.cynolin.custom.customfontssupport.FontableTextView;

/**
 * Each view-model observable owns one local field slot from 0 to 4. The slot number links the
 * updateRegistration call in executeBindings to the matching onFieldChange case, so the two must
 * be kept in step.
 */
public class FragmentMessagesSelectionBinding extends ViewDataBinding {
    /**
     * Both tables are null, so mapBindings finds all eight views through their binding tags. None
     * are included layouts or id-only lookups.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * This is the root of the layout (slot 0) and the only view exposed publicly. The buttons and
     * texts are reachable only through the binding.
     */
    public final LinearLayout mainLayout;
    private final FontableTextView titleText;
    private final LinearLayout actionsLayout;
    private final FontableTextView resendButton;
    private final FontableTextView forwardButton;
    private final FontableTextView copyButton;
    private final FontableTextView deleteButton;
    private final FontableTextView cancelButton;
    private MessagesSelectionViewModel viewModel;
    /**
     * These listener instances are created lazily on the first bind with a non-null view model.
     * Later binds retarget them through setValue instead of allocating new ones.
     */
    private OnClickListenerImpl1 cancelListener;
    private OnClickListenerImpl2 copyListener;
    private OnClickListenerImpl deleteMessagesListener;
    private OnClickListenerImpl3 forwardListener;
    private OnClickListenerImpl4 resendListener;
    /**
     * Starts with every bit set. The constructor's invalidateAll then replaces this with 0x40
     * before any bind runs.
     */
    private long dirtyFlags = -1;

    public FragmentMessagesSelectionBinding(DataBindingComponent bindingComponent, View root) {
        // The 5 is the number of observable slots, matching localFieldIds 0 to 4 in onFieldChange.
        super(bindingComponent, root, 5);
        // Returns the eight tagged views indexed by their tag number, root first. The casts below
        // rely on that order.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.mainLayout = (LinearLayout) bindings[0];
        // Clears the tag mapBindings used to locate each view once the reference is stored.
        this.mainLayout.setTag(null);
        this.titleText = (FontableTextView) bindings[1];
        this.titleText.setTag(null);
        this.actionsLayout = (LinearLayout) bindings[2];
        this.actionsLayout.setTag(null);
        this.resendButton = (FontableTextView) bindings[3];
        this.resendButton.setTag(null);
        this.forwardButton = (FontableTextView) bindings[4];
        this.forwardButton.setTag(null);
        this.copyButton = (FontableTextView) bindings[5];
        this.copyButton.setTag(null);
        this.deleteButton = (FontableTextView) bindings[6];
        this.deleteButton.setTag(null);
        this.cancelButton = (FontableTextView) bindings[7];
        this.cancelButton.setTag(null);
        // Marks the root as belonging to this binding. invalidateAll then schedules the first full
        // bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs because a full rebind subsumes every other bit. 0x40 is
            // inside every mask in executeBindings (for example 0x40 & 0x61 = 0x40), so every
            // block runs.
            dirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit still set means executeBindings has not yet consumed a change.
            // executeBindings resets the flags to 0.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // Id 1 is the only variable this layout declares. Any other id returns false so the
            // caller knows it was not handled. A value of the wrong type fails on the cast.
            case 1:
                setViewModel((MessagesSelectionViewModel) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    /**
     * Setting the model marks bit 0x20. That bit is in every mask, so the next bind re-reads all
     * five observables, re-registers them and rebuilds the listeners. Passing null clears the
     * views and removes the click handlers.
     */
    public void setViewModel(MessagesSelectionViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public MessagesSelectionViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning true tells the base class that a bit was set and a rebind is needed. Unknown
        // slots return false and cause no work.
        switch (localFieldId) {
            case 0:
                return onChangeCopyVisibility((ObservableInt) object, fieldId);
            case 1:
                return onChangeResendVisibility((ObservableInt) object, fieldId);
            case 2:
                return onChangeTitle((ObservableField<String>) object, fieldId);
            case 3:
                return onChangeForwardVisibility((ObservableInt) object, fieldId);
            case 4:
                return onChangeActionsVisibility((ObservableInt) object, fieldId);
        }
        return false;
    }

    private boolean onChangeCopyVisibility(ObservableInt copyVisibilityViewModel, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0 marks the copy visibility dirty (bit 0x1). Other field ids return
            // false and leave the view untouched.
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeResendVisibility(ObservableInt resendVisibilityViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                // Bit 0x2 is tested by mask 0x62, which refreshes only the resend button's
                // visibility.
                synchronized (this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeTitle(ObservableField<String> titleViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    // Bit 0x4 is tested by mask 0x64, which refreshes only the title text.
                    dirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeForwardVisibility(ObservableInt forwardVisibilityViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    // Bit 0x8 is tested by mask 0x68, which refreshes only the forward button's
                    // visibility.
                    dirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeActionsVisibility(ObservableInt actionsVisibilityViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    // Bit 0x10 is tested by mask 0x70, which refreshes only the actions layout's
                    // visibility.
                    dirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed under the lock. A change that arrives while binding runs
        // sets a fresh bit and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        android.view.View.OnClickListener viewModelResendMessageAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewModelForwardMessageAndroidViewViewOnClickListener = null;
        java.lang.String viewModelTitleGet = null;
        int viewModelActionsVisibilityGet = 0;
        android.view.View.OnClickListener viewModelCancelAndroidViewViewOnClickListener = null;
        int viewModelCopyVisibilityGet = 0;
        android.databinding.ObservableInt viewModelCopyVisibility = null;
        android.view.View.OnClickListener viewModelCopyMessageAndroidViewViewOnClickListener = null;
        int viewModelResendVisibilityGet = 0;
        android.databinding.ObservableField<java.lang.String> viewModelTitle = null;
        com.cynolin.conversationscreen.selection.MessagesSelectionViewModel viewModel = this.viewModel;
        android.databinding.ObservableInt viewModelResendVisibility = null;
        android.view.View.OnClickListener viewModelDeleteMessagesAndroidViewViewOnClickListener = null;
        int viewModelForwardVisibilityGet = 0;
        android.databinding.ObservableInt viewModelActionsVisibility = null;
        android.databinding.ObservableInt viewModelForwardVisibility = null;

        // 0x7f is the union of all seven bits. The read phase is skipped when nothing is dirty.
        if ((dirtyFlags & 0x7fL) != 0) {


            // Listeners depend only on the model itself, so they are rebuilt just for bits 0x20 or
            // 0x40. With a null model every listener stays null, and the buttons lose their click
            // handlers below.
            if ((dirtyFlags & 0x60L) != 0) {
                if (viewModel != null) {
                    // read viewModel::resendMessage
                    viewModelResendMessageAndroidViewViewOnClickListener = (((resendListener == null) ? (resendListener = new OnClickListenerImpl4()) : resendListener).setValue(viewModel));
                    // read viewModel::forwardMessage
                    viewModelForwardMessageAndroidViewViewOnClickListener = (((forwardListener == null) ? (forwardListener = new OnClickListenerImpl3()) : forwardListener).setValue(viewModel));
                    // read viewModel::cancel
                    viewModelCancelAndroidViewViewOnClickListener = (((cancelListener == null) ? (cancelListener = new OnClickListenerImpl1()) : cancelListener).setValue(viewModel));
                    // read viewModel::copyMessage
                    viewModelCopyMessageAndroidViewViewOnClickListener = (((copyListener == null) ? (copyListener = new OnClickListenerImpl2()) : copyListener).setValue(viewModel));
                    // read viewModel::deleteMessages
                    viewModelDeleteMessagesAndroidViewViewOnClickListener = (((deleteMessagesListener == null) ? (deleteMessagesListener = new OnClickListenerImpl()) : deleteMessagesListener).setValue(viewModel));
                }
            }
            // 0x61 is copy (0x1), model (0x20) and invalidate (0x40). A swapped model must move
            // the observer to its new copyVisibility even when that field did not fire.
            if ((dirtyFlags & 0x61L) != 0) {

                if (viewModel != null) {
                    // read viewModel.copyVisibility
                    viewModelCopyVisibility = viewModel.copyVisibility;
                }
                // Points slot 0 at the current observable and drops the old one. Passing null
                // unregisters, so a cleared model stops sending updates.
                updateRegistration(0, viewModelCopyVisibility);


                // With a null model or field the value stays 0, which is View.VISIBLE, so the copy
                // button shows.
                if (viewModelCopyVisibility != null) {
                    // read viewModel.copyVisibility.get()
                    viewModelCopyVisibilityGet = viewModelCopyVisibility.get();
                }
            }
            if ((dirtyFlags & 0x62L) != 0) {

                if (viewModel != null) {
                    // read viewModel.resendVisibility
                    viewModelResendVisibility = viewModel.resendVisibility;
                }
                updateRegistration(1, viewModelResendVisibility);


                if (viewModelResendVisibility != null) {
                    // read viewModel.resendVisibility.get()
                    viewModelResendVisibilityGet = viewModelResendVisibility.get();
                }
            }
            // 0x64 covers the title bit plus model and invalidate. A null model or field leaves
            // the text null, which blanks the title.
            if ((dirtyFlags & 0x64L) != 0) {

                if (viewModel != null) {
                    // read viewModel.title
                    viewModelTitle = viewModel.title;
                }
                updateRegistration(2, viewModelTitle);


                if (viewModelTitle != null) {
                    // read viewModel.title.get()
                    viewModelTitleGet = viewModelTitle.get();
                }
            }
            if ((dirtyFlags & 0x68L) != 0) {

                if (viewModel != null) {
                    // read viewModel.forwardVisibility
                    viewModelForwardVisibility = viewModel.forwardVisibility;
                }
                updateRegistration(3, viewModelForwardVisibility);


                if (viewModelForwardVisibility != null) {
                    // read viewModel.forwardVisibility.get()
                    viewModelForwardVisibilityGet = viewModelForwardVisibility.get();
                }
            }
            if ((dirtyFlags & 0x70L) != 0) {

                if (viewModel != null) {
                    // read viewModel.actionsVisibility
                    viewModelActionsVisibility = viewModel.actionsVisibility;
                }
                updateRegistration(4, viewModelActionsVisibility);


                if (viewModelActionsVisibility != null) {
                    // read viewModel.actionsVisibility.get()
                    viewModelActionsVisibilityGet = viewModelActionsVisibility.get();
                }
            }
        }
        // The write phase reuses the same masks as the read phase, so a view is written only when
        // its value was just recomputed. Stale defaults from skipped reads never reach a view.
        if ((dirtyFlags & 0x64L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, viewModelTitleGet);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            this.actionsLayout.setVisibility(viewModelActionsVisibilityGet);
        }
        // All five listeners are set together because they come from the same model. Each may be
        // null when no model is set.
        if ((dirtyFlags & 0x60L) != 0) {

            this.resendButton.setOnClickListener(viewModelResendMessageAndroidViewViewOnClickListener);
            this.forwardButton.setOnClickListener(viewModelForwardMessageAndroidViewViewOnClickListener);
            this.copyButton.setOnClickListener(viewModelCopyMessageAndroidViewViewOnClickListener);
            this.deleteButton.setOnClickListener(viewModelDeleteMessagesAndroidViewViewOnClickListener);
            this.cancelButton.setOnClickListener(viewModelCancelAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            this.resendButton.setVisibility(viewModelResendVisibilityGet);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            this.forwardButton.setVisibility(viewModelForwardVisibilityGet);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            this.copyButton.setVisibility(viewModelCopyVisibilityGet);
        }
    }
    /**
     * Uses the app-wide default DataBindingComponent.
     */
    public static FragmentMessagesSelectionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentMessagesSelectionBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
                                                           DataBindingComponent bindingComponent) {
        // DataBindingUtil resolves the layout id to this binding class, which is why the cast
        // holds.
        return (FragmentMessagesSelectionBinding) DataBindingUtil.<FragmentMessagesSelectionBinding>inflate(inflater, R.layout.fragment_messages_selection, root, attachToRoot, bindingComponent);
    }

    public static FragmentMessagesSelectionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentMessagesSelectionBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent or attachment, then goes through the tag check in bind.
        return bind(inflater.inflate(R.layout.fragment_messages_selection, null, false), bindingComponent);
    }

    public static FragmentMessagesSelectionBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentMessagesSelectionBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's binding tag. Any other view, including one whose tag
        // is null, throws before a binding is built.
        if (!"layout/fragment_messages_selection_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentMessagesSelectionBinding(bindingComponent, view);
    }

    /**
     * Forwards button clicks to the current model's resendMessage. setValue returns null for a
     * null model so that no listener is installed; onClick therefore always has a model to call.
     */
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener {
        private MessagesSelectionViewModel value;

        public OnClickListenerImpl4 setValue(MessagesSelectionViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.resendMessage(arg0);
        }
    }

    /**
     * Same pattern for forwardMessage. It returns itself only while a model is held.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener {
        private MessagesSelectionViewModel value;

        public OnClickListenerImpl3 setValue(MessagesSelectionViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.forwardMessage(arg0);
        }
    }

    /**
     * Same pattern for copyMessage. It returns itself only while a model is held.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener {
        private MessagesSelectionViewModel value;

        public OnClickListenerImpl2 setValue(MessagesSelectionViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.copyMessage(arg0);
        }
    }

    /**
     * Same pattern for cancel. It returns itself only while a model is held.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener {
        private MessagesSelectionViewModel value;

        public OnClickListenerImpl1 setValue(MessagesSelectionViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.cancel(arg0);
        }
    }

    /**
     * Same pattern for deleteMessages. It returns itself only while a model is held.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener {
        private MessagesSelectionViewModel value;

        public OnClickListenerImpl setValue(MessagesSelectionViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {
            this.value.deleteMessages(arg0);
        }
    }
}
