/*
 * Relays the reply to a link request to a LinkCallback, passing the returned LinkID on SUCCESS and
 * an error otherwise. A null callback turns both paths into no-ops.
 */
package epic.mychart.android.library.googlefit;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

final class LinkIdCallback implements ResponseListener<String> {
    final GoogleFitManager.LinkCallback callback;

    LinkIdCallback(GoogleFitManager.LinkCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        if (callback == null) {
            return;
        }

        // The LinkID is read before the status check but is passed on only on success.
        String linkId = XmlUtils.getElementText(response, "LinkID");
        if ("SUCCESS".equalsIgnoreCase(XmlUtils.getElementText(response, "Status"))) {
            callback.onSucceeded(linkId);
        } else {
            // Null marks a reply that was not SUCCESS, as opposed to a request that failed
            // outright.
            callback.onError(null);
        }
    }

    @Override
    public void onError(ServerResponse serverResponse) {
        if (callback != null) {
            callback.onError(serverResponse);
        }
    }
}
