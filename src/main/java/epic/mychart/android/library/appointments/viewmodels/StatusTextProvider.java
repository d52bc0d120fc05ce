/*
 * Supplies the expected-time text for the owning check-in item's appointment, as produced by
 * AppointmentDisplayUtils.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import epic.mychart.android.library.appointments.display.AppointmentDisplayUtils;
import epic.mychart.android.library.customobjects.TextSource;

class StatusTextProvider implements TextSource.StringProviderSource.StringProvider{
    AppointmentCheckInItem owner;
    StatusTextProvider(AppointmentCheckInItem item) {
        owner = item;
    }

    @Override
    public String provide(Context context) {
        // owner.appointment is read on each call rather than captured when the provider is built.
        return AppointmentDisplayUtils.getExpectedTimeText(context, owner.appointment);
    }
}
