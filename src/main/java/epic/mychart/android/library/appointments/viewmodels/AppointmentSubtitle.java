/*
 * Supplies a composite visit's subtitle: the expected-time text, given only when the appointment
 * also has arrival-time text.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.display.AppointmentDisplayUtils;
import epic.mychart.android.library.customobjects.TextSource;

/**
 * A StringProviderSource that provides the subtitle display text for a composite visit
 *
 */
class AppointmentSubtitle implements TextSource.StringProviderSource.StringProvider {
    AppointmentSubtitle(CompositeVisitViewModel owner, Appointment appt) {
        this.owner = owner;
        this.appt = appt;
    }
    final CompositeVisitViewModel owner;
    final Appointment appt;

    //region StringProviderSource.StringProvider Implementation
    @Override
    public String provide(Context context) {
        String arrivalTimeTitle = AppointmentDisplayUtils.getArrivalTimeText(context, appt);
        // A blank arrival time makes the subtitle null even if expected-time text exists, so this
        // subtitle never appears without an arrival time.
        if (StringUtils.isBlank(arrivalTimeTitle)) {
            return null;
        }
        return AppointmentDisplayUtils.getExpectedTimeText(context, appt);
    }
    //endregion
}
