package com.brivitra.patientengagement.careteam.enums;

import vendor.json.serialization.annotations.SerializedValue;

public enum ProviderVisibility {
    @SerializedValue("0") NoStatus(0),
    @SerializedValue("1") Hidden(1);
    private int _value;
    ProviderVisibility(int value) {_value = value; }
    /**
     * Returns the constant whose numeric value matches, or null when none does, so callers must
     * handle an unknown value.
     */
    public static ProviderVisibility fromValue(int value) {
        for (ProviderVisibility e: ProviderVisibility.values()) {
            if (e.getValue() == value) {
                return e;
            }
        }
        return null;
    }
    public int getValue() {
        return _value;
    }
}
