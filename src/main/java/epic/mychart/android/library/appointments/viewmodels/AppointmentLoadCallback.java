/*
 * Handles the reply of one appointment details load for AppointmentDetailsViewModel. On success it
 * ends loading and attaches any wait-list entry. It then stores the appointment in the owner,
 * refreshes the external banner and builds the get-ready sections with the current location state.
 * After that it fires the appointment observable, and it may start arrival once. On error it only
 * ends loading and fires the organization observable with the organization given at construction.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.Manifest;
import android.content.Context;

import androidx.annotation.Nullable;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.WaitListEntry;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.location.ArrivalMonitor;
import epic.mychart.android.library.utilities.AppointmentArrivalUtils;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.PermissionUtils;
import epic.mychart.android.library.utilities.Session;

/**
 * Stores the loaded appointment in the view model and builds its sections; a failed load reports
 * the organization whose details are not available.
 */
class AppointmentLoadCallback implements AppointmentService.AppointmentListener {
    final AppointmentDetailsViewModel owner;
    @Nullable final OrganizationInfo organizationInfo;
    /**
     * When set, it is attached to the loaded appointment before the sections and observers see it.
     */
    @Nullable final WaitListEntry waitListEntry;
    final Context context;

    AppointmentLoadCallback(AppointmentDetailsViewModel owner, @Nullable OrganizationInfo organizationInfo, @Nullable WaitListEntry waitListEntry, Context context) {
        this.owner = owner;
        this.organizationInfo = organizationInfo;
        this.waitListEntry = waitListEntry;
        this.context = context;
    }

    @Override
    public void onAppointmentLoaded(Appointment appointment) {
        // Loading ends first here and in onError alike, so every reply clears the loading state.
        owner.isLoading.setValue(false);
        if (waitListEntry != null) {
            // Set before the appointment is stored and published, so the sections and the
            // observable see it with its wait-list entry.
            appointment.setWaitListEntry(waitListEntry);
        }
        owner.appointment = appointment;
        owner.updateExternalBanner(appointment);
        // Counts as granted only when device location is on and fine location permission is held;
        // either one missing gives false.
        boolean locationPermissionsGranted = AppointmentArrivalUtils.isLocationEnabled(context) && PermissionUtils.isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);
        // GetReadySection.getSectionList picks this appointment's sections, and the section
        // manager binds them to a new AppointmentContext carrying the permission flag.
        owner.sectionManager.loadSections(GetReadySection.getSectionList(appointment), new AppointmentContext(appointment, locationPermissionsGranted));
        owner.appointmentObservable.fire(appointment);
        // A link's ArriveAppointment=1 (configure's isRequestPending) starts arrival for this appointment once; the
        // flag that it started (isVideoEnabled, which the fragment saves as "arrived_appointment") keeps a reload or
        // recreation from starting it again.
        if (owner.isRequestPending && !owner.isVideoEnabled) {
            owner.isVideoEnabled = true;
            // The flag is set before the dispatch, so a later reply in this view model never
            // dispatches again.
            ArrivalMonitor.dispatchArrival(context, appointment, Session.getLocalUserIndex());
        }
    }

    @Override
    public void onError(ServerResponse serverResponse) {
        owner.isLoading.setValue(false);
        // The organization may be null and is fired as given, so observers must handle null.
        owner.organizationObservable.fire(organizationInfo);
    }
}
