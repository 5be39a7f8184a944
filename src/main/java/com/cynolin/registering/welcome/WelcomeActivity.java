/*
 * Shows the welcome pages and sends the user to email login, email sign-up or Facebook sign-up.
 * onCreate injects the Facebook CallbackManager and the view model and binds the views. It wires
 * each button through WelcomeActivityPermissionsDispatcher, so a handler runs only once the
 * contacts, accounts and phone-state permissions are granted, and it can jump straight to login
 * for returning users. A vertical swipe on the ViewFlipper moves viewPageCount between 1 and 4,
 * and canDoClick, cleared while a flip animation runs, gates the button handlers. A Facebook login
 * result comes back through onActivityResult into facebookCallback, whose profile request fills
 * and stores the PhoneProfile before sign-up opens.
 */
package com.cynolin.registering.welcome;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.localytics.android.Localytics;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.cynolin.R;
import com.cynolin.analytics.localytics.LocalyticsTracker;
import com.cynolin.dagger.DaggerInjector;
import com.cynolin.databinding.ActivityWelcomeBinding;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.dialogs.MaterialCustomDialogBuilder;
import com.cynolin.receivers.MultipleInstallReferrerReceiver;
import com.cynolin.registering.SessionManager;
import com.cynolin.registering.SignupLoginActivity;
import com.cynolin.service.utils.SmackStringUtils;
import com.cynolin.utils.AnimationUtils;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.ConnectionUtils;
import com.cynolin.utils.DateConversionUtils;
import com.cynolin.utils.PermissionsUtils;
import com.cynolin.utils.facebook.FacebookHelper;
import com.cynolin.utils.linksonpopup.LinkMovementMethodExt;
import com.cynolin.utils.logs.Log;
import com.cynolin.utils.prefs.PreferencesToKeepUtils;

import hugo.weaving.DebugLog;

import java.util.Arrays;
import java.util.Date;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class WelcomeActivity extends RxAppCompatActivity
{
	private static final String TAG = "WelcomeActivity";

	@Bind(R.id.terms_text)
	TextView termsText;
	@Bind(R.id.viewFlipper)
	ViewFlipper viewFlipper;
	// boolean to know when one view has finished its animations
	private static boolean canDoClick = false;

	@Bind(R.id.sign_in)
	TextView signIn;
	@Bind(R.id.button_create_facebook)
	RelativeLayout facebookSignIn;
	@Bind(R.id.button_create_email)
	RelativeLayout createEmail;

	/**
	 * Counts logo taps made while page 1 is showing; it goes back to 0 when it reaches 6.
	 */
	private int clickDevHelp = 0;
	/**
	 * Default-preferences key; when it is absent or false, onCreate sends returning users straight
	 * to login.
	 */
	public static final String PREF_SHOW_WELCOME = "show_welcome";

	protected GoogleApiClient mPlusApiClient;
	private ProgressDialog mProgressDialog;

	/**
	 * Y coordinate of the last ACTION_DOWN on the flipper, compared with the ACTION_UP position to
	 * tell the swipe direction.
	 */
	private float init_y;
	/**
	 * Page position from 1 to 4 as changed by swipes; page 4 maps to flipper child 0 and page 1 to
	 * child 3, as in restorePageSaved.
	 */
	private int viewPageCount = 4;
	private static final String STATE_RESOLVING_ERROR = "resolving_error";
	private static final String STATE_LAST_KEYCODE = "lastkeycode";
	/**
	 * Key code of the previous key press, -1 before any press; onKeyDown uses it to spot
	 * volume-down followed by back.
	 */
	private int mLastKeyCode = -1;

	@Inject CallbackManager facebookCallbackManager;
	/**
	 * Receives the outcome of the login started in registerWithFacebook, delivered by
	 * facebookCallbackManager from onActivityResult; each failure path below hides the progress
	 * dialog.
	 */
	private FacebookCallback facebookCallback = new FacebookCallback<LoginResult>()
	{
		@Override
		public void onSuccess(LoginResult loginResult)
		{
			Log.i(TAG, "[FacebookLoginAndReadUserdata] onOK!");
			Log.d(TAG, "[[FacebookLoginAndReadUserdata]] " + loginResult.getRecentlyDeniedPermissions() + " denied, granted : " + loginResult.getRecentlyGrantedPermissions());

			// The access token is used to request the user's own profile, which arrives as the
			// user JSON object in onCompleted.
			FacebookHelper.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback()
			{
				@Override
				public void onCompleted(JSONObject user, GraphResponse response)
				{
					String email = "";
					String gender = null;
					String birthday;
					Date dob_date = null;

					// The stored profile is loaded first, and only fields found in the response
					// are written onto it before it is stored again.
					PhoneProfile profile = PhoneProfile.getPhoneProfile(WelcomeActivity.this);
					if (user == null)
					{
						Log.e(TAG, "Connection to Facebook failed because user is null!");
						hideProgress();
						Toast.makeText(WelcomeActivity.this, getString(R.string.signup_fbconnect_error), Toast.LENGTH_SHORT).show();
						return;
					}
					try
					{
						Log.d(TAG, "[graphRequest] : " + response.getRawResponse());
						if (user.has("email"))
							email = user.getString("email");
						if (!TextUtils.isEmpty(email))
						{
							profile.setEmail(email);
							profile.setFbEmail(email);
						}

						// Name used to complete the cynolin display psedo and nick name
						String name = user.optString("name");
						// When Facebook gives no name, one is derived from the email through
						// SmackStringUtils.parseName; with neither, the name fields stay
						// unchanged.
						if(TextUtils.isEmpty(name) && !TextUtils.isEmpty(email))
						{
							name = SmackStringUtils.parseName(email);
						}
						if(!TextUtils.isEmpty(name))
						{
							profile.setFbName(name);
							profile.setNickname(name);
						}
						if (user.has("gender"))
							gender = user.getString("gender");
						// Any value other than a case-insensitive "male", including a missing
						// gender, is stored as "F".
						profile.setGender((gender != null && gender.equalsIgnoreCase("male")) ? "M" : "F");
						if (user.has("birthday"))
						{  // 10/11/1976
							birthday = user.getString("birthday");
							// A later format is tried only when the previous attempt returned
							// null; if all three return null, no birth date is set.
							dob_date = DateConversionUtils.getDate(birthday, "MM/dd/yyyy");
							if(dob_date == null) // "1976"
								dob_date = DateConversionUtils.getDate(birthday, "yyyy");
							if(dob_date == null) // "10/11"
								dob_date = DateConversionUtils.getDate(birthday, "MM/dd");

						}
						if (dob_date != null)
							profile.setBirthDate(dob_date);
						// The token is put on the profile before storePref writes it, and sign-up
						// opens only after that write.
						profile.setFbToken(loginResult.getAccessToken().getToken());
						profile.storePref(WelcomeActivity.this);
						goToSignUp();
					}
					catch (JSONException e)
					{
						// A field that fails to parse ends the whole read: nothing is stored and
						// sign-up does not open.
						Log.e(TAG, "Error parsing facebook results", e);
						hideProgress();
						Toast.makeText(WelcomeActivity.this, getString(R.string.signup_fbconnect_error), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

		@Override
		public void onCancel()
		{
			Log.i(TAG, "[FacebookLoginAndReadUserdata] cancelled!");
			// A cancel only dismisses the progress dialog and shows no message.
			hideProgress();
		}

		@Override
		public void onError(FacebookException error)
		{
			// Errors go through Log.fatal with a FatalException before the user sees the generic
			// Facebook error toast.
			Log.fatal(TAG, "[[FacebookLoginAndReadUserdata]] error code:" + error, new Log.FatalException("[loginAndReadUserdata] error code:" + error));
			hideProgress();
			Toast.makeText(WelcomeActivity.this, getString(R.string.signup_fbconnect_error), Toast.LENGTH_SHORT).show();
		}
	};

	@Inject WelcomeViewModel viewModel;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Injection must come before the binding and the callback registration below, since both
		// use the injected viewModel and facebookCallbackManager.
		DaggerInjector.getInjector().getApplicationComponent().inject(this);

		ActivityWelcomeBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_welcome);
		binding.setViewModel(viewModel);

		// As now we land on welcome there is one sure: We're not loggedin
		SessionManager.setIsLoggedIn(this, false);

		LocalyticsTracker.registerScreen(this);

		// ButterKnife.bind must run before the listeners below, which use signIn, facebookSignIn
		// and createEmail.
		ButterKnife.bind(this);

		// Each click goes through the permissions dispatcher, which calls the matching onClick
		// method once the three permissions are granted and otherwise requests them.
		signIn.setOnClickListener(v -> WelcomeActivityPermissionsDispatcher.onClickSignInWithCheck(WelcomeActivity.this));
		facebookSignIn.setOnClickListener(v -> WelcomeActivityPermissionsDispatcher.onClickFacebookWithCheck(WelcomeActivity.this));
		createEmail.setOnClickListener(v -> WelcomeActivityPermissionsDispatcher.onClickEmailWithCheck(WelcomeActivity.this));

		// Register callbacks for login
		LoginManager.getInstance().registerCallback(facebookCallbackManager, facebookCallback);

		// On Lollipop and later the layout draws under a transparent status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			Window window = getWindow();
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			window.setStatusBarColor(Color.TRANSPARENT);
		}

		viewFlipper.setOnTouchListener(new ListenerTouchViewFlipper());
		termsText.setMovementMethod(LinkMovementMethodExt.getInstance(this));
		termsText.setText(Html.fromHtml(getResources().getString(R.string.signup_terms_accept_infact)));

		// Values written by onSaveInstanceState are read back here, before restorePageSaved uses
		// viewPageCount.
		if (savedInstanceState != null)
		{
			viewPageCount = savedInstanceState.getInt("viewPageCount");
			mResolvingError = savedInstanceState.getBoolean(STATE_RESOLVING_ERROR, false);
			mLastKeyCode = savedInstanceState.getInt(STATE_LAST_KEYCODE, mLastKeyCode);
		}

		// After a few app openings go to login directly unless the welcome pages are requested
		if (PreferencesToKeepUtils.getAppOpenedCounter(this) > 2 && PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PREF_SHOW_WELCOME, false) == false)
			goToLogin();


		// The install referral is tagged once; the sent flag stops later openings from tagging it
		// again.
		if (!MultipleInstallReferrerReceiver.isReferralSended(getApplicationContext()))
		{
			Localytics.tagEvent("Install Referrer", MultipleInstallReferrerReceiver.retrieveReferralParams(getApplicationContext()));
			MultipleInstallReferrerReceiver.setReferralSended(getApplicationContext());
		}
		// Clicks are enabled here and turned off again only while a flip animation runs.
		canDoClick = true;
		// Shows the flipper child that matches the default or restored page count.
		restorePageSaved(viewPageCount);
	}

    /**
     * Opens SignupLoginActivity on its login page without finishing this activity, so the welcome
     * screen stays underneath.
     */
    private void goToLogin()
    {
        Intent launchIntent = new Intent(this, SignupLoginActivity.class);
		launchIntent.putExtra(SignupLoginActivity.ARG_PAGE_TYPE, SignupLoginActivity.LOGIN);
		startActivity(launchIntent);
    }

	/**
	 * Opens SignupLoginActivity on its sign-up page; used by the email button and at the end of a
	 * successful Facebook profile read.
	 */
	final void goToSignUp()
	{
		Intent launchIntent = new Intent(this, SignupLoginActivity.class);
		launchIntent.putExtra(SignupLoginActivity.ARG_PAGE_TYPE, SignupLoginActivity.SIGNUP);
		startActivity(launchIntent);
	}

	/*------------------------------------------------------------------------
	 ------------------------------LIFECYCLE METHODS---------------------------
	------------------------------------------------------------------------*/
	////////////////////
	// LIFECYCLE
	////////////////////
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	 outState.putInt("viewPageCount", viewPageCount);
	 outState.putBoolean(STATE_RESOLVING_ERROR, mResolvingError);
		outState.putInt(STATE_LAST_KEYCODE, mLastKeyCode);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Tags the screen on every resume, while registerScreen in onCreate runs once per
		// creation.
		LocalyticsTracker.tagScreen("Welcome");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		//Passing current entered key code
		//If last and current is VOLUME_DOWN (25) and BACK(4) key code then Send logs. Else do normal behavior
		if ( (mLastKeyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK) )
		{
			// Storing BACK as the last code means a second BACK alone will not reopen the dialog;
			// a new volume-down press is needed first.
			Log.d(TAG, "Sending logs!");
			mLastKeyCode = keyCode;
			new MaterialCustomDialogBuilder(this)
					.cancelable(true)
					.title(getString(R.string.sending_debuginfo_advice_title))
					.content(getString(R.string.sending_debuginfo_advice))
					.positiveText(getString(android.R.string.ok))
					.onPositive((dialog, which) -> CommonUtils.sendDebugInfoPopPup(this))
					.negativeText(getString(android.R.string.cancel))
					.onNegative((dialog, which) -> LocalyticsTracker.tagEventSupport(false))
					.show();

			// Returning without calling super.onKeyDown keeps this back press away from the
			// default key handling.
			return false;
		}
		else if (mLastKeyCode != keyCode)
			mLastKeyCode = keyCode;

		// Every other key is recorded and passed on; for example, volume-down (25) then back (4)
		// opens the dialog, but back then volume-down does not.
		return super.onKeyDown(keyCode, event);
	}

	////////////////////
	// UI
	////////////////////
	private class ListenerTouchViewFlipper implements View.OnTouchListener
	{
		/**
		 * Shared by all four flip animations; canDoClick is false from the start to the end of
		 * each one, so button clicks during a flip are ignored.
		 */
		private Animation.AnimationListener animationListener = new Animation.AnimationListener()
		{
			public void onAnimationStart(Animation animation){
				canDoClick = false;
			}

			public void onAnimationRepeat(Animation animation){}
			public void onAnimationEnd(Animation animation){
				canDoClick = true;
			}
		};

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Returning true on ACTION_DOWN keeps the gesture's later events coming to
					// this listener.
					init_y = event.getY();
					return true;

				case MotionEvent.ACTION_UP:
					// A positive distance means the finger moved up; for example, down at y=600
					// and up at y=400 gives 200, which passes the 10-pixel threshold and shows the
					// previous child.
					float distance = init_y - event.getY();
					if (distance > 10) // DOWN to UP
					{
						// The count rises toward 4 with showPrevious and falls toward 1 with
						// showNext, so it stays within 1 to 4 when it starts there.
						if (viewPageCount < 4)
						{
							viewPageCount++;
							Log.d(TAG, "(distance>0) Down to up swipe");
							viewFlipper.setInAnimation(AnimationUtils.inFromDownAnimation(500, animationListener));
							viewFlipper.setOutAnimation(AnimationUtils.outToUpAnimation(500, animationListener));
							viewFlipper.showPrevious();
						}
					}
					else
					{
						// Any release that did not move more than 10 pixels up, including a tap
						// with no movement, takes this branch.
						if (viewPageCount > 1)
						{
							viewPageCount--;
							Log.d(TAG, "(distance<0) Up to down swipe");
							viewFlipper.setInAnimation(AnimationUtils.inFromUpAnimation(500, animationListener));
							viewFlipper.setOutAnimation(AnimationUtils.outToDownAnimation(500, animationListener));
							viewFlipper.showNext();
						}
					}
					return false;
				case MotionEvent.ACTION_MOVE:
					return true;
			}
			// Other actions, such as ACTION_CANCEL, are not consumed.
			return false;
		}
	}

	/**
	 * Negative pages are ignored; otherwise the child index is 4 minus the page, so page 4 shows
	 * child 0 and page 1 shows child 3.
	 */
	private void restorePageSaved(int page) {
		if(page < 0)
			return;
		viewPageCount = page;
		viewFlipper.setDisplayedChild(4 - viewPageCount);
	}

	public void showProgress()
	{
		// The dialog is built once and reused; later calls only show it again.
		if (mProgressDialog == null)
		{
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(getString(R.string.loading));
		}
		mProgressDialog.show();
	}

	public void hideProgress()
	{
		// Does nothing when the dialog was never built or is already hidden, so any path can call
		// it.
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}

	@OnClick(R.id.logo)
	protected void onLogoClick()
	{
		// Only taps while page 1 is showing count; the sixth one shows a toast and restarts the
		// count.
		if (viewPageCount == 1)
		{
			clickDevHelp++;
			if (clickDevHelp == 6)
			{
				clickDevHelp = 0;
				Toast.makeText(this, "you are on ym.ms bro!", Toast.LENGTH_LONG).show();
			}
		}
	}

	/*
         * Sign in
         */
	@NeedsPermission({
			// The same three permissions gate all three buttons and the rationale, denied and
			// never-ask-again handlers below.
			Manifest.permission.READ_CONTACTS,
			Manifest.permission.GET_ACCOUNTS,
			Manifest.permission.READ_PHONE_STATE,
	})
	protected void onClickSignIn()
	{
		// Crash-report data is set on every permitted click, even when canDoClick is false and no
		// navigation follows.
		setCrashlyticsData();
		if (canDoClick)
		{
			goToLogin();
		}
	}

    /*
     * Facebook Sign up
     */
	@NeedsPermission({Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE})
	protected void onClickFacebook()
	{
		setCrashlyticsData();
		if (canDoClick)
		{
			registerWithFacebook();
		}
	}

    /*
     * Email Sign up
     */
	@NeedsPermission({Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE})
	protected void onClickEmail()
	{
		setCrashlyticsData();
		if (canDoClick)
		{
			goToSignUp();
		}
	}

	@OnShowRationale({Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE})
	void showRationaleForContactsAndPhone(PermissionRequest request)
	{
		// The PermissionRequest passed to the helper lets it proceed with or cancel the pending
		// request after the explanation.
		PermissionsUtils.onContactsAndPhoneRationale(this, request);
	}

	@OnPermissionDenied({Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE})
	void onContactsPermissionsDenied()
	{
		PermissionsUtils.onContactsAndPhoneDenied(this);
	}

	@OnNeverAskAgain({Manifest.permission.READ_CONTACTS, Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE})
	void onContactsNeverAskAgain()
	{
		// Runs when the user has chosen not to be asked again, so the system prompt will not
		// appear any more.
		PermissionsUtils.onContactsAndPhoneNeverAskAgain(this);
	}

	@DebugLog
	protected void setCrashlyticsData()
	{
		String userIdentifier;

		String detectedPhone;
		CynolinXMPPCredentials credentials = CynolinXMPPCredentials.getCredentials(getApplicationContext());

		TelephonyManager tMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getLine1Number can return null or an empty string, which the fallback chain below
		// handles.
		detectedPhone = tMgr.getLine1Number();

		// Identifier priority: the XMPP login if stored, else the detected phone number, else
		// Build.DEVICE.
		if(credentials != null && !TextUtils.isEmpty(credentials.getXmppLog()))
			userIdentifier = credentials.getXmppLog();
		else if ((!TextUtils.isEmpty(detectedPhone)))
			userIdentifier = detectedPhone;
		else
			userIdentifier = Build.DEVICE;

		if(credentials != null)
			Crashlytics.setString("xmpp_login", credentials.getXmppLog());
		Crashlytics.setUserIdentifier(userIdentifier);

		PackageInfo packageInfo = null;
		try
		{
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// A missing package only skips the version keys; the rest is still reported.
			e.printStackTrace();
		}
		if(packageInfo != null)
		{
			Crashlytics.setString("version_name", "" + packageInfo.versionName);
			Crashlytics.setInt("version_code", packageInfo.versionCode);
		}
		PhoneProfile phoneProfile = PhoneProfile.getPhoneProfile(getApplicationContext());


		Crashlytics.setUserEmail(phoneProfile.getEmail());
		Crashlytics.setUserName(phoneProfile.getNickname());
		// Concatenating with an empty string turns a null value into the text "null" instead of
		// leaving the key out.
		Crashlytics.setString("sign_number", ""+phoneProfile.getRegisterPhoneNumber());
		Crashlytics.setString("plus_number", ""+phoneProfile.getPlusPhoneNumber());
		Crashlytics.setString("country_iso_code", ""+phoneProfile.getCountryCode());
		Crashlytics.setFloat("credits_amount", phoneProfile.getNumberOfCredits());

		Crashlytics.setString("device_id", ""+CommonUtils.getDeviceId(this));
		Crashlytics.setString("google_push_token", ""+phoneProfile.getGoogleToken());
	}

	private void registerWithFacebook()
	{
		// Without a connection no login starts; hideProgress covers a dialog that may still be
		// showing.
		if (!ConnectionUtils.checkConnection(this))
		{
			Log.e(TAG, "[registerWithFacebook] No internet connection available, abort");
			Toast.makeText(this, getString(R.string.internet_connection_not_available), Toast.LENGTH_SHORT).show();
			hideProgress();
		}
		else
		{
			showProgress();
			// The result of this login arrives later in onActivityResult, which passes it to
			// facebookCallbackManager and from there to facebookCallback.
			LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email", "user_birthday"));
		}
	}

	/*------------------------------------------------------------------------
	 -----------------------------SERVICE CONNECTION---------------------------
	------------------------------------------------------------------------*/
	////////////////////
	// G+ login
	////////////////////
	private static final int REQUEST_RESOLVE_ERROR = 1001;
	/**
	 * Cleared when a REQUEST_RESOLVE_ERROR result arrives; saved and restored with the instance
	 * state.
	 */
	private boolean mResolvingError = false;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d(TAG, "[onActivityResult] req: " + requestCode + ", res: " + resultCode + ", data: " + data);
		super.onActivityResult(requestCode, resultCode, data);

		// Dispatch the result to the facebook callback
		facebookCallbackManager.onActivityResult(requestCode, resultCode, data);

		// Result of resolving a connection error
		if (requestCode == REQUEST_RESOLVE_ERROR)
		{
			// Any result for REQUEST_RESOLVE_ERROR ends the resolving state, and only RESULT_OK
			// leads to a connect, made only when the client is neither connecting nor connected.
			mResolvingError = false;
			if (resultCode == RESULT_OK)
			{
				// Make sure the app is not already connected or attempting to connect
				if (!(mPlusApiClient.isConnecting() || mPlusApiClient.isConnected()))
				{
					mPlusApiClient.connect();
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Passing the grant results on lets the dispatcher run the pending onClick method or the
		// denied or never-ask-again handler.
		WelcomeActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}
}
