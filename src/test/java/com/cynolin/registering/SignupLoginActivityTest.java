/*
 * Drives the sign-up and login fragments of SignupLoginActivity through their data-binding views,
 * while a MockWebServer replays queued JSON replies in order. Each test queues its replies, opens
 * the activity on one tab, fills the form and clicks. It then reads the recorded requests one by
 * one through request(), which counts them against taken. Success cases check that
 * UppTalkLoadingActivity is started and what was stored in SessionManager, CynolinXMPPCredentials
 * and PhoneProfile. Failure cases check that no further request was sent and nothing was started.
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
import android.support.v4.app.Fragment;

import com.cynolin.R;
import com.cynolin.ShadowHostContextImpl;
import com.cynolin.databinding.FragmentLoginInBinding;
import com.cynolin.databinding.FragmentSignUpBinding;
import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.registering.loading.UppTalkLoadingActivity;
import com.cynolin.retrofit.RetrofitUtils;
import com.cynolin.retrofit.services.UserService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The sign-up and login tabs, as Welcome opens them, against the account API served by a local
 * MockWebServer (the app's UserService built the way the app builds it, on the server's URL).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostContextImpl.class)
public class SignupLoginActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /**
     * Kept so that stop() can take the activity down; it stays null for a test that never calls
     * open.
     */
    private ActivityController<SignupLoginActivity> controller;
    /**
     * How many recorded requests request() has handed out so far; each call waits for one more
     * than this.
     */
    private int taken;

    @Before
    public void freshInstall() throws Exception {
        // A fresh install as Splash leaves it (the session flag read once); the profile and
        // credentials singletons cleared as a logout clears them, for the tests share one process.
        assertFalse(SessionManager.isLoggedIn(app));
        PhoneProfile.clearPhoneProfile(app);
        CynolinXMPPCredentials.getCredentials(app).clearFromDisc(app);
        // Started before open(), because open() needs server.url to point the service at it.
        server.start();
    }

    @After
    public void stop() throws Exception {
        if (controller != null) {
            // Walks the activity down its lifecycle in order, so a test does not leave a resumed
            // activity behind.
            controller.pause().stop().destroy();
        }
        server.shutdown();
    }

    private SignupLoginActivity open(int page) {
        Intent intent = new Intent(app, SignupLoginActivity.class).putExtra(SignupLoginActivity.ARG_PAGE_TYPE, page);
        // The activity is only created here, so the service field can be replaced before start and
        // resume run.
        controller = Robolectric.buildActivity(SignupLoginActivity.class, intent).create();
        // Built by the app's own RetrofitUtils on the mock server's URL, so paths come out as
        // "/v2/..." exactly as the app forms them.
        controller.get().userService = RetrofitUtils.createRetrofitService(UserService.class, server.url("/v2/").toString());
        controller.start().resume().visible();
        // Runs the work posted during start-up, so the pager's fragments have views before page()
        // searches for them.
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000; // a loaded 2-core machine is slow
        // Sleeping hands time to the network threads, and idle() then delivers their results,
        // which are posted to the main looper.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            idle();
        }
        // Checked once more after the loop, so that running out of time fails the test instead of
        // returning quietly.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The next request the app sent, once the main looper has handed it on. */
    private RecordedRequest request() throws InterruptedException {
        // For example, the second call sets seen to 2 and waits until the server has received at
        // least two requests.
        int seen = ++taken;
        await(() -> server.getRequestCount() >= seen);
        // By now the request has already arrived, so a zero wait is enough; MockWebServer returns
        // requests in the order they came, which matches taken.
        return server.takeRequest(0, TimeUnit.SECONDS);
    }

    private static Fragment page(SignupLoginActivity activity, int position) {
        // Only fragments with a view are considered, and the wanted one is matched by type; get()
        // throws if the tab was never created.
        return activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f != null && f.getView() != null)
                .filter(f -> position == SignupLoginActivity.SIGNUP
                        ? f instanceof com.cynolin.registering.signup.SignUpFragment
                        : f instanceof com.cynolin.registering.signin.LoginFragment)
                .findFirst().get();
    }

    private static boolean startedLoading(SignupLoginActivity activity) {
        // peek leaves the intent in place, so await can poll this again and again without using it
        // up.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next != null && UppTalkLoadingActivity.class.getName().equals(next.getComponent().getClassName());
    }

    @Test
    public void signUpCreatesAccountAndOpensLoading() throws Exception {
        // Replies go out in queue order: the first answers the availability check, and the second
        // answers the create POST, whose country code is later read back from PhoneProfile.
        server.enqueue(new MockResponse().setBody("{\"status\":\"ok\"}"));
        server.enqueue(new MockResponse().setBody("{\"country_iso_code\":\"ES\"}"));
        SignupLoginActivity activity = open(SignupLoginActivity.SIGNUP);
        FragmentSignUpBinding form = DataBindingUtil.getBinding(page(activity, SignupLoginActivity.SIGNUP).getView());

        form.username.setText("alice.b");
        // Typing a name is enough to send the availability check; no button is involved.
        RecordedRequest available = request();
        assertEquals("/v2/users/available?username=alice.b", available.getPath());
        await(() -> form.usernameAvailable.getVisibility() == android.view.View.VISIBLE);

        form.email.setText("Alice@Mail.example");
        form.age.setText("30");
        form.buttonCreateAccount.performClick();
        RecordedRequest create = request();
        assertEquals("POST", create.getMethod());
        assertEquals("/v2/users", create.getPath());
        String body = create.getBody().readUtf8();
        // The password is made by the app, because the form has no password field, so only its key
        // is checked here.
        assertTrue(body, body.startsWith("id=alice.b&pass="));
        // The email keeps its case, and its @ is form-encoded as %40.
        assertTrue(body, body.contains("&email=Alice%40Mail.example&platform=android&hash="));

        await(() -> startedLoading(activity));
        assertTrue(activity.isFinishing());
        assertTrue(SessionManager.isLoggedIn(app));
        CynolinXMPPCredentials credentials = CynolinXMPPCredentials.getCredentials(app);
        assertEquals("alice.b", credentials.getXmppLog());
        // The generated password stored for XMPP is 20 characters long.
        assertEquals(20, credentials.getXmppPass().length());
        assertEquals("ES", PhoneProfile.getPhoneProfile(app).getCountryCode());
    }

    @Test
    public void takenUsernameBlocksSignUp() throws Exception {
        // Only the availability reply is queued, because the test expects no create request to
        // follow.
        server.enqueue(new MockResponse().setBody("{\"status\":\"taken\"}"));
        SignupLoginActivity activity = open(SignupLoginActivity.SIGNUP);
        FragmentSignUpBinding form = DataBindingUtil.getBinding(page(activity, SignupLoginActivity.SIGNUP).getView());

        form.username.setText("bob1");
        request();
        // The expected error message is formatted with the refused name, just as the app fills it
        // in.
        String taken = activity.getString(R.string.username_not_available, "bob1");
        await(() -> taken.equals(String.valueOf(form.usernameTextInputLayout.getError())));

        form.email.setText("bob@mail.example");
        form.age.setText("30");
        form.buttonCreateAccount.performClick();
        // A short pause lets any request the click might have sent reach the server before the
        // count is checked.
        Thread.sleep(200);
        idle();
        assertEquals(1, server.getRequestCount());
        assertFalse(startedLoading(activity));
    }

    @Test
    public void nameMadeInvalidAfterAnAvailableOneBlocksSignUp() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":\"ok\"}"));
        SignupLoginActivity activity = open(SignupLoginActivity.SIGNUP);
        FragmentSignUpBinding form = DataBindingUtil.getBinding(page(activity, SignupLoginActivity.SIGNUP).getView());

        form.username.setText("alice.b");
        request();
        await(() -> form.usernameAvailable.getVisibility() == android.view.View.VISIBLE);

        // The earlier "available" result must not carry over to this new name, so a request count
        // of 1 shows that no create request was sent.
        form.username.setText("Carol"); // refused for its capital, never checked
        form.email.setText("carol@mail.example");
        form.age.setText("30");
        form.buttonCreateAccount.performClick();
        Thread.sleep(200);
        idle();
        assertEquals(1, server.getRequestCount());
        assertFalse(startedLoading(activity));
    }

    @Test
    public void logInChecksPasswordAndOpensLoading() throws Exception {
        // A successful reply carries the account's values; country, number and synced email are
        // later read back from PhoneProfile.
        server.enqueue(new MockResponse().setBody(
                "{\"values\":{\"country\":\"FR\",\"plus_nu\":\"33600000001\",\"sync\":{\"email\":\"carol@mail.example\"}}}"));
        SignupLoginActivity activity = open(SignupLoginActivity.LOGIN);
        FragmentLoginInBinding form = DataBindingUtil.getBinding(page(activity, SignupLoginActivity.LOGIN).getView());

        form.usernameLogin.setText("Carol");
        form.passwordLogin.setText("s3cret pass");
        form.buttonSignin.performClick();
        RecordedRequest check = request();
        assertEquals("POST", check.getMethod());
        assertEquals("/v2/users/checkpassword", check.getPath());
        // The typed name "Carol" is sent lowercased, and the space in the password is encoded as
        // %20.
        assertEquals("username=carol&password=s3cret%20pass", check.getBody().readUtf8());

        await(() -> startedLoading(activity));
        assertTrue(SessionManager.isLoggedIn(app));
        CynolinXMPPCredentials credentials = CynolinXMPPCredentials.getCredentials(app);
        assertEquals("carol", credentials.getXmppLog());
        // Unlike sign-up, login stores the password exactly as it was typed.
        assertEquals("s3cret pass", credentials.getXmppPass());
        PhoneProfile profile = PhoneProfile.getPhoneProfile(app);
        assertEquals("FR", profile.getCountryCode());
        assertEquals("33600000001", profile.getPlusPhoneNumber());
        assertEquals("carol@mail.example", profile.getEmail());
    }

    @Test
    public void refusedOrEmptyLoginShowsErrorAndStays() throws Exception {
        // The 403 reply's reason is shown as the wrong-password message; the next, empty reply is
        // used by the second click.
        server.enqueue(new MockResponse().setResponseCode(403).setBody("{\"reason\":\"incorrect_password\"}"));
        server.enqueue(new MockResponse().setBody("{}"));
        SignupLoginActivity activity = open(SignupLoginActivity.LOGIN);
        FragmentLoginInBinding form = DataBindingUtil.getBinding(page(activity, SignupLoginActivity.LOGIN).getView());

        form.usernameLogin.setText("carol");
        form.passwordLogin.setText("wrong");
        form.buttonSignin.performClick();
        String refused = activity.getString(R.string.signup2_incorrect_password);
        await(() -> refused.equals(ShadowToast.getTextOfLatestToast()));

        // A reply without the account values is an error too, not a login.
        form.buttonSignin.performClick();
        String unexpected = activity.getString(R.string.unexpected_error);
        await(() -> unexpected.equals(ShadowToast.getTextOfLatestToast()));
        // Gives any late start or finish time to happen before the absence checks below.
        Thread.sleep(100);
        idle();
        // Nothing was started after either reply; unlike peek, get also consumes the intent.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(SessionManager.isLoggedIn(app));
        assertFalse(activity.isFinishing());
    }
}
