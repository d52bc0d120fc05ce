/*
 * Lets Android's Parcelable framework rebuild OutpatientProvider.RoleInfo objects, passing each
 * read to the RoleInfo Parcel constructor and making typed arrays of a requested length.
 */
package com.brivitra.patientengagement.careteam.models;

import android.os.Parcel;
import android.os.Parcelable;

final class RoleInfoCreator implements Parcelable.Creator<OutpatientProvider.RoleInfo> {
    @Override
    public OutpatientProvider.RoleInfo createFromParcel(Parcel parcel) {
        return new OutpatientProvider.RoleInfo(parcel);
    }

    @Override
    public OutpatientProvider.RoleInfo[] newArray(int n) {
        return new OutpatientProvider.RoleInfo[n];
    }
}
