/*
 * Second step of accepting the terms. If the server check fails, the activity finishes with a
 * login server error; otherwise authentication starts with TermsAcceptCallback.
 */
package epic.mychart.android.library.prelogin;

class TermsAcceptResultCallback implements LoginHelper.ServerCheckCallback {
    final TermsAcceptClickListener parent;

    TermsAcceptResultCallback(TermsAcceptClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onFailed() {
        parent.activity.finishWithResult(false, LoginHelper.AuthError.LoginServerError);
    }

    @Override
    public void onSucceeded() {
        LoginHelper.authenticate(new TermsAcceptCallback(this));
    }
}
