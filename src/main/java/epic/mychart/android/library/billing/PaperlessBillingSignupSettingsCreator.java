/*
 * Lets Android's Parcelable system rebuild PaperlessBillingSignupSettings through that class's
 * Parcel constructor and allocate typed arrays of the size it requests.
 */
package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

final class PaperlessBillingSignupSettingsCreator implements Parcelable.Creator<PaperlessBillingSignupSettings> {

    @Override
    public PaperlessBillingSignupSettings createFromParcel(Parcel source) {
        return new PaperlessBillingSignupSettings(source);
    }

    @Override
    public PaperlessBillingSignupSettings[] newArray(int size) {
        return new PaperlessBillingSignupSettings[size];
    }
}
