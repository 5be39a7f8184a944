/*
 * Drives VerifyNumberActivity under Robolectric through the number form, the SMS step and the
 * missed-call step. Tests set the stored profile and credentials, build the activity from its
 * calling intent, and reach the current step's binding through the fragment in content_frame. They
 * poll the main looper while view-model fields load. Other tests use registerBySMS and
 * registerByMissedCall to jump to a step, then cycle or recreate the activity to check that each
 * step picks its work back up.
 */
package com.cynolin.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.provider.Telephony;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cynolin.R;
import com.cynolin.ShadowHostContextImpl;
import com.cynolin.databinding.VerifyNumberFragmentBinding;
import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.utils.SignupPreferences;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** Verify number: the typed number, completed with the profile's country, is confirmed, stored and
 * handed to the SMS step. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostContextImpl.class)
public class VerifyNumberActivityTest {

    /**
     * The Robolectric application, shared by the profile, the credentials, the preferences and the
     * activity intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void confirmedNumberGoesToSmsStep() throws Exception {
        PhoneProfile profile = PhoneProfile.getPhoneProfile(app);
        profile.setCountryCode("ES");
        // Stored before the activity is built, so the form reads ES when it loads.
        profile.storePref(app);
        CynolinXMPPCredentials credentials = CynolinXMPPCredentials.getCredentials(app);
        credentials.setCountryList("[\"FR\",\"ES\"]"); // as the service stores the server's list
        credentials.toPref(app);

        VerifyNumberActivity activity = Robolectric.buildActivity(VerifyNumberActivity.class,
                VerifyNumberActivity.getCallingIntent(app)).setup().get();
        VerifyNumberFragment step = (VerifyNumberFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        VerifyNumberFragmentBinding form = DataBindingUtil.getBinding(step.getView());
        // Country info loads asynchronously, so this polls for up to five seconds, idling the main
        // looper every 10 ms.
        long end = System.currentTimeMillis() + 5000;
        while (form.getViewModel().countryInfo.get().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Spain's dialling code, +34, must end the country text; the actual text serves as the
        // failure message.
        assertTrue(form.getViewModel().countryInfo.get(), form.getViewModel().countryInfo.get().endsWith("(+34)"));

        form.phoneEditText.setText("612345678");
        // Continue only opens a confirmation dialog; the positive button commits the number.
        form.buttonContinue.performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The typed 612345678 is stored with the +34 prefix of the chosen country.
        assertEquals("+34612345678", SignupPreferences.get(app).getVerifyPhone());
        assertEquals(VerifyNumberActivity.FRAGMENT_SMS, activity.currentFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof RegisterBySMSOrWhisperFragment);
    }

    /** The SMS step listens for the code again after the app comes back; the missed-call step
     * shows its countdown and, after a stop, still falls back to SMS when it ends. */
    @Test
    public void codeStepsWaitAgainAfterTheAppComesBack() {
        ActivityController<VerifyNumberActivity> controller = Robolectric.buildActivity(VerifyNumberActivity.class,
                VerifyNumberActivity.getCallingIntent(app)).setup();
        VerifyNumberActivity activity = controller.get();
        activity.registerBySMS();
        shadowOf(Looper.getMainLooper()).idle();
        // A full stop-and-return cycle, after which the SMS step must have registered its receiver
        // again.
        controller.pause().stop().restart().start().resume();
        boolean listening = false;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            // Matches the fragment's own class, or its nested and anonymous classes, by name
            // prefix, together with a filter for incoming SMS.
            listening |= w.broadcastReceiver.getClass().getName().startsWith(RegisterBySMSOrWhisperFragment.class.getName())
                    && w.intentFilter.hasAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        }
        assertTrue(listening);

        // Starts a 30-second missed-call countdown.
        activity.registerByMissedCall(30);
        shadowOf(Looper.getMainLooper()).idle();
        TextView left = (TextView) activity.findViewById(R.id.content_time_remaining);
        assertEquals(String.format(activity.getString(R.string.signup_waitingmisscall_time_remaining), 30), left.getText().toString());
        controller.pause().stop().restart().start().resume();
        // Idling for 31 s runs past the 30 s countdown, even though the activity was stopped and
        // restarted in between.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // When the countdown ends, the timeout dialog is the latest dialog.
        assertEquals(activity.getString(R.string.waitingcall_timeout_title),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
    }

    /** A profile country missing from the list still lets the user pick one. */
    @Test
    public void unknownProfileCountryCanBePicked() throws Exception {
        PhoneProfile profile = PhoneProfile.getPhoneProfile(app);
        // XX is not in the country list, so the form cannot fill in the country by itself.
        profile.setCountryCode("XX");
        profile.storePref(app);

        VerifyNumberActivity activity = Robolectric.buildActivity(VerifyNumberActivity.class,
                VerifyNumberActivity.getCallingIntent(app)).setup().get();
        VerifyNumberFragment step = (VerifyNumberFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        VerifyNumberFragmentBinding form = DataBindingUtil.getBinding(step.getView());
        long end = System.currentTimeMillis() + 5000;
        // Waits until loading is hidden, then idles once more so that the picker entry's
        // visibility is set.
        while (form.getViewModel().loadingVisibility.get() != View.GONE && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, form.fontableTextView10.getVisibility());
        form.fontableTextView10.performClick();
        // The country list opens through the platform fragment manager, not the support one, under
        // the tag countries.
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(activity.getFragmentManager().findFragmentByTag("countries") != null);
    }

    /** Rotated on the SMS step, the step still hears that its code request could not be sent. */
    @Test
    public void smsStepHearsRequestErrorAfterRotation() {
        ActivityController<VerifyNumberActivity> controller = Robolectric.buildActivity(VerifyNumberActivity.class,
                VerifyNumberActivity.getCallingIntent(app)).setup();
        controller.get().registerBySMS();
        shadowOf(Looper.getMainLooper()).idle();
        // Forgets earlier dialogs so that the dialog checked below comes from after the recreate.
        ShadowDialog.reset();
        // Destroys and rebuilds the activity as a rotation would.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog retry = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The retry dialog must name the null_manager error that the rebuilt step receives.
        assertTrue(retry != null && retry.getContentView().getText().toString().contains("null_manager"));
    }
}
