/*
 * Drives the loading and empty-state panels of a contacts list from a ContactListViewModel. In
 * mDirtyFlags, bits 0x1 and 0x2 track the observable loadVisibility and emptyLayoutVisibility
 * fields, 0x4 a new view model and 0x8 a full refresh. Setters and change callbacks only set bits
 * and request a rebind. executeBindings then takes the mask, re-registers the two fields and
 * applies their Integer values as visibilities. The list, progress bar and refresh layout are
 * public fields, but the binding never writes to them.
 */
package com.cynolin.databinding;

import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.cynolin.R;
import com.cynolin.contactlist.ContactListViewModel;

public class ContactsListLayoutBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Views found by id instead of by binding tag, each mapped to its slot in the bindings array:
     * progressBar1 to 3, swiperefresh to 4 and contacts_list to 5.
     */
    private static final android.util.SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new android.util.SparseIntArray();
        viewsWithIds.put(R.id.progressBar1, 3);
        viewsWithIds.put(R.id.swiperefresh, 4);
        viewsWithIds.put(R.id.contacts_list, 5);
    }
    // views
    @NonNull
    public final android.widget.ListView contactsList;
    @NonNull
    public final android.widget.LinearLayout emptyLayout;
    @NonNull
    public final android.widget.LinearLayout loadingLayout;
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final android.widget.ProgressBar progressBar1;
    @NonNull
    public final android.support.v4.widget.SwipeRefreshLayout swiperefresh;
    // variables
    private ContactListViewModel viewModel;
    // runtime
    private long mDirtyFlags = -1;

    public ContactsListLayoutBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two observable slots: 0 for loadVisibility and 1 for emptyLayoutVisibility.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includes, viewsWithIds);
        // Id-mapped views keep their tags; only the tagged views in slots 0 to 2 have theirs
        // cleared below.
        this.contactsList = (android.widget.ListView) bindings[5];
        this.emptyLayout = (android.widget.LinearLayout) bindings[2];
        this.emptyLayout.setTag(null);
        this.loadingLayout = (android.widget.LinearLayout) bindings[1];
        this.loadingLayout.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressBar1 = (android.widget.ProgressBar) bindings[3];
        this.swiperefresh = (android.support.v4.widget.SwipeRefreshLayout) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 is in both view masks, 0xd and 0xe, so this one bit refreshes both
                // panels.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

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
        boolean variableSet = true;
        // Only id 1, the view model, is accepted; other ids return false.
        switch(variableId) {
        case 1 :
            setViewModel((ContactListViewModel) variable);
            break;
        default:
            variableSet = false;
            break;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable ContactListViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Bit 0x4 belongs to both masks, so a new model rereads both visibility fields.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public ContactListViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Slot 0 marks bit 0x1 and slot 1 marks bit 0x2; other slots report no change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLoadVisibili((ObservableField<Integer>) object, fieldId);
            case 1 :
                return onChangeEmptyLayoutV((ObservableField<Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoadVisibili(ObservableField<Integer> LoadVisibilityViewModel, int fieldId) {
        // Only fieldId 0 counts as a change of the value.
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
    private boolean onChangeEmptyLayoutV(ObservableField<Integer> EmptyLayoutVisibilityViewModel, int fieldId) {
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
        // The mask is taken and reset under the lock, so updates that arrive during the view
        // writes trigger another pass.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        java.lang.Integer emptyLayoutViewModelGet = null;
        android.databinding.ObservableField<java.lang.Integer> loadViewModel = null;
        com.cynolin.contactlist.ContactListViewModel viewModel = this.viewModel;
        android.databinding.ObservableField<java.lang.Integer> emptyLayoutViewModel = null;
        java.lang.Integer loadViewModelGet = null;

        if ((dirtyFlags & 0xfL) != 0) {
                // The mask 0xd is 0x8 | 0x4 | 0x1: a full refresh, a new model or a loadVisibility
                // change. An emptyLayoutVisibility change (0x2) skips this read.
                if ((dirtyFlags & 0xdL) != 0) {
                        if (viewModel != null) {
                            // read viewModel.loadVisibility
                            loadViewModel = viewModel.loadVisibility;
                        }
                        // Called even with a null field, so slot 0 follows the current model.
                        updateRegistration(0, loadViewModel);
                        if (loadViewModel != null) {
                            // read viewModel.loadVisibility.get()
                            loadViewModelGet = loadViewModel.get();
                        }
                }
                if ((dirtyFlags & 0xeL) != 0) {
                        if (viewModel != null) {
                            // read viewModel.emptyLayoutVisibility
                            emptyLayoutViewModel = viewModel.emptyLayoutVisibility;
                        }
                        updateRegistration(1, emptyLayoutViewModel);
                        if (emptyLayoutViewModel != null) {
                            // read viewModel.emptyLayoutVisibility.get()
                            emptyLayoutViewModelGet = emptyLayoutViewModel.get();
                        }
                }
        }
        // batch finished
        if ((dirtyFlags & 0xeL) != 0) {
            // A null Integer, from no model or an unset field, becomes 0 (View.VISIBLE), so the
            // empty panel shows by default.
            this.emptyLayout.setVisibility(emptyLayoutViewModelGet != null ? emptyLayoutViewModelGet : 0);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // Example: setting loadVisibility to 8 (View.GONE) sets bit 0x1. Then 0x1 & 0xd is
            // nonzero and 0x1 & 0xe is zero, so only the loading panel is hidden.
            this.loadingLayout.setVisibility(loadViewModelGet != null ? loadViewModelGet : 0);
        }
    }

    @NonNull
    public static ContactsListLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates through DataBindingUtil, attaching the view to root when attachToRoot is true.
     */
    @NonNull
    public static ContactsListLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return (ContactsListLayoutBinding)android.databinding.DataBindingUtil.<ContactsListLayoutBinding>inflate(inflater, R.layout.contacts_list_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ContactsListLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates the view without a parent, then checks and binds it.
     */
    @NonNull
    public static ContactsListLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.contacts_list_layout, null, false), bindingComponent);
    }
    @NonNull
    public static ContactsListLayoutBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ContactsListLayoutBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Accepts only a view whose tag marks it as the root of contacts_list_layout; any other
        // view throws before anything is cast.
        if (!"layout/contacts_list_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ContactsListLayoutBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.loadVisibility
        flag 1 (0x2L): viewModel.emptyLayoutVisibility
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
