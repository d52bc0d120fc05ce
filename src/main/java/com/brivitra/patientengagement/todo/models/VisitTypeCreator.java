/*
 * Turns Parcel data back into VisitType objects and allocates VisitType arrays.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for {@link com.brivitra.patientengagement.todo.models.VisitType}.
 */
final class VisitTypeCreator implements Parcelable.Creator<VisitType> {
    @Override
    public VisitType createFromParcel(Parcel parcel) {
        return new VisitType(parcel);
    }

    @Override
    public VisitType[] newArray(int i) {
        // Object array slots start null, so the result holds i empty entries.
        return new VisitType[i];
    }
}
