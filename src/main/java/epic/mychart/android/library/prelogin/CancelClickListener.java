package epic.mychart.android.library.prelogin;

import android.content.DialogInterface;

/**
 * Dismisses the fingerprint prompt when the cancel button is clicked.
 */
class CancelClickListener implements DialogInterface.OnClickListener {

    final FingerprintPrompt fragment;
    CancelClickListener(FingerprintPrompt fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        // Ta is called the same way just before every exit from the prompt, whether cancel,
        // success, lockout or failed setup.
        fragment.dismiss();
    }
}
