package com.cynolin.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.databinding.DataBindingUtil;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cynolin.R;
import com.cynolin.ShadowHostContextImpl;
import com.cynolin.databinding.VerifyNumberFragmentBinding;
import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.utils.SignupPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Verify number: the typed number, completed with the profile's country, is confirmed, stored and
 * handed to the SMS step. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostContextImpl.class)
public class VerifyNumberActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void confirmedNumberGoesToSmsStep() throws Exception {
        PhoneProfile profile = PhoneProfile.getPhoneProfile(app);
        profile.setCountryCode("ES");
        profile.storePref(app);
        CynolinXMPPCredentials credentials = CynolinXMPPCredentials.getCredentials(app);
        credentials.setCountryList("[\"FR\",\"ES\"]"); // as the service stores the server's list
        credentials.toPref(app);

        VerifyNumberActivity activity = Robolectric.buildActivity(VerifyNumberActivity.class,
                VerifyNumberActivity.getCallingIntent(app)).setup().get();
        VerifyNumberFragment step = (VerifyNumberFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        VerifyNumberFragmentBinding form = DataBindingUtil.getBinding(step.getView());
        long end = System.currentTimeMillis() + 5000;
        while (form.getViewModel().countryInfo.get().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(form.getViewModel().countryInfo.get(), form.getViewModel().countryInfo.get().endsWith("(+34)"));

        form.phoneEditText.setText("612345678");
        form.buttonContinue.performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("+34612345678", SignupPreferences.get(app).getVerifyPhone());
        assertEquals(VerifyNumberActivity.FRAGMENT_SMS, activity.currentFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof RegisterBySMSOrWhisperFragment);
    }
}
