/*
 * Recreates NotificationGroup instances from a Parcel and sizes arrays for them.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for {@link NotificationGroup}.
 */
final class NotificationGroupCreator implements Parcelable.Creator<NotificationGroup> {
    @Override
    public NotificationGroup createFromParcel(Parcel parcel) {
        // Construction, and all reading from the parcel, happen in the NotificationGroup parcel
        // constructor.
        return new NotificationGroup(parcel);
    }

    @Override
    public NotificationGroup[] newArray(int i) {
        return new NotificationGroup[i];
    }
}
