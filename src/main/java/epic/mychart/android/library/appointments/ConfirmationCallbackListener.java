/*
 * Receives the user's answer from an appointment intent prompt. On a result, it builds an intent
 * for the stored appointment and starts it from the stored fragment; a cancel does nothing.
 */
package epic.mychart.android.library.appointments;

import android.app.Activity;
import android.content.Intent;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.utilities.AppointmentIntentHelper;

class ConfirmationCallbackListener implements AppointmentIntentHelper.IntentCallback {
    final FutureAppointmentFragment parentFragment;    final Activity activity;
    final Appointment appointment;
    final FutureAppointmentFragment fragment;

    ConfirmationCallbackListener(FutureAppointmentFragment parentFragment, Activity activity, Appointment appointment, FutureAppointmentFragment fragment) {
        this.parentFragment = parentFragment;
        this.activity = activity;
        this.appointment = appointment;
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean throughCalendar) {
        // throughCalendar is passed straight to the helper. A null intent means there is nothing
        // to launch, so no activity is started.
        Intent intent = AppointmentIntentHelper.getAppointmentIntent(activity, appointment, throughCalendar);
        if (intent != null) {
            fragment.startActivity(intent);
        }
    }

    @Override
    public void onCancel() {
    }
}
