/*
 * Rebuilds AlertInfo objects from a Parcel and allocates AlertInfo arrays, as Android's Parcelable
 * mechanism requires.
 */
package epic.mychart.android.library.alerts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The value creator class for the AlertInfo
 */
final class AlertInfoCreator implements Parcelable.Creator<AlertInfo> {

    @Override
    public AlertInfo createFromParcel(Parcel in) {
        // AlertInfo's Parcel constructor does all the reading, so it must read fields in the same
        // order they were written.
        return new AlertInfo(in);
    }

    @Override
    public AlertInfo[] newArray(int size) {
        return new AlertInfo[size];
    }
}
