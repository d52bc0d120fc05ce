/*
 * Parcelable factory for TestScan that builds each object from the Parcel through TestScan's
 * Parcel constructor and returns arrays of the requested size.
 */
package epic.mychart.android.library.testresults;

import android.os.Parcel;
import android.os.Parcelable;

class TestScanCreator implements Parcelable.Creator<TestScan> {
    final TestScan scan;

    TestScanCreator(TestScan scan) {
        this.scan = scan;
    }

    @Override
    public TestScan createFromParcel(Parcel source) {
        return new TestScan(source);
    }

    @Override
    public TestScan[] newArray(int size) {
        return new TestScan[size];
    }
}
