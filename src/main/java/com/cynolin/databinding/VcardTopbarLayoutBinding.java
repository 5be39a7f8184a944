/*
 * Binds a VCardViewModel to a layout holding an avatar, name and last-activity texts, a toolbar, a
 * card with number controls and a floating button. Binding or inflating that layout builds this
 * object, which keeps typed references to sixteen views. It watches eleven observable fields of
 * the model, each under a slot id 0–10. A change to one of them sets a matching bit in a shared
 * dirty mask. executeBindings later takes and clears that mask under the object's lock, re-reads
 * only the fields whose bits are set, and pushes text, visibility, avatar and click handlers to
 * the views.
 */
package com.cynolin.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynolin.R;
import com.cynolin.contactscreen.VCardViewModel;
import com.cynolin.custom.customfontssupport.FontableTextView;
import com.cynolin.utils.binding.ImageViewBindingUtils;

public class VcardTopbarLayoutBinding extends ViewDataBinding {

  /**
   * No included sub-layouts, so mapBindings is given null for them.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  /**
   * Maps the ids of views that carry no bound values to slots 11–15 of the array that mapBindings
   * returns; the bound views fill slots 0–10 without an id entry here.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.appbar, 11);
    sViewsWithIds.put(R.id.collapsing_toolbar, 12);
    sViewsWithIds.put(R.id.layout_title, 13);
    sViewsWithIds.put(R.id.my_toolbar, 14);
    sViewsWithIds.put(R.id.networks_rv, 15);
  }

  /**
   * Click listeners are cached across rebinds: each is created the first time a non-null view
   * model is bound, and after that it is only re-pointed through setValue.
   */
  private OnClickListenerImpl mCallback6;
  private OnClickListenerImpl1 mCallback7;
  private VCardViewModel mViewModel;
  /**
   * All bits stay set until the constructor's invalidateAll replaces the mask with 0x1000. Bits
   * 0–10 track the observable slots, bit 11 tracks the view model and bit 12 forces a full
   * refresh.
   */
  private long mDirtyFlags = -1L;
  public final AppBarLayout appbar;

  public final CollapsingToolbarLayout collapsingToolbar;

  public final CoordinatorLayout coordinator;

  public final CardView defaultNumberCard;

  private final FontableTextView upptalkDefaultNetworkView;
  private final FontableTextView defaultNetworkTextView;
  private final FontableTextView defaultVisibilityTextView;
  private final Button defaultNumberButton;

  public final FloatingActionButton fabButton;

  public final LinearLayout layoutTitle;

  public final Toolbar myToolbar;

  public final RecyclerView networksRv;

  public final TextView textviewLastconnection;

  public final TextView textviewNickname;

  public final TextView textviewUsername;

  public final ImageView userAvatarImageView;


  public VcardTopbarLayoutBinding(DataBindingComponent bindingComponent, View root) {
 	// 11 is the number of observable slots, matching localFieldId 0–10 in onFieldChange.
 	super(bindingComponent, root, 11);
 	// 16 is the size of the returned array: indices 0–10 hold views that receive values, and 11–15
 	// hold the id-only views listed in sViewsWithIds.
 	final Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
 	this.appbar = (AppBarLayout) bindings[11];
	this.collapsingToolbar = (CollapsingToolbarLayout) bindings[12];
	this.coordinator = (CoordinatorLayout) bindings[0]; 
// Each bound view's tag is cleared once it has been located, so the layout's marker isn't left on
// it.
this.coordinator.setTag(null); 
	this.defaultNumberCard = (CardView) bindings[6]; 
this.defaultNumberCard.setTag(null); 
	this.fabButton = (FloatingActionButton) bindings[5]; 
this.fabButton.setTag(null); 
	this.layoutTitle = (LinearLayout) bindings[13];
	this.upptalkDefaultNetworkView = (FontableTextView) bindings[10]; 
this.upptalkDefaultNetworkView.setTag(null); 
	this.defaultNetworkTextView = (FontableTextView) bindings[7]; 
this.defaultNetworkTextView.setTag(null); 
	this.defaultVisibilityTextView = (FontableTextView) bindings[8]; 
this.defaultVisibilityTextView.setTag(null); 

	this.defaultNumberButton = (Button) bindings[9]; 
this.defaultNumberButton.setTag(null);
	this.myToolbar = (Toolbar) bindings[14];
	this.networksRv = (RecyclerView) bindings[15]; 
	this.textviewLastconnection = (TextView) 
bindings[4]; 

this.textviewLastconnection.setTag(null); 
	this.textviewNickname = (TextView) bindings[3]; 
this.textviewNickname.setTag(null);
	this.textviewUsername = (TextView) bindings[2];
this.textviewUsername.setTag(null);
	this.userAvatarImageView = (ImageView) 
bindings[1]; 
	this.userAvatarImageView.setTag(null);
    // Stores this binding on the root view so it can be looked up again from that view.
    setRootTag(root);
    // Queues the first full bind, so the views get model values, or the null-model defaults,
    // without waiting for setViewModel.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
 		// Replaces the mask rather than ORing into it. Bit 12 alone matches every block mask in
 		// executeBindings, since each of those masks includes 0x1000.
 		mDirtyFlags = 0x1000L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
 		// Any set bit counts as pending, including a bit set by a change that arrived during an
 		// earlier bind.
 		if (mDirtyFlags != 0) {
			return true;
		}
    }
    return false;
  }

  public boolean setVariable(int variableId, Object variable) {
  	boolean variableSet = true;
  	// Only id 1 is handled. The value is cast unchecked, so an object that is not a VCardViewModel
  	// throws ClassCastException. Any other id returns false and changes nothing.
  	if (1 == variableId) {
		setViewModel((VCardViewModel) variable);
	}
	else {
		variableSet = false;
  	}
    return variableSet;
  }

  public void setViewModel( VCardViewModel ViewModel) {
  	// The field is assigned outside the lock. Bit 0x800 then makes every block in executeBindings
  	// re-read its field and re-point the listeners from the new model, even when the model is
  	// null.
  	this.mViewModel = ViewModel;
  	synchronized(this) {
	    mDirtyFlags |= 0x800L;
	}
	// Notifies this binding's own observers that variable 1 changed, before the rebind is queued.
	notifyPropertyChanged(1);
	super.requestRebind();
  }
  public VCardViewModel getViewModel() {
  	return mViewModel;
  }

  @Override
 	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot passed to updateRegistration in executeBindings, and the casts
    // depend on that same slot order. Each slot sets one dirty bit; for example, slot 8 (nickname)
    // sets 0x100. Unknown slots return false.
    switch(localFieldId) { 
	  	case 0 :
        return onChangeDefaultVisib((ObservableInt) object, fieldId);
	  	case 1 :
        return onChangeDefaultNetwo((ObservableInt) object, fieldId);
	  	case 2 :
        return onChangeDefaultNetwo1((ObservableField<String>) object, fieldId);
	  	case 3 :
        return onChangeLastActivity((ObservableField<String>) object, fieldId);
	  	case 4 :
        return onChangeSetDefaultVi((ObservableInt) object, fieldId);
	  	case 5 :
        return onChangeAvatarViewMo((ObservableField<String>) object, fieldId);
	  	case 6 :
        return onChangeLastActivity1((ObservableInt) object, fieldId);
	  	case 7 :
        return onChangeUpptalkDefau((ObservableInt) object, fieldId);
	  	case 8 :
        return onChangeNicknameView((ObservableField<String>) object, fieldId);
	  	case 9 :
        return onChangeUsernameView((ObservableField<String>) object, fieldId);
	  	case 10 :
        return onChangeFabVisibilit((ObservableInt) object, fieldId);
    }
    return false;
  }
	private boolean onChangeDefaultVisib(ObservableInt DefaultVisibilityViewModel, int fieldId) {
		// Only fieldId 0 marks the slot dirty and returns true; any other field id leaves the
		// flags alone and returns false. The ten handlers below follow the same pattern, each with
		// its own bit.
		switch (fieldId) {
			case 0 :{
				synchronized(this) {
			        mDirtyFlags |= 0x1L;
				}
				return true;
			}
		}
		return false;
	}
	private boolean onChangeDefaultNetwo(ObservableInt DefaultNetworkLayoutVisibilityViewModel, int fieldId) {
		switch (fieldId) {
			case 0 :{
				synchronized(this) {
			        mDirtyFlags |= 0x2L;
				}
				return true;
			}
		}
		return false;
	}
	private boolean onChangeDefaultNetwo1(ObservableField<String> DefaultNetworkTextViewModel, int fieldId) {
		switch (fieldId) {
			case 0 :{
				synchronized(this) {
			        mDirtyFlags |= 0x4L;
				}
				return true;
			}
		}
		return false;
	}
	private boolean onChangeLastActivity(ObservableField<String> LastActivityViewModel, int fieldId) {
		switch (fieldId) {
			case 0 :{
				synchronized(this) {
			        mDirtyFlags |= 0x8L;
				}
				return true;
			}
		}
		return false;
	}
	private boolean onChangeSetDefaultVi(ObservableInt SetDefaultVisibilityViewModel, int fieldId) {
		switch (fieldId) {
			case 0 :{
				synchronized(this) {
			        mDirtyFlags |= 0x10L;
				}
				return true;
			}
		}
		return false;
	}
	private boolean onChangeAvatarViewMo(ObservableField<String> AvatarViewModel, int fieldId) {
		switch (fieldId) {
			case 0 :{
				synchronized(this) {
			        mDirtyFlags |= 0x20L;
				}
				return true;
			}
		}
		return false;
	}
	private boolean onChangeLastActivity1(ObservableInt LastActivityVisibilityViewModel, int fieldId) {
		switch (fieldId) {
			case 0 :{
				synchronized(this) {
			        mDirtyFlags |= 0x40L;
				}
				return true;
			}
		}
		return false;
	}
	private boolean onChangeUpptalkDefau(ObservableInt UpptalkDefaultVisibilityViewModel, int fieldId) {
		switch (fieldId) {
			case 0 :{
				synchronized(this) {
			        mDirtyFlags |= 0x80L;
				}
				return true;
			}
		}
		return false;
	}
	private boolean onChangeNicknameView(ObservableField<String> NicknameViewModel, int fieldId) {
		switch (fieldId) {
			case 0 :{
				synchronized(this) {
			        mDirtyFlags |= 0x100L;
				}
				return true;
			}
		}
		return false;
	}
	private boolean onChangeUsernameView(ObservableField<String> UsernameViewModel, int fieldId) {
		switch (fieldId) {
			case 0 :{
				synchronized(this) {
			        mDirtyFlags |= 0x200L;
				}
				return true;
			}
		}
		return false;
	}
	private boolean onChangeFabVisibilit(ObservableInt FabVisibilityViewModel, int fieldId) {
		switch (fieldId) {
			case 0 :{
				synchronized(this) {
			        mDirtyFlags |= 0x400L;
				}
				return true;
			}
		}
		return false;
	}

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // The flags are copied and cleared under the lock. A change that arrives while views are being
    // written sets a fresh bit and gets its own pass, instead of being wiped when this pass ends.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    			// When the view model or one of its fields is null, the locals keep their defaults
    			// and those defaults are still written to the views. Ints stay 0, which
    			// setVisibility treats as View.VISIBLE; strings and listeners stay null.
    			VCardViewModel viewModel=mViewModel;
		int defaultVisibilityViewModelInt0=0;
		ObservableField<String> defaultNetworkTextViewModelGet0=null;
		ObservableField<String> avatarViewModelGet0=null;
		ObservableField<String> lastActivityViewModelGet0=null;
		ObservableInt defaultVisibilityViewModelInt1=null;
		java.lang.String avatarViewModelGet1=null;
		ObservableField<String> nicknameViewModelGet0=null;
		android.view.View.OnClickListener viewModelOnClickAndroidViewView1=null;
		ObservableInt fabVisibilityViewModelInt0=null;
		android.view.View.OnClickListener viewModelOnClickAndroidViewView0=null;
		ObservableInt lastActivityVisibilityViewModelInt0=null;
		java.lang.String lastActivityViewModelGet1=null;
		ObservableInt upptalkDefaultVisibilityViewModelInt0=null;
		int setDefaultVisibilityViewModelInt1=0;
		java.lang.String usernameViewModelGet1=null;
		java.lang.String nicknameViewModelGet1=null;
		int fabVisibilityViewModelInt1=0;
		ObservableField<String> usernameViewModelGet0=null;
		int lastActivityVisibilityViewModelInt1=0;
		java.lang.String defaultNetworkTextViewModelGet2=null;
		ObservableInt setDefaultVisibilityViewModelInt0=null;
		ObservableInt defaultNetworkLayoutVisibilityViewModelInt0=null;
		int defaultNetworkLayoutVisibilityViewModelInt1=0;
		int upptalkDefaultVisibilityViewModelInt3=0;
		// 0x1fff covers bits 0–12. Each inner mask is 0x1800 plus one field bit, so a field is
		// re-read when it changed itself, when the view model was replaced, or on full
		// invalidation.
		if ((dirtyFlags & 0x1fffL) != 0) {
							if ((dirtyFlags & 0x1801L) != 0) {
									if(viewModel != null) {
				defaultVisibilityViewModelInt1 = viewModel.defaultVisibility;
			}
									// Registration happens even when the field is null, so slot 0
									// follows whatever object the current model holds rather than
									// a previous one. The value is read only after registering.
									updateRegistration(0, defaultVisibilityViewModelInt1);
									if(defaultVisibilityViewModelInt1 != null) {
				defaultVisibilityViewModelInt0 = defaultVisibilityViewModelInt1.get();
			}
			}
			if ((dirtyFlags & 0x1802L) != 0) {
									if(viewModel != null) {
				defaultNetworkLayoutVisibilityViewModelInt0 = viewModel.defaultNetworkLayoutVisibility;
			}
									updateRegistration(1, defaultNetworkLayoutVisibilityViewModelInt0);
									if(defaultNetworkLayoutVisibilityViewModelInt0 != null) {
				defaultNetworkLayoutVisibilityViewModelInt1 = defaultNetworkLayoutVisibilityViewModelInt0.get();
			}
			}
			if ((dirtyFlags & 0x1804L) != 0) {
									if(viewModel != null) {
				defaultNetworkTextViewModelGet0 = viewModel.defaultNetworkText;
			}
									updateRegistration(2, defaultNetworkTextViewModelGet0);
									if(defaultNetworkTextViewModelGet0 != null) {
				defaultNetworkTextViewModelGet2 = defaultNetworkTextViewModelGet0.get();
			}
			}
			if ((dirtyFlags & 0x1808L) != 0) {
									if(viewModel != null) {
				lastActivityViewModelGet0 = viewModel.lastActivity;
			}
									updateRegistration(3, lastActivityViewModelGet0);
									if(lastActivityViewModelGet0 != null) {
				lastActivityViewModelGet1 = lastActivityViewModelGet0.get();
			}
			}
			if ((dirtyFlags & 0x1810L) != 0) {
									if(viewModel != null) {
				setDefaultVisibilityViewModelInt0 = viewModel.setDefaultVisibility;
			}
									updateRegistration(4, setDefaultVisibilityViewModelInt0);
									if(setDefaultVisibilityViewModelInt0 != null) {
				setDefaultVisibilityViewModelInt1 = setDefaultVisibilityViewModelInt0.get();
			}
			}
			if ((dirtyFlags & 0x1820L) != 0) {
									if(viewModel != null) {
				avatarViewModelGet0 = viewModel.avatar;
			}
									updateRegistration(5, avatarViewModelGet0);
									if(avatarViewModelGet0 != null) {
				avatarViewModelGet1 = avatarViewModelGet0.get();
			}
			}
			if ((dirtyFlags & 0x1840L) != 0) {
									if(viewModel != null) {
				lastActivityVisibilityViewModelInt0 = viewModel.lastActivityVisibility;
			}
									updateRegistration(6, lastActivityVisibilityViewModelInt0);
									if(lastActivityVisibilityViewModelInt0 != null) {
				lastActivityVisibilityViewModelInt1 = lastActivityVisibilityViewModelInt0.get();
			}
			}
			if ((dirtyFlags & 0x1880L) != 0) {
									if(viewModel != null) {
				upptalkDefaultVisibilityViewModelInt0 = viewModel.upptalkDefaultVisibility;
			}
									updateRegistration(7, upptalkDefaultVisibilityViewModelInt0);
									if(upptalkDefaultVisibilityViewModelInt0 != null) {
				upptalkDefaultVisibilityViewModelInt3 = upptalkDefaultVisibilityViewModelInt0.get();
			}
			}
			if ((dirtyFlags & 0x1900L) != 0) {
									if(viewModel != null) {
				nicknameViewModelGet0 = viewModel.nickname;
			}
									updateRegistration(8, nicknameViewModelGet0);
									if(nicknameViewModelGet0 != null) {
				nicknameViewModelGet1 = nicknameViewModelGet0.get();
			}
			}
			// Listeners depend only on the view model, so they are refreshed only for bits 11 or
			// 12. With a null model both stay null, and the views lose their click handlers.
			if ((dirtyFlags & 0x1800L) != 0) {
									if(viewModel != null) {
				viewModelOnClickAndroidViewView1 = (((mCallback7 == null) ? (mCallback7 = new OnClickListenerImpl1()) : mCallback7).setValue(viewModel));
			}
									if(viewModel != null) {
				viewModelOnClickAndroidViewView0 = (((mCallback6 == null) ? (mCallback6 = new OnClickListenerImpl()) : mCallback6).setValue(viewModel));
			}
			}
			if ((dirtyFlags & 0x1a00L) != 0) {
									if(viewModel != null) {
				usernameViewModelGet0 = viewModel.username;
			}
									updateRegistration(9, usernameViewModelGet0);
									if(usernameViewModelGet0 != null) {
				usernameViewModelGet1 = usernameViewModelGet0.get();
			}
			}
			if ((dirtyFlags & 0x1c00L) != 0) {
									if(viewModel != null) {
				fabVisibilityViewModelInt0 = viewModel.fabVisibility;
			}
									updateRegistration(10, fabVisibilityViewModelInt0);
									if(fabVisibilityViewModelInt0 != null) {
				fabVisibilityViewModelInt1 = fabVisibilityViewModelInt0.get();
			}
			}
		}
		// Example: if only the nickname changed, dirtyFlags is 0x100. Among the view blocks below
		// only the 0x1900 mask matches, so textviewNickname is the only view written.
		if ((dirtyFlags & 0x1802L) != 0) {
									defaultNumberCard.setVisibility(defaultNetworkLayoutVisibilityViewModelInt1);
			}
		if ((dirtyFlags & 0x1800L) != 0) {
									fabButton.setOnClickListener(viewModelOnClickAndroidViewView0);
			// One listener instance, which calls onclickDefaultNumber, serves both of these views.
			defaultNetworkTextView.setOnClickListener(viewModelOnClickAndroidViewView1);
			defaultNumberButton.setOnClickListener(viewModelOnClickAndroidViewView1);
			}
		if ((dirtyFlags & 0x1c00L) != 0) {
									fabButton.setVisibility(fabVisibilityViewModelInt1);
			}
		if ((dirtyFlags & 0x1804L) != 0) {
									// All three text views receive the same defaultNetworkText
									// value.
									TextViewBindingAdapter.setText(upptalkDefaultNetworkView, defaultNetworkTextViewModelGet2);
			TextViewBindingAdapter.setText(defaultNetworkTextView, defaultNetworkTextViewModelGet2);
			TextViewBindingAdapter.setText(defaultVisibilityTextView, defaultNetworkTextViewModelGet2);
			}
		if ((dirtyFlags & 0x1880L) != 0) {
									upptalkDefaultNetworkView.setVisibility(upptalkDefaultVisibilityViewModelInt3);
			}
		if ((dirtyFlags & 0x1810L) != 0) {
									defaultNetworkTextView.setVisibility(setDefaultVisibilityViewModelInt1);
			}
		if ((dirtyFlags & 0x1801L) != 0) {
									// defaultVisibility drives both the text view and the button.
									defaultVisibilityTextView.setVisibility(defaultVisibilityViewModelInt0);
			defaultNumberButton.setVisibility(defaultVisibilityViewModelInt0);
			}
		if ((dirtyFlags & 0x1808L) != 0) {
									TextViewBindingAdapter.setText(textviewLastconnection, lastActivityViewModelGet1);
			}
		if ((dirtyFlags & 0x1840L) != 0) {
									textviewLastconnection.setVisibility(lastActivityVisibilityViewModelInt1);
			}
		if ((dirtyFlags & 0x1900L) != 0) {
									TextViewBindingAdapter.setText(textviewNickname, nicknameViewModelGet1);
			}
		if ((dirtyFlags & 0x1a00L) != 0) {
									TextViewBindingAdapter.setText(textviewUsername, usernameViewModelGet1);
			}
		if ((dirtyFlags & 0x1820L) != 0) {
									// The avatar string, which may be null, goes to the app's
									// ImageViewBindingUtils.setAvatar adapter rather than a
									// standard setter.
									ImageViewBindingUtils.setAvatar(userAvatarImageView, avatarViewModelGet1);
			}
    }

  // Listener Stub Implementations
  public static class OnClickListenerImpl implements android.view.View.OnClickListener{
    private VCardViewModel value;

    /**
     * Returns null for a null model so the view gets no listener. Otherwise it returns this,
     * re-pointed at the new model, so one instance is reused across rebinds.
     */
    public OnClickListenerImpl setValue(VCardViewModel value) {
      this.value = value;
      return value == null ? null : this;
    }

  	@Override
  	public void onClick(android.view.View arg0) {
 		// Attached to fabButton; it passes the clicked view to inviteContact on the model set most
 		// recently.
 		this.value.inviteContact(arg0); 
      }
  }

  public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
    private VCardViewModel value;

    public OnClickListenerImpl1 setValue(VCardViewModel value) {
      this.value = value;
      // Same contract as OnClickListenerImpl.setValue: a null model yields no listener.
      return value == null ? null : this;
    }

  	@Override
  	public void onClick(android.view.View arg0) {
 		// Attached to defaultNetworkTextView and defaultNumberButton.
 		this.value.onclickDefaultNumber(arg0); 
      }
  }
  // Inflate
  public static VcardTopbarLayoutBinding inflate(LayoutInflater inflater) {
 	// Uses the process-wide default DataBindingComponent.
 	return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  /**
   * Inflates with no parent and no attachment, then binds the resulting root directly.
   */
  public static VcardTopbarLayoutBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
 	// The ViewGroup overloads go through DataBindingUtil.inflate instead. bind accepts only a view
 	// whose tag equals the layout's tag string; otherwise it throws RuntimeException naming the
 	// tag it found.
 	return bind(inflater.inflate(R.layout.vcard_topbar_layout, null, false), bindingComponent); } public static VcardTopbarLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) { return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent()); } public static VcardTopbarLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) { return (VcardTopbarLayoutBinding)DataBindingUtil.inflate(inflater, R.layout.vcard_topbar_layout, root, attachToRoot, bindingComponent); } public static VcardTopbarLayoutBinding bind(View view) { return bind(view, DataBindingUtil.getDefaultComponent()); } public static VcardTopbarLayoutBinding bind(View view, DataBindingComponent bindingComponent) { if (!"layout/vcard_topbar_layout_0".equals(view.getTag())) { throw new RuntimeException("view tag isn't correct on view:" + view.getTag()); } return new VcardTopbarLayoutBinding(bindingComponent, view); } 
}
/* flag mapping
flag 0 (0x1l): viewModel.defaultVisibility
flag 1 (0x2l): viewModel.defaultNetworkLayoutVisibility
flag 2 (0x4l): viewModel.defaultNetworkText
flag 3 (0x8l): viewModel.lastActivity
flag 4 (0x10l): viewModel.setDefaultVisibility
flag 5 (0x20l): viewModel.avatar
flag 6 (0x40l): viewModel.lastActivityVisibility
flag 7 (0x80l): viewModel.upptalkDefaultVisibility
flag 8 (0x100l): viewModel.nickname
flag 9 (0x200l): viewModel.username
flag 10 (0x400l): viewModel.fabVisibility
flag 11 (0x800l): viewModel
flag 12 (0x1000l): invalidate all
  flag mapping end*/
