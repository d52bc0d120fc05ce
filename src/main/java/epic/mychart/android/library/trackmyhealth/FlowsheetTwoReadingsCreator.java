/*
 * Parcelable creator for FlowsheetTwoReadings. It rebuilds one instance through the class's Parcel
 * constructor, and it allocates arrays of the requested size, filled with nulls.
 */
package epic.mychart.android.library.trackmyhealth;

import android.os.Parcel;
import android.os.Parcelable;

final class FlowsheetTwoReadingsCreator implements Parcelable.Creator<FlowsheetTwoReadings> {

    @Override
    public FlowsheetTwoReadings createFromParcel(Parcel source) {
        return new FlowsheetTwoReadings(source);
    }

    @Override
    public FlowsheetTwoReadings[] newArray(int size) {
        return new FlowsheetTwoReadings[size];
    }
}
