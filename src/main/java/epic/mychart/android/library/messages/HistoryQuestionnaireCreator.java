/*
 * Parcelable creator that rebuilds a HistoryQuestionnaire through its Parcel constructor and
 * allocates typed arrays of the requested size when unparcelling.
 */
package epic.mychart.android.library.messages;

import android.os.Parcel;
import android.os.Parcelable;

final class HistoryQuestionnaireCreator implements Parcelable.Creator<HistoryQuestionnaire> {
    @Override
    public HistoryQuestionnaire createFromParcel(Parcel source) {
        return new HistoryQuestionnaire(source);
    }

    @Override
    public HistoryQuestionnaire[] newArray(int size) {
        return new HistoryQuestionnaire[size];
    }
}
