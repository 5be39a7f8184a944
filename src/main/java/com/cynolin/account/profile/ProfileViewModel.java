/*
 * Holds the profile screen's observable fields for data binding, filled from the injected
 * PhoneProfile and credentials, and turns view clicks into ProfileActions pushed to one
 * subscriber. setActivity must run first, because it stores the Context that string lookups,
 * Toasts, dialogs and activity starts use, and then loads the profile. An edit-mode flag gates the
 * avatar and email clicks. Leaving edit mode writes a changed nickname back to the profile and
 * reports a changed avatar. Email edits go through a dialog, are validated, then stored and
 * reported.
 */
package com.cynolin.account.profile;

import android.content.Context;
import android.databinding.BindingAdapter;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.cynolin.R;
import com.cynolin.conversationsystem.SystemConversationActivity;
import com.cynolin.conversationsystem.assistant.AssistantsType;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.dialogs.MaterialCustomDialogBuilder;
import com.cynolin.products.ProductsActivity;
import com.cynolin.utils.Avatar;
import com.cynolin.utils.logs.Log;
import com.cynolin.utils.validation.Email;

import hugo.weaving.DebugLog;

import java.io.File;

import javax.inject.Inject;

import rx.Subscriber;

public class ProfileViewModel {

    private static final String TAG = "ProfileViewModel";

    /**
     * Set by loadPhoneProfileInfo; they decide whether the plus-number click shares or buys a
     * number and whether registerNumber starts registration.
     */
    private boolean hasPlusNumber;
    private boolean hasNativeNumber;

    public ObservableField<String> avatar = new ObservableField<>("");
    public ObservableField<String> fullName = new ObservableField<>("");
    public ObservableField<String> username = new ObservableField<>("");
    public ObservableField<String> plusNumber = new ObservableField<>("");
    public ObservableField<String> nativeNumber = new ObservableField<>("");
    public ObservableField<String> email = new ObservableField<>("");
    public ObservableField<String> facebook = new ObservableField<>("");
    /**
     * switchEditMode keeps this pair opposite: the read-only name shows outside edit mode and the
     * edit field inside it.
     */
    public ObservableInt nicknameVisibility = new ObservableInt(View.VISIBLE);
    public ObservableInt nicknameEditVisibility = new ObservableInt(View.GONE);

    private PhoneProfile phoneProfile;
    private CynolinXMPPCredentials credentials;

    private Context context;
    /**
     * Avatar source captured at load; hasNewAvatar compares the current avatar field against it.
     */
    private String oldAvatar;

    /**
     * The one receiver of ProfileActions; while it is unset, notify drops every action.
     */
    private Subscriber<ProfileActions> actionsSubscriber;

    @Inject
    public ProfileViewModel(PhoneProfile phoneProfile, CynolinXMPPCredentials credentials) {
        this.phoneProfile = phoneProfile;
        this.credentials = credentials;
    }

    /**
     * Must run before any method that uses context; it builds the username line from a string
     * resource plus the XMPP login, then loads the profile.
     */
    public void setActivity(Context context) {
        this.context = context;
        username.set(context.getString(R.string.settings_myaccount_yuilopme) + " " + credentials.getXmppLog());
        loadPhoneProfileInfo();
    }

    @DebugLog
    public void loadPhoneProfileInfo() {
        File file = new File(Avatar.getAvatarPath(context, "profile_avatar.jpg"));

        this.oldAvatar = (!TextUtils.isEmpty(phoneProfile.getAvatarUrl())) ? phoneProfile.getAvatarUrl() :
                                            (file.exists()) ?
                                                "file://" + file.getAbsolutePath() :
                                                "";

        avatar.set(this.oldAvatar);
        fullName.set(phoneProfile.getNickname());
        hasPlusNumber = !TextUtils.isEmpty(phoneProfile.getPlusPhoneNumber());
        hasNativeNumber = !TextUtils.isEmpty(phoneProfile.getRegisterPhoneNumber());
        // A missing number shows a call-to-action string in place of a number.
        plusNumber.set((hasPlusNumber) ? getFormattedNumber(phoneProfile.getPlusPhoneNumber()) :
                context.getString(R.string.talktime_phone));
        nativeNumber.set((hasNativeNumber) ? getFormattedNumber(phoneProfile.getRegisterPhoneNumber()) :
                context.getString(R.string.account_mobile_phone_add_it));
        email.set(phoneProfile.getEmail());
        // Facebook linkage is judged by the stored token, but the display uses the stored name,
        // shown as fb.com/ plus that name.
        facebook.set((isRegisteredToFacebook()) ? "fb.com/" + phoneProfile.getFbName() :
                context.getString(R.string.account_facebook_connect));
    }

    @DebugLog
    private String getFormattedNumber(String number) {
        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            // With an empty default region only numbers written with a leading + and country code
            // parse; anything else throws, and the raw string is returned unchanged.
            Phonenumber.PhoneNumber numberProto = phoneUtil.parse(number, "");
            return phoneUtil.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        } catch (NumberParseException e) {
            Log.e(TAG, "can't parse number " + number);
        }
        return number;
    }

    void setActionsSubscriber(Subscriber<ProfileActions> actionsSubscriber) {
        this.actionsSubscriber = actionsSubscriber;
    }

    /**
     * Actions fired before setActionsSubscriber are silently lost.
     */
    private void notify(ProfileActions actions) {
        if (actionsSubscriber != null) {
            actionsSubscriber.onNext(actions);
        }
    }

    @DebugLog
    private boolean isRegisteredToFacebook() {
        return !TextUtils.isEmpty(phoneProfile.getFbToken());
    }

    public void registerWithFacebook(View view) {
        // Once a token is stored, the click does nothing.
        if (!isRegisteredToFacebook()) {
            notify(ProfileActions.REGISTER_FACEBOOK);
        }
    }

    @DebugLog
    @BindingAdapter({"imageUrl"})
    public static void loadImage(ImageView view, String url) {
        ImageLoader.getInstance().displayImage(url, view);
    }

    public void changeAvatar(View view) {
        // A plain click asks for a new avatar only in edit mode, while the long click below enters
        // edit mode first and then always asks.
        if (editMode) {
            notify(ProfileActions.MODIFY_AVATAR);
        }
    }

    public boolean changeAvatarLongClick(View view) {
        if (!editMode) {
            switchEditMode();
        }

        notify(ProfileActions.MODIFY_AVATAR);
        return true;
    }

    /**
     * Toggled only by switchEditMode; gates the avatar and email plain clicks.
     */
    boolean editMode;
    /**
     * Only enters edit mode and does nothing when already editing; returns true so the long click
     * is consumed.
     */
    public boolean editName(View view) {
        if (!editMode) {
            switchEditMode();
        }

        return true;
    }

    public void onClickPlusNumber(View view) {
        // With a plus number the click shares it; without one it opens the products screen, but
        // only if the profile reports plus numbers as available.
        if (hasPlusNumber) {
            shareNumber(view);
        } else {
            getANumber(view);
        }
    }

    @DebugLog
    private void getANumber(View view) {
        if (phoneProfile.isPlusNumbersAvailable()) {
            context.startActivity(ProductsActivity.getStartIntent(context));
        }
    }

    private void shareNumber(View view) {
        notify(ProfileActions.SHARE_NUMBER);
    }

    public void registerNumber(View view) {
        // Starts the registration assistant only when no registered phone number exists.
        if (!hasNativeNumber) {
            context.startActivity(SystemConversationActivity.getStartIntent(context, AssistantsType.REGISTRATION));
        }
    }

    public void changeEmailClick(View view) {
        // Outside edit mode a plain click does nothing; the long-click handler opens the dialog in
        // either mode.
        if (editMode) {
            changeEmailLongClick(view);
        }
    }

    public boolean changeEmailLongClick(View view) {
        // autoDismiss(false) keeps the dialog open on an invalid address; the input callback and
        // the OK button both close it only when changeEmail accepts the text.
        new MaterialCustomDialogBuilder(context)
                .title(R.string.settings_myaccount_emailpopup_title)
                .input(context.getString(R.string.email), phoneProfile.getEmail(), false, (dialog, input) -> {
                    if (changeEmail(input.toString())) {
                        dialog.dismiss();
                    }
                })
                .autoDismiss(false)
                .positiveText(R.string.ok)
                .onPositive((dialog, which) -> {
                    // With no input field there is nothing to read, so OK just closes the dialog.
                    if (dialog.getInputEditText() == null) {
                        dialog.dismiss();
                    } else if (changeEmail(dialog.getInputEditText().getText().toString())) {
                        dialog.dismiss();
                    }
                })
                .negativeText(R.string.cancel)
                .onNegative((dialog, which) -> dialog.dismiss())
                .show();

        return true;
    }

    @DebugLog
    private boolean changeEmail(String mail) {
        // An invalid address shows a Toast and returns false, which keeps the dialog open.
        if (!Email.isValidEmail(mail)) {
            Toast.makeText(context, R.string.yuilopme_step2_email_invalid_error, Toast.LENGTH_LONG).show();
            return false;
        }

        // Only a changed address is saved: it is marked unverified, persisted and reported;
        // re-entering the current address still returns true with no side effects.
        if (TextUtils.isEmpty(email.get()) || !email.get().equals(mail)) {
            email.set(mail);
            phoneProfile.setEmail(mail);
            phoneProfile.setMailVerified(false);
            phoneProfile.storePref(context);
            notify(ProfileActions.MAIL_MODIFIED);
        }

        return true;
    }

    public void modifyPassword(View view) {
        notify(ProfileActions.MODIFY_PASSWORD);
    }

    public void logout(View view) {
        notify(ProfileActions.LOGOUT);
    }

    @DebugLog
    boolean hasNewAvatar() {
        // Plain string comparison, so a different path or URL for the same image also counts as
        // new.
        return !oldAvatar.equals(avatar.get());
    }

    @DebugLog
    void switchEditMode() {
        // Refuses to leave edit mode while the name is empty: a Toast shows and the mode,
        // visibilities and profile stay unchanged.
        if (editMode && TextUtils.isEmpty(fullName.get())) {
            Toast.makeText(context, context.getString(R.string.yuilopme_step2_name_empty_error), Toast.LENGTH_SHORT).show();
        } else {
            editMode = !editMode;
            nicknameVisibility.set((editMode) ? View.GONE : View.VISIBLE);
            nicknameEditVisibility.set((!editMode) ? View.GONE : View.VISIBLE);

            // On leaving edit mode a changed nickname is persisted before USERNAME_MODIFIED is
            // sent.
            if (!editMode && !phoneProfile.getNickname().equals(fullName.get())) {
                phoneProfile.setNickname(fullName.get());
                phoneProfile.storePref(context);
                notify(ProfileActions.USERNAME_MODIFIED);
            }

            // AVATAR_MODIFIED follows any name update, and SWITCH_EDIT_MODE is sent last on every
            // successful toggle.
            if (!editMode && hasNewAvatar()) {
                notify(ProfileActions.AVATAR_MODIFIED);
            }

            notify(ProfileActions.SWITCH_EDIT_MODE);
        }
    }

    /**
     * MODIFY_PASSWORD, MODIFY_AVATAR, LOGOUT, SHARE_NUMBER and REGISTER_FACEBOOK ask the
     * subscriber to act; USERNAME_MODIFIED, MAIL_MODIFIED, AVATAR_MODIFIED and SWITCH_EDIT_MODE
     * report what just changed.
     */
    enum ProfileActions {
        USERNAME_MODIFIED,
        MODIFY_PASSWORD,
        MAIL_MODIFIED,
        LOGOUT,
        SHARE_NUMBER,
        REGISTER_FACEBOOK,
        MODIFY_AVATAR, SWITCH_EDIT_MODE, AVATAR_MODIFIED,
    }
}
