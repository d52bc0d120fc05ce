/*
 * Builds the spoken label for one part of a composite visit: a numbered part prefix followed by
 * the best available time text.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.display.AppointmentDisplayUtils;
import epic.mychart.android.library.customobjects.TextSource;

/**
 * A StringProviderSource which provides the accessibility title of a composite visit
 *
 */
class CompositeVisitAccessibilityTitle implements TextSource.StringProviderSource.StringProvider {
    CompositeVisitAccessibilityTitle(CompositeVisitViewModel owner, Appointment appt, int index) {
        this.owner = owner;
        this.appt = appt;
        this.index = index;
    }

    final CompositeVisitViewModel owner;
    final Appointment appt;
    final int index;

    //region StringProviderSource.StringProvider Implementation
    @Override
    public String provide(Context context) {
        // Arrival-time text is preferred, and expected-time text is used only when the arrival
        // time is blank.
        String arrivalTimeTitle = AppointmentDisplayUtils.getArrivalTimeText(context, appt);
        if (StringUtils.isBlank(arrivalTimeTitle)) {
            arrivalTimeTitle = AppointmentDisplayUtils.getExpectedTimeText(context, appt);
        }
        if (StringUtils.isBlank(arrivalTimeTitle)) {
            return null; // Don't sound anything if both time texts are missing.
        }

        // index is zero-based, so the child at index 0 is announced as part 1. The prefix and the
        // time text are joined with a single space.
        final String visitType = context.getString(R.string.wp_appointment_acc_composite_visit_part, Integer.toString(index + 1));
        return visitType + " " + arrivalTimeTitle;
    }
    //endregion
}
