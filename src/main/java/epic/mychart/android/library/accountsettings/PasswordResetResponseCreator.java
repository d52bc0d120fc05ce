/*
 * Rebuilds PasswordResetResponse objects from a Parcel through their Parcel constructor, and makes
 * arrays of them in the size asked for.
 */
package epic.mychart.android.library.accountsettings;

import android.os.Parcel;
import android.os.Parcelable;

/*package*/ final class PasswordResetResponseCreator implements Parcelable.Creator<PasswordResetResponse> {
    @Override
    public PasswordResetResponse createFromParcel(Parcel parcel) {
        return new PasswordResetResponse(parcel);
    }

    @Override
    public PasswordResetResponse[] newArray(int size) {
        return new PasswordResetResponse[size];
    }
}
