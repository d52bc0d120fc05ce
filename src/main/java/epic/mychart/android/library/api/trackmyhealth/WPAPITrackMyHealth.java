package epic.mychart.android.library.api.trackmyhealth;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.AuthState;

/**
 * This class provides functionality for the Track My Health Activity
 */
public final class WPAPITrackMyHealth {
    private WPAPITrackMyHealth() {

    }

    /**
     * Checks if Track My Health is accessible and returns whether it can or can't be accessed, and
     * if it can't, gives the reason why it can't be accessed
     *
     * @return ACCESS_ALLOWED if Track My Health activity be accessed, or an error code explaining why it could not be accessed otherwise
     */
    public static WPAccessResult accessResultForTrackMyHealth() {
        // Uses a plain logged-in check, not the authentication status, so limited authentication
        // is enough here.
        if (!AuthState.isLoggedIn()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        } else if (!SpringboardFeature.TRACK_MY_HEALTH.isServerSupported()) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        } else if (!SpringboardFeature.TRACK_MY_HEALTH.isSecurityEnabled()) {
            return WPAccessResult.MISSING_SECURITY;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Returns a new intent for the Track My Health activity
     *
     * @param context the context for the intent
     * @return an intent for the Track My Health activity, or null if there is a reason the activity cannot be shown
     */
    public static Intent makeTrackMyHealthIntent(Context context) {
        if (accessResultForTrackMyHealth() != WPAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        // A plain explicit intent for the item's activity class; no patient or extras are
        // attached.
        return new Intent(context, SpringboardFeature.TRACK_MY_HEALTH.getActivityClass());
    }
}
