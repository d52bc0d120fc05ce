/*
 * Receives the high-accuracy location updates the service requests; each result is passed to the
 * base LocationCallback and not otherwise used here.
 */
package epic.mychart.android.library.location.services;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

class LocationUpdateCallback extends LocationCallback {

    final AppointmentArrivalService service;
    LocationUpdateCallback(AppointmentArrivalService service) {
        this.service = service;
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        super.onLocationResult(locationResult);
    }
}
