/*
 * Rebuilds an AvsPdf from a Parcel through its Parcel constructor and allocates AvsPdf arrays of
 * the requested size.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

final class AvsPdfCreator implements Parcelable.Creator<AvsPdf> {
    @Override
    public AvsPdf createFromParcel(Parcel source) {
        return new AvsPdf(source);
    }

    @Override
    public AvsPdf[] newArray(int size) {
        return new AvsPdf[size];
    }
}
