package com.brivitra.patientengagement.infectioncontrol.models;

import b.a.b.a.c_2;

/**
 * Vaccination progress; values are parcelled and matched by number.
 */
public enum VaccineStatus {
    @c_2("0")
    NotStarted(0),
    @c_2("1")
    InProgress(1),
    @c_2("2")
    Completed(2),
    @c_2("3")
    Unknown(3),
    @c_2("4")
    Hidden(4);

    private int _value;

    VaccineStatus(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * Returns null when no constant has the given value.
     */
    public static VaccineStatus fromValue(int i) {
        for (VaccineStatus status : VaccineStatus.values()) {
            if (status.getValue() == i) {
                return status;
            }
        }

        return null;
    }
}
