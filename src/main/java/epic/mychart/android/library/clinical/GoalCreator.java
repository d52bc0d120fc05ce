/*
 * Backs Goal.CREATOR: createFromParcel builds a Goal through its Parcel constructor, and newArray
 * returns an array of null slots of the requested size.
 */
package epic.mychart.android.library.clinical;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for Goal, building each instance from a Parcel.
 */
final class GoalCreator implements Parcelable.Creator<Goal> {
    @Override
    public Goal createFromParcel(Parcel in) {
        // Delegates to the Parcel constructor, so field order is defined there.
        return new Goal(in);
    }

    @Override
    public Goal[] newArray(int size) {
        return new Goal[size];
    }
}
