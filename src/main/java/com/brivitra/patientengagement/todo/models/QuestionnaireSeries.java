package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.model.Category;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Holds the information returned by ToDo for a Questionnaire series, mainly the SeriesAnswerID
 * and the QuestionnaireIDs
 */
public class QuestionnaireSeries implements Parcelable {

    @SerializedName("SeriesAnswerID")
    private String seriesAnswerId;

    @SerializedName("QuestionnaireIDs")
    private List<String> questionnaireIds;

    @SerializedName("PersistentQuestionnaireType")
    private Category questionnaireType;

    public enum QuestionnaireSeriesType {
        GENERAL(1),
        SYMPTOM_CHECK_IN(2),
        INVALID(-1);

        private final int _value;

        QuestionnaireSeriesType(int value) {
            _value = value;
        }

        /**
         * Throws if questionnaireType is null. Values with no match map to INVALID.
         */
        public static QuestionnaireSeriesType fromCategory(Category questionnaireType) {
            int catValue = questionnaireType.getValue();
            for (QuestionnaireSeriesType testVal : QuestionnaireSeriesType.values()) {
                if (testVal.getValue() == catValue) {
                    return testVal;
                }
            }
            return INVALID;
        }

        public int getValue() {
            return _value;
        }
    }

    public QuestionnaireSeries() {

    }

    // region Parcelable

    public static final Parcelable.Creator<QuestionnaireSeries> CREATOR = new QuestionnaireSeriesCreator();

    /**
     * Always builds a fresh list before reading into it. Field order must match writeToParcel.
     */
    public QuestionnaireSeries(Parcel in) {
        seriesAnswerId = in.readString();
        questionnaireIds = new ArrayList<>();
        in.readStringList(questionnaireIds);
        questionnaireType = in.readParcelable(Category.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(seriesAnswerId);
        dest.writeStringList(questionnaireIds);
        dest.writeParcelable(questionnaireType, flags);
    }
    // endregion

    /**
     * Picks one of the questionnaire IDs with a random generator seeded from the parameters and the
     * series answer ID, or returns an empty string if there is nothing to pick from
     *
     * @param dueDate The first part of the seed
     * @param sortOrder The second part of the seed
     * @return The picked QuestionnaireID_SeriesAnswerID string, or an empty string
     */
    public String pickQuestionnaireId(String dueDate, String sortOrder) {
        String combinedResponseId = "";
        // A null answer ID or an empty or null ID list yields "" and no random pick.
        if (seriesAnswerId != null && questionnaireIds != null && questionnaireIds.size() > 0) {
            String stringSeed = dueDate + sortOrder + seriesAnswerId;
            // The seed comes from the string's hashCode, so the same due date, sort order and
            // answer ID always pick the same questionnaire. Null arguments take part in the seed
            // as the text "null".
            Random randomNumberGenerator = new Random(stringSeed.hashCode());
            int questionnaireIndex = randomNumberGenerator.nextInt(questionnaireIds.size());
            // The result is formatted as "<questionnaireId>_<seriesAnswerId>".
            combinedResponseId = questionnaireIds.get(questionnaireIndex) + "_" + seriesAnswerId;
        }
        return combinedResponseId;
    }

    // region Getters/Setters

    public QuestionnaireSeriesType getQuestionnaireSeriesType() {
        // Throws when no questionnaire type was set, because fromCategory reads its value.
        return QuestionnaireSeriesType.fromCategory(questionnaireType);
    }

    // endregion
}
