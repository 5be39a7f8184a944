/*
 * Hosts the sign-up flow as one portrait activity that swaps fragments into a single content
 * frame, choosing the first screen from an intent extra, the restored state, or whether an account
 * was already created. A background service is bound across onStart and onStop once any caller has
 * requested it, and logout tears down the session, contacts, preferences and profile before
 * restarting the activity. A Google API client is built lazily; once connected it fills the user
 * session from profile data, syncs it and shows the profile screen. A resolving-error flag, kept
 * across recreation, stops error resolutions from overlapping.
 */
package com.cynolin.registering.signup;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.Session;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.localytics.android.Localytics;
import com.cynolin.R;
import com.cynolin.advertising.AdManager;
import com.cynolin.database.ContactDatabase;
import com.cynolin.datatypes.UserProfile;
import com.cynolin.datatypes.UserSession;
import com.cynolin.debug.DialogHelper;
import com.cynolin.dialog.ConfirmDialog;
import com.cynolin.homescreen.HomeDrawerActivity;
import com.cynolin.receivers.MultipleInstallReferrerReceiver;
import com.cynolin.registering.RegistrationApi;
import com.cynolin.registering.signup.verification.InterruptVerifyFragment;
import com.cynolin.registering.signup.verification.VerificationFragment;
import com.cynolin.registering.signup.verification.VerifyStatusFragment;
import com.cynolin.service.MainService;
import com.cynolin.utils.DateConversionUtils;
import com.cynolin.utils.logs.Logger;
import com.cynolin.utils.prefs.AbstractPrefsPersistStrategy;
import com.cynolin.utils.session.SessionUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;

/**
 * The activity itself is handed to the client builder and to the result call as its connection,
 * failure and result listener.
 */
public class SignUpProcess extends SherlockFragmentActivity implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, ResultCallback<com.google.android.gms.plus.c.a> {
	/**
	 * Activity-private preferences (from getPreferences) that hold the sign-up flags such as
	 * "ac_created"; finishSignup clears them entirely.
	 */
	public SharedPreferences preferences;
    public UserSession userData;
	public ProgressDialog progressDialog;
	/**
	 * Tracks the fragment last passed to showFragmentAnimated, which can differ from the one
	 * actually visible; back handling checks both.
	 */
	protected Fragment contentFragment;
	protected GoogleApiClient plusClient;
	/**
	 * serviceBound means a binding is currently held and unbindMainService may release it;
	 * serviceRequested is never cleared, so after the first bind every onStart binds again.
	 */
	private boolean serviceBound;
	private boolean serviceRequested;
	private final String logTag = "Signup";


	/**
	 * Set in onServiceConnected and nulled on disconnect, so callers must expect null before the
	 * connection arrives.
	 */
	public MainService boundService = null;

	/**
	 * Volume-down followed by back opens a confirmation that sends debug logs, skipping the
	 * superclass handling; lastKeyCode stays at volume-down afterwards, so each further back press
	 * reopens the dialog.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (lastKeyCode == KeyEvent.KEYCODE_VOLUME_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			Logger.log(logTag, "Sending logs!");
			ConfirmDialog dialog = new ConfirmDialog(SignUpProcess.this, getString(R.string.sending_debuginfo_advice),
					getString(android.R.string.ok), getString(android.R.string.cancel),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							DialogHelper.sendLogs(SignUpProcess.this);
						}
					}, null);
			dialog.setCancelable(true);
			dialog.setTitle(getString(R.string.sending_debuginfo_advice_title));
			dialog.show();
			return false;
		}

		if (lastKeyCode != keyCode) {
			lastKeyCode = keyCode;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Starts at -1, which matches no key code, so the very first back press can never open the log
	 * dialog.
	 */
	private int lastKeyCode = -1;

	@Override
	protected void onStart() {
		super.onStart();
		// Restores the binding that onStop released, but only once something has asked for the
		// service.
		if (serviceRequested)
			bindMainService(true);
		AdManager.onActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unbindMainService();
		AdManager.onActivityStop(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame_blank);

		// Analytics setup runs before any screen is chosen so that the screen tag and any install
		// referrer event are recorded.
		Localytics.integrate((Context) this);
		Localytics.registerPush("YOUR_GCM_SENDER_ID");
		Localytics.tagScreen(this.getClass().getName());

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		findViewById(R.id.topline).setVisibility(View.GONE);

		preferences = this.getPreferences(MODE_PRIVATE);
        userData = UserSession.getInstance(this);
        // Clears the registering flag and persists it at once, so a restart of this activity never
        // resumes in the registering state.
        userData.setRegistering(false);
        userData.save(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.loading));
		if (MultipleInstallReferrerReceiver.hasReferrer(getApplicationContext())) {
			//Send referrer to Localytics
			Localytics.tagEvent("Install Referrer", MultipleInstallReferrerReceiver.getReferrer(getApplicationContext()));
			// Cleared after tagging so the same referrer is reported only once.
			MultipleInstallReferrerReceiver.clearReferrer(getApplicationContext());
		}

		if (savedInstanceState != null) {
			contentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		}

		String content = null;
		if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("content")) {
			content = (String) getIntent().getExtras().get("content");
		}
		// The "verify" extra takes precedence over any restored fragment; otherwise a restored
		// fragment is reused, and only with neither is the account flag consulted.
		if (content != null && content.equals("verify")) {
			showFragment(new VerificationFragment(), false, false);
		} else if (contentFragment == null) {
			// An existing account registers again with the service bound; success and failure both
			// end on HomeFragment, the failure path only adding error handling instead of saving a
			// token.
			if (preferences.getBoolean("ac_created", false)) {
				progressDialog.show();
				bindMainService(true);
				RegistrationApi.register(this, new Response.Listener<String>() {
					@Override
					public void onResponse(String jid) {
						RegistrationApi.saveToken(jid);
						progressDialog.dismiss();
						showFragment(new HomeFragment(), false, true);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						RegistrationApi.handleError(error);
						progressDialog.dismiss();
						showFragment(new HomeFragment(), false, true);
					}
				});
			} else {
				showFragment(new WelcomeFragment(), false, false);
			}
		} else {
			showFragment(contentFragment, false, false);
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Restored last so a recreated activity does not start a second resolution while the first
		// result is still pending.
		resolvingError = savedInstanceState != null && savedInstanceState.getBoolean("resolving_error", false);
	}

	/**
	 * Returns the first visible fragment in manager order, or null when none is visible.
	 */
	public Fragment getVisibleFragment() {
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		for (Fragment fragment : fragments) {
			if (fragment != null && fragment.isVisible())
				return fragment;
		}
		return null;
	}

	@Override
	public void onBackPressed() {
		Fragment fragment = getVisibleFragment();
		Logger.log(logTag, "[onBackPressed] mContent: \""
				+ (contentFragment != null ? contentFragment.getClass().getSimpleName() : "null") + "\" fragment: \""
				+ (fragment != null ? fragment.getClass().getSimpleName() : "null") + "\"");
		// On the home screen, back offers logout only when logged in; when logged out it does
		// nothing, so the activity stays open.
		if (contentFragment instanceof HomeFragment || fragment != null && fragment instanceof HomeFragment) {
			if (userData.isLoggedIn()) {
				final UserProfile profile = UserProfile.getInstance(this);
				DialogHelper.showConfirmDialog(this, getString(R.string.ask_logout_title), String.format(
						getString(R.string.ask_logout_body), profile.getDisplayName()), null,
						getString(R.string.ask_logout_positive), getString(R.string.ask_logout_negative),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								logout();
							}
						}, null);
			}
		} else if (contentFragment instanceof InterruptVerifyFragment
				|| contentFragment instanceof VerifyStatusFragment || fragment != null
				&& (fragment instanceof InterruptVerifyFragment || fragment instanceof VerifyStatusFragment)) {
			DialogHelper.showConfirmDialog(this, getString(R.string.ask_interrupt_verify_title),
					getString(R.string.ask_interrupt_verify_body), null,
					getString(R.string.ask_interrupt_verify_positive),
					getString(R.string.ask_interrupt_verify_negative), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								// The pop is wrapped because it can throw if the manager state is
								// already saved; HomeFragment is shown whether or not it
								// succeeded.
								getSupportFragmentManager().popBackStackImmediate();
							} catch (Exception e) {
							}
							showFragment(new HomeFragment(), false, false);
						}
					}, null);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Order matters: the service is unbound and stopped before the flags and stored user data are
	 * wiped, then the activity restarts itself with CLEAR_TOP so the flow begins again at the
	 * welcome screen.
	 */
	public void logout() {
		SessionUtils.reset();
		ContactDatabase.getInstance(this).reset();
		unbindMainService();
		stopService(new Intent(this, MainService.class));
		final UserProfile profile = UserProfile.getInstance(this);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("ac_created", false);
		editor.putBoolean("ac_verify", false);
		editor.putBoolean("verify_phone", false);
		AbstractPrefsPersistStrategy.persist(editor);
        userData.clear(this);
		profile.clear(this);
		Intent intent = new Intent(this, SignUpProcess.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Clears every sign-up preference, reports elapsed sign-up time, then opens the home drawer
	 * and finishes.
	 */
	public void finishSignup() {
		try {
			preferences.edit().clear().commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			long start = userData.getSignupStartTime();
            if (start > 0) {
                long end = System.currentTimeMillis();
                // Whole seconds, truncated: a start of 10,000 ms and an end of 75,500 ms give 65;
                // an unset start (zero or less) is reported as -1 instead.
                long diff = (end - start) / 1000;
                Map<String, String> values = new HashMap<String, String>();
                values.put("seconds", String.valueOf(diff));
                Localytics.tagEvent("User finished signup", values);
            } else {
                Map<String, String> values = new HashMap<String, String>();
                values.put("seconds", "-1");
                Localytics.tagEvent("User finished signup", values);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(getApplicationContext(), HomeDrawerActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			SignUpProcess.this.boundService = ((MainService.LocalBinder) service).getService();
			Logger.log(logTag, "onServiceConnected mBoundService " + boundService);
			// The service is told to connect only when non-null, and isXmppConnected is asked only
			// when a binding was requested.
			if (boundService != null)
				boundService.appConnect2();
			if (serviceRequested) {
				boundService.isXmppConnected(true);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Logger.log(logTag, "onServiceDisconnected mBoundService " + boundService);
			SignUpProcess.this.boundService = null;
		}
	};

	/**
	 * Never clears the back stack; riseFx only chooses whether the slide animations are used.
	 */
	public void showFragment(Fragment nextFragment, boolean addToBackStack, boolean riseFx) {
		this.showFragmentAnimated(nextFragment, addToBackStack, false, riseFx);
	}

	public void showFragmentAnimated(Fragment nextFragment, boolean addToBackStack, boolean clean, boolean animated) {
		// Recorded before the finishing check, so contentFragment changes even when no transaction
		// is made.
		this.contentFragment = nextFragment;
		if (isFinishing())
			return;
		if (clean) {
			try {
				// With clean set, the whole back stack is popped, so the new fragment becomes the
				// only entry.
				getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			} catch (Exception e) {
			}
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (animated) {
			ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		}
		ft.replace(R.id.content_frame, nextFragment);
		if (addToBackStack)
			ft.addToBackStack(null);
		// Allows commits after state has been saved, as happens when network callbacks arrive
		// late; such a change may be lost if the activity is recreated.
		ft.commitAllowingStateLoss();
	}

	/**
	 * holdServiceLifecycle is not read; BIND_AUTO_CREATE creates the service if it is not running.
	 */
	public void bindMainService(boolean holdServiceLifecycle) {
		bindService(new Intent(this, MainService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		serviceBound = true;
		serviceRequested = true;
	}

	void unbindMainService() {
		// Guards against unbinding twice, since onStop and logout can both reach this.
		if (serviceBound) {
			if (boundService != null) {
				boundService.appDisconnectAll();
			}
			// Detach our existing connection.
			unbindService(serviceConnection);
			serviceBound = false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.log(logTag, "[onActivityResult] req:" + requestCode + " result:" + resultCode + " data:" + data);

		// A result code of 2 finishes the activity, yet the Facebook and Google handling below
		// still runs.
		if (resultCode == 2)
			finish();

		/** Facebook */
		try {
			// No active Facebook session raises a NullPointerException here, which is ignored.
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		} catch (NullPointerException e) {
		}
		/** Google+ */
		if (requestCode == REQUEST_CODE_RESOLVE_ERR) {
			// Cleared for any result of the resolution request so later connection failures may be
			// handled again.
			resolvingError = false;
			if (resultCode == RESULT_OK) {
				// Make sure the app is not already connected or attempting to
				// connect
				if (!plusClient.d() && !plusClient.c()) {
					plusClient.a();
				}
			}
		}
	}

	// google+
	private static final int REQUEST_CODE_RESOLVE_ERR = 1001;
	/**
	 * True while a resolution activity or error dialog is pending; onConnectionFailed ignores
	 * failures while it is set.
	 */
	private boolean resolvingError = false;

	public void clearResolvingError() {
		resolvingError = false;
	}

	private void showErrorDialog(int errorCode) {
		ErrorDialogFragment dialogFragment = new ErrorDialogFragment();
		Bundle args = new Bundle();
		args.putInt("dialog_error", errorCode);
		dialogFragment.setArguments(args);
		dialogFragment.show(getSupportFragmentManager(), "errordialog");
	}

	/**
	 * Static so the framework can recreate it; its dialog reuses request code 1001, so its outcome
	 * returns to onActivityResult.
	 */
	public static class ErrorDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Get the error code and retrieve the appropriate dialog
			int errorCode = this.getArguments().getInt("dialog_error");
			return GooglePlayServicesUtil.getErrorDialog(errorCode, this.getActivity(), REQUEST_CODE_RESOLVE_ERR);
		}

		/**
		 * Dismissal frees the flag; the host must be a SignUpProcess or the cast fails.
		 */
		@Override
		public void onDismiss(DialogInterface dialog) {
			((SignUpProcess) getActivity()).clearResolvingError();
		}
	}

	/**
	 * The client is built only once; later calls only check availability again and, when that
	 * succeeds, call the client's connect step if it reports not being in progress.
	 */
	protected void connectPlusApi() {
		if (plusClient == null) {
			plusClient = new GoogleApiClient.Builder(this).a(com.google.android.gms.plus.d.c)
					.a(com.google.android.gms.plus.d.d_3)
					.addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
					.addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this).b();
		}
		int available = GooglePlayServicesUtil.a(this);
		if (available != ConnectionResult.SUCCESS) {
			// Request code -1 means the dialog's outcome is not routed back to the resolution
			// handling in onActivityResult.
			Dialog ap = GooglePlayServicesUtil.getErrorDialog(available, this, -1);
			if (ap != null)
				ap.show();
		} else {

			if (!plusClient.c()) {
				plusClient.a();
			}
		}
	}

	/**
	 * The display name comes from the first of three profile sources that yields text, falling
	 * back to the account email.
	 */
	protected void loadPlusProfile() {
		com.google.android.gms.plus.d.g.a(plusClient, null).a(this);
		com.google.android.gms.plus.a.b.a pp = com.google.android.gms.plus.d.g.a(plusClient);
		String name = "";
		if (pp != null) {
			if (pp.j()) {
				name = pp.i();
			}
			if (TextUtils.isEmpty(name)) {
				if (pp.p()) {
					name = pp.o().e();
				}
			}
			if (TextUtils.isEmpty(name)) {
				if (pp.r()) {
					name = pp.q();
				}
			}
			if (!TextUtils.isEmpty(name))
                userData.setName(name);
			if (pp.f()) {
				// Only a "yyyy-MM-dd" string that parses to a date is stored; otherwise the
				// birthday stays unchanged.
				Date jsonDate = DateConversionUtils.getDate(pp.e(), "yyyy-MM-dd");
				if (jsonDate != null) {
					userData.setBirthday(jsonDate);
				}
			}
			if (pp.h()) {
                userData.setPhotoUrl(pp.g());
			}
			if (pp.l()) {
				// A value of 0 is stored as "M" and any other value as "F".
				userData.setGender(pp.k() == 0 ? "M" : "F");
			}
		}
		String email = com.google.android.gms.plus.d.h.a(plusClient);
        userData.setEmail(email);
		if (TextUtils.isEmpty(name)) {
			// Smack's parseName keeps the part before '@', so an address like name@host gives
			// "name".
			name = StringUtils.parseName(email);
            userData.setName(name);
		}
        userData.save(this);
		// The profile screen is pushed onto the back stack only after the sync completes, not when
		// the profile is first read.
		ProfileSyncTask task = ProfileSyncTask.create(this);
		task.setCallback(new ProfileSyncTask.Callback() {
			@Override
			public void onComplete() {
				showFragment(new ProfileFragment(false), true, true);
			}
		});
		task.start((String) null);
	}

	@Override
	public void onResult(com.google.android.gms.plus.c.a plusApiResult) {
		Logger.log(logTag, "[mPlusApiClient.onResult()] " + plusApiResult);
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Logger.log(logTag, "[mPlusApiClient.onConnected()] !");
		loadPlusProfile();
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Logger.warning(logTag, "[mPlusApiClient.onConnectionSuspended()] code:" + cause);
	}

	/**
	 * While the flag is set, failures are only logged, so resolutions never stack.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Logger.error(logTag, "[mPlusApiClient.onConnectionFailed()] " + result);
		if (!resolvingError) {
			if (result.a()) {
				try {
					resolvingError = true;
					// The flag is set before launching so a failure arriving in between is
					// ignored; if launching throws, the client's connect step is called again.
					result.startResolutionForResult(this, REQUEST_CODE_RESOLVE_ERR);
				} catch (IntentSender.SendIntentException e) {
					// Try connecting again
					plusClient.a();
				}
			} else {
				// Show dialog using GooglePlayServicesUtil.getErrorDialog()
				showErrorDialog(result.c());
				// Stays set until the error dialog is dismissed and clearResolvingError runs.
				resolvingError = true;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("resolving_error", resolvingError);
		// Only an added fragment is saved, because putFragment rejects fragments not held by the
		// manager.
		if (contentFragment != null && contentFragment.isAdded())
			getSupportFragmentManager().putFragment(outState, "mContent", contentFragment);
	}
}
