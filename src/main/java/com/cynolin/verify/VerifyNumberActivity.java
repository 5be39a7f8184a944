/*
 * Hosts the phone verification flow, one fragment at a time in the content frame: it starts with
 * the number entry screen and swaps it for the SMS or missed-call screen. The fragments drive it
 * through VerifyNumberInterface. Every server request method needs the connection held by
 * xmppService, gets a LinkManager for it, and starts an async call using the phone number saved in
 * SignupPreferences; the result goes to the callback the caller passed in. Failures are reported
 * to the current fragment, shown as a toast, or turned into a switch to SMS. The result methods
 * hide progress, then either map the error to a message or store the number and open the home
 * screen.
 */
package com.cynolin.verify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cynolin.R;
import com.cynolin.analytics.AnalyticsTracker;
import com.cynolin.baseactivity.UppTalkBaseActivity;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.homescreen.HomeActivity;
import com.cynolin.smackx.manager.LinkManager;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.SignupPreferences;
import com.cynolin.utils.logs.Log;

public class VerifyNumberActivity extends UppTalkBaseActivity implements VerifyNumberInterface {

	private final static String TAG = "VerifyNumberActivity";

	/**
	 * These are the values held by currentFragment. FRAGMENT_NONE stays until onCreate adds the
	 * first screen or a switching method runs.
	 */
	public static final int FRAGMENT_NONE = -1;
	public static final int FRAGMENT_VERIFY = 0;
	public static final int FRAGMENT_SMS = 1;
	public static final int FRAGMENT_CALL = 2;
	public int currentFragment = FRAGMENT_NONE;
	/**
	 * Reassigned from the current connection on every request, so a stale manager is never reused
	 * across calls.
	 */
	LinkManager manager;
	/**
	 * Points at the fragment that callbacks report to. Each switching method replaces it, so
	 * progress and error calls go to the newest screen.
	 */
	private AbstractVerifyNumberFragment fragment;

	public static Intent getCallingIntent(Context context) {
		return new Intent(context, VerifyNumberActivity.class);
	}

	/**
	 * The new-task flag lets the intent be started from a context that is not an activity.
	 */
	public static Intent getStartIntentNewTask(Context context) {
		Intent intent = getCallingIntent(context);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Bind(R.id.my_toolbar) Toolbar toolbar;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.NAME = "RegisterNumber";
		setContentView(R.layout.content_frame_blank);
		// Binding must follow setContentView so the toolbar is found in the inflated layout;
		// setSupportActionBar below needs it to be non-null.
		ButterKnife.bind(this);

		setSupportActionBar(toolbar);

		FragmentManager fm = getSupportFragmentManager();

		// After recreation the fragment manager has already restored the fragment, so looking up
		// the one shown in the content frame avoids adding a second copy.
		fragment = (AbstractVerifyNumberFragment)fm.findFragmentById(R.id.content_frame);
		// Only on a fresh start is the entry screen added and currentFragment set; the tag makes
		// the fragment findable by name.
		if (fragment == null) {
			fragment = VerifyNumberFragment.newInstance();
			fm.beginTransaction()
					.replace(R.id.content_frame, fragment, Tag.FRAGMENT_VERIFY)
					.commit();
			currentFragment = FRAGMENT_VERIFY;
		}
	}

	/**
	 * Transaction tags for each screen. The FRAGMENT_VERIFY string also names the back stack entry
	 * that both switching methods push.
	 */
	private interface Tag {
		String FRAGMENT_VERIFY = "fragment-verify";
		String FRAGMENT_SMS = "frag-sms";
		String FRAGMENT_MISSED_CALL = "frag-missed-call";
	}

	@Override
	public void registerBySMS(){

		//Switches the fragment to the RegisterBySMSOrWhisperFragment and adds it to the back stack
		fragment = RegisterBySMSOrWhisperFragment.newInstance();
		FragmentManager fm = getSupportFragmentManager();
		// popBackStack is queued and runs before the transaction committed below. It pops the
		// entries named FRAGMENT_VERIFY from the top of the stack, or does nothing if no such entry
		// exists.
		fm.popBackStack(Tag.FRAGMENT_VERIFY, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		// Replacing pushes an entry named FRAGMENT_VERIFY, so back restores the entry screen.
		// Because the earlier entry with that name was popped first, repeated calls leave only
		// one.
		fm.beginTransaction()
				.replace(R.id.content_frame, fragment, Tag.FRAGMENT_SMS)
				.addToBackStack(Tag.FRAGMENT_VERIFY)
				.commit();

		currentFragment = FRAGMENT_SMS;

	}

	@Override
	public void registerByMissedCall(int secs) {

		//Switches the fragment to the RegisterByMissedCallFragment and adds it to the back stack
		fragment = RegisterByMissedCallFragment.newInstance(secs);
		FragmentManager fm = getSupportFragmentManager();
		// With flag 0 the named entry itself stays and only entries above it are removed, unlike
		// registerBySMS. The commit then pushes another entry with the same name on top.
		fm.popBackStack(Tag.FRAGMENT_VERIFY, 0);
		fm.beginTransaction()
				.replace(R.id.content_frame, fragment, Tag.FRAGMENT_MISSED_CALL)
				.addToBackStack(Tag.FRAGMENT_VERIFY)
				.commit();
		currentFragment = FRAGMENT_CALL;

	}

	@Override
	public void onRequestCodeBySMS(LinkManager.OnLinkPhoneFinished onSMSRequested) {
		//Call de XMPPService for the registerp by SMS
		if(xmppService!=null && xmppService.mXMPPConnection!=null) {

            // The short-circuit above means getInstanceFor is reached only with a non-null
            // connection.
            manager = LinkManager.getInstanceFor(xmppService.mXMPPConnection, this);

            if(manager != null) {
                // tell the fragment we are sending something to server
                fragment.onRequestSent(AbstractVerifyNumberFragment.REQUEST_SMS);
                // The fragment hears about the request before it is sent: REQUEST_SMS here, while
                // the whisper request passes REQUEST_WHISPER.
                manager.linkPhoneSMSAsync(SignupPreferences.get(this).getVerifyPhone(), PhoneProfile.getPhoneProfile(this).getCountryCode(), onSMSRequested);
            } else {
				Log.e(TAG, "[requestCodeBySMS()] Manager was null so we cannot send anything to server.");
				fragment.onErrorSendingRequest(AbstractVerifyNumberFragment.ERROR_NO_MANAGER);
            }
        } else {
			// A missing connection and a null manager both reach the fragment as ERROR_NO_MANAGER.
			Log.e(TAG, "[requestCodeBySMS()] Manager was null so we cannot send anything to server.");
			fragment.onErrorSendingRequest(AbstractVerifyNumberFragment.ERROR_NO_MANAGER);
		}
	}

	/**
	 * Mirrors onRequestCodeBySMS for the whisper channel, with the same connection checks and
	 * ERROR_NO_MANAGER reports.
	 */
	@Override
	public void onRequestByCodeWhisper(LinkManager.OnLinkPhoneFinished onLinkPhoneFinished){
		//Call de XMPPService for the registerp by WHISPER
		if(xmppService!=null && xmppService.mXMPPConnection!=null) {

			manager = LinkManager.getInstanceFor(xmppService.mXMPPConnection, this);

			if(manager != null) {
                // tell the fragment we are sending something to server
                fragment.onRequestSent(AbstractVerifyNumberFragment.REQUEST_WHISPER);
				// The phone number was saved by VerifyNumberFragment.onConfirmPhone before any
				// verification screen was shown.
				manager.requestWhisperCodeAsync(SignupPreferences.get(this).getVerifyPhone(), PhoneProfile.getPhoneProfile(this).getCountryCode(), onLinkPhoneFinished);
            } else {
				Log.e(TAG, "[requestWhisperCode()] Manager was null so we cannot send anything to server.");
				fragment.onErrorSendingRequest(AbstractVerifyNumberFragment.ERROR_NO_MANAGER);
            }
        } else {
			Log.e(TAG, "[requestWhisperCode()] Manager was null so we cannot send anything to server.");
			fragment.onErrorSendingRequest(AbstractVerifyNumberFragment.ERROR_NO_MANAGER);
		}
	}

	/**
	 * onSMSMode only picks the analytics label, "sms" or "whisper". Failures here are not passed
	 * to the fragment; they only show a toast and log an analytics event.
	 */
	@Override
	public void registerBySMSCode(String code, boolean onSMSMode, LinkManager.OnVerifyCodeFinished onVerifyCodeFinished) {

		//Call de XMPPService for the registerp by SMS/WHISPER code

        if(xmppService!=null && xmppService.mXMPPConnection!=null) {

			manager = LinkManager.getInstanceFor(xmppService.mXMPPConnection, this);

			if(manager != null){
				// stop the "Verify code fragment" to blocks any possible request
				fragment.showProgress(true);
				// The entered code is checked against the saved phone number, and the outcome is
				// delivered only to onVerifyCodeFinished.
				manager.verifyCodeAsync(SignupPreferences.get(this).getVerifyPhone(), code, onVerifyCodeFinished);
			} else {
				Log.e(TAG, "[registerBySMSCode()] Manager was null so we cannot send anything to server.");
				Toast.makeText(this, this.getString(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
				AnalyticsTracker.tagEventVerifyNumber(this, onSMSMode ? "sms" : "whisper", false, "no connection");
			}
		} else {
			Log.e(TAG, "[registerBySMSCode()] Manager was null so we cannot send anything to server.");
			Toast.makeText(this, this.getString(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
			AnalyticsTracker.tagEventVerifyNumber(this, onSMSMode ? "sms" : "whisper", false, "no connection");
		}
	}

	/**
	 * Here tempPhone, the number of the received call, is sent in the code position of
	 * verifyCodeAsync.
	 */
	@Override
	public void onMissedCallReceived(String tempPhone, LinkManager.OnVerifyCodeFinished onVerifyCodeFinished) {

		//Call de XMPPService for the registering by CALL
        if(xmppService!=null && xmppService.mXMPPConnection!=null) {

			manager = LinkManager.getInstanceFor(xmppService.mXMPPConnection, this);

			if(manager != null) {
				manager.verifyCodeAsync(SignupPreferences.get(this).getVerifyPhone(), tempPhone, onVerifyCodeFinished);
			} else {
                // The error must reach the missed-call screen before registerBySMS reassigns
                // fragment to the new SMS screen.
                fragment.onErrorSendingRequest("");
				Log.fatal(TAG, "[callReceiver] LinkManager was null, going to SMS because we cannot send anything to server.", new Log.FatalException("[callReceiver] LinkManager was null, going to SMS because we cannot send anything to server."));
				registerBySMS();
				AnalyticsTracker.tagEventVerifyNumber(this, "missed_call", false, "no connection");
			}
		} else {
            fragment.onErrorSendingRequest("");
			Log.fatal(TAG, "[callReceiver] LinkManager was null, going to SMS because we cannot send anything to server.", new Log.FatalException("[callReceiver] LinkManager was null, going to SMS because we cannot send anything to server."));
			registerBySMS();
			AnalyticsTracker.tagEventVerifyNumber(this, "missed_call", false, "no connection");
		}
	}

	@Override
	public void onRequestMissedCall(String tempPhone, String isoCode, LinkManager.OnLinkPhoneMissCallRequest onLinkPhoneMissCallRequest) {
		//requests the verification missed call
		if(xmppService!=null && xmppService.mXMPPConnection!=null
				&& (manager = LinkManager.getInstanceFor(xmppService.mXMPPConnection, this)) != null) {
			manager.linkPhoneMissCallAsync(tempPhone, isoCode, onLinkPhoneMissCallRequest);
		} else {
			Log.e(TAG, "[doneButton.click()] LinkManager was null, so we need to go to SMS registering");
			// Progress is hidden on the current screen first, since registerBySMS replaces the
			// fragment field.
			fragment.hideProgress(true);
			registerBySMS();
		}
	}

	@Override
	public void onVerifyCodeFinishedWithError(String error){
		// The argument is true only when both xmppService and its connection exist; for example, a
		// null connection passes false.
		fragment.hideProgress(!(xmppService == null || xmppService.mXMPPConnection == null));
		int number = -1;
		// The empty check also keeps a null error out of the string switch, which would otherwise
		// throw.
		if (!TextUtils.isEmpty(error)) {
			// "item-not-found" maps to 0 and shows the invalid code message; "service-unavailable"
			// maps to 1. Any other text, such as "bad-request", keeps -1 and falls to the default
			// message.
			switch (error) {
				case "item-not-found":
					number = 0;
					break;
				case "service-unavailable":
					number = 1;
					break;
			}

			switch (number) {
				case 0:
					CommonUtils.showError(this, getString(R.string.s004_confirmation_code_screen_invalid_code));
					break;
				case 1:
					CommonUtils.showError(this, getString(R.string.service_unavailable));
					break;
				default:
					CommonUtils.showError(this, getString(R.string.unexpected_error));
					break;
			}
		} else {
			CommonUtils.showError(this, getString(R.string.unexpected_error));
		}
	}

	@Override
	public void onVerifyCodeFinishedWithOk() {
		fragment.hideProgress(!(xmppService == null || xmppService.mXMPPConnection == null));
		// On success, the number that was verified becomes the profile's registered number and is
		// persisted before the home screen opens.
		PhoneProfile myProfile = PhoneProfile.getPhoneProfile(this);
		myProfile.setRegisterPhoneNumber(SignupPreferences.get(this).getVerifyPhone());
		myProfile.storePref(this);
		startActivity(HomeActivity.getStartIntentAndClearTask(this));
	}

}
