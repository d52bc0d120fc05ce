/*
 * Parcelable factory for TestTranscription that builds each one from a Parcel through its Parcel
 * constructor and returns arrays of the requested size.
 */
package epic.mychart.android.library.testresults;

import android.os.Parcel;
import android.os.Parcelable;

final class TestTranscriptionCreator implements Parcelable.Creator<TestTranscription> {
	@Override
	public TestTranscription createFromParcel(Parcel source) {
		return new TestTranscription(source);
	}

	@Override
	public TestTranscription[] newArray(int size) {
		return new TestTranscription[size];
	}
}
