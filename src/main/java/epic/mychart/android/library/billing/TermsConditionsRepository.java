/*
 * Although it sits in the text-watcher hierarchy, it holds a BillPaymentActivity and after each
 * edit sets the pay button from isPaymentReady, a check on the whole payment.
 */
package epic.mychart.android.library.billing;

import android.text.Editable;

/**
 * Re-evaluates the pay button whenever the security code is edited.
 */
class TermsConditionsRepository extends AfterTextChangedWatcher {
    final BillPaymentActivity activity;

    TermsConditionsRepository(BillPaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.setPayEnabled(activity.isPaymentReady());
    }
}
