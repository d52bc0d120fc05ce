/*
 * Moves focus to the CVV field and then asks the shared InputMethodManager to show the keyboard
 * for it; focus comes first so the keyboard targets that field.
 */
package epic.mychart.android.library.billing;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class BillPaymentFocusListener implements View.OnClickListener {

    final BillPaymentActivity activity;

    BillPaymentFocusListener(BillPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.cvvEditText.requestFocus();
        activity.inputMethodManager.showSoftInput(activity.cvvEditText, InputMethodManager.SHOW_IMPLICIT);
    }
}
