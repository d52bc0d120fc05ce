/*
 * Rebuilds a SlotAppointmentPoolOption from a Parcel through its Parcel constructor, and allocates
 * typed arrays of that class for Android's Parcelable framework.
 */
package epic.mychart.android.library.scheduling;

import android.os.Parcel;
import android.os.Parcelable;

final class SlotAppointmentPoolOptionParcelCreator implements Parcelable.Creator<SlotAppointmentPoolOption>
{
    @Override
    public SlotAppointmentPoolOption createFromParcel(Parcel source)
    {
        return new SlotAppointmentPoolOption(source);
    }

    @Override
    public SlotAppointmentPoolOption[] newArray(int size)
    {
        return new SlotAppointmentPoolOption[size];
    }
}
