package com.cynolin.utils.shake;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;

import com.cynolin.eventbus.RxBus;
import com.cynolin.eventbus.events.ShakeEvent;
import com.cynolin.utils.logs.Log;

/**
 * Watches the accelerometer while a screen is bound to it and posts a ShakeEvent on the RxBus for
 * each shake of the device. Screens bind in onStart and unbind in onStop, so shakes are tracked only
 * while one of them is visible.
 */
public class ShakeService extends Service implements SensorEventListener {

    private static final String TAG = "ShakeService";

    /**
     * Acceleration, in multiples of gravity, above which a movement counts as a shake.
     */
    static final float SHAKE_THRESHOLD_GRAVITY = 2.7F;
    /**
     * Movements closer together than this belong to the same shake.
     */
    static final long SHAKE_SLOP_TIME_MS = 1000;

    private final IBinder binder = new Binder();
    private SensorManager sensorManager;
    private long lastShakeTime;

    /**
     * True when the device has an accelerometer, the only way a shake can be noticed.
     */
    public static boolean canShake(Context context) {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return manager != null && manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
    }

    public static void startTrackingShake(Context context, ServiceConnection connection) {
        context.bindService(new Intent(context, ShakeService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public static void stopTrackingShake(Context context, ServiceConnection connection) {
        context.unbindService(connection);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        } else {
            Log.d(TAG, "No accelerometer, shakes can't be tracked");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        // gForce is about 1 when the device lies still.
        float gForce = (float) Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        if (isShake(gForce, System.currentTimeMillis())) {
            Log.d(TAG, "Shake detected");
            RxBus.getInstance().post(new ShakeEvent());
        }
    }

    /**
     * A shake is a movement above the threshold that comes at least SHAKE_SLOP_TIME_MS after the
     * last shake.
     */
    boolean isShake(float gForce, long now) {
        if (gForce <= SHAKE_THRESHOLD_GRAVITY) {
            return false;
        }
        if (lastShakeTime + SHAKE_SLOP_TIME_MS > now) {
            return false;
        }
        lastShakeTime = now;
        return true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
