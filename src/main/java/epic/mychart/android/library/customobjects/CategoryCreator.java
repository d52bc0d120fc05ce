/*
 * Rebuilds Category objects through Category's Parcel constructor, and allocates empty Category
 * arrays of the requested size for unparcelling lists.
 */
package epic.mychart.android.library.customobjects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds Category from a parcel and allocates typed arrays.
 */
final class CategoryCreator implements Parcelable.Creator<Category> {
    @Override
    public Category createFromParcel(Parcel in) {
        return new Category(in);
    }

    @Override
    public Category[] newArray(int size) {
        return new Category[size];
    }
}
