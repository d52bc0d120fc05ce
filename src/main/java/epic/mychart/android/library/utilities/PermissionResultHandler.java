/*
 * Folds the grant results of one permission request into two flags, whether every permission was
 * granted and whether any denial was permanent, and from them picks one of three outcomes. It is
 * built with the dialog strings and error mode and handed along with the permission request. Its
 * onRequestPermissionsResult then receives the result arrays, which must match in length and order
 * because each result is looked up by the same index in permissions.
 */
package epic.mychart.android.library.utilities;

import android.content.pm.PackageManager;

import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;

import epic.mychart.android.library.customactivities.MyChartActivity;

/**
 * Receives the user's answer to a permission request. When all permissions were granted the callback is told so;
 * otherwise the error dialog is shown as the error mode asks (its positive button opens the app's settings once the
 * user chose never to be asked again), or the request counts as canceled.
 */
public final class PermissionResultHandler {
    final PermissionUtils.PermissionCallback callback;
    @StringRes final int errorTitle;
    @StringRes final int errorMessage;
    final PermissionUtils.PermissionErrorMode errorMode;
    final MyChartActivity activity;
    @StringRes final int positiveCallbackString;
    @StringRes final int negativeCallbackString;

    PermissionResultHandler(PermissionUtils.PermissionCallback callback, @StringRes int errorTitle, @StringRes int errorMessage,
                            PermissionUtils.PermissionErrorMode errorMode, MyChartActivity activity,
                            @StringRes int positiveCallbackString, @StringRes int negativeCallbackString) {
        this.callback = callback;
        this.errorTitle = errorTitle;
        this.errorMessage = errorMessage;
        this.errorMode = errorMode;
        this.activity = activity;
        this.positiveCallbackString = positiveCallbackString;
        this.negativeCallbackString = negativeCallbackString;
    }

    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        // An empty result array, which Android delivers when the request is interrupted, counts as
        // not granted.
        boolean allGranted = grantResults.length > 0;
        boolean neverAskAgain = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                // A denied permission whose rationale may no longer be shown was denied for good.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    neverAskAgain = true;
                }
            }
        }

        // Example: camera granted and microphone denied with its rationale still showable leaves
        // neverAskAgain false, so SHOW_IF_NEVER_ASK_AGAIN cancels while ALWAYS_SHOW_ERROR shows
        // the dialog.
        if (allGranted) {
            callback.onAllPermissionsGranted();
        } else if (errorMode == PermissionUtils.PermissionErrorMode.ALWAYS_SHOW_ERROR
                || (errorMode == PermissionUtils.PermissionErrorMode.SHOW_IF_NEVER_ASK_AGAIN && neverAskAgain)) {
            PermissionUtils.showRationaleDialog(activity, errorTitle, errorMessage, positiveCallbackString,
                    negativeCallbackString, neverAskAgain, callback);
        } else {
            // Any other mode, or a denial that is not permanent under SHOW_IF_NEVER_ASK_AGAIN,
            // ends the request as canceled without a dialog.
            callback.onCancel();
        }
    }
}
