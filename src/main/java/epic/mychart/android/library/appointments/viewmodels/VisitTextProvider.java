/*
 * Supplies text on demand for a StringProviderSource: each provide call asks
 * AppointmentDisplayUtils for the expected-time text of the stored appointment, using the caller's
 * Context.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.display.AppointmentDisplayUtils;
import epic.mychart.android.library.customobjects.TextSource.StringProviderSource;

class VisitTextProvider implements StringProviderSource.StringProvider {
    final FutureAppointmentItem owner;
    final Appointment appointment;

    VisitTextProvider(FutureAppointmentItem o, Appointment a)
    {
        owner = o;
        appointment = a;
    }

    @Override
    public String provide(Context context) {
        // Recomputed on every call; nothing is cached.
        return AppointmentDisplayUtils.getExpectedTimeText(context, appointment);
    }
}
