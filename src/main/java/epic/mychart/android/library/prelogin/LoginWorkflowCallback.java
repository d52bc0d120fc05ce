/*
 * Relays the end of a login workflow to LoginHelper, passing the saved context, workflow, workflow
 * id and new-session flag on success and the workflow, error and id on failure.
 */
package epic.mychart.android.library.prelogin;

import android.content.Context;

/**
 * The callback to be notified when the login process for a workflow has finished (successfully or not).
 */
final class LoginWorkflowCallback implements LoginHelper.AuthWorkflowCallback {
    final Context context;
    final LoginHelper.AuthWorkflowContext workflow;
    final int workflowId;
    final boolean isNewSession;

    LoginWorkflowCallback(Context context, LoginHelper.AuthWorkflowContext workflow, int workflowId, boolean startNewStack) {
        this.context = context;
        this.workflow = workflow;
        this.workflowId = workflowId;
        this.isNewSession = startNewStack;
    }

    @Override
    public void onFailed(LoginHelper.AuthError error) {
        LoginHelper.onLoginFailed(this.workflow, error, this.workflowId);
    }

    @Override
    public void onSucceeded() {
        LoginHelper.onLoginSucceeded(this.context, this.workflow, this.workflowId, this.isNewSession);
    }
}
