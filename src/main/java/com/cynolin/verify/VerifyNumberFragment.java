/*
 * Runs the number entry screen: a data-bound view model shows the country and number, and calls
 * back here when the country is to be changed or the number is confirmed. Once the activity
 * exists, the country list is loaded off the main thread, reusing the cached list. The country
 * matching the profile's code is preselected, and the SIM's line number, minus that country's
 * prefix, is filled in. Confirming saves the number in SignupPreferences and asks the host to
 * switch to SMS verification. While the view exists, the screen also closes the keyboard on each
 * CloseKeyboardEvent.
 */
package com.cynolin.verify;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.cynolin.R;
import com.cynolin.baseactivity.UppTalkBaseActivity;
import com.cynolin.databinding.VerifyNumberFragmentBinding;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.dialogs.CountriesDialog;
import com.cynolin.eventbus.RxBus;
import com.cynolin.eventbus.events.CloseKeyboardEvent;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.CountriesUtil;
import com.cynolin.utils.Country;
import com.cynolin.utils.SignupPreferences;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VerifyNumberFragment extends AbstractVerifyNumberFragment implements VerifyNumberViewModel.VerifyNumberViewModelListener {

    private static final String TAG = "VerifyNumberFragment";

    /**
     * Set by detectThings; onConfirmPhone logs it and then forces it to false.
     */
    private boolean haveSIM = false;
    /**
     * Created in onCreateView and ended in onDestroyView, so each view gets its own subscription.
     */
    private Subscription closeKeyboardEventSub;
    /**
     * Cached list; getCountries reloads only when this is null or empty.
     */
    private List<Country> countries;
    private Country countrySelected;

    private VerifyNumberViewModel viewModel;

    /**
     * INIT
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        VerifyNumberFragmentBinding fragmentBinding = DataBindingUtil.inflate(inflater, R.layout.verify_number_fragment, container, false);
        viewModel = new VerifyNumberViewModel(getContext());
        viewModel.setListener(this);
        fragmentBinding.setViewModel(viewModel);
        ButterKnife.bind(this, fragmentBinding.getRoot());
        // mutate gives this field its own drawable state, so the tint does not spread to other
        // views sharing the background.
        fragmentBinding.phoneEditText.getBackground().mutate().setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark), PorterDuff.Mode.SRC_ATOP);
        subscribeToRxbus();
        return fragmentBinding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showProgress(false);
        getCountries();
    }

    @Override
    public void onDestroyView() {
        if (closeKeyboardEventSub != null) closeKeyboardEventSub.unsubscribe();
        super.onDestroyView();
    }

    private void subscribeToRxbus() {
        // Registers again only when there is no subscription or the old one was ended by
        // onDestroyView.
        if (closeKeyboardEventSub == null || closeKeyboardEventSub.isUnsubscribed()) {
            // The cast requires the host activity to be an UppTalkBaseActivity.
            closeKeyboardEventSub = RxBus.getInstance().register((UppTalkBaseActivity) getActivity(), CloseKeyboardEvent.class,
                    event -> handleCloseKeyboardEvent(event));
        }
    }

    /**
     * RX CALLERS
     */
    @DebugLog
    final void handleCloseKeyboardEvent(CloseKeyboardEvent event) {
        CommonUtils.hideKeyboard(getView(), getActivity());
    }

    @DebugLog
    public void getCountries() {
        // defer runs the cache check and the load when subscribed, on the new thread, instead of
        // on the caller's thread. Results are delivered on the main thread.
        Observable.defer(() -> Observable.just(countries == null || countries.isEmpty() ? CountriesUtil.getCountries(getContext()) : countries))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .compose(((UppTalkBaseActivity) getActivity()).bindToLifecycle())
                .subscribe(countries -> handleCountriesLoaded(countries),
                        throwable -> Log.e(TAG, "Fail to get countries : " + throwable.getLocalizedMessage()));
    }

    /**
     * RX RESPONSE HANDLERS
     */
    @DebugLog
    protected void handleCountriesLoaded(List<Country> countries) {
        // A null list is stored as is; selection is skipped, but detectThings still runs.
        this.countries = countries;
        if (countries != null) {
            String profileCountryCode = PhoneProfile.getPhoneProfile(getActivity()).getCountryCode();
            for (Country item : countries) {
                // The first country whose ISO code matches wins. If none match, or the profile has
                // no code, countrySelected keeps its earlier value, which may be null.
                if (profileCountryCode != null && item.ISOCODE.equals(profileCountryCode)) {
                    countrySelected = item;
                    break;
                }
            }
            viewModel.setCountry(countrySelected);
        }
        // This runs after selection so that prefix stripping uses the chosen country.
        detectThings();
    }

    /**
     * VIEW MODEL LISTENERS
     */
    @Override
    public void changeCountry() {
        // The dialog gets the current ISO code, or null when no country is selected yet.
        CountriesDialog changeCountry = CountriesDialog.newInstance(countrySelected != null ? countrySelected.ISOCODE : null);
        changeCountry.setListener((Country country) -> countrySelected(country));
        changeCountry.setCountries(countries);
        changeCountry.show(getActivity().getFragmentManager(), "countries");
    }

    /**
     * AUXILIARIES
     */
    private void detectThings() {
        TelephonyManager tMgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

        // a CDMA phone counts as having a SIM card
        haveSIM = tMgr.hasIccCard() || tMgr.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA;

        // The number is filled in only when one is available and the country list is non-empty.
        // For example, with prefix "+34", "+34600111222" becomes "600111222". replace removes
        // every occurrence of the prefix, not just a leading one.
        String detectedPhoneSIM = tMgr.getLine1Number();
        if (!TextUtils.isEmpty(detectedPhoneSIM) && countries != null && countries.size() > 0) {
            if (countrySelected != null && detectedPhoneSIM.contains(countrySelected.PhonePrefix))
                detectedPhoneSIM = detectedPhoneSIM.replace(countrySelected.PhonePrefix, "");
            viewModel.setNumber(detectedPhoneSIM);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    public static VerifyNumberFragment newInstance() {
        return new VerifyNumberFragment();
    }

    /**
     * country must be non-null, because the log line dereferences it.
     */
    protected void countrySelected(Country country) {
        countrySelected = country;
        viewModel.setCountry(country);
        Log.d(TAG, "Selected country ->" + countrySelected.CountryName);
    }

    /**
     * The request, error and progress hooks that the activity calls have no effect on this screen.
     */
    @Override
    void onRequestSent(int sent) {
        // nothing to do
    }

    @Override
    void onErrorSendingRequest(String error) {
        // nothing to do
    }

    @Override
    void showProgress(boolean progress) {
        // nothing to do
    }

    @Override
    void hideProgress(boolean progress) {
        // nothing to do
    }

    @Override
    public void onConfirmPhone(String verifyPhone) {
        // Saved first, because the activity reads getVerifyPhone for every later request.
        SignupPreferences.get(getActivity()).setVerifyPhone(verifyPhone);
        PhoneProfile profile = PhoneProfile.getPhoneProfile(getActivity());
        final boolean countryChanged = false;
        Log.d(TAG, " Going to confirmation step, haveSIM ( or it's CDMA )->" + haveSIM);
        haveSIM = false; // always verify by SMS
        try {
            if (!haveSIM) {
                Log.i(TAG, "[doneButton.click()] Device hasn't SIM card or isn't a CDMA phone, going to SMS registering directly.");
                // The host swaps this screen for the SMS screen and pushes a back stack entry that
                // leads back here.
                verifyClient.registerBySMS();
            }
        } finally {
            if (countryChanged) profile.storePref(getActivity());
        }
    }
}
