package epic.mychart.android.library.appointments.display;

import android.content.DialogInterface;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.dialogs.DialogUtils;

/**
 * An implementation of {@link epic.mychart.android.library.dialogs.DialogUtils.YesNoListener} that is meant to handle receiving results from a user after prompting them with an echeckin message
 */
final class EcheckinListener implements DialogUtils.YesNoListener {
    final AppointmentAlerts.AppointmentCallback callback;
    final Appointment appointment;

    /**
     * Initializes a new instance of {@link EcheckinListener}.
     *
     * @param callback called if told to do so by the user
     * @param appointment the {@code appointment} that will be echecked in
     */
    EcheckinListener(AppointmentAlerts.AppointmentCallback callback, Appointment appointment) {
        this.callback = callback;
        this.appointment = appointment;
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int which) {
        // Passes the appointment back to the caller, which decides how to carry out the check-in.
        this.callback.onAppointmentSelected(this.appointment);
    }

    /**
     * Choosing No or dismissing leaves the appointment untouched, and the callback is never
     * called.
     */
    @Override
    public void onNegativeClick(DialogInterface dialog, int which) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }
}
