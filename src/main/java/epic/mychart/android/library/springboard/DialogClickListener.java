/*
 * Dialog button handler that saves a per-device setting so no further alert is shown for the
 * account signed in to the current session.
 */
package epic.mychart.android.library.springboard;

import android.content.DialogInterface;

import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ThisDeviceStore;

class DialogClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DialogClickListener(MainActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Runs for any button, because which is not checked.
        ThisDeviceStore.setNoAlertForCurrentUser(Session.getAccountId());
    }
}
