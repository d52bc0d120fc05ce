/*
 * Listens for device boot broadcasts and, for the two restart actions in RESTART_ACTIONS, creates
 * an AppointmentArrivalMonitoringManager and asks it to reschedule arrival monitoring. Every other
 * intent, and a null intent, is ignored.
 */
package epic.mychart.android.library.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.location.AppointmentArrivalMonitoringManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RestartDeviceHandler extends BroadcastReceiver {

    /**
     * The second entry is matched as a literal action string, next to the standard boot-completed
     * action.
     */
    private static final List<String> RESTART_ACTIONS =
            new ArrayList<String>(Arrays.asList(
                    Intent.ACTION_BOOT_COMPLETED,
                    "android.intent.action.QUICKBOOT_POWERON"
            ));

    @Override
    public void onReceive(Context context, Intent intent) {
        // contains returns false for a null or unlisted action, so only these two actions reach
        // the rescheduling code.
        if (intent != null && RESTART_ACTIONS.contains(intent.getAction())) {
            //reschedule arrival monitoring for all appointments
            AppointmentArrivalMonitoringManager appointmentArrivalMonitoringManager = new AppointmentArrivalMonitoringManager();
            appointmentArrivalMonitoringManager.rescheduleAll(context);
        }
    }
}
