/*
 * Drives the phone-verification screen that waits for a code by SMS or by the whisper method, then
 * submits it. On view creation beginSMSAwaitProcess picks the mode from onSMSMode, updates the
 * header and asks verifyClient to send the code; in SMS mode it also listens for incoming SMS and
 * starts a 60-second countdown. A code found in an SMS, or typed by the user, reaches
 * onCodeChanged through the bound text watcher and is sent for verification, with the result
 * coming back through onVerifyCodeFinished. The remaining wait, current mode and both request-sent
 * flags are saved with the instance state and restored in onCreate, so a recreated fragment
 * resumes where it was.
 */
package com.cynolin.verify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.cynolin.R;
import com.cynolin.analytics.AnalyticsTracker;
import com.cynolin.dialogs.MaterialCustomDialogBuilder;
import com.cynolin.smackx.manager.LinkManager;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.ConnectionUtils;
import com.cynolin.utils.SignupPreferences;
import com.cynolin.utils.logs.Log;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterBySMSOrWhisperFragment extends AbstractVerifyNumberFragment
{
    private static final String TAG = "RegisterBySMS";

    // if the registration takes long time show popup to choose another method
    private static final int WAITING_TIMEOUT = 60000;

    /**
     * Bundle keys for the state written in onSaveInstanceState and read back in onCreate; each key
     * must match in both places.
     */
    private interface Key
    {
        String WhisperRequestSent = "whisper-request-sent";
        String SMSRequestSent = "sms-request-sent";
        String OnSMSCode = "on-sms-key";
        String MillisRemaining = "millis-remaining";
    }

    /**
     * Null when no countdown runs; startTimeoutToChangeMethod creates a timer only while this is
     * null, and onFinish and cancelTimer reset it.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * Milliseconds left before the user may pick another method: starts at WAITING_TIMEOUT, is
     * updated by each timer tick, and is 0 once the countdown ends.
     */
    long mMillisRemainingWaiting;
    @Bind(R.id.body)
    TextView mContentText;
    @Bind(R.id.logo_head)
    ImageView mLogoHead;
    @Bind(R.id.progress)
    ProgressBar progress;
    @Bind(R.id.code_EditText)
    EditText mCodeEditText;
    /**
     * Views enabled or disabled together while progress is shown.
     */
    @Bind({R.id.button_havent_received, R.id.code_EditText})
    List<View> inputViews;
    /**
     * Setter that ButterKnife.apply calls for each view in inputViews, passing the boolean
     * straight to setEnabled.
     */
    private ButterKnife.Setter<? super View, Boolean> ENABLE_STATE = (view, value, index) -> view.setEnabled(value);
    /**
     * True while waiting for an SMS code, false in whisper mode; set by the two layout methods, it
     * also picks the analytics label and the flag passed to registerBySMSCode.
     */
    private boolean onSMSMode;
    /**
     * Guards registerReceiver and unregisterReceiver so repeated calls are no-ops instead of
     * registering twice or unregistering a receiver that is not registered, which the platform
     * rejects with an exception.
     */
    private boolean receiverRegistered;
    /**
     * True from onRequestSent until the SMS request's callback runs; while set, requestCodeBySMS
     * does nothing.
     */
    private boolean smsRequestSent;
    /**
     * Same role as smsRequestSent for requestWhisperCode.
     */
    private boolean whisperRequestSent;

    private BroadcastReceiver smsReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Checks the action again even though the IntentFilter only admits SMS_RECEIVED.
            if (intent != null && !TextUtils.isEmpty(intent.getAction()) && intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED"))
            {
                Bundle bundle = intent.getExtras();
                if (bundle != null)
                {
                    // pdus holds one raw byte array per SMS part; each part is decoded and checked
                    // on its own, so a multipart message is handled as separate bodies.
                    Object[] smsExtra = (Object[]) bundle.get("pdus");
                    if (smsExtra != null)
                    {
                        for (Object o : smsExtra)
                        {
                            SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) o);
                            String body = smsMessage.getMessageBody();
                            if (TextUtils.isEmpty(body))
                            {
                                continue;
                            }
                            // Lower-casing makes the keyword test case-insensitive; messages with
                            // neither keyword are skipped without aborting the broadcast, so other
                            // receivers still get them.
                            String bodyLowerCase = body.toLowerCase();
                            if (!bodyLowerCase.contains("cynolin") && !bodyLowerCase.contains("upptalk"))
                            {
                                continue;
                            }

                            String code = null;
                            // Takes the first run of one or more non-quote characters between
                            // double quotes, e.g. the body Your code is "4821" yields 4821; a pair
                            // of empty quotes does not match.
                            final Pattern p = Pattern.compile("\"([^\"]+)\"");
                            final Matcher m = p.matcher(body);
                            if (m.find())
                            {
                                code = m.group(1);
                            }
                            if (!TextUtils.isEmpty(code))
                            {
                                Log.i(TAG, "[smsReceiver.onReceive()] Code received");
                                // Stops the ordered broadcast from reaching lower-priority
                                // receivers once a code is found; setText then fires the bound
                                // text watcher, which calls onCodeChanged.
                                abortBroadcast();
                                mCodeEditText.setText(code);
                            }
                            else
                            {
                                // A matching message with no quoted code is only logged, and the
                                // loop moves on to the next part.
                                Log.fatal(TAG, "[smsReceiver.onReceive()] SMS with word cynolin received but we cannot catch code.",
                                        new Log.FatalException("[smsReceiver.onReceive()] SMS with word cynolin received but we cannot catch code."));
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Restores the saved wait and flags; on a first creation it starts in SMS mode with the
        // full 60000 ms wait and no request marked as sent.
        if (savedInstanceState != null)
        {
            mMillisRemainingWaiting = savedInstanceState.getLong(Key.MillisRemaining);
            onSMSMode = savedInstanceState.getBoolean(Key.OnSMSCode);
            smsRequestSent = savedInstanceState.getBoolean(Key.SMSRequestSent);
            whisperRequestSent = savedInstanceState.getBoolean(Key.WhisperRequestSent);
        }
        else
        {
            mMillisRemainingWaiting = WAITING_TIMEOUT;
            onSMSMode = true;
            smsRequestSent = false;
            whisperRequestSent = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.signup_registerbysms, container, false);
        // Binding here fills the @Bind fields before onViewCreated uses them; onDestroyView
        // unbinds them.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Runs on every view creation, including after a configuration change; a restored
        // request-sent flag keeps the request methods from sending again while a request is in
        // flight.
        beginSMSAwaitProcess();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Re-registers the SMS receiver after onStop removed it; on the first start
        // beginSMSAwaitProcess has already registered it, so registerReceiver returns early.
        if (onSMSMode)
        {
            registerReceiver();
        }
    }

    @Override
    public void onStop()
    {
        unregisterReceiver();
        super.onStop();
    }

    @Override
    public void onDestroyView()
    {
        // After unbind the view fields are null, which showProgress and hideProgress check for.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    public static RegisterBySMSOrWhisperFragment newInstance()
    {
        return new RegisterBySMSOrWhisperFragment();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putLong(Key.MillisRemaining, mMillisRemainingWaiting);
        outState.putBoolean(Key.OnSMSCode, onSMSMode);
        outState.putBoolean(Key.SMSRequestSent, smsRequestSent);
        outState.putBoolean(Key.WhisperRequestSent, whisperRequestSent);
    }

    private void beginSMSAwaitProcess()
    {
        if (onSMSMode)
        {
            setSMSWaitingLayout();

            // The receiver is registered before the request is sent, so an SMS arriving right
            // after the request is still caught.
            registerReceiver();

            // A restored wait of 0 means the countdown already finished, so no timer is started
            // and the options popup stays available.
            if (mMillisRemainingWaiting > 0)
            {
                startTimeoutToChangeMethod(mMillisRemainingWaiting);
            }

            requestCodeBySMS();
        }
        else
        {
            // Whisper mode starts no timer here; its countdown begins only from the request's
            // callbacks.
            setWhisperCallLayout();

            requestWhisperCode();
        }
    }

    private void registerReceiver()
    {
        if (!receiverRegistered)
        {
            // The flag is set before registering, so no later call registers the same receiver a
            // second time.
            receiverRegistered = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
            // Priority 999 puts this receiver ahead of lower-priority ones for the ordered SMS
            // broadcast, which is what lets abortBroadcast keep the message from them.
            intentFilter.setPriority(999);
            getActivity().registerReceiver(smsReceiver, intentFilter);
        }
    }

    private void unregisterReceiver()
    {
        if (receiverRegistered)
        {
            getActivity().unregisterReceiver(smsReceiver);
            receiverRegistered = false;
        }
    }

    @OnClick(R.id.button_havent_received)
    void clickHaventReceivedSMS()
    {
        Log.d(TAG, "[mHaventReceivedButton.onClick()] Should show popup? " + (mMillisRemainingWaiting == 0)
                + " millis remaining:" + mMillisRemainingWaiting);

        // The options popup opens only after the countdown reached 0; otherwise a dialog shows the
        // seconds left, e.g. 42500 ms is shown as 42 through integer division.
        if (mMillisRemainingWaiting == 0)
        {
            showHaventReceivedCodePopup();
        }
        else
        {
            new MaterialCustomDialogBuilder(getActivity())
                .title(getString(R.string.s001_custom_popup_defaulttitle))
                .content(String.format(getString(R.string.signup_popup_havent_received_must_wait), mMillisRemainingWaiting / 1000))
                .positiveText(getString(android.R.string.ok))
                .show();
        }
    }

    @OnTextChanged(value = R.id.code_EditText, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onCodeChanged()
    {
        // Trimming first means spaces alone never trigger a request; any edit that leaves at least
        // three characters calls registerBySMSCode, so typing a four-digit code submits at the
        // third and again at the fourth character.
        String code = mCodeEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(code) && code.length() >= 3)
        {
            Log.i(TAG, "Trying to register with code");
            registerBySMSCode(code);
        }
    }

    private void registerBySMSCode(String code)
    {
        // Skips everything once the fragment is detached, since getActivity then returns null.
        if (isAdded())
        {
            if (!ConnectionUtils.checkConnection(getActivity()))
            {
                Log.e(TAG, "[registerBySMSCode()] No internet connection available, asking user to retry.");
                Toast.makeText(getActivity(), getActivity().getString(R.string.internet_connection_not_available), Toast.LENGTH_SHORT).show();
            }
            else if (!TextUtils.isEmpty(code))
            {
                // onSMSMode tells verifyClient which method produced the code; the result comes
                // back through onVerifyCodeFinished.
                verifyClient.registerBySMSCode(code, onSMSMode, onVerifyCodeFinished);
            }
        }
    }

    @Override
    void showProgress(boolean changeUIState)
    {
        // Does nothing after onDestroyView, when unbind has nulled progress.
        if (progress != null)
        {
            if (changeUIState)
            {
                // Disabling inputViews blocks the button and the code field while a request runs;
                // hideProgress re-enables them under the same flag.
                ButterKnife.apply(inputViews, ENABLE_STATE, false);
            }
            progress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    void hideProgress(boolean changeUIState)
    {
        if (progress != null)
        {
            if (changeUIState)
            {
                ButterKnife.apply(inputViews, ENABLE_STATE, true);
            }
            // INVISIBLE rather than GONE keeps the bar's space in the layout, so the views around
            // it do not shift.
            progress.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    void onRequestSent(int method)
    {
        // Marks the matching request as in flight; any other method value changes nothing.
        if (method == REQUEST_WHISPER)
        {
            whisperRequestSent = true;
        }

        if (method == REQUEST_SMS)
        {
            smsRequestSent = true;
        }
    }

    @Override
    void onErrorSendingRequest(String error) {
        // Errors reported here go to the same retry dialog as local request failures.
        askToRetryGetSMSCode(error);
    }

    private void cancelTimer()
    {
        if (mCountDownTimer != null)
        {
            mCountDownTimer.cancel();
            // Nulling the field lets a later startTimeoutToChangeMethod create a fresh timer.
            mCountDownTimer = null;
        }
    }

    private void requestCodeBySMS()
    {
        // This also blocks a second request while smsRequestSent is set. onRequestSent sets it for
        // REQUEST_SMS, and both callbacks clear it.
        if (!isAdded() || smsRequestSent)
        {
            return; // to not do requests when screen is not shown
        }
        if (!ConnectionUtils.checkConnection(getActivity()))
        {
            Log.fatal(TAG, "[requestCodeBySMS()] No internet connection available, asking user to retry.",
                    new Log.FatalException("[requestCodeBySMS()] No internet connection available, asking user to retry."));
            // ERROR_NOT_INET ("not_inet") appears as the error code in the retry dialog text.
            askToRetryGetSMSCode(ERROR_NOT_INET);
            return;
        }

        // Both callbacks reset the wait to the full timeout and clear smsRequestSent so the user
        // may request again; if a timer is already running, startTimeoutToChangeMethod keeps it
        // and its next tick overwrites the reset value.
        verifyClient.onRequestCodeBySMS(new LinkManager.OnLinkPhoneFinished()
        {
            @Override
            public void onError(String error)
            {
                Log.fatal(TAG, "[onSMSRequested] Error! ->" + error,
                        new Log.FatalException("[onSMSRequested()] Error! ->" + error));
                askToRetryGetSMSCode(error);
                mMillisRemainingWaiting = WAITING_TIMEOUT;
                smsRequestSent = false;
                startTimeoutToChangeMethod(WAITING_TIMEOUT);
            }

            @Override
            public void onOK()
            {
                Log.i(TAG, "[onSMSRequested] Ok!");
                mMillisRemainingWaiting = WAITING_TIMEOUT;
                smsRequestSent = false;
                startTimeoutToChangeMethod(WAITING_TIMEOUT);
            }
        });
    }

    private void requestWhisperCode()
    {
        if (!isAdded() || whisperRequestSent)
        {
            return; // to not do requests when screen is not shown
        }

        if (!ConnectionUtils.checkConnection(getActivity()))
        {
            Log.fatal(TAG, "[requestWhisperCode()] No internet connection available, asking user to retry.",
                    new Log.FatalException("[requestWhisperCode()] No internet connection available, asking user to retry."));
            askToRetryGetSMSCode(ERROR_NOT_INET);
            return;
        }

        // Follows the same pattern as requestCodeBySMS for the whisper request, clearing
        // whisperRequestSent in both callbacks.
        verifyClient.onRequestByCodeWhisper(new LinkManager.OnLinkPhoneFinished()
        {
            @Override
            public void onError(String error)
            {
                Log.fatal(TAG, "[requestWhisperCodeAsync()] Error! ->" + error, new Log.FatalException("[requestWhisperCodeAsync()] Error! ->" + error));
                askToRetryGetSMSCode(error);
                mMillisRemainingWaiting = WAITING_TIMEOUT;
                whisperRequestSent = false;
                startTimeoutToChangeMethod(WAITING_TIMEOUT);
            }

            @Override
            public void onOK()
            {
                Log.i(TAG, "[requestWhisperCodeAsync()] Ok!");
                mMillisRemainingWaiting = WAITING_TIMEOUT;
                whisperRequestSent = false;
                startTimeoutToChangeMethod(WAITING_TIMEOUT);
            }
        });
    }

    private void askToRetryGetSMSCode(String error)
    {
        // Ask user if want to re-try to send SMS.
        if (isAdded())
        {
            // The error text is shown in quotes after the service-unavailable message; confirming
            // calls requestCodeBySMS whichever mode is active, and cancelling does nothing here.
            CommonUtils.showOkCancelDialog(
                    getActivity(),
                    getString(R.string.service_unavailable) + " code:\"" + error + "\"",
                    getString(R.string.s027_confirmation_code_screen_need_help_dialog_verify_sms),
                    null,
                    (dialog, which) -> {
                        requestCodeBySMS();
                    },
                    null,
                    false);
        }
    }

    private void startTimeoutToChangeMethod(long timeout)
    {
        // Only one countdown runs at a time; a call while one runs is ignored, including its
        // timeout value.
        if (mCountDownTimer == null)
        {
            // Ticks every 1000 ms; starting at 60000, the remaining value steps down about a
            // second per tick until onFinish sets it to 0.
            mCountDownTimer = new CountDownTimer(timeout, 1000)
            {
                @Override
                public void onTick(long millisUntilFinished)
                {
                    mMillisRemainingWaiting = millisUntilFinished;
                }

                @Override
                public void onFinish()
                {
                    Log.d(TAG, "[mCountDownTimer.onFinish()] Timeout waiting for SMS!, now we can show popup with options");
                    mMillisRemainingWaiting = 0;
                    // Clearing the reference lets the next request callback start a new countdown.
                    mCountDownTimer = null;
                }
            };
            mCountDownTimer.start();
        }
    }

    /**
     * Receives the result of registerBySMSCode, records it under the current mode's label and
     * hands it on to verifyClient.
     */
    LinkManager.OnVerifyCodeFinished onVerifyCodeFinished = new LinkManager.OnVerifyCodeFinished()
    {
        @Override
        public void onError(String error)
        {
            Log.fatal(TAG, "[onVerifyCodeFinished()] Error! ->" + error, new Log.FatalException("[onVerifyCodeFinished()] Error! ->" + error));
            AnalyticsTracker.tagEventVerifyNumber(getContext(), onSMSMode ? "sms" : "whisper", false, error);
            verifyClient.onVerifyCodeFinishedWithError(error);
        }

        @Override
        public void onOK()
        {
            Log.i(TAG, "[onVerifyCodeFinished()] OK! ");
            AnalyticsTracker.tagEventVerifyNumber(getContext(), onSMSMode ? "sms" : "whisper", true, null);

            verifyClient.onVerifyCodeFinishedWithOk();
            // Stops the countdown once the code is accepted.
            cancelTimer();
            Log.d(TAG, "[onVerifyCodeFinished] OK!");
        }
    };

    private void goBackEditPhone()
    {
        Handler handler = new Handler(Looper.getMainLooper());
        // Runs onBackPressed 200 ms later on the main thread; getActivity is read when the task
        // runs, not when it is posted.
        handler.postDelayed(() -> getActivity().onBackPressed(), 200);
    }

    private void showHaventReceivedCodePopup()
    {
        new MaterialCustomDialogBuilder(getContext())
                .items(getResources().getStringArray(R.array.signup_popup_havent_received_options))
                .itemsCallback((dialog, itemView, which, text) -> {
                    // which is the index of the chosen entry in the options array: 0 goes back, 1
                    // switches to SMS, 2 to whisper; any other index does nothing.
                    switch (which)
                    {
                        case 0:
                            goBackEditPhone();
                            break;
                        case 1:
                            // Each branch first updates the layout and onSMSMode, then sends the
                            // request, which returns early if one is already in flight.
                            setSMSWaitingLayout();
                            requestCodeBySMS();
                            break;
                        case 2:
                            setWhisperCallLayout();
                            requestWhisperCode();
                            break;
                    }
                })
                .negativeText(getString(android.R.string.cancel))
                .show();
    }

    private void setWhisperCallLayout()
    {
        mLogoHead.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ico_whispercode));
        // The format string receives the phone number stored in SignupPreferences; setting
        // onSMSMode to false also makes onStart skip registering the SMS receiver.
        mContentText.setText(String.format(getString(R.string.signup_bywhisper_explain), SignupPreferences.get(getActivity()).getVerifyPhone()));
        onSMSMode = false;
        AnalyticsTracker.tagEventVerifyWait(getContext(), "whispercall");
    }

    private void setSMSWaitingLayout()
    {
        mLogoHead.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ico_text_verify));
        // Setting onSMSMode to true here makes onStart register the SMS receiver again after the
        // next stop and start.
        mContentText.setText(String.format(getString(R.string.signup_bysms_explain), SignupPreferences.get(getActivity()).getVerifyPhone()));
        onSMSMode = true;
        AnalyticsTracker.tagEventVerifyWait(getContext(), "SMS");
    }
}
