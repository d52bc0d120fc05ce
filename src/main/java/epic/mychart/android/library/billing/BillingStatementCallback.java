/*
 * Handles the reply to a statement download for a BillingStatementPdfFragment. A successful reply
 * is parsed and its statement blob is handed to the fragment's savePdf. An error is shown through
 * the hosting activity.
 */
package epic.mychart.android.library.billing;

import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

class BillingStatementCallback implements ResponseListener<String> {
    final BillingStatementPdfFragment fragment;

    BillingStatementCallback(BillingStatementPdfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String xml) {
        BillingStatementResponse response = XmlUtils.parseObject(xml, "BillingStatementResponse", BillingStatementResponse.class);
        this.fragment.savePdf(response.getStatementBlob());
    }

    @Override
    public void onError(ServerResponse error) {
        // Errors are shown only when the fragment's activity is a MyChartActivity; otherwise they
        // are dropped without any message.
        if (this.fragment.getActivity() instanceof MyChartActivity) {
            ((MyChartActivity) this.fragment.getActivity()).showErrorResult(error, true);
        }
    }
}
