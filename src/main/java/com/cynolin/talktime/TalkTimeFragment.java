/*
 * Shows the talk time, in seconds, for the user's two top contacts and for a mobile and a landline
 * number of a chosen country. A resume or a switch to the talk-time page runs a permission-checked
 * reload. That reload reads the top contacts on a background thread and takes the country from
 * preferences or from CountryFlagsHelper. setContacts and setFlag record each number they ask
 * about in numbersMap, keyed by number with its display slot as value. While the XMPP service is
 * connected they post a SecondsRequestEvent. A SecondsAnswerEvent is looked up in the same map and
 * routed to the view model through setMinutes, and a CONNECTED event re-requests all four slots.
 */
package com.cynolin.talktime;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.cynolin.R;
import com.cynolin.account.AccountActivity;
import com.cynolin.analytics.AnalyticsTracker;
import com.cynolin.baseactivity.UppTalkBaseActivity;
import com.cynolin.dagger.DaggerInjector;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Network;
import com.cynolin.databinding.FragmentTalkTimeBinding;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.dialogs.CountriesDialog;
import com.cynolin.dialogs.MaterialCustomDialogBuilder;
import com.cynolin.eventbus.MainServiceRxBus;
import com.cynolin.eventbus.RxBus;
import com.cynolin.eventbus.events.ConnectivitySnackBarEvent;
import com.cynolin.eventbus.events.PageSelectedEvent;
import com.cynolin.eventbus.events.SecondsAnswerEvent;
import com.cynolin.eventbus.events.SecondsRequestEvent;
import com.cynolin.service.XMPPService;
import com.cynolin.settings.SettingsActivity;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.CountriesUtil;
import com.cynolin.utils.Country;
import com.cynolin.utils.CountryFlagsHelper;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The PermissionsDispatcher library generates TalkTimeFragmentPermissionsDispatcher from these
 * annotations, and the fragment calls loadFlagsAndContacts only through it.
 */
@RuntimePermissions
public class TalkTimeFragment extends Fragment implements TalkTimeViewModel.TalkTimeViewModelListener {

    public static final String TAG = "TalkTimeFragment";
    /**
     * Holds the ISO code of the country last shown. loadFlagsAndContacts reads it, and setFlag
     * writes it on each call.
     */
    public static final String PREF_TALK_TIME_SELECTED_FLAG = "talk_time_selected_flag";

    @Inject
    DataBase dataBase;
    @Inject
    SharedPreferences preferences;
    @Inject
    PhoneProfile phoneProfile;

    /**
     * Names the four display slots. They are the values stored in numbersMap and are routed to
     * view-model setters by setMinutes.
     */
    public enum MinutesType {
        FIRST_CONTACT, SECOND_CONTACT, FLAG_MOBILE, FLAG_LANDLINE
    }

    protected TalkTimeViewModel viewModel;
    private Contact firstContact;
    private Contact secondContact;
    /**
     * The country currently shown, kept so that handleServiceConnectedEvent can re-request both
     * flag slots after a reconnect.
     */
    private String countryIsoCode;
    /**
     * contactsSub and flagSub are unsubscribed before each reload, so a slow result from an
     * earlier load cannot replace a newer one.
     */
    private Subscription contactsSub;
    private Subscription secondsAnswerEventSub;
    private Subscription connectedEventSub;
    private Subscription pageSelectedEventSub;
    private Subscription flagSub;
    private ProgressDialog mProgressDialog;
    private List<Country> countries;
    /**
     * Set when changeFlag had to load the country list first, so that setCountries reopens the
     * dialog with isoCode once the list arrives.
     */
    private boolean showCountriesDialog = false;
    private String isoCode = "";
    /**
     * Maps each requested number to the slot it was requested for, and answers for any other
     * number are dropped. Example: setFlag with a connected service puts the country's example
     * mobile number under FLAG_MOBILE, so an answer carrying that number updates the mobile
     * seconds.
     */
    private Map<String, MinutesType> numbersMap = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before onCreateView, which passes phoneProfile to the view model,
        // and before any load that uses dataBase or preferences.
        DaggerInjector.getInjector().getApplicationComponent().inject(this);
        registerToRxBus();
    }

    @DebugLog
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentTalkTimeBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_talk_time, container, false);
        viewModel = new TalkTimeViewModel(getContext(), phoneProfile, this);
        binding.setViewModel(viewModel);
        setHasOptionsMenu(true);
        return binding.getRoot();
    }

    @DebugLog
    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so contacts and flag reflect changes made while the fragment
        // was hidden. The dispatcher asks for READ_CONTACTS and GET_ACCOUNTS if they are missing
        // and calls loadFlagsAndContacts only once they are granted.
        TalkTimeFragmentPermissionsDispatcher.loadFlagsAndContactsWithCheck(TalkTimeFragment.this);
    }

    @DebugLog
    @Override
    public void onDestroy() {
        hideProgress();
        unregisterToRxBus();
        super.onDestroy();
    }

    /* Register/unregister to bus */
    protected void registerToRxBus() {
        // The host activity must be an UppTalkBaseActivity, and the two RxBus registrations are
        // tied to it.
        UppTalkBaseActivity activity = (UppTalkBaseActivity) getActivity();
        // The null checks keep repeated calls from adding a second handler for the same event.
        if (secondsAnswerEventSub == null) {
            secondsAnswerEventSub = MainServiceRxBus.getInstance().register(SecondsAnswerEvent.class,
                    object -> handleSecondsAnswerEvent(object),
                    t -> Log.e(TAG, "Can't register to MainServiceRxBus for SecondsAnswerEvent : " + t.getLocalizedMessage()));
        }
        if (connectedEventSub == null) {
            connectedEventSub = RxBus.getInstance().register(activity, ConnectivitySnackBarEvent.class,
                    object -> handleServiceConnectedEvent(object));
        }
        if (pageSelectedEventSub == null) {
            pageSelectedEventSub = RxBus.getInstance().register(activity, PageSelectedEvent.class,
                    object -> handlePageSelectedEvent(object));
        }
    }

    @DebugLog
    protected void handleSecondsAnswerEvent(SecondsAnswerEvent secondsAnswerEvent) {
        String number = secondsAnswerEvent.getNumber();
        // Answers for numbers this fragment did not ask about, or whose slot has since been given
        // a new number, are ignored.
        if (numbersMap.containsKey(number)) {
            MinutesType minutesType = numbersMap.get(number);
            setMinutes(minutesType, secondsAnswerEvent.getSeconds());
        }
    }

    @DebugLog
    protected void handleServiceConnectedEvent(ConnectivitySnackBarEvent event) {
        // setContacts and setFlag skip their requests while disconnected, so this handler catches
        // up on all four slots once a connection is reported. A null contact makes
        // getMinutesForContact return at once.
        if (event.getType() == ConnectivitySnackBarEvent.ConnectivitySnackBarEventType.CONNECTED) {
            //update numbers
            getMinutesForContact(MinutesType.FIRST_CONTACT, firstContact);
            getMinutesForContact(MinutesType.SECOND_CONTACT, secondContact);
            getMinutesForFlag(MinutesType.FLAG_MOBILE, countryIsoCode);
            getMinutesForFlag(MinutesType.FLAG_LANDLINE, countryIsoCode);
        }
    }

    @DebugLog
    protected void handlePageSelectedEvent(PageSelectedEvent pageSelectedEvent) {
        // Switching to the talk-time tab runs the same permission-checked reload as onResume.
        if (pageSelectedEvent.getPage() == PageSelectedEvent.Page.TALK_TIME) {
            TalkTimeFragmentPermissionsDispatcher.loadFlagsAndContactsWithCheck(TalkTimeFragment.this);
        }
    }

    /**
     * Only the bus subscriptions are released here. The load subscriptions end through the
     * activity lifecycle binding.
     */
    private void unregisterToRxBus() {
        if (secondsAnswerEventSub != null) {
            secondsAnswerEventSub.unsubscribe();
        }
        if (connectedEventSub != null) {
            connectedEventSub.unsubscribe();
        }
        if (pageSelectedEventSub != null) {
            pageSelectedEventSub.unsubscribe();
        }
    }

    @DebugLog
    private void showProgress() {
        // Created once on first use and reused on every later showProgress.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setMessage(getString(R.string.loading));
        }
        mProgressDialog.show();
    }

    @DebugLog
    public static TalkTimeFragment newInstance() {
        return new TalkTimeFragment();
    }

    @DebugLog
    public void setMinutes(MinutesType which, int seconds) {
        // Passes the seconds unchanged to the view-model setter that belongs to the slot.
        switch (which) {
            case FIRST_CONTACT: {
                viewModel.setFirstContactSeconds(seconds);
                break;
            }
            case SECOND_CONTACT: {
                viewModel.setSecondContactSeconds(seconds);
                break;
            }
            case FLAG_MOBILE: {
                viewModel.setFlagMobile(seconds);
                break;
            }
            case FLAG_LANDLINE: {
                viewModel.setFlagLandline(seconds);
                break;
            }
        }
    }

    @OnPermissionDenied(value = {Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS})
    public void onContactsPermissionDenied() {
        Toast.makeText(getContext(), R.string.contacts_permission_denied, Toast.LENGTH_LONG).show();
    }

    @OnShowRationale(value = {Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS})
    public void onContactsPermissionRationale(final PermissionRequest request) {
        // Allow makes the dispatcher request the permissions again. Deny cancels the request,
        // which leads the library to the denied handler and its toast.
        new MaterialCustomDialogBuilder(getContext())
                .content(R.string.contacts_permission_denied)
                .positiveText(R.string.button_allow)
                .onPositive((dialog, button) -> request.proceed())
                .negativeText(R.string.button_deny)
                .onNegative((dialog, button) -> request.cancel())
                .show();
    }

    @DebugLog
    private String getNumberForContact(Contact contact) {
        // Takes the name of the first network marked as a phone and returns an empty string when
        // the contact has none.
        String number = "";
        for (Network network : contact.getNetworkList()) {
            if (network.isPhone()) {
                number = network.getName();
                break;
            }
        }
        return number;
    }

    @DebugLog
    protected Contact[] getTopContacts() {
        // Always returns an array of two, leaving null where a contact is missing, so setContacts
        // can read both indexes without bounds checks. Example: a single top contact gives
        // [contact, null].
        List<Contact> contacts = dataBase.getTopContacts(2);
        Contact[] contactsTab = new Contact[2];
        if (contacts.size() > 0 && contacts.get(0) != null) {
            contactsTab[0] = contacts.get(0);
        }
        if (contacts.size() > 1 && contacts.get(1) != null) {
            contactsTab[1] = contacts.get(1);
        }
        return contactsTab;
    }

    @DebugLog
    protected void setContacts(Contact[] contacts) {
        firstContact = contacts[0];
        viewModel.setFirstContact(firstContact);
        secondContact = contacts[1];
        viewModel.setSecondContact(secondContact);
        // Minutes are requested here only when ConnectionStatus is CONNECTED. Otherwise
        // handleServiceConnectedEvent requests them for all four slots when a CONNECTED event
        // arrives.
        if (XMPPService.ConnectionStatus == XMPPService.CONNECTED) {
            getMinutesForContact(TalkTimeFragment.MinutesType.FIRST_CONTACT, firstContact);
            getMinutesForContact(TalkTimeFragment.MinutesType.SECOND_CONTACT, secondContact);
        }
    }

    @DebugLog
    protected void getMinutesForContact(MinutesType which, Contact contact) {
        // An empty slot (fewer than two top contacts) has its row hidden and nothing to ask for.
        if (contact == null) {
            return;
        }
        String number = getNumberForContact(contact);
        // Drops the number previously held by this slot, so a late answer for an old contact
        // cannot overwrite the new one. Example: FIRST_CONTACT moving from number A to B removes
        // A, and a later answer for A is then ignored.
        if (numbersMap.containsValue(which)) {
            String numberToDelete = "";
            for (String key : numbersMap.keySet()) {
                if (numbersMap.get(key).equals(which)) {
                    numberToDelete = key;
                }
            }
            if (!TextUtils.isEmpty(numberToDelete)) {
                numbersMap.remove(numberToDelete);
            }
        }
        numbersMap.put(number, which);
        Log.d(TAG, "Sending a new seconds request event for " + number + " (contact)");
        // The bus carries only the number, and the reply comes back as a SecondsAnswerEvent
        // through handleSecondsAnswerEvent.
        MainServiceRxBus.getInstance().post(new SecondsRequestEvent(number));
    }

    @DebugLog
    private void getMinutesForFlag(MinutesType which, String isoCode) {
        // Asks for the library's example number of the given country and line type, so the answer
        // reflects that country's rate rather than a real contact.
        String number = CommonUtils.getExampleNumberForCountry(isoCode,
                which == MinutesType.FLAG_LANDLINE ? PhoneNumberUtil.PhoneNumberType.FIXED_LINE : PhoneNumberUtil.PhoneNumberType.MOBILE);
        // Same replacement as for contacts, so each flag slot follows only its latest number.
        if (numbersMap.containsValue(which)) {
            String numberToDelete = "";
            for (String key : numbersMap.keySet()) {
                if (numbersMap.get(key).equals(which)) {
                    numberToDelete = key;
                }
            }
            if (!TextUtils.isEmpty(numberToDelete)) {
                numbersMap.remove(numberToDelete);
            }
        }
        numbersMap.put(number, which);
        Log.d(TAG, "Sending a new seconds request event for " + number + " (flag)");
        MainServiceRxBus.getInstance().post(new SecondsRequestEvent(number));
    }

    @DebugLog
    @NeedsPermission(value = {Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS})
    public void loadFlagsAndContacts() {
        UppTalkBaseActivity activity = (UppTalkBaseActivity) getActivity();
        // Cancels any load still in flight before a new one starts.
        if (contactsSub != null) {
            contactsSub.unsubscribe();
        }
        // defer runs getTopContacts only at subscription time on a new thread, while observeOn
        // delivers to the main thread where setContacts touches the view model. bindToLifecycle
        // ends the stream with the activity.
        contactsSub = Observable.defer(() -> Observable.just(getTopContacts()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .compose(activity.bindToLifecycle())
                .subscribe(
                        this::setContacts,
                        t -> {
                            Log.e(TAG, "something went wrong getting the top contacts :  " + t.getLocalizedMessage());
                        });
        // A saved country takes precedence. Otherwise the top country from CountryFlagsHelper is
        // lowercased and used.
        String isoSelectedCountry = preferences.getString(PREF_TALK_TIME_SELECTED_FLAG, "");
        if (!TextUtils.isEmpty(isoSelectedCountry)) {
            setFlag(isoSelectedCountry);
        } else {
            if (flagSub != null) {
                flagSub.unsubscribe();
            }
            // There is no subscribeOn here, so getTopCountry runs on the thread that subscribes.
            flagSub = Observable.defer(() -> Observable.just(CountryFlagsHelper.getInstance(getActivity()).getTopCountry().toLowerCase()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(((UppTalkBaseActivity) getActivity()).bindToLifecycle())
                    .subscribe(
                            this::setFlag,
                            t -> {
                                Log.e(TAG, "something went wrong getting the top flag :  " + t.getLocalizedMessage());
                            });
        }
    }

    @DebugLog
    final void setFlag(String countryIsoCode) {
        // The view model is updated before the connection check, so the flag shows even when no
        // request can be sent.
        viewModel.setFlag(countryIsoCode);
        this.countryIsoCode = countryIsoCode;
        if (XMPPService.ConnectionStatus == XMPPService.CONNECTED) {
            getMinutesForFlag(MinutesType.FLAG_MOBILE, countryIsoCode);
            getMinutesForFlag(MinutesType.FLAG_LANDLINE, countryIsoCode);
        }
        // commit writes synchronously, and it runs on every setFlag call, connected or not.
        preferences.edit().putString(PREF_TALK_TIME_SELECTED_FLAG, countryIsoCode).commit();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.talk_time_menu, menu);
        MenuItem setting = menu.findItem(R.id.menu_settings);
        // Tints the settings icon white. The account item keeps its own icon.
        Drawable settingsIcon = CommonUtils.getDrawableWithColorFilter(getContext(), setting.getIcon(), R.color.white);
        setting.setIcon(settingsIcon);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_account) {
            // The account branch does not return true, so the call falls through to super and its
            // result is returned.
            startActivity(AccountActivity.getStartIntent(getContext(), AccountActivity.PAGE_PROFILE));
        } else if (id == R.id.menu_settings) {
            startActivity(SettingsActivity.getStartIntent(getContext(), SettingsActivity.PAGE_SETTINGS));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void changeFlag(String isoCode) {
        // Works in two phases. With no countries loaded, it remembers the code, starts
        // getCountries and shows progress, and setCountries later calls back in. With the list
        // present, it hides progress and opens the dialog.
        if (countries == null || countries.isEmpty()) {
            this.isoCode = isoCode;
            showCountriesDialog = true;
            getCountries();
            showProgress();
        } else {
            hideProgress();
            CountriesDialog dialog = CountriesDialog.newInstance(isoCode);
            // Picking a country goes through setFlag, which saves and requests it, and then tags
            // the change for analytics.
            dialog.setListener(country -> {
                setFlag(country.ISOCODE);
                AnalyticsTracker.tagChangeCountryInTalkTime(getContext(), country.ISOCODE);
            });
            dialog.setCountries(countries);
            // Shown through the activity's platform FragmentManager, not this fragment's child
            // manager.
            dialog.show(getActivity().getFragmentManager(), "countries");
        }
    }

    private void getCountries() {
        // The load runs on a new thread and its result arrives on the main thread. It is not kept
        // in a field, so only the activity lifecycle binding can end it.
        Observable.defer(() -> Observable.just(CountriesUtil.getCountries(getContext())))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .compose(((UppTalkBaseActivity) getActivity()).bindToLifecycle())
                .subscribe(
                        this::setCountries,
                        t -> {
                            Log.e(TAG, "Fail to get countries : " + t.getLocalizedMessage());
                        });
    }

    @DebugLog
    final void setCountries(List<Country> countries) {
        this.countries = countries;
        // Reopens the dialog only when changeFlag asked for it. The flag is reset afterwards, so
        // later list loads do not open it again.
        if (showCountriesDialog) {
            changeFlag(isoCode);
        }
        showCountriesDialog = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the generated dispatcher, which calls loadFlagsAndContacts or the
        // denied handler.
        TalkTimeFragmentPermissionsDispatcher.onRequestPermissionsResult(TalkTimeFragment.this, requestCode, grantResults);
    }

}
