/*
 * Supplies Android's Parcelable machinery with IncrementalLoadingTracker instances read from a
 * Parcel, leaving all field reading to the tracker's own Parcel constructor; newArray only
 * allocates an empty array of the requested size.
 */
package epic.mychart.android.library.sharedmodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Parcelable Creator for the IncrementalLoadingTracker object.
 *
 */
final class IncrementalLoadingTrackerCreator implements Parcelable.Creator<IncrementalLoadingTracker> {
    @Override
    public IncrementalLoadingTracker createFromParcel(Parcel source) {
        return new IncrementalLoadingTracker(source);
    }

    @Override
    public IncrementalLoadingTracker[] newArray(int size) {
        return new IncrementalLoadingTracker[size];
    }
}
