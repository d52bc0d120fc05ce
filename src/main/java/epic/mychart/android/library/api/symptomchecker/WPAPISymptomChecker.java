/*
 * Gates the symptom checker and opens it. accessResultForSymptomChecker asks the feature for
 * server support and security, and makeSymptomCheckerIntent builds the intent only when that check
 * returns ACCESS_ALLOWED.
 */
package epic.mychart.android.library.api.symptomchecker;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.AuthState;

/**
 * View util class for the Symptom Checker
 */
public final class WPAPISymptomChecker {

    private WPAPISymptomChecker() {}

    /**
     * Gets the access for the symptom checker
     */
    public static WPAccessResult accessResultForSymptomChecker() {
        // Checked in order: authentication, then server support, then security. The first failure
        // decides the reason, so an outdated server reports MISSING_SERVER_UPDATE even if security
        // is also off.
        if (!AuthState.isAuthenticated()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        } else if (!SpringboardFeature.SYMPTOMCHECKER.isServerSupported()) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        } else if (!SpringboardFeature.SYMPTOMCHECKER.isSecurityEnabled()) {
            return WPAccessResult.MISSING_SECURITY;
        } else {
            return WPAccessResult.ACCESS_ALLOWED;
        }
    }

    /**
     * Makes an intent for the symptom checker
     */
    public static Intent makeSymptomCheckerIntent(Context context) {
        // Any refused access yields null rather than an intent.
        if (accessResultForSymptomChecker() != WPAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        // An explicit intent aimed at the activity class that the feature entry supplies.
        return new Intent(context, SpringboardFeature.SYMPTOMCHECKER.getActivityClass());
    }
}
