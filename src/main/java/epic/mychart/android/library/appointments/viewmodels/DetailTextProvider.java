/*
 * Gives arrival-time detail text for the owner's appointment. provide returns it only when
 * AppointmentDisplayUtils reports a different time, and null otherwise.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import epic.mychart.android.library.appointments.display.AppointmentDisplayUtils;
import epic.mychart.android.library.customobjects.TextSource;

class DetailTextProvider implements TextSource.StringProviderSource.StringProvider {
    AppointmentCheckInItem owner;
    DetailTextProvider(AppointmentCheckInItem appointmentCheckInItem) {
        owner = appointmentCheckInItem;
    }

    @Override
    public String provide(Context context) {
        String detailString = null;
        // Reads owner.appointment at call time, so a later change to the owner's appointment shows
        // up.
        if (AppointmentDisplayUtils.hasDifferentTime(owner.appointment)) {
            detailString = AppointmentDisplayUtils.getArrivalTimeText(context, owner.appointment);
        }
        return detailString;
    }
}
