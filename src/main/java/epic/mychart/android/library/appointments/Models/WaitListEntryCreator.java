/*
 * Rebuilds a WaitListEntry from a Parcel through its Parcel constructor and allocates
 * WaitListEntry arrays of the requested size.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

final class WaitListEntryCreator implements Parcelable.Creator<WaitListEntry> {
    @Override
    public WaitListEntry createFromParcel(Parcel source) {
        return new WaitListEntry(source);
    }

    @Override
    public WaitListEntry[] newArray(int size) {
        return new WaitListEntry[size];
    }
}
