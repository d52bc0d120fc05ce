package epic.mychart.android.library.api.healthreminders;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.Session;

/**
 * The class of static methods for accessing Preventive Health Care Reminders (referred to as Health Reminders in MyChart for Android)
 * Call {@link epic.mychart.android.library.api.healthreminders.WPAPIHealthReminders#accessResultForHealthReminders()} to check for feature access before using the other WPAPIHealthReminders methods.
 *
 * @deprecated Health Reminders are no longer supported in MyChart for Android. You may receive a WPAccessResult.FEATURE_DEPRECATED for {@link epic.mychart.android.library.api.healthreminders.WPAPIHealthReminders#accessResultForHealthReminders()}.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
@Deprecated
public final class WPAPIHealthReminders {
	// Private so the class is never instantiated; every member is static.
	private WPAPIHealthReminders() {
		// No-op constructor here
	}

	/**
	 * Returns whether the app has access to the Health Reminders feature
	 * @return {@link WPAccessResult#ACCESS_ALLOWED} if Health Reminders is enabled for this app and accessible by the user,
	 * {@link WPAccessResult#NOT_AUTHENTICATED} if the user is not logged in,
	 * {@link WPAccessResult#MISSING_SERVER_UPDATE} if one of the servers in this organization does not support Health Reminders,
	 * {@link WPAccessResult#MISSING_SECURITY} if on of the servers in this organization does not allow the user Health Reminders access,
	 * {@link WPAccessResult#FEATURE_DEPRECATED} if one of the servers in this organization has deprecated support for Health Reminders.
	 */
	@SuppressWarnings("unused")
    public static WPAccessResult accessResultForHealthReminders() {
		// Login is checked first, so a logged-out user always gets NOT_AUTHENTICATED even when the
		// server or security checks would also fail.
		if (!AuthState.isLoggedIn()) {
			return WPAccessResult.NOT_AUTHENTICATED;
		}
		// The order of these checks sets which result wins when several conditions fail: server
		// support, then security, then the deprecation flag.
		if (!SpringboardFeature.HEALTH_REMINDERS_LIST.isServerSupported()) {
			return WPAccessResult.MISSING_SERVER_UPDATE;
		}
		if (!SpringboardFeature.HEALTH_REMINDERS_LIST.isSecurityEnabled()) {
			return WPAccessResult.MISSING_SECURITY;
		}
		// FEATURE_DEPRECATED is returned only after the server and security checks pass, so a
		// deprecated but otherwise unavailable feature reports the earlier failure instead.
		if (Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.TODO)) {
			return WPAccessResult.FEATURE_DEPRECATED;
		}
		return WPAccessResult.ACCESS_ALLOWED;
	}

	/**
	 * Returns an intent that can be used to launch the health reminders screen.
	 * @param context The context needed to create the intent.
	 * @return An Intent for viewing the user's Health Reminders, also when Health Reminders is deprecated;
	 * null if Health Reminders is not fully enabled for this app and accessible by the user.
	 */
	@SuppressWarnings("unused")
    public static Intent makeHealthRemindersIntent(Context context) {
        // The access check runs up to twice here; both calls must agree, so session state changing
        // between them could give a mixed result. Deprecated still yields an intent.
        if (accessResultForHealthReminders() != WPAccessResult.ACCESS_ALLOWED && accessResultForHealthReminders() != WPAccessResult.FEATURE_DEPRECATED) {
            return null;
        }
		// The launched screen is the activity class registered on the springboard item for Health
		// Reminders.
		return new Intent(context, SpringboardFeature.HEALTH_REMINDERS_LIST.getActivityClass());
	}
}
