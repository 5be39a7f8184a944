/*
 * Binds one row of a credits-history list to a CreditsHistoryViewModel by copying three observable
 * string fields into three text views: name goes into contact, credits into credits, and
 * messagesDetails into messagesDetails. setViewModel, invalidateAll and onFieldChange only set
 * bits in mDirtyFlags and request a rebind. executeBindings then snapshots the bits, re-registers
 * a listener on each affected field of the current model, and rewrites only the matching text
 * views. Every static inflate and bind factory ends in the constructor, which maps the row's four
 * views and schedules a first full pass.
 */
package com.cynolin.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cynolin.R;
import com.cynolin.account.data.creditshistory.CreditsHistoryViewModel;
import com.cynolin.custom.customfontssupport.FontableTextView;

public class CreditsHistoryItemBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // A null map means no view in this row is placed by id alone.
        sViewsWithIds = null; 
    }
    public final FontableTextView contact;
    public final FontableTextView credits;
    private final LinearLayout mboundView0;
    public final FontableTextView messagesDetails;
    private CreditsHistoryViewModel mViewModel;
    /**
     * Bit layout: 0x1 means name changed, 0x2 means credits changed, 0x4 means messagesDetails
     * changed, 0x8 means a new view model and 0x10 means a full invalidation. Starting at -1 marks
     * every bit pending until the constructor's invalidateAll narrows the value to 0x10.
     */
    private long mDirtyFlags = -1L;

    public CreditsHistoryItemBinding(DataBindingComponent bindingComponent, View root) {
        // The 3 is the count of observable fields watched, matching local ids 0 to 2 in
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 3);
        // Slot 0 is the root, slot 1 is credits, slot 2 is contact and slot 3 is messagesDetails;
        // the casts depend on this order.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.contact = (FontableTextView) bindings[2];
        this.contact.setTag(null);
        this.credits = (FontableTextView) bindings[1];
        this.credits.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.messagesDetails = (FontableTextView) bindings[3];
        this.messagesDetails.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment of 0x10 is enough because that bit is in each of the masks
                // 0x19, 0x1a and 0x1c.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 1 is accepted; any other id returns false and leaves the binding
        // unchanged, and a value of the wrong type makes the cast throw.
        switch(variableId) {
            case 1 :
                setViewModel((com.cynolin.account.data.creditshistory.CreditsHistoryViewModel) variable);
                break;
            default:
                variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(CreditsHistoryViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x8 sits in all three per-view masks, so a new model rereads every field and
            // rewrites all three texts.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public CreditsHistoryViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids 0, 1 and 2 are the name, credits and messagesDetails fields, as registered in
        // executeBindings; returning true makes the base class schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeName((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeCredits((ObservableField<String>) object, fieldId);
            case 2 :
                return onChangeMessagesDetails((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeName(ObservableField<String> Name, int fieldId) {
        switch (fieldId) {
            // Only field id 0 sets the bit; any other id returns false and schedules nothing.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeCredits(ObservableField<String> Credits, int fieldId) {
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
    private boolean onChangeMessagesDetails(ObservableField<String> MessagesDetails, int fieldId) {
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock means a field change that lands
            // mid-pass sets a new bit and causes another pass, so it is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field model.credits
        ObservableField<String> modelCredits = null;
        // field model.name
        ObservableField<String> modelName = null;
        // model
        CreditsHistoryViewModel viewModel = mViewModel;
        // field model.messagesDetails
        ObservableField<String> modelMessagesDetails = null;
        // model.name.get()
        String nameJavaLangStringGet = null;
        // model.credits.get()
        String creditsJavaLangStringGet = null;
        // model.messagesDetails.get()
        String messagesDetailsJavaLangStringGet = null;

        // 0x1f is the union of all five bits, so a pass with nothing pending skips every field
        // read.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 is 0x10 | 0x8 | 0x1. A change to name alone gives dirtyFlags 0x1: 0x1 & 0x19 is
            // 1, while 0x1 & 0x1a and 0x1 & 0x1c are 0, so only contact is reread and rewritten.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModel != null) {
                        // read model.name
                        modelName = viewModel.name;
                    }
                    // The field is registered even when it is null, so a listener left on a
                    // previous model's name field is dropped and that model no longer triggers
                    // rebinds.
                    updateRegistration(0, modelName);


                    if (modelName != null) {
                        // read model.name.get()
                        nameJavaLangStringGet = modelName.get();
                    }
            }
            // 0x1a is 0x10 | 0x8 | 0x2, so credits is reread only on its own change, a new model
            // or a full invalidation.
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (viewModel != null) {
                        // read model.credits
                        modelCredits = viewModel.credits;
                    }
                    updateRegistration(1, modelCredits);


                    if (modelCredits != null) {
                        // read model.credits.get()
                        creditsJavaLangStringGet = modelCredits.get();
                    }
            }
            // 0x1c is 0x10 | 0x8 | 0x4, covering messagesDetails changes in the same way.
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (viewModel != null) {
                        // read model.messagesDetails
                        modelMessagesDetails = viewModel.messagesDetails;
                    }
                    updateRegistration(2, modelMessagesDetails);


                    if (modelMessagesDetails != null) {
                        // read model.messagesDetails.get()
                        messagesDetailsJavaLangStringGet = modelMessagesDetails.get();
                    }
            }
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // With no model, or no name field, the adapter receives null for contact.
            TextViewBindingAdapter.setText(this.contact, nameJavaLangStringGet);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            TextViewBindingAdapter.setText(this.credits, creditsJavaLangStringGet);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            TextViewBindingAdapter.setText(this.messagesDetails, messagesDetailsJavaLangStringGet);
        }
    }
    public static CreditsHistoryItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static CreditsHistoryItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the row under the given parent, attaching it only if
        // attachToRoot is true, and returns the binding built for this layout.
        return (CreditsHistoryItemBinding)DataBindingUtil.<CreditsHistoryItemBinding>inflate(inflater, R.layout.credits_history_item, root, attachToRoot, bindingComponent);
    }
    public static CreditsHistoryItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static CreditsHistoryItemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // The row is inflated with no parent, so it is never attached, and it is then bound
        // directly.
        return bind(inflater.inflate(R.layout.credits_history_item, null, false), bindingComponent);
    }
    public static CreditsHistoryItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static CreditsHistoryItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view carrying this layout's root tag is accepted; any other view throws, and the
        // message names the tag the view had.
        if (!"layout/credits_history_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CreditsHistoryItemBinding(bindingComponent, view);
    }
}
