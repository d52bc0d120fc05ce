package epic.mychart.android.library.api.onmyway;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.AuthState;

/**
 * The OnMyWay interface
 */
public class WPAPIOnMyWay {
    private WPAPIOnMyWay() {

    }

    /**
     * Query the access level for OnMyWay.
     *
     * @return the access level
     */
    public static WPAccessResult accessResultForOnMyWay() {
        // Authentication is checked first, so a signed-out user gets NOT_AUTHENTICATED even when
        // the server also lacks support.
        if (!AuthState.isAuthenticated()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        } else if (!SpringboardFeature.ONMYWAY.isServerSupported()) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }

        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Make the intent to launch OnMyWay.
     *
     * @param context The context for the intent
     * @return The intent. May be null.
     */
    public static Intent makeOnMyWayIntent(Context context) {
        // Any result other than ACCESS_ALLOWED yields null, so callers must handle a null intent.
        if (accessResultForOnMyWay() != WPAccessResult.ACCESS_ALLOWED) {
            return null;
        }

        return new Intent(context, SpringboardFeature.ONMYWAY.getActivityClass());
    }
}
