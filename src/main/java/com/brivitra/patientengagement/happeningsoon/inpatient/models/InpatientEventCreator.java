/*
 * Parcelable factory that rebuilds InpatientEvent instances from a Parcel and creates typed arrays
 * of them for Android.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.models;

import android.os.Parcel;
import android.os.Parcelable;

final class InpatientEventCreator implements Parcelable.Creator<InpatientEvent> {
    @Override
    public InpatientEvent createFromParcel(Parcel in) {
        return new InpatientEvent(in);
    }

    @Override
    public InpatientEvent[] newArray(int size) {
        return new InpatientEvent[size];
    }
}
