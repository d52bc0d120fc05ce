/*
 * Rebuilds CampaignCard objects from a Parcel through CampaignCard's Parcel constructor, and
 * creates CampaignCard arrays of the requested size.
 */
package epic.mychart.android.library.campaigns;

import android.os.Parcel;
import android.os.Parcelable;

final class CampaignCardCreator implements Parcelable.Creator<CampaignCard> {
  @Override
  public CampaignCard[] newArray(int size) {
    return new CampaignCard[size];
  }

  @Override
  public CampaignCard createFromParcel(Parcel source) {
    return new CampaignCard(source);
  }
}
