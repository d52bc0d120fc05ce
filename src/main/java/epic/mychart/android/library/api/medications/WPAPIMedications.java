package epic.mychart.android.library.api.medications;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.AuthState;

/**
 * The class of static methods for interacting with the Medications feature
 * Call {@link epic.mychart.android.library.api.medications.WPAPIMedications#accessResultForMedications()} to check for feature access before using the
 * other WPAPIMedications methods.
 *
 */
@SuppressWarnings({"WeakerAccess", "SameReturnValue", "unused"})
public final class WPAPIMedications {

	// Private so the class is never instantiated; every member is static.
	private WPAPIMedications() {
    // No-op constructor here
	}

	/**
	 * Returns whether the app has access to the Medications feature
	 * @return
	 *  {@link WPAccessResult#ACCESS_ALLOWED} if Medications is enabled for this app and accessible by the user,
	 *  {@link WPAccessResult#NOT_AUTHENTICATED} if the user is not logged in, or
	 *  {@link WPAccessResult#MISSING_SERVER_UPDATE} if one of the servers in this organization does not support Medications, or
	 *  {@link WPAccessResult#MISSING_SECURITY} if on of the servers in this organization does not allow the user Medications access.
	 */
  public static WPAccessResult accessResultForMedications() {
    // Checks run in a fixed order: login, then server support, then security. The first failure is
    // the one reported.
    if (!AuthState.isLoggedIn()) {
      return WPAccessResult.NOT_AUTHENTICATED;
    }
    if (!SpringboardFeature.MEDICATIONS_LIST.isServerSupported()) {
      return WPAccessResult.MISSING_SERVER_UPDATE;
    }
    if (!SpringboardFeature.MEDICATIONS_LIST.isSecurityEnabled()) {
      return WPAccessResult.MISSING_SECURITY;
    }
    return WPAccessResult.ACCESS_ALLOWED;
  }

     /**
     * Returns the feature name used in MyChart Now message
     * @return String containing MyChart Now feature name
     */
    public static String getMyChartNowFeatureName() {
        // No access check is made here, so the name is returned even when the user cannot open
        // Medications.
        return SpringboardFeature.MEDICATIONS_LIST.getActivityDescriptor();
    }

	/**
	 * Returns an intent that can be used to launch the Medications screen.
	 * @param context The context to create the intent with.
	 * @return An intent for viewing the user's Medications;
	 *  null if Medications is not fully enabled for this app and accessible by the user.
	 */
  public static Intent makeMedicationsIntent(Context context) {
    // Returns null unless access is fully allowed, so callers must handle a null intent.
    if (accessResultForMedications() != WPAccessResult.ACCESS_ALLOWED) {
      return null;
    }
    return new Intent(context, SpringboardFeature.MEDICATIONS_LIST.getActivityClass());
  }
}
