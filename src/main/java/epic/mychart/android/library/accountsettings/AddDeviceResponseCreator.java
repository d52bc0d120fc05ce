/*
 * Rebuilds AddDeviceResponse objects from a Parcel by delegating to their Parcel constructor, and
 * sizes arrays for Android's Parcelable unpacking.
 */
package epic.mychart.android.library.accountsettings;

import android.os.Parcel;
import android.os.Parcelable;

final class AddDeviceResponseCreator implements Parcelable.Creator<AddDeviceResponse> {
    @Override
    public AddDeviceResponse createFromParcel(Parcel in) {
        return new AddDeviceResponse(in);
    }

    @Override
    public AddDeviceResponse[] newArray(int size) {
        // Slots start as null; only the size is set here.
        return new AddDeviceResponse[size];
    }
}
