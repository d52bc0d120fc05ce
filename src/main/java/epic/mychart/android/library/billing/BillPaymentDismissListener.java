/*
 * Dialog button handler that does nothing on click, so dismissing leaves the payment screen's
 * state untouched.
 */
package epic.mychart.android.library.billing;

import android.content.DialogInterface;

class BillPaymentDismissListener implements DialogInterface.OnClickListener {

    final BillPaymentActivity activity;

    BillPaymentDismissListener(BillPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }
}
