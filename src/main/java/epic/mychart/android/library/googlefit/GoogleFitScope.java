/*
 * The four Google Fit read scopes the app requests, each holding its scope URL. getEnabledScopes
 * returns all of them as a new mutable list in declaration order, so a caller can change its copy
 * without touching the enum.
 */
package epic.mychart.android.library.googlefit;

import java.util.ArrayList;
import java.util.List;

/**
 * The Google Fit read permissions the app asks for at sign-in, one per kind of data it reads.
 */
enum GoogleFitScope {
    ACTIVITY("https://www.googleapis.com/auth/fitness.activity.read"),
    LOCATION("https://www.googleapis.com/auth/fitness.location.read"),
    BLOOD_PRESSURE("https://www.googleapis.com/auth/fitness.blood_pressure.read"),
    BLOOD_GLUCOSE("https://www.googleapis.com/auth/fitness.blood_glucose.read");

    private final String scope;

    GoogleFitScope(String scope) {
        this.scope = scope;
    }

    String getScope() {
        return scope;
    }

    static List<GoogleFitScope> getEnabledScopes() {
        List<GoogleFitScope> scopes = new ArrayList<>();
        for (GoogleFitScope scope : values()) {
            scopes.add(scope);
        }
        return scopes;
    }
}
