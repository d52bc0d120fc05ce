package epic.mychart.android.library.prelogin;

import android.content.DialogInterface;

/**
 * A dismiss listener that will hide the web view from the user and finish the activity.
 */
class ActivityDismissListener implements DialogInterface.OnDismissListener {
    final AccountManagementWebViewActivity activity;

    ActivityDismissListener(AccountManagementWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.hideWebViewAndFinish();
    }
}
