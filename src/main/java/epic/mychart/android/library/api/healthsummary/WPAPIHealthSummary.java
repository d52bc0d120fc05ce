package epic.mychart.android.library.api.healthsummary;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.session.ContextProvider;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.Session;

/**
 * The class of static methods for interacting with the Health Summary component.
 * Call {@link epic.mychart.android.library.api.healthsummary.WPAPIHealthSummary#accessResultForHealthSummary()} to check for feature access before using the other WPAPIHealthSummary methods.
 */

@SuppressWarnings({"WeakerAccess", "unused"})
public final class WPAPIHealthSummary {
	// Private so the class is never instantiated; every member is static.
	private WPAPIHealthSummary() {
		// No-op constructor here
	}

	/**
	 * Returns whether the app has access to the Health Summary component
	 *
	 * @return {@link WPAccessResult#ACCESS_ALLOWED} if Health Summary is enabled for this app and accessible by the user,
	 * {@link WPAccessResult#NOT_AUTHENTICATED} if the user is not logged in, or
	 * {@link WPAccessResult#MISSING_SERVER_UPDATE} if one of the servers in this organization does not support Health Summary, or
	 * {@link WPAccessResult#MISSING_SECURITY} if on of the servers in this organization does not allow the user Health Summary access.
	 */
	@SuppressWarnings("unused")
	public static WPAccessResult accessResultForHealthSummary() {
		// Checks run in a fixed order: login, then server support, then security. The first
		// failure is the one reported.
		if (!AuthState.isLoggedIn()) {
			return WPAccessResult.NOT_AUTHENTICATED;
		}
		if (!SpringboardFeature.HEALTH_SUMMARY.isServerSupported()) {
			return WPAccessResult.MISSING_SERVER_UPDATE;
		}
		if (!SpringboardFeature.HEALTH_SUMMARY.isSecurityEnabled()) {
			return WPAccessResult.MISSING_SECURITY;
		}

		return WPAccessResult.ACCESS_ALLOWED;
	}

	/**
	 * Returns an intent that can be used to launch the Health Summary component.
	 *
	 * @param context The context needed to create the intent.
	 * @return An Intent for viewing the Health Summary component; null if Health Summary is not fully enabled for this app and accessible by the user.
	 */
	@SuppressWarnings("unused")
	public static Intent makeHealthSummaryIntent(Context context) {
		// Returns null unless access is fully allowed, so callers must handle a null intent.
		if (accessResultForHealthSummary() != WPAccessResult.ACCESS_ALLOWED) {
			return null;
		}
		// A component feature is launched through its component intent for the current patient
		// context; otherwise the item's activity class is launched directly.
		if (SpringboardFeature.HEALTH_SUMMARY.isComponentFeature()) {
			// The patient context is built from the current session's web server, user and patient
			// access.
			return SpringboardFeature.HEALTH_SUMMARY.getComponentIntent(context, ContextProvider.getInstance().getPatientContext(Session.getWebServer(), Session.getUser(), Session.getCurrentPatientAccess()));
		} else {
			return new Intent(context, SpringboardFeature.HEALTH_SUMMARY.getActivityClass());
		}
	}
}
