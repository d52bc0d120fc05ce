/*
 * Decline button handler for the terms screen. It logs a decline audit entry, clears the
 * authentication state, and finishes the activity with a result that reports the decline as the
 * error.
 */
package epic.mychart.android.library.prelogin;

import android.view.View;

import epic.mychart.android.library.general.AuditItem;
import epic.mychart.android.library.utilities.AuthState;

class TermsDeclineClickListener implements View.OnClickListener {
    final TermsConditionsActivity activity;

    TermsDeclineClickListener(TermsConditionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AuthState.logAudit(new AuditItem(AuditItem.AuditType.DeclineTermsAndConditions, AuditItem.AuditAction.Put, "", true));
        AuthState.clearState();
        activity.finishWithResult(false, LoginHelper.AuthError.TermsConditionsDeclined);
    }
}
