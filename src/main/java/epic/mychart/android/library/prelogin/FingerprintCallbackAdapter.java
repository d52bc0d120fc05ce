/*
 * Forwards authenticator results to a FingerprintPrompt. Success and errors go to its handlers,
 * and a cancellation closes the dialog only when the user caused it.
 */
package epic.mychart.android.library.prelogin;

/**
 * An adapter layer between the callback for the FingerprintAuthenticator and the FingerprintPrompt
 */
class FingerprintCallbackAdapter implements FingerprintAuthenticator.FingerprintAuthCallback {

    final FingerprintPrompt fragment;
    FingerprintCallbackAdapter(FingerprintPrompt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        fragment.handleSuccess();
    }

    @Override
    public void onError(int errorCode) {
        fragment.handleError(errorCode);
    }

    @Override
    public void onCancel(boolean byUser) {
        // cancel(false) comes from FingerprintPrompt.onDismiss while the dialog is already
        // closing, so it is not dismissed a second time.
        if (byUser) {
            fragment.dismiss();
        }
    }
}
