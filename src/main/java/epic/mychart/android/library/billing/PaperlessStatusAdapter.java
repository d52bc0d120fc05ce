/*
 * Parses the XML reply to a paperless status update into an UpdatePaperlessStatusResponse and
 * reports the result to a PaperlessStatusCallback.
 */
package epic.mychart.android.library.billing;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

final class PaperlessStatusAdapter implements ResponseListener<String> {
    final BillingRequests.PaperlessStatusCallback callback;

    PaperlessStatusAdapter(BillingRequests.PaperlessStatusCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String xml) {
        UpdatePaperlessStatusResponse model = XmlUtils.parseObject(xml, "UpdatePaperlessStatusResponse", UpdatePaperlessStatusResponse.class);
        if (model != null) {
            this.callback.onStatusUpdated(model);
        } else {
            // A reply that parses to nothing is reported as an error with a null ServerResponse,
            // so onStatusError must accept null.
            this.callback.onStatusError(null);
        }
    }

    @Override
    public void onError(ServerResponse error) {
        this.callback.onStatusError(error);
    }
}
