/*
 * Dialog button handler that only dismisses the dialog it was clicked in; the stored activity
 * reference plays no part in onClick.
 */
package epic.mychart.android.library.prelogin;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final AccountManagementWebViewActivity activity;

    DismissDialogClickListener(AccountManagementWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
