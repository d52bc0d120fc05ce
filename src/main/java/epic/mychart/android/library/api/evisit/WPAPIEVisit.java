package epic.mychart.android.library.api.evisit;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.AuthState;

/**
 * A class for integrating Common API access for the eVisit feature.
 */
public final class WPAPIEVisit {
    private WPAPIEVisit() {}

    /**
     * Gets user friendly reason if user cannot access the eVisit page.
     *
     * @return The access result status.
     */
    public static WPAccessResult accessResultForEvisit() {
        // Checks run in this order, so the first failure decides which reason is reported.
        if (!AuthState.isAuthenticated()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        } else if (!SpringboardFeature.EVISIT.isServerSupported()) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        } else if (!SpringboardFeature.EVISIT.isSecurityEnabled()) {
            return WPAccessResult.MISSING_SECURITY;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Create the Intent for the eVisit Activity. Returns {@code null} if eVisit access is prohibited.
     *
     * @param fromActivity - the activity from which the created Intent will originate. Must not be {@code null}.
     * @return The created Intent.
     */
    public static Intent makeEvisitIntent(Context fromActivity){
        // Any non-allowed result gives null instead of an Intent.
        if (accessResultForEvisit() != WPAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        return new Intent(fromActivity, SpringboardFeature.EVISIT.getActivityClass());
    }
}
