/*
 * Answers the relink alert raised by GoogleFitInfoCallback. Accepting only sets showLinksFirst.
 * Either way, dismissal finishes the list load with the callback's addOnEmpty, so the flag is
 * already set when that runs.
 */
package epic.mychart.android.library.trackmyhealth;

import android.content.DialogInterface;

import epic.mychart.android.library.dialogs.DialogUtils;

class RelinkDialogListener implements DialogUtils.YesNoListener {

    final GoogleFitInfoCallback callback;

    RelinkDialogListener(GoogleFitInfoCallback c) {
        callback = c;
    }

    @Override
    public void onNegativeClick(DialogInterface dialogInterface, int i) {

    }

    @Override
    public void onPositiveClick(DialogInterface dialogInterface, int i) {
        callback.fragment.showLinksFirst = true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        callback.fragment.onLoadComplete(callback.addOnEmpty);
    }
}
