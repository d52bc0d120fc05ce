/*
 * Rebuilds Parameter objects from a Parcel for Android's Parcelable machinery, leaving all field
 * reading to Parameter's own Parcel constructor.
 */
package epic.mychart.android.library.webapp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a Parameter through its Parcel constructor, which defines the field order.
 */
final class ParameterCreator implements Parcelable.Creator<Parameter> {
    @Override
    public Parameter createFromParcel(Parcel in) {
        return new Parameter(in);
    }

    @Override
    public Parameter[] newArray(int size) {
        return new Parameter[size];
    }
}
