/*
 * Rebuilds TitleInfo from a Parcel via its constructor, which reads the four strings in the order
 * they were written.
 */
package epic.mychart.android.library.clinical;

import android.os.Parcel;
import android.os.Parcelable;

final class TitleInfoCreator implements Parcelable.Creator<TitleInfo> {
    @Override
    public TitleInfo createFromParcel(Parcel in) {
        return new TitleInfo(in);
    }

    @Override
    public TitleInfo[] newArray(int size) {
        return new TitleInfo[size];
    }
}
