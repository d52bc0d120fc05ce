/*
 * Turns the XML reply to an account-detail request into a BillDetail and passes the outcome to a
 * BillingRequests.BillDetailCallback. BillingRequests.fetchBillDetailsEncrypted wraps each
 * caller's callback in one of these adapters. If the callback is null, every result is dropped.
 */
package epic.mychart.android.library.billing;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

final class BillDetailAdapter implements ResponseListener<String> {
    final BillingRequests.BillDetailCallback callback;

    BillDetailAdapter(BillingRequests.BillDetailCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String xml) {
        BillDetail response = XmlUtils.parseObject(xml, "BillingAccountDetailsResponse", BillDetail.class);
        // When parsing yields nothing, the error callback is called without a server response.
        if (this.callback != null && response != null) {
            this.callback.onBillDetailLoaded(response);
        } else if (this.callback != null) {
            this.callback.onBillDetailError(null);
        }
    }

    @Override
    public void onError(ServerResponse error) {
        if (this.callback != null) {
            // Server and transport failures pass the ServerResponse through unchanged, while the
            // parse-failure path above passes null.
            this.callback.onBillDetailError(error);
        }
    }
}
