/*
 * Builds the two-line totals title of the copay selection dialog from amounts the caller has
 * already formatted.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.TextSource;

class CompositeTotalsMessage implements TextSource.StringProviderSource.StringProvider {
    final CopaySelectionDialogViewModel owner;
    final String paymentDue;
    final String paymentPaid;

    CompositeTotalsMessage(CopaySelectionDialogViewModel owner, String paymentDue, String paymentPaid) {
        this.owner = owner;
        this.paymentDue = paymentDue;
        this.paymentPaid = paymentPaid;
    }

    @Override
    public String provide(Context context) {
        // Each amount goes into its own resource template, and the two lines are then joined with
        // a newline, due first and paid second.
        String paymentDueText = context.getString(R.string.wp_composite_appointment_total_payment_due, paymentDue);
        String paymentPaidText = context.getString(R.string.wp_composite_appointment_total_payment_paid, paymentPaid);
        return paymentDueText + "\n" + paymentPaidText;
    }
}
