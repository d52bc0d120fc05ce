/*
 * Rebuilds each ExternalFile through its Parcel constructor, and supplies arrays of the requested
 * size as the Parcelable.Creator contract requires.
 */
package epic.mychart.android.library.customobjects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates ExternalFile objects from a Parcel
 */
final class ExternalFileCreator implements Parcelable.Creator<ExternalFile> {
    public ExternalFile createFromParcel(Parcel in)
    {
        return new ExternalFile(in);
    }

    public ExternalFile[] newArray(int size)
    {
        return new ExternalFile[size];
    }
}
