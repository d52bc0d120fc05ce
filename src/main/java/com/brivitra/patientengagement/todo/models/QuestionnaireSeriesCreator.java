/*
 * Rebuilds a QuestionnaireSeries from a Parcel through its Parcel constructor and allocates arrays
 * of it for the Parcelable framework.
 */
package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

final class QuestionnaireSeriesCreator implements Parcelable.Creator<QuestionnaireSeries> {
    @Override
    public QuestionnaireSeries createFromParcel(Parcel source) {
        return new QuestionnaireSeries(source);
    }

    @Override
    public QuestionnaireSeries[] newArray(int size) {
        return new QuestionnaireSeries[size];
    }
}
