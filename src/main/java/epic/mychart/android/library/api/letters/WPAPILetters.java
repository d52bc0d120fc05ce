package epic.mychart.android.library.api.letters;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.AuthState;

/**
 * Static entry points for the Letters/Communications feature, backed by the LETTERS springboard
 * item.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class WPAPILetters {
    // Private so the class is never instantiated; every member is static.
    private WPAPILetters() {
        // No-op constructor here
    }

    /**
     * Returns whether the app has access to the Letters/Communications feature
     * @return
     *   WPAccessResult.ACCESS_ALLOWED if Letters/Communications is enabled for this app and accessible by the user,
     *   WPAccessResult.NOT_AUTHENTICATED if the user is not logged in, or
     *   WPAccessResult.MISSING_SERVER_UPDATE if one of the servers in this organization does not support Letters/Communications, or
     *   WPAccessResult.MISSING_SECURITY if on of the servers in this organization does not allow the user Letters/Communications access.
     */
    public static WPAccessResult accessResultForLetters() {
        // Checks run in a fixed order: login, then server support, then security. The first
        // failure is the one reported.
        if (!AuthState.isLoggedIn()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        if (!SpringboardFeature.LETTERS.isServerSupported()) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }
        if (!SpringboardFeature.LETTERS.isSecurityEnabled()) {
            return WPAccessResult.MISSING_SECURITY;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Returns an intent that can be used to launch the letters screen.
     * @param context The context to create the intent with.
     * @return An intent for viewing the user's Letters/Communications;
     *  null if Letters/Communications is not fully enabled for this app and accessible by the user.
     */
    public static Intent makeLettersIntent(Context context) {
        // Returns null unless access is fully allowed, so callers must handle a null intent.
        if (accessResultForLetters() != WPAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        return new Intent(context, SpringboardFeature.LETTERS.getActivityClass());
    }
}
