/*
 * Runs a dial pad. Keys and pastes edit the raw number held in number, while numberPreview shows
 * it formatted as you type for the selected country, and the cursor is mapped between the two
 * forms. Every change passes through updateNumber, which redraws the text, refreshes flag and
 * prefix, fills up to three rows with saved contacts whose network names contain the digits, and
 * asks the host to look up a valid number. Requests to the host go through KeypadFragmentListener,
 * and setContact, setMaxCallSMS, putQualityStars, onNewConnectionStatus and changeCountry take
 * results back in. The typed number and country are saved to PhoneProfile in onPause and restored
 * in onResume when no number is set.
 */
package com.cynolin.keypad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.OnTextChanged;

import com.github.clans.fab.FloatingActionButton;
import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynolin.R;
import com.cynolin.SelectContactActivity;
import com.cynolin.analytics.localytics.LocalyticsTracker;
import com.cynolin.contactscreen.NetworksAdapter;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Network;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.dialogs.MaterialCustomDialogBuilder;
import com.cynolin.service.XMPPService;
import com.cynolin.smackx.stanza.iq.EnergyVoiceServiceIQ;
import com.cynolin.stats.ConnStatsHelper;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.CountriesUtil;
import com.cynolin.utils.Country;
import com.cynolin.utils.PhoneUtils;
import com.cynolin.utils.logs.Log;
import com.cynolin.utils.logs.LogcatActivity;
import com.cynolin.voip.DTMFUtil;
import com.cynolin.voip.callcenter.CallCenter;
import com.cynolin.voip.callcenter.CallCenterEngine;

import de.hdodenhof.circleimageview.CircleImageView;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class KeypadFragment extends Fragment {
    private static final String TAG = "KeypadFragment";
    /**
     * Bundle key under which newInstance stores the starting number and onCreateView reads it
     * back.
     */
    private static final String ARG_NUMBER = "number";
    /**
     * Extra key set to true on the contact-insert intent in addNewContact; nothing in this
     * fragment reads it back.
     */
    private static final String INTENT_KEY_FINISH_ACTIVITY_ON_SAVE_COMPLETED = "finishActivityOnSaveCompleted";
    /**
     * The bound view fields are package-private because the view binder in the same package
     * assigns them directly; they stay null until onCreateView binds them.
     */
    @Bind(R.id.number_preview)
    EditText numberPreview;
    @Bind(R.id.contact_info)
    LinearLayout contactInfo;
    @Bind(R.id.contact_avatar)
    CircleImageView contactAvatar;
    @Bind(R.id.contact_name)
    TextView contactName;
    @Bind(R.id.calling_time)
    TextView callingTime;
    @Bind(R.id.flag)
    ImageView flag;
    @Bind(R.id.country_prefix)
    TextView countryPrefix;
    @Bind(R.id.add_contact_button)
    ImageView addContact;
    @Bind(R.id.search_button)
    ImageView searchButton;
    @Bind(R.id.call_button)
    FloatingActionButton callButton;
    @Bind(R.id.delete_number_button)
    ImageView deleteNumberButton;
    @Bind(R.id.contact_info_2)
    LinearLayout contactInfo2;
    @Bind(R.id.contact_avatar_2)
    CircleImageView contactAvatar2;
    @Bind(R.id.contact_name_2)
    TextView contactName2;
    @Bind(R.id.calling_time_2)
    TextView callingTime2;
    @Bind(R.id.contact_info_3)
    LinearLayout contactInfo3;
    @Bind(R.id.contact_avatar_3)
    CircleImageView contactAvatar3;
    @Bind(R.id.contact_name_3)
    TextView contactName3;
    @Bind(R.id.calling_time_3)
    TextView callingTime3;
    @Bind(R.id.quality)
    LinearLayout quality;
    @Bind(R.id.quality_1_ok)
    ImageView qualityOneOk;
    @Bind(R.id.quality_1_ko)
    ImageView qualityOneKo;
    @Bind(R.id.quality_2_ok)
    ImageView qualityTwoOk;
    @Bind(R.id.quality_2_ko)
    ImageView qualityTwoKo;
    @Bind(R.id.quality_3_ok)
    ImageView qualityThreeOk;
    @Bind(R.id.quality_3_ko)
    ImageView qualityThreeKo;
    @Bind(R.id.quality_4_ok)
    ImageView qualityFourOk;
    @Bind(R.id.quality_4_ko)
    ImageView qualityFourKo;
    @Bind(R.id.quality_5_ok)
    ImageView qualityFiveOk;
    @Bind(R.id.quality_5_ko)
    ImageView qualityFiveKo;
    /**
     * Contacts shown in the three match rows. searchContacts sets them, and setContact can replace
     * the first from outside. searchContacts nulls a row's contact when fewer matches are found,
     * and callToNumber and setMaxCallSMS test them for null.
     */
    private Contact contact;
    private Contact contact2;
    private Contact contact3;
    /**
     * Raw number as typed, without formatting characters. It is the source of truth, and
     * numberPreview shows its formatted form. Starts empty rather than null.
     */
    private String number = "";
    /**
     * Network names of the three matched rows. Tapping a row loads that name as the new number,
     * and setMaxCallSMS matches responders against them.
     */
    private String network1;
    private String network2;
    private String network3;
    /**
     * Status string from the last setMaxCallSMS call that had a responder; callToNumber refuses
     * the call when EnergyVoiceServiceIQ.allowedToCallOrText rejects it.
     */
    private String statusCall = "";
    /**
     * ISOCODE drives parsing and as-you-type formatting. PhonePrefix is rebuilt from it by
     * setUpCountryInfo, so any value set on its own is overwritten on the next rebuild.
     */
    private Country country = new Country();
    private PhoneNumberUtil phoneNumberUtil;
    private KeypadFragmentListener mListener;
    /**
     * Cursor index in the raw number, computed by getUnformattedPosition just before an insert or
     * delete.
     */
    private int realCursorPosition = 0;
    private PhoneProfile phoneProfile;
    /**
     * Whether onPause should save the number for restoring. Typing and restoring set it and
     * callToNumber clears it, so a number that was dialled is not brought back later.
     */
    private boolean saveLastCall = false;
    /**
     * Rating from putQualityStars, null until the first rating. A bad or very_bad rating makes
     * callToNumber ask for confirmation first.
     */
    private CallQuality callQuality;
    /**
     * Last value passed to putQualityStars, replayed when onNewConnectionStatus reports status 1.
     */
    private double lastCallQualityValue = 0;
    /**
     * Limit text per row, index 0 to 2, written by setMaxCallSMS.
     */
    private String[] secondsLeft = new String[]{"", "", ""};
    /**
     * Reachable contacts saved in the native agenda, assigned on the main thread once the
     * background load finishes. While this is still null, searchContacts leaves the rows as they
     * are.
     */
    private List<Contact> contacts;
    /**
     * True only while updateNumber writes numberPreview, so onTextChanged can tell the fragment's
     * own setText from a user paste.
     */
    private boolean manualTextChange = false;

    public KeypadFragment() {
        // Required empty public constructor
    }

    /**
     * The host must implement KeypadFragmentListener or attaching throws; most handlers call
     * mListener without a null check.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof KeypadFragmentListener) mListener = (KeypadFragmentListener) context;
        else
            throw new RuntimeException(context.toString() + " must implement KeypadFragmentListener");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //nothing for now
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_keypad, container, false);
        // Binding has to come before the visibility and text calls below, which use the bound
        // fields.
        ButterKnife.bind(this, v);

        // get the arguments
        Bundle args = getArguments();
        // Without arguments, as when the fragment was not made by newInstance, number stays empty.
        if (args != null) {
            number = args.getString(ARG_NUMBER, "");
        }
        //set quality
        quality.setVisibility(View.GONE);
        addContact.setVisibility(View.GONE);
        contactInfo.setVisibility(View.GONE);
        contactInfo2.setVisibility(View.GONE);
        contactInfo3.setVisibility(View.GONE);

        callingTime.setText("");
        callingTime2.setText("");
        callingTime3.setText("");

        //get phone profile : prefs manager
        phoneProfile = PhoneProfile.getPhoneProfile(getContext());
        //init phone number utils
        phoneNumberUtil = PhoneNumberUtil.getInstance();
        //set country flag and code listener
        setUpCountryInfo();
        // Tapping the flag or prefix hands the host the current country object itself, not a copy.
        flag.setOnClickListener(view -> mListener.onChangeCountry(country));
        countryPrefix.setOnClickListener(view -> mListener.onChangeCountry(country));
        // Formats any number from the arguments and puts the cursor at its end. On a first
        // creation the contact list is not loaded yet, so this call shows no rows.
        updateNumber(true);


        addContact.setImageDrawable(CommonUtils.getDrawableWithColorFilter(getContext(),
                ContextCompat.getDrawable(getContext(), R.drawable.add_contact), R.color.white));

        searchButton.setImageDrawable(CommonUtils.getDrawableWithColorFilter(getContext(),
                ContextCompat.getDrawable(getContext(), R.drawable.search_contact), R.color.colorPrimaryDark));

        deleteNumberButton.setImageDrawable(CommonUtils.getDrawableWithColorFilter(getContext(),
                ContextCompat.getDrawable(getContext(), R.drawable.deletenumber), R.color.colorPrimaryDark));

        callButton.setImageDrawable(CommonUtils.getDrawableWithColorFilter(getContext(),
                ContextCompat.getDrawable(getContext(), R.drawable.inchat_call), R.color.white));

        // defer makes the database query run on the io thread at subscription, rather than on the
        // main thread while the chain is built. Only contacts saved in the native agenda are kept.
        Observable.defer((Func0<Observable<List<Contact>>>) () -> Observable.just(DataBase.getInstance(getContext()).getAllReachableContacts()))
                .subscribeOn(Schedulers.io())
                .subscribe(
                        allContacts -> {
                            List<Contact> contactsInNativeAgenda = new ArrayList<>();
                            for (Contact contact : allContacts)
                                if (contact.isSavedInNativeAgenda()) contactsInNativeAgenda.add(contact);
                            // The filtered list is handed over through a post on numberPreview, so
                            // contacts is written on the main thread that reads it. Until then,
                            // typed digits match no row.
                            numberPreview.post(() -> contacts = contactsInNativeAgenda);
                        },
                        t -> Log.e(TAG, "Fail to get contacts : " + t.getLocalizedMessage()));


        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (CommonUtils.testConnection(getContext())) {

            Log.d(TAG, "onResume() refreshStars ");
            mListener.onRequestStars();
        }

        // With no number from arguments or typing, the last typed number and country are restored
        // from PhoneProfile. saveLastCall is set so the restored number is saved again at the next
        // pause. The country is restored even when no number was saved.
        if (TextUtils.isEmpty(number)) {

            String lastCallTyped = phoneProfile.getLastCallTyped();
            if (!TextUtils.isEmpty(lastCallTyped)) {
                number = lastCallTyped;
                updateNumber(true);
                saveLastCall = true;
            }
            country = phoneProfile.getLastCallCountry();
            setUpCountryInfo();
        }
        // Limits for the current number are requested on every resume, even when it is empty.
        askMaximumCallSMS();
    }

    @Override
    public void onPause() {
        // An empty string is stored unless saveLastCall is set. After typing 123 and leaving, a
        // fresh fragment restores 123 in onResume; after calling 123 it restores nothing.
        String lastCallTyped = "";
        if (saveLastCall) lastCallTyped = number;

        phoneProfile.setLastCallTyped(lastCallTyped);
        phoneProfile.setLastCallCountry(country);
        phoneProfile.storePref(getActivity());
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // mListener is null from here on, so paths that call it must not run after detach.
        mListener = null;
    }

    @OnClick(R.id.back_arrow)
    public void onClickBack(View view) {
        getActivity().onBackPressed();
    }

    @DebugLog
    private void setUpCountryInfo() {
        // An empty or missing ISO code falls back to the profile's country. PhonePrefix is rebuilt
        // on every call: region ES gives +34, and a region libphonenumber does not know gives +0.
        if (country.ISOCODE == null || TextUtils.isEmpty(country.ISOCODE)) {
            country.ISOCODE = phoneProfile.getCountryCode();
        }
        country.PhonePrefix = "+" + phoneNumberUtil.getCountryCodeForRegion(country.ISOCODE);
        CountriesUtil.loadFlag(country, flag);
        countryPrefix.setText(country.PhonePrefix);
    }

    /**
     * Thresholds are strict. A value of 45 lights stars one to four and rates good, and exactly 50
     * also gives four stars. A value of 15 or below leaves all five on ko with rating none. The
     * view work is posted to the UI thread, so callers on any thread can use this.
     */
    @DebugLog
    public void putQualityStars(double qualityValue) {
        // Stored before the post so a later status 1 can replay the same value.
        lastCallQualityValue = qualityValue;
        getActivity().runOnUiThread(() -> {
            //set quality image
            quality.setVisibility(View.VISIBLE);
            if (qualityValue > 50) callQuality = CallQuality.very_good;
            else if (qualityValue > 40) callQuality = CallQuality.good;
            else if (qualityValue > 30) callQuality = CallQuality.normal;
            else if (qualityValue > 25) callQuality = CallQuality.bad;
            else if (qualityValue > 15) callQuality = CallQuality.very_bad;
            else callQuality = CallQuality.none;


            qualityFiveOk.setVisibility(qualityValue > 50 ? View.VISIBLE : View.GONE);
            qualityFiveKo.setVisibility(qualityValue > 50 ? View.GONE : View.VISIBLE);

            qualityFourOk.setVisibility(qualityValue > 40 ? View.VISIBLE : View.GONE);
            qualityFourKo.setVisibility(qualityValue > 40 ? View.GONE : View.VISIBLE);

            qualityThreeOk.setVisibility(qualityValue > 30 ? View.VISIBLE : View.GONE);
            qualityThreeKo.setVisibility(qualityValue > 30 ? View.GONE : View.VISIBLE);

            qualityTwoOk.setVisibility(qualityValue > 25 ? View.VISIBLE : View.GONE);
            qualityTwoKo.setVisibility(qualityValue > 25 ? View.GONE : View.VISIBLE);

            qualityOneOk.setVisibility(qualityValue > 15 ? View.VISIBLE : View.GONE);
            qualityOneKo.setVisibility(qualityValue > 15 ? View.GONE : View.VISIBLE);
        });
    }


    /*
        DTMF
     */
    private void dialDigit(final String num_text) {

        // Each tone runs on its own new thread, so the caller never waits on DTMFUtil.dial; an
        // interruption only prints the trace.
        final Thread dtmfThread = new Thread(() -> {

            try {
                DTMFUtil.dial(num_text);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        });
        dtmfThread.start();
    }


    /**
     * A null number is stored as an empty string, so onCreateView reads a non-null value.
     */
    public static KeypadFragment newInstance(@Nullable String number) {
        KeypadFragment fragment = new KeypadFragment();
        Bundle args = new Bundle();
        args.putString(ARG_NUMBER, TextUtils.isEmpty(number) ? "" : number);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keypad keys each insert one character at the cursor through addDigit.
     */
    @OnClick(R.id.keypad_1)
    public void onClickOne() {
        addDigit("1");
    }

    @OnClick(R.id.keypad_2)
    public void onClickTwo() {
        addDigit("2");
    }

    @OnClick(R.id.keypad_3)
    public void onClickThree() {
        addDigit("3");
    }

    @OnClick(R.id.keypad_4)
    public void onClickFour() {
        addDigit("4");
    }

    @OnClick(R.id.keypad_5)
    public void onClickFive() {
        addDigit("5");
    }

    @OnClick(R.id.keypad_6)
    public void onClickSix() {
        addDigit("6");
    }

    @OnClick(R.id.keypad_7)
    public void onClickSeven() {
        addDigit("7");
    }

    @OnClick(R.id.keypad_8)
    public void onClickEight() {
        addDigit("8");
    }

    @OnClick(R.id.keypad_9)
    public void onClickNine() {
        addDigit("9");
    }

    @OnClick(R.id.keypad_star)
    public void onClickStar() {
        addDigit("*");
    }

    @OnClick(R.id.keypad_0)
    public void onClickZero() {
        addDigit("0");
    }

    /**
     * A long press on zero inserts +. Returning true consumes the press, so the click does not
     * also add a 0.
     */
    @OnLongClick(R.id.keypad_0)
    public boolean onClickPlus() {
        addDigit("+");
        return true;
    }

    @OnClick(R.id.keypad_hashtag)
    public void onClickHashtag() {
        addDigit("#");
    }

    /**
     * Removes the raw character left of the cursor. With "12 34" shown and the cursor after 3, the
     * raw position is 3, start is "12" and end is "4". The number becomes "124", and the cursor
     * goes to the formatted position of two raw characters. At position 0 nothing is removed.
     */
    @OnClick(R.id.delete_number_button_layout)
    public void onClickDeleteNumber() {
        if (!TextUtils.isEmpty(number)) {
            realCursorPosition = getUnformattedPosition();
            if (realCursorPosition != 0) {

                Log.d(TAG, "[onClickDeleteNumber] old unformatted number : " + number);

                String start = number.substring(0, realCursorPosition - 1);

                String end = "";
                // only keep a tail when the cursor is not at the end of the number
                if (realCursorPosition != number.length())
                    end = number.substring(realCursorPosition);

                number = start + end;

                Log.d(TAG, "[onClickDeleteNumber] new unformatted number : " + number);

                updateNumber(false);
                int newPosition = getNewFormattedPosition(realCursorPosition - 1);
                numberPreview.setSelection(newPosition < 0 ? 0 : newPosition);

                // getView is null once the view is gone. The two flags make the vibration happen
                // even when system or view haptics are switched off.
                if (getView() != null)
                    getView().performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING | HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
            }
        }
    }

    /**
     * Clears the whole number. Returns false when it is already empty, so the press is not
     * consumed.
     */
    @OnLongClick(R.id.delete_number_button_layout)
    public boolean onLongClickDeleteNumber() {
        if (!TextUtils.isEmpty(number)) {
            number = "";
            updateNumber(false);
            numberPreview.setSelection(0);
            return true;
        }
        return false;
    }

    /**
     * Inserts digit at the raw cursor position: with "1234" and the cursor after 2, typing 9 gives
     * "12934" and moves the cursor to raw position 3. lookForCountryChange runs before
     * updateNumber, so a typed + prefix switches the country before the text is formatted.
     */
    @DebugLog
    private void addDigit(String digit) {
        saveLastCall = true;
        if (number == null) {
            number = "";
        }

        realCursorPosition = getUnformattedPosition();

        String start = number.substring(0, realCursorPosition);

        if (realCursorPosition != number.length()) {
            String end = number.substring(realCursorPosition);
            number = start + digit + end;
        } else number = start + digit;

        lookForCountryChange(number);
        updateNumber(false);

        int newPosition = getNewFormattedPosition(realCursorPosition + 1);
        // lookForCountryChange can drop a + prefix and shorten the text, so the new position is
        // clamped to the formatted length.
        if (getFormattedNumber().length() < newPosition) {
            numberPreview.setSelection(getFormattedNumber().length());
        } else {
            numberPreview.setSelection(newPosition);
        }

        //send DTMF code
        dialDigit(digit);

        if (getView() != null)
            getView().performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING | HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
    }


    /**
     * Only space, hyphen and parentheses count as formatting; any other character, such as +, * or
     * #, stays in the raw number.
     */
    private boolean isFormattingCharacter(char c) {
        return c == ' ' || c == '-' || c == '(' || c == ')';
    }

    /**
     * Counts non-formatting characters left of the selection start in the formatted text, assuming
     * numberPreview holds exactly getFormattedNumber. With "12 34" and selection 4, the characters
     * 1, 2, space and 3 give 3.
     */
    @DebugLog
    private int getUnformattedPosition() {
        int position = 0;
        for (int i = 0; i < numberPreview.getSelectionStart(); i++) {
            //if current character is a formatting character, it shouldn't be counted as it's not in the unformatted number
            char c = getFormattedNumber().charAt(i);
            if (!isFormattingCharacter(c)) position++;
        }
        return position;
    }

    /**
     * Inverse of getUnformattedPosition: walks the formatted text until that many raw characters
     * are passed. For "12 34" and 3 it stops after 1, 2, space and 3, at 4. For 0 it returns 0,
     * and a count beyond the text stops at the text length.
     */
    @DebugLog
    private int getNewFormattedPosition(int unformattedPosition) {
        int position = 0;
        while (unformattedPosition > 0 && getFormattedNumber().length() > position) {
            //if current character is a formatting character, it shouldn't be counted as it's not in the unformatted number
            char c = getFormattedNumber().charAt(position++);
            if (!isFormattingCharacter(c)) {
                unformattedPosition--;
            }
        }
        return position;
    }

    /**
     * Feeds each non-formatting character to a fresh AsYouTypeFormatter for the country and keeps
     * its last output, so an empty number gives an empty string. Without an ISO code, the raw
     * number is shown as it is.
     */
    @DebugLog
    private String getFormattedNumber() {
        String numberToDisplay;

        if (country != null && !TextUtils.isEmpty(country.ISOCODE)) {
            numberToDisplay = "";
            AsYouTypeFormatter aytf = phoneNumberUtil.getAsYouTypeFormatter(country.ISOCODE);
            for (int i = 0; i < number.length(); i++) {
                char c = number.charAt(i);
                // skip formatting chars as they will be added by as you type
                if (!isFormattingCharacter(c)) {
                    numberToDisplay = aytf.inputDigit(c);
                }
            }
            aytf.clear();
        } else numberToDisplay = number;
        return numberToDisplay;
    }

    /**
     * The text is written first, under manualTextChange, because setText triggers onTextChanged
     * synchronously. The add button, flag, matching rows and contact lookup are then refreshed
     * from the new number.
     */
    @DebugLog
    private void updateNumber(boolean moveCursorToEnd) {
        manualTextChange = true;
        numberPreview.setText(getFormattedNumber());
        manualTextChange = false;

        addContact.setVisibility(TextUtils.isEmpty(number) ? View.GONE : View.VISIBLE);

        setUpCountryInfo();

        searchContacts();


        PhoneNumber phoneNumber;
        try {
            // A valid number with no first-row contact is sent to the host in international form
            // for a lookup. When a row already matched, the add button is hidden instead.
            phoneNumber = phoneNumberUtil.parse(number, country.ISOCODE);
            if (phoneNumberUtil.isValidNumber(phoneNumber)) {
                if (contact == null) {
                    mListener.onLookForContact(phoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL));
                } else addContact.setVisibility(View.GONE);
            }
        } catch (NumberParseException e) {
            Log.e(TAG, "[getFormattedNumber] can't format " + number + " for " + country.ISOCODE);
        }

        // The end position is taken from the formatted text, whose length differs from the raw
        // number's.
        if (moveCursorToEnd && number != null) {
            // due to formatting we should use getFormattedNumber instead of number
            numberPreview.setSelection(getFormattedNumber().length());
        }
    }

    /**
     * Matches the raw number as a substring of every network name of the loaded contacts. Each
     * contact is kept once, with its first matching network, so index i of networks belongs to
     * index i of contactSearch. Up to three matches fill the rows in list order, and each shown
     * row asks the host for its limits. Rows beyond the matches are hidden and their contacts
     * nulled. An empty number hides all rows but keeps the contact fields.
     */
    private void searchContacts() {
        if (contacts != null)
            if (TextUtils.isEmpty(number)) {
                contactInfo.setVisibility(View.GONE);
                contactInfo2.setVisibility(View.GONE);
                contactInfo3.setVisibility(View.GONE);
            } else {
                List<Contact> contactSearch = new ArrayList<>();
                List<Network> networks = new ArrayList<>();
                for (Contact contact : contacts) {
                    if (contact.getNetworkList() != null)
                        for (Network network : contact.getNetworkList())
                            if (network.getName().contains(number) && !contactSearch.contains(contact)) {
                                contactSearch.add(contact);
                                networks.add(network);
                            }
                }

                if (contactSearch.size() > 0 && networks.size() > 0) {
                    this.contactInfo.setVisibility(View.VISIBLE);
                    contact = contactSearch.get(0);
                    network1 = networks.get(0).getName();
                    this.contactName.setText(contact.getName());
                    loadAvatar(contact, contactAvatar);
                    mListener.onAskMaximumCallSMS(network1);

                    if (contactSearch.size() > 1 && networks.size() > 1) {
                        this.contactInfo2.setVisibility(View.VISIBLE);
                        contact2 = contactSearch.get(1);
                        network2 = networks.get(1).getName();
                        this.contactName2.setText(contact2.getName());
                        loadAvatar(contact2, contactAvatar2);
                        mListener.onAskMaximumCallSMS(network2);

                        if (contactSearch.size() > 2 && networks.size() > 2) {
                            this.contactInfo3.setVisibility(View.VISIBLE);
                            contact3 = contactSearch.get(2);
                            network3 = networks.get(2).getName();
                            this.contactName3.setText(contact3.getName());
                            loadAvatar(contact3, contactAvatar3);
                            mListener.onAskMaximumCallSMS(network3);
                        } else {
                            this.contactInfo3.setVisibility(View.GONE);
                            contact3 = null;
                        }
                    } else {
                        this.contactInfo2.setVisibility(View.GONE);
                        this.contactInfo3.setVisibility(View.GONE);
                        contact2 = null;
                        contact3 = null;
                    }
                } else {
                    this.contactInfo.setVisibility(View.GONE);
                    this.contactInfo2.setVisibility(View.GONE);
                    this.contactInfo3.setVisibility(View.GONE);
                    contact = null;
                    contact2 = null;
                    contact3 = null;
                }
            }
    }

    /**
     * Clears the number without moving the cursor; special codes use this after they run.
     */
    private void resetNumber() {
        number = "";
        updateNumber(false);
    }


    /**
     * Special codes are acted on by isSpecialNumber instead of opening the picker. The picker's
     * result comes back in onActivityResult under REQUEST_CODE_SELECT_CONTACT_TO_CALL.
     */
    @OnClick(R.id.search_button_layout)
    public void searchFriend() {
        if (!isSpecialNumber()) {
            Intent i = new Intent(getActivity(), SelectContactActivity.class);
            i.putExtra("fromCall", true);
            i.putExtra("numberSelected", number);

            startActivityForResult(i, REQUEST_CODE_SELECT_CONTACT_TO_CALL);
        }
    }

    /**
     * The phone extra joins PhonePrefix and the raw number, so +34 and 612 give +34612. If no app
     * handles the insert intent, an error message is shown instead.
     */
    @OnClick(R.id.add_contact_button)
    public void addNewContact() {
        //open native contact screen for creating new number
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        intent.putExtra(INTENT_KEY_FINISH_ACTIVITY_ON_SAVE_COMPLETED, true);
        if (number != null && number.length() > 0) {
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, country.PhonePrefix + number);
        }
        try {
            startActivityForResult(intent, REQUEST_CODE_ADD_NEW_CONTACT_TO_AGENDA);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            CommonUtils.showError(getActivity(), R.string.s024_vcard_screen_option_not_available);
        }
    }


    /**
     * True only when the number parses for the current country and libphonenumber judges it valid;
     * a parse failure counts as not callable.
     */
    @SuppressWarnings("WeakerAccess")
    public boolean numberCanBeCalled() {
        boolean validNumber = false;
        try {
            PhoneNumber phoneNumber = phoneNumberUtil.parse(number, country.ISOCODE);
            validNumber = phoneNumberUtil.isValidNumber(phoneNumber);
        } catch (NumberParseException e) {
            Log.e(TAG, "[numberCanBeCalled] error parsing number : " + e.getLocalizedMessage());
        }
        return validNumber;
    }

    /**
     * The first row calls straight away when the typed number is already valid. Otherwise, like
     * the other two rows, it loads that row's network name as the number.
     */
    @OnClick(R.id.contact_info)
    protected void onFirstContactClick() {
        if (numberCanBeCalled()) callToNumber();
        else setUpNewNumber(network1);
    }

    @OnClick(R.id.contact_info_2)
    protected void onSecondContactClick() {
        setUpNewNumber(network2);
    }

    @OnClick(R.id.contact_info_3)
    protected void onThirdContactClick() {
        setUpNewNumber(network3);
    }

    /**
     * Parses with no default region, so parsing needs the leading + and country code. For
     * +34612345678 the prefix is +34, the region switches when it differs from the current one,
     * and the number becomes 612345678. On a parse failure the number is unchanged but still
     * redrawn.
     */
    private void setUpNewNumber(String newNumber) {
        try {
            PhoneNumber phoneNumber = phoneNumberUtil.parse(newNumber, "");
            String countryPrefix = "+" + phoneNumber.getCountryCode();

            if (!country.PhonePrefix.equals(countryPrefix)) {
                country.ISOCODE = phoneNumberUtil.getRegionCodeForCountryCode(phoneNumber.getCountryCode());
                setUpCountryInfo();
            }
            if (newNumber.startsWith("+"))
                this.number = newNumber.substring(countryPrefix.length());
            else this.number = newNumber;
        } catch (NumberParseException e) {
            e.printStackTrace();
        }
        updateNumber(true);
    }

    /**
     * Same prefix handling as setUpNewNumber, applied while typing. When the text parses with its
     * + country code, the field number is replaced by the part after that prefix and the region
     * follows the code; otherwise nothing changes. The parameter shadows the field.
     */
    @DebugLog
    private void lookForCountryChange(String number) {
        try {
            PhoneNumber phoneNumber = phoneNumberUtil.parse(number, "");
            Log.d(TAG, "[lookForCountryChange] prefix : " + phoneNumber.getCountryCode());
            String prefix = "+" + phoneNumber.getCountryCode();
            this.number = number.substring(prefix.length());
            if (!country.PhonePrefix.equals(prefix)) {
                country.ISOCODE = phoneNumberUtil.getRegionCodeForCountryCode(phoneNumber.getCountryCode());
                setUpCountryInfo();
            }
        } catch (NumberParseException e) {
            Log.e(TAG, "[lookForCountryChange] can't parse number : " + e.getLocalizedMessage());
        }
    }

    /**
     * Only edits that insert more than one character at once, such as a paste, are copied into
     * number; single-character edits and the fragment's own setText calls are skipped. The pasted
     * text is stripped, checked for a prefix and redrawn with the cursor at the end.
     */
    @DebugLog
    @OnTextChanged(value = R.id.number_preview, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (count > 1 && !manualTextChange) {
            number = getNumberWithoutFormattingCharacters(s.toString());
            lookForCountryChange(number);
            updateNumber(true);
        }
    }

    /**
     * Drops formatting characters only: "+34 612-34" becomes "+3461234".
     */
    @DebugLog
    public String getNumberWithoutFormattingCharacters(String number) {
        String result = "";
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (!isFormattingCharacter(c)) {
                result += c;
            }
        }
        return result;
    }

    /**
     * While a call is active, this only asks XMPPService to show it. Otherwise the number must not
     * be a special code and must be valid. Numbers starting with * or # go to the system dialer
     * with an encoded tel URI. Other numbers must pass the status check and the quality
     * confirmation. Then the first network of the matched contact whose id contains the
     * international digits is passed to the host.
     */
    @OnClick(R.id.call_button)
    protected void callToNumber() {
        // Cleared before any check, so even a refused attempt keeps the number from being saved at
        // pause.
        saveLastCall = false;
        if (CallCenterEngine.getInstance().getCall() != null) {
            Intent intentShowCall = new Intent(getActivity(), XMPPService.class);
            intentShowCall.putExtra("CALL_SHOW", true);
            getActivity().startService(intentShowCall);
        } else {
            if (!isSpecialNumber() && numberCanBeCalled()) {
                if(number.startsWith("*") || number.startsWith("#")) {
                    Toast.makeText(getContext(),getString(R.string.keypad_calling_ussd),Toast.LENGTH_LONG).show();
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ Uri.encode(number)));
                    try {
                        startActivity(CommonUtils.intentWithoutCynolin(getContext(),"com.cynolin",callIntent));
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, "Call failed", e);
                    }
                } else {
                    if (!EnergyVoiceServiceIQ.allowedToCallOrText(statusCall)) {
                        CommonUtils.showPopupCallNotAllowed(getActivity(), number);
                        return;
                    }
                    if ((callQuality == CallQuality.very_bad || callQuality == CallQuality.bad)) {
                        showPopupQualityDown();
                        return;
                    }
                    if (contact != null) {
                        Network networkCalled = null;
                        // For 612345678 in region ES, the international form without formatting is
                        // +34612345678, and network ids are searched for that string. If parsing
                        // fails, PhoneUtils.getFormattedPhone supplies the string instead.
                        // networkCalled stays null when no id matches.
                        String formattedNumber;
                        //parse number, eventually adding prefix if necessary
                        try {
                            //if this is a telephone number
                            PhoneNumber phoneNumber = phoneNumberUtil.parse(number, country.ISOCODE);
                            //format number using international convention
                            formattedNumber = phoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
                            //now remove all spaces, etc. to match the networks numbers
                            formattedNumber = getNumberWithoutFormattingCharacters(formattedNumber);
                        } catch (NumberParseException e) {
                            e.printStackTrace();
                            Log.e(TAG, "can't parse number : " + e.getLocalizedMessage());
                            // in case of error we use old formatting method
                            formattedNumber = PhoneUtils.getFormattedPhone(number);
                        }
                        for (Network network : contact.getNetworkList()) {
                            if (network.getNetworkId().contains(formattedNumber)) {
                                networkCalled = network;
                                break;
                            }
                        }
                        mListener.onLaunchCall(contact, networkCalled);
                    } else mListener.onLaunchCall(null, null);
                }
            }
        }
    }

    /**
     * Shown for bad or very_bad ratings. Confirming launches the call, matching network ids
     * against the raw number rather than the international form used in callToNumber.
     */
    private void showPopupQualityDown() {
        new MaterialCustomDialogBuilder(getActivity())
                .cancelable(false)
                .title(getString(R.string.s0086custom_call_dialog_titulo))
                .content(getString(R.string.s001_calidad_down_text))
                .positiveText(getString(R.string.call))
                .onPositive((materialDialog, dialogAction) -> {
                    if (contact != null) {
                        Network networkCalled = null;
                        for (Network network : contact.getNetworkList()) {
                            if (network.getNetworkId().contains(number)) {
                                networkCalled = network;
                                break;
                            }
                        }
                        mListener.onLaunchCall(contact, networkCalled);
                    } else
                        mListener.onLaunchCall(null, null);

                })
                .negativeText(getString(android.R.string.cancel))
                .show();
    }

    /**
     * Checks the raw number against fixed codes. On a match it performs that code's action at once
     * and returns true so the caller stops: a support-info dialog, the log screen, the connection
     * stats popup or a welcome call. Since the action runs inside the check, each caller that asks
     * triggers it.
     */
    @DebugLog
    public boolean isSpecialNumber() {
        Log.d(TAG, "isSpecialNumber : " + number);
        switch (number) {
            case "378653383567377": {
                new MaterialCustomDialogBuilder(getActivity())
                        .cancelable(true)
                        .title(getString(R.string.sending_debuginfo_advice_title))
                        .content(getString(R.string.sending_debuginfo_advice))
                        .positiveText(getString(android.R.string.ok))
                        .onPositive((dialog, which) -> {
                            resetNumber();
                            CommonUtils.sendDebugInfoPopPup(getActivity());
                        })
                        .negativeText(getString(android.R.string.cancel))
                        .onNegative((materialDialog, dialogAction) -> LocalyticsTracker.tagEventSupport(false))
                        .show();
                return true;
            }
            case "*564228*": {
                resetNumber();
                Intent i = new Intent(getActivity(), LogcatActivity.class);
                startActivity(i);
                return true;
            }
            case "*78287*":
                resetNumber();
                ConnStatsHelper.getInstance(getContext()).showStatsPopup(getActivity());
                return true;
            case "*93526632255*":
                CallCenter.welcomeCall();
                return true;
        }
        return false;
    }


    /**
     * Request codes that onActivityResult uses to tell the contact editor apart from the contact
     * picker.
     */
    private static final int REQUEST_CODE_ADD_NEW_CONTACT_TO_AGENDA = 100;
    private static final int REQUEST_CODE_SELECT_CONTACT_TO_CALL = 200;

    /**
     * Only RESULT_OK is handled. For a new contact, the last path segment of the returned URI must
     * parse as a long id before the host hears of it; a non-numeric segment is logged and ignored.
     * For the picker, the numberSelected extra goes through CommonUtils.parseName. When that
     * yields a value, it replaces the number and its limits are requested.
     */
    @DebugLog
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_NEW_CONTACT_TO_AGENDA:
                    if (data.getData() != null) {
                        long uuidContact;
                        try {
                            uuidContact = Long.parseLong(data.getData().getLastPathSegment());
                        } catch (NumberFormatException e) {
                            Log.d(TAG, e.getMessage());
                            break;
                        }
                        mListener.onContactAddedToAgenda(uuidContact);

                    } else break;
                    break;
                case REQUEST_CODE_SELECT_CONTACT_TO_CALL:
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        String phone = (String) extras.get("numberSelected");
                        String phoneNumber = CommonUtils.parseName(phone);
                        Log.d(TAG, "onActivityResult phoneNumber " + phoneNumber);
                        if (phoneNumber != null) {
                            this.number = phoneNumber;
                            updateNumber(true);
                            numberPreview.setSelection(number.length());
                            askMaximumCallSMS();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Builds a limit label and shows it wherever responder matches. The typed number in
     * international form fills the first label, and each row whose network name equals responder
     * fills its own. A refused status gives the unreachable text, ip gives unlimited, and pstn
     * gives minutes by integer division, so 150 seconds give 2. Any other type returns before
     * touching the views. A null responder changes nothing, not even statusCall.
     */
    @DebugLog
    public void setMaxCallSMS(String responder, String typeCall, String statusCall, int maxSeconds) {
        String formattedNumber;
        //parse number, eventually adding prefix if necessary
        try {
            //if this is a telephone number
            PhoneNumber phoneNumber = phoneNumberUtil.parse(number, country.ISOCODE);
            //format number using international convention
            formattedNumber = phoneNumberUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
            //now remove all spaces, etc. to match the networks numbers
            formattedNumber = getNumberWithoutFormattingCharacters(formattedNumber);
        } catch (NumberParseException e) {
            e.printStackTrace();
            Log.e(TAG, "can't parse number : " + e.getLocalizedMessage());
            // in case of error we use old formatting method
            formattedNumber = PhoneUtils.getFormattedPhone(number);
        }
        Log.d(TAG, "[setMaxCallSMS] formatted number : " + formattedNumber);

        if (responder != null) {
            String limitCall = null;
            this.statusCall = statusCall;
            if (!EnergyVoiceServiceIQ.allowedToCallOrText(statusCall)) {
                limitCall = getString(R.string.vcard_unreachable_network);
            } else {
                if (typeCall != null && typeCall.equals("ip")) {
                    limitCall = getString(R.string.keypad_unlimited);
                } else if (typeCall != null && typeCall.equals("pstn") && getActivity() != null) {
                    long minutes = Math.round(maxSeconds / 60);
                    limitCall = NetworksAdapter.printLeftMinutesAndSms(getActivity(), minutes, 0, 201)[0];
                }
                if (limitCall == null) return;
            }

            String finalLimitCall = limitCall;
            if (formattedNumber != null && formattedNumber.equals(responder)) {
                Log.d(TAG, "KeyPad setMaxCallSMS before mTextLimitTextView.post " + finalLimitCall);
                secondsLeft[0] = finalLimitCall;
                // Text updates are posted to the views so they run on the main thread, whatever
                // thread calls setMaxCallSMS.
                callingTime.post(() -> {
                    Log.d(TAG, "KeyPad setMaxCallSMS mTextLimitTextView.post " + finalLimitCall);
                    callingTime.setText(finalLimitCall);
                    callingTime.setVisibility(View.VISIBLE);
                });
            }

            // A row contact with isUppTalk set shows unlimited, whatever limit was computed.
            if (network1 != null && network1.equals(responder)) {
                if (contact != null && contact.isUppTalk()) {
                    limitCall = getString(R.string.keypad_unlimited);
                }

                String finalLimitCall1 = limitCall;
                secondsLeft[0] = limitCall;
                callingTime.post(() -> {
                    callingTime.setText(finalLimitCall1);
                    callingTime.setVisibility(View.VISIBLE);
                });
            }

            if (network2 != null && network2.equals(responder)) {
                if (contact2 != null && contact2.isUppTalk()) {
                    limitCall = getString(R.string.keypad_unlimited);
                }

                String finalLimitCall2 = limitCall;
                secondsLeft[1] = limitCall;
                callingTime2.post(() -> {
                    callingTime2.setText(finalLimitCall2);
                    callingTime2.setVisibility(View.VISIBLE);
                });
            }

            if (network3 != null && network3.equals(responder)) {
                if (contact3 != null && contact3.isUppTalk()) {
                    limitCall = getString(R.string.keypad_unlimited);
                }
                String finalLimitCall3 = limitCall;
                secondsLeft[2] = limitCall;
                callingTime3.post(() -> {
                    callingTime3.setText(finalLimitCall3);
                    callingTime3.setVisibility(View.VISIBLE);
                });
            }
        }
    }

    /**
     * Sets the first row from outside. null hides the row and shows the add button for a non-empty
     * number. A contact fills the row and shows the add button only when that contact is not saved
     * in the native agenda.
     */
    @DebugLog
    public void setContact(Contact contact) {
        this.contact = contact;
        if (contact == null) {
            contactInfo.setVisibility(View.GONE);
            addContact.setVisibility(TextUtils.isEmpty(number) ? View.GONE : View.VISIBLE);
        } else {
            contactInfo.setVisibility(View.VISIBLE);
            addContact.setVisibility(contact.isSavedInNativeAgenda() ? View.GONE : View.VISIBLE);
            loadAvatar(contact, contactAvatar);
            contactName.setText(contact.getName());
            if (contact.isUppTalk()) callingTime.setText(getString(R.string.keypad_unlimited));
        }
    }

    /**
     * Shows the default avatar while loading or when the contact has no avatar URI. Images are
     * cached in memory and on disk through the shared ImageLoader instance.
     */
    private void loadAvatar(Contact contact, ImageView view) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnLoading(R.drawable.default_avatar)
                .build();
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(contact.getAvatar(), view, options);
    }

    /**
     * Statuses -1 and 0 show zero stars and disable calling. Status 1 replays the last rating,
     * enables calling, requests fresh stars when the connection test passes and asks for limits.
     * Any other value does nothing.
     */
    @DebugLog
    public void onNewConnectionStatus(int status) {
        switch (status) {
            case -1:
            case 0:
                getActivity().runOnUiThread(() -> {
                    putQualityStars(0);
                    callButton.setEnabled(false);
                });
                break;
            case 1:
                getActivity().runOnUiThread(() -> {
                    putQualityStars(lastCallQualityValue);
                    callButton.setEnabled(true);
                });
                if (CommonUtils.testConnection(getContext())) {
                    Log.d(TAG, "serviceConnectionStatus refreshStars ");
                    mListener.onRequestStars();
                }
                askMaximumCallSMS();
                break;
        }
    }

    /**
     * Sends the raw number through PhoneUtils.getFormattedPhone, while setMaxCallSMS compares
     * responders with the libphonenumber international form.
     */
    private void askMaximumCallSMS() {
        mListener.onAskMaximumCallSMS(PhoneUtils.getFormattedPhone(number));
    }

    /**
     * Replaces the whole country object, then redraws the unchanged raw digits in the new format
     * with the cursor at the end.
     */
    @DebugLog
    public void changeCountry(Country country) {
        this.country = country;
        updateNumber(true);
    }

    /**
     * CallBack to communicate with host activity
     */
    public interface KeypadFragmentListener {
        void onChangeCountry(Country country);

        /**
         * contact and network are both null when no row contact was set. network alone is null
         * when no network id of the contact matched.
         */
        void onLaunchCall(Contact contact, @Nullable Network network);

        void onContactAddedToAgenda(long uuidContact);

        /**
         * Receives the typed number and each matched row's network name; setMaxCallSMS compares
         * its responder against both kinds of value.
         */
        void onAskMaximumCallSMS(String number);

        /**
         * Receives the number in libphonenumber international format, spaces included.
         */
        void onLookForContact(String number);

        void onRequestStars();
    }

    /**
     * Ordered from worst to best. putQualityStars maps values above 50, 40, 30, 25 and 15 to
     * very_good down to very_bad, and anything else to none.
     */
    enum CallQuality {
        none,
        very_bad,
        bad,
        normal,
        good,
        very_good
    }

}
