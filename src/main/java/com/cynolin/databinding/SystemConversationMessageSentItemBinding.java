/*
 * Binds a sent system-message row to a SystemConversationMessageViewModel, writing the avatar
 * observable into the CircleImageView and the body observable into the text view. Views are
 * resolved once in the constructor. Setting the view model or changing either observable only
 * raises bits in mDirtyFlags and requests a rebind. executeBindings then takes and clears the bits
 * and applies just the changed values. Bit 0x1 stands for avatar, 0x2 for body, 0x4 for the view
 * model and 0x8 for a full invalidation. The root is exposed as item, and messageContent is found
 * by id but never written.
 */
package com.cynolin.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cynolin.R;
import com.cynolin.conversationsystem.viewmodel.SystemConversationMessageViewModel;
import com.cynolin.custom.customfontssupport.FontableTextView;
import com.cynolin.utils.binding.ImageViewBindingUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class SystemConversationMessageSentItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // message_content has an id but no bound expression, so its slot 3 is listed here; slots 0
        // to 2 come from binding tags.
        sViewsWithIds.put(R.id.message_content, 3);
    }
    public final CircleImageView avatar;
    public final LinearLayout item;
    public final CardView messageContent;
    private final FontableTextView mboundView1;
    private SystemConversationMessageViewModel mViewModel;

    public SystemConversationMessageSentItemBinding(DataBindingComponent bindingComponent, View root) {
        // The 2 is the number of observable slots watched: 0 for avatar and 1 for body.
        super(bindingComponent, root, 2);
        // One walk of the view tree fills 4 slots: root, text, avatar and message card, in that
        // index order.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.avatar = (CircleImageView) bindings[2];
        this.avatar.setTag(null);
        this.item = (LinearLayout) bindings[0];
        // The root is both public as item and a bound view, so its marker tag is reset like the
        // others once found.
        this.item.setTag(null);
        this.mboundView1 = (FontableTextView) bindings[1];
        this.mboundView1.setTag(null);
        this.messageContent = (CardView) bindings[3];
        setRootTag(root);
        // Queues an initial pass so avatar and text are applied at least once, as nulls if no view
        // model has been set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                    // 0x8 falls inside both masks 0xd and 0xe, forcing both values to be reread on
                    // the next pass.
                    mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any remaining bit means an invalidation, view-model swap or observable change has
            // not yet been applied by executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            // Only variable id 1 maps to setViewModel; every other id returns false.
            switch (variableId) {
        case 1 :
            setViewModel((com.cynolin.conversationsystem.viewmodel.SystemConversationMessageViewModel) variable);
            variableSet = true;
            break;
        default:
            variableSet = false;
            break;
        }

        return variableSet;
    }

    public void setViewModel(SystemConversationMessageViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Setting 0x4 marks both branches dirty, so the new view model's avatar and body are
            // read and their listeners registered.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public SystemConversationMessageViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot numbers match updateRegistration calls below: 0 is avatar and 1 is body;
        // unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeAvatarViewMo((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeBodyViewMode((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAvatarViewMo(ObservableField<String> ViewModelAvatar, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0, sent by ObservableField on set, raises the avatar bit; other ids
            // leave the flags alone and return false.
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeBodyViewMode(ObservableField<String> ViewModelBody, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and reset share one lock so that a concurrent change sets a new bit and
        // triggers another pass rather than being cleared unseen.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.cynolin.conversationsystem.viewmodel.SystemConversationMessageViewModel viewModel = mViewModel;
        java.lang.String viewModelAvatarGet = null;
        android.databinding.ObservableField<java.lang.String> viewModelAvatar = null;
        android.databinding.ObservableField<java.lang.String> viewModelBody = null;
        java.lang.String viewModelBodyGet = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // For example, after setViewModel the flags are 0x4: 0x4 & 0xd and 0x4 & 0xe are both
            // 4, so avatar and body are both reread and applied.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.avatar
                        viewModelAvatar = viewModel.avatar;
                    }
                    // Points slot 0 at the current avatar observable and drops the old listener;
                    // with a null view model the slot is cleared.
                    updateRegistration(0, viewModelAvatar);


                    if (viewModelAvatar != null) {
                        // read viewModel.avatar.get()
                        viewModelAvatarGet = viewModelAvatar.get();
                    }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.body
                        viewModelBody = viewModel.body;
                    }
                    // Points slot 1 at the current body observable in the same way, so later body
                    // changes call back into onFieldChange with slot 1.
                    updateRegistration(1, viewModelBody);


                    if (viewModelBody != null) {
                        // read viewModel.body.get()
                        viewModelBodyGet = viewModelBody.get();
                    }
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Receives null whenever the view model or its avatar observable is missing.
            ImageViewBindingUtils.setAvatar(this.avatar, viewModelAvatarGet);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // Writes the body text, or null when it is missing.
            TextViewBindingAdapter.setText(this.mboundView1, viewModelBodyGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): viewModel.avatar
        flag 1 (0x2L): viewModel.body
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
    public static SystemConversationMessageSentItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static SystemConversationMessageSentItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Delegates to DataBindingUtil, which inflates this layout, optionally attaches it to root
        // and returns the matching binding.
        return (SystemConversationMessageSentItemBinding)DataBindingUtil.inflate(inflater, com.cynolin.R.layout.system_conversation_message_sent_item, root, attachToRoot, bindingComponent);
    }
    public static SystemConversationMessageSentItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static SystemConversationMessageSentItemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and hands the root to bind for the tag check.
        return bind(inflater.inflate(com.cynolin.R.layout.system_conversation_message_sent_item, null, false), bindingComponent);
    }
    public static SystemConversationMessageSentItemBinding bind(android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static SystemConversationMessageSentItemBinding bind(android.view.View view, DataBindingComponent bindingComponent) {
        // Any view without this layout's binding tag throws, since the casts in the constructor
        // assume this layout's view types.
        if (!"layout/system_conversation_message_sent_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SystemConversationMessageSentItemBinding(bindingComponent, view);
    }
}
