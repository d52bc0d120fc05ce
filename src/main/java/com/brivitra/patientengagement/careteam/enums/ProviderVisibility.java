/*
 * Maps provider visibility to numeric codes, Gson reads and writes it as the strings "0" and "1",
 * and fromValue returns the matching constant, or null for any other code.
 */
package com.brivitra.patientengagement.careteam.enums;

import com.google.gson.annotations.SerializedName;

public enum ProviderVisibility {
    @SerializedName("0") NoStatus(0),
    @SerializedName("1") Hidden(1);
    private int _value;
    ProviderVisibility(int value) {_value = value; }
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
