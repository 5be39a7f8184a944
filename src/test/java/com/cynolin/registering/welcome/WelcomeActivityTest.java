/*
 * Tests WelcomeActivity's buttons with Robolectric shadows. The shadows grant the needed
 * permissions, switch the active network off and on, and read the intents the screen starts. Each
 * intent's page extra shows whether the sign-up or the login tab was requested. Other tests cover
 * the permission request when nothing is granted yet, and the screen sending a user straight to
 * login after enough earlier openings.
 */
package com.cynolin.registering.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.pm.PackageManager;

import com.cynolin.R;
import com.facebook.FacebookActivity;
import com.cynolin.ShadowHostContextImpl;
import com.cynolin.registering.SessionManager;
import com.cynolin.registering.SignupLoginActivity;
import com.cynolin.utils.prefs.PreferencesToKeepUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The welcome screen: its buttons lead to the sign-up and login tabs (or Facebook's login) once the
 * permissions are held. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostContextImpl.class)
public class WelcomeActivityTest {

    /**
     * Granting all three before setup lets the buttons go straight on without a permission
     * request.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS,
            Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE};

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void buttonsOpenSignUpAndLoginTabs() {
        // The flag is set before the screen is built and reads false afterwards, which shows that
        // opening Welcome logs the session out.
        SessionManager.setIsLoggedIn(app, true);
        shadowOf(app).grantPermissions(PERMISSIONS);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertFalse(SessionManager.isLoggedIn(app));

        welcome.findViewById(R.id.button_create_email).performClick();
        // get consumes the intent, so the next read below sees the login button's intent and not
        // this one again.
        Intent signUp = shadowOf(welcome).getNextStartedActivity();
        assertEquals(SignupLoginActivity.class.getName(), signUp.getComponent().getClassName());
        // -1 as the default makes a missing extra fail the comparison.
        assertEquals(SignupLoginActivity.SIGNUP, signUp.getIntExtra(SignupLoginActivity.ARG_PAGE_TYPE, -1));

        welcome.findViewById(R.id.sign_in).performClick();
        Intent login = shadowOf(welcome).getNextStartedActivity();
        assertEquals(SignupLoginActivity.LOGIN, login.getIntExtra(SignupLoginActivity.ARG_PAGE_TYPE, -1));
    }

    @Test
    public void buttonAsksPermissionsFirstAndGoesOnWhenGranted() {
        // No permissions are granted here, so the click must ask for them first.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.button_create_email).performClick();
        ShadowActivity shadow = shadowOf(welcome);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertNotNull(request);
        // Robolectric records the permission request as a started activity; reading it here
        // consumes it, so the later read sees the sign-up intent.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(PERMISSIONS);
        // A fresh int array is all zeros, and PERMISSION_GRANTED is 0, so every permission is
        // reported as granted.
        int[] granted = new int[request.requestedPermissions.length];
        welcome.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        Intent signUp = shadow.getNextStartedActivity();
        assertEquals(SignupLoginActivity.SIGNUP, signUp.getIntExtra(SignupLoginActivity.ARG_PAGE_TYPE, -1));
    }

    @Test
    public void facebookButtonOpensFacebookLoginOnlyWhenOnline() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so that the online state can be restored after the offline check.
        NetworkInfo network = connectivity.getActiveNetworkInfo();

        // With no active network, the click only shows a toast and starts nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        welcome.findViewById(R.id.button_create_facebook).performClick();
        assertEquals(app.getString(R.string.internet_connection_not_available), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(welcome).getNextStartedActivity());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        welcome.findViewById(R.id.button_create_facebook).performClick();
        Intent login = shadowOf(welcome).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), login.getComponent().getClassName());
        // Besides starting Facebook's login, the click also leaves a dialog showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void thirdOpeningGoesStraightToLogin() {
        // The counter is raised before the screen exists, so setup alone starts the login tab
        // without any click.
        for (int i = 0; i < 3; i++) {
            PreferencesToKeepUtils.increaseAppOpenedCounter(app);
        }
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent login = shadowOf(welcome).getNextStartedActivity();
        assertEquals(SignupLoginActivity.LOGIN, login.getIntExtra(SignupLoginActivity.ARG_PAGE_TYPE, -1));
    }
}
