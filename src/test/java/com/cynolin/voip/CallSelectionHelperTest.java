/*
 * Checks the guards that run before an outgoing call. launchCallOut with an emergency number
 * starts no app call and shows a warning, and confirming it hands tel:112 to a dialer found
 * through the package manager. hasEnoughCredits passes at 61 seconds left; at 60 it fails and
 * shows an offer whose confirmation opens CreditsActivity. A contact known only by e-mail starts
 * neither a call nor any screen.
 */
package com.cynolin.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cynolin.R;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Network;
import com.cynolin.products.credits.CreditsActivity;
import com.cynolin.utils.CommonUtils;
import com.cynolin.voip.callcenter.CallCenterEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The checks before a paid call: an emergency number is not called through the app (the user is
 * sent to the phone's own dialer), and a number with a minute or less of talk time left is not
 * called but offers credits.
 */
@RunWith(RobolectricTestRunner.class)
public class CallSelectionHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void emergencyNumberIsLeftToThePhone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonUtils.launchCallOut(activity, "112");
        // Runs pending main-looper work so that whatever launchCallOut queued has happened before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("no app call", CallCenterEngine.getInstance().getCall());
        // The warning is recognised by its text, which must equal the string resource exactly.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.s088_popup_call_emergency_number_text), dialog.getContentView().getText().toString());

        // The phone's dialer, which the confirmation hands the number to.
        Intent dial = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:112"));
        // Robolectric's package manager resolves no intents until told to. Registering a dialer
        // activity for exactly this ACTION_VIEW tel:112 intent gives the confirmation a target to
        // hand the number to.
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.android.dialer";
        dialer.activityInfo.name = "DialtactsActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(dial, dialer);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The confirmation starts a chooser, and the dialer intent it wraps is read back from
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent handed = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.android.dialer", handed.getPackage());
        assertEquals("tel:112", handed.getDataString());
    }

    @Test
    public void aMinuteOrLessLeftOffersCredits() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the seconds-left value of this network matters to the check, so the first network
        // of a freshly created contact serves.
        Network network = DataBase.getInstance(app).getContactWithConversationOrCreate("+34612345678", 1, null).getNetworkList().get(0);

        // 61 seconds is just over a minute, so the check passes and no dialog appears.
        network.setSecondsLeft(61);
        assertTrue(CallSelectionHelper.hasEnoughCredits(activity, network));
        assertNull(ShadowDialog.getLatestDialog());

        // At exactly 60 seconds the check fails and the credits offer is shown.
        network.setSecondsLeft(60);
        assertFalse(CallSelectionHelper.hasEnoughCredits(activity, network));
        MaterialDialog offer = (MaterialDialog) ShadowDialog.getLatestDialog();
        offer.getActionButton(DialogAction.POSITIVE).performClick();
        Intent credits = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreditsActivity.class.getName(), credits.getComponent().getClassName());
    }

    @Test
    public void contactWithOnlyAnEmailIsNotCalled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Network.MAIL stores the contact with only an e-mail address, so there is no number to
        // call.
        Contact contact = DataBase.getInstance(app).getContactWithConversationOrCreate("ann@example.com", Network.MAIL, null);
        new CallSelectionHelper(activity, null).call(contact);
        // Neither a call in the engine nor any started activity may result from the attempt.
        assertNull(CallCenterEngine.getInstance().getCall());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
