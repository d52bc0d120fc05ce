/*
 * Maps each vaccine status to an int code that Gson reads through the SerializedName strings.
 * fromValue scans the constants linearly and returns null for any code outside 0 to 4.
 */
package com.brivitra.patientengagement.infectioncontrol.models;

import com.google.gson.annotations.SerializedName;

public enum VaccineStatus {
    @SerializedName("0")
    NotStarted(0),
    @SerializedName("1")
    InProgress(1),
    @SerializedName("2")
    Completed(2),
    @SerializedName("3")
    Unknown(3),
    @SerializedName("4")
    Hidden(4);

    private int _value;

    VaccineStatus(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    public static VaccineStatus fromValue(int i) {
        for (VaccineStatus status : VaccineStatus.values()) {
            if (status.getValue() == i) {
                return status;
            }
        }

        return null;
    }
}
