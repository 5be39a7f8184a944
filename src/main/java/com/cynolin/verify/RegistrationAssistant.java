/*
 * Runs a chat-style phone-number verification: it loads the country list off the main thread,
 * guesses the user's country from the stored phone profile, parses and validates the typed number
 * with libphonenumber, asks for confirmation, requests an SMS code and checks the code. The code
 * can arrive from an incoming SMS event or from typed text, and the verified number is stored in
 * E.164 form. The `step` field is the shared state: both `respond` overloads dispatch on it, and
 * asynchronous callbacks (country load, timer, request and verify results, SMS events) advance it.
 * While waiting for the SMS, a one-minute timer and an SMS broadcast receiver run; they are
 * stopped when an SMS event arrives or the server accepts the code.
 */
package com.cynolin.verify;

import android.content.IntentFilter;

import com.google.gson.JsonObject;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.cynolin.R;
import com.cynolin.analytics.AnalyticsTracker;
import com.cynolin.baseactivity.UppTalkBaseActivity;
import com.cynolin.conversationsystem.assistant.Assistant;
import com.cynolin.conversationsystem.assistant.AssistantListener;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.eventbus.RxBus;
import com.cynolin.eventbus.events.VerifySMSEvent;
import com.cynolin.products.ProductsActivity;
import com.cynolin.products.credits.CreditsActivity;
import com.cynolin.service.XMPPService;
import com.cynolin.smackx.manager.VerifyNumberManager;
import com.cynolin.smackx.stanza.iq.LinkIQExt;
import com.cynolin.support.ReportingManager;
import com.cynolin.utils.ConnectionUtils;
import com.cynolin.utils.CountriesUtil;
import com.cynolin.utils.Country;
import com.cynolin.utils.PhoneUtils;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.XMPPError;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegistrationAssistant extends Assistant {

    private static final String TAG = "RegistrationAssistant";
    /**
     * Choice indices. YES is 1 because every yes/no prompt builds its labels as {no, yes}.
     * GET_PLAN is 0 because the final prompt lists the plan option first.
     */
    private static final int GET_PLAN = 0;
    private static final int YES = 1;

    private UppTalkBaseActivity activity;

    private PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();

    /**
     * Current conversation state. It stays null until getFirstMessage runs, so input received
     * before then gets the default "don't know" reply.
     */
    private Steps step;
    private String[] choices;
    /**
     * Set only by findCountry. It stays null on the first run when no ISO code matches, and it
     * then serves as the default region when the number is typed without a prefix.
     */
    private Country country;
    /**
     * Cached so that a later getCountries call reuses a non-empty list instead of loading it
     * again.
     */
    private List<Country> countries;
    /**
     * Never reset. Because a failed request is retried only while the count is 3 or less, one
     * instance sends at most four SMS requests.
     */
    private int requestSMSAttempts = 0;
    private int verifySMSAttempts = 0;
    /**
     * Assigned before the validity check, so it holds the last parsed input even when that input
     * was rejected.
     */
    private Phonenumber.PhoneNumber number;
    private boolean finished = false;

    private VerifySMSBroadcastReceiver smsReceiver = new VerifySMSBroadcastReceiver();
    private Subscription smsreceiverSub;
    private Subscription timer;
    private boolean receiverRegistered;

    /**
     * `activity` must be assigned before NAME, because getString reads the resource through it.
     */
    public RegistrationAssistant(UppTalkBaseActivity activity) {
        this.activity = activity;
        NAME = getString(R.string.bot_registration_name);
    }

    @Override
    @DebugLog
    public String getFirstMessage() {
        // The step is set before loading starts, so text typed during the load gets the "please
        // wait" reply.
        step = Steps.LOADING_COUNTRIES;
        getCountries();
        return activity.getString(R.string.bot_registration_first_message);
    }

    @DebugLog
    public void getCountries() {
        // defer picks the list at subscription time on the new thread, so the slow CountriesUtil
        // load never runs on the main thread.
        Observable<List<Country>> observableCountries = Observable.defer(() ->
            Observable.just(countries != null && !countries.isEmpty() ? countries :
                    CountriesUtil.getCountries(activity)));

        // Results come back on the main thread because the handlers talk to the listener.
        // bindToLifecycle ends the subscription with the activity's lifecycle.
        observableCountries.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .compose(activity.bindToLifecycle())
                .subscribe(
                        o -> {
                            handleCountriesLoaded(o);
                        },
                        t -> {
                            Log.e(TAG, "Fail to get countries : " + t.getLocalizedMessage());
                            handleCountryFailed();
                        });
    }

    @DebugLog
    final void handleCountriesLoaded(List<Country> countries) {
        // A null list is cached too and then sends the flow to the failure branch.
        this.countries = countries;
        if (countries != null) {
            String countryCode = PhoneProfile.getPhoneProfile(activity).getCountryCode();
            findCountry(countryCode);
            // country keeps any earlier value when nothing matches, so the guess is skipped only
            // if it was never set.
            if (country != null) {
                step = Steps.COUNTRY_GUESS;
                choices = new String[]{getString(R.string.no), getString(R.string.yes)};
                listener.switchAnswerMode(AssistantListener.AnswerMode.CHOICE, choices);
                listener.sendAssistantMessage(activity.getString(R.string.bot_registration_checking_country,
                                country.CountryName, country.PhonePrefix));
            } else {
                handleCountryFailed();
            }
        } else {
            handleCountryFailed();
        }
    }

    @DebugLog
    private void handleCountryFailed() {
        // Without a country, the number must be typed with its international prefix, because it is
        // parsed with a null region.
        step = Steps.NUMBER_WITH_COUNTRY_CODE;
        listener.sendAssistantMessage(R.string.bot_registration_cant_find_country);
    }

    @DebugLog
    private void findCountry(String countryCode) {
        // Linear scan where the first ISO match wins. A null code never matches. It is only called
        // after the list has been checked for null.
        for (Country item : countries) {
            if (countryCode != null && item.ISOCODE.equals(countryCode)) {
                country = item;
                return;
            }
        }
    }

    private String getString(int stringid) {
        return activity.getString(stringid);
    }

    @Override
    @DebugLog
    public void respond(String text) {
        // Only text-input steps are handled here. Choice steps and transient ones such as
        // PROCESSING_CODE fall through to the default reply.
        if (step == Steps.LOADING_COUNTRIES) {
            listener.sendAssistantMessage(R.string.bot_registration_loading_countries_wait);
        } else if (step == Steps.NUMBER_WITH_COUNTRY_CODE) {
            confirmNumber(text, null);
        } else if (step == Steps.NUMBER_WITHOUT_COUNTRY_CODE) {
            // If country is null, this behaves like the with-prefix branch.
            confirmNumber(text, country != null ? country.ISOCODE : null);
        } else if (step == Steps.WAITING_CODE_FROM_USER) {
            processCode(text);
        } else {
            listener.sendAssistantMessage(R.string.bot_registration_i_dont_know);
        }
    }

    @DebugLog
    private void confirmNumber(String text, String countryCode) {
        try {
            // The region fills in a missing prefix. For example, "612345678" with region "ES"
            // parses to country code 34 and E.164 "+34612345678". With a null region and no
            // leading "+", parse throws NumberParseException.
            number = phoneNumberUtil.parse(text, countryCode);
            if (!phoneNumberUtil.isValidNumber(number)) {
                listener.sendAssistantMessage(R.string.bot_registration_invalid_number);
            } else {
                String e164Number = phoneNumberUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.E164);
                // Landlines are rejected and the step stays unchanged, so the next text is parsed
                // again.
                boolean isLandLine = PhoneUtils.isLandline(e164Number);
                if (isLandLine) {
                    listener.sendAssistantMessage(R.string.bot_registration_landline);
                } else {
                    // The confirmation prompt shows the number in international format so the user
                    // can check the prefix.
                    step = Steps.CONFIRMATION_NUMBER;
                    choices = new String[]{getString(R.string.no), getString(R.string.yes)};
                    listener.switchAnswerMode(AssistantListener.AnswerMode.CHOICE, choices);
                    listener.sendAssistantMessage(activity.getString(R.string.bot_registration_confirm_number,
                                    phoneNumberUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)));
                }
            }
        } catch (NumberParseException e) {
            // A parse failure also leaves the step unchanged, and the user simply types again.
            e.printStackTrace();
            listener.sendAssistantMessage(R.string.bot_registration_dont_understand_number);
        }
    }

    @Override
    @DebugLog
    public void respond(int choice) {
        if (step == Steps.COUNTRY_GUESS) {
            // Only index 1 means yes; any other value takes the "no" path.
            if (choice == YES) {
                step = Steps.NUMBER_WITHOUT_COUNTRY_CODE;
                listener.switchAnswerMode(AssistantListener.AnswerMode.TEXT, null);
                listener.sendAssistantMessage(R.string.bot_registration_country_is_correct);
            } else {
                step = Steps.NUMBER_WITH_COUNTRY_CODE;
                listener.switchAnswerMode(AssistantListener.AnswerMode.TEXT, null);
                listener.sendAssistantMessage(R.string.bot_registration_country_is_not_correct);
            }
        } else if (step == Steps.CONFIRMATION_NUMBER) {
            if (choice == YES) {
                // ASKING_FOR_CODE is transient: startWaitingForSMS immediately replaces it with
                // WAITING_FOR_SMS, NO_INTERNET or NUMBER_WITH_COUNTRY_CODE.
                step = Steps.ASKING_FOR_CODE;
                listener.switchAnswerMode(AssistantListener.AnswerMode.TEXT, null);
                listener.sendAssistantMessage(R.string.bot_registraiton_user_confirmed_number);
                startWaitingForSMS();
            } else {
                step = Steps.NUMBER_WITHOUT_COUNTRY_CODE;
                listener.switchAnswerMode(AssistantListener.AnswerMode.TEXT, null);
                listener.sendAssistantMessage(R.string.bot_registration_user_not_confirmed_number);
            }
        } else if (step == Steps.FINISHED) {
            // Index 0 opens products and any other index opens the buy-credits page. The activity
            // is then finished, so the chat cannot be returned to.
            if (choice == GET_PLAN) {
                activity.startActivity(ProductsActivity.getStartIntent(activity));
                activity.finish();
            } else {
                activity.startActivity(CreditsActivity.getStartIntentClearTop(activity, Integer.valueOf(CreditsActivity.PAGE_BUY_CREDITS)));
                activity.finish();
            }
        } else if (step == Steps.SMS_DID_NOT_ARRIVE) {

            if (choice == YES) {
                Log.d(TAG, "Sending failed SMS confirmation report.");
                // The step moves before the report completes, so a code typed while the report is
                // in flight is still accepted.
                step = Steps.WAITING_CODE_FROM_USER;

                ReportingManager.sendReportConfirmationSMS(activity, phoneNumberUtil.format(number,
                        PhoneNumberUtil.PhoneNumberFormat.E164))
                        .subscribe((JsonObject response) -> {
                            listener.switchAnswerMode(AssistantListener.AnswerMode.TEXT, null);
                            listener.sendAssistantMessage(R.string.bot_registration_report_sent);
                        }, t -> {
                            Log.e(TAG, "Error sending zendesk ticket", t);
                            listener.switchAnswerMode(AssistantListener.AnswerMode.TEXT, null);
                            listener.sendAssistantMessage(R.string.bot_registration_report_failed);
                        });
            } else {
                // The answer mode stays CHOICE from the timer prompt, so the next choice counts as
                // number confirmation: yes requests a new SMS, and no asks for the number again.
                step = Steps.CONFIRMATION_NUMBER;
                listener.sendAssistantMessage(R.string.bot_registration_dont_send_report);
            }

        }
    }

    private void startWaitingForSMS() {
        // The receiver is registered before the connection and number checks, so it stays
        // registered even when no request is sent.
        registerReceiver();

        if (!ConnectionUtils.checkConnection(activity)) {
            // Left only through setConnectionStatus once the connection returns.
            step = Steps.NO_INTERNET;
            listener.sendAssistantMessage(R.string.bot_registration_no_internet);
        } else if (number == null) {
            listener.sendAssistantMessage(R.string.bot_registration_unexpected_error);
            step = Steps.NUMBER_WITH_COUNTRY_CODE;
            listener.sendAssistantMessage(R.string.bot_registration_error_number_null_try_again);
        } else {
            step = Steps.WAITING_FOR_SMS;
            registerForSMSRxBus();
            // Counted before the request, so the first request makes the count 1.
            requestSMSAttempts++;

            // The timer starts before the request. If one is already running, startTimer leaves it
            // as is, so a retry does not restart the minute.
            startTimer();

            AnalyticsTracker.tagEventVerifyWait(activity, "SMS");
            VerifyNumberManager manager = new VerifyNumberManager(activity);
            manager.requestSMSVerification(number)
                    .subscribe(
                            o -> {
                                handleLinkIQResult(o);
                            },
                            t -> {
                                stopTimer();
                                Log.e(TAG, "Error requesting code", t);
                                step = Steps.ERROR_REQUESTING_CODE;
                                listener.sendAssistantMessage(R.string.bot_registration_unexpected_error);
                                // Retries recurse through this method. Failures at counts 1, 2 and
                                // 3 retry; the fourth failure, at count 4, stops, and the next
                                // text is parsed as a number using the guessed country.
                                if (requestSMSAttempts <= 3) {
                                    listener.sendAssistantMessage(R.string.bot_registration_error_try_again);
                                    startWaitingForSMS();
                                } else {
                                    step = Steps.NUMBER_WITHOUT_COUNTRY_CODE;
                                }
                            });
        }
    }

    // If no SMS arrives within a minute, offer to send a report
    private void startTimer() {
        // Prevents a second timer. After stopTimer, isUnsubscribed is true, so a new one can
        // start.
        if (timer == null || timer.isUnsubscribed()) {
            timer = Observable.timer(1L, TimeUnit.MINUTES)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(activity.bindToLifecycle())
                    .subscribe(
                            interval -> {
                                Log.d(TAG, "timer, " + interval);
                                // Fires once, even after a successful request, unless an SMS event
                                // or an accepted code stopped the timer first. It overrides
                                // whatever step is current.
                                step = Steps.SMS_DID_NOT_ARRIVE;
                                choices = new String[]{getString(R.string.no), getString(R.string.yes)};
                                listener.switchAnswerMode(AssistantListener.AnswerMode.CHOICE, choices);
                                listener.sendAssistantMessage(R.string.bot_registration_sms_did_not_arrive);
                            },
                            error -> {
                                Log.e(TAG, "timer error", error);
                            });
        }
    }

    private void stopTimer() {
        // Null before the first request, hence the check.
        if (timer != null) {
            timer.unsubscribe();
        }
    }

    @DebugLog
    final void handleLinkIQResult(LinkIQExt response) {
        // On success the timer keeps running, so the "no SMS" prompt still appears if the user
        // neither receives nor types a code within the minute.
        if (response.getError() == null) {
            step = Steps.WAITING_CODE_FROM_USER;
            listener.sendAssistantMessage(R.string.bot_registration_waiting_for_code);
        } else if (response.getError().getCondition().equals(XMPPError.Condition.not_acceptable)) {
            // The number is already verified
            step = Steps.NUMBER_WITHOUT_COUNTRY_CODE;
            listener.sendAssistantMessage(R.string.bot_registration_number_already_verified);
            AnalyticsTracker.tagEventVerifyNumber(activity, "SMS", false, "Number already verified");
            stopTimer();
        } else if (response.getError().getCondition().equals(XMPPError.Condition.not_allowed)) {
            // The server refused this number with not_allowed, so the user is asked for a
            // different one.
            step = Steps.NUMBER_WITHOUT_COUNTRY_CODE;
            listener.sendAssistantMessage(R.string.bot_registration_upptalk_number);
            AnalyticsTracker.tagEventVerifyNumber(activity, "SMS", false, "Number is UppTalk");
            stopTimer();
        } else {
            stopTimer();
            step = Steps.ERROR_REQUESTING_CODE;
            listener.sendAssistantMessage(R.string.bot_registration_unexpected_error);
            AnalyticsTracker.tagEventVerifyNumber(activity, "SMS", false, "");
            // Same limit as the onError path in startWaitingForSMS; both paths increment the same
            // counter.
            if (requestSMSAttempts <= 3) {
                listener.sendAssistantMessage(R.string.bot_registration_error_try_again);
                startWaitingForSMS();
            } else {
                step = Steps.NUMBER_WITHOUT_COUNTRY_CODE;
            }
        }
    }

    private void registerForSMSRxBus() {
        // Guarded so that retries do not stack duplicate bus subscriptions.
        if (smsreceiverSub == null || smsreceiverSub.isUnsubscribed()) {
            smsreceiverSub = RxBus.getInstance().register(activity, VerifySMSEvent.class, o -> {
                handleVerifySMSEvent(o);
            });
        }
    }

    @DebugLog
    final void handleVerifySMSEvent(VerifySMSEvent event) {
        // The receiver and timer are stopped first, so no further SMS broadcasts reach this
        // assistant and the no-SMS prompt cannot appear while the code is being handled.
        unregisterReceiver();
        stopTimer();
        if (!event.isSuccess()) {
            // The SMS arrived but no code could be read from it, so the user types the code
            // instead.
            step = Steps.WAITING_CODE_FROM_USER;
            listener.sendAssistantMessage(R.string.bot_registration_cant_read_code);
        } else {
            processCode(event.getCode());
        }
    }

    @DebugLog
    private void processCode(String code) {
        // While this step is current, typed text gets the default reply until the server answers.
        step = Steps.PROCESSING_CODE;
        listener.sendAssistantMessage(activity.getString(R.string.bot_registration_code_received, code));
        verifyCode(code);
    }

    @DebugLog
    private void verifyCode(String code) {
        verifySMSAttempts++;
        VerifyNumberManager manager = new VerifyNumberManager(activity);
        // number is always set here, because a code is only sought after a confirmed number.
        manager.verifyCode(number, code)
                .subscribe(
                        o -> {
                            handleLCodeResult(o);
                        },
                        t -> {
                            Log.e(TAG, "Error verifying code", t);
                            step = Steps.WAITING_CODE_FROM_USER;
                            listener.sendAssistantMessage(R.string.bot_registration_unexpected_error);
                            // verifySMSAttempts is never reset, so a failed call is resent with
                            // the same code only while the count is 3 or less.
                            if (verifySMSAttempts <= 3) {
                                listener.sendAssistantMessage(R.string.bot_registration_error_try_again);
                                verifyCode(code);
                            }
                        });
    }

    @DebugLog
    final void handleLCodeResult(IQ response) {
        if (response.getError() != null) {
            // Going back to WAITING_CODE_FROM_USER lets the next typed text be checked as a new
            // code.
            step = Steps.WAITING_CODE_FROM_USER;
            listener.sendAssistantMessage(R.string.bot_registration_unexpected_error);
            AnalyticsTracker.tagEventVerifyNumber(activity, "SMS", false, response.getError().getCondition().toString());
            // A code the server rejected is not sent again; the user types the code again.
            listener.sendAssistantMessage(R.string.bot_registration_error_try_again);
        } else {
            stopTimer();
            unregisterReceiver();

            // The verified number is written to the profile in E.164 form and persisted with
            // storePref.
            PhoneProfile phoneProfile = PhoneProfile.getPhoneProfile(activity);
            phoneProfile.setRegisterPhoneNumber(
                    phoneNumberUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.E164));
            phoneProfile.storePref(activity);

            AnalyticsTracker.tagEventVerifyNumber(activity, "SMS", true, "");
            // The order must match GET_PLAN: index 0 is the plan option and index 1 the credits
            // option.
            choices = new String[]{getString(R.string.bot_registration_option_get_plan),
                    getString(R.string.bot_registration_option_get_credits)};
            step = Steps.FINISHED;
            listener.switchAnswerMode(AssistantListener.AnswerMode.CHOICE, choices);
            finished = true;
            listener.sendAssistantMessage(R.string.bot_registration_account_verified);
        }
    }

    @Override
    public boolean onBackPressed() {
        return finished;
    }

    private void registerReceiver() {
        // The flag keeps registration and unregistration paired; Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered.
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.provider.Telephony.SMS_RECEIVED");
            // A high priority places this receiver ahead of lower-priority receivers of the same
            // ordered broadcast.
            filter.setPriority(999);
            activity.registerReceiver(smsReceiver, filter);
        }
    }

    private void unregisterReceiver() {
        if (receiverRegistered) {
            activity.unregisterReceiver(smsReceiver);
            receiverRegistered = false;
        }
    }

    @Override
    public void setConnectionStatus(int status) {
        // Only the NO_INTERNET state recovers here, and the connection is re-checked first. The
        // user must then type the number again with its prefix.
        if (status == XMPPService.CONNECTED && step == Steps.NO_INTERNET) {
            if (ConnectionUtils.checkConnection(activity)) {
                step = Steps.NUMBER_WITH_COUNTRY_CODE;
                listener.sendAssistantMessage(R.string.bot_registration_internet_back);
            }
        }
    }

    /**
     * Conversation states. respond(String) handles LOADING_COUNTRIES, both number-entry steps and
     * WAITING_CODE_FROM_USER. respond(int) handles COUNTRY_GUESS, CONFIRMATION_NUMBER, FINISHED
     * and SMS_DID_NOT_ARRIVE. Any other state gets the default reply to text and ignores choices.
     */
    private enum Steps {
        LOADING_COUNTRIES, COUNTRY_GUESS, NUMBER_WITH_COUNTRY_CODE, NUMBER_WITHOUT_COUNTRY_CODE,
        CONFIRMATION_NUMBER, ASKING_FOR_CODE, NO_INTERNET, ERROR_REQUESTING_CODE,
        WAITING_FOR_SMS, WAITING_CODE_FROM_USER, PROCESSING_CODE, ERROR_PROCESSING_CODE,
        FINISHED, SMS_DID_NOT_ARRIVE
    }

}
