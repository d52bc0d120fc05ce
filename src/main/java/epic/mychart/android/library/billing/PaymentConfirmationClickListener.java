/*
 * Handles a tap on the payment confirmation screen: for a medication refill payment it opens the
 * medications screen, and for any other payment type it just closes the confirmation activity.
 */
package epic.mychart.android.library.billing;

import android.view.View;

/**
 * Listens for button taps on the payment confirmation screen.
 */
class PaymentConfirmationClickListener implements View.OnClickListener
{
    final PaymentConfirmationActivity activity;

    PaymentConfirmationClickListener(PaymentConfirmationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        if (activity.paymentContext == BillingUtils.PaymentType.RX_REFILL) // Type is RX_REFILL
        {
            activity.openMedicationsActivity();
        }
        else
        {
            activity.finish();
        }
    }
}
