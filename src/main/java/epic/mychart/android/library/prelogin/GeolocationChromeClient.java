/*
 * WebChromeClient that routes a page's geolocation prompt to the owning LoginViewHandler. It
 * passes along the requesting origin and the WebView callback that must receive the user's
 * decision.
 */
package epic.mychart.android.library.prelogin;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

class GeolocationChromeClient extends WebChromeClient {
    final LoginViewHandler owner;

    GeolocationChromeClient(LoginViewHandler owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin,
                                                   final GeolocationPermissions.Callback callback) {
        owner.requestLocationPermission(owner.activity, origin, callback);
    }
}
