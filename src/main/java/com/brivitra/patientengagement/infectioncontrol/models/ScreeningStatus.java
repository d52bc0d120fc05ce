/*
 * Maps each scored screening outcome to an int code. Gson reads that code through the matching
 * SerializedName string, and Parcels carry it as an int. fromValue scans linearly and returns null
 * for any code outside 0 to 5.
 */
package com.brivitra.patientengagement.infectioncontrol.models;

import com.google.gson.annotations.SerializedName;

public enum ScreeningStatus {
    @SerializedName("0")
    NotScreened(0),
    @SerializedName("1")
    ScreenedLowRisk(1),
    @SerializedName("2")
    ScreenedMediumRisk(2),
    @SerializedName("3")
    ScreenedHighRisk(3),
    @SerializedName("4")
    ScreenedPositiveTest(4),
    @SerializedName("5")
    ScreenedNoScore(5);

    private int _value;

    ScreeningStatus(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    public static ScreeningStatus fromValue(int i) {
        for (ScreeningStatus status : ScreeningStatus.values()) {
            if (status.getValue() == i) {
                return status;
            }
        }

        return null;
    }
}
