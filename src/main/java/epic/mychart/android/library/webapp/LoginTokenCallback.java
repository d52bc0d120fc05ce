/*
 * Bridges the service request's string listener to a UrlCallback, passing the raw XML on success
 * and the ServerResponse on error. With a null callback both outcomes are silently dropped.
 */
package epic.mychart.android.library.webapp;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;

/**
 * Forwards the result of the ServiceRequest created in WebAppHelper.createLoginTokenTaskWithOptions to a UrlCallback
 */
final class LoginTokenCallback implements ResponseListener<String> {

    final WebAppHelper.UrlCallback callback;
    /**
     * Fixed at construction and echoed back with each success, so the receiver knows which kind of
     * request produced the XML.
     */
    final boolean isExternal;

    LoginTokenCallback(WebAppHelper.UrlCallback callback, boolean isExternal) {
        this.callback = callback;
        this.isExternal = isExternal;
    }

    @Override
    public void onResponse(String xml) {
        if (callback != null) {
            callback.onSuccess(xml, isExternal);
        }
    }

    @Override
    public void onError(ServerResponse response) {
        if (callback != null) {
            callback.onFailure(response);
        }
    }
}
