/*
 * Routes call audio through Bluetooth SCO. setContext gets the AudioManager and default adapter,
 * canBluetooth looks for a bonded audio device, and setBluetoothOn starts or stops SCO. The
 * registered receiver hears SCO state broadcasts, records whether SCO is connected, reapplies the
 * requested target and passes the status to btChangesListener. setContext must run before the
 * other methods, and SCO state is only tracked after register.
 */
package com.cynolin.voip.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

import com.cynolin.utils.logs.Log;

import java.util.Set;

@TargetApi(Build.VERSION_CODES.FROYO)
public class BluetoothUtils8 extends BluetoothWrapper {

	private static final String THIS_FILE = "BT8";

	/**
	 * Set only by the receiver from broadcasts. setBluetoothOn compares against it to decide
	 * whether SCO must be started or stopped.
	 */
	private boolean isBluetoothConnected = false;

	private AudioManager audioManager; 

	protected BluetoothAdapter bluetoothAdapter;

	private BroadcastReceiver mediaStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d(THIS_FILE,">>> BT SCO state changed !!! ");
			if (AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED.equals(action)) {
				int status = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
				Log.d(THIS_FILE, "BT SCO state changed : " + status+" target is "+targetBt);

				// The last requested target is reapplied on every SCO broadcast, so routing
				// follows setBluetoothOn whatever state arrives.
				audioManager.setBluetoothScoOn(targetBt);

				if (status == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
					isBluetoothConnected = true;
				}
				else if (status == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
					isBluetoothConnected = false;
				}
				if (btChangesListener != null) {
					btChangesListener.onBluetoothStateChanged(status);
				}
			}
		}
	};



	/**
	 * Last value passed to setBluetoothOn.
	 */
	private boolean targetBt = false;

	@Override
	public void setContext(Context aContext){
		super.setContext(aContext);

		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		// The adapter is kept across calls. A RuntimeException from getDefaultAdapter is logged
		// and leaves it null, so canBluetooth returns false.
		if(bluetoothAdapter==null){
			try{		
				bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			}catch (RuntimeException e) {
				Log.w(THIS_FILE, "Cant get default bluetooth adapter ", e);
			}
		}
	}


	@Override
	public boolean canBluetooth() {
		boolean retVal = false;
		if(bluetoothAdapter!=null){
			boolean hasConnectedDevice = false;
			boolean isEnabled = bluetoothAdapter.isEnabled();
			// If Bluetooth is enable, look for headset
			if (isEnabled) {
				Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
				for (BluetoothDevice device : bondedDevices) {
					BluetoothClass deviceClass  = device.getBluetoothClass();
					if (deviceClass != null) {
						int classType = deviceClass.getDeviceClass();						
						// Matches bonded devices that render audio or whose class is headset, car
						// audio or hands-free; bonded does not mean currently connected.
						if (deviceClass.hasService(BluetoothClass.Service.RENDER)
								|| classType == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET
								|| classType == BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO
								|| classType == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE) {
							hasConnectedDevice = true;
							break;
						}
					}
				}
			}
			// SCO must also be usable outside a call.
			if (hasConnectedDevice && audioManager.isBluetoothScoAvailableOffCall()) {
				retVal = true;   
			}
			Log.d(THIS_FILE, "Can I do BT ? "+retVal);
		}

		return retVal;
	}

	@Override
	public void setBluetoothOn(boolean on) {
		Log.d(THIS_FILE, "Ask for "+on+" vs "+ audioManager.isBluetoothScoOn());
		targetBt = on;
		// When the wanted state already holds, no broadcast will follow, so the routing flag is
		// set directly in the else branch.
		if (on != isBluetoothConnected) {
			if (on) {
				Log.d(THIS_FILE, "BT SCO on >>>");
				// Starting is asynchronous; isBluetoothConnected changes only when the receiver
				// gets the connected broadcast.
				audioManager.startBluetoothSco();
			} else {
				Log.d(THIS_FILE, "BT SCO off >>>");
				audioManager.setBluetoothScoOn(false);    
				audioManager.stopBluetoothSco();
			}
		} else {
			// Just set the state to correct value directly (no broadcast event)
			if(on != audioManager.isBluetoothScoOn()) {
				audioManager.setBluetoothScoOn(on);
			}
		}
	}

	@Override
	public boolean isBluetoothOn() {
		return isBluetoothConnected;
	}

	@Override
	public void register() {
		Log.d(THIS_FILE, "Register BT media receiver");
		context.registerReceiver(mediaStateReceiver, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED));
	}
	@Override
	public void unregister() {
		// Unregistering a receiver that was never registered throws, which is caught and logged
		// here.
		try {
			Log.d(THIS_FILE, "Unregister BT media receiver");
			context.unregisterReceiver(mediaStateReceiver);
		} catch (Exception e) {
			Log.w(THIS_FILE, "Failed to unregister media state receiver", e);
		}
	}

	@Override
	public boolean isBTHeadsetConnected() {
			// True for a bonded capable device with off-call SCO, not only for a live connection.
			return canBluetooth();
	}

}
