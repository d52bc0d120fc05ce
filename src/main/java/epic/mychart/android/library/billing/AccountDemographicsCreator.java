/*
 * Rebuilds AccountDemographics objects when Android unparcels them: createFromParcel passes the
 * Parcel to the AccountDemographics parcel constructor, and newArray allocates a typed array of
 * the requested size.
 */
package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A callback object needed for creating parcelable AccountDemographics object
 */
final class AccountDemographicsCreator implements Parcelable.Creator<AccountDemographics> {
    @Override
    public AccountDemographics createFromParcel(Parcel source) {
        return new AccountDemographics(source);
    }

    @Override
    public AccountDemographics[] newArray(int size) {
        return new AccountDemographics[size];
    }
}
