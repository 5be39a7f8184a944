package com.cynolin.voip.bluetooth;

import android.content.Context;
import android.os.Build;

/**
 * Bluetooth audio routing for calls. getInstance picks the implementation for the running API
 * level: BluetoothUtils14 reads the headset profile state, BluetoothUtils8 only looks at bonded
 * audio devices.
 */
public abstract class BluetoothWrapper {

	/**
	 * Told about every SCO audio state change (AudioManager.SCO_AUDIO_STATE_*).
	 */
	public interface BluetoothChangeListener {
		void onBluetoothStateChanged(int status);
	}

	private static volatile BluetoothWrapper instance;

	protected Context context;

	protected BluetoothChangeListener btChangesListener;

	/**
	 * One instance per process, bound to the application context of the first caller, so the
	 * receiver registered by register() outlives the screen that registered it until unregister().
	 */
	public static BluetoothWrapper getInstance(Context context) {
		if (instance == null) {
			synchronized (BluetoothWrapper.class) {
				if (instance == null) {
					BluetoothWrapper wrapper;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						wrapper = new BluetoothUtils14();
					} else {
						wrapper = new BluetoothUtils8();
					}
					wrapper.setContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
					instance = wrapper;
				}
			}
		}
		return instance;
	}

	protected BluetoothWrapper() {
	}

	public void setContext(Context aContext) {
		context = aContext;
	}

	public abstract boolean canBluetooth();

	public abstract void setBluetoothOn(boolean on);

	public abstract boolean isBluetoothOn();

	public abstract void register();

	public abstract void unregister();

	public abstract boolean isBTHeadsetConnected();
}
