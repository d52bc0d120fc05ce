/*
 * Gives Android a way to rebuild Questionnaire objects from a Parcel and to allocate typed
 * Questionnaire arrays.
 */
package epic.mychart.android.library.sharedmodel;

import android.os.Parcel;
import android.os.Parcelable;

final class QuestionnaireCreator implements Parcelable.Creator<Questionnaire> {
    @Override
    public Questionnaire createFromParcel(Parcel source) {
        return new Questionnaire(source);
    }

    @Override
    public Questionnaire[] newArray(int size) {
        return new Questionnaire[size];
    }
}
