/*
 * Click handler for the cancel button of the organization list dialog. It only dismisses the
 * dialog that was clicked.
 */
package epic.mychart.android.library.community;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    private final OrganizationListDialogFragment fragment;

    DismissDialogListener(OrganizationListDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
