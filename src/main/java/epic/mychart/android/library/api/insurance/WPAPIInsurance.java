package epic.mychart.android.library.api.insurance;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.AuthState;

/**
 * The class of static methods for interacting with the Insurance feature
 * Call {@link epic.mychart.android.library.api.insurance.WPAPIInsurance#accessResultForInsurance()} to check for feature access before using the
 * other WPAPIInsurance methods.
 *
 */
@SuppressWarnings({"WeakerAccess", "SameReturnValue", "unused"})
public final class WPAPIInsurance {
    // Private so the class is never instantiated; every member is static.
    private WPAPIInsurance(){
        //No-op constructor here
    }

    /**
     * Returns whether the app has access to the Insurance feature
     * @return
     * {@link WPAccessResult#ACCESS_ALLOWED} if Insurance is enabled for this app and accessible by the user,
     * {@link WPAccessResult#NOT_AUTHENTICATED} if the user is not logged in, or
     * {@link WPAccessResult#MISSING_SERVER_UPDATE} if one of the servers in this organization does not support Insurance, or
     * {@link WPAccessResult#MISSING_SECURITY} if on of the servers in this organization does not allow the user Insurance access.
     */
    public static WPAccessResult accessResultForInsurance() {
        // Checks run in a fixed order: login, then server support, then security, all against the
        // INSURANCE_LEGACY springboard item.
        if (!AuthState.isLoggedIn()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        if (!SpringboardFeature.INSURANCE_LEGACY.isServerSupported()) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }
        if (!SpringboardFeature.INSURANCE_LEGACY.isSecurityEnabled()) {
            return WPAccessResult.MISSING_SECURITY;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Returns an intent that can be used to pull up the Insurance feature.
     * @param context The context to create the intent with.
     * @return An intent for viewing the user's Insurance Information; null if the user
     * doesn't have access to Insurance.
     */
    public static Intent makeInsuranceIntent(Context context) {
        // Returns null unless access is fully allowed, so callers must handle a null intent.
        if (accessResultForInsurance() != WPAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        return new Intent(context, SpringboardFeature.INSURANCE_LEGACY.getActivityClass());
    }
}
