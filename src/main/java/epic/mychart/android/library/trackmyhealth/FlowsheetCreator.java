/*
 * Rebuilds Flowsheet objects from a Parcel through Flowsheet's Parcel constructor and makes typed
 * arrays for the platform.
 */
package epic.mychart.android.library.trackmyhealth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds flowsheets through Flowsheet's Parcel constructor.
 */
final class FlowsheetCreator implements Parcelable.Creator<Flowsheet> {
    @Override
    public Flowsheet createFromParcel(Parcel source) {
        return new Flowsheet(source);
    }

    @Override
    public Flowsheet[] newArray(int size) {
        // The slots start out null; the platform fills them.
        return new Flowsheet[size];
    }
}
