/*
 * Lets Android unmarshal OrganizationInfo objects and allocate arrays of them.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for {@link OrganizationInfo}.
 */
final class OrganizationInfoCreator implements Parcelable.Creator<OrganizationInfo> {
    @Override
    public OrganizationInfo createFromParcel(Parcel parcel) {
        // OrganizationInfo's parcel constructor reads the fields, in the same order they were
        // written.
        return new OrganizationInfo(parcel);
    }

    @Override
    public OrganizationInfo[] newArray(int i) {
        return new OrganizationInfo[i];
    }
}
