/*
 * Drives the Manage incoming SMS row on the settings page and checks that the switch, the stored
 * settings, the SMSReceiver component's enabled state and the popup row all follow one another.
 * With both SMS permissions granted, one click turns everything on and a second turns it all off,
 * clearing the popup setting as well. Without the permissions, the click leads to a permission
 * request, which the test answers with denial, and everything stays off. open waits for the tabs,
 * which are attached asynchronously, and idle runs the main looper between clicks and checks.
 */
package com.cynolin.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.CompoundButton;

import com.cynolin.R;
import com.cynolin.ShadowHostContextImpl;
import com.cynolin.receivers.SMSReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * "Manage incoming SMS" on the settings tab: it asks for the SMS permissions and turns the
 * SMSReceiver component on or off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostContextImpl.class)
public class SettingsActivitySmsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The receiver component the switch enables or disables, named so the package manager can
     * report its state.
     */
    private final ComponentName receiver = new ComponentName(app, SMSReceiver.class);

    @Before
    public void bindRealServices() {
        // The screen binds XMPPService, created and bound as Android would.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @After
    public void clear() {
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void manageIncomingSmsTurnsTheReceiverOnAndOff() throws Exception {
        // Granted before the activity opens, so the click can act at once rather than asking for
        // them.
        shadowOf(app).grantPermissions(Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS);
        SettingsActivity activity = open();
        CompoundButton manage = (CompoundButton) activity.findViewById(R.id.switch_element_manage_incoming_sms);
        CompoundButton popup = (CompoundButton) activity.findViewById(R.id.switch_element_popup_all_sms);
        // Both start off, and the popup row can't be used while managing is off.
        assertFalse(manage.isChecked());
        assertFalse(popup.isEnabled());

        activity.findViewById(R.id.layout_manage_all_sms).performClick();
        idle();
        assertTrue(manage.isChecked());
        assertTrue(SettingsManager.getManageIncomingSMS(app));
        // Turning managing on leaves the component in its default state rather than explicitly
        // enabling it, so the manifest decides whether it is enabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, app.getPackageManager().getComponentEnabledSetting(receiver));
        assertTrue(popup.isEnabled());
        // This click is only possible now that the popup row is enabled.
        activity.findViewById(R.id.layout_popup_sms).performClick();
        idle();
        assertTrue(SettingsManager.getPopupNativeSMS(app));

        activity.findViewById(R.id.layout_manage_all_sms).performClick();
        idle();
        assertFalse(manage.isChecked());
        assertFalse(SettingsManager.getManageIncomingSMS(app));
        // Turning managing off also clears the popup setting, although it was on.
        assertFalse(SettingsManager.getPopupNativeSMS(app));
        // Off is stored as an explicit disabled state, unlike the default state used for on.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(receiver));
        assertFalse(popup.isEnabled());
    }

    @Test
    public void deniedSmsPermissionLeavesItOff() throws Exception {
        // No permissions are granted in this test, so the click makes the activity request them.
        SettingsActivity activity = open();
        CompoundButton manage = (CompoundButton) activity.findViewById(R.id.switch_element_manage_incoming_sms);
        activity.findViewById(R.id.layout_manage_all_sms).performClick();
        idle();

        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECEIVE_SMS, asked.requestedPermissions[0]);
        // The test answers the request itself, as a user's refusal would arrive. Two denials are
        // passed, one for each SMS permission, with RECEIVE_SMS first.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertFalse(manage.isChecked());
        assertFalse(SettingsManager.getManageIncomingSMS(app));
        // A denial leaves the receiver explicitly disabled, the same state as turning the switch
        // off.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(receiver));
    }

    private SettingsActivity open() throws InterruptedException {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class,
                SettingsActivity.getStartIntent(app, SettingsActivity.PAGE_SETTINGS)).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // The tabs are linked from a background thread's result.
        for (int i = 0; i < 100 && activity.findViewById(R.id.switch_element_manage_incoming_sms) == null; i++) {
            Thread.sleep(20);
            idle();
        }
        // Checks that the pager opened on the page the intent asked for.
        assertEquals(SettingsActivity.PAGE_SETTINGS, pager.getCurrentItem());
        return activity;
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so clicks and the updates they post take
        // effect before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
