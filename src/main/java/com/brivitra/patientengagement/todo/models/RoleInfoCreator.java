/*
 * Parcelable creator that rebuilds a RoleInfo through its Parcel constructor and allocates
 * RoleInfo arrays.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class RoleInfoCreator implements Parcelable.Creator<RoleInfo> {
    @Override
    public RoleInfo createFromParcel(Parcel source) {
        return new RoleInfo(source);
    }

    @Override
    public RoleInfo[] newArray(int size) {
        return new RoleInfo[size];
    }
}
