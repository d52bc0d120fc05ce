/*
 * Restores MedsGroupTask objects from a Parcel and builds arrays of them.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * {@link Parcelable} generator for {@link MedsGroupTask}.
 */
final class MedsGroupTaskCreator implements Parcelable.Creator<MedsGroupTask> {
    @Override
    public MedsGroupTask createFromParcel(Parcel parcel) {
        return new MedsGroupTask(parcel);
    }

    @Override
    public MedsGroupTask[] newArray(int i) {
        // Returns i null slots; a negative i makes Java throw NegativeArraySizeException.
        return new MedsGroupTask[i];
    }
}
