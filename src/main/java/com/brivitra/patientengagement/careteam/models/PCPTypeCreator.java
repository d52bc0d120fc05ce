/*
 * Lets Android's Parcelable framework rebuild OutpatientProvider.PCPType objects, passing each
 * read to the PCPType Parcel constructor and making typed arrays of a requested length.
 */
package com.brivitra.patientengagement.careteam.models;

import android.os.Parcel;
import android.os.Parcelable;

final class PCPTypeCreator implements Parcelable.Creator<OutpatientProvider.PCPType> {
    @Override
    public OutpatientProvider.PCPType createFromParcel(Parcel parcel) {
        return new OutpatientProvider.PCPType(parcel);
    }

    @Override
    public OutpatientProvider.PCPType[] newArray(int n) {
        return new OutpatientProvider.PCPType[n];
    }
}
