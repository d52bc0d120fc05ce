package epic.mychart.android.library.prelogin;

import android.content.DialogInterface;

/**
 * A listener that cancels the dialog when the user taps its button.
 */
class DialogCancelListener implements DialogInterface.OnClickListener {

    final CountrySelectorClickListener activityOwner;

    DialogCancelListener(CountrySelectorClickListener owner) {
        this.activityOwner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // cancel() rather than dismiss(), so any cancel listener on the dialog also runs.
        dialog.cancel();
    }
}
