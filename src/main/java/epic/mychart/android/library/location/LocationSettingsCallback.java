package epic.mychart.android.library.location;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import epic.mychart.android.library.utilities.PermissionUtils;

class LocationSettingsCallback implements ResultCallback<LocationSettingsResult> {

    final LocationHelper owner;

    LocationSettingsCallback(LocationHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(LocationSettingsResult locationSettingsResult) {
        Status status = locationSettingsResult.getStatus();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                // All location settings are satisfied. The client can
                // initialize location requests here.
                if (owner.listener != null) {
                    owner.listener.onSettingsSatisfied();
                }
                // The last location is read only when fine location permission has been granted.
                if (PermissionUtils.isPermissionGranted(owner.context, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                    owner.lastLocation = LocationServices.FusedLocationApi.getLastLocation(owner.apiClient);
                }
                break;
            // The raw result is passed on so the listener can start the resolution activity.
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                // Location settings are not satisfied, and we have an activity to
                // start to resolve the issue.
                if (owner.listener != null) {
                    owner.listener.onSettingsResult(locationSettingsResult);
                }
                break;

            default:
                // Location settings are not satisfied, and the issue cannot be resolved.
                if (owner.listener != null) {
                    owner.listener.onSettingsFailed();
                }
                break;
        }
    }
}
