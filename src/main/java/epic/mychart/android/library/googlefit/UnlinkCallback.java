/*
 * Relays the reply to an unlink request to a LinkCallback. A SUCCESS status calls onSucceeded with
 * null, since no link ID is passed, and any other status or a transport error calls onError.
 */
package epic.mychart.android.library.googlefit;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

final class UnlinkCallback implements ResponseListener<String> {
    final GoogleFitManager.LinkCallback callback;

    UnlinkCallback(GoogleFitManager.LinkCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        // With no callback, the reply is ignored.
        if (callback == null) {
            return;
        }

        if ("SUCCESS".equalsIgnoreCase(XmlUtils.getElementText(response, "Status"))) {
            callback.onSucceeded(null);
        } else {
            // Null separates a reply that was not SUCCESS from a failed request.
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
