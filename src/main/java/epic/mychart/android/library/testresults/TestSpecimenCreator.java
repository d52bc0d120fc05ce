/*
 * Parcelable factory for TestSpecimen that restores each specimen through its Parcel constructor
 * and creates arrays of the requested size for Android to fill.
 */
package epic.mychart.android.library.testresults;

import android.os.Parcel;
import android.os.Parcelable;

class TestSpecimenCreator implements Parcelable.Creator<TestSpecimen> {
    final TestSpecimen specimen;

    TestSpecimenCreator(TestSpecimen specimen) {
        this.specimen = specimen;
    }

    @Override
    public TestSpecimen createFromParcel(Parcel source) {
        return new TestSpecimen(source);
    }

    @Override
    public TestSpecimen[] newArray(int size) {
        return new TestSpecimen[size];
    }
}
