/*
 * Parcelable factory that restores TestResultHeader objects through their Parcel constructor and
 * creates arrays of the requested size for Android to fill.
 */
package epic.mychart.android.library.testresults;

import android.os.Parcel;
import android.os.Parcelable;

final class TestResultHeaderCreator implements Parcelable.Creator<TestResultHeader> {
    @Override
    public TestResultHeader createFromParcel(Parcel source) {
        return new TestResultHeader(source);
    }

    @Override
    public TestResultHeader[] newArray(int size) {
        return new TestResultHeader[size];
    }
}
