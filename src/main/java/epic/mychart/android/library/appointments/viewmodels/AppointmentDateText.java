package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.utilities.MyChartDateUtil;

import java.util.Date;
import java.util.TimeZone;

/**
 * Provides the date text of an appointment.
 */
class AppointmentDateText implements TextSource.StringProviderSource.StringProvider {
    final Appointment appointment;
    final AppointmentCheckInItem owner;
    final Date date;
    final TimeZone timeZone;

    /**
     * Creates a new date text item for the given appointment.
     *
     * @param ci       The owning check-in item.
     * @param appt     The appointment whose date should be provided by this text item.
     * @param apptDate The date of the specified appointment.
     * @param timeZone The timezone to display the appointment time in.
     */
    AppointmentDateText(AppointmentCheckInItem ci, Appointment appt, Date apptDate, TimeZone timeZone) {
        owner = ci;
        appointment = appt;
        date = apptDate;
        this.timeZone = timeZone;
    }

    @Override
    public String provide(Context context) {
        // ED visits get the weekday and full-month form wrapped in the expected-date string; every
        // other appointment gets the FULL format, both in the given time zone.
        if (appointment.isUpcomingEd()) {
            // The formatted date fills the format argument of wp_ed_visit_expected_date, so that
            // resource must keep exactly one placeholder.
            return context.getString(R.string.wp_ed_visit_expected_date, MyChartDateUtil.formatDateInZone(context, date, MyChartDateUtil.DateFormatType.DAY_IN_WEEK_AND_FULL_MONTH, timeZone));
        } else {
            return MyChartDateUtil.formatDateInZone(context, date, MyChartDateUtil.DateFormatType.FULL, timeZone);
        }
    }
}
