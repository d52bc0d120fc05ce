/*
 * Turns Parcel data back into MedsBucketTask instances for Android's Parcelable machinery.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * {@link Parcelable} generator for {@link MedsBucketTask}.
 */
final class MedsBucketTaskCreator implements Parcelable.Creator<MedsBucketTask> {
    @Override
    public MedsBucketTask createFromParcel(Parcel parcel) {
        // Each call yields a fresh object built by the MedsBucketTask parcel constructor.
        return new MedsBucketTask(parcel);
    }

    @Override
    public MedsBucketTask[] newArray(int i) {
        return new MedsBucketTask[i];
    }
}
