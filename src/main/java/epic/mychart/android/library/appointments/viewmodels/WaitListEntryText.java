/*
 * Defers building a wait-list entry's row text until a Context is available; each provide call
 * asks AppointmentDisplayUtils to format the stored entry.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import epic.mychart.android.library.appointments.Models.WaitListEntry;
import epic.mychart.android.library.appointments.display.AppointmentDisplayUtils;
import epic.mychart.android.library.customobjects.TextSource.StringProviderSource;

/**
 * The text of a wait-list entry row, resolved when shown.
 */
class WaitListEntryText implements StringProviderSource.StringProvider {
    final WaitListEntryItem owner;
    final WaitListEntry entry;

    WaitListEntryText(WaitListEntryItem owner, WaitListEntry entry) {
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    public String provide(Context context) {
        // The text is built again on every call rather than cached.
        return AppointmentDisplayUtils.getWaitListCellText(context, entry);
    }
}
