/*
 * Binds the free-credits layout's views to a FreeCreditsFragmentViewModel. The views are looked up
 * once; each rebind then copies the credits string into creditsNumber and the loading visibility
 * into mboundView5, and attaches click handlers for plans, voucher and rates. The bitmask in
 * mDirtyFlags records what changed. setViewModel, invalidateAll and the observable-change
 * callbacks set bits and request a rebind, and executeBindings takes and clears the mask so it
 * updates only the affected views. The credits and loadingVisibility observables sit in
 * registration slots 0 and 1, and their change callbacks arrive through onFieldChange.
 */
package com.cynolin.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.cynolin.R;

public class FragmentFreeCreditsBinding extends ViewDataBinding {
  /**
   * No included sub-layouts, so mapBindings receives null for them.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps view ids to indices in the bindings array for views found by id. Indices 0 to 5 are not
   * listed here; they are the views whose tags the constructor clears.
   */
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.free_credits_desc, 6);
    sViewsWithIds.put(R.id.layout_credits, 7);
    sViewsWithIds.put(R.id.plans_link_layout, 8);
    sViewsWithIds.put(R.id.imageView3, 9);
    sViewsWithIds.put(R.id.voucher_layout, 10);
    sViewsWithIds.put(R.id.imageView3, 11);
    sViewsWithIds.put(R.id.free_credits, 12);
    sViewsWithIds.put(R.id.offerwalls_layout, 13);
    sViewsWithIds.put(R.id.progressBar1, 14);
    sViewsWithIds.put(R.id.offerwalls_rv, 15);
    sViewsWithIds.put(R.id.shake_for_report_text, 16);
    sViewsWithIds.put(R.id.content_frame, 17);
  }
  // views
  public final android.widget.Button button3;
  public final android.widget.Button button31;
  public final android.widget.FrameLayout contentFrame;
  public final com.cynolin.custom.customfontssupport.FontableTextView creditsNumber;
  public final com.cynolin.custom.customfontssupport.FontableTextView freeCredits;
  public final com.cynolin.custom.customfontssupport.FontableTextView freeCreditsDesc;
  public final android.widget.ImageView imageView3;
  public final android.widget.ImageView imageView31;
  public final android.widget.RelativeLayout layoutCredits;
  private final android.widget.ScrollView mboundView0;
  /**
   * Container whose visibility follows loadingVisibility; it has no public field and is reached
   * only through executeBindings.
   */
  private final android.widget.LinearLayout mboundView5;
  public final android.widget.LinearLayout offerwallsLayout;
  public final android.support.v7.widget.RecyclerView offerwallsRv;
  public final com.cynolin.custom.customfontssupport.FontableTextView ourRates;
  public final android.widget.RelativeLayout plansLinkLayout;
  public final android.widget.ProgressBar progressBar1;
  public final com.cynolin.custom.customfontssupport.FontableTextView shakeForReportText;
  public final android.widget.RelativeLayout voucherLayout;
  // variables
  private com.cynolin.products.credits.free.FreeCreditsFragmentViewModel mViewModel;
  // listeners
  private OnClickListenerImpl mAndroidViewViewOnCl;
  /**
   * Listener objects are created on the first rebind that has a view model, then reused, with only
   * their target view model replaced.
   */
  private OnClickListenerImpl1 mAndroidViewViewOnCl1;
  private OnClickListenerImpl2 mAndroidViewViewOnCl2;
  /**
   * Bit 0x1 means the credits value changed, 0x2 means loadingVisibility changed, 0x4 means the
   * view model was replaced, and 0x8 means a full invalidation. Starting at -1 sets every bit, so
   * hasPendingBindings reports true before the first executeBindings.
   */
  private long mDirtyFlags = -1L;

  public FragmentFreeCreditsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
    // The 2 is the number of observable slots, matching slot ids 0 and 1 used by
    // updateRegistration and onFieldChange.
    super(bindingComponent, root, 2);
    // 18 is the view count: one array entry for each index from 0 to 17, the same indices used in
    // sViewsWithIds and the casts below.
    final Object[] bindings = mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds);
    this.button3 = (android.widget.Button) bindings[3];
    this.button3.setTag(null);
    this.button31 = (android.widget.Button) bindings[4];
    this.button31.setTag(null);
    this.contentFrame = (android.widget.FrameLayout) bindings[17];
    this.creditsNumber = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[2];
    this.creditsNumber.setTag(null);
    this.freeCredits = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[12];
    this.freeCreditsDesc = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[6];
    this.imageView3 = (android.widget.ImageView) bindings[9];
    this.imageView31 = (android.widget.ImageView) bindings[11];
    this.layoutCredits = (android.widget.RelativeLayout) bindings[7];
    this.mboundView0 = (android.widget.ScrollView) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView5 = (android.widget.LinearLayout) bindings[5];
    this.mboundView5.setTag(null);
    this.offerwallsLayout = (android.widget.LinearLayout) bindings[13];
    this.offerwallsRv = (android.support.v7.widget.RecyclerView) bindings[15];
    this.ourRates = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[1];
    this.ourRates.setTag(null);
    this.plansLinkLayout = (android.widget.RelativeLayout) bindings[8];
    this.progressBar1 = (android.widget.ProgressBar) bindings[14];
    this.shakeForReportText = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[16];
    this.voucherLayout = (android.widget.RelativeLayout) bindings[10];
    // Links the root view to this binding; invalidateAll then schedules the first full bind.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
        // Replaces the mask rather than OR-ing into it. 0x8 alone matches every mask tested in
        // executeBindings (0xd, 0xc, 0xe), so all views are refreshed.
        mDirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // Any set bit, including the initial -1, means a rebind is pending.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    switch (variableId) {
      // Id 1 is the only id handled here; a value of another class throws ClassCastException.
      // Other ids return false, so callers can tell the variable was not accepted.
      case 1 :
        setViewModel((com.cynolin.products.credits.free.FreeCreditsFragmentViewModel) variable);
        break;
      default:
        variableSet = false;
        break;
    }
    return variableSet;
  }

  public void setViewModel(com.cynolin.products.credits.free.FreeCreditsFragmentViewModel ViewModel) {
    // A null view model is allowed: executeBindings then registers null in both slots, sets null
    // click listeners, passes null credits and uses visibility 0.
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }
  public com.cynolin.products.credits.free.FreeCreditsFragmentViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot passed to updateRegistration: 0 for credits, 1 for
    // loadingVisibility. Unknown slots return false.
    switch (localFieldId) {
      case 0 :
        return onChangeCreditsViewModel((android.databinding.ObservableField<java.lang.String>) object, fieldId);
      case 1 :
        return onChangeLoadingVisibility((android.databinding.ObservableInt) object, fieldId);
    }
    return false;
  }
  private boolean onChangeCreditsViewModel(android.databinding.ObservableField<java.lang.String> CreditsViewModel, int fieldId) {
    switch (fieldId) {
      // Only fieldId 0 marks the credits bit; any other id leaves the mask untouched and returns
      // false, so no rebind follows.
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onChangeLoadingVisibility(android.databinding.ObservableInt LoadingVisibilityViewModel, int fieldId) {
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
      // Taking and clearing the mask under the lock means a change arriving during this pass sets
      // fresh bits for another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String viewModelCreditsGet = null;
    com.cynolin.products.credits.free.FreeCreditsFragmentViewModel viewModel = mViewModel;
    android.databinding.ObservableInt viewModelLoadingVisibility = null;
    android.view.View.OnClickListener viewModelGoToPlansAndroidViewViewOnClickListener = null;
    android.view.View.OnClickListener viewModelRedeemVoucherAndroidViewViewOnClickListener = null;
    android.databinding.ObservableField<java.lang.String> viewModelCredits = null;
    int viewModelLoadingVisibilityViewGONEViewVISIBLE = 0;
    android.view.View.OnClickListener viewModelShowRatesAndroidViewViewOnClickListener = null;

    if ((dirtyFlags & 0xfL) != 0) {


        // Example: a credits change sets 0x1. Since 0x1 & 0xd is non-zero, this block runs, while
        // 0x1 & 0xc and 0x1 & 0xe are zero, so listeners and visibility are left alone.
        if ((dirtyFlags & 0xdL) != 0) {

                if (viewModel != null) {
                    // read viewModel.credits
                    viewModelCredits = viewModel.credits;
                }
                // Re-registers slot 0 on the current credits observable, so replacing the view
                // model moves the change callback to the new one; with no view model, null is
                // registered.
                updateRegistration(0, viewModelCredits);


                if (viewModelCredits != null) {
                    // read viewModel.credits.get()
                    viewModelCreditsGet = viewModelCredits.get();
                }
        }
        // Listeners depend only on which view model is set, so only bits 0x4 or 0x8 reach this
        // block.
        if ((dirtyFlags & 0xcL) != 0) {

                // With a null view model the three listeners stay null, and the buttons and
                // ourRates lose their click handlers.
                if (viewModel != null) {
                    // read viewModel::goToPlans
                    viewModelGoToPlansAndroidViewViewOnClickListener = (((mAndroidViewViewOnCl1 == null) ? (mAndroidViewViewOnCl1 = new OnClickListenerImpl1()) : mAndroidViewViewOnCl1).setValue(viewModel));
                    // read viewModel::redeemVoucher
                    viewModelRedeemVoucherAndroidViewViewOnClickListener = (((mAndroidViewViewOnCl == null) ? (mAndroidViewViewOnCl = new OnClickListenerImpl()) : mAndroidViewViewOnCl).setValue(viewModel));
                    // read viewModel::showRates
                    viewModelShowRatesAndroidViewViewOnClickListener = (((mAndroidViewViewOnCl2 == null) ? (mAndroidViewViewOnCl2 = new OnClickListenerImpl2()) : mAndroidViewViewOnCl2).setValue(viewModel));
                }
        }
        if ((dirtyFlags & 0xeL) != 0) {

                if (viewModel != null) {
                    // read viewModel.loadingVisibility
                    viewModelLoadingVisibility = viewModel.loadingVisibility;
                }
                // Same re-registration as for credits, in slot 1.
                updateRegistration(1, viewModelLoadingVisibility);


                // If the view model or its observable is null the value stays 0, which is
                // View.VISIBLE.
                if (viewModelLoadingVisibility != null) {
                    // read viewModel.loadingVisibility.get()
                    viewModelLoadingVisibilityViewGONEViewVISIBLE = viewModelLoadingVisibility.get();
                }
        }
    }
    if ((dirtyFlags & 0xcL) != 0) {

        this.button3.setOnClickListener(viewModelGoToPlansAndroidViewViewOnClickListener);
        this.button31.setOnClickListener(viewModelRedeemVoucherAndroidViewViewOnClickListener);
        this.ourRates.setOnClickListener(viewModelShowRatesAndroidViewViewOnClickListener);
    }
    if ((dirtyFlags & 0xdL) != 0) {

        // Credits text goes through the view model's static setCredits rather than a plain
        // setText, and receives null when no credits observable is available.
        com.cynolin.products.credits.free.FreeCreditsFragmentViewModel.setCredits(this.creditsNumber, viewModelCreditsGet);
    }
    if ((dirtyFlags & 0xeL) != 0) {

        // The int is passed straight to setVisibility, so the observable is expected to hold a
        // View visibility constant.
        this.mboundView5.setVisibility(viewModelLoadingVisibilityViewGONEViewVISIBLE);
    }
  }
  public static FragmentFreeCreditsBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  public static FragmentFreeCreditsBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
    return (FragmentFreeCreditsBinding)android.databinding.DataBindingUtil.<FragmentFreeCreditsBinding>inflate(inflater, R.layout.fragment_free_credits, root, attachToRoot, bindingComponent);
  }
  public static FragmentFreeCreditsBinding inflate(android.view.LayoutInflater inflater) {
    return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  public static FragmentFreeCreditsBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
    // Inflates without a parent, then relies on bind to check the root's layout tag.
    return bind(inflater.inflate(R.layout.fragment_free_credits, null, false), bindingComponent);
  }
  public static FragmentFreeCreditsBinding bind(android.view.View view) {
    return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  public static FragmentFreeCreditsBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
    // The root must carry this layout's tag; any other tag, or none, raises a RuntimeException
    // that shows the tag found.
    if (!"layout/fragment_free_credits_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new FragmentFreeCreditsBinding(bindingComponent, view);
  }
  /**
   * Forwards clicks to showRates on the view model from the last setValue. setValue returns null
   * for a null model so no listener is attached; executeBindings calls it only with a non-null
   * model, so value is set before any click.
   */
  public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
    private com.cynolin.products.credits.free.FreeCreditsFragmentViewModel value;
    public OnClickListenerImpl2 setValue( com.cynolin.products.credits.free.FreeCreditsFragmentViewModel value) {
      this.value = value;
      return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      this.value.showRates(arg0); 
    }
  }
  /**
   * Same pattern as OnClickListenerImpl2, forwarding clicks to goToPlans.
   */
  public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
    private com.cynolin.products.credits.free.FreeCreditsFragmentViewModel value;
    public OnClickListenerImpl1 setValue( com.cynolin.products.credits.free.FreeCreditsFragmentViewModel value) {
      this.value = value;
      return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      this.value.goToPlans(arg0); 
    }
  }
  /**
   * Same pattern, forwarding clicks to redeemVoucher.
   */
  public static class OnClickListenerImpl implements android.view.View.OnClickListener{
    private com.cynolin.products.credits.free.FreeCreditsFragmentViewModel value;
    public OnClickListenerImpl setValue( com.cynolin.products.credits.free.FreeCreditsFragmentViewModel value) {
      this.value = value;
      return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      this.value.redeemVoucher(arg0); 
    }
  }
}
