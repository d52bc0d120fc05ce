/*
 * Parcelable factory for TestResultAddenda: createFromParcel builds a fresh instance through its
 * Parcel constructor, and newArray returns an array of the given size with null slots.
 */
package epic.mychart.android.library.testresults;

import android.os.Parcel;
import android.os.Parcelable;

class TestResultAddendaCreator implements Parcelable.Creator<TestResultAddenda> {
    final TestResultAddenda addenda;

    TestResultAddendaCreator(TestResultAddenda addenda) {
        this.addenda = addenda;
    }

    @Override
    public TestResultAddenda createFromParcel(Parcel source) {
        return new TestResultAddenda(source);
    }

    @Override
    public TestResultAddenda[] newArray(int size) {
        return new TestResultAddenda[size];
    }
}
