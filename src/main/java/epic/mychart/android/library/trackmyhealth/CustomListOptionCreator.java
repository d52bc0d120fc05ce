/*
 * Rebuilds CustomListOption objects from a Parcel, handing all field reading to the
 * CustomListOption constructor that takes a Parcel.
 */
package epic.mychart.android.library.trackmyhealth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *  Creates a CustomListOption object from a parcel.
 */
/*package*/
final class CustomListOptionCreator implements Parcelable.Creator<CustomListOption> {
  @Override
  public CustomListOption createFromParcel(Parcel source) {
    // The order of reads must match the order CustomListOption writes its fields.
    return new CustomListOption(source);
  }

  @Override
  public CustomListOption[] newArray(int size) {
    return new CustomListOption[size];
  }
}
