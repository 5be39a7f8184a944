/*
 * Connects the views of the loading-screen layout to a UppTalkLoadingViewModel. The constructor
 * picks the views out of the inflated layout. Replacing the view model, or a change in one of its
 * five observables, sets a bit in mDirtyFlags and asks for a rebind. executeBindings then takes
 * and clears those bits and re-reads only the observables whose bits are set. It writes their
 * values into two progress bars, two linear layouts, a text view and a button, and routes the
 * button's clicks to the view model's goToMain.
 */
package com.cynolin.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cynolin.R;
import com.cynolin.custom.customfontssupport.FontableTextView;
import com.cynolin.registering.loading.UppTalkLoadingViewModel;

public class ActivityUppTalkLoadingBinding extends ViewDataBinding {

    /**
     * The layout has no included layouts. sViewsWithIds lists views that have an id but no bound
     * expression, so that mapBindings still finds them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 7 and 8 come after the bound views, which fill slots 0 to 6, so the bindings array
        // needs 9 entries.
        sViewsWithIds.put(R.id.card_loading, 7);
        sViewsWithIds.put(R.id.gif_loading_connection, 8);
    }
    // views
    public final CardView cardLoading;
    public final ImageView gifLoadingConnection;
    private final ProgressBar mboundView1;
    private final LinearLayout mboundView2;
    private final ProgressBar mboundView3;
    private final FontableTextView mboundView4;
    private final LinearLayout mboundView5;
    private final Button mboundView6;
    public final RelativeLayout rootLayout;
    // variables
    private OnClickListenerImpl mAndroidViewViewOnCl;
    private UppTalkLoadingViewModel mViewModel;

    public ActivityUppTalkLoadingBinding(DataBindingComponent bindingComponent, View root) {
        // Five observable slots, matching the local field ids 0 to 4 used by onFieldChange and
        // updateRegistration.
        super(bindingComponent, root, 5);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.cardLoading = (android.support.v7.widget.CardView) bindings[7];
        this.gifLoadingConnection = (android.widget.ImageView) bindings[8];
        this.mboundView1 = (android.widget.ProgressBar) bindings[1];
        // Clears the tag that mapBindings used to find this view, leaving the view's tag free for
        // other use.
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ProgressBar) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.Button) bindings[6];
        this.mboundView6.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Forces the first pass to write every view, even before any view model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is flag 6. It matches every mask in executeBindings (for example 0x40 &
                // 0x61 != 0), so a full invalidation re-reads all sources and rewrites all views.
                mDirtyFlags = 0x40L;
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
        switch(variableId) {
            // Id 1 is the viewModel variable. Any other id returns false to show that the value
            // was not taken.
            case 1 :
                setViewModel((UppTalkLoadingViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
            }
        return variableSet;
    }

    public void setViewModel(UppTalkLoadingViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Flag 5 (0x20) is part of every mask in executeBindings. A new view model therefore
            // re-reads all five observables, re-registers them and re-points the click listener.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public UppTalkLoadingViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number passed to updateRegistration in executeBindings. Each
        // handler returns true only when fieldId is 0, meaning the whole value changed, and other
        // property ids are ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeConnectionLo((ObservableInt) object, fieldId);
            case 1 :
                return onChangeConnectionLa((ObservableInt) object, fieldId);
            case 2 :
                return onChangeLoadingIsFin((ObservableInt) object, fieldId);
            case 3 :
                return onChangeLoadingTextV((ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeFirstLoadVis((ObservableInt) object, fieldId);
        }
        return false;
    }
    /**
     * Marks flag 0, so the next pass refreshes only mboundView3's visibility (mask 0x61).
     */
    private boolean onChangeConnectionLo(ObservableInt ConnectionLoadingVisibilityViewModel, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }
    /**
     * Marks flag 1, so the next pass refreshes mboundView2 (mask 0x62).
     */
    private boolean onChangeConnectionLa(ObservableInt ConnectionLayoutVisibilityViewModel, int fieldId) {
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
     * Marks flag 2, so the next pass refreshes mboundView5 (mask 0x64).
     */
    private boolean onChangeLoadingIsFin(ObservableInt LoadingIsFinishedVisibilityViewModel, int fieldId) {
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
     * Marks flag 3, so the next pass refreshes the text of mboundView4 (mask 0x68).
     */
    private boolean onChangeLoadingTextV(ObservableField<String> LoadingTextViewModel, int fieldId) {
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
     * Marks flag 4, so the next pass refreshes mboundView1 (mask 0x70).
     */
    private boolean onChangeFirstLoadVis(ObservableInt FirstLoadVisibilityViewModel, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock. A change that arrives while views are
        // being written sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are used when the view model or an observable is null. Visibility 0
        // equals View.VISIBLE, so views stay visible and the text becomes null.
        int ConnectionLoadingVisibilityViewModelVisibility = 0;
        int ConnectionLayoutVisibilityViewModelVisibility = 0;
        UppTalkLoadingViewModel viewModel = mViewModel;
        android.databinding.ObservableInt ConnectionLoadingVisibilityViewModel = null;
        android.view.View.OnClickListener viewModelGoToMainAndroidViewViewOnClickListener = null;
        int LoadingIsFinishedVisibilityViewModelVisibility = 0;
        android.databinding.ObservableInt LoadingIsFinishedVisibilityViewModel = null;
        int FirstLoadVisibilityViewModelVisibility = 0;
        android.databinding.ObservableInt FirstLoadVisibilityViewModel = null;
        android.databinding.ObservableInt ConnectionLayoutVisibilityViewModel = null;
        java.lang.String LoadingTextViewModelGetViewModelLoadingTextT = null;
        android.databinding.ObservableField<java.lang.String> LoadingTextViewModel = null;

        // 0x7f covers all seven flags.
        if ((dirtyFlags & 0x7fL) != 0) {


            // 0x61 is flag 0, flag 5 or flag 6: the observable itself changed, the view model was
            // replaced, or everything was invalidated.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewModel != null) {
                        // read ConnectionLoadingVisibilityViewModel
                        ConnectionLoadingVisibilityViewModel = viewModel.connectionLoadingVisibility;
                    }
                    // Runs even when the view model is null, so slot 0 is re-pointed at the
                    // current observable, or at nothing, on every such pass.
                    updateRegistration(0, ConnectionLoadingVisibilityViewModel);


                    if (ConnectionLoadingVisibilityViewModel != null) {
                        // read ConnectionLoadingVisibilityViewModel.visibility
                        ConnectionLoadingVisibilityViewModelVisibility = ConnectionLoadingVisibilityViewModel.get();
                    }
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (viewModel != null) {
                        // read ConnectionLayoutVisibilityViewModel
                        ConnectionLayoutVisibilityViewModel = viewModel.connectionLayoutVisibility;
                    }
                    updateRegistration(1, ConnectionLayoutVisibilityViewModel);


                    if (ConnectionLayoutVisibilityViewModel != null) {
                        // read ConnectionLayoutVisibilityViewModel.visibility
                        ConnectionLayoutVisibilityViewModelVisibility = ConnectionLayoutVisibilityViewModel.get();
                    }
            }
            if ((dirtyFlags & 0x64L) != 0) {

                    if (viewModel != null) {
                        // read LoadingIsFinishedVisibilityViewModel
                        LoadingIsFinishedVisibilityViewModel = viewModel.loadingIsFinishedVisibility;
                    }
                    updateRegistration(2, LoadingIsFinishedVisibilityViewModel);


                    if (LoadingIsFinishedVisibilityViewModel != null) {
                        // read LoadingIsFinishedVisibilityViewModel.visibility
                        LoadingIsFinishedVisibilityViewModelVisibility = LoadingIsFinishedVisibilityViewModel.get();
                    }
            }
            if ((dirtyFlags & 0x68L) != 0) {


                    if (viewModel != null) {
                        // read LoadingTextViewModel
                        LoadingTextViewModel = viewModel.loadingText;
                    }
                    updateRegistration(3, LoadingTextViewModel);


                    if (LoadingTextViewModel != null) {
                        // read LoadingTextViewModel value
                        LoadingTextViewModelGetViewModelLoadingTextT = LoadingTextViewModel.get();
                    }
            }
            if ((dirtyFlags & 0x70L) != 0) {

                    if (viewModel != null) {
                        // read FirstLoadVisibilityViewModel
                        FirstLoadVisibilityViewModel = viewModel.firstLoadVisibility;
                    }
                    updateRegistration(4, FirstLoadVisibilityViewModel);


                    if (FirstLoadVisibilityViewModel != null) {
                        // read FirstLoadVisibilityViewModel.visibility
                        FirstLoadVisibilityViewModelVisibility = FirstLoadVisibilityViewModel.get();
                    }
            }
            // Only a new view model or a full invalidation (0x60) touches the click listener. One
            // OnClickListenerImpl is created lazily and then reused, re-pointed each time at the
            // current view model.
            if ((dirtyFlags & 0x60L) != 0) {

                    if (viewModel != null) {
                        // read viewModel::goToMain
                        viewModelGoToMainAndroidViewViewOnClickListener = (((mAndroidViewViewOnCl == null) ? (mAndroidViewViewOnCl = new OnClickListenerImpl()) : mAndroidViewViewOnCl).setValue(viewModel));
                    }
            }
        }
        // Each view is written under the same mask that read its source. A change to
        // firstLoadVisibility (flag 4) therefore touches only mboundView1.
        if ((dirtyFlags & 0x70L) != 0) {

            this.mboundView1.setVisibility(FirstLoadVisibilityViewModelVisibility);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            this.mboundView2.setVisibility(ConnectionLayoutVisibilityViewModelVisibility);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            this.mboundView3.setVisibility(ConnectionLoadingVisibilityViewModelVisibility);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            // A null string, from a missing view model or an empty field, is passed straight to
            // the text view.
            TextViewBindingAdapter.setText(this.mboundView4, LoadingTextViewModelGetViewModelLoadingTextT);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            this.mboundView5.setVisibility(LoadingIsFinishedVisibilityViewModelVisibility);
        }
        if ((dirtyFlags & 0x60L) != 0) {

            // Gets null when there is no view model, which removes any earlier listener from the
            // button.
            this.mboundView6.setOnClickListener(viewModelGoToMainAndroidViewViewOnClickListener);
        }
    }

    /**
     * The inflate overloads without a component use DataBindingUtil's default component.
     */
    public static ActivityUppTalkLoadingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityUppTalkLoadingBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityUppTalkLoadingBinding) DataBindingUtil.inflate(inflater, R.layout.activity_upp_talk_loading, root, attachToRoot, bindingComponent);
    }
    public static ActivityUppTalkLoadingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityUppTalkLoadingBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent and then binds the new root view directly.
        return bind(inflater.inflate(R.layout.activity_upp_talk_loading, null, false), bindingComponent);
    }
    public static ActivityUppTalkLoadingBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityUppTalkLoadingBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry the tag of this layout, so a view from any other layout is rejected
        // with a RuntimeException.
        if (!"layout/activity_upp_talk_loading_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityUppTalkLoadingBinding(bindingComponent, view);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private UppTalkLoadingViewModel value;
        public OnClickListenerImpl setValue(UppTalkLoadingViewModel value) {
            this.value = value;
            // Returns null for a null view model, so the caller ends up with no listener rather
            // than one holding null.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.goToMain(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.connectionLoadingVisibility.visibility
        flag 1 (0x2L): viewModel.connectionLayoutVisibility.visibility
        flag 2 (0x4L): viewModel.loadingIsFinishedVisibility.visibility
        flag 3 (0x8L): viewModel.loadingText value
        flag 4 (0x10L): viewModel.firstLoadVisibility.visibility
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
    flag mapping end*/
}
