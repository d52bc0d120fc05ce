/*
 * Rebuilds IncrementalLoadingTracker objects through its package-private Parcel constructor and
 * allocates typed arrays of them for the Parcelable framework.
 */
package com.brivitra.patientengagement.testresults.models;

import android.os.Parcel;
import android.os.Parcelable;

final class IncrementalLoadingTrackerCreator implements Parcelable.Creator<IncrementalLoadingTracker> {
    @Override
    public IncrementalLoadingTracker createFromParcel(Parcel in) {
        return new IncrementalLoadingTracker(in);
    }

    @Override
    public IncrementalLoadingTracker[] newArray(int size) {
        return new IncrementalLoadingTracker[size];
    }
}
