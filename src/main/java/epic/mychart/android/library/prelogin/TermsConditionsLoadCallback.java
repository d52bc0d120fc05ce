package epic.mychart.android.library.prelogin;

import epic.mychart.android.library.idletimeout.IdleTimerManager;
import epic.mychart.android.library.idletimeout.SessionTimer;

/**
 * Callback for handling the results of the request for the terms and conditions
 */
class TermsConditionsLoadCallback implements LoginHelper.TermsConditionsCallback {
    final TermsConditionsActivity activity;

    TermsConditionsLoadCallback(TermsConditionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(TermsConditions termsConditions) {
        // Restart the session timer
        IdleTimerManager.start();
        SessionTimer.resetTimeout();

        activity.termsConditions = termsConditions;
        // Titles are applied to the raw text once, and the result is written back into the stored
        // terms.
        String restructured = activity.insertPatientNames(activity.termsConditions.getTermsText());
        activity.termsConditions.setTermsText(restructured);

        activity.displayData();
        // This flag is set after displayData returns, so code run by that call still sees the
        // previous value.
        activity.requireAcceptance = true;
    }

    @Override
    public void onFailed() {
        activity.finishWithResult(false, LoginHelper.AuthError.TermsConditionsLoadFailed);
    }
}
