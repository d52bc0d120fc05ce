/*
 * Android Parcelable creator that restores an EscalationProvider from a Parcel and makes sized
 * arrays of the type.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for {@link com.brivitra.patientengagement.todo.models.EscalationProvider}.
 */
final class EscalationProviderCreator implements Parcelable.Creator<EscalationProvider> {
    @Override
    public EscalationProvider createFromParcel(Parcel parcel) {
        // Reads must follow the order in which the object was written to the parcel.
        return new EscalationProvider(parcel);
    }

    @Override
    public EscalationProvider[] newArray(int i) {
        return new EscalationProvider[i];
    }
}
