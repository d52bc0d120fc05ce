/*
 * Lists the channels a two-factor code can be sent through. Each constant carries a string code
 * that Gson reads through SerializedName and that fromValue matches.
 */
package com.brivitra.patientengagement.authentication.mode;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.gson.annotations.SerializedName;

public enum DeliveryMethod {
    @SerializedName("0")
    None("0"),
    @SerializedName("1")
    Email("1"),
    @SerializedName("2")
    SMS("2");

    private String _value;

    DeliveryMethod(String value) {
        _value = value;
    }

    public String getValue() {
        return _value;
    }

    /**
     * Scans the constants with a null-safe compare and returns null when no code matches, for
     * example for "3".
     */
    public static DeliveryMethod fromValue(String value){
        for(DeliveryMethod method : DeliveryMethod.values()) {
            if(StringUtils.equalsNullSafe(method.getValue(), value)) {
                return method;
            }
        }
        return null;
    }
}
