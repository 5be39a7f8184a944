/*
 * Drives password recovery the way a user reaches it: the login tab of SignupLoginActivity opens
 * RecoverPasswordActivity. That activity's private userService field is then replaced with one
 * pointed at a local MockWebServer. Each test queues the server's answer first, types an address
 * and taps recover. It then checks the request that was recorded, the toast, and whether the
 * screen finished. The last test destroys the screen before a delayed answer arrives and expects
 * no toast.
 */
package com.cynolin.registering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.widget.EditText;

import com.cynolin.R;
import com.cynolin.ShadowHostContextImpl;
import com.cynolin.databinding.FragmentLoginInBinding;
import com.cynolin.registering.signin.LoginFragment;
import com.cynolin.retrofit.RetrofitUtils;
import com.cynolin.retrofit.services.UserService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Recover password, opened from the login tab: the request for the typed address and the answers
 * to it (the screen's own UserService pointed at a local MockWebServer).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostContextImpl.class)
public class RecoverPasswordActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A fresh server per test, shut down after it; answers are served in the order they were
     * queued.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * Kept so that a test can drive the lifecycle itself, as the dropped-answer test does with
     * pause, stop and destroy.
     */
    private ActivityController<RecoverPasswordActivity> controller;

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private RecoverPasswordActivity openFromLogin() throws Exception {
        // The signup screen opened on its login tab, where the recover button is.
        Intent login = new Intent(app, SignupLoginActivity.class).putExtra(SignupLoginActivity.ARG_PAGE_TYPE, SignupLoginActivity.LOGIN);
        SignupLoginActivity signup = Robolectric.buildActivity(SignupLoginActivity.class, login).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Picks the LoginFragment among all attached fragments; get() fails if the tab is not
        // there.
        LoginFragment tab = (LoginFragment) signup.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LoginFragment).findFirst().get();
        // The binding is read from the fragment's root view to reach its recover button.
        FragmentLoginInBinding form = DataBindingUtil.getBinding(tab.getView());
        form.buttonRecoverPassword.performClick();
        Intent recover = shadowOf(signup).getNextStartedActivity();
        assertEquals(RecoverPasswordActivity.class.getName(), recover.getComponent().getClassName());

        // Only created at this point: the service is replaced before start and resume, so every
        // request the screen makes goes to the mock server.
        controller = Robolectric.buildActivity(RecoverPasswordActivity.class, recover).create();
        // The server must be started before url() gives its address.
        server.start();
        Field service = RecoverPasswordActivity.class.getDeclaredField("userService");
        service.setAccessible(true);
        // The replacement service uses the mock server's /v2/ path as its base, so request paths
        // can be checked in full.
        service.set(controller.get(), RetrofitUtils.createRetrofitService(UserService.class, server.url("/v2/").toString()));
        return controller.start().resume().visible().get();
    }

    /**
     * Waits up to 5 s for a toast with exactly this text. The main looper runs between tries so
     * that callbacks posted to it are handled.
     */
    private static void awaitToast(String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!text.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendsRecoveryForTypedAddressAndCloses() throws Exception {
        // An empty JSON body with the default 200 status is the success answer.
        server.enqueue(new MockResponse().setBody("{}"));
        RecoverPasswordActivity activity = openFromLogin();
        ((EditText) activity.findViewById(R.id.email)).setText("Dave+1@Mail.example");
        activity.findViewById(R.id.button_recover).performClick();

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals("/v2/emails/dave%2B1%40mail.example/recover_password", request.getPath());
        awaitToast(activity.getString(R.string.signup2_recover_email_success));
        // Success shows its toast and closes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void invalidAddressSendsNothingAndUnknownAddressStays() throws Exception {
        // Queued now but only used by the second, valid address; the invalid one never reaches the
        // server.
        server.enqueue(new MockResponse().setResponseCode(404).setBody("{\"reason\":\"not_found\"}"));
        RecoverPasswordActivity activity = openFromLogin();
        EditText email = (EditText) activity.findViewById(R.id.email);
        email.setText("dave");
        activity.findViewById(R.id.button_recover).performClick();
        // An address without @ is rejected on the field itself.
        assertEquals(activity.getString(R.string.signup_done_email_invalid), String.valueOf(email.getError()));
        // The check happens before any request is made.
        assertEquals(0, server.getRequestCount());
        shadowOf(Looper.getMainLooper()).idle(); // the button takes taps again on the next frame

        email.setText("nobody@mail.example");
        activity.findViewById(R.id.button_recover).performClick();
        awaitToast(activity.getString(R.string.signup2_recover_email_not_found));
        // A 404 answer with reason not_found gives its own toast and leaves the screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void answerArrivingAfterLeavingIsDropped() throws Exception {
        // The answer body is delayed 500 ms so that it arrives after the screen has been
        // destroyed.
        server.enqueue(new MockResponse().setBody("{}").setBodyDelay(500, TimeUnit.MILLISECONDS));
        RecoverPasswordActivity activity = openFromLogin();
        ((EditText) activity.findViewById(R.id.email)).setText("dave@mail.example");
        activity.findViewById(R.id.button_recover).performClick();
        // Confirms that the request went out before the screen is destroyed.
        server.takeRequest(5, TimeUnit.SECONDS);
        controller.pause().stop().destroy();
        // Runs the main looper for about 1.5 s, longer than the 500 ms delay, so any late callback
        // would have run.
        for (int i = 0; i < 150; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // No toast at all: the answer that arrived after destroy was ignored.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
