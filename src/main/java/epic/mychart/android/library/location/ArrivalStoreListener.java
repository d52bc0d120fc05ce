/*
 * Passes each arrival event on to ArrivalMonitor.onAppointmentUpdated, dropping null appointments
 * so that only a real appointment is forwarded.
 */
package epic.mychart.android.library.location;

import android.content.Context;

import epic.mychart.android.library.location.models.MonitoredAppointment;

/**
 * Arrival handler that forwards non-null appointments to {@link ArrivalMonitor}.
 */
final class ArrivalStoreListener implements ArrivalMonitor.ArrivalHandler {

    @Override
    public void onArrival(Context context, MonitoredAppointment appt) {
        if (appt != null) {
            ArrivalMonitor.onAppointmentUpdated(context, appt);
        }
    }
}
