/*
 * Dialog button handler that calls hideWebViewAndFinish on the account activity whichever button
 * was pressed, so the web view is hidden and the activity ends.
 */
package epic.mychart.android.library.prelogin;

import android.content.DialogInterface;

/**
 * A click listener for closing the login activity.
 */
class CloseActivityClickListener implements DialogInterface.OnClickListener {
    final AccountManagementWebViewActivity activity;

    CloseActivityClickListener(AccountManagementWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.hideWebViewAndFinish();
    }
}
