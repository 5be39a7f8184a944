/*
 * Backs the talk-time screen with data-binding observables. The constructor works out the caller
 * ID display from PhoneProfile and fills every text field with a loading placeholder. Callers
 * later replace these through the package-private setters for contacts, flag and minutes. Click
 * handlers start other activities with the stored Context, or pass the current ISO code to the
 * listener to change the flag. Every minute value passes through getMinutesString, which can
 * switch clickMinutes from the credits page to the keypad.
 */
package com.cynolin.talktime;

import android.content.Context;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.cynolin.R;
import com.cynolin.callerid.CallerIdActivity;
import com.cynolin.conversationscreen.ConversationActivity;
import com.cynolin.database.entities.Contact;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.keypad.KeypadActivity;
import com.cynolin.plusnumber.PlusNumberActivity;
import com.cynolin.products.credits.CreditsActivity;
import com.cynolin.utils.CommonUtils;

import hugo.weaving.DebugLog;

import java.util.Locale;

@SuppressWarnings("unused")
public class TalkTimeViewModel {

    private Context context;
    private PhoneProfile phoneProfile;
    private TalkTimeViewModelListener listener;

    /**
     * Assigned inside setCallerId rather than by an initializer, as is
     * getAPhoneNumberLinkVisibility; both stay null until the constructor has called setCallerId.
     */
    public ObservableField<String> callerIdText;
    public ObservableField<Drawable> callerIdIcon = new ObservableField<>(null);
    public ObservableField<String>  minutesToMobile;
    public ObservableField<String> minutesToLandline;
    public ObservableField<String> firstContactName;
    public ObservableField<String> firstContactMinutes;
    public ObservableField<String> firstContactAvatar;
    public ObservableField<String> secondContactName;
    public ObservableField<String> secondContactMinutes;
    public ObservableField<String> secondContactAvatar;
    public ObservableField<Integer> getAPhoneNumberLinkVisibility;
    public ObservableField<String> flagUrl;

    private Contact firstContact;
    private Contact secondContact;

    public ObservableInt firstContactVisibility = new ObservableInt(View.VISIBLE);
    public ObservableInt secondContactVisibility = new ObservableInt(View.VISIBLE);

    /**
     * Holds the last code given to setFlag; clickFlag passes it to the listener, and it stays at
     * its initial value until setFlag runs.
     */
    ObservableField<String> isoCode = new ObservableField<>("");
    ObservableBoolean hasPlusNumber = new ObservableBoolean(true);
    ObservableBoolean hasNativeNumber = new ObservableBoolean(true);
    public ObservableBoolean callerIdIsClickable = new ObservableBoolean(false);

    /**
     * Becomes true once any minute value reaches the unlimited threshold, and clickMinutes uses it
     * to choose the keypad over the credits page.
     */
    private ObservableBoolean isUnlimited = new ObservableBoolean(false);

    interface TalkTimeViewModelListener {
        void changeFlag(String isoCode);
    }

    TalkTimeViewModel(Context context, PhoneProfile phoneProfile, TalkTimeViewModelListener listener) {
        this.context = context;
        this.phoneProfile = phoneProfile;
        this.listener = listener;

        // The localized loading text is put into each format string, so the screen shows
        // placeholders until the setters supply real values.
        String loading = context.getString(R.string.loading);

        // setCallerId reads context and phoneProfile, so it must run after both are assigned
        // above.
        setCallerId();

        minutesToMobile = new ObservableField<>(context.getString(R.string.talktime_minutes_mobile, loading));
        minutesToLandline = new ObservableField<>(context.getString(R.string.talktime_minutes_landline, loading));
        firstContactName = new ObservableField<>(context.getString(R.string.talktime_name, loading));
        firstContactMinutes = new ObservableField<>(loading);
        firstContactAvatar = new ObservableField<>("");
        secondContactName = new ObservableField<>(context.getString(R.string.talktime_name, loading));
        secondContactMinutes = new ObservableField<>(loading);
        secondContactAvatar = new ObservableField<>("");
        flagUrl = new ObservableField<>("");
    }

    @DebugLog
    private void setCallerId() {
        String callerid = phoneProfile.getPlusPhoneNumber();
        String nativeNumber = phoneProfile.getRegisterPhoneNumber();

        hasPlusNumber.set(!TextUtils.isEmpty(callerid));
        hasNativeNumber.set(!TextUtils.isEmpty(nativeNumber));

        // The caller ID text falls back from the plus number to the registered native number, then
        // to the no-caller-ID string. Example: with no plus number but a native number, the screen
        // shows the native number, the verify icon and a visible get-a-number link, and the caller
        // ID is not clickable.
        if(!hasPlusNumber.get()) {
            if (hasNativeNumber.get()) {
                callerid = nativeNumber;
            } else {
                callerid = context.getString(R.string.no_caller_id);
            }
        }

        callerIdText = new ObservableField<>(callerid);

        // The verify icon appears only when there is a native number and no plus number; a plus
        // number, or no number at all, gets the get-number icon.
        Drawable drawable = ContextCompat.getDrawable(context, (hasPlusNumber.get() || !hasNativeNumber.get()) ? R.drawable.getnumber_icon : R.drawable.verify_icon);
        Drawable icon = CommonUtils.getDrawableWithColorFilter(context, drawable, R.color.colorPrimaryDark);
        callerIdIcon.set(icon);

        // Clickable only when neither number exists, which matches the guard in onCallerIdClick.
        callerIdIsClickable.set(!(hasNativeNumber.get() || hasPlusNumber.get()));

        Integer linkVisibility = (hasPlusNumber.get() || !hasNativeNumber.get()) ? View.GONE : View.VISIBLE;
        getAPhoneNumberLinkVisibility = new ObservableField<>(linkVisibility);
    }

    public void getAPlan(View view) {
        context.startActivity(PlusNumberActivity.getStartIntentNewTask(context, null));
    }

    public void onCallerIdClick(View view) {
        if(!(hasNativeNumber.get() || hasPlusNumber.get())) {
            context.startActivity(CallerIdActivity.getStartIntentNewTask(context));
        }
    }

    public void getCredits(View view) {
        context.startActivity(CreditsActivity.getStartIntent(context, CreditsActivity.PAGE_FREE_CREDITS));
    }

    @DebugLog
    public void setFlag(String isoCode) {
        this.isoCode.set(isoCode);
        // Lowercases under Locale.US so the device locale's casing rules cannot alter the code in
        // the URL. A null isoCode throws here.
        flagUrl.set("http://media.example/flags/" + isoCode.toLowerCase(Locale.US) + ".png");
    }

    @DebugLog
    void setFirstContact(Contact contact) {
        this.firstContact = contact;
        // A null contact hides this slot but leaves the previous name and avatar in the
        // observables. The stored reference becomes null, so clicking the avatar then opens
        // nothing.
        firstContactVisibility.set(contact == null ? View.GONE : View.VISIBLE);
        if(contact != null) {
            firstContactName.set(context.getString(R.string.talktime_name, contact.getName()));
            firstContactAvatar.set(contact.getAvatar());
        }
    }

    @DebugLog
    void setSecondContact(Contact contact) {
        this.secondContact = contact;
        secondContactVisibility.set(contact == null ? View.GONE : View.VISIBLE);
        if(contact != null) {
            secondContactName.set(context.getString(R.string.talktime_name, contact.getName()));
            secondContactAvatar.set(contact.getAvatar());
        }
    }

    @DebugLog
    void setFirstContactSeconds(int seconds) {
        firstContactMinutes.set(getMinutesString(seconds));
    }

    @DebugLog
    void setSecondContactSeconds(int seconds) {
        secondContactMinutes.set(getMinutesString(seconds));
    }

    @DebugLog
    void setFlagMobile(int seconds) {
        // The minute text, which may be the unlimited string, is wrapped in the mobile format; as
        // a side effect, this call can set isUnlimited.
        String minutes = context.getString(R.string.talktime_minutes_mobile, getMinutesString(seconds));
        minutesToMobile.set(minutes);
    }

    @DebugLog
    void setFlagLandline(int seconds) {
        String minutes = context.getString(R.string.talktime_minutes_landline, getMinutesString(seconds));
        minutesToLandline.set(minutes);
    }

    /**
     * Unlimited talk time leads to the keypad; otherwise it opens the buy-credits page with
     * clear-top.
     */
    public void clickMinutes(View view) {
        if (isUnlimited.get()) {
            openKeypad();
        } else {
            openCredits();
        }
    }

    public void clickFirstAvatar(View view) {
        openConversation(firstContact);
    }

    public void clickSecondAvatar(View view) {
        openConversation(secondContact);
    }

    public void clickUppTalkInfo(View view) {
        openKeypad();
    }

    public void clickFlag(View view) {
        // Passes the code from the last setFlag to the listener, which handles the flag change.
        listener.changeFlag(isoCode.get());
    }

    private void openKeypad() {
        context.startActivity(KeypadActivity.getStartIntentNewTask(context));
    }

    private void openCredits() {
        context.startActivity(CreditsActivity.getStartIntentClearTop(context, CreditsActivity.PAGE_BUY_CREDITS));
    }

    @DebugLog
    private void openConversation(Contact contact) {
        // A slot with no contact makes the click do nothing.
        if(contact != null) {
            context.startActivity(ConversationActivity.getStartIntentNewTask(context, contact));
        }
    }

    @DebugLog
    private String getMinutesString(int seconds) {
        String minutesString;
        // Amounts at or above this threshold are shown as unlimited talk time
        if (seconds >= 59999940) {
            isUnlimited.set(true);
            minutesString = context.getString(R.string.talktime_unlimited);
        } else {
            // Integer division truncates before Math.round, so minutes are floored: 119 gives "1".
            // Below 60 this gives "0", so 45 gives "0".
            minutesString = String.valueOf(Math.round(seconds/60));
        }
        return minutesString;
    }
}
