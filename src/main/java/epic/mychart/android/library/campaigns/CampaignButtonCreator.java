/*
 * Lets Android rebuild CampaignButton objects from a Parcel through the Parcel constructor, and
 * makes typed arrays of the requested size.
 */
package epic.mychart.android.library.campaigns;

import android.os.Parcel;
import android.os.Parcelable;

final class CampaignButtonCreator implements Parcelable.Creator<CampaignButton>
{
    @Override
    public CampaignButton createFromParcel(Parcel source)
    {
        return new CampaignButton(source);
    }
    
    @Override
    public CampaignButton[] newArray(int size)
    {
        return new CampaignButton[size];
    }
}
