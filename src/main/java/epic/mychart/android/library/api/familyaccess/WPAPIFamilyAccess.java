package epic.mychart.android.library.api.familyaccess;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.familyaccess.WebFamilyAccessActivity;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.AuthState;

/**
 * A class for integrating access to Family Access feature.
 */
public class WPAPIFamilyAccess {
    private WPAPIFamilyAccess() {}

    /**
     * Returns a result indicating whether the user has access to the Family Access feature.
     *
     * @return The access result.
     */
    public static WPAccessResult accessResultForFamilyAccess() {
        // Uses isFeatureEnabled rather than isSecurityEnabled, but a false result is still
        // reported as MISSING_SECURITY.
        if (!AuthState.isAuthenticated()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        } else if (!SpringboardFeature.FAMILY_ACCESS.isServerSupported()) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        } else if (!SpringboardFeature.FAMILY_ACCESS.isFeatureEnabled()) {
            return WPAccessResult.MISSING_SECURITY;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Create the Intent for the Family Access Activity. Returns {@code null} if Family Access access is prohibited.
     *
     * @param fromActivity - the activity from which the created Intent will originate. Must not be {@code null}.
     * @return The created Intent.
     */
    public static Intent makeFamilyAccessIntent(Context fromActivity) {
        // The Intent comes from WebFamilyAccessActivity.createIntent rather than from the
        // springboard item's activity class.
        if (accessResultForFamilyAccess() != WPAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        return WebFamilyAccessActivity.createIntent(fromActivity);
    }
}
