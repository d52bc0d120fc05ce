/*
 * Turns the reply to the logout service call into a LogoutListener call. Success and error both
 * end in the same onLogout, so a failed server logout still lets the local logout go on.
 */
package epic.mychart.android.library.general;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;

/**
 * Goes on with the logout once the server has answered the logout request, whatever it answered.
 */
class LogoutRequestListener implements ResponseListener<String> {
    final SamlWebSessionManager.LogoutListener callback;

    LogoutRequestListener(SamlWebSessionManager.LogoutListener callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        callback.onLogout();
    }

    @Override
    public void onError(ServerResponse error) {
        callback.onLogout();
    }
}
