/*
 * Lets Android recreate TestComponent objects from a Parcel by delegating to its Parcel
 * constructor, and supplies typed arrays of a requested size.
 */
package epic.mychart.android.library.testresults;

import android.os.Parcel;
import android.os.Parcelable;

final class TestComponentCreator implements Parcelable.Creator<TestComponent> {
    @Override
    public TestComponent createFromParcel(Parcel source) {
        return new TestComponent(source);
    }

    @Override
    public TestComponent[] newArray(int size) {
        return new TestComponent[size];
    }
}
