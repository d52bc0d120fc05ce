/*
 * Handles the server's reply to accepting or declining a wait-list offer for the owning details
 * view model. Every loaded reply is first published with the accept flag. Then the view model
 * either loads the appointment the offer led to, or clears the wait-list entry and refreshes the
 * sections. Errors are passed to popupObservable.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.Manifest;
import android.content.Context;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.Offer;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.appointments.Services.RespondToOfferResponse;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.AppointmentArrivalUtils;
import epic.mychart.android.library.utilities.PermissionUtils;

class OfferResponseListener implements AppointmentService.RespondToOfferListener {
    AppointmentDetailsViewModel owner;
    /**
     * True when the user accepted the offer. It decides whether a Success status counts as a
     * scheduled appointment.
     */
    boolean accepted;
    Context context;
    OfferResponseListener(AppointmentDetailsViewModel appointmentDetailsViewModel, boolean accept, Context context) {
        owner = appointmentDetailsViewModel;
        accepted = accept;
        this.context = context;
    }
    @Override
    public void onRespondToOfferLoaded(RespondToOfferResponse response) {
        // Fired before any branching, so observers see every response, including ones that lead to
        // no further action.
        owner.scheduleActionObservable.fire(new AppointmentsListModel.ResponseEvent(response, accepted));
        boolean scheduledSuccessfully = accepted && response.getStatus() == RespondToOfferResponse.ResponseStatus.Success;
        // Does not check accepted: a Failure whose offer is already Accepted still opens the
        // appointment.
        boolean alreadyAccepted = response.getStatus() == RespondToOfferResponse.ResponseStatus.Failure && response.getOfferStatus() == Offer.OfferStatus.Accepted;
        if (scheduledSuccessfully || alreadyAccepted) {
            // Scheduled or already accepted: open the resulting appointment
            Appointment appointment = response.getAppointment();
            // The identifier stays null when the response carries no appointment;
            // loadAppointmentDetails then loads nothing.
            String csn = null;
            if (appointment != null) {
                csn = appointment.getCsn();
            }
            owner.loadAppointmentDetails(context, csn, false, null, owner.getOrganizationInfo());
        } else {
            // A Failure with the offer still Active changes nothing here. Declining with Success
            // skips the first branch and leaves offerTaken false, so the entry is cleared.
            boolean offerTaken = response.getStatus() == RespondToOfferResponse.ResponseStatus.Failure && response.getOfferStatus() == Offer.OfferStatus.Active;
            if (!offerTaken && owner.appointment != null) {
                // Clear the wait list entry and refresh the sections
                owner.appointment.setWaitListEntry(null);
                // Read again from the stored Context so the new AppointmentContext reflects
                // current location settings.
                boolean locationPermissionsGranted = AppointmentArrivalUtils.isLocationEnabled(context) && PermissionUtils.isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);
                owner.sectionManager.refreshSections(new WaitListOfferTypes(this), new AppointmentContext(owner.appointment, locationPermissionsGranted));
            }
        }
    }

    @Override
    public void onError(ServerResponse e) {
        owner.popupObservable.fire(e);
    }
}
