/*
 * Parcelable creator that restores PatientFriendlyName objects from a Parcel and allocates arrays
 * of that type.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for {@link com.brivitra.patientengagement.todo.models.PatientFriendlyName}.
 */
final class PatientFriendlyNameCreator implements Parcelable.Creator<PatientFriendlyName> {
    @Override
    public PatientFriendlyName createFromParcel(Parcel parcel) {
        // Reading is left to the PatientFriendlyName parcel constructor, which must read values in
        // write order.
        return new PatientFriendlyName(parcel);
    }

    @Override
    public PatientFriendlyName[] newArray(int i) {
        return new PatientFriendlyName[i];
    }
}
