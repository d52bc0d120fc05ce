/*
 * Supplies an appointment's expected-time text, which AppointmentActionsViewModel uses as the
 * primary label of its action area.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.display.AppointmentDisplayUtils;
import epic.mychart.android.library.customobjects.TextSource;

/**
 * A StringProviderSource which provides a subtitle text for an appointment
 *
 */
class AppointmentSubtitleProvider implements TextSource.StringProviderSource.StringProvider{
    AppointmentSubtitleProvider(AppointmentActionsViewModel owner, Appointment appt) {
        this.owner = owner;
        this.appt = appt;
    }

    final AppointmentActionsViewModel owner;
    final Appointment appt;

    //region StringProviderSource.StringProvider Implementation
    @Override
    public String provide(Context context) {
        // Whatever getExpectedTimeText returns, blank included, is passed on as is, with no
        // fallback text.
        return AppointmentDisplayUtils.getExpectedTimeText(context, appt);
    }
    //endregion
}
