package epic.mychart.android.library.billing;

import android.view.View;

import epic.mychart.android.library.customviews.CustomSpinner;

/**
 * Listener to manage displaying/hiding the Amount to Pay label on the BillPaymentActivity.
 */
class SpinnerVisibilityListener implements CustomSpinner.SpinnerEventsListener {
    /**
     * Reaches into the activity's label directly, so the label must exist before the spinner can
     * fire events.
     */
    final BillPaymentActivity activity;

    SpinnerVisibilityListener(BillPaymentActivity activity) {
        this.activity = activity;
    }

    /**
     * Show <code>amountToPayLabel</code> when the spinner loses focus
     */
    @Override
    public void onDismissed() {
        activity.amountToPayLabel.setVisibility(View.VISIBLE);
    }

    /**
     * Hide <code>amountToPayLabel</code> when the spinner has focus
     */
    @Override
    public void onOpened() {
        activity.amountToPayLabel.setVisibility(View.GONE);
    }
}
