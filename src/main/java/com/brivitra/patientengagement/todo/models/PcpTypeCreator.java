/*
 * Restores PcpType objects from a Parcel and makes typed arrays for them.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for {@link com.brivitra.patientengagement.todo.models.PcpType}.
 */
final class PcpTypeCreator implements Parcelable.Creator<PcpType> {
    @Override
    public PcpType createFromParcel(Parcel parcel) {
        // Each call builds a new PcpType from the parcel's current read position.
        return new PcpType(parcel);
    }

    @Override
    public PcpType[] newArray(int i) {
        return new PcpType[i];
    }
}
