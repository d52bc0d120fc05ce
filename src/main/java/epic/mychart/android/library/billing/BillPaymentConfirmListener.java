/*
 * When a payment is confirmed, disables pay, hides any open keyboard and sends the footer from
 * setupFooter to the server with a progress indicator. The endpoint and user index depend on the
 * activity's paymentContext. BillPaymentPaymentCallback receives the reply and holds this listener
 * to reach the activity.
 */
package epic.mychart.android.library.billing;

import android.content.DialogInterface;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.Session;

class BillPaymentConfirmListener implements DialogInterface.OnClickListener {

    final BillPaymentActivity activity;

    BillPaymentConfirmListener(BillPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Pay is turned off first so a second tap cannot send another request while this one is
        // pending; the callback turns it back on after a decline or an error.
        activity.setPayEnabled(false);

        // hide the soft keyboard if a field has focus
        if (activity.getCurrentFocus() != null) {
            activity.inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
        // send the payment request to the server
        ServiceRequest<String> serviceRequest = new ServiceRequest<>(activity, activity.getString(R.string.wp_billing_processingpayment), new BillPaymentPaymentCallback(this));
        String footer = activity.setupFooter();
        serviceRequest.setShowProgress(true);
        serviceRequest.setServiceType(ServiceRequest.ServiceType.MyChart_2012_Service);
        switch (activity.paymentContext) {
            case BILL_PAYMENT:
                serviceRequest.sendRequest("billing/makebillpayment", footer, -1);
                break;
            default:
                serviceRequest.sendRequest("billing/makepayment", footer, Session.getLocalUserIndex());
                break;
        }
    }
}
