/*
 * Dialog button handler that only calls dismissProgress on the account activity, ignoring both the
 * dialog and which button was pressed.
 */
package epic.mychart.android.library.prelogin;

import android.content.DialogInterface;

/**
 * A click listener that dismisses the activity's progress display.
 */
class ActivityRetryClickListener implements DialogInterface.OnClickListener {
    final AccountManagementWebViewActivity activity;

    ActivityRetryClickListener(AccountManagementWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dismissProgress();
    }
}
