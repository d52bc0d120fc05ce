/*
 * Returns the end of an authentication workflow to LoginHelper, using the context, workflow
 * request, request code and auto-login flag fixed at construction. On failure it reports the
 * AuthError for the request code. On success it carries on with the post-authentication steps,
 * using the same values.
 */
package epic.mychart.android.library.prelogin;

import android.content.Context;

/** A callback class for dealing with the result of an authentication workflow. */
final class LoginCallback implements LoginHelper.AuthWorkflowCallback {

    final Context context;
    final LoginHelper.AuthWorkflowContext request;
    final int requestCode;
    final boolean autoLogin;

    LoginCallback(Context context, LoginHelper.AuthWorkflowContext request, int requestCode, boolean autoLogin) {
        this.context = context;
        this.request = request;
        this.requestCode = requestCode;
        this.autoLogin = autoLogin;
    }

    @Override
    public void onFailed(LoginHelper.AuthError error) {
        LoginHelper.reportFailure(request, error, requestCode);
    }

    @Override
    public void onSucceeded() {
        LoginHelper.continueAfterAuthentication(context, request, requestCode, autoLogin);
    }
}
