/*
 * When chosen, marks the amount as not confirmed, returns focus to the amount field and toggles
 * the keyboard so the user can edit the amount again.
 */
package epic.mychart.android.library.billing;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

class BillPaymentFocusRestoreListener implements DialogInterface.OnClickListener {

    final BillPaymentActivity activity;

    BillPaymentFocusRestoreListener(BillPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.amountConfirmed = false;
        activity.amountEditText.requestFocus();
        // toggleSoftInput flips the keyboard's current visibility rather than forcing it open.
        activity.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }
}
