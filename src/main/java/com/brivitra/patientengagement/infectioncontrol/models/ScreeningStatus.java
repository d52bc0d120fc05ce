package com.brivitra.patientengagement.infectioncontrol.models;

import b.a.b.a.c_2;

/**
 * Scored screening outcome; values 0 to 5 are parcelled as ints, so keep them stable.
 */
public enum ScreeningStatus {
    @c_2("0")
    NotScreened(0),
    @c_2("1")
    ScreenedLowRisk(1),
    @c_2("2")
    ScreenedMediumRisk(2),
    @c_2("3")
    ScreenedHighRisk(3),
    @c_2("4")
    ScreenedPositiveTest(4),
    @c_2("5")
    ScreenedNoScore(5);

    private int _value;

    ScreeningStatus(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * Returns null for any int outside the defined values.
     */
    public static ScreeningStatus fromValue(int i) {
        for (ScreeningStatus status : ScreeningStatus.values()) {
            if (status.getValue() == i) {
                return status;
            }
        }

        return null;
    }
}
