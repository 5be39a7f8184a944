/*
 * Opens RedeemVoucherActivity from its own start intent. It checks that a RedeemVoucherFragment
 * fills content_frame and that the title is the voucher title string, then recreates the screen
 * and checks that only one fragment remains. The bindRealServices system property is set before
 * each test and cleared after it, so it never reaches other test classes.
 */
package com.cynolin.voucher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cynolin.R;
import com.cynolin.ShadowHostContextImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The redeem-voucher screen opens with its form under the voucher title.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostContextImpl.class)
public class RedeemVoucherActivityTest {

    @Before
    public void bindRealServices() {
        // The screen binds XMPPService: created and bound as Android would.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @After
    public void clearBindRealServices() {
        // Clearing the property stops real service binding from carrying over into later tests in
        // the same JVM.
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void opensWithVoucherForm() {
        ActivityController<RedeemVoucherActivity> controller = Robolectric.buildActivity(RedeemVoucherActivity.class,
                RedeemVoucherActivity.getStartIntent(RuntimeEnvironment.getApplication())).setup();
        RedeemVoucherActivity activity = controller.get();
        // Pending main-looper work runs first, so the fragment and title checks see what the
        // screen queued during setup.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof RedeemVoucherFragment);
        assertEquals(activity.getString(R.string.topup_voucher_bar_title), activity.getTitle().toString());

        // Recreated, the screen keeps the one restored form.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Had the recreated screen added a fresh form on top of the one restored from saved state,
        // the count would be two.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }
}
