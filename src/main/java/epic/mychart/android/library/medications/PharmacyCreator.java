/*
 * Parcelable creator for Pharmacy: createFromParcel hands the parcel to Pharmacy's Parcel
 * constructor, and newArray returns a null-filled array of the given size.
 */
package epic.mychart.android.library.medications;

import android.os.Parcel;
import android.os.Parcelable;

final class PharmacyCreator implements Parcelable.Creator<Pharmacy> {
    @Override
    public Pharmacy createFromParcel(Parcel source) {
        return new Pharmacy(source);
    }

    @Override
    public Pharmacy[] newArray(int size) {
        return new Pharmacy[size];
    }
}
