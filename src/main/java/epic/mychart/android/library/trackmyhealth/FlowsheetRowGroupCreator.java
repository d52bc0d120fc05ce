package epic.mychart.android.library.trackmyhealth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A custom implementation of Parcelable.Creator which is used for creating instances of the
 * {@link FlowsheetRowGroup} class from a Parcel.
 */
final class FlowsheetRowGroupCreator implements Parcelable.Creator<FlowsheetRowGroup> {
    @Override
    public FlowsheetRowGroup createFromParcel(Parcel source) {
        return new FlowsheetRowGroup(source);
    }

    @Override
    public FlowsheetRowGroup[] newArray(int size) {
        return new FlowsheetRowGroup[size];
    }
}
