package epic.mychart.android.library.customobjects;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.location.ArrivalMonitor;
import epic.mychart.android.library.location.models.MonitoredAppointment;
import epic.mychart.android.library.utilities.AppointmentArrivalUtils;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.TextHelper;

/**
 * Receiver that opens the check-in screen for an arrived appointment.
 */
final class AppointmentArrivalReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Signed-out users never get a check-in screen opened.
        if (!AuthState.isLoggedIn()) {
            return; // We can ignore the broadcast if we're not signed in
        }

        if (TextHelper.isNullOrEmpty(intent.getAction())) {
            return; // We can ignore the broadcast if the action is blank
        }

        // The appointment arrives serialized in the "appt" extra and is parsed by
        // MonitoredAppointment.
        final String apptStr = intent.getStringExtra("appt");
        if (TextHelper.isNullOrEmpty(apptStr)) {
            return; // We can ignore the broadcast if appt info is not included
        }

        final MonitoredAppointment appointment = new MonitoredAppointment(apptStr);

        // The final true and the appointment are passed through; a null intent means no screen is
        // opened.
        final Intent checkInIntent = ArrivalMonitor.createCheckInIntent(context, appointment.getCsn(), appointment.getDisplayTime(), appointment.getPatient(), AppointmentArrivalUtils.hasLocationAddress(appointment), true, appointment);
        if (checkInIntent != null) {
            // Started from a receiver context, so the intent must carry any flags needed to start
            // outside an activity.
            context.startActivity(checkInIntent);
        }
    }
}
