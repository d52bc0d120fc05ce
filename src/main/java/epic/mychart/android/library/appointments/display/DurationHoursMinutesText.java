/*
 * Formats an hours-and-minutes duration as localized text only when a context is supplied, using a
 * plural string resource with both numbers as arguments.
 */
package epic.mychart.android.library.appointments.display;

import android.content.Context;
import android.content.res.Resources;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.TextSource;

final class DurationHoursMinutesText implements TextSource.StringProviderSource.StringProvider {
    final int hours;
    final int minutes;

    DurationHoursMinutesText(int hours, int minutes) {
        this.hours = hours;
        this.minutes = minutes;
    }

    @Override
    public String provide(Context context) {
        Resources res = context.getResources();
        // The plural form follows hours only, so for 1 hour and 30 minutes the singular form is
        // picked.
        return res.getQuantityString(R.plurals.wp_appointment_duration_minutes_hours, hours, Integer.toString(hours), Integer.toString(minutes));
    }
}
