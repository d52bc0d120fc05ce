package epic.mychart.android.library.billing;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Listens for taps of the 'Pay' button
 */
class PayButtonClickListener implements View.OnClickListener
{
    final BillPaymentActivity activity;

    PayButtonClickListener(BillPaymentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // An amount over what is due blocks payment until amountConfirmed is set.
        if (!activity.isAmountExceedingDue() || activity.amountConfirmed) // Don't proceed if we haven't confirmed the exceeding due amount
        {
            if (activity.validatePayment())
            {
                // A refill returns the card choice to the calling screen instead of paying here.
                if (activity.paymentContext == BillingUtils.PaymentType.RX_REFILL) // Medication refill
                {
                    //Return the card settings and the selection on the intent
                    Intent result = activity.getIntent();
                    result.putExtra("CreditCardsAndSettings", activity.cardsAndSettings);
                    result.putExtra("SelectedCardIndex", activity.selectedCardIndex);
                    result.putExtra("SavedCardCount", activity.savedCardCount);

                    // New card selected (unsaved)
                    if (activity.selectedCardIndex >= activity.savedCardCount && activity.selectedCardIndex < activity.cardsAndSettings.getCards().size())
                    {
                        CreditCard selectedCard = activity.cardsAndSettings.getCards().get(activity.selectedCardIndex);
                        // For an unsaved card the card token is sent in the SecurityCode extra.
                        activity.securityCode = selectedCard.getCardToken();
                    }

                    result.putExtra("SecurityCode", activity.securityCode);

                    // Send the result back to the caller
                    activity.setResult(Activity.RESULT_OK, result);
                    activity.finish();
                }
                else
                {
                    //Show the payment confirmation dialog
                    activity.showConfirmationDialog();
                    // showConfirmationDialog may leave the dialog null, so it is checked before
                    // show().
                    if (activity.confirmationDialog != null)
                    {
                        activity.confirmationDialog.show();
                    }
                }
            }
        }
    }
}
