package com.brivitra.patientengagement.infectioncontrol.models;

import b.a.b.a.c_2;

/**
 * Screening outcome when no score applies; the int values are what gets parcelled and must not be
 * renumbered.
 */
public enum NonScoredScreeningStatus {
    @c_2("0")
    ScreenedError(0),
    @c_2("1")
    ScreenedNoSymptomsOrExposure(1),
    @c_2("2")
    ScreenedSymptoms(2),
    @c_2("3")
    ScreenedExposure(3),
    @c_2("4")
    ScreenedSymptomsAndExposure(4),
    @c_2("5")
    ScreenedNoRiskQuestions(5);

    private int _value;

    NonScoredScreeningStatus(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * Linear search over the constants; returns null for any unmatched int.
     */
    public static NonScoredScreeningStatus fromValue(int i) {
        for (NonScoredScreeningStatus status : NonScoredScreeningStatus.values()) {
            if (status.getValue() == i) {
                return status;
            }
        }

        return null;
    }
}
