/*
 * Dialog button listener whose click dismisses the dialog that received it, for any button index
 * passed.
 */
package epic.mychart.android.library.springboard;

import android.content.DialogInterface;

/**
 * Listener for dismissing a provider detail dialog.
 */
class DismissDialogListener implements DialogInterface.OnClickListener{

    /**
     * Fragment whose dialog this listener was created for.
     */
    final ProviderDetailFragment owner;

    DismissDialogListener(ProviderDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
