/*
 * Receives the server's reply to a payment request and parses the XML into a PaymentResponse. A
 * Declined result restores pay through isPaymentReady and shows the declined message. Any other
 * result opens the confirmation screen. Server errors also restore pay and are shown through
 * showErrorResult.
 */
package epic.mychart.android.library.billing;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

class BillPaymentPaymentCallback implements ResponseListener<String> {

    final BillPaymentConfirmListener listener;
    BillPaymentPaymentCallback(BillPaymentConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String res) {
        PaymentResponse paymentResponse = XmlUtils.parseObject(res, "PaymentResponse", PaymentResponse.class);

        if (paymentResponse.getResult() == PaymentResponse.PaymentResult.Declined) {
            // if payment is declined, display error message
            listener.activity.setPayEnabled(listener.activity.isPaymentReady());
            listener.activity.showErrorMessage(R.string.wp_billing_paymentdeclined);
        } else {
            // otherwise, navigate to payment confirmation screen
            listener.activity.navigateToConfirmation(paymentResponse);
        }
    }

    @Override
    public void onError(ServerResponse errorResponse) {
        // Pay was disabled when the request went out, so it is restored from isPaymentReady rather
        // than simply forced back on.
        listener.activity.setPayEnabled(listener.activity.isPaymentReady());
        listener.activity.showErrorResult(errorResponse, true);
    }
}
