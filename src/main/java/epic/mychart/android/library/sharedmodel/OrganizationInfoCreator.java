/*
 * Rebuilds OrganizationInfo objects from a Parcel through OrganizationInfo's Parcel constructor,
 * and allocates typed OrganizationInfo arrays when Android unmarshals a Parcelable array.
 */
package epic.mychart.android.library.sharedmodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Parcelable Creator for the OrganizationInfo object.
 *
 */
final class OrganizationInfoCreator implements Parcelable.Creator<OrganizationInfo> {
    @Override
    public OrganizationInfo createFromParcel(Parcel source) {
        return new OrganizationInfo(source);
    }

    @Override
    public OrganizationInfo[] newArray(int size) {
        return new OrganizationInfo[size];
    }
}
