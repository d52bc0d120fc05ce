/*
 * Rebuilds a SlotAppointmentPool from a Parcel through its Parcel constructor, and allocates typed
 * SlotAppointmentPool arrays for Android's Parcelable framework.
 */
package epic.mychart.android.library.scheduling;

import android.os.Parcel;
import android.os.Parcelable;

final class SlotAppointmentPoolParcelCreator implements Parcelable.Creator<SlotAppointmentPool>
{
    @Override
    public SlotAppointmentPool createFromParcel(Parcel source)
    {
        return new SlotAppointmentPool(source);
    }

    @Override
    public SlotAppointmentPool[] newArray(int size)
    {
        return new SlotAppointmentPool[size];
    }
}
