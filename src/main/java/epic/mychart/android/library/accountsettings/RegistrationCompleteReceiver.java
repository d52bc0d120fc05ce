package epic.mychart.android.library.accountsettings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.utilities.BrandedViewUtil;

/**
 * A receiver that picks up when registration has completed.
 */
/*package*/ class RegistrationCompleteReceiver extends BroadcastReceiver {
    final AccountSettingsActivity activity;

    /*package*/ RegistrationCompleteReceiver(AccountSettingsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        boolean success = intent.getBooleanExtra("WPRegistrationCompleteResult", false);

        // Only a failed registration is handled here.
        if (!success && activity.registering.compareAndSet(true, false)) {
            BrandedViewUtil.showServerErrorToast(activity);
            activity.dismissProgress();
            // After a failed registration the activity still shows its data.
            activity.displayData();
        }
    }
}
