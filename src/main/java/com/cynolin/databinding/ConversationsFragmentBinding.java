/*
 * Binds the conversations screen layout to a ConversationsViewModel, driving the visibility of an
 * empty-state panel and a loading panel from two observable integer fields on the model. Changes
 * arrive through setViewModel, invalidateAll and onFieldChange, and each of these only ORs a bit
 * into mDirtyFlags and asks for a rebind. executeBindings later snapshots and clears those bits,
 * re-registers listeners on the fields the current model exposes, and writes only the panels whose
 * bits are set. Every static inflate and bind factory ends in the constructor, which maps the
 * layout's views and schedules a first full pass.
 */
package com.cynolin.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cynolin.R;
import com.cynolin.homescreen.conversations.ConversationsViewModel;

public class ConversationsFragmentBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The list has no binding expression, so it is placed by its id into slot 3 of the array
        // that mapBindings returns.
        sViewsWithIds.put(R.id.conversations_list, 3);
    }
    public final LinearLayout conversationsEmpty;
    public final RecyclerView conversationsList;
    public final LinearLayout homeLoadingLayout;
    private final LinearLayout mboundView0;
    private ConversationsViewModel mViewModel;
    /**
     * Bit layout: 0x1 means emptyVisibility changed, 0x2 means loadingVisibility changed, 0x4
     * means a new view model and 0x8 means a full invalidation. Starting at -1 marks every bit
     * pending until the constructor's invalidateAll narrows the value to 0x8.
     */
    private long mDirtyFlags = -1L;

    public ConversationsFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // The 2 is the number of observable fields this binding can watch, matching local ids 0
        // and 1 in updateRegistration and onFieldChange.
        super(bindingComponent, root, 2);
        // The casts below depend on the slot order of this four-slot array, and clearing each
        // mapped view's tag happens only after mapping.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.conversationsEmpty = (LinearLayout) bindings[2];
        this.conversationsEmpty.setTag(null);
        this.conversationsList = (RecyclerView) bindings[3];
        this.homeLoadingLayout = (LinearLayout) bindings[1];
        this.homeLoadingLayout.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // A full pass here makes the panels reflect the model, or the null fallbacks, even if no
        // view model is ever set.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment is enough because 0x8 is in both masks, 0xd and 0xe, that
                // executeBindings tests.
                mDirtyFlags = 0x8L;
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
        // Only variable id 1 is accepted; any other id returns false and changes nothing, and a
        // value of the wrong type makes the cast throw.
        switch(variableId) {
            case 1 :
                setViewModel((com.cynolin.homescreen.conversations.ConversationsViewModel) variable);
                break;
            default:
                variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(ConversationsViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 is in both masks, so a new model rereads both visibility fields.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public ConversationsViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is the emptyVisibility field and local id 1 is loadingVisibility, as
        // registered in executeBindings; returning true makes the base class schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeEmptyVisibility((ObservableField<Integer>) object, fieldId);
            case 1 :
                return onChangeLoadingVisibility((ObservableField<Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEmptyVisibility(ObservableField<Integer> EmptyVisibility, int fieldId) {
        switch (fieldId) {
            // Only field id 0 sets the bit; any other id returns false, so no rebind follows.
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeLoadingVisibility(ObservableField<Integer> LoadingVisibility, int fieldId) {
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

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the flags under the lock means a change that arrives while the
            // views are being written sets a fresh bit and triggers another pass, so it is not
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // model
        ConversationsViewModel viewModel = mViewModel;
        // model.emptyVisibility
        ObservableField<Integer> emptyVisibilityViewModel = null;
        // model.loadingVisibility
        ObservableField<Integer> loadingVisibilityViewModel = null;
        // model.loadingVisibility.get()
        Integer loadingVisibilityViewModelGet = null;
        // model.emptyVisibility.get()
        Integer emptyVisibilityViewModelGet = null;
        if ((dirtyFlags & 0xfL) != 0) {
            // 0xd covers an empty-field change, a new model or a full invalidation. For example, a
            // loading-only change gives dirtyFlags 0x2, and 0x2 & 0xd is 0, so the empty panel is
            // neither reread nor touched.
            if ((dirtyFlags & 0xdL) != 0) {
                if(viewModel != null) {
                    // read model.emptyVisibility
                    emptyVisibilityViewModel = viewModel.emptyVisibility;
                }
                // The field is registered even when it is null, which drops any listener left on a
                // previous model's field.
                updateRegistration(0, emptyVisibilityViewModel);
                if(emptyVisibilityViewModel != null) {
                    // read model.emptyVisibility.get()
                    emptyVisibilityViewModelGet = emptyVisibilityViewModel.get();
                }
            }
            if ((dirtyFlags & 0xeL) != 0) {
                if(viewModel != null) {
                    // read model.loadingVisibility
                    loadingVisibilityViewModel = viewModel.loadingVisibility;
                }
                updateRegistration(1, loadingVisibilityViewModel);
                if(loadingVisibilityViewModel != null) {
                    // read model.loadingVisibility.get()
                    loadingVisibilityViewModelGet = loadingVisibilityViewModel.get();
                }
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // A null model or null value falls back to 0, which is View.VISIBLE, so the panel is
            // shown.
            this.conversationsEmpty.setVisibility(emptyVisibilityViewModelGet != null ? emptyVisibilityViewModelGet : 0);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            this.homeLoadingLayout.setVisibility(loadingVisibilityViewModelGet != null ? loadingVisibilityViewModelGet : 0);
        }
    }
    public static ConversationsFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ConversationsFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ConversationsFragmentBinding)DataBindingUtil.<ConversationsFragmentBinding>inflate(inflater, R.layout.conversations_fragment, root, attachToRoot, bindingComponent);
    }
    public static ConversationsFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ConversationsFragmentBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // The layout is inflated with no parent, so the root is never attached, and it is then
        // bound directly.
        return bind(inflater.inflate(R.layout.conversations_fragment, null, false), bindingComponent);
    }
    public static ConversationsFragmentBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ConversationsFragmentBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view carrying this layout's root tag is accepted; any other view throws, and the
        // message names the tag the view had.
        if (!"layout/conversations_fragment_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ConversationsFragmentBinding(bindingComponent, view);
    }
}
