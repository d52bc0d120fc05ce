/*
 * Lets the Parcelable framework rebuild OrganizationInfo objects from a Parcel and allocate typed
 * arrays of them, reached through OrganizationInfo.CREATOR.
 */
package com.brivitra.patientengagement.testresults.models;

import android.os.Parcel;
import android.os.Parcelable;

final class OrganizationInfoCreator implements Parcelable.Creator<OrganizationInfo> {
    @Override
    public OrganizationInfo createFromParcel(Parcel in) {
        return new OrganizationInfo(in);
    }

    @Override
    public OrganizationInfo[] newArray(int size) {
        return new OrganizationInfo[size];
    }
}
