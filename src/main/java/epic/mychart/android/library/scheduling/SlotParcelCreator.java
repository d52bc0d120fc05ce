/*
 * Rebuilds a Slot from a Parcel through the Slot(Parcel) constructor, and sizes typed Slot arrays
 * for Android's Parcelable framework.
 */
package epic.mychart.android.library.scheduling;

import android.os.Parcel;
import android.os.Parcelable;

final class SlotParcelCreator implements Parcelable.Creator<Slot>
{
    @Override
    public Slot createFromParcel(Parcel source)
    {
        return new Slot(source);
    }

    @Override
    public Slot[] newArray(int size)
    {
        return new Slot[size];
    }
}
