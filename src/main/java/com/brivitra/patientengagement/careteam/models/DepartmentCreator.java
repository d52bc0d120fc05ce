/*
 * Lets Android's Parcelable framework rebuild OutpatientProvider.Department objects, passing each
 * read to the Department Parcel constructor and making typed arrays of a requested length.
 */
package com.brivitra.patientengagement.careteam.models;

import android.os.Parcel;
import android.os.Parcelable;

final class DepartmentCreator implements Parcelable.Creator<OutpatientProvider.Department> {
    @Override
    public OutpatientProvider.Department createFromParcel(Parcel parcel) {
        return new OutpatientProvider.Department(parcel);
    }

    @Override
    public OutpatientProvider.Department[] newArray(int n) {
        return new OutpatientProvider.Department[n];
    }
}
