/*
 * Checks ShakeService. canShake() depends on an accelerometer being registered. isShake() takes a
 * force and a timestamp in milliseconds, and reports a shake only for a strong force and only once
 * within a second of the last accepted shake.
 */
package com.cynolin.utils.shake;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;

/**
 * Shake tracking: offered only with an accelerometer; a strong movement is one shake, and the
 * movements of the same second belong to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShakeServiceTest {

    @Test
    public void shakeNeedsAnAccelerometer() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's sensor manager starts with no accelerometer.
        assertFalse(ShakeService.canShake(app));
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        assertTrue(ShakeService.canShake(app));
    }

    @Test
    public void strongMovementIsOneShakePerSecond() {
        // The service is only created, not started, since isShake is called directly.
        ShakeService service = Robolectric.buildService(ShakeService.class).create().get();
        assertFalse("the device lying still", service.isShake(1.0F, 10_000L));
        assertTrue(service.isShake(3.0F, 10_000L));
        // This comes 500 ms after the accepted shake, so it is still part of it.
        assertFalse("same shake", service.isShake(3.5F, 10_500L));
        // This comes 1000 ms after it, so a new shake is counted.
        assertTrue("next shake", service.isShake(3.0F, 11_000L));
    }
}
