package epic.mychart.android.library.api.documentcenter;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.AuthState;

/**
 * A class for integrating Common API access for the Document Center feature.
 */
public class WPAPIDocumentCenter {
    //Private constructor
    private WPAPIDocumentCenter() {}

    /**
     * Get user friendly reason if user cannot access the Document Center page.
     *
     * @return The access result status.
     */
    public static WPAccessResult accessResultForDocumentCenter() {
        // The first failing check wins: authentication, then server support, then security.
        if (!AuthState.isAuthenticated()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        } else if (!SpringboardFeature.DOCUMENT_CENTER.isServerSupported()) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        } else if (!SpringboardFeature.DOCUMENT_CENTER.isSecurityEnabled()) {
            return WPAccessResult.MISSING_SECURITY;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Create the Intent for the Document Center Activity. Returns {@code null} if Document Center access is prohibited.
     *
     * @param fromActivity - the activity from which the created Intent will originate. Must not be {@code null}.
     * @return The created Intent.
     */
    public static Intent makeDocumentCenterIntent(Context fromActivity){
        // Returns null rather than throwing when access is denied; accessResultForDocumentCenter
        // gives the reason.
        if (accessResultForDocumentCenter() != WPAccessResult.ACCESS_ALLOWED){
            return null;
        }
        return new Intent(fromActivity, SpringboardFeature.DOCUMENT_CENTER.getActivityClass());
    }
}
