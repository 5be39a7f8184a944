/*
 * Holds the sign-up form state and its validation as observable fields bound to the layout.
 * Construction proposes a username from the phone profile and starts the first availability check.
 * Every username edit is validated locally, and when the text passes, the listener is asked to
 * check availability and the text is remembered as the pending candidate. Answers return through
 * setUsernameAvailability, which applies only to that candidate. A sign-up click checks username,
 * email and age and calls listener.onSignUp only when all of them pass.
 */
package com.cynolin.registering.signup;

import android.content.Context;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.text.TextUtils;
import android.view.View;

import com.cynolin.R;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.registering.AccountHelper;
import com.cynolin.service.utils.SmackStringUtils;
import com.cynolin.utils.validation.Email;

import hugo.weaving.DebugLog;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignUpViewModel {
    public ObservableField<String> username = new ObservableField<>("");
    public ObservableField<String> email = new ObservableField<>("");
    public ObservableField<String> age = new ObservableField<>("");

    /**
     * Error texts shown under each field; an empty string means no error.
     */
    public ObservableField<String> errorMessageUsername;

    public ObservableField<String> errorMessageEmail;

    public ObservableField<String> errorMessageAge;

    /**
     * Visibility of the availability spinner and of the "available" indicator, as View constants.
     */
    public ObservableInt usernameAvailabilityLoadingVisibility = new ObservableInt(View.GONE);

    public ObservableInt usernameAvailableVisibility = new ObservableInt(View.GONE);

    private Context context;

    private SignUpViewModelListener listener;

    /**
     * Matches a single character other than space, digits, lowercase ASCII letters, '.' and '+';
     * unlike sign-in, uppercase letters are rejected, e.g. "Bob" reports 'B'.
     */
    private static final Pattern pattern = Pattern.compile("[[^ 0-9a-z.+]*]");

    /**
     * usernameAvailable becomes true only after a positive answer for the pending name;
     * candidateUserName is the text awaiting an answer, or null when none is pending.
     */
    private boolean usernameAvailable;
    private String candidateUserName;

    public interface SignUpViewModelListener {
        void onSignUp(View view);
        void checkUsernameAvailability(String userName);
    }

    public SignUpViewModel(Context context, SignUpViewModelListener listener, PhoneProfile phoneProfile) {
        this.context = context;
        this.listener = listener;
        // The spinner starts visible; the username check in preloadData either keeps it for a
        // request or hides it when the proposal fails.
        usernameAvailabilityLoadingVisibility.set(View.VISIBLE);
        usernameAvailableVisibility.set(View.GONE);
        errorMessageUsername = new ObservableField<>("");
        errorMessageEmail = new ObservableField<>("");
        errorMessageAge = new ObservableField<>("");
        // The error fields must exist before this call, because its username check writes them.
        preloadData(phoneProfile);
    }

    @DebugLog
    private void preloadData(PhoneProfile phoneProfile) {
        String aEmail = phoneProfile.getEmail();
        String aNickName = phoneProfile.getNickname();
        Integer aAge = phoneProfile.getAge();

        /* Since we are at this point, automatically set a proposed username */
        if (!TextUtils.isEmpty(aNickName)) {
            // Proposal order is the nickname, then the name part of the profile email via
            // parseName, then that of the email from AccountHelper; spaces are removed and the
            // text is lowercased with the default locale.
            username.set(aNickName.replace(" ", "").toLowerCase());
        } else if (!TextUtils.isEmpty(aEmail)) {
            username.set(SmackStringUtils.parseName(aEmail).replace(" ", "").toLowerCase());
        } else {
            final String suitableEmail = AccountHelper.getSuitableEmail(context);
            username.set(SmackStringUtils.parseName(suitableEmail).replace(" ", "").toLowerCase());
        }
        // The proposal is validated at once and, if it passes, its availability is requested.
        checkUserName(username.get(), true);

        if (!TextUtils.isEmpty(aEmail)) {
            email.set(aEmail);
        }

        // The age is prefilled only when the profile has one.
        if (aAge != null) {
            age.set(String.valueOf(aAge));
        }
    }

    @DebugLog
    public void onUsernameTextChanged(CharSequence s, int start, int before, int count) {
        checkUserName(s.toString(), true);
    }

    /* Checks if the username contains illegal or invalid characters. */
    @DebugLog
    private boolean checkUserName(String userName, boolean checkAvailability) {

        boolean isOkForService = true;
        Matcher matcher = pattern.matcher(userName);
        if (matcher.find()) {
            errorMessageUsername.set(context.getString(R.string.error_in_input, matcher.group(0)));
            errorMessageUsername.notifyChange();
            isOkForService = false;
        } else if (userName.contains(" ")) {
            errorMessageUsername.set(context.getString(R.string.error_in_input, " "));
            errorMessageUsername.notifyChange();
            isOkForService = false;
        } else if (!haveValidLength(userName, 30, 4)) {
            // The length must be 4 to 30 characters inclusive.
            errorMessageUsername.set(context.getString(R.string.signup2_create_error_username_length));
            errorMessageUsername.notifyChange();
            isOkForService = false;
        } else {
            errorMessageUsername.set("");
            errorMessageUsername.notifyChange();
            // An availability request starts from a blank state: spinner on, indicator hidden and
            // usernameAvailable false until the answer comes.
            if (checkAvailability) {
                if (!TextUtils.isEmpty(userName)) {
                    candidateUserName = userName;
                    // show progress indicator
                    usernameAvailabilityLoadingVisibility.set(View.VISIBLE);
                    usernameAvailableVisibility.set(View.GONE);
                    usernameAvailable = false;
                    if (listener != null) {
                        listener.checkUsernameAvailability(userName);
                    }
                }
            }
        }
        // On failure, clearing the candidate makes any answer still in flight be ignored.
        if (!isOkForService) {
            candidateUserName = null;
            usernameAvailabilityLoadingVisibility.set(View.GONE);
            usernameAvailable = false;
        }
        return isOkForService;
    }

    @DebugLog
    void setUsernameAvailability(boolean isAvailable, String userName) {
        // Answers for older text are dropped, e.g. a late result for "anna" after the user typed
        // "annab"; clearing the candidate also drops a repeated answer.
        if (userName.equals(candidateUserName)) {
            candidateUserName = null;
            usernameAvailabilityLoadingVisibility.set(View.GONE);
            usernameAvailableVisibility.set(isAvailable ? View.VISIBLE : View.GONE);
            errorMessageUsername.set(isAvailable ? "" : computeErrorMessage(userName));
            usernameAvailable = isAvailable;
        }
    }

    @DebugLog
    private String computeErrorMessage(String userName) {
        return context.getString(R.string.username_not_available, userName);
    }

    @DebugLog
    public void onSignUpButtonClicked(View view) {
        // Validation works on trimmed, lowercased copies; the bound fields themselves are not
        // changed.
        String enteredUsername = this.username.get().trim().toLowerCase(Locale.US);
        String mail = this.email.get().trim().toLowerCase(Locale.US);
        int enteredAge = 0;
        // An empty or non-numeric age leaves enteredAge at 0, which then fails the age range
        // check.
        try {
            enteredAge = Integer.valueOf(this.age.get().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The checks stop at the first failure; availability is checked before characters, and
        // checkUserName runs with checkAvailability false so no new request is sent.
        if (TextUtils.isEmpty(enteredUsername)) {
            errorMessageUsername.set(context.getString(R.string.signup2_create_error_username_empty));
        } else if (!haveValidLength(enteredUsername, 30, 4)) {
            errorMessageUsername.set(context.getString(R.string.signup2_create_error_username_length));
        } else if (!usernameAvailable){
            /* Username is not available so leave the check to the availability method */
        } else if (!checkUserName(enteredUsername, false)) {
            /* There are wrong character types so leave the check method do the work. */
        } else {
            /* Username is ok, continue */
            errorMessageUsername.set("");

            /* Check the email */
            if (!Email.isValidEmail(mail)) {
                errorMessageEmail.set(context.getString(R.string.signup_done_email_invalid));
            } else {
                errorMessageEmail.set("");

                /* Check age */
                if (enteredAge < 14 || enteredAge > 100) {
                    // The range is inclusive: 14 and 100 pass, 13 and 101 fail.
                    errorMessageAge.set(context.getString(R.string.fillprofile_birthday_desc));
                } else {
                    errorMessageAge.set("");

                    /* All seems ok so move to next screen. */
                    if (listener != null) {
                        listener.onSignUp(view);
                    }
                }
            }
        }
    }

    public String getUsername() {
        return username.get();
    }

    public String getEmail() {
        return email.get();
    }

    public String getAge() {
        return age.get();
    }

    /**
     * Throws NumberFormatException when the age is not a whole number, so call it only after
     * validation has passed.
     */
    public Date getBirthday(){
        return getBirthdayDate(Integer.valueOf(age.get().trim()));
    }

    @DebugLog
    public void setUsername(String username) {
        this.username.set(username);
    }

    public void setEmail(String email) {
        this.email.set(email);
    }

    public void setAge(String age) {
        this.age.set(age);
    }

    /**
     * Both bounds are inclusive; note that the maximum parameter comes before the minimum.
     */
    private boolean haveValidLength(String text, int maxvalue, int minvalue) {
        return text.length() >= minvalue && text.length() <= maxvalue;
    }

    /**
     * Subtracts whole years from the current moment, e.g. age 20 gives today's date and time
     * twenty years back.
     */
    private Date getBirthdayDate(int agevalue){
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, -agevalue);
        return cal.getTime();
    }
}
