/*
 * Rebuilds FlowsheetReading objects from a Parcel through their Parcel constructor, and makes
 * arrays of the requested size with empty slots.
 */
package epic.mychart.android.library.trackmyhealth;

import android.os.Parcel;
import android.os.Parcelable;

final class FlowsheetReadingCreator implements Parcelable.Creator<FlowsheetReading> {
    @Override
    public FlowsheetReading createFromParcel(Parcel source) {
        return new FlowsheetReading(source);
    }

    @Override
    public FlowsheetReading[] newArray(int size) {
        return new FlowsheetReading[size];
    }
}
