/*
 * Forwards the two broadcast actions the service registers in onCreate to the matching service
 * method, passing the context and intent unchanged; null intents, null actions and any other
 * action are ignored.
 */
package epic.mychart.android.library.location.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ActionBroadcastReceiver extends BroadcastReceiver {

    final AppointmentArrivalService service;

    ActionBroadcastReceiver(AppointmentArrivalService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        String action = intent.getAction();
        if (action == null) return;

        // The action strings must match the filter added in onCreate and the action of the
        // geofence PendingIntent.
        switch (action) {
            case "epic.mychart.android.library.location.stopMonitoringAppointment": {
                service.handleStopMonitoring(context, intent);
                break;
            }

            case "epic.mychart.android.library.location.geolocationTriggered": {
                service.handleGeofenceEvent(context, intent);
                break;
            }
        }
    }
}
