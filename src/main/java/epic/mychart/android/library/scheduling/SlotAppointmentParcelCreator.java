/*
 * Rebuilds a SlotAppointment from a Parcel through its Parcel constructor, and allocates typed
 * arrays for Android's Parcelable framework.
 */
package epic.mychart.android.library.scheduling;

import android.os.Parcel;
import android.os.Parcelable;

final class SlotAppointmentParcelCreator implements Parcelable.Creator<SlotAppointment>
{
    @Override
    public SlotAppointment createFromParcel(Parcel source)
    {
        return new SlotAppointment(source);
    }

    @Override
    public SlotAppointment[] newArray(int size)
    {
        return new SlotAppointment[size];
    }
}
