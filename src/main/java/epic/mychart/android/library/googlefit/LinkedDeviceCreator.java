/*
 * Rebuilds LinkedDevice objects from a Parcel by handing the parcel to LinkedDevice's Parcel
 * constructor, and makes typed arrays for Android's Parcelable unmarshalling.
 */
package epic.mychart.android.library.googlefit;

import android.os.Parcel;
import android.os.Parcelable;

/*package*/
final class LinkedDeviceCreator implements Parcelable.Creator<LinkedDevice> {
  @Override
  public LinkedDevice createFromParcel(Parcel source) {
    return new LinkedDevice(source);
  }

  @Override
  public LinkedDevice[] newArray(int size) {
    return new LinkedDevice[size];
  }
}
