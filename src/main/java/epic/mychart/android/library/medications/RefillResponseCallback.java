/*
 * Turns the refill submission's XML reply into one outcome: an error message, a payment
 * confirmation, or a success toast followed by the medications list. It parses the reply into the
 * activity's refillResponse and chooses a string resource for any failure. Whenever a response was
 * parsed, it updates the activity's medications, even when a failure was chosen. Every reply that
 * reaches onResponse ends by re-enabling the request.
 */
package epic.mychart.android.library.medications;

import android.widget.Toast;

import epic.mychart.android.library.R;
import epic.mychart.android.library.billing.PaymentResponse;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

/**
 * Handles the server's response to our send-refill-request.
 */
class RefillResponseCallback implements ResponseListener<String> {
    final MedRefillActivity activity;

    RefillResponseCallback(MedRefillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String responseXml) {
        // -1 means no error has been chosen yet. Android string resource IDs are positive, so the
        // later < 0 and > 0 checks separate "no error" from a chosen message.
        int message = -1;
        activity.refillResponse = XmlUtils.parseObject(responseXml, "MedicationRefillResponse", MedicationRefillResponse.class);
        if (activity.refillResponse == null) {
            message = R.string.wp_medications_refill_network_error;
        }

        if (message < 0) {
            PaymentResponse paymentResponse = activity.refillResponse.getPaymentResponse();
            // Payment results decide the outcome only for a MedsDirect refill that has a payment
            // response and for which hasPayableAmount(true) holds. Any result other than Declined
            // or Undefined leaves the message at -1.
            if (activity.medsDirectRefill && paymentResponse != null && activity.hasPayableAmount(true)) {
                // MedsDirect order submission
                if (paymentResponse.getResult() == PaymentResponse.PaymentResult.Declined) {
                    message = R.string.wp_billing_paymentdeclined;
                }
                else if(paymentResponse.getResult() == PaymentResponse.PaymentResult.Undefined) {
                    message = R.string.wp_medications_refill_error;
                }
            }
            // Non-MedsDirect Order or No PaymentResponse (current meds not payable)
            else {
                // A null status is a failure, and so is any status besides the two pickup-time
                // ones and Success, compared ignoring case. For example, "success" passes, while
                // "Failed" gives the generic refill error.
                String status = activity.refillResponse.getStatus();
                if (status != null) {
                    if (status.equalsIgnoreCase("PickupTimeTooSoon")) {
                        message = R.string.wp_medications_pickup_time_too_soon_error;
                    } else if (status.equalsIgnoreCase("PickupTimeOutsideWorkingHours")) {
                        message = R.string.wp_medications_pickup_time_outside_hours_error;
                    } else if (!status.equalsIgnoreCase("Success")) {
                        message = R.string.wp_medications_refill_error;
                    }
                } else {
                    message = R.string.wp_medications_refill_error;
                }
            }
        }

        // This runs whether or not a message was chosen, so refilled and rar medications are
        // applied for every parsed response.
        if (activity.refillResponse != null) {
            activity.updateMedications(activity.refillResponse.getRefilledMedications(), activity.refillResponse.getRarMedications());
        }

        if (message > 0) {
            activity.showErrorMessage(message);
        }
        else {
            // hasPayableAmount is called here with false rather than true, and the result is
            // checked again independently of the earlier payment branch.
            if (activity.medsDirectRefill && activity.hasPayableAmount(false)) {
                activity.showPaymentConfirmation(activity.refillResponse.getPaymentResponse());
            }
            //if there was no error and it's not a payment order, we are done
            else {
                activity.setRequestEnabled(false);
                String successMessage = CustomStrings.getString(activity, CustomStrings.StringType.RxRefillRequestSuccess);

                Toast.makeText(activity, successMessage, Toast.LENGTH_LONG).show();

                activity.openMedicationsList();
            }
        }
        // Reached after whichever branch ran, including the error-message branch.
        activity.setRequestEnabled(true);
    }

    @Override
    public void onError(ServerResponse response) {
        activity.showErrorResult(response, true);
    }
}
