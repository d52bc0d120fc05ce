/*
 * Parcelable creator for the nested QuestionAnswerPair type; each record is rebuilt by that type's
 * Parcel constructor.
 */
package com.brivitra.patientengagement.careteam.models;

import android.os.Parcel;
import android.os.Parcelable;

final class QuestionAnswerPairCreator implements Parcelable.Creator<EncounterSpecificProviderBioDetails.QuestionAnswerPair> {
    @Override
    public EncounterSpecificProviderBioDetails.QuestionAnswerPair createFromParcel(Parcel source) {
        // The nested type is built directly through its Parcel constructor, so this creator holds
        // no state of its own.
        return new EncounterSpecificProviderBioDetails.QuestionAnswerPair(source);
    }

    @Override
    public EncounterSpecificProviderBioDetails.QuestionAnswerPair[] newArray(int size) {
        return new EncounterSpecificProviderBioDetails.QuestionAnswerPair[size];
    }
}
