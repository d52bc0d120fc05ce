/*
 * Handles the soft keyboard Done action on the bill payment amount field by clearing that field's
 * focus and hiding the keyboard.
 */
package epic.mychart.android.library.billing;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Listens for presses of the soft keyboard 'Done' button on the amount entry field
 */
class AmountEditorActionListener implements TextView.OnEditorActionListener
{
    final BillPaymentActivity activity;

    AmountEditorActionListener(BillPaymentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent)
    {
        if (actionId == EditorInfo.IME_ACTION_DONE)
        {
            activity.amountEditText.clearFocus();
            activity.inputMethodManager.hideSoftInputFromWindow(textView.getWindowToken(), 0);
        }
        // Returning false does not consume the action, so the default editor handling still runs
        // after focus and keyboard are changed.
        return false;
    }
}
