/*
 * Statuses for a two-factor code request, parsed by Gson from the string codes. Each constant also
 * keeps an int for lookup through fromValue.
 */
package com.brivitra.patientengagement.authentication.mode;

import com.google.gson.annotations.SerializedName;

public enum TwoFactorStatus {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    CodeDelivered(1),
    @SerializedName("2")
    DeviceTrusted(2),
    @SerializedName("3")
    NoDeliveryMethods(3),
    @SerializedName("99")
    OtherFailure(99);

    private int _value;

    TwoFactorStatus(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * Scans every constant linearly and returns null for an int with no constant, such as 4, since
     * the codes jump from 3 to 99.
     */
    public static TwoFactorStatus fromValue(int value){
        for(TwoFactorStatus status : TwoFactorStatus.values()) {
            if(status.getValue() == value) {
                return status;
            }
        }
        return null;
    }
}
