/*
 * Reports a headset as connected from the adapter's HEADSET profile state, not BluetoothUtils8's
 * bonded-device scan, and returns false without an adapter.
 */
package com.cynolin.voip.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothHeadset;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class BluetoothUtils14 extends BluetoothUtils8 {
	
	@Override
	public boolean isBTHeadsetConnected() {
		if(bluetoothAdapter!=null)
        return bluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET) == BluetoothHeadset.STATE_CONNECTED;
		return false;
	}


}
