/*
 * Connects the login screen layout to a LoginViewModel. It looks up seven views from the inflated
 * layout and fills them from the model: username, password, two click handlers and two observable
 * error messages. Edited text is written back into the model. Each change is recorded as a bit in
 * mDirtyFlags under the object's lock: 0x1 username error, 0x2 password error, 0x4 new view model,
 * 0x8 full invalidation. executeBindings later clears those bits and refreshes only the views
 * whose masks match; the static inflate and bind methods create instances, and the constructor
 * calls invalidateAll so the first pass updates every view.
 */
package com.cynolin.databinding;

import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.design.widget.TextInputLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import com.cynolin.registering.signin.LoginViewModel;

public class FragmentLoginInBinding extends ViewDataBinding {

    /**
     * Passed to mapBindings; null means the layout has no included bindings and no views found by
     * id alone.
     */
    private static final ViewDataBinding.IncludedLayouts includes = null;

    private static final SparseIntArray viewsWithIds = null;

    /**
     * Listener holders are created lazily in executeBindings and then reused, with setValue
     * pointing them at the current model on each rebind.
     */
    private OnTextChangedImpl usernameTextChangedListener;

    private OnClickListenerImpl recoverPasswordClickListener;

    private OnClickListenerImpl1 signInClickListener;

    /**
     * The bound model; while it is null, executeBindings reads nothing from it and the inverse
     * listeners drop edits.
     */
    private LoginViewModel mUserLogin;

    /**
     * Two-way binding for the password: on a text change it copies the field's text into the model
     * with setPassword. It is attached to passwordLogin only when flag 0x8 is set.
     */
    private InverseBindingListener passwordLoginAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String userLoginPassword = TextViewBindingAdapter.getTextString(passwordLogin);
            LoginViewModel userLogin = mUserLogin;
            boolean userLoginJavaLangObjectNull = false;
            userLoginJavaLangObjectNull = (userLogin) != (null);
            if (userLoginJavaLangObjectNull) {
                userLogin.setPassword(userLoginPassword);
            }
        }
    };
    /**
     * Two-way binding for the username, attached in the 0xc block of executeBindings together with
     * the OnTextChanged delegate.
     */
    private InverseBindingListener usernameLoginAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            String userLoginUsername = TextViewBindingAdapter.getTextString(usernameLogin);
            LoginViewModel userLogin = mUserLogin;
            boolean userLoginJavaLangObjectNull = false;
            userLoginJavaLangObjectNull = (userLogin) != (null);
            if (userLoginJavaLangObjectNull) {
                userLogin.setUsername(userLoginUsername);
            }
        }
    };
    // views
    public final Button buttonRecoverPassword;
    public final Button buttonSignin;
    private final android.widget.ScrollView rootScrollView;
    private final TextInputLayout usernameInputLayout;
    private final TextInputLayout passwordInputLayout;

    public final com.cynolin.custom.customfontssupport.FontableEditText passwordLogin;

    public final com.cynolin.custom.customfontssupport.FontableEditText usernameLogin;

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Assigns 0x8 rather than OR-ing it in. 0x8 is part of every mask executeBindings tests (0xc,
     * 0xd, 0xe, 0x8), so the next pass rebinds all views.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * Any set bit means a pending pass, including the state right after construction.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public FragmentLoginInBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 2 is the number of observable slots the base class tracks: slot 0 is the username
        // error field and slot 1 the password error field, both used by updateRegistration.
        super(bindingComponent, root, 2);
        // mapBindings gathers the 7 tagged views into an array; each index below matches the order
        // of those tags in the layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, includes, viewsWithIds);
        this.buttonRecoverPassword = (android.widget.Button) bindings[6];
        // Clearing each tag after lookup removes the marker that mapBindings used to find the
        // view.
        this.buttonRecoverPassword.setTag(null);
        this.buttonSignin = (android.widget.Button) bindings[5];
        this.buttonSignin.setTag(null);
        this.rootScrollView = (android.widget.ScrollView) bindings[0];
        this.rootScrollView.setTag(null);
        this.usernameInputLayout = (android.support.design.widget.TextInputLayout) bindings[1];
        this.usernameInputLayout.setTag(null);
        this.passwordInputLayout = (android.support.design.widget.TextInputLayout) bindings[3];
        this.passwordInputLayout.setTag(null);
        this.passwordLogin = (com.cynolin.custom.customfontssupport.FontableEditText) bindings[4];
        this.passwordLogin.setTag(null);
        this.usernameLogin = (com.cynolin.custom.customfontssupport.FontableEditText) bindings[2];
        this.usernameLogin.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Variable id 1 is the view model; any other id returns false so the caller knows this layout
     * ignores it. A non-LoginViewModel value for id 1 throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 1 :
                setViewModel((LoginViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * The model is stored before bit 0x4 is set, so the rebind sees it. 0x4 matches 0xc, 0xd and
     * 0xe, so listeners, text and both error messages are refreshed.
     */
    public void setViewModel(LoginViewModel UserLogin) {
        this.mUserLogin = UserLogin;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public LoginViewModel getViewModel() {
        return mUserLogin;
    }

    /**
     * The base class calls this for fields registered through updateRegistration, where
     * localFieldId is the registration slot. Returning true asks for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeErrorMessageUsername((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeErrorMessagePassword((android.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeErrorMessageUsername(android.databinding.ObservableField<String> ErrorMessageUsername, int fieldId) {
        // fieldId 0 means the whole field value changed. It sets 0x1, which only the 0xd masks
        // test; other ids are ignored.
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
    private boolean onChangeErrorMessagePassword(android.databinding.ObservableField<String> ErrorMessagePassword, int fieldId) {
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
     * Copying and clearing the flags under the lock means a change made during this pass sets
     * fresh bits and causes another pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String userLoginPasswordErrorMessageUsernameGet = null;
        java.lang.String userLoginPassword = null;
        java.lang.String userLoginPasswordErrorMessagePasswordGet = null;
        java.lang.String userLoginUsername = null;
        TextViewBindingAdapter.OnTextChanged userLoginUsernameAndroidWidgetTextViewBindingAdapterOnTextChanged = null;
        com.cynolin.registering.signin.LoginViewModel userLogin = mUserLogin;
        android.view.View.OnClickListener userLoginSignInClickListener = null;
        android.view.View.OnClickListener userLoginRecoverPasswordClickListener = null;
        android.databinding.ObservableField<java.lang.String> userLoginPasswordErrorMessageUsername = null;
        android.databinding.ObservableField<java.lang.String> userLoginPasswordErrorMessagePassword = null;

        // Mask 0xc is a new model or full invalidation. With a null model the locals stay null, so
        // both buttons get null click listeners and both fields get null text.
        if ((dirtyFlags & 0xcL) != 0) {
                if (userLogin != null) {
                    // read userLogin.getPassword()
                    userLoginPassword = userLogin.getPassword();
                    // read userLogin.getUsername()
                    userLoginUsername = userLogin.getUsername();
                        if (usernameTextChangedListener == null) {
                            usernameTextChangedListener = new OnTextChangedImpl();
                        }
                        // setValue re-points the reused listener at the current model, so an older
                        // model no longer receives callbacks.
                        usernameTextChangedListener.setValue(userLogin);
                    userLoginUsernameAndroidWidgetTextViewBindingAdapterOnTextChanged = usernameTextChangedListener;
                        if (recoverPasswordClickListener == null) {
                            recoverPasswordClickListener = new OnClickListenerImpl();
                        }
                        recoverPasswordClickListener.setValue(userLogin);
                    userLoginRecoverPasswordClickListener = recoverPasswordClickListener;
                        if (signInClickListener == null) {
                            signInClickListener = new OnClickListenerImpl1();
                        }
                        signInClickListener.setValue(userLogin);
                    userLoginSignInClickListener = signInClickListener;
                }
        }
        // Mask 0xd covers a username error change, a new model or full invalidation. For example,
        // errorMessageUsername.set("x") goes to slot 0, sets 0x1, and only this block and the one
        // at 244 run.
        if (((dirtyFlags & 0xdL)) != 0) {


                if (userLogin != null) {
                    // read userLogin.errorMessageUsername
                    userLoginPasswordErrorMessageUsername = userLogin.errorMessageUsername;
                }
                // Switches the observed field in slot 0 to the model's current one; with no model
                // null is passed, so nothing is observed there.
                updateRegistration(0, userLoginPasswordErrorMessageUsername);


                if (userLoginPasswordErrorMessageUsername != null) {
                    // read userLogin.errorMessageUsername.get()
                    userLoginPasswordErrorMessageUsernameGet = userLoginPasswordErrorMessageUsername.get();
                }
        }
        if (((dirtyFlags & 0xeL)) != 0) {


                if (userLogin != null) {
                    // read userLogin.errorMessagePassword
                    userLoginPasswordErrorMessagePassword = userLogin.errorMessagePassword;
                }
                // Same as slot 0, for the password error field in slot 1, which onFieldChange maps
                // to bit 0x2.
                updateRegistration(1, userLoginPasswordErrorMessagePassword);


                if (userLoginPasswordErrorMessagePassword != null) {
                    // read userLogin.errorMessagePassword.get()
                    userLoginPasswordErrorMessagePasswordGet = userLoginPasswordErrorMessagePassword.get();
                }
        }

        if ((dirtyFlags & 0xcL) != 0) {

            this.buttonRecoverPassword.setOnClickListener(userLoginRecoverPasswordClickListener);
            this.buttonSignin.setOnClickListener(userLoginSignInClickListener);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.passwordLogin, userLoginPassword);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.usernameLogin, userLoginUsername);
            // A single watcher forwards each change to the model's onUsernameTextChanged and also
            // fires usernameLoginAttrChanged for the two-way update.
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.usernameLogin, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, userLoginUsernameAndroidWidgetTextViewBindingAdapterOnTextChanged, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, usernameLoginAttrChanged);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            com.cynolin.utils.binding.TextInputLayoutBindingUtils.setErrorMessage(this.usernameInputLayout, userLoginPasswordErrorMessageUsernameGet);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            com.cynolin.utils.binding.TextInputLayoutBindingUtils.setErrorMessage(this.passwordInputLayout, userLoginPasswordErrorMessagePasswordGet);
        }
if ((dirtyFlags & 0x8L) != 0) {

            // The password watcher uses only the fixed passwordLoginAttrChanged field, so it is
            // attached again only on full invalidation.
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.passwordLogin, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, passwordLoginAttrChanged);
        }
    }
    // Listener Stub Implementations
    public static class OnTextChangedImpl implements android.databinding.adapters.TextViewBindingAdapter.OnTextChanged{
        /**
         * Model that calls are forwarded to; it is replaced on each rebind.
         */
        private LoginViewModel value;
        /**
         * Returns null for a null model so callers would get no listener. executeBindings only
         * calls this with a non-null model.
         */
        public OnTextChangedImpl setValue(LoginViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onTextChanged(java.lang.CharSequence text, int start, int before, int count) {
            // Depends on setValue having been given a non-null model, which executeBindings
            // ensures before it attaches this listener.
            this.value.onUsernameTextChanged(text, start, before, count); 
        }
    }
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private LoginViewModel value;
        public OnClickListenerImpl setValue(LoginViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Forwards the recover-password button click to the model.
            this.value.onRecoverPasswordClicked(view); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private LoginViewModel value;
        public OnClickListenerImpl1 setValue(LoginViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Forwards the sign-in button click to the model.
            this.value.onSignInButtonClicked(view); 
        }
    }
    public static FragmentLoginInBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component when none is given.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentLoginInBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<FragmentLoginInBinding>inflate(inflater, com.cynolin.R.layout.fragment_login_in, root, attachToRoot, bindingComponent);
    }
    public static FragmentLoginInBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentLoginInBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and then goes through bind, so the tag check below applies.
        return bind(inflater.inflate(com.cynolin.R.layout.fragment_login_in, null, false), bindingComponent);
    }
    public static FragmentLoginInBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentLoginInBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root tag marks a view inflated from this layout. Any other view fails here with a
        // RuntimeException that shows its actual tag.
        if (!"layout/fragment_login_in_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentLoginInBinding(bindingComponent, view);
    }
}
