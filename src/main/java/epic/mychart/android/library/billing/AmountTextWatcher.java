package epic.mychart.android.library.billing;

import android.text.Editable;
import android.text.TextWatcher;

import epic.mychart.android.library.utilities.AuthState;

/**
 * Handles all of the display formatting when the amount is edited.
 */
class AmountTextWatcher implements TextWatcher
{
    final BillPaymentActivity activity;

    AmountTextWatcher(BillPaymentActivity activity)
    {
        this.activity = activity;
    }

    //When text is changed inserted, deleted, etc...
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Text equal to pendingAmountText is the formatted value this watcher set itself, so it is
        // not formatted again.
        if (!s.toString().equals(activity.pendingAmountText))
        {
            // Temporarily unregister this listener so any subsequent modifications don't cause recursion
            activity.amountEditText.removeTextChangedListener(this);

            // Add the currency formatting to the amount entered
            String amountForDisplay = AuthState.formatAmount(activity.parseEnteredAmount());
            // pendingAmountText is recorded before setText so the resulting change is recognized
            // as already formatted.
            activity.pendingAmountText = amountForDisplay;
            activity.amountEditText.setText(amountForDisplay);
            // Moves the cursor to the end so more digits typed go after the formatted text.
            activity.amountEditText.setSelection(amountForDisplay.length());

            // Put the listener back after we've finished making modifications
            activity.amountEditText.addTextChangedListener(this);
        }
        activity.setPayEnabled(activity.isPaymentReady());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }
}
