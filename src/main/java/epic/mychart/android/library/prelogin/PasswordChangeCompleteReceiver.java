/*
 * One-shot receiver that waits for the password-change workflow's broadcast, reads its completion
 * flag (false when the extra is missing), hands it and the stored workflow details to LoginHelper,
 * then unregisters itself from the local broadcast manager so it handles only one broadcast.
 */
package epic.mychart.android.library.prelogin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A simple receiver to bridge the gap between the password changing completing and the rest of the login process.
 */
final class PasswordChangeCompleteReceiver extends BroadcastReceiver {
    final LoginHelper.AuthWorkflowContext workflow;
    final int workflowId;
    final boolean allowCancel;
    final androidx.localbroadcastmanager.content.LocalBroadcastManager listener;

    PasswordChangeCompleteReceiver(LoginHelper.AuthWorkflowContext workflow, int workflowId, boolean allowCancel, androidx.localbroadcastmanager.content.LocalBroadcastManager listener) {
        this.workflow = workflow;
        this.workflowId = workflowId;
        this.allowCancel = allowCancel;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean changePasswordComplete = intent.getBooleanExtra("passwordChangeWorkflowComplete", false);
        LoginHelper.onPasswordChangeWorkflowComplete(context, changePasswordComplete, this.workflow, this.workflowId, this.allowCancel);
        this.listener.unregisterReceiver(this);
    }
}
