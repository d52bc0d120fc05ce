/*
 * Supplies the title for one part of a composite visit: its arrival-time text, or its
 * expected-time text when the arrival time is blank.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.display.AppointmentDisplayUtils;
import epic.mychart.android.library.customobjects.TextSource;

/**
 * A StringProviderSource that provides the title display text for a composite visit
 *
 */
class CompositeVisitTitle implements TextSource.StringProviderSource.StringProvider {
    CompositeVisitTitle(CompositeVisitViewModel owner, Appointment appt) {
        this.owner = owner;
        this.appt = appt;
    }
    final CompositeVisitViewModel owner;
    final Appointment appt;

    //region StringProviderSource.StringProvider Implementation
    @Override
    public String provide(Context context) {
        String arrivalTimeTitle = AppointmentDisplayUtils.getArrivalTimeText(context, appt);
        if (StringUtils.isBlank(arrivalTimeTitle)) {
            arrivalTimeTitle = AppointmentDisplayUtils.getExpectedTimeText(context, appt);
        }
        // Unlike the accessibility title, this returns the fallback as is, so when both texts are
        // missing the result is whatever getExpectedTimeText gave, blank included.
        return arrivalTimeTitle;
    }
    //endregion
}
