/*
 * Runs the wait-for-a-missed-call step of phone number verification. Once the view exists, a
 * countdown starts from the millisecond timeout stored in the arguments and shows the seconds
 * left. While the fragment is started, a phone-state receiver catches a ringing incoming call and
 * passes the caller's number to verifyClient. A good check stops the countdown. A failed check or
 * no network switches to verifyClient.registerBySMS, and so does the timeout once the user taps
 * OK. The back key asks before cancelling the activity.
 */
package com.cynolin.verify;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cynolin.R;
import com.cynolin.analytics.AnalyticsTracker;
import com.cynolin.dialogs.MaterialCustomDialogBuilder;
import com.cynolin.smackx.manager.LinkManager;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.ConnectionUtils;
import com.cynolin.utils.SignupPreferences;
import com.cynolin.utils.logs.Log;

public class RegisterByMissedCallFragment extends AbstractVerifyNumberFragment {

    private static final String TAG = "VerifyByMissedCall";
    private static final String ARG_TIMEOUT = "com.cynolin.verify.RegisterByMissedCall.ARG_TIMEOUT";
    /**
     * In seconds; generateArgs turns it into milliseconds.
     */
    private static final int DEFAULT_TIMEOUT = 45;

    @Bind(R.id.content_text) TextView mContentText;
    @Bind(R.id.content_time_remaining) TextView mContentTimeRemaining;
    // Timeout in milliseconds
    private int timeOut = 0;

    /**
     * Created in beginWaitingCall and reset to null by cancelTimer, so the timeout dialog cannot
     * appear after a result or a send error.
     */
    CountDownTimer mCountDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects arguments built by generateArgs, so the value is already in milliseconds, e.g.
        // 45000.
        timeOut = getArguments().getInt(ARG_TIMEOUT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.signup_registerbymissedcall, null);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(TAG, "[mCountDownTimer] start waiting for missed call for " + (timeOut / 1000) + " seconds.");
        // Started here, not in onCreate, because it writes to the text views bound in
        // onCreateView.
        beginWaitingCall();
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // A high priority places this receiver early when the phone-state broadcast is delivered
        // in order.
        filter.setPriority(999);
        // Paired with the unregister in onStop, so calls are only watched while the fragment is
        // started.
        getActivity().registerReceiver(callReceiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume : " + ((getView() == null) ? "view is null" : "view is not null"));
        if (getView() != null) {
            // The view must hold focus or the key listener gets no key events.
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener((view, keyCode, keyEvent) -> {
                Log.d(TAG, "event action = " + keyEvent.getAction() + " (action up is 1), keyCode = " + keyCode + " (back is 4");
                // Only the release of back is handled; the press and all other keys return false.
                if(keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK){
                    CommonUtils.showOkCancelDialog(getActivity(), getString(R.string.ask_interrupt_verify_title),
                        getString(R.string.ask_interrupt_verify_body), null,
                        getString(R.string.ask_interrupt_verify_positive),
                        getString(R.string.ask_interrupt_verify_negative), (dialog, which) -> {
                            // Confirming ends the whole activity as cancelled, not just this step.
                            getActivity().setResult(Activity.RESULT_CANCELED);
                            getActivity().finish();
                        }, null);
                    // Consumes back so the activity does not close before the user answers the
                    // dialog.
                    return true;
                }
                return false;
            });
        }
    }

    @Override
    public void onStop() {
        getActivity().unregisterReceiver(callReceiver);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Stops onTick from writing into text views of a layout that is being destroyed.
        cancelTimer();
        super.onDestroyView();
    }

    @Override
    void showProgress(boolean showKeyboard) {
    }

    @Override
    void hideProgress(boolean showKeyboard) {
    }

    @Override
    void onRequestSent(int requestSent) {}

    @Override
    void onErrorSendingRequest(String errorMessage) {
        // Stops the countdown so the timeout dialog does not follow the error.
        cancelTimer();
    }

    /** Missed call receiver will receive a call to our verify number, but it will not eat the call*/
    private BroadcastReceiver callReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            String phoneNumber = bundle.getString("incoming_number");
            String state = bundle.getString("state");
            // Reacts only to a ringing call that carries a caller number; other states and calls
            // without a number are ignored.
            if((TelephonyManager.EXTRA_STATE_RINGING.equals(state)) && phoneNumber != null){
                Log.d(TAG, "[callReceiver.onReceive()] RINGING ! Intent bundle-> " + bundle);
                if(!ConnectionUtils.checkConnection(getActivity())){
                    // Cancelled directly, so the timeout dialog cannot appear on top of the SMS
                    // flow.
                    if(mCountDownTimer != null)
                        mCountDownTimer.cancel();
                    Log.fatal(TAG, "[callReceiver] No internet connection available, going to SMS because we cannot send anything to server.", new Log.FatalException(
                            "[callReceiver] No internet connection available, going to SMS because we cannot send anything to server."));
                    Toast.makeText(getActivity(), getString(R.string.internet_connection_not_available), Toast.LENGTH_SHORT).show();
                    // Without a connection the number cannot be checked with the server, so
                    // verification switches straight to SMS.
                    verifyClient.registerBySMS();
                    AnalyticsTracker.tagEventVerifyNumber(getContext(), "missed_call", false, "no connection");
                    return;
                }
                // The caller's number is what gets checked; the result arrives through this
                // callback.
                verifyClient.onMissedCallReceived(phoneNumber, new LinkManager.OnVerifyCodeFinished() {
                    @Override
                    public void onError(String reason) {
                        cancelTimer();
                        AnalyticsTracker.tagEventVerifyNumber(getContext(), "missed_call", false, reason);
                        Log.fatal(TAG, "[onVerifyCodeFinished] ERROR! " + reason, new Log.FatalException("[onVerifyCodeFinished] ERROR! " + reason));
                        // Any failure of the check falls back to SMS verification.
                        verifyClient.registerBySMS();
                    }
                    @Override
                    public void onOK() {
                        // Stopping the timer is what keeps the timeout dialog from appearing after
                        // a successful check.
                        cancelTimer();
                        Log.d(TAG, "[onVerifyCodeFinished] OK!");
                        AnalyticsTracker.tagEventVerifyNumber(getContext(), "missed_call", true, null);
                    }
                });
            }
        }
    };

    public static RegisterByMissedCallFragment newInstance(int secondsToWait) {
        final RegisterByMissedCallFragment fragment = new RegisterByMissedCallFragment();
        // A negative value means "use the default", e.g. -1 becomes 45 seconds.
        fragment.setArguments(generateArgs(secondsToWait >= 0 ? secondsToWait : DEFAULT_TIMEOUT));
        return fragment;
    }

    public static Bundle generateArgs(int secondsToWait) {
        final Bundle args = new Bundle();
        if(secondsToWait < 0)
            secondsToWait = DEFAULT_TIMEOUT;
        // Stored in milliseconds: 45 seconds becomes 45000.
        secondsToWait = secondsToWait * 1000;
        args.putInt(ARG_TIMEOUT, secondsToWait);
        return args;
    }

    private void beginWaitingCall() {
        mCountDownTimer = new CountDownTimer(timeOut, 1000) {

            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 44980 ms left shows as 44.
                mContentTimeRemaining.setText(String.format(getString(R.string.signup_waitingmisscall_time_remaining), millisUntilFinished/1000));
            }

            public void onFinish() {
                Log.e(TAG, "[mCountDownTimer.onFinish()] timeout waiting for miss call, go to verify by SMS ");
                AnalyticsTracker.tagEventVerifyNumber(getContext(), "missed_call", false, "Time out");
                // On timeout the switch to SMS waits for the user to tap OK.
                new MaterialCustomDialogBuilder(getActivity())
                        .title(getString(R.string.waitingcall_timeout_title))
                        .content(getString(R.string.waitingcall_timeout_body))
                        .positiveText(getString(android.R.string.ok))
                        .onPositive((dialog, which) -> verifyClient.registerBySMS())
                        .show();
            }
        };
        mCountDownTimer.start();

        mContentText.setText(String.format(getString(R.string.signup_waitingmisscall_text), SignupPreferences.get(getActivity()).getVerifyPhone()));
        // Shows the full timeout at once, e.g. 45000 ms as 45.
        mContentTimeRemaining.setText(String.format(getString(R.string.signup_waitingmisscall_time_remaining), timeOut / 1000));
        AnalyticsTracker.tagEventVerifyWait(getContext(), "call");
    }

    private void cancelTimer(){
        // Safe to call repeatedly: after the first call the field is null and nothing happens.
        if(mCountDownTimer != null){
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

}
