/*
 * Turns a SAML login error into a user message by formatting its numeric code into a string
 * resource.
 */
package epic.mychart.android.library.prelogin;

import android.content.Context;

import epic.mychart.android.library.R;

/**
 * The errors that a SAML login page reports back through its status parameter.
 */
enum SamlErrorType {
    UNKNOWN_ERROR(1);

    private final int code;

    SamlErrorType(int code) {
        this.code = code;
    }

    /**
     * @return The message shown to the user, ending with the error's code.
     */
    String getErrorMessageWithCode(Context context) {
        // The code fills the resource's format argument; for UNKNOWN_ERROR it is 1.
        return context.getString(R.string.wp_login_saml_error, code);
    }
}
