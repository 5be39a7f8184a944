/*
 * Hosts the signup and login pages as two tabs of a ViewPager. onCreate injects preferences and
 * userService, binds views, and picks the starting page from saved state or the start intent. It
 * listens on RxBus for availability requests, asks userService, and posts the answer back as a new
 * UserAvailabilityEvent. onSignIn and onSignUp show a progress dialog and call userService off the
 * main thread, handling results on it. On success they open the loading screen, anchored at the
 * centre of the view that triggered the action, and finish this activity. The show_welcome
 * preference is false while this screen is open and becomes true again on back.
 */
package com.cynolin.registering;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.cynolin.R;
import com.cynolin.analytics.AnalyticsTracker;
import com.cynolin.analytics.localytics.LocalyticsTracker;
import com.cynolin.custom.ViewPagerAdapter;
import com.cynolin.dagger.DaggerInjector;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.eventbus.RxBus;
import com.cynolin.eventbus.events.UserAvailabilityEvent;
import com.cynolin.registering.loading.UppTalkLoadingActivity;
import com.cynolin.registering.signin.LoginFragment;
import com.cynolin.registering.signup.SignUpFragment;
import com.cynolin.retrofit.services.UserService;
import com.cynolin.service.utils.SmackStringUtils;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.util.Date;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SignupLoginActivity extends RxAppCompatActivity implements LoginFragment.LoginFragmentListener, SignUpFragment.SignUpFragmentListener {

	private final static String TAG = SignupLoginActivity.class.getSimpleName();

    /**
     * Key read from both the saved-state bundle and the start intent to choose the initial tab.
     */
    public static final String ARG_PAGE_TYPE = "page_type";
	/**
	 * These double as pager positions: setupViewPager adds the signup page first (0) and the login
	 * page second (1).
	 */
	public static final int SIGNUP = 0;
	public static final int LOGIN = 1;

    @Bind(R.id.my_toolbar) Toolbar toolbar;
    @Bind(R.id.viewpager) ViewPager viewPager;
    @Bind(R.id.tabs) TabLayout tabLayout;
    @Inject SharedPreferences preferences;
    @Inject UserService userService;

	/**
	 * Tracks the visible tab so the info menu opens the URL that matches it.
	 */
	private int currentPage = SIGNUP;
	private static final String SIGNUP_INFO_URL	= "http://www.chatapp.example/android/signup1";
	private static final String LOGIN_INFO_URL 	= "http://www.chatapp.example/android/signin";
	/**
	 * Created lazily by showProgress and reused for every later call.
	 */
	private ProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup_login);
		// Injection must come before the show_welcome write below and any sign-in or availability
		// check, since they read preferences and userService.
		DaggerInjector.getInjector().getApplicationComponent().inject(this);
        LocalyticsTracker.registerScreen(this);
		ButterKnife.bind(this);
		setSupportActionBar(toolbar);

		// setupWithViewPager builds the tabs from the pager's adapter, so the adapter must be set
		// first.
		setupViewPager(viewPager);
		tabLayout.setupWithViewPager(viewPager);

		// Saved state wins over the intent; both default to SIGNUP when the key is missing. For
		// example, an intent carrying page_type 1 opens on the login tab.
		if (savedInstanceState != null) {
			currentPage = savedInstanceState.getInt(ARG_PAGE_TYPE, SIGNUP);
		} else if (getIntent() != null) {
			currentPage = getIntent().getIntExtra(ARG_PAGE_TYPE, SIGNUP);
		}

		viewPager.setCurrentItem(currentPage);
        // commit writes synchronously; onBackPressed writes true under the same key when the user
        // leaves.
        preferences.edit().putBoolean("show_welcome", false).commit();

        // The subscription is registered against this activity. Only REQUEST-type events start a
        // check, and handleUserAvailabilityEvent ignores other types.
        RxBus.getInstance().register(this, UserAvailabilityEvent.class, (Action1) o -> {
                handleUserAvailabilityEvent((UserAvailabilityEvent) o);
        });
	}

    @DebugLog
    final void	handleUserAvailabilityEvent(UserAvailabilityEvent event) {
        if (event.getType() == UserAvailabilityEvent.UserAvailabilityEventType.REQUEST) {
            checkAvailability(event.getUsername());
        }
    }

	@Override
	protected void onDestroy() {
		// Dismisses the dialog before destruction so it is not left showing on a window that is
		// going away.
		hideProgress();
		super.onDestroy();
	}

    @Override
    protected void onResume() {
        super.onResume();
        LocalyticsTracker.tagScreen("SignUpLogInActivity");
    }

	@Override
	@DebugLog
	public void	onBackPressed() {
        // Also reached from the toolbar home button through onOptionsItemSelected.
        preferences.edit().putBoolean("show_welcome", true).commit();
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.info_signup, menu);
		return true;
	}

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem infoItem = menu.findItem(R.id.menu_information);
        // The icon is tinted white each time the menu is prepared.
        Drawable wrapDrawable = CommonUtils.getDrawableWithColorFilter(this, infoItem.getIcon(), R.color.white);
        infoItem.setIcon(wrapDrawable);
        return true;
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		if (item.getItemId() == R.id.menu_information) {
			// More information
			informationScreen(currentPage == LOGIN ? LOGIN_INFO_URL : SIGNUP_INFO_URL);
		} else if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		// Falls through to super even when the item was handled here, and returns its result.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Launch web browser for more information
	 * @param url
	 */
	public void	informationScreen(final String url) {
		// Avoid crash when finishing activity
		if (!isFinishing()) {
			CommonUtils.openWeb(this, url);
		}
	}

	/**
	 * The order of addFragment calls fixes the positions that SIGNUP and LOGIN refer to.
	 */
	private void setupViewPager(ViewPager viewPager) {
		ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
		SignUpFragment signUpFragment = SignUpFragment.newInstance();
		adapter.addFragment(signUpFragment, getString(R.string.signup_pager_title));
		LoginFragment loginFragment= LoginFragment.newInstance();
		adapter.addFragment(loginFragment, getString(R.string.login_pager_title));
		viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentPage in step with swipes and tab taps, and tags the page for
                // analytics.
                currentPage = position;
                switch (position){
                    case SIGNUP:
                        LocalyticsTracker.tagScreen("Signup");
                        break;
                    case LOGIN:
                        LocalyticsTracker.tagScreen("LogIn");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
	}

	/**
	 * Repeated calls reuse one dialog and never show it twice.
	 */
	public void showProgress() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(getString(R.string.loading));
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * Does nothing when the dialog was never created or is already hidden.
	 */
	public void hideProgress() {
		if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

    /**
     * The request is subscribed on a new thread and its result delivered on the main thread.
     * bindToLifecycle ties the subscription to this activity's lifecycle. On failure a false event
     * is still posted, so listeners waiting on this username always get an answer.
     */
    public void checkAvailability(final String username) {
        userService.checkAvailability(username).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread()).subscribe(
                o -> {
                    handleAvailabilityResponse(o, username);
                },
                t -> {
                    Log.e(TAG, "Can't check availability : " + t.getLocalizedMessage());
                    RxBus.getInstance().post(new UserAvailabilityEvent(false, username));
                }
        );
    }

    @DebugLog
    private void handleAvailabilityResponse(JsonObject response, String username) {
        // The username counts as available only when "status" is exactly "ok"; any other string
        // posts false.
        RxBus.getInstance().post(new UserAvailabilityEvent(response.get("status").getAsString().equals("ok"), username));
    }

    @Override
    @DebugLog
    public void onSignIn(final String username, final String password, final View view) {
        // The dialog is shown before validation, so the empty-input branch below has to hide it
        // again.
        showProgress();

        // Either field empty stops here with a toast, and no request is sent.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            Log.e(TAG, "username or password empty");
            hideProgress();
            Toast.makeText(this, getString(R.string.signup2_create_error_username_empty), Toast.LENGTH_SHORT).show();
            return;
        }

        // The response is mapped to a boolean: false shows an error, true marks the session logged
        // in and opens the loading screen.
        userService.checkPassword(username, password).subscribeOn(Schedulers.newThread()).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).flatMap(
                o -> {
                    // This mapping runs after observeOn, so handleUserResponse and its credential
                    // write happen on the main thread.
                    return Observable.just(handleUserResponse(o, username, password));
                }
        ).subscribe(
                o -> {
                    boolean response = (boolean) o;
                    if (!response) {
                        AnalyticsTracker.tagEventLogIn(SignupLoginActivity.this, false, "No values in response");
                        Toast.makeText(SignupLoginActivity.this, getString(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
                        hideProgress();
                    } else {
                        // The dialog is not hidden here; openUppTalkLoadingActivity finishes the
                        // activity, and onDestroy then hides it.
                        SessionManager.setIsLoggedIn(SignupLoginActivity.this, true);
                        openUppTalkLoadingActivity(view);
                    }
                },
                throwable -> {
                    hideProgress();
                    AnalyticsTracker.tagEventLogIn(SignupLoginActivity.this, false, throwable.getMessage());
                    // Network and HTTP failures are reported to the user as a toast by
                    // HttpErrorProcessor.
                    HttpErrorProcessor.processErrorOnToast(SignupLoginActivity.this, throwable);
                }
        );
    }

    @DebugLog
    private boolean handleUserResponse(JsonObject userResponse, String username, String password) {

        // Only the "values" object of the response is parsed; a null profile makes the login count
        // as failed.
        PhoneProfile profile = AccountHelper.processCheckPasswordResponse(userResponse.getAsJsonObject("values"), this);

        if ( profile != null ) {
            AnalyticsTracker.tagEventLogIn(this, true,null);

            // set XMPP credentials to the app
            AccountHelper.setXMPPCredentials(SignupLoginActivity.this, username, password);
            return true;
        }
        return false;
    }

	@Override
    @DebugLog
	public void onSignUp(String email, String username, final Date birthday, final View view) {
		showProgress();
        String userId;

        userId = username;
        //Without a username, the alias taken from the email is used as the user id in XMPP.
        if (TextUtils.isEmpty(username)) {
            userId = SmackStringUtils.parseName(email);
        }

        // Generate random password
		final String finalUserId = userId;
        // A fresh password is made for each attempt, and the same value is passed to
        // processCreateAccountResponse after the account call.
        final String password = AccountHelper.getRandomPassword();
        // The device id is sent to the server only as its SHA-1 hash.
        final String deviceId = CommonUtils.getDeviceId(this);
        final String finalEmail = email;

        // Uses the io scheduler and handles the response on the main thread.
        userService.createAccount(userId, password, email, "android", CommonUtils.sha1(deviceId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                userResponse -> {
                    boolean check = AccountHelper.processCreateAccountResponse(SignupLoginActivity.this, userResponse, finalUserId, password, finalEmail, birthday);
                    if ( check ) {
                        // On success the loading screen opens; as with sign in, the dialog is left
                        // for onDestroy to hide.
                        AccountHelper.finishSignUp(SignupLoginActivity.this);
                        AnalyticsTracker.tagEventSignUp(SignupLoginActivity.this, true, null);
                        openUppTalkLoadingActivity(view);
                    } else {
                        hideProgress();
                        AnalyticsTracker.tagEventSignUp(SignupLoginActivity.this, false, "Error in response fields");
                        Toast.makeText(SignupLoginActivity.this, getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
                    }
                },
                o -> {
                    // Any error hides the dialog, tags a failed signup and reports the error
                    // through processError.
                    processError(o);
                }
        );
	}

    /**
     * The keyboard is hidden only when some view has focus. The loading activity gets the centre
     * of the triggering view in root coordinates, and finish removes this screen from the back
     * stack.
     */
    private void openUppTalkLoadingActivity(View view) {
        //Hide keyboard
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        startActivity(UppTalkLoadingActivity.getStartIntent(this, getX(view), getY(view)));
        finish();
    }

    /**
     * Half the width plus the summed left offsets. For example, width 200 at left 40 inside a
     * parent at left 10 whose parent is the root gives 100 + 40 + 10 = 150.
     */
    private int getX(View view) {
        return (view.getWidth() / 2) + getRelativeLeft(view);
    }

    /**
     * Recurses up the parent chain, adding each getLeft until it reaches the child of the root
     * view; each parent along the way is cast to View.
     */
    private int getRelativeLeft(View myView) {
        if (myView.getParent() == myView.getRootView()) {
            return myView.getLeft();
        }
        else {
            return myView.getLeft() + getRelativeLeft((View) myView.getParent());
        }
    }

    /**
     * Same as getX on the vertical axis: half the height plus the summed top offsets.
     */
    private int getY(View view) {
        return (view.getHeight() / 2) + getRelativeTop(view);
    }

    /**
     * Mirrors getRelativeLeft, summing getTop values up to the child of the root view.
     */
    private int getRelativeTop(View myView) {

        if (myView.getParent() == myView.getRootView()) {
            return myView.getTop();
        }
        else {
            return myView.getTop() + getRelativeTop((View) myView.getParent());
        }
    }


    /**
     * Used for signup failures. It tags a failed signup and reports through processErrorOn,
     * whereas sign-in errors go through processErrorOnToast.
     */
    final void processError(Throwable error) {
        hideProgress();
        AnalyticsTracker.tagEventSignUp(this, false, error.getMessage());
        HttpErrorProcessor.processErrorOn(this, error);
    }

}
