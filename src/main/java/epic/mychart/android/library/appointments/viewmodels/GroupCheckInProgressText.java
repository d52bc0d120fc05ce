/*
 * Formats the group eCheck-in progress line when asked. It uses the completed count captured at
 * construction, the size of the group's appointment list and the eCheck-in title of the
 * appointment.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.display.AppointmentDisplayUtils;
import epic.mychart.android.library.customobjects.TextSource;

import java.util.List;

/**
 * Provides the progress message of a group check-in: how many of its appointments are checked in.
 */
/*package*/ class GroupCheckInProgressText implements TextSource.StringProviderSource.StringProvider {
    final CheckInPresenter owner;
    final Appointment appointment;
    final int completedCount;
    final List<Appointment> appointments;

    GroupCheckInProgressText(CheckInPresenter owner, Appointment appointment, int completedCount, List<Appointment> appointments) {
        this.owner = owner;
        this.appointment = appointment;
        this.completedCount = completedCount;
        this.appointments = appointments;
    }

    @Override
    public String provide(Context context) {
        // The arguments fill the string resource in this order: completed count, group size,
        // title. For example, 2 completed in a group of 3 passes 2, 3 and the title.
        return context.getString(R.string.wp_future_appointment_echeckin_group_progress_message,
                completedCount, appointments.size(), AppointmentDisplayUtils.getECheckInTitle(context, appointment));
    }
}
