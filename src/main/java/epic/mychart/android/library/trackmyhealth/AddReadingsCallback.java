/*
 * Turns the server's reply to an add-readings request into exactly one listener call. The reply's
 * Status element is uppercased and matched against SUCCESS and PARTIAL-SUCCESS. Any other status,
 * and any request-level failure, is reported through onError.
 */
package epic.mychart.android.library.trackmyhealth;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

/**
 * Implementation of the {@link ResponseListener} interface used by the Flowsheet request methods.
 */
final class AddReadingsCallback implements ResponseListener<String> {

    final FlowsheetRequests.AddReadingsListener listener;

    AddReadingsCallback(FlowsheetRequests.AddReadingsListener callback) {
        listener = callback;
    }

    @Override
    public void onResponse(String response) {
        // Uppercasing makes the match case-insensitive, so "Partial-Success" is treated like
        // "PARTIAL-SUCCESS".
        String responseText = TextHelper.toUppercase(XmlUtils.getElementText(response, "Status"));

        if ("SUCCESS".equals(responseText)) {
            listener.onSuccess();
        } else if ("PARTIAL-SUCCESS".equals(responseText)) {
            listener.onPartialSuccess();
        } else {
            // An unrecognised status has no ServerResponse, so the listener gets null here.
            listener.onError(null);
        }
    }

    @Override
    public void onError(ServerResponse response) {
        listener.onError(response);
    }
}
