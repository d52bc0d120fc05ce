/*
 * Wraps the ValidateCodeStatus value Gson reads from a code validation reply; its type is the mode
 * package's TwoFactorError, not the model one.
 */
package com.brivitra.patientengagement.authentication.model;

import com.brivitra.patientengagement.authentication.mode.TwoFactorError;
import com.google.gson.annotations.SerializedName;

/**
 * Response containing the code validation status.
 */

public class ValidateCodeResponse {
    @SerializedName("ValidateCodeStatus")
    private TwoFactorError validateCodeStatus;

    public TwoFactorError getValidateCodeStatus() {
        return validateCodeStatus;
    }
}
