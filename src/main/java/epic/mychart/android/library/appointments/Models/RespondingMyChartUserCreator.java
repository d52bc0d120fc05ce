/*
 * Rebuilds a RespondingMyChartUser from a Parcel through its Parcel constructor and allocates
 * RespondingMyChartUser arrays of the requested size.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

final class RespondingMyChartUserCreator implements Parcelable.Creator<RespondingMyChartUser> {
    @Override
    public RespondingMyChartUser createFromParcel(Parcel source) {
        return new RespondingMyChartUser(source);
    }

    @Override
    public RespondingMyChartUser[] newArray(int size) {
        return new RespondingMyChartUser[size];
    }
}
