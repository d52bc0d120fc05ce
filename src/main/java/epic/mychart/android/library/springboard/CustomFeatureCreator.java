/*
 * Rebuilds CustomFeature objects from a Parcel by passing the parcel to the CustomFeature
 * constructor, and allocates arrays of the requested size.
 */
package epic.mychart.android.library.springboard;

import android.os.Parcel;
import android.os.Parcelable;

final class CustomFeatureCreator implements Parcelable.Creator<CustomFeature> {
    @Override
    public CustomFeature createFromParcel(Parcel source) {
        return new CustomFeature(source);
    }

    @Override
    public CustomFeature[] newArray(int size) {
        return new CustomFeature[size];
    }
}
