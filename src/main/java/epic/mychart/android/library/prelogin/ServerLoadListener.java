/*
 * Adapts the phonebook request's response listener to OrganizationIdHistory.ServerLoadCallback,
 * passing results to onSuccess and errors to onFailure, and doing nothing when no callback was
 * given.
 */
package epic.mychart.android.library.prelogin;

import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;

/**
 * A {@link ResponseListener} to be used with {@link OrganizationIdHistory#loadWebServer(android.content.Context, OrganizationIdHistory.ServerLoadCallback)}
 * to return server load results.
 */
final class ServerLoadListener implements ResponseListener<ItemCollection<WebServer>> {
    final OrganizationIdHistory.ServerLoadCallback callback;

    ServerLoadListener(OrganizationIdHistory.ServerLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(ItemCollection<WebServer> result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    @Override
    public void onError(ServerResponse error) {
        if (callback != null) {
            callback.onFailure(error);
        }
    }
}
