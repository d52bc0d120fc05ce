/*
 * Rebuilds DummyAlert objects from a Parcel by handing the parcel to the DummyAlert constructor,
 * and supplies typed arrays for Parcelable reading.
 */
package epic.mychart.android.library.alerts.models;

import android.os.Parcel;
import android.os.Parcelable;

final class AlertParcelCreator implements Parcelable.Creator<DummyAlert> {

    @Override
    public DummyAlert createFromParcel(final Parcel source) {
        return new DummyAlert(source);
    }

    @Override
    public DummyAlert[] newArray(final int size) {
        return new DummyAlert[size];
    }

}
