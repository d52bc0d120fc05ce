package com.brivitra.patientengagement.careteam.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a OutpatientProvider from a parcel, used when the object crosses an Android Parcel boundary.
 */
final class OutpatientProviderCreator implements Parcelable.Creator<OutpatientProvider> {
    @Override
    public OutpatientProvider createFromParcel(Parcel parcel) {
        return new OutpatientProvider(parcel);
    }

    @Override
    public OutpatientProvider[] newArray(int n) {
        return new OutpatientProvider[n];
    }
}
