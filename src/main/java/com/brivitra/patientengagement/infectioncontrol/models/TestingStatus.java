/*
 * Maps each testing status to an int code used as the Gson wire value and the Parcel value.
 * fromValue returns null for unmatched codes such as -1, which is how a null status survives
 * parceling.
 */
package com.brivitra.patientengagement.infectioncontrol.models;

import com.google.gson.annotations.SerializedName;

public enum TestingStatus {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Detected(1),
    @SerializedName("2")
    NotDetected(2),
    @SerializedName("3")
    Pending(3);

    private int _value;

    TestingStatus(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    public static TestingStatus fromValue(int i) {
        for (TestingStatus status : TestingStatus.values()) {
            if (status.getValue() == i) {
                return status;
            }
        }

        return null;
    }
}
