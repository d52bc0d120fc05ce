/*
 * Parcelable creator that rebuilds OrganizationInfo through its Parcel constructor.
 */
package com.brivitra.patientengagement.careteam.models;

import android.os.Parcel;
import android.os.Parcelable;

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
