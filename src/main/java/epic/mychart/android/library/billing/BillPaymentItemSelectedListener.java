/*
 * Reacts to a choice in the payment amount drop down: picking the final entry hides the spinner
 * and shows the free-form amount field with the keyboard, any other entry hides that field, and
 * both paths then refresh whether Pay is enabled.
 */
package epic.mychart.android.library.billing;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

/**
 * A listener for changes in the amount drop down
 */
class BillPaymentItemSelectedListener implements AdapterView.OnItemSelectedListener
{
    final BillPaymentActivity activity;

    BillPaymentItemSelectedListener(BillPaymentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // This test relies on paymentOptions holding 'Other' at its end; with three options only
        // position 2 opens the text field.
        if (position == activity.paymentOptions.size() - 1) //'Other' is always the last option
        {
            activity.isOtherAmount = true;
            activity.paymentAmountSpinner.setVisibility(View.GONE);
            activity.showAmountInput();
            activity.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
        else
        {
            activity.isOtherAmount = false;
            activity.amountEditText.setVisibility(View.GONE);
        }
        activity.setPayEnabled(activity.isPaymentReady());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
        //Do nothing
    }
}
