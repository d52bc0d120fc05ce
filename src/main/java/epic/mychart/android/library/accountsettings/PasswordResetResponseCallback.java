/*
 * Adapts the raw reply of the set-password request for the listener, reading the
 * SetPasswordResponse element as a PasswordResetResponse first; with a null listener, both results
 * are silently dropped.
 */
package epic.mychart.android.library.accountsettings;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

/**
 * Callback for the set new password request.
 */
/*package*/ final class PasswordResetResponseCallback implements ResponseListener<String> {
    final PasswordResetService.SetNewPasswordListener listener;

    /*package*/ PasswordResetResponseCallback(PasswordResetService.SetNewPasswordListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String response) {
        if (listener != null) {
            // The listener gets the parsed object, not the raw string.
            listener.onSuccess(XmlUtils.parseObject(response, "SetPasswordResponse", PasswordResetResponse.class));
        }
    }

    @Override
    public void onError(ServerResponse error) {
        if (listener != null) {
            listener.onError(error);
        }
    }
}
