/*
 * Parcelable factory for TestResultDetail that restores each instance through its Parcel
 * constructor and hands out arrays of the requested length.
 */
package epic.mychart.android.library.testresults;

import android.os.Parcel;
import android.os.Parcelable;

final class TestResultDetailCreator implements Parcelable.Creator<TestResultDetail> {
    @Override
    public TestResultDetail createFromParcel(Parcel source) {
        return new TestResultDetail(source);
    }

    @Override
    public TestResultDetail[] newArray(int size) {
        return new TestResultDetail[size];
    }
}
