/*
 * Waits for a web session event, then sends the login token request with the language parameter
 * attached. Results travel through LoginTokenCallbackAdapter to the stored UrlCreationListener.
 */
package epic.mychart.android.library.webapp;

import com.brivitra.patientengagement.core.mychartweb.WebSessionManager;

import epic.mychart.android.library.customobjects.ServerResponse;

import java.io.IOException;
import java.util.List;

final class TokenRequestListener implements WebSessionManager.IWebSessionEventListener {

    final WebAppHelper.UrlCreationListener callback;
    final String mode;
    final List parameters;
    /**
     * Passed on as the contextId of the token request.
     */
    final int orgId;

    TokenRequestListener(String mode, List parameters, int orgId, WebAppHelper.UrlCreationListener callback) {
        this.mode = mode;
        this.parameters = parameters;
        this.orgId = orgId;
        this.callback = callback;
    }

    @Override
    public void onComplete(boolean success) {
        // The success flag is not checked, so the request is attempted after any completion; if
        // the user is not logged in, no request is sent and no callback fires.
        try {
            WebAppHelper.createLoginTokenTask(mode, parameters, true, orgId, new LoginTokenCallbackAdapter(this));

        } catch (IOException exception) {
            ServerResponse response = new ServerResponse();
            response.setError(exception);
            callback.onUrlCreationFailed(response);
        }
    }
}
