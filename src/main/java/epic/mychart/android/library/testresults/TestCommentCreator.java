/*
 * Rebuilds TestComment objects from a Parcel for Android's Parcelable machinery by calling
 * TestComment's Parcel constructor, and allocates typed arrays of the requested size.
 */
package epic.mychart.android.library.testresults;

import android.os.Parcel;
import android.os.Parcelable;

class TestCommentCreator implements Parcelable.Creator<TestComment> {
    final TestComment comment;

    TestCommentCreator(TestComment comment) {
        this.comment = comment;
    }

    @Override
    public TestComment createFromParcel(Parcel source) {
        return new TestComment(source);
    }

    @Override
    public TestComment[] newArray(int size) {
        return new TestComment[size];
    }
}
