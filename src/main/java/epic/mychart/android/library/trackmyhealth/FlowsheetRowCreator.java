/*
 * Rebuilds FlowsheetRow objects from a Parcel through their Parcel constructor, and makes arrays
 * of the requested size with empty slots.
 */
package epic.mychart.android.library.trackmyhealth;

import android.os.Parcel;
import android.os.Parcelable;

final class FlowsheetRowCreator implements Parcelable.Creator<FlowsheetRow> {
    @Override
    public FlowsheetRow createFromParcel(Parcel source) {
        return new FlowsheetRow(source);
    }

    @Override
    public FlowsheetRow[] newArray(int size) {
        return new FlowsheetRow[size];
    }
}
