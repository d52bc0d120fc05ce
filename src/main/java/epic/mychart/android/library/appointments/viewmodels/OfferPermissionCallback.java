/*
 * On each refresh, re-runs the owner's section refresh for the GET_READY list. It passes an
 * AppointmentContext that records whether location is enabled and fine-location permission is
 * granted.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.Manifest;
import android.content.Context;

import epic.mychart.android.library.custominterfaces.Refreshable;
import epic.mychart.android.library.utilities.AppointmentArrivalUtils;
import epic.mychart.android.library.utilities.PermissionUtils;

class OfferPermissionCallback implements Refreshable {
    AppointmentDetailsViewModel owner;
    Context context;
    OfferPermissionCallback(AppointmentDetailsViewModel appointmentDetailsViewModel, Context context) {
        owner = appointmentDetailsViewModel;
        this.context = context;
    }

    @Override
    public void refresh() {
        // Both checks run on every refresh, so a permission granted since the last call is picked
        // up.
        boolean locationPermissionsGranted = AppointmentArrivalUtils.isLocationEnabled(context) && PermissionUtils.isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);
        // Does nothing until the owner has sections and an appointment.
        if (owner.sectionManager.hasSections() && owner.appointment != null) {
            owner.sectionManager.refreshSections(new GetReadyList(this), new AppointmentContext(owner.appointment, locationPermissionsGranted));
        }

    }
}
