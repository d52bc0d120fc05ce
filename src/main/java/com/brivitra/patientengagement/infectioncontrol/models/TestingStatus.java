package com.brivitra.patientengagement.infectioncontrol.models;

import b.a.b.a.c_2;

/**
 * Test result state; the parcelled int values must stay stable.
 */
public enum TestingStatus {
    @c_2("0")
    Unknown(0),
    @c_2("1")
    Detected(1),
    @c_2("2")
    NotDetected(2),
    @c_2("3")
    Pending(3);

    private int _value;

    TestingStatus(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * Returns null when no constant has the given value.
     */
    public static TestingStatus fromValue(int i) {
        for (TestingStatus status : TestingStatus.values()) {
            if (status.getValue() == i) {
                return status;
            }
        }

        return null;
    }
}
