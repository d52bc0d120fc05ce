package epic.mychart.android.library.location.arrival;

import android.content.DialogInterface;

/**
 * Class representing a dialog click listener that is used to dismiss the dialog.
 */
class DismissClickListener implements DialogInterface.OnClickListener{
    /**
     * Stored but never read; the click only dismisses the dialog.
     */
    final CheckInResponseCallback callback;

    /**
     * Initializes a new instance of the {@link DismissClickListener} class with the provided callback.
     */
    DismissClickListener(CheckInResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
