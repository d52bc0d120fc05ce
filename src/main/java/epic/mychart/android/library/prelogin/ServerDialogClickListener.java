/*
 * Handles a choice in the recovery selector dialog for one server and then closes the dialog.
 */
package epic.mychart.android.library.prelogin;

import android.content.DialogInterface;

class ServerDialogClickListener implements DialogInterface.OnClickListener {
    final LoginViewHandler owner;
    final WebServer server;

    ServerDialogClickListener(LoginViewHandler loginViewHandler, WebServer server) {
        owner = loginViewHandler;
        this.server = server;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // i is the index of the chosen list item
        switch (i) {
            // Item 0 opens password recovery and item 1 opens username recovery, so the dialog's
            // list must keep that order. Any other index just dismisses the dialog.
            case 0:
                owner.openPasswordRecovery(server);
                break;
            case 1:
                owner.openUsernameRecovery(server);
                break;
        }
        dialogInterface.dismiss();
    }
}
