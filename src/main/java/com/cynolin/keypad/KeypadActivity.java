/*
 * Hosts the dial keypad fragment and relays its requests to the bound messaging service and
 * helpers, then pushes service results back into the fragment. onCreate takes the starting number
 * from the intent's data URI or its extras, adds the fragment, and loads the country list on a
 * background thread. Calls go through KeypadActivityPermissionsDispatcher, so call runs only once
 * RECORD_AUDIO is held. If the fragment asks to call before its contact is known, a progress
 * dialog is shown, and a later successful onLookForContact lookup closes it and restarts the call.
 */
package com.cynolin.keypad;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.cynolin.R;
import com.cynolin.SelectContactHelper;
import com.cynolin.analytics.AnalyticsTracker;
import com.cynolin.baseactivity.UppTalkBaseActivity;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Network;
import com.cynolin.dialogs.CountriesDialog;
import com.cynolin.dialogs.MaterialCustomDialogBuilder;
import com.cynolin.registering.AccountHelper;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.CountriesUtil;
import com.cynolin.utils.Country;
import com.cynolin.utils.PermissionsUtils;
import com.cynolin.utils.PhoneUtils;
import com.cynolin.utils.logs.Log;
import com.cynolin.voip.CallSelectionHelper;
import com.cynolin.voucher.RedeemVoucherFragment;

import hugo.weaving.DebugLog;

import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@RuntimePermissions
public class KeypadActivity extends UppTalkBaseActivity implements
        KeypadFragment.KeypadFragmentListener, CountriesDialog.CountriesDialogListener {
    private static final String TAG = "KeypadActivity";
    /**
     * Stays null until the background load in onCreate delivers, and also if that load fails;
     * onChangeCountry passes on whatever it holds at that moment.
     */
    private List<Country> countries = null;
    /**
     * Set in onCreate; the service callbacks below dereference it without a check, so they rely on
     * onCreate having run first.
     */
    private KeypadFragment fragment = null;
    /**
     * Created lazily and reused; while it is showing, it also marks that a call is waiting for a
     * contact lookup to finish.
     */
    private ProgressDialog mProgressDialog = null;

    @DebugLog
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keypad_activity);

        NAME = "Keypad";

        //get intent info
        Bundle bundle = getIntent().getExtras();
        Uri dataURI = getIntent().getData();

        String numberSelected = null;

        // The data URI takes precedence over the "numberSelected" extra; with neither, the
        // fragment receives a null number.
        if (dataURI != null) {
            // managedQuery ties the cursor to the activity lifecycle; only the DATA1 column of the
            // first row is read.
            Cursor cursor = managedQuery(dataURI, null, null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                numberSelected = cursor.getString(cursor.getColumnIndex("DATA1"));
            } else {
                // With no row, the URI's scheme-specific part is used, so "tel:+34600111222"
                // yields "+34600111222".
                numberSelected = dataURI.getSchemeSpecificPart();
            }
        } else if (bundle != null) {
            numberSelected = (String) bundle.get("numberSelected");
        }

        fragment = KeypadFragment.newInstance(numberSelected);
        getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();


        // defer delays getCountries until subscription, so it runs on the new thread rather than
        // while the chain is built on the main thread; observeOn assigns the result on the main
        // thread, and bindToLifecycle ends the subscription with the activity.
        Observable.defer(() ->
                Observable.just(CountriesUtil.getCountries(this))
        ).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .compose(bindToLifecycle())
                .subscribe(retrievedCountries -> {
                    Log.d(TAG, "[countries retrieved]");
                    countries = retrievedCountries;
                }, throwable ->
                        Log.e(TAG, "Fail to get countries : " + throwable.getLocalizedMessage()));
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Dismisses any progress dialog before the activity goes away so its window is not left
        // attached.
        hideLoading();
        super.onDestroy();
    }

    public static Intent getStartIntent(Context context) {
        return new Intent(context, KeypadActivity.class);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that is not an
     * activity.
     */
    public static Intent getStartIntentNewTask(Context context) {
        Intent intent = getStartIntent(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }




	@Override
	public void onSaveInstanceState(Bundle bundle) {
		Log.d(TAG, " onSaveInstanceState");
		/* Workaround for bug 19917 */
        bundle.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(bundle);
	}

    private void hideLoading(){
        if(mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
    }

    /**
     * implements KeypadFragment.KeypadFragmentListener
     */

    @Override
    public void onContactAddedToAgenda(long userId) {
        // Stores the contact in the local database off the UI flow; a sync thread starts only
        // after that succeeds and only if the service is bound.
        CommonUtils.addContactToDatabaseObservable(this, userId).compose(bindToLifecycle())
                .subscribe(aVoid -> {
                    if (xmppService != null) {
                        new AccountHelper.SyncThread(xmppService, true).start();
                    }
                }, t ->
                        Log.e(TAG, "Fail to add contact to db : " +
                                t.getLocalizedMessage()));


    }

    @DebugLog
    @Override
    public void onLaunchCall(Contact mContact, @Nullable Network network) {
        // A null contact means the lookup has not finished; the dialog stays up until
        // onLookForContact's success callback resumes the call.
        if(mContact == null){
            //Show ProgressDialog while the contact is loaded
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage(getString(R.string.loading));
            }
            mProgressDialog.show();
        }else{
            // Routed through the dispatcher so call runs immediately if RECORD_AUDIO is granted,
            // or later after the user answers the permission request.
            KeypadActivityPermissionsDispatcher.callWithCheck(KeypadActivity.this, mContact, network);
        }
    }

    /**
     * Reached only with RECORD_AUDIO granted, either directly from callWithCheck or from
     * CallPermissionRequest.grant.
     */
    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    protected void call(Contact mContact, Network network) {
        // Contacts for which isUppTalk() is false need a caller ID set up; without one a dialog is
        // shown, an analytics event is logged, and no call is made. The analytics value is the
        // seconds left on the given network, else on the contact's first network, else "".
        if(!mContact.isUppTalk() && !CommonUtils.hasCallerId(this)){
            CommonUtils.showNumberNeededDialog(KeypadActivity.this);
            AnalyticsTracker.tagEventCallWithoutNumber(this);
        }
        else{
            //analytics
            AnalyticsTracker.tagEventLaunchCall(this, "Keypad", mContact.isUppTalk(), mContact.isUppTalk(),
                    (network == null ? ((mContact.getNetworkList() != null && !mContact.getNetworkList().isEmpty() && mContact.getNetworkList().get(0) != null) ? String.valueOf(mContact.getNetworkList().get(0).getSecondsLeft()) : "") :
                            String.valueOf(network.getSecondsLeft())), mContact.isSavedInNativeAgenda());
            //start the call
            CallSelectionHelper callSelectionHelper = new CallSelectionHelper(this, xmppService);
            // network may be null here when the lookup found no network matching the typed number.
            callSelectionHelper.callToNetwork(mContact, network);
        }
    }

    /**
     * Invoked by the dispatcher when the permission request is refused, or from
     * CallPermissionRequest.cancel.
     */
    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    public void onAudioPermissionDenied() {
        PermissionsUtils.onAudioDenied(this);
    }

    /**
     * Invoked when the request is refused and the system would no longer show a rationale.
     */
    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    public void onAudioPermissionNeverAskAgain() {
        PermissionsUtils.onAudioNeverAskAgain(this);
    }

    /**
     * The request passed in re-asks for the permission on proceed and reports a denial on cancel.
     */
    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    public void onAudioRationale(final PermissionRequest request) {
        PermissionsUtils.onAudioRationale(this, request);
    }

    @Override
    public void onRequestStars() {
        // Runs on a plain thread to keep the estimation off the main thread; it is skipped
        // entirely when the service is not bound.
        new Thread(() -> {
            if (xmppService != null) {
                CommonUtils.getStunEstimation(getApplicationContext(), xmppService);
            }
        }).start();
    }

    @DebugLog
    @Override
    public void onAskMaximumCallSMS(String phoneNumber) {
        if (phoneNumber != null && !TextUtils.isEmpty(phoneNumber)) {
            Log.d(TAG, "isMobile? " + PhoneUtils.isMobile(phoneNumber) + ", isLandLine? "
                    + PhoneUtils.isLandline(phoneNumber) + ", xmppService null? "
                    + (xmppService == null));
            // Only numbers classified as mobile or landline are queried, and only while the
            // service is bound.
            if ((PhoneUtils.isMobile(phoneNumber) || PhoneUtils.isLandline(phoneNumber))
                    && xmppService != null)
                xmppService.getMaximumCallSMS(phoneNumber);
        }
    }

    @DebugLog
    @Override
    public void setMaxCallSMS(String responder, boolean isXMPPError,
                              String typeCall, String errorCall, int durationCall,
                              String typeSMS, String errorSMS, int amountSMS) {
        String phoneNumber;
        // A responder such as "34600111222@host" is reduced to "34600111222", the part before the
        // first "@". Only the call fields reach the fragment; the SMS fields and isXMPPError are
        // unused.
        if(responder.contains("@")){
            phoneNumber = responder.substring(0, responder.indexOf("@"));
        } else {
            phoneNumber = responder;
        }
        fragment.setMaxCallSMS(phoneNumber, typeCall, errorCall, durationCall);
    }


    @DebugLog
    @Override
    public void onLookForContact(final String newNumber) {
        // Resolves the typed number to a Contact without showing progress UI of its own.
        SelectContactHelper.getUserAsyncNoProgress(this, newNumber, xmppService,
                new SelectContactHelper.OnDBAccessFinished() {
                    @Override
                    public void onSuccess(Contact mContact) {
                        fragment.setContact(mContact);
                        // For contacts whose isUppTalk() is false, call limits are requested using
                        // the formatted number.
                        if(!mContact.isUppTalk()){
                            onAskMaximumCallSMS(PhoneUtils.getFormattedPhone(newNumber));
                        }
                        // A showing dialog means onLaunchCall earlier received a null contact, so
                        // the pending call is resumed here.
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            hideLoading();
                            // The first network whose id contains the typed number is chosen; for
                            // example "600111222" matches "34600111222@host". Without a match the
                            // call goes ahead with a null network.
                            for (Network networkTemp : mContact.getNetworkList()) {
                                if (networkTemp.getNetworkId().contains(newNumber)) {
                                    onLaunchCall(mContact, networkTemp);
                                    return;
                                }
                            }
                            onLaunchCall(mContact, null);
                        }
                    }

                    @Override
                    public void onError(int error) {
                        Log.d(TAG, "callToNumber error " + error);
                        // Closing the dialog drops any pending call, because the success path is
                        // the only place it resumes.
                        hideLoading();
                    }
                });

    }

    @Override
    public void onChangeCountry(Country countrySelected) {
        // countries may still be null if the background load has not finished.
        CountriesDialog countriesDialog = CountriesDialog.newInstance(countrySelected.ISOCODE);
        countriesDialog.setListener(this);
        countriesDialog.setCountries(countries);
        // Uses the framework fragment manager, not the support manager that holds the keypad
        // fragment.
        countriesDialog.show(getFragmentManager(), "countries");
    }

    @DebugLog
    @Override
    public void onCountrySelected(Country countryNew) {
        fragment.changeCountry(countryNew);
    }

    //server connection

    @Override
    public void serviceConnectionStatus(int statusService, int status, final int oldStatus) {
        Log.d(TAG, "serviceConnectionStatus networkType " + statusService + " connectionStatus "
                + status);
        // The fragment is updated before the base class handles the same status.
        fragment.onNewConnectionStatus(status);


        super.serviceConnectionStatus(statusService, status, oldStatus);
    }

	@Override
	public void setStunEstimation(double stunEst) {
		Log.d(TAG, " setStunEstimation value "+stunEst);
		// A value of exactly 0.0 counts as no estimate, so the stars are left unchanged.
		if (stunEst != 0.0d) {
			fragment.putQualityStars(stunEst);
        }
	}


    @Override
    public void redeemVouchersResult(final boolean hasError, final int codeError, final String voucherSent, final float userEnergyWon) {
        Log.d(TAG, "redeemVouchersResult hasError " + hasError + " errorCode " + codeError + " codeSent "
                + voucherSent + " energyWin " + userEnergyWon);
        String redeemMsg = null;

        // On error the text comes from RedeemVoucherFragment. On success with a code, the code is
        // prefixed to a formatted string carrying the energy (5.0f becomes "5.0"); without a code
        // a generic success text is used. The result always appears in an information dialog.
        if (hasError) {
            redeemMsg = RedeemVoucherFragment.errorMessagesVoucher(this, codeError, voucherSent);
        } else {
            String userEnergy = String.valueOf(userEnergyWon);
            if (voucherSent != null) {
                redeemMsg = voucherSent + " " + String.format(getString(R.string.s006_redeem_energy_voucher_screen_screen_voucher_redeemed_code_energy), userEnergy);
            } else {
                redeemMsg = getString(R.string.s006_redeem_energy_voucher_screen_screen_voucher_redeemed_ok);
            }
        }


        new MaterialCustomDialogBuilder(this)
                .title(getString(R.string.s002_common_utils_information))
                .content(redeemMsg)
                .positiveText(getString(android.R.string.ok))
                .show();

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so the dispatcher can grant a pending call or report a denial.
        KeypadActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
