/*
 * Rebuilds Resource objects from a Parcel and makes sized arrays of them, as Parcelable.Creator
 * requires.
 */
package epic.mychart.android.library.scheduling;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class creator to return new resource object.
 */
final class ResourceCreator implements Parcelable.Creator<Resource> {
    @Override
    public Resource createFromParcel(Parcel source) {
        return new Resource(source);
    }

    @Override
    public Resource[] newArray(int size) {
        return new Resource[size];
    }
}
