/*
 * Formats a whole-hours duration as localized text only when a context is supplied, using a plural
 * string resource.
 */
package epic.mychart.android.library.appointments.display;

import android.content.Context;
import android.content.res.Resources;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.TextSource;

final class DurationHoursText implements TextSource.StringProviderSource.StringProvider {
    final int hours;

    DurationHoursText(int hours) {
        this.hours = hours;
    }

    @Override
    public String provide(Context context) {
        Resources res = context.getResources();
        // Hours is passed twice: once as the quantity that picks the plural form and once as the
        // text filled into it.
        return res.getQuantityString(R.plurals.wp_appointment_duration_hours, hours, Integer.toString(hours));
    }
}
