/*
 * Lets a StringProviderSource compute the arrival time text only when asked, from whatever
 * appointment the FutureAppointmentItem holds at that moment.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import epic.mychart.android.library.appointments.display.AppointmentDisplayUtils;
import epic.mychart.android.library.customobjects.TextSource.StringProviderSource;

/**
 * Resolves the arrival time text lazily from the owner's appointment whenever a Context is given.
 */
class ArrivalTimeTextProvider implements StringProviderSource.StringProvider {
    final FutureAppointmentItem owner;

    ArrivalTimeTextProvider(FutureAppointmentItem o)
    {
        owner = o;
    }

    @Override
    public String provide(Context context) {
        // Reads owner.appointment at each call, so a later change to it shows in the next text.
        return AppointmentDisplayUtils.getArrivalTimeText(context, owner.appointment);
    }
}
