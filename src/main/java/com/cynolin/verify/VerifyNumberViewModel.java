/*
 * Drives a phone-number entry screen through data-binding observables. It shows a loading state
 * until setCountry reveals the country row, the number field and the button, and it keeps the
 * chosen country. On a continue click it builds a full number from the typed text and the country
 * prefix, normalizes it, and asks the user to confirm it in a dialog; the confirmed number goes to
 * the listener. Errors go to the error field, which clears once the user types again, and the
 * keyboard is closed before any dialog opens.
 */
package com.cynolin.verify;

import android.content.Context;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.text.TextUtils;
import android.view.View;

import com.cynolin.R;
import com.cynolin.dialogs.MaterialCustomDialogBuilder;
import com.cynolin.eventbus.RxBus;
import com.cynolin.eventbus.events.CloseKeyboardEvent;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.Country;
import com.cynolin.utils.PhoneUtils;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.util.Locale;

public class VerifyNumberViewModel {

    private static final String TAG = "VerifyNumberViewModel";

    private Context context;
    private VerifyNumberViewModelListener listener;
    /**
     * Null until setCountry gives one; continueButtonClicked needs it only for numbers typed
     * without an international prefix.
     */
    private Country country;

    /**
     * Starts visible so the screen shows loading until setCountry is called, while the other
     * sections start hidden.
     */
    public ObservableInt loadingVisibility = new ObservableInt(View.VISIBLE);
    public ObservableField<String> flagUrl = new ObservableField<>("");
    public ObservableField<String> countryInfo = new ObservableField<>("");
    public ObservableInt countryVisibility = new ObservableInt(View.GONE);
    public ObservableInt numberInputVisibility = new ObservableInt(View.GONE);
    public ObservableInt buttonVisibility = new ObservableInt(View.GONE);

    public ObservableField<String> number = new ObservableField<>("");
    public ObservableField<String> error = new ObservableField<>("");

    VerifyNumberViewModel(Context context) {
        this.context = context;
    }

    void setListener(VerifyNumberViewModelListener listener) {
        this.listener = listener;
    }

    /**
     * Hides loading and reveals the country row, the number field and the button together. A
     * null country leaves the flag and the country text empty, so the user picks one.
     */
    @DebugLog
    public void setCountry(Country country) {
        loadingVisibility.set(View.GONE);
        this.country = country;
        if (country != null) {
            // The ISO code is lowercased with Locale.US so the result doesn't depend on the device
            // locale, e.g. "ES" gives "es".
            flagUrl.set("http://media.example/flags/" + country.ISOCODE.toLowerCase(Locale.US) + ".png");
            countryInfo.set(country.CountryName + " (" + country.PhonePrefix + ")");
        }
        countryVisibility.set(View.VISIBLE);
        numberInputVisibility.set(View.VISIBLE);
        buttonVisibility.set(View.VISIBLE);
    }

    @DebugLog
    public void setNumber(String number) {
        this.number.set(number);
    }

    /**
     * Matches a text-change callback signature and clears a shown error only once the field holds
     * text, so emptying the field leaves the error as it was.
     */
    public void onNumberChanged(CharSequence s, int start, int before, int count) {
        if (!TextUtils.isEmpty(s))
            error.set("");
    }

    public void changeCountry(View view) {
        // Expects setListener to have run before the user can tap, since the listener is called
        // directly here.
        listener.changeCountry();
    }

    public void continueButtonClicked(View view) {
        String tempPhone = number.get();
        if (TextUtils.isEmpty(number.get())) {
            error.set(context.getString(R.string.signup_error_nophone));
        } else {
            // Text starting with "+" or "00" is taken as already international; anything else gets
            // the selected country's prefix in front, e.g. with prefix "+34" the text "612345678"
            // becomes "+34612345678".
            if (!number.get().startsWith("+") && !number.get().startsWith("00") ) {
                if (country == null) {
                    error.set(context.getString(R.string.verify_error_no_country));
                    return;
                } else {
                    tempPhone = country.PhonePrefix + number.get();
                }
            }
            // Normalize the phone number to E.164
            tempPhone = PhoneUtils.formatPhoneE164(tempPhone);
            // An empty result means normalization failed, which leads to the same invalid-number
            // dialog as a failed validity check below.
            if (!TextUtils.isEmpty(tempPhone)) {
                // Numbers with the +52 code get a 1 inserted after it unless it is already there,
                // e.g. "+525512345678" becomes "+5215512345678"; validation and confirmation use
                // this altered form.
                if (tempPhone.startsWith("+52") && !tempPhone.startsWith("+521")) {
                    tempPhone = tempPhone.replace("+52", "+521");
                }
                Log.d(TAG, "Selected number: " + tempPhone);
                boolean validPhone = PhoneUtils.isValidPhone(tempPhone);
                if (validPhone) {
                    Log.d(TAG, "Valid phone! ");

                    RxBus.getInstance().post(new CloseKeyboardEvent());

                    // Copied into a final local because the dialog lambda can only capture
                    // effectively final variables, and tempPhone is reassigned above.
                    String finalTempPhone = tempPhone;
                    new MaterialCustomDialogBuilder(context)
                            .title(context.getString(R.string.s001_custom_popup_defaulttitle))
                            .content(context.getString(R.string.is_this_your_number) + "\n\n" + CommonUtils.formatNumber(tempPhone))
                            .positiveText(context.getString(R.string.yes))
                            .onPositive((dialog, which) -> {
                                // The listener hears only about the positive button; the negative
                                // button just closes the dialog so the user can edit the number.
                                if (listener != null) {
                                    listener.onConfirmPhone(finalTempPhone);
                                }
                            })
                            .negativeText(context.getString(R.string.popup_edit))
                            .show();

                } else {
                    Log.e(TAG, "[doneButton.click()] " + tempPhone + " wasn't a valid phone number to get registered");

                    RxBus.getInstance().post(new CloseKeyboardEvent());

                    new MaterialCustomDialogBuilder(context)
                            .title(context.getString(R.string.s001_custom_popup_defaulttitle))
                            .content(String.format(context.getString(R.string.s007_confirmation_code_screen_invalid_phone), number.get()))
                            .positiveText(context.getString(android.R.string.ok))
                            .show();
                }
            } else {
                Log.e(TAG, "[doneButton.click()] " + number.get() + " gets empty when converted to tempPhone, so isn't a valid phone");

                RxBus.getInstance().post(new CloseKeyboardEvent());

                new MaterialCustomDialogBuilder(context)
                        .title(context.getString(R.string.s001_custom_popup_defaulttitle))
                        .content(String.format(context.getString(R.string.s007_confirmation_code_screen_invalid_phone), number.get()))
                        .positiveText(context.getString(android.R.string.ok))
                        .show();
            }
        }
    }


    interface VerifyNumberViewModelListener {
        void changeCountry();
        void onConfirmPhone(String phoneNumber);
    }
}
