/*
 * Lets Android's Parcelable system rebuild CreditCardsAndSettings through its Parcel constructor
 * and allocate typed arrays of any requested size for it.
 */
package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

final class CreditCardsAndSettingsCreator implements Parcelable.Creator<CreditCardsAndSettings> {

    @Override
    public CreditCardsAndSettings createFromParcel(Parcel source) {
        return new CreditCardsAndSettings(source);
    }

    @Override
    public CreditCardsAndSettings[] newArray(int size) {
        return new CreditCardsAndSettings[size];
    }
}
