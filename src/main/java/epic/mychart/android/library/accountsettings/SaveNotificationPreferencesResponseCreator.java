/*
 * Parcelable creator that rebuilds a SaveNotificationPreferencesResponse through its Parcel
 * constructor and allocates typed arrays of the requested size.
 */
package epic.mychart.android.library.accountsettings;

import android.os.Parcel;
import android.os.Parcelable;

/*package*/ final class SaveNotificationPreferencesResponseCreator implements Parcelable.Creator<SaveNotificationPreferencesResponse> {
    @Override
    public SaveNotificationPreferencesResponse createFromParcel(Parcel parcel) {
        return new SaveNotificationPreferencesResponse(parcel);
    }

    @Override
    public SaveNotificationPreferencesResponse[] newArray(int i) {
        return new SaveNotificationPreferencesResponse[i];
    }
}
