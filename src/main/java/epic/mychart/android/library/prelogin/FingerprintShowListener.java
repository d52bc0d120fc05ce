/*
 * Starts fingerprint authentication once the prompt's dialog is shown; if preparing the cipher
 * fails, it closes the dialog and sends the host to password login with the service marked
 * unavailable.
 */
package epic.mychart.android.library.prelogin;

import android.content.DialogInterface;

/**
 * The callback for when the fingerprint dialog is shown; starts authentication.
 */
class FingerprintShowListener implements DialogInterface.OnShowListener {

    final FingerprintPrompt fragment;
    FingerprintShowListener(FingerprintPrompt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        if (!fragment.prepareAuthentication()) {
            fragment.dismiss();
            fragment.listener.onPasswordFallback(true);
        }
    }

}
