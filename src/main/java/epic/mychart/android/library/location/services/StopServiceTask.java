/*
 * Runs on a Timer thread at the latest appointment start time to end the service, entering the
 * foreground first when needed, then removing the service's location updates.
 */
package epic.mychart.android.library.location.services;

import epic.mychart.android.library.utilities.CommunityNotifier;

import java.util.TimerTask;

class StopServiceTask extends TimerTask {

    final AppointmentArrivalService service;

    StopServiceTask(AppointmentArrivalService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Same foreground check as the service's stopIfIdle.
        if (service.isForeground.get()) {
            service.stopSelf();
        } else {
            service.startForeground(18420,
                    CommunityNotifier.createForegroundNotification(service, false));
            service.stopSelf();
        }

        service.locationClient.removeLocationUpdates(service.locationCallback);
    }
}
