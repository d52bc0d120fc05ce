/*
 * Supplies a check-in item's expected time text on demand, reading the item's appointment each
 * time a TextSource asks for it with a Context.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import epic.mychart.android.library.appointments.display.AppointmentDisplayUtils;
import epic.mychart.android.library.customobjects.TextSource;

/**
 * Provides the expected time text of a check in item's appointment.
 */
class LocationTextProvider implements TextSource.StringProviderSource.StringProvider {
    final AppointmentCheckInItem item;

    LocationTextProvider(@NonNull AppointmentCheckInItem item) {
        this.item = item;
    }

    @Nullable
    @Override
    public String provide(Context context) {
        // Appointments set to show only their arrival time get null here instead of an expected
        // time.
        if (item.appointment.shouldShowOnlyArrivalTime())
            return null;

        return AppointmentDisplayUtils.getExpectedTimeText(context, item.appointment);
    }
}
