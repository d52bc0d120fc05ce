/*
 * Sends a tap on the payment amount area to whichever amount control is on screen: it opens the
 * payment option drop down when the spinner is shown, otherwise it focuses the free-form amount
 * field and requests the soft keyboard.
 */
package epic.mychart.android.library.billing;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Listens for taps in the payment amount field
 */
class BillPaymentFieldClickListener implements View.OnClickListener
{
    final BillPaymentActivity activity;

    BillPaymentFieldClickListener(BillPaymentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // isShown also needs every ancestor to be visible, so a spinner inside a hidden container
        // falls to the text field branch.
        if (activity.paymentAmountSpinner.isShown())
        {
            //Force the drop down list to open
            activity.paymentAmountSpinner.requestFocus();
            activity.paymentAmountSpinner.performClick();
        }
        else
        {
            activity.amountEditText.requestFocus();
            activity.inputMethodManager.showSoftInput(activity.amountEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
