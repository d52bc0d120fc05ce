/*
 * Wraps the SendCodeStatus value that Gson reads from a send-code reply; the value is null when
 * that key is absent.
 */
package com.brivitra.patientengagement.authentication.model;

import com.brivitra.patientengagement.authentication.mode.TwoFactorStatus;
import com.google.gson.annotations.SerializedName;

/**
 * Response containing the code sending status.
 */

public class SendCodeResponse {
    @SerializedName("SendCodeStatus")
    private TwoFactorStatus sendCodeStatus;

    public TwoFactorStatus getSendCodeStatus() {
        return sendCodeStatus;
    }
}
