/*
 * Turns the location permission request's outcome into fragment state. Cancel, positive and
 * dismissed each clear permissionsGranted and refresh the UI. A full grant does not set the flag
 * but calls checkLocationSettings(true), so the settings check decides and may offer a fix.
 */
package epic.mychart.android.library.location.arrival;

import epic.mychart.android.library.utilities.PermissionUtils;

class LocationPermissionCallback implements PermissionUtils.PermissionCallback {
    final AppointmentArrivalPermissionsFragment fragment;

    LocationPermissionCallback(AppointmentArrivalPermissionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel() {
        fragment.permissionsGranted = false;
        fragment.refreshState();
    }

    @Override
    public void onPositive() {
        fragment.permissionsGranted = false;
        fragment.refreshState();
    }

    @Override
    public void onDismissed() {
        fragment.permissionsGranted = false;
        fragment.refreshState();
    }

    @Override
    public void onAllPermissionsGranted() {
        fragment.checkLocationSettings(true);
    }
}
