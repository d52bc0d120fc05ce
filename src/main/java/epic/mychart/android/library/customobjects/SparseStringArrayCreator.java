/*
 * Parcelable creator that rebuilds a SparseStringArray through its Parcel constructor and
 * allocates arrays of the requested size.
 */
package epic.mychart.android.library.customobjects;

import android.os.Parcel;
import android.os.Parcelable;

final class SparseStringArrayCreator implements Parcelable.Creator<SparseStringArray> {

    @Override
    public SparseStringArray createFromParcel(Parcel source) {
        return new SparseStringArray(source);
    }

    @Override
    public SparseStringArray[] newArray(int size) {
        return new SparseStringArray[size];
    }
}
