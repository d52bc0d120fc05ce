/*
 * Parcelable creator that rebuilds AllowedRowInformation through its Parcel constructor and makes
 * typed arrays of the size the platform asks for.
 */
package epic.mychart.android.library.googlefit;

import android.os.Parcel;
import android.os.Parcelable;

/*package*/
final class AllowedRowInformationCreator implements Parcelable.Creator<AllowedRowInformation> {
  @Override
  public AllowedRowInformation createFromParcel(Parcel source) {
    return new AllowedRowInformation(source);
  }

  @Override
  public AllowedRowInformation[] newArray(int size) {
    return new AllowedRowInformation[size];
  }
}
