/*
 * Lets Android's Parcelable system rebuild BillDetail objects through BillDetail's Parcel
 * constructor and allocate BillDetail arrays of the size it asks for.
 */
package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

final class BillDetailCreator implements Parcelable.Creator<BillDetail> {

    @Override
    public BillDetail createFromParcel(Parcel source) {
        return new BillDetail(source);
    }

    @Override
    public BillDetail[] newArray(int size) {
        return new BillDetail[size];
    }
}
