/*
 * Maps each non-scored screening outcome to an int code. That code serves as the Gson wire value,
 * through the matching SerializedName string, and as the Parcel value. fromValue scans the
 * constants in order and returns null for codes outside 0 to 5. The getters in this package turn a
 * null field into ScreenedError.
 */
package com.brivitra.patientengagement.infectioncontrol.models;

import com.google.gson.annotations.SerializedName;

public enum NonScoredScreeningStatus {
    @SerializedName("0")
    ScreenedError(0),
    @SerializedName("1")
    ScreenedNoSymptomsOrExposure(1),
    @SerializedName("2")
    ScreenedSymptoms(2),
    @SerializedName("3")
    ScreenedExposure(3),
    @SerializedName("4")
    ScreenedSymptomsAndExposure(4),
    @SerializedName("5")
    ScreenedNoRiskQuestions(5);

    private int _value;

    NonScoredScreeningStatus(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    public static NonScoredScreeningStatus fromValue(int i) {
        for (NonScoredScreeningStatus status : NonScoredScreeningStatus.values()) {
            if (status.getValue() == i) {
                return status;
            }
        }

        return null;
    }
}
