/*
 * Turns the answer to a permission yes/no dialog into PermissionCallback calls. The negative
 * button maps to onCancel and a dismissal maps to onDismissed. The positive button maps to
 * onPositive, or, when openSettings is set, reports onDismissed and opens this app's system
 * settings details page so the user can grant the permission there.
 */
package epic.mychart.android.library.utilities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import epic.mychart.android.library.dialogs.DialogUtils;

/**
 * A Listener that proxys when the user clicks on the Dialog shown by DialogUtils.showYesNoAlert.
 * Also responsible for performing the required actions when the callbacks are invoked.
 */
final class PermissionDialogListener implements DialogUtils.YesNoListener {
    final boolean openSettings;
    final PermissionUtils.PermissionCallback callback;
    final Context context;

    PermissionDialogListener(boolean openSettings, PermissionUtils.PermissionCallback callback, Context context) {
        this.openSettings = openSettings;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onNegativeClick(DialogInterface dialog, int id) {
        callback.onCancel();
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int id) {
        if (openSettings) {
            // onDismissed fires before the settings screen opens, so this path ends the flow
            // instead of continuing to onPositive.
            callback.onDismissed();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package URI built from this context's package name targets this app's own
            // details screen.
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
            context.startActivity(intent);
        } else {
            callback.onPositive();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        callback.onDismissed();
    }
}
