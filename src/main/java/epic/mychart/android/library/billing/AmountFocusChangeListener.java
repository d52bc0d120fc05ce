package epic.mychart.android.library.billing;

import android.view.View;

import java.math.BigDecimal;

/**
 * Listens for changes in the focus of the payment amount field
 */
class AmountFocusChangeListener implements View.OnFocusChangeListener
{
    final BillPaymentActivity activity;

    AmountFocusChangeListener(BillPaymentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        // Checks run only when the amount field loses focus.
        if (!hasFocus)
        {
            //Don't allow a zero or negative amount
            if (activity.amountEditText.getText().toString().length() > 0 &&
                    activity.parseEnteredAmount().compareTo(BigDecimal.ZERO) <= 0) //Entry is zero or less than zero
            {
                // A zero or negative entry is cleared completely and the selection goes back to
                // the first option.
                activity.paymentOptionAdapter.setOtherAmountText("");
                activity.paymentOptionAdapter.notifyDataSetChanged();
                activity.amountEditText.getText().clear();
                activity.amountEditText.setError(null);

                activity.paymentAmountSpinner.setSelection(0); //Reset payment option selection

                // With only one option there is no list to return to, so the text field stays
                // visible.
                if (activity.paymentOptions.size() > 1) //Switch back to the drop down list
                {
                    activity.amountEditText.setVisibility(View.GONE);
                    activity.paymentAmountSpinner.setVisibility(View.VISIBLE);
                }
            }
            else if (activity.validateAmountInput(activity.amountEditText)) //Check for entry validity
            {
                // An amount above what is due only returns to the list once the user has confirmed
                // that amount.
                if (!activity.isAmountExceedingDue() || activity.amountConfirmed) //Don't proceed if we haven't confirmed
                {
                    // The entered text is copied into the adapter so the 'Other' row shows it in
                    // the spinner.
                    activity.paymentOptionAdapter.setOtherAmountText(activity.amountEditText.getText().toString());
                    activity.paymentOptionAdapter.notifyDataSetChanged();
                    activity.amountEditText.setError(null);

                    //Switch back to the drop down list
                    activity.amountEditText.setVisibility(View.GONE);
                    activity.paymentAmountSpinner.setVisibility(View.VISIBLE);
                }
            }
            // Runs on every focus loss so the Pay button follows the outcome of these checks.
            activity.setPayEnabled(activity.isPaymentReady());
        }
    }
}
