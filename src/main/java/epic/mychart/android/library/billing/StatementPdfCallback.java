/*
 * Lets BillingStatementPdfActivity set result code 1 when the server confirms that a statement was
 * marked viewed; a failure leaves the activity's result untouched.
 */
package epic.mychart.android.library.billing;

class StatementPdfCallback implements BillingRequests.StatementViewedCallback {
    final BillingStatementPdfActivity activity;

    StatementPdfCallback(BillingStatementPdfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStatementViewed() {
        this.activity.setResult(1);
    }

    @Override
    public void onStatementViewedFailed() {
    }
}
