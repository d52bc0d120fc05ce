/*
 * Shows one wait-list entry as a list item; its text is built from the entry only when getText is
 * given a Context.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import androidx.annotation.NonNull;

import epic.mychart.android.library.appointments.Models.WaitListEntry;
import epic.mychart.android.library.customobjects.TextSource;

/**
 * An item that shows information for a {@link WaitListEntry}.
 */

public class WaitListEntryItem implements AppointmentMarker {
    @NonNull
    private TextSource text;

    public WaitListEntryItem(@NonNull WaitListEntry entry) {
        // WaitListEntryText receives this item and the entry; the string is produced only when
        // getText runs.
        text = new TextSource.StringProviderSource(new WaitListEntryText(this, entry));
    }

    //region Getters

    public String getText(Context context) {
        if (text != null) {
            return text.getString(context);
        } else {
            return null;
        }
    }

    //endregion
}
