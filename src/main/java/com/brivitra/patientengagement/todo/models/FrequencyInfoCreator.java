/*
 * Restores FrequencyInfo objects from a Parcel and allocates typed arrays for them.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for {@link FrequencyInfo}.
 */
final class FrequencyInfoCreator implements Parcelable.Creator<FrequencyInfo> {
    @Override
    public FrequencyInfo createFromParcel(Parcel parcel) {
        // Delegates all parsing to the FrequencyInfo constructor that accepts a Parcel.
        return new FrequencyInfo(parcel);
    }

    @Override
    public FrequencyInfo[] newArray(int i) {
        return new FrequencyInfo[i];
    }
}
