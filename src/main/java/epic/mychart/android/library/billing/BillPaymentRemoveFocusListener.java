/*
 * When chosen, records the amount as confirmed and clears focus from the amount field;
 * BillPaymentFocusRestoreListener sets the same flag back to false.
 */
package epic.mychart.android.library.billing;

import android.content.DialogInterface;

class BillPaymentRemoveFocusListener implements DialogInterface.OnClickListener {

    final BillPaymentActivity activity;

    BillPaymentRemoveFocusListener(BillPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.amountConfirmed = true;
        activity.removeFocus(activity.amountEditText);
    }
}
