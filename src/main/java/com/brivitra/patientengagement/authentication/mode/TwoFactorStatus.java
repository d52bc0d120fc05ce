package com.brivitra.patientengagement.authentication.mode;

/**
 * OtherFailure uses 99, not the next number, so the codes are not contiguous.
 */
public enum TwoFactorStatus {
    @b.a.b.a.c_2("0")
    Unknown(0),
    @b.a.b.a.c_2("1")
    CodeDelivered(1),
    @b.a.b.a.c_2("2")
    DeviceTrusted(2),
    @b.a.b.a.c_2("3")
    NoDeliveryMethods(3),
    @b.a.b.a.c_2("99")
    OtherFailure(99);

    private int _value;

    TwoFactorStatus(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    public static TwoFactorStatus fromValue(int value){
        for(TwoFactorStatus status : TwoFactorStatus.values()) {
            if(status.getValue() == value) {
                return status;
            }
        }
        // Unrecognized codes return null, not Unknown.
        return null;
    }
}
