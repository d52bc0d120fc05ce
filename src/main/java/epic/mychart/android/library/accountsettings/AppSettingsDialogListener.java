package epic.mychart.android.library.accountsettings;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import epic.mychart.android.library.dialogs.DialogUtils;

/**
 * A listener that opens the app's page in the system settings.
 */
 /*package*/ class AppSettingsDialogListener implements DialogUtils.YesNoListener {
    final AccountSettingsActivity activity;

    /*package*/ AppSettingsDialogListener(AccountSettingsActivity activity) { super(); this.activity = activity; }

    @Override
    public void onPositiveClick(DialogInterface dialog, int button) {
        // Opens the app's settings in system settings
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" scheme URI opens this app's page in system settings.
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);
        // NEW_TASK opens the settings screen as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    public void onNegativeClick(DialogInterface dialog, int button) {
        // No need to do anything when they say no.
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // No-op
    }
}
