/*
 * Rebuilds Department objects from a Parcel through Department's Parcel constructor, and allocates
 * typed Department arrays for Android's Parcelable unmarshalling.
 */
package epic.mychart.android.library.sharedmodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Parcelable Creator for the Department object.
 */
final class DepartmentCreator implements Parcelable.Creator<Department> {
    @Override
    public Department createFromParcel(Parcel source) {
        return new Department(source);
    }

    @Override
    public Department[] newArray(int size) {
        return new Department[size];
    }
}
