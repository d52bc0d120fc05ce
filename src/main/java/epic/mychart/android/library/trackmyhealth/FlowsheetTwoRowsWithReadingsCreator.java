/*
 * Parcelable creator for FlowsheetTwoRowsWithReadings. It rebuilds one instance through that
 * class's Parcel constructor, and newArray returns an array of the requested size whose slots are
 * all null.
 */
package epic.mychart.android.library.trackmyhealth;

import android.os.Parcel;
import android.os.Parcelable;

final class FlowsheetTwoRowsWithReadingsCreator implements Parcelable.Creator<FlowsheetTwoRowsWithReadings> {

    @Override
    public FlowsheetTwoRowsWithReadings createFromParcel(Parcel source) {
        return new FlowsheetTwoRowsWithReadings(source);
    }

    @Override
    public FlowsheetTwoRowsWithReadings[] newArray(int size) {
        return new FlowsheetTwoRowsWithReadings[size];
    }
}
