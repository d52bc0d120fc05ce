/*
 * Parses the RefillPaymentInformationResponse XML into the activity's paymentInfo field, then asks
 * the activity to refresh its pharmacy and delivery views; errors go to showErrorResult.
 */
package epic.mychart.android.library.medications;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

/**
 * Handles the response of the RefillPaymentInformation web service request.
 */
class RefillPaymentCallback implements ResponseListener<String> {
    final MedRefillActivity activity;

    RefillPaymentCallback(MedRefillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String responseXml) {
        // This is assigned before the refresh call, so refreshPharmacyAndDelivery sees the new
        // payment information.
        activity.paymentInfo = XmlUtils.parseObject(responseXml, "RefillPaymentInformationResponse", MedRefillPaymentInfoResponse.class);
        activity.refreshPharmacyAndDelivery();
    }

    @Override
    public void onError(ServerResponse response) {
        activity.showErrorResult(response, true);
    }
}
