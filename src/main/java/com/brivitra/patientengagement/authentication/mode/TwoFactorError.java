package com.brivitra.patientengagement.authentication.mode;

import android.content.Context;

import androidx.annotation.NonNull;

import com.brivitra.patientengagement.authentication.R;
import com.google.gson.annotations.SerializedName;

/**
 * Each constant carries the integer code it maps to; fromValue matches on that code, so changing a
 * number changes which server value selects the constant.
 */
public enum TwoFactorError {
    @SerializedName("0")
    Unknown(0),
    @SerializedName("1")
    Success(1),
    @SerializedName("2")
    Failure(2),
    @SerializedName("3")
    AccountDisabled(3),
    @SerializedName("4")
    RecordLocked(4),
    @SerializedName("5")
    CodeExpired(5),
    @SerializedName("6")
    MustLogout(6);

    private int _value;

    TwoFactorError(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    public static TwoFactorError fromValue(int value){
        for(TwoFactorError error : TwoFactorError.values()) {
            if(error.getValue() == value) {
                return error;
            }
        }
        // Codes with no matching constant give null rather than Unknown, so callers must check for
        // null.
        return null;
    }

    /**
     * Fetches the error message associated with the provided context and workflow combination.
     *
     * @return The error message associated with this error and workflow
     */
    public String getErrorMessage(Context context, Workflow twoFactorWorkflow) {
        switch (this) {
            case Failure:
                return context.getString(R.string.wp_two_factor_error_wrong_code);
            case AccountDisabled:
                return context.getString(R.string.wp_two_factor_error_account_disabled_message);
            case CodeExpired:
                return context.getString(R.string.wp_two_factor_error_code_expired);
            // During enrollment a forced logout shows the account-disabled message; every other
            // workflow gets the must-logout message.
            case MustLogout:
                if(twoFactorWorkflow == Workflow.Enrollment) {
                    return context.getString(R.string.wp_two_factor_error_account_disabled_message);
                } else {
                    return context.getString(R.string.wp_two_factor_error_must_logout_message_code);
                }
            // Unknown, Success and RecordLocked all fall through to the generic unknown-error
            // text.
            default:
                return context.getString(R.string.wp_two_factor_error_unknown);
        }
    }

    /**
     * Fetches the title associated with a particular error message.
     * An empty string is returned for errors that have no title.
     * @return The title for this error, or an empty string.
     */
    @NonNull
    public String getTitleForErrorMessage(Context context){
        switch (this) {
            case MustLogout:
                return context.getString(R.string.wp_two_factor_error_must_logout_title);
            case AccountDisabled:
                return context.getString(R.string.wp_two_factor_error_account_disabled_title);
        }
        // Only MustLogout and AccountDisabled have titles; the empty string keeps the @NonNull
        // promise for the rest.
        return "";
    }

}
