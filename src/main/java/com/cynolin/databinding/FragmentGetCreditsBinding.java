/*
 * Binds the get-credits layout's views to a GetCreditsFragmentViewModel. The views are looked up
 * once; each rebind writes the credits text into creditsNumber, the products visibility into
 * creditsRv and the loading visibility into loadingLayout, and wires click handlers for plans,
 * voucher and rates. The setters and the three observable-change callbacks OR bits into
 * mDirtyFlags and request a rebind. executeBindings snapshots and clears that mask, recomputing
 * only the values whose bits are set. Observables occupy registration slots 0
 * (productsVisibility), 1 (credits) and 2 (loadingVisibility).
 */
package com.cynolin.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.cynolin.R;

public class FragmentGetCreditsBinding extends ViewDataBinding {
  /**
   * No included sub-layouts are passed to mapBindings.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Id-to-index entries for views found by id; indices 0 to 6 are absent and are the views whose
   * tags the constructor clears.
   */
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.free_credits_desc, 7);
    sViewsWithIds.put(R.id.layout_credits, 8);
    sViewsWithIds.put(R.id.plans_link_layout, 9);
    sViewsWithIds.put(R.id.imageView3, 10);
    sViewsWithIds.put(R.id.imageView3, 11);
  }
  // views
  public final android.widget.Button button3;
  public final android.widget.Button button31;
  public final com.cynolin.custom.customfontssupport.FontableTextView creditsNumber;
  public final android.support.v7.widget.RecyclerView creditsRv;
  public final com.cynolin.custom.customfontssupport.FontableTextView freeCreditsDesc;
  public final android.widget.ImageView imageView3;
  public final android.widget.ImageView imageView31;
  public final android.widget.RelativeLayout layoutCredits;
  /**
   * Container shown or hidden by loadingVisibility.
   */
  public final android.widget.LinearLayout loadingLayout;
  private final android.support.v4.widget.NestedScrollView mboundView0;
  public final com.cynolin.custom.customfontssupport.FontableTextView ourRates;
  public final android.widget.RelativeLayout plansLinkLayout;
  // variables
  private com.cynolin.products.credits.get.GetCreditsFragmentViewModel mViewModel;
  // listeners
  private OnClickListenerImpl mAndroidViewViewOnCl;
  /**
   * Listener objects are created once and retargeted with setValue on later rebinds.
   */
  private OnClickListenerImpl1 mAndroidViewViewOnCl1;
  private OnClickListenerImpl2 mAndroidViewViewOnCl2;
  /**
   * Bit 0x1 means productsVisibility changed, 0x2 means credits changed, 0x4 means
   * loadingVisibility changed, 0x8 means the view model was replaced, and 0x10 means a full
   * invalidation. The initial -1 has every bit set, so a rebind counts as pending from
   * construction.
   */
  private long mDirtyFlags = -1L;

  public FragmentGetCreditsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
    // The 3 is the number of observable slots, matching slot ids 0 to 2 in updateRegistration and
    // onFieldChange.
    super(bindingComponent, root, 3);
    // 12 entries, one per view index 0 to 11.
    final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
    this.button3 = (android.widget.Button) bindings[3];
    this.button3.setTag(null);
    this.button31 = (android.widget.Button) bindings[4];
    this.button31.setTag(null);
    this.creditsNumber = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[2];
    this.creditsNumber.setTag(null);
    this.creditsRv = (android.support.v7.widget.RecyclerView) bindings[6];
    this.creditsRv.setTag(null);
    this.freeCreditsDesc = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[7];
    this.imageView3 = (android.widget.ImageView) bindings[10];
    this.imageView31 = (android.widget.ImageView) bindings[11];
    this.layoutCredits = (android.widget.RelativeLayout) bindings[8];
    this.loadingLayout = (android.widget.LinearLayout) bindings[5];
    this.loadingLayout.setTag(null);
    this.mboundView0 = (android.support.v4.widget.NestedScrollView) bindings[0];
    this.mboundView0.setTag(null);
    this.ourRates = (com.cynolin.custom.customfontssupport.FontableTextView) bindings[1];
    this.ourRates.setTag(null);
    this.plansLinkLayout = (android.widget.RelativeLayout) bindings[9];
    // Attaches this binding to the root; invalidateAll then schedules the first full bind.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
        // Overwrites the mask with 0x10, which matches every block mask in executeBindings (0x19,
        // 0x1a, 0x18, 0x1c), so the whole layout is refreshed.
        mDirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // A non-zero mask, including the initial -1, means executeBindings still has work.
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
      // Id 1 is the only variable accepted; an argument of another class throws
      // ClassCastException, and other ids return false.
      case 1 :
        setViewModel((com.cynolin.products.credits.get.GetCreditsFragmentViewModel) variable);
        break;
      default:
        variableSet = false;
        break;
    }
    return variableSet;
  }

  public void setViewModel(com.cynolin.products.credits.get.GetCreditsFragmentViewModel ViewModel) {
    // Null is accepted: the next pass registers null in all three slots, clears the click
    // listeners, passes null text and sets both visibilities to 0.
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }
  public com.cynolin.products.credits.get.GetCreditsFragmentViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Dispatches by the slot number given to updateRegistration; unknown slots report no change.
    switch (localFieldId) {
      case 0 :
        return onChangeProductsVisibility((android.databinding.ObservableInt) object, fieldId);
      case 1 :
        return onChangeCreditsViewModel((android.databinding.ObservableField<java.lang.String>) object, fieldId);
      case 2 :
        return onChangeLoadingVisibility((android.databinding.ObservableInt) object, fieldId);
    }
    return false;
  }
  private boolean onChangeProductsVisibility(android.databinding.ObservableInt ProductsVisibilityViewModel, int fieldId) {
    switch (fieldId) {
      // Only fieldId 0 sets the bit and returns true; other ids are ignored, so no rebind is
      // requested.
      case 0: {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onChangeCreditsViewModel(android.databinding.ObservableField<java.lang.String> CreditsViewModel, int fieldId) {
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
  private boolean onChangeLoadingVisibility(android.databinding.ObservableInt LoadingVisibilityViewModel, int fieldId) {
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
      // The snapshot is taken and cleared atomically, so a change during this pass sets fresh bits
      // and triggers another pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.cynolin.products.credits.get.GetCreditsFragmentViewModel viewModel = mViewModel;
    android.databinding.ObservableInt viewModelProductsVisibility = null;
    int viewModelLoadingVisibilityViewGONEViewVISIBLE = 0;
    android.databinding.ObservableInt viewModelLoadingVisibility = null;
    android.view.View.OnClickListener viewModelShowRatesAndroidViewViewOnClickListener = null;
    android.view.View.OnClickListener viewModelGoToPlansAndroidViewViewOnClickListener = null;
    int viewModelProductsVisibilityViewGONEViewVISIBLE = 0;
    android.view.View.OnClickListener viewModelRedeemVoucherAndroidViewViewOnClickListener = null;
    java.lang.String viewModelCreditsGet = null;
    android.databinding.ObservableField<java.lang.String> viewModelCredits = null;

    // 0x1f is the union of all five bits.
    if ((dirtyFlags & 0x1fL) != 0) {


        // Example: a productsVisibility change sets 0x1, and 0x1 & 0x19 is non-zero so only this
        // read runs. 0x1 & 0x1a, 0x1 & 0x18 and 0x1 & 0x1c are all zero, so credits, listeners and
        // loading stay as they are.
        if ((dirtyFlags & 0x19L) != 0) {

                if (viewModel != null) {
                    // read viewModel.productsVisibility
                    viewModelProductsVisibility = viewModel.productsVisibility;
                }
                // Moves slot 0 to the current observable so later changes on it are heard; a null
                // view model registers null.
                updateRegistration(0, viewModelProductsVisibility);


                // Left at 0, which is View.VISIBLE, when the view model or field is null.
                if (viewModelProductsVisibility != null) {
                    // read viewModel.productsVisibility.get()
                    viewModelProductsVisibilityViewGONEViewVISIBLE = viewModelProductsVisibility.get();
                }
        }
        if ((dirtyFlags & 0x1aL) != 0) {

                if (viewModel != null) {
                    // read viewModel.credits
                    viewModelCredits = viewModel.credits;
                }
                // Same re-registration for credits in slot 1.
                updateRegistration(1, viewModelCredits);


                if (viewModelCredits != null) {
                    // read viewModel.credits.get()
                    viewModelCreditsGet = viewModelCredits.get();
                }
        }
        // 0x18 holds only the view-model and invalidate bits, since the listeners change only with
        // the view model.
        if ((dirtyFlags & 0x18L) != 0) {

                // No view model leaves all three listeners null, removing the click handlers.
                if (viewModel != null) {
                    // read viewModel::goToPlans
                    viewModelGoToPlansAndroidViewViewOnClickListener = (((mAndroidViewViewOnCl1 == null) ? (mAndroidViewViewOnCl1 = new OnClickListenerImpl1()) : mAndroidViewViewOnCl1).setValue(viewModel));
                    // read viewModel::redeemVoucher
                    viewModelRedeemVoucherAndroidViewViewOnClickListener = (((mAndroidViewViewOnCl == null) ? (mAndroidViewViewOnCl = new OnClickListenerImpl()) : mAndroidViewViewOnCl).setValue(viewModel));
                    // read viewModel::showRates
                    viewModelShowRatesAndroidViewViewOnClickListener = (((mAndroidViewViewOnCl2 == null) ? (mAndroidViewViewOnCl2 = new OnClickListenerImpl2()) : mAndroidViewViewOnCl2).setValue(viewModel));
                }
        }
        if ((dirtyFlags & 0x1cL) != 0) {

                if (viewModel != null) {
                    // read viewModel.loadingVisibility
                    viewModelLoadingVisibility = viewModel.loadingVisibility;
                }
                // Slot 2 follows loadingVisibility the same way.
                updateRegistration(2, viewModelLoadingVisibility);


                if (viewModelLoadingVisibility != null) {
                    // read viewModel.loadingVisibility.get()
                    viewModelLoadingVisibilityViewGONEViewVISIBLE = viewModelLoadingVisibility.get();
                }
        }
    }
    if ((dirtyFlags & 0x18L) != 0) {

        this.button3.setOnClickListener(viewModelGoToPlansAndroidViewViewOnClickListener);
        this.button31.setOnClickListener(viewModelRedeemVoucherAndroidViewViewOnClickListener);
        this.ourRates.setOnClickListener(viewModelShowRatesAndroidViewViewOnClickListener);
    }
    if ((dirtyFlags & 0x1aL) != 0) {

        // Plain text binding through the library's TextViewBindingAdapter; null text is passed
        // when credits are unavailable.
        android.databinding.adapters.TextViewBindingAdapter.setText(this.creditsNumber, viewModelCreditsGet);
    }
    if ((dirtyFlags & 0x19L) != 0) {

        // The raw int goes to setVisibility, so productsVisibility is expected to hold a View
        // visibility constant.
        this.creditsRv.setVisibility(viewModelProductsVisibilityViewGONEViewVISIBLE);
    }
    if ((dirtyFlags & 0x1cL) != 0) {

        // Same direct visibility assignment for the loading container.
        this.loadingLayout.setVisibility(viewModelLoadingVisibilityViewGONEViewVISIBLE);
    }
  }
  public static FragmentGetCreditsBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
    // Falls back to DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  public static FragmentGetCreditsBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
    return (FragmentGetCreditsBinding)android.databinding.DataBindingUtil.<FragmentGetCreditsBinding>inflate(inflater, R.layout.fragment_get_credits, root, attachToRoot, bindingComponent);
  }
  public static FragmentGetCreditsBinding inflate(android.view.LayoutInflater inflater) {
    return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  public static FragmentGetCreditsBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
    // Inflates with no parent, then bind verifies the root tag.
    return bind(inflater.inflate(R.layout.fragment_get_credits, null, false), bindingComponent);
  }
  public static FragmentGetCreditsBinding bind(android.view.View view) {
    return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
  }
  public static FragmentGetCreditsBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
    // Rejects roots whose tag is not this layout's tag with a RuntimeException naming the tag
    // found.
    if (!"layout/fragment_get_credits_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new FragmentGetCreditsBinding(bindingComponent, view);
  }
  /**
   * Calls showRates on the view model from the last setValue. A null model makes setValue return
   * null so no listener is attached, and executeBindings calls it only when the model is non-null.
   */
  public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
    private com.cynolin.products.credits.get.GetCreditsFragmentViewModel value;
    public OnClickListenerImpl2 setValue( com.cynolin.products.credits.get.GetCreditsFragmentViewModel value) {
      this.value = value;
      return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      this.value.showRates(arg0); 
    }
  }
  /**
   * Same forwarding pattern, calling goToPlans.
   */
  public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
    private com.cynolin.products.credits.get.GetCreditsFragmentViewModel value;
    public OnClickListenerImpl1 setValue( com.cynolin.products.credits.get.GetCreditsFragmentViewModel value) {
      this.value = value;
      return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      this.value.goToPlans(arg0); 
    }
  }
  /**
   * Same forwarding pattern, calling redeemVoucher.
   */
  public static class OnClickListenerImpl implements android.view.View.OnClickListener{
    private com.cynolin.products.credits.get.GetCreditsFragmentViewModel value;
    public OnClickListenerImpl setValue( com.cynolin.products.credits.get.GetCreditsFragmentViewModel value) {
      this.value = value;
      return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      this.value.redeemVoucher(arg0); 
    }
  }
}
