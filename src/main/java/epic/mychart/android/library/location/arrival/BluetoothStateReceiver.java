/*
 * Hands each Bluetooth adapter state broadcast to the permissions fragment. The fragment works out
 * bluetoothEnabled from the intent and redraws; it registers this receiver only when beacons are
 * used.
 */
package epic.mychart.android.library.location.arrival;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A BroadcastReceiver for receiving Bluetooth state update broadcasts
 */

class BluetoothStateReceiver extends BroadcastReceiver {
    final AppointmentArrivalPermissionsFragment fragment;

    BluetoothStateReceiver(AppointmentArrivalPermissionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.onBluetoothStateChanged(intent);
    }
}
