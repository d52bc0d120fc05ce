/*
 * Turns the location settings check into the fragment's permissionsGranted flag. Satisfied sets it
 * true and failed sets it false, each followed by refreshState. An unsatisfied result launches the
 * system resolution only when enableRequest is true, which is the case after a fresh permission
 * grant. The fragment's onActivityResult then handles it under request code 999. When the check
 * came from onStart, enableRequest is false and the result counts as a failure.
 */
package epic.mychart.android.library.location.arrival;

import android.content.IntentSender;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsResult;

import epic.mychart.android.library.location.listeners.LocationSettingsListener;

class LocationSettingsCallback implements LocationSettingsListener {
    final AppointmentArrivalPermissionsFragment fragment;
    /**
     * True only when the check follows a permission grant; it allows a resolution dialog to be
     * shown.
     */
    final boolean enableRequest;

    LocationSettingsCallback(AppointmentArrivalPermissionsFragment fragment, boolean enableRequest) {
        this.fragment = fragment;
        this.enableRequest = enableRequest;
    }

    @Override
    public void onSettingsSatisfied() {
        fragment.permissionsGranted = true;
        fragment.refreshState();
    }

    @Override
    public void onSettingsFailed() {
        fragment.permissionsGranted = false;
        fragment.refreshState();
    }

    @Override
    public void onSettingsResult(LocationSettingsResult locationSettingsResult) {
        if(enableRequest) {
            Status status = locationSettingsResult.getStatus();
            try {
                // Request code 999 must match the check in the fragment's onActivityResult. If
                // sending fails, the case is treated as a settings failure.
                fragment.startIntentSenderForResult(status.getResolution().getIntentSender(), 999, null, 0, 0, 0, null);
            } catch (IntentSender.SendIntentException e) {
                onSettingsFailed();
            }
        } else {
            onSettingsFailed();
        }
    }
}
