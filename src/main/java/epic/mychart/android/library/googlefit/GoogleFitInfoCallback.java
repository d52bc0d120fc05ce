/*
 * Relays the reply to a Google Fit account-information request to a LoadInfoCallback. A SUCCESS
 * status yields a parsed GoogleFitInfo, and anything else yields an error.
 */
package epic.mychart.android.library.googlefit;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

final class GoogleFitInfoCallback implements ResponseListener<String> {
    final GoogleFitManager.LoadInfoCallback callback;

    GoogleFitInfoCallback(GoogleFitManager.LoadInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        // The status is compared without regard to case, and the ExternalInfo element is parsed
        // only after a success.
        if ("SUCCESS".equalsIgnoreCase(XmlUtils.getElementText(response, "Status"))) {
            GoogleFitInfo gfi = XmlUtils.parseObject(response, "ExternalInfo", GoogleFitInfo.class);
            callback.onLoaded(gfi);
        }
        else {
            // Null marks a reply that arrived without SUCCESS, unlike the transport error passed
            // on below.
            callback.onError(null);
        }
    }

    @Override
    public void onError(ServerResponse serverResponse) {
        callback.onError(serverResponse);
    }
}
