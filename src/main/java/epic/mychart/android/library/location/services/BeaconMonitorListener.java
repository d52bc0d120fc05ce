/*
 * Reports an arrival when a monitored beacon region is entered, rebuilding the appointment from
 * the region's unique id, which createBeaconRegion sets to the appointment's encrypted data; exit
 * and state changes are ignored.
 */
package epic.mychart.android.library.location.services;

import android.content.Context;

import epic.mychart.android.library.location.ArrivalMonitor;
import epic.mychart.android.library.location.models.MonitoredAppointment;
import epic.mychart.android.library.utilities.TextHelper;

import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.Region;

class BeaconMonitorListener implements MonitorNotifier {

    final AppointmentArrivalService service;
    final Context context;

    BeaconMonitorListener(AppointmentArrivalService service, Context context) {
        this.service = service;
        this.context = context;
    }

    @Override
    public void didEnterRegion(Region region) {
        String regionId = region.getUniqueId();
        // A region without a unique id cannot be mapped back to an appointment, so it is skipped.
        if (TextHelper.isNullOrEmpty(regionId)) return;

        MonitoredAppointment appointment = new MonitoredAppointment(regionId);
        ArrivalMonitor.getArrivalHandler().onArrival(context, appointment);
    }

    @Override
    public void didExitRegion(Region region) {
    }

    @Override
    public void didDetermineStateForRegion(int state, Region region) {

    }
}
