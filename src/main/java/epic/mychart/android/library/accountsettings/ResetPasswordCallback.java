/*
 * Adapts the raw string reply from the reset-password request to
 * PasswordResetService.ResetPasswordListener, parsing it as a PasswordResetResponse from the
 * SetPasswordResponse element.
 */
package epic.mychart.android.library.accountsettings;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

/**
 * Callback for reset password request
 */
/*package*/ final class ResetPasswordCallback implements ResponseListener<String> {
    final PasswordResetService.ResetPasswordListener listener;

    /*package*/ ResetPasswordCallback(PasswordResetService.ResetPasswordListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String response) {
        // A null listener makes both callbacks do nothing. A reply reaches onSuccess whatever
        // status it carries, so the listener must check getPasswordStatus.
        if (listener != null) {
            PasswordResetResponse resp = XmlUtils.parseObject(response, "SetPasswordResponse", PasswordResetResponse.class);
            listener.onSuccess(resp);
        }
    }

    @Override
    public void onError(ServerResponse error) {
        if (listener != null) {
            listener.onError(error);
        }
    }
}
