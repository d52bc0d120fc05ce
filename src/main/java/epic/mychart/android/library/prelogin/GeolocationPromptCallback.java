/*
 * Relays the result of a location permission request back to the WebView's geolocation callback
 * for one origin.
 */
package epic.mychart.android.library.prelogin;

import android.webkit.GeolocationPermissions;

import epic.mychart.android.library.utilities.PermissionUtils;

class GeolocationPromptCallback implements PermissionUtils.PermissionCallback {
    final LoginViewHandler owner;
    final GeolocationPermissions.Callback callback;
    final String origin;

    GeolocationPromptCallback(LoginViewHandler owner, GeolocationPermissions.Callback callback, String origin) {
        this.owner = owner;
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public void onCancel() {
        // Cancel and the positive button both deny access. The third argument, retain, is false on
        // every path, so the decision is not remembered for that origin.
        callback.invoke(origin, false, false);
    }

    @Override
    public void onPositive() {
        callback.invoke(origin, false, false);
    }

    @Override
    public void onAllPermissionsGranted() {
        // Location is allowed only when every requested permission is granted.
        callback.invoke(origin, true, false);
    }

    @Override
    public void onDismissed() {}
}
