/*
 * Creator that Android's Parcel machinery uses to rebuild GetHealthAdvisoriesResponse objects
 * through their Parcel constructor and to allocate typed arrays of them.
 */
package epic.mychart.android.library.healthadvisories;

import android.os.Parcel;
import android.os.Parcelable;

final class GetHealthAdvisoriesResponseCreator implements Parcelable.Creator<GetHealthAdvisoriesResponse>
{
    @Override
    public GetHealthAdvisoriesResponse createFromParcel(Parcel in)
    {
        return new GetHealthAdvisoriesResponse(in);
    }

    @Override
    public GetHealthAdvisoriesResponse[] newArray(int size)
    {
        return new GetHealthAdvisoriesResponse[size];
    }
}
