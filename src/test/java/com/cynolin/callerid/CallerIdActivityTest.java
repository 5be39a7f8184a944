/*
 * Robolectric tests open the caller-ID screen with real service binding turned on for each test
 * and cleared after it. The first test checks that the screen shows its fragment with its title,
 * then clicks each choice. The plans choice starts PlusNumberActivity and keeps the screen open,
 * while the registration choice starts SystemConversationActivity and finishes it. The second test
 * recreates the screen and checks that exactly one CallerIdFragment exists afterwards.
 */
package com.cynolin.callerid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.cynolin.R;
import com.cynolin.ShadowHostContextImpl;
import com.cynolin.conversationsystem.SystemConversationActivity;
import com.cynolin.databinding.FragmentCallerIdBinding;
import com.cynolin.plusnumber.PlusNumberActivity;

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
 * The caller-ID screen shows its fragment; one choice opens the plans and keeps the screen, the
 * other starts the registration conversation and closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHostContextImpl.class)
public class CallerIdActivityTest {

    @Before
    public void bindRealServices() {
        // The screen binds XMPPService: created and bound as Android would.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @After
    public void clearBindRealServices() {
        // Clearing the property keeps real binding from reaching tests that do not set it.
        System.clearProperty("robolectric.bindRealServices");
    }

    @Test
    public void choicesOpenPlansOrRegistration() {
        CallerIdActivity activity = Robolectric.buildActivity(CallerIdActivity.class,
                CallerIdActivity.getStartIntent(RuntimeEnvironment.getApplication())).setup().get();
        // Idling lets the fragment transaction commit so content_frame holds the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(fragment instanceof CallerIdFragment);
        assertEquals(activity.getString(R.string.choose_caller_id_name), activity.getTitle().toString());
        FragmentCallerIdBinding binding = DataBindingUtil.getBinding(fragment.getView());

        binding.callerIdGetPlan.performClick();
        // getNextStartedActivity consumes the intent, so the next call returns only what the
        // registration click starts.
        Intent plans = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlusNumberActivity.class.getName(), plans.getComponent().getClassName());
        assertFalse(activity.isFinishing());

        binding.callerIdRegisterNumber.performClick();
        Intent registration = shadowOf(activity).getNextStartedActivity();
        assertEquals(SystemConversationActivity.class.getName(), registration.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreatedScreenKeepsOneFragment() {
        ActivityController<CallerIdActivity> controller = Robolectric.buildActivity(CallerIdActivity.class,
                CallerIdActivity.getStartIntent(RuntimeEnvironment.getApplication())).setup();
        // recreate destroys the activity and rebuilds it from saved state; restored fragments plus
        // a fresh add would show as two.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        int shown = 0;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            shown += f instanceof CallerIdFragment ? 1 : 0;
        }
        // Exactly one fragment must remain after recreation.
        assertEquals(1, shown);
    }
}
