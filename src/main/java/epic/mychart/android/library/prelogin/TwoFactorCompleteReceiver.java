/*
 * One-shot receiver that waits for the two-factor workflow's broadcast, reads its completion flag
 * (false when the extra is missing), passes it with the stored workflow details to LoginHelper,
 * then unregisters itself from the local broadcast manager so it reacts to only one broadcast.
 */
package epic.mychart.android.library.prelogin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A simple receiver to bridge the gap between two-factor authentication completing and the rest of the login process.
 */
final class TwoFactorCompleteReceiver extends BroadcastReceiver {
    final LoginHelper.AuthWorkflowContext workflow;
    final int workflowId;
    final boolean allowCancel;
    final androidx.localbroadcastmanager.content.LocalBroadcastManager listener;

    TwoFactorCompleteReceiver(LoginHelper.AuthWorkflowContext workflow, int workflowId, boolean allowCancel, androidx.localbroadcastmanager.content.LocalBroadcastManager listener) {
        this.workflow = workflow;
        this.workflowId = workflowId;
        this.allowCancel = allowCancel;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean twoFactorComplete = intent.getBooleanExtra("twoFactorWorkflowComplete", false);
        LoginHelper.onTwoFactorWorkflowComplete(context, twoFactorComplete, this.workflow, this.workflowId, this.allowCancel);
        this.listener.unregisterReceiver(this);
    }
}
