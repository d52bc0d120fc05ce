/*
 * Runs the runtime permission flow for a MyChartActivity. requestPermissions drops permissions
 * that are already granted and, when none remain, calls onAllPermissionsGranted at once. Otherwise
 * it either asks the system right away or first shows a yes/no rationale dialog wired to
 * RationaleDialogListener. Both paths use a PermissionResultHandler built with the error dialog
 * settings. The shorter overloads fill in defaults and delegate to the ten-argument version.
 * showRationaleDialog lets other classes show a dialog whose answer goes through
 * PermissionDialogListener.
 */
package epic.mychart.android.library.utilities;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.MyChartActivity;
import epic.mychart.android.library.dialogs.DialogUtils;

import java.util.ArrayList;

/**
 * Utility ability to request permissions that should handle all the complicated flows required to ask for a permission.
 */
public final class PermissionUtils {
    /**
     * Basic callback that will be called when still within a transaction.
     */
    public interface PermissionCallback {
        /**
         * Callback that will be triggered when the user is done and wants to proceed with the desired transaction.
         */
        void onPositive();

        /**
         * Callback that will be triggered when the user cancels and does not wish to continue with the desired transaction.
         */
        void onCancel();

        /**
         * Callback that will be triggered when the user backs out of the transaction.
         */
        void onDismissed();

        /**
         * Callback that will be triggered when ALL permissions were granted
         */
        void onAllPermissionsGranted();
    }

    /**
     * Specialized PermissionCallback
     */
    public interface PermissionRationaleCallback extends PermissionCallback {
        /**
         * Callback that will be triggered after a rationale has been shown and the callback will handle the permission request.
         */
        void onRationaleShown();
    }

    /**
     * Passed to PermissionResultHandler to decide whether the error dialog appears after a denial.
     */
    public enum PermissionErrorMode {
        /**
         * Never displays the error, regardless if never-ask-again is true.
         */
        NEVER_SHOW_ERROR,
        /**
         * Displays the error only when never-ask-again is true.
         */
        SHOW_IF_NEVER_ASK_AGAIN,
        /**
         * Always displays the error, regardless if never-ask-again is true.
         */
        ALWAYS_SHOW_ERROR
    }

    /**
     * Shows an YES/NO rationale alert dialog with the desired strings.
     *
     * @param context                 The current context.
     * @param rationaleTitle          The string resource ID for the title of the rationale.
     * @param rationaleMessage        The string resource ID for the message of the rationale.
     * @param positiveCallbackText    The text when the positive callback is invoked.
     * @param negativeCallbackText    The text when the negative callback is invoked.
     * @param openSettingsHandleError Whether to open the app's settings page when the positive button is pressed.
     * @param permissionCallback      The callback that will be notified during this flow.
     */
    static void showRationaleDialog(@NonNull final Context context, @StringRes final int rationaleTitle, @StringRes int rationaleMessage, @StringRes int positiveCallbackText, @StringRes int negativeCallbackText, final boolean openSettingsHandleError, final PermissionUtils.PermissionCallback permissionCallback) {
        // The listener maps the buttons onto permissionCallback. With openSettingsHandleError set,
        // the positive button opens the app settings instead of calling onPositive.
        DialogUtils.showYesNoAlert(context, rationaleTitle, rationaleMessage, positiveCallbackText, negativeCallbackText, new PermissionDialogListener(openSettingsHandleError, permissionCallback, context));
    }

    /**
     * Start requesting permission(s), without showing a rationale.
     *
     * @param activity            The current activity.
     * @param permissions         The permission(s) desired.
     * @param permissionErrorMode When to show the error dialog.
     * @param errorTitle          The string resource ID for the title of the error dialog.
     * @param errorMessage        The string resource ID for the message of the error dialog.
     * @param permissionCallback  The callback that will be notified during this flow.
     */
    public static void requestPermissions(@NonNull MyChartActivity activity, @NonNull String[] permissions, final PermissionUtils.PermissionErrorMode permissionErrorMode, @StringRes final int errorTitle, @StringRes final int errorMessage, final PermissionUtils.PermissionCallback permissionCallback) {
        // Passing 0 for both rationale resources makes the ten-argument overload skip the
        // rationale and request directly.
        requestPermissions(activity, permissions, 0, 0, permissionErrorMode, errorTitle, errorMessage, permissionCallback);
    }

    /**
     * Start requesting permission(s).
     *
     * @param activity            The current activity.
     * @param permissions         The permission(s) desired.
     * @param rationaleTitle      The string resource ID for the title of the rationale.
     * @param rationaleMessage    The string resource ID for the message of the rationale.
     * @param permissionErrorMode When to show the error dialog.
     * @param errorTitle          The string resource ID for the title of the error dialog.
     * @param errorMessage        The string resource ID for the message of the error dialog.
     * @param permissionCallback  The callback that will be notified during this flow.
     */
    public static void requestPermissions(@NonNull MyChartActivity activity, @NonNull final String[] permissions, @StringRes final int rationaleTitle,
                                          @StringRes final int rationaleMessage, final PermissionUtils.PermissionErrorMode permissionErrorMode,
                                          @StringRes final int errorTitle, @StringRes final int errorMessage, final PermissionUtils.PermissionCallback permissionCallback) {
        // The button texts default to the set permissions and nevermind strings, which are used
        // for both the rationale and the error dialog.
        requestPermissions(activity, permissions, rationaleTitle, rationaleMessage, permissionErrorMode, errorTitle, errorMessage, R.string.wp_utils_permission_set_permissions, R.string.wp_utils_permission_nevermind, permissionCallback);
    }

    /**
     * Start requesting permission(s).
     *
     * @param activity               The current activity.
     * @param permissions            The permission(s) desired.
     * @param rationaleTitle         The string resource ID for the title of the rationale.
     * @param rationaleMessage       The string resource ID for the message of the rationale.
     * @param permissionErrorMode    When to show the error dialog.
     * @param errorTitle             The string resource ID for the title of the error dialog.
     * @param errorMessage           The string resource ID for the message of the error dialog.
     * @param positiveCallbackString Positive callback text for either alert dialog.
     * @param negativeCallbackString Negative callback text for either alert dialog.
     * @param permissionCallback     The callback that will be notified during this flow.
     */
    public static void requestPermissions(@NonNull final MyChartActivity activity, @NonNull final String[] permissions,
                                          @StringRes final int rationaleTitle, @StringRes final int rationaleMessage,
                                          final PermissionUtils.PermissionErrorMode permissionErrorMode, @StringRes final int errorTitle,
                                          @StringRes final int errorMessage, @StringRes int positiveCallbackString,
                                          @StringRes int negativeCallbackString, final PermissionUtils.PermissionCallback permissionCallback) {
        ArrayList<String> toRequestPermissions = new ArrayList<>();
        // Example: asking for camera and location with camera already granted leaves only location
        // to request.
        for (String permission : permissions) {
            // Only request the permissions that haven't been granted yet.
            if (!isPermissionGranted(activity, permission)) {
                toRequestPermissions.add(permission);
            }
        }

        // When everything is already granted, no dialog appears and only onAllPermissionsGranted
        // fires; no other callback is called.
        if (toRequestPermissions.size() == 0) {
            permissionCallback.onAllPermissionsGranted();
            return;
        }
        final String[] reRequestPermissions = toRequestPermissions.toArray(new String[toRequestPermissions.size()]);
        // One handler serves both paths, so error handling is the same whether or not a rationale
        // was shown first.
        PermissionResultHandler requestPermissionsCallback = new PermissionResultHandler(permissionCallback, errorTitle, errorMessage, permissionErrorMode, activity, positiveCallbackString, negativeCallbackString);

        // The rationale is skipped when both resource ids are 0, or when no permission needs one.
        // shouldShowRationale receives the full input array, including already granted entries. A
        // nonzero title with a 0 message still allows the rationale.
        if ((rationaleTitle == 0 && rationaleMessage == 0) || !shouldShowRationale(activity, permissions)) {
            // Simply show the permission dialog and handle the callback.
            activity.requestPermissions(reRequestPermissions, requestPermissionsCallback);
        } else {
            // RationaleDialogListener receives the still-missing permissions, the result handler
            // and the caller's callback, so the request can follow the user's answer to the
            // rationale.
            DialogUtils.showYesNoAlert(activity, rationaleTitle, rationaleMessage, positiveCallbackString, negativeCallbackString, new RationaleDialogListener(activity, reRequestPermissions, requestPermissionsCallback, permissionCallback));
        }
    }

    private static boolean shouldShowRationale(@NonNull MyChartActivity activity, @NonNull String[] permissions) {
        for (String permission : permissions) {
            // Returns true as soon as any single permission wants a rationale; an empty array
            // returns false.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * <p>Determine if a permission is granted.
     *
     * @param context    The current context.
     * @param permission The permission desired.
     */
    public static boolean isPermissionGranted(@NonNull Context context, String permission) {
        // Compares the self-permission check against PERMISSION_GRANTED; any other result, such as
        // denied, counts as not granted.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
