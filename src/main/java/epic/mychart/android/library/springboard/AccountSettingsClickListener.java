/*
 * Dialog button handler that opens account settings from the main activity. A flag fixed at
 * construction picks the intent: true uses makeIntent, false uses makeAlternateIntent.
 */
package epic.mychart.android.library.springboard;

import android.content.DialogInterface;

import epic.mychart.android.library.accountsettings.AccountSettingsActivity;

class AccountSettingsClickListener implements DialogInterface.OnClickListener {
    final boolean openAccountSettings;
    final MainActivity activity;

    AccountSettingsClickListener(MainActivity _activity, boolean accountSettings) {
        activity = _activity;
        openAccountSettings = accountSettings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The choice depends only on the flag; the pressed button (which) does not change which
        // screen opens.
        if (openAccountSettings) {
            activity.startActivity(AccountSettingsActivity.makeIntent(activity));
        } else {
            activity.startActivity(AccountSettingsActivity.makeAlternateIntent(activity));
        }
    }
}
