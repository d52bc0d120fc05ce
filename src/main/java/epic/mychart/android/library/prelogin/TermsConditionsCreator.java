/*
 * Parcelable creator that rebuilds a TermsConditions through its Parcel constructor and allocates
 * empty arrays of the requested size.
 */
package epic.mychart.android.library.prelogin;

import android.os.Parcel;
import android.os.Parcelable;

final class TermsConditionsCreator implements Parcelable.Creator<TermsConditions> {
    @Override
    public TermsConditions createFromParcel(Parcel source) { return new TermsConditions(source); }
    @Override
    public TermsConditions[] newArray(int size) { return new TermsConditions[size]; }
}
