package epic.mychart.android.library.accountsettings;

import android.content.DialogInterface;

import epic.mychart.android.library.dialogs.DialogUtils;
import epic.mychart.android.library.utilities.BrandedViewUtil;

/**
 * A click listener for Yes on the dialog for enabling the device.
 */
 /*package*/ class ConfirmDialogListener implements DialogUtils.YesNoListener {
    final AccountSettingsActivity activity;

    /*package*/ ConfirmDialogListener(AccountSettingsActivity activity) { super(); this.activity = activity; }

    @Override
    public void onPositiveClick(DialogInterface dialog, int button) {
        // getAndSet makes the busy check and claim a single step; the callbacks reset busy to
        // false when the request finishes.
        if (!activity.busy.getAndSet(true)) {
            activity.startRegistration();
        } else {
            BrandedViewUtil.showTalkToServerToast(activity);
        }
    }

    @Override
    public void onNegativeClick(DialogInterface dialog, int button) {
        // Nothing needs to be done.
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Nothing needs to be done.
    }
}
