/*
 * Carries the flags Gson reads from a two-factor error reply and turns them into display text.
 * shouldShowAlert and getErrorTitle react only to the must-logout flag, while getErrorMessage
 * picks one message by a fixed priority over the flags.
 */
package com.brivitra.patientengagement.authentication.model;

import android.content.Context;

import com.brivitra.patientengagement.authentication.R;
import com.brivitra.patientengagement.authentication.mode.Workflow;
import com.google.gson.annotations.SerializedName;

/**
 * Represents two-factor errors and their display text
 */

public class TwoFactorError {
    @SerializedName("Success")
    private boolean success;

    @SerializedName("PasswordVerified")
    private boolean passwordVerified;

    @SerializedName("EmailInvalid")
    private boolean emailInvalid;

    @SerializedName("PhoneInvalid")
    private boolean phoneInvalid;

    @SerializedName("MustLogout")
    private boolean mustLogout;

    public boolean getMustLogout() {
        return mustLogout;
    }

    public boolean getEmailInvalid() {
        return emailInvalid;
    }

    public boolean getPasswordVerified() {
        return passwordVerified;
    }

    public boolean getPhoneInvalid() {
        return phoneInvalid;
    }

    public boolean getSuccess() {
        return success;
    }

    /**
     * A forced logout is the one error that needs a full alert rather than a toast.
     */
    public boolean shouldShowAlert() {
        return getMustLogout();
    }

    public String getErrorTitle(Context context) {
        if (getMustLogout()) {
            return context.getString(R.string.wp_two_factor_error_must_logout_title);
        }

        // Every other error has an empty title.
        return "";
    }

    /**
     * Checks the flags in order and returns the first match: must logout, invalid email, invalid
     * phone, unverified password, then unknown. For example, with both EmailInvalid and
     * PhoneInvalid set, the email message wins. An unverified password is reported only for
     * post-login workflows; in any other workflow it falls through to the unknown message.
     * workflow is dereferenced only when that branch is reached.
     */
    public String getErrorMessage(Context context, Workflow workflow) {
        if (getMustLogout()) {
            return context.getString(R.string.wp_two_factor_error_must_logout_message_password);
        } else if (getEmailInvalid()) {
            return context.getString(R.string.wp_two_factor_error_invalid_email);
        } else if (getPhoneInvalid()) {
            return context.getString(R.string.wp_two_factor_error_invalid_phone);
        } else if (!getPasswordVerified() && workflow.isPostLoginWorkflow()) {
            return context.getString(R.string.wp_two_factor_error_incorrect_password);
        } else {
            return context.getString(R.string.wp_two_factor_error_unknown);
        }
    }
}
