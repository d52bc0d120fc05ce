/*
 * A Parcelable.Creator for MarkCompleteResponse that builds each instance from a Parcel through
 * its Parcel constructor and creates typed arrays when the framework asks.
 */
package epic.mychart.android.library.healthadvisories;

import android.os.Parcel;
import android.os.Parcelable;

class MarkCompleteResponseCreator implements Parcelable.Creator<MarkCompleteResponse>
{
    final MarkCompleteResponse response;

    MarkCompleteResponseCreator(MarkCompleteResponse response)
    {
        this.response = response;
    }

    @Override
    public MarkCompleteResponse createFromParcel(Parcel in)
    {
        return new MarkCompleteResponse(in);
    }

    @Override
    public MarkCompleteResponse[] newArray(int size)
    {
        // Every element starts null until the framework fills it.
        return new MarkCompleteResponse[size];
    }
}
