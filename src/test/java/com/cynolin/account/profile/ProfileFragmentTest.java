/*
 * Robolectric tests drive the profile tab of the account screen through password change, avatar
 * picking, avatar saving and email change. Each test stores XMPP credentials, opens the screen at
 * tab 0 and finds the ProfileFragment, then clicks its bound views or calls its view model
 * directly. The password test points the fragment's UserService at a local MockWebServer and
 * checks the recorded HTTP request, the success toast and the stored password. The server field is
 * shut down after every test.
 */
package com.cynolin.account.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cynolin.R;
import com.cynolin.ShadowHostContextImpl;
import com.cynolin.account.AccountActivity;
import com.cynolin.databinding.ProfileFragmentLayoutBinding;
import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.registering.AccountHelper;
import com.cynolin.retrofit.RetrofitUtils;
import com.cynolin.retrofit.services.UserService;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Changing the password from the profile tab: the account API request and the stored password. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostContextImpl.class)
public class ProfileFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A fresh server per test instance; only the password test enqueues a response and starts it.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void changedPasswordIsSentWithOldCredentialsAndStored() throws Exception {
        // One canned empty JSON body, which the single PUT below consumes.
        server.enqueue(new MockResponse().setBody("{}"));
        server.start();
        AccountHelper.setXMPPCredentials(app, "carol", "secret1");
        ProfileFragment profile = openProfile();
        AccountActivity activity = (AccountActivity) profile.getActivity();
        // Replaces the fragment's service once it is open, so the dialog's request goes to the
        // mock server under /v2/.
        profile.userService = RetrofitUtils.createRetrofitService(UserService.class, server.url("/v2/").toString());
        ProfileFragmentLayoutBinding tab = DataBindingUtil.getBinding(profile.getView());

        // The tap opens a dialog with fields for the current password, the new one and its repeat;
        // both new fields match here.
        tab.modifyPasswordLayout.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.txt_actualPassword)).setText("secret1");
        ((EditText) dialog.getCustomView().findViewById(R.id.txt_newPassword)).setText("better2");
        ((EditText) dialog.getCustomView().findViewById(R.id.txt_repeatPassword)).setText("better2");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        // takeRequest returns null if nothing arrives within five seconds, which would fail the
        // following line.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("PUT", request.getMethod());
        assertEquals("/v2/users/change_password", request.getPath());
        // Expected header: Basic with Base64 of "user:oldpassword", NO_WRAP so no newline ends it;
        // the old password authenticates the change.
        assertEquals("Basic " + Base64.encodeToString("carol:secret1".getBytes("UTF-8"), Base64.NO_WRAP),
                request.getHeader("Authorization"));
        // The new password travels as a form field in the body.
        assertEquals("new_password=better2", request.getBody().readUtf8());

        String done = activity.getString(R.string.settings_myaccount_change_password_ok);
        long end = System.currentTimeMillis() + 5000;
        // The response is handled off the calling thread, so this waits up to five seconds for the
        // success toast, idling the main looper between checks.
        while (!done.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        // The stored XMPP password becomes the new one once the request succeeds.
        assertEquals("better2", CynolinXMPPCredentials.getCredentials(app).getXmppPass());
    }

    @Test
    public void pickedPhotoOpensTheCropScreen() throws Exception {
        AccountHelper.setXMPPCredentials(app, "carol", "secret1");
        // With the device reporting no camera, a long click on the avatar is expected to start a
        // gallery pick for a result.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        ProfileFragment profile = openProfile();
        AccountActivity activity = (AccountActivity) profile.getActivity();
        ProfileFragmentLayoutBinding tab = DataBindingUtil.getBinding(profile.getView());

        tab.avatar.performLongClick();
        // Holds both the intent and the request code the picker was started with.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        // From here on a screen must be declared to open, as on a device.
        shadowOf(app).checkActivities(true);
        // Feeds the chosen image back as the picker's result, matched to the request by its
        // intent.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The picked image is expected to open the crop screen; under checkActivities(true) that
        // start fails unless the crop activity is declared.
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertNotNull(crop);
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
    }

    @Test
    public void newAvatarWithoutItsFileStillSavesAndEndsTheProgress() throws Exception {
        AccountHelper.setXMPPCredentials(app, "carol", "secret1");
        PhoneProfile.getPhoneProfile(app).setNickname("Carol");
        ProfileFragment profile = openProfile();
        // The view model is driven directly: enter edit mode, point the avatar at a file that does
        // not exist, then leave edit mode to save.
        ProfileViewModel model = profile.profileViewModel;
        model.switchEditMode();
        model.avatar.set("file:///nowhere/profile_avatar.jpg");
        model.switchEditMode();
        shadowOf(Looper.getMainLooper()).idle();
        // Every dialog shown during the test, progress included, must be closed after saving; if
        // none was shown the loop passes trivially.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void newEmailIsStoredAsNotVerified() throws Exception {
        AccountHelper.setXMPPCredentials(app, "carol", "secret1");
        PhoneProfile phone = PhoneProfile.getPhoneProfile(app);
        phone.setEmail("carol@example.com");
        // Seeds the email as already verified so the change below has a flag to reset.
        phone.setMailVerified(true);
        phone.storePref(app, true);
        ProfileFragment profile = openProfile();
        // Calls the long-click handler itself instead of performing a click on a view.
        profile.profileViewModel.changeEmailLongClick(profile.getView());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("carol@example.org");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("carol@example.org", app.getSharedPreferences(PhoneProfile.PROFILE_FILE, 0).getString(PhoneProfile.PARAM_MAIL, null));
        // The default of true means a missing key also fails, so the flag must be written as
        // false.
        assertFalse(app.getSharedPreferences(PhoneProfile.PROFILE_FILE, 0).getBoolean("param_mail_verified", true));
    }

    /** Opens the account screen as the app does and returns its profile tab. */
    private ProfileFragment openProfile() {
        // Tab 0 opens the profile tab; the looper is idled so fragment views exist before the
        // search.
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class,
                AccountActivity.getStartIntent(app, 0)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ProfileFragment profile = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Keeps the last ProfileFragment with a view; if none matches, null is returned and
            // callers fail on first use.
            if (f instanceof ProfileFragment && f.getView() != null) {
                profile = (ProfileFragment) f;
            }
        }
        return profile;
    }
}
