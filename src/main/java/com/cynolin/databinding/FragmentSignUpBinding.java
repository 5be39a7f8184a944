/*
 * Binds a sign-up screen to a SignUpViewModel, keeping three text fields, three error messages,
 * two visibility states and a button click in step with it. The constructor pulls the views out of
 * the inflated layout, and the dirty-bit field mDirtyFlags records which view-model values changed
 * so that executeBindings refreshes only the affected views. Five observable fields of the view
 * model report changes through onFieldChange, which sets one bit for each. setViewModel and
 * invalidateAll set further bits that cover every view. Text the user types flows back into the
 * view model's setters through three inverse listeners, while clicks and username edits reach the
 * view model through two small listener classes. The static inflate and bind methods create
 * instances, and bind rejects views whose tag does not name this layout.
 */
package com.cynolin.databinding;

import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.design.widget.TextInputLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.cynolin.custom.customfontssupport.FontableEditText;
import com.cynolin.registering.signup.SignUpViewModel;
import com.cynolin.utils.binding.TextInputLayoutBindingUtils;

public class FragmentSignUpBinding extends ViewDataBinding {

    /**
     * Both tables are set to null, so mapBindings receives no included layouts and no extra
     * id-only views; only the ten tagged views of this layout are mapped.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * The public view fields are exposed to callers such as the hosting fragment, while the
     * mboundView fields are reachable only inside this binding.
     */
    public final FontableEditText age;
    public final Button buttonCreateAccount;
    public final FontableEditText email;
    private final ScrollView mboundView0;
    private final ProgressBar mboundView3;
    private final TextInputLayout mboundView5;
    private final TextInputLayout mboundView7;
    public final FontableEditText username;
    public final ImageView usernameAvailable;
    public final TextInputLayout usernameTextInputLayout;
    /**
     * Read without the lock by the inverse listeners and by executeBindings, each of which copies
     * it into a local first so that a concurrent setViewModel cannot swap it halfway through a
     * call.
     */
    private com.cynolin.registering.signup.SignUpViewModel mViewModel;
    /**
     * Created lazily in executeBindings and reused on later passes; only the view model it
     * forwards to is replaced.
     */
    private FragmentSignUpBinding.OnTextChangedImpl mOnTextChangedListener;
    private FragmentSignUpBinding.OnClickListenerImpl mOnClickListener;
    /**
     * Installed on the age field in executeBindings when bit 0x40 is set; it copies the field's
     * current text into the view model. If no view model is set, the edit is dropped rather than
     * stored.
     */
    private android.databinding.InverseBindingListener ageTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getAge()
            //         is viewModel.setAge((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(age);
            // localize variables for thread safety
            // viewModel
            com.cynolin.registering.signup.SignUpViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.setAge((java.lang.String) callbackArg_0)
            boolean viewModelSetAgeCallbackArg_0JavaLangObjectNull = false;
            // viewModel != null
            viewModelJavaLangObjectNull = (viewModel) != (null);
            // viewModel.setAge((java.lang.String) callbackArg_0)
            viewModelSetAgeCallbackArg_0JavaLangObjectNull = viewModelJavaLangObjectNull;
            if (viewModelSetAgeCallbackArg_0JavaLangObjectNull) {
                viewModel.setAge(((java.lang.String) callbackArg_0));
            }
        }
    };
    /**
     * Same round trip as the age listener, for the email field: it reads the text at call time and
     * writes it only when a view model is present.
     */
    private android.databinding.InverseBindingListener emailTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getEmail()
            //         is viewModel.setEmail((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(email);
            // localize variables for thread safety
            // viewModel
            com.cynolin.registering.signup.SignUpViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.setEmail((java.lang.String) callbackArg_0)
            boolean viewModelSetEmailCallbackArg_0JavaLangObjectNull = false;
            // viewModel != null
            viewModelJavaLangObjectNull = (viewModel) != (null);
            // viewModel.setEmail((java.lang.String) callbackArg_0)
            viewModelSetEmailCallbackArg_0JavaLangObjectNull = viewModelJavaLangObjectNull;
            if (viewModelSetEmailCallbackArg_0JavaLangObjectNull) {
                viewModel.setEmail(((java.lang.String) callbackArg_0));
            }
        }
    };
    /**
     * Same round trip for the username field, but it is reinstalled on each view-model change
     * together with the username text-changed callback, because both share one setTextWatcher
     * call.
     */
    private android.databinding.InverseBindingListener usernameTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getUsername()
            //         is viewModel.setUsername((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(username);
            // localize variables for thread safety
            // viewModel
            com.cynolin.registering.signup.SignUpViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.setUsername((java.lang.String) callbackArg_0)
            boolean viewModelSetUsernameCallbackArg_0JavaLangObjectNull = false;
            // viewModel != null
            viewModelJavaLangObjectNull = (viewModel) != (null);
            // viewModel.setUsername((java.lang.String) callbackArg_0)
            viewModelSetUsernameCallbackArg_0JavaLangObjectNull = viewModelJavaLangObjectNull;
            if (viewModelSetUsernameCallbackArg_0JavaLangObjectNull) {
                viewModel.setUsername(((java.lang.String) callbackArg_0));
            }
        }
    };
    /**
     * Starts with every bit set (-1), so hasPendingBindings reports true until the constructor's
     * invalidateAll narrows it to 0x40. The bit meanings are listed in the flag mapping at the end
     * of the class.
     */
    private long mDirtyFlags = -1;

    /**
     * The 5 passed to super is the number of observable slots (local field ids 0 to 4) that
     * onFieldChange and updateRegistration use. The 10 is the size of the view array, indices 0 to
     * 9, that the casts below index into.
     */
    public FragmentSignUpBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 5);
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.age = (FontableEditText) bindings[8];
        // Clearing each view's tag drops the layout's binding marker once the view has been
        // located.
        this.age.setTag(null);
        this.buttonCreateAccount = (Button) bindings[9];
        this.buttonCreateAccount.setTag(null);
        this.email = (FontableEditText) bindings[6];
        this.email.setTag(null);
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.usernameTextInputLayout = (TextInputLayout) bindings[1];
        this.usernameTextInputLayout.setTag(null);
        this.mboundView3 = (ProgressBar) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (TextInputLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (TextInputLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.username = (FontableEditText) bindings[2];
        this.username.setTag(null);
        this.usernameAvailable = (ImageView) bindings[4];
        this.usernameAvailable.setTag(null);
        setRootTag(root);
        // Schedules the first full bind, so the views show the view-model state as soon as one is
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigning 0x40 rather than OR-ing is enough, because every mask tested in
        // executeBindings includes 0x40. For example, 0x40 & 0x61 = 0x40, which is not zero, so
        // every block runs.
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Checked under the same lock that writers use. This binding has no child bindings, so the
        // local flags alone decide the result.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Variable id 1 is the view model. Any other id returns false, so the caller can tell the
     * variable was not accepted. A value of the wrong type throws ClassCastException on the cast.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            switch (variableId) {
                case 1 :
                    setViewModel((com.cynolin.registering.signup.SignUpViewModel) variable);
                    break;
                default :
                    variableSet = false;
                    break;
            }
            return variableSet;
    }

    /**
     * Bit 0x20 occurs in every mask except the 0x40-only block, so a new or null view model
     * refreshes every value and listener. Only the age and email watchers are left alone, because
     * they read mViewModel when they fire.
     */
    public void setViewModel(com.cynolin.registering.signup.SignUpViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public com.cynolin.registering.signup.SignUpViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * The localFieldId is the slot passed to updateRegistration in executeBindings. Slots 0 to 4
     * map to bits 0x1 to 0x10 in that order. A true result asks the caller to schedule a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeErrorMessageUsername((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeErrorMessageAge((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeUsernameAvailabilityLoadingVisibility((android.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeUsernameAvailableVisibility((android.databinding.ObservableInt) object, fieldId);
            case 4 :
                return onChangeErrorMessageEmail((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, a change of the whole observable, marks the username error dirty. Any other
     * property id is ignored and returns false, so no rebind follows.
     */
    private boolean onChangeErrorMessageUsername(android.databinding.ObservableField<java.lang.String> ErrorMessageUsername, int fieldId) {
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
    /**
     * Marks bit 0x2, which only the 0x62 blocks test, so a changed age error rebinds the age error
     * alone.
     */
    private boolean onChangeErrorMessageAge(android.databinding.ObservableField<java.lang.String> ErrorMessageAge, int fieldId) {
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
    /**
     * Bit 0x4 feeds only the progress bar visibility block (mask 0x64).
     */
    private boolean onChangeUsernameAvailabilityLoadingVisibility(android.databinding.ObservableInt UsernameAvailabilityLoadingVisibility, int fieldId) {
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
    /**
     * Bit 0x8 feeds only the availability icon visibility block (mask 0x68).
     */
    private boolean onChangeUsernameAvailableVisibility(android.databinding.ObservableInt UsernameAvailableVisibility, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Bit 0x10 feeds only the email error block (mask 0x70).
     */
    private boolean onChangeErrorMessageEmail(android.databinding.ObservableField<java.lang.String> ErrorMessageEmail, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a snapshot of the flags and clears them under the lock. Any change that arrives
        // during this pass sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // read viewModel.getAge()
        java.lang.String viewModelAge = null;
        // viewModel.usernameAvailabilityLoadingVisibility.get()
        int viewModelUsernameAvailabilityLoadingVisibilityGet = 0;
        // viewModel.errorMessageUsername
        ObservableField<java.lang.String> viewModelErrorMessageUsername = null;
        // viewModel.errorMessageAge
        ObservableField<java.lang.String> viewModelErrorMessageAge = null;
        // viewModel.errorMessageUsername.get()
        java.lang.String viewModelErrorMessageUsernameGet = null;
        // viewModel.usernameAvailableVisibility.get()
        int viewModelUsernameAvailableVisibilityGet = 0;
        // viewModel.errorMessageEmail.get()
        java.lang.String viewModelErrorMessageEmailGet = null;
        // viewModel.usernameAvailabilityLoadingVisibility
        ObservableInt viewModelUsernameAvailabilityLoadingVisibility = null;
        // read viewModel.getUsername()
        java.lang.String viewModelUsername = null;
        // viewModel.usernameAvailableVisibility
        ObservableInt viewModelUsernameAvailableVisibility = null;
        // Locals keep their defaults when there is no view model, so the views receive null text,
        // null listeners, null errors and visibility 0, which is View.VISIBLE.
        TextViewBindingAdapter.OnTextChanged viewModelOnUsernameTextChanged = null;
        View.OnClickListener viewModelOnSignUpButtonClicked = null;
        // viewModel.errorMessageEmail
        ObservableField<java.lang.String> viewModelErrorMessageEmail = null;
        // read viewModel.getEmail()
        java.lang.String viewModelEmail = null;
        // viewModel.errorMessageAge.get()
        java.lang.String viewModelErrorMessageAgeGet = null;
        SignUpViewModel viewModel = mViewModel;

        // 0x7f covers all seven bits, so a pass with nothing dirty reads nothing from the view
        // model.
        if ((dirtyFlags & 0x7fL) != 0) {


            // Bit 0x20 or 0x40 means a new view model or a full refresh. The plain getters are not
            // observable, so their values are reread only here, and the listener stubs are pointed
            // at the current view model.
            if ((dirtyFlags & 0x60L) != 0 && viewModel != null) {

                    // read viewModel.getAge()
                    viewModelAge = viewModel.getAge();
                    // read viewModel.getUsername()
                    viewModelUsername = viewModel.getUsername();

                if (mOnTextChangedListener == null) {
                    mOnTextChangedListener = new FragmentSignUpBinding.OnTextChangedImpl();
                }
                // setValue returns null for a null view model, so the username field then gets no
                // text-changed callback.
                viewModelOnUsernameTextChanged = mOnTextChangedListener.setValue(viewModel);

                if (mOnClickListener == null) {
                    mOnClickListener = new FragmentSignUpBinding.OnClickListenerImpl();
                }
                viewModelOnSignUpButtonClicked = mOnClickListener.setValue(viewModel);

                    // read viewModel.getEmail()
                    viewModelEmail = viewModel.getEmail();
            }
            // updateRegistration ties slot 0 to the current errorMessageUsername observable,
            // passing null when there is no view model, so that later changes return through
            // onFieldChange with id 0. For example, errorMessageUsername.set causes
            // onFieldChange(0, obj, 0), which sets 0x1, and this block runs again.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.errorMessageUsername
                        viewModelErrorMessageUsername = viewModel.errorMessageUsername;
                    }
                    updateRegistration(0, viewModelErrorMessageUsername);
                    if (viewModelErrorMessageUsername != null) {
                        // read viewModel.errorMessageUsername.get()
                        viewModelErrorMessageUsernameGet = viewModelErrorMessageUsername.get();
                    }
            }
            // Slot 1, same pattern for the age error; its value is read only when the observable
            // exists.
            if ((dirtyFlags & 0x62L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.errorMessageAge
                        viewModelErrorMessageAge = viewModel.errorMessageAge;
                    }
                    updateRegistration(1, viewModelErrorMessageAge);
                    if (viewModelErrorMessageAge != null) {
                        // read viewModel.errorMessageAge.get()
                        viewModelErrorMessageAgeGet = viewModelErrorMessageAge.get();
                    }
            }
            // Slot 2 tracks the loading visibility as an ObservableInt; the int stays 0 when it is
            // absent.
            if ((dirtyFlags & 0x64L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.usernameAvailabilityLoadingVisibility
                        viewModelUsernameAvailabilityLoadingVisibility = viewModel.usernameAvailabilityLoadingVisibility;
                    }
                    updateRegistration(2, viewModelUsernameAvailabilityLoadingVisibility);
                    if (viewModelUsernameAvailabilityLoadingVisibility != null) {
                        // read viewModel.usernameAvailabilityLoadingVisibility.get()
                        viewModelUsernameAvailabilityLoadingVisibilityGet = viewModelUsernameAvailabilityLoadingVisibility.get();
                    }
            }
            // Slot 3 tracks the visibility of the username availability icon.
            if ((dirtyFlags & 0x68L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.usernameAvailableVisibility
                        viewModelUsernameAvailableVisibility = viewModel.usernameAvailableVisibility;
                    }
                    updateRegistration(3, viewModelUsernameAvailableVisibility);
                    if (viewModelUsernameAvailableVisibility != null) {
                        // read viewModel.usernameAvailableVisibility.get()
                        viewModelUsernameAvailableVisibilityGet = viewModelUsernameAvailableVisibility.get();
                    }
            }
            // Slot 4 tracks the email error message.
            if ((dirtyFlags & 0x70L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.errorMessageEmail
                        viewModelErrorMessageEmail = viewModel.errorMessageEmail;
                    }
                    updateRegistration(4, viewModelErrorMessageEmail);
                    if (viewModelErrorMessageEmail != null) {
                        // read viewModel.errorMessageEmail.get()
                        viewModelErrorMessageEmailGet = viewModelErrorMessageEmail.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x60L) != 0) {
            // api target 1

            android.databinding.adapters.TextViewBindingAdapter.setText(this.age, viewModelAge);
            // A null listener here removes any earlier click handler, so clicks are not forwarded
            // to an old view model.
            this.buttonCreateAccount.setOnClickListener(viewModelOnSignUpButtonClicked);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.email, viewModelEmail);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.username, viewModelUsername);
            // The username text-changed callback and its inverse listener go in one watcher. They
            // are therefore refreshed together whenever the view model changes.
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.username, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, viewModelOnUsernameTextChanged, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, (android.databinding.InverseBindingListener)usernameTextAttrChanged);
        }
        // The age and email watchers carry only inverse listeners, which read mViewModel when they
        // fire. Installing them once, on a full refresh, is enough.
        if ((dirtyFlags & 0x40L) != 0) {
            // api target 1

            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.age, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, (android.databinding.InverseBindingListener)ageTextAttrChanged);
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.email, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, (android.databinding.InverseBindingListener)emailTextAttrChanged);
        }
        // mboundView3 is the progress bar at index 3; it takes the loading visibility int as
        // given.
        if ((dirtyFlags & 0x64L) != 0) {
            // api target 1

            this.mboundView3.setVisibility(viewModelUsernameAvailabilityLoadingVisibilityGet);
        }
        // mboundView5 wraps the email field, and a null message is passed through to
        // TextInputLayoutBindingUtils unchanged.
        if ((dirtyFlags & 0x70L) != 0) {
            // api target 1

            TextInputLayoutBindingUtils.setErrorMessage(this.mboundView5, viewModelErrorMessageEmailGet);
        }
        // mboundView7 wraps the age field.
        if ((dirtyFlags & 0x62L) != 0) {
            // api target 1

            TextInputLayoutBindingUtils.setErrorMessage(this.mboundView7, viewModelErrorMessageAgeGet);
        }
        // The int is passed straight to setVisibility; no check is made that it is a valid
        // visibility value.
        if ((dirtyFlags & 0x68L) != 0) {
            // api target 1

            this.usernameAvailable.setVisibility(viewModelUsernameAvailableVisibilityGet);
        }
        // The username layout at index 1 shows the username error message.
        if ((dirtyFlags & 0x61L) != 0) {
            // api target 1

            TextInputLayoutBindingUtils.setErrorMessage(this.usernameTextInputLayout, viewModelErrorMessageUsernameGet);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The view model that receives clicks. It is replaced on each rebind, and the instance is
         * shared through mOnClickListener.
         */
        private SignUpViewModel value;
        /**
         * Returning null for a null view model leaves the button with no listener, because onClick
         * calls the view model without a null check.
         */
        public OnClickListenerImpl setValue(SignUpViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view on unchanged.
            this.value.onSignUpButtonClicked(arg0); 
        }
    }
    /**
     * Forwards username text changes, with the text and its three position arguments, to the view
     * model's onUsernameTextChanged.
     */
    public static class OnTextChangedImpl implements android.databinding.adapters.TextViewBindingAdapter.OnTextChanged{
        private SignUpViewModel value;
        /**
         * Null in, null out, so setTextWatcher receives no callback when no view model is set.
         */
        public OnTextChangedImpl setValue(SignUpViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onTextChanged(java.lang.CharSequence arg0, int arg1, int arg2, int arg3) {
            this.value.onUsernameTextChanged(arg0, arg1, arg2, arg3); 
        }
    }
    // Static Methods
    public static FragmentSignUpBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default component that DataBindingUtil holds.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSignUpBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates fragment_sign_up into the optional parent and builds this
        // binding for its root.
        return android.databinding.DataBindingUtil.<FragmentSignUpBinding>inflate(inflater, com.cynolin.R.layout.fragment_sign_up, root, attachToRoot, bindingComponent);
    }
    public static FragmentSignUpBinding inflate(android.view.LayoutInflater inflater) {
        // Inflates with no parent, so layout parameters from a container are not applied.
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSignUpBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // The layout is inflated detached, then passed through bind, so it faces the same tag
        // check.
        return bind(inflater.inflate(com.cynolin.R.layout.fragment_sign_up, null, false), bindingComponent);
    }
    public static FragmentSignUpBinding bind(View view) {
        // Same as the two-argument bind, using the default component.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentSignUpBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // The layout root must carry the tag layout/fragment_sign_up_0. A view from another
        // layout, or one with no tag, throws a RuntimeException that reports the tag it found.
        if (!"layout/fragment_sign_up_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // The constructor maps the views and schedules the first full bind.
        return new FragmentSignUpBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.errorMessageUsername
        flag 1 (0x2L): viewModel.errorMessageAge
        flag 2 (0x4L): viewModel.usernameAvailabilityLoadingVisibility
        flag 3 (0x8L): viewModel.usernameAvailableVisibility
        flag 4 (0x10L): viewModel.errorMessageEmail
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
    flag mapping end*/
}
