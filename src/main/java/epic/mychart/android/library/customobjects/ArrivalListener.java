/*
 * Hands arrival events from the arrival monitor to the manager's appointment arrival callback,
 * passing the context and appointment through unchanged.
 */
package epic.mychart.android.library.customobjects;

import android.content.Context;

import epic.mychart.android.library.location.ArrivalMonitor;
import epic.mychart.android.library.location.models.MonitoredAppointment;

class ArrivalListener implements ArrivalMonitor.ArrivalHandler
{
    final MyChartManager manager;

    ArrivalListener(MyChartManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void onArrival(Context context, MonitoredAppointment appointment)
    {
        // A null appointment is dropped here, so the callback is never called with null.
        if (appointment != null) {
            manager.getAppointmentArrivalCallback().didArriveForMonitoredAppointment(context, appointment);
        }
    }
}
