/*
 * Parcelable.Creator for Reading; createFromParcel relies on Reading's Parcel constructor reading
 * fields in writeToParcel's order.
 */
package epic.mychart.android.library.clinical;

import android.os.Parcel;
import android.os.Parcelable;

final class ReadingCreator implements Parcelable.Creator<Reading> {
    @Override
    public Reading createFromParcel(Parcel in) {
        return new Reading(in);
    }

    @Override
    public Reading[] newArray(int size) {
        return new Reading[size];
    }
}
