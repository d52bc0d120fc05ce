/*
 * Rebuilds GoogleFitInfo objects from a Parcel by handing it to GoogleFitInfo's Parcel
 * constructor, and allocates typed arrays during unmarshalling.
 */
package epic.mychart.android.library.googlefit;

import android.os.Parcel;
import android.os.Parcelable;

final class GoogleFitInfoCreator implements Parcelable.Creator<GoogleFitInfo> {

    @Override
    public GoogleFitInfo createFromParcel(Parcel in) {
        return new GoogleFitInfo(in);
    }

    @Override
    public GoogleFitInfo[] newArray(int size) {
        return new GoogleFitInfo[size];
    }

}
