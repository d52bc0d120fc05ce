/*
 * Rebuilds each Provider through its Parcel constructor, so that constructor must read fields in
 * the order they were written; newArray only sizes an empty array.
 */
package epic.mychart.android.library.sharedmodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds Provider from a parcel and allocates typed arrays.
 */
final class ProviderCreator implements Parcelable.Creator<Provider> {
    @Override
    public Provider createFromParcel(Parcel in) {
        return new Provider(in);
    }

    @Override
    public Provider[] newArray(int size) {
        return new Provider[size];
    }
}
