/*
 * Turns the reply to a statement-viewed update into a success call or a failure call on a
 * StatementViewedCallback.
 */
package epic.mychart.android.library.billing;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

final class StatementViewedAdapter implements ResponseListener<String> {
    final BillingRequests.StatementViewedCallback callback;

    StatementViewedAdapter(BillingRequests.StatementViewedCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(String xml) {
        StatementViewedStatusResponse model = XmlUtils.parseObject(xml, "UpdateStatementViewedStatusResponse", StatementViewedStatusResponse.class);
        // Success needs both a parsed reply and a status of exactly 1; a missing reply, status 0
        // or any other value takes the failure path.
        if (model != null && model.getStatus() == 1) {
            this.callback.onStatementViewed();
        } else {
            this.callback.onStatementViewedFailed();
        }
    }

    @Override
    public void onError(ServerResponse error) {
        this.callback.onStatementViewedFailed();
    }
}
