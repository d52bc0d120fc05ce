/*
 * Rebuilds StatementViewedStatusResponse objects from a Parcel through that class's Parcel
 * constructor, and allocates typed arrays of the given size when Android unpacks Parcelable data.
 */
package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The {@link Parcelable.Creator} for {@link StatementViewedStatusResponse}
 */
final class StatementViewedStatusResponseCreator implements Parcelable.Creator<StatementViewedStatusResponse> {
    @Override
    public StatementViewedStatusResponse createFromParcel(Parcel in) {
        return new StatementViewedStatusResponse(in);
    }

    @Override
    public StatementViewedStatusResponse[] newArray(int size) {
        return new StatementViewedStatusResponse[size];
    }
}
