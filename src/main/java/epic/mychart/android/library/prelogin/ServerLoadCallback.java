/*
 * Permission callback that acts only when every permission is granted, calling requestLocation
 * with the autoSelect flag given at construction. The positive, cancel and dismissed outcomes do
 * nothing, so no location lookup runs in those cases.
 */
package epic.mychart.android.library.prelogin;

import epic.mychart.android.library.utilities.PermissionUtils.PermissionCallback;

/**
 * PermissionCallback that requests the location once all permissions are granted.
 */
class ServerLoadCallback implements PermissionCallback {
    final WebServerListActivity activity;
    final boolean autoSelect;

    ServerLoadCallback(WebServerListActivity activity, boolean autoSelect) {
        this.activity = activity;
        this.autoSelect = autoSelect;
    }

    @Override
    public void onPositive() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onDismissed() {
    }

    @Override
    public void onAllPermissionsGranted() {
        activity.requestLocation(autoSelect);
    }
}
