/*
 * Carries the state of a login workflow that is waiting on the terms. When onAuthenticated is
 * called, it passes that state unchanged to LoginHelper.handleTermsResult with an accepted result.
 * The workflow therefore resumes with the same request, request code and auto-login flag.
 */
package epic.mychart.android.library.prelogin;

import android.content.Context;

/**
 * Acceptance is always reported as success. The authenticationType is ignored.
 */
final class WorkflowTermsAcceptCallback implements LoginHelper.AuthenticationListener {

    final Context context;
    final LoginHelper.AuthWorkflowContext request;
    final int requestCode;
    final boolean autoLogin;

    WorkflowTermsAcceptCallback(Context context, LoginHelper.AuthWorkflowContext request, int requestCode, boolean autoLogin) {
        this.context = context;
        this.request = request;
        this.requestCode = requestCode;
        this.autoLogin = autoLogin;
    }

    @Override
    public void onAuthenticated(String authenticationType) {
        LoginHelper.handleTermsResult(context, true, request, requestCode, autoLogin);
    }

}
