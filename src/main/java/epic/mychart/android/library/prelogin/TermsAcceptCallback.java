package epic.mychart.android.library.prelogin;

class TermsAcceptCallback implements LoginHelper.AuthenticationListener {
    final TermsAcceptResultCallback parent;

    TermsAcceptCallback(TermsAcceptResultCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onAuthenticated(String token) {
        // The flag is cleared before finishWithResult runs. Passing true with no error code reports the
        // acceptance as a success.
        parent.parent.activity.releaseOnDestroy = false;
        parent.parent.activity.finishWithResult(true, null);
    }
}
