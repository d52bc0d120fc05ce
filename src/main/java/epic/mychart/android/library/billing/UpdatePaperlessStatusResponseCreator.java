package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for creating instances of the UpdatePaperlessStatusResponse class
 */
final class UpdatePaperlessStatusResponseCreator implements Parcelable.Creator<UpdatePaperlessStatusResponse>
{
    // <editor-fold defaultstate="collapsed" desc="Creator Methods">

    @Override
    public UpdatePaperlessStatusResponse createFromParcel(Parcel source)
    {
        // Relies on the parcel constructor reading fields in the order the response wrote them.
        return new UpdatePaperlessStatusResponse(source);
    }

    @Override
    public UpdatePaperlessStatusResponse[] newArray(int size)
    {
        // Required by Parcelable.Creator to build typed arrays when unparceling lists.
        return new UpdatePaperlessStatusResponse[size];
    }

    // </editor-fold>
}
