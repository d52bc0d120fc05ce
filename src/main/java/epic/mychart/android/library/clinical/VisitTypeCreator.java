/*
 * Parcelable.Creator for VisitType; createFromParcel reads id, name and index back in the order
 * writeToParcel wrote them.
 */
package epic.mychart.android.library.clinical;

import android.os.Parcel;
import android.os.Parcelable;

final class VisitTypeCreator implements Parcelable.Creator<VisitType> {
    @Override
    public VisitType createFromParcel(Parcel in) {
        return new VisitType(in);
    }

    @Override
    public VisitType[] newArray(int size) {
        return new VisitType[size];
    }
}
