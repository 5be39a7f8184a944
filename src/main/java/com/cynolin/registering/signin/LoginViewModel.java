/*
 * Holds the sign-in form state as observable fields for data binding and validates it. Each
 * username edit is checked character by character, and the error field is updated for the layout
 * to show. A sign-in click repeats that check, adds empty-field checks, and calls the listener's
 * onSignIn only if all of them pass. Recover-password clicks are pushed as actions to the
 * subscriber given to setActionSubscriber.
 */
package com.cynolin.registering.signin;

import android.content.Context;
import android.databinding.ObservableField;
import android.text.TextUtils;
import android.view.View;

import com.cynolin.R;

import hugo.weaving.DebugLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Subscriber;

public class LoginViewModel {
    /**
     * Form values bound to the layout; the error fields below hold the text shown under each
     * input, and an empty string means no error.
     */
    public ObservableField<String> username = new ObservableField<>("");
    public ObservableField<String> password = new ObservableField<>("");

    public ObservableField<String> errorMessageUsername = new ObservableField<>("");
    public ObservableField<String> errorMessagePassword = new ObservableField<>("");

    private Subscriber<LoginActions> actionsSubscriber;

    /**
     * Matches a single character other than space, digits, ASCII letters, '.' and '+'; spaces pass
     * this pattern and are caught by the separate check in checkUsername.
     */
    private final Pattern pattern = Pattern.compile("[[^ 0-9a-zA-Z.+]*]");

    private Context context;

    private LoginViewModelListener listener;

    public LoginViewModel(Context context, LoginViewModelListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setActionSubscriber(Subscriber<LoginActions> actionsSubscriber) {
        this.actionsSubscriber = actionsSubscriber;
    }

    /**
     * The action is dropped when no subscriber has been set yet.
     */
    private void notify(LoginActions action) {
        if (actionsSubscriber != null) {
            actionsSubscriber.onNext(action);
        }
    }

    /**
     * Has the TextWatcher onTextChanged signature so the layout can bind it directly; only the new
     * text is used.
     */
    @DebugLog
    public void onUsernameTextChanged(CharSequence s, int start, int before, int count) {
        checkUsername(s.toString());
    }

    /**
     * Checks if the given username is valid
     *
     * @return {@code true} if the text is valid and {@code false} if not.
     */
    @DebugLog
    public boolean checkUsername(String username) {
        boolean isValidCharacters = true;
        // find() stops at the first disallowed character, so only that one is named in the
        // message, e.g. "ab#c$" reports '#'.
        Matcher matcher = pattern.matcher(username);
        if (matcher.find()) {
            errorMessageUsername.set(context.getString(R.string.error_in_input, matcher.group(0)));
            errorMessageUsername.notifyChange();
            isValidCharacters = false;
        } else if (username.contains(" ")) {
            errorMessageUsername.set(context.getString(R.string.error_in_input, " "));
            errorMessageUsername.notifyChange();
            isValidCharacters = false;
        } else {
            errorMessageUsername.set("");
            errorMessageUsername.notifyChange();
        }
        return isValidCharacters;
    }

    /**
     * Invoked when the 'Sign in' button is clicked.
     *
     * @param view the button that is clicked.
     */
    @DebugLog
    public void onSignInButtonClicked(View view) {
        // The checks run in order and stop at the first failure; the password is examined only
        // once the username passes, so otherwise its error text is left as it was.
        if (TextUtils.isEmpty(username.get())) {
            errorMessageUsername.set(context.getString(R.string.signup2_create_error_username_empty));
        } else if (!checkUsername(username.get())) {
            /* There are wrong character types so leave the check method do the work. */
        } else {
            /* Username is ok, continue */
            errorMessageUsername.set("");

            if (TextUtils.isEmpty(password.get())) {
                errorMessagePassword.set(context.getString(R.string.signup2_create_error_password_empty));
            } else {
                errorMessagePassword.set("");
                // The username is not trimmed here; the fragment trims and lowercases it when it
                // reads it in its onSignIn.
                if (listener != null) {
                    listener.onSignIn(view);
                }
            }
        }
    }

    /**
     * The view argument is not used; the action goes through the subscriber rather than the
     * listener.
     */
    public void onRecoverPasswordClicked(View view) {
        notify(LoginActions.START_RECOVER_PASSWORD);
    }

    public String getUsername() {
        return username.get();
    }

    public String getPassword() {
        return password.get();
    }

    public void setUsername(String username) { this.username.set(username); }

    public void setPassword(String password) { this.password.set(password); }

    public enum LoginActions {
        USERNAME_ERROR,
        USERNAME_CHANGED,
        START_SIGNIN,
        START_RECOVER_PASSWORD
    }

    public interface LoginViewModelListener {
        void onSignIn(View view);
    }
}
