/*
 * Parcelable creator that rebuilds LinkInformation through its Parcel constructor and makes typed
 * arrays of the requested size.
 */
package epic.mychart.android.library.googlefit;

import android.os.Parcel;
import android.os.Parcelable;

/*package*/
final class LinkInformationCreator implements Parcelable.Creator<LinkInformation> {
  @Override
  public LinkInformation createFromParcel(Parcel source) {
    return new LinkInformation(source);
  }

  @Override
  public LinkInformation[] newArray(int size) {
    return new LinkInformation[size];
  }
}
