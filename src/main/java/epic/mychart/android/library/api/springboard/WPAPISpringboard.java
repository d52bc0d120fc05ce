/*
 * Gives a springboard access check that requires only authentication, and an intent to the main
 * activity that opens only when that check passes.
 */
package epic.mychart.android.library.api.springboard;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.component.IHomePageComponentAPI;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.utilities.AuthState;

/**
 * Util class for the bottom springboard
 */
public final class WPAPISpringboard {

    private WPAPISpringboard() {}

    /**
     * Gets the access for the spring board feature
     */
    @Deprecated
    public static WPAccessResult accessResultForSpringboard() {
        // Authentication is the only condition checked, so every signed-in session gets
        // ACCESS_ALLOWED.
        if(!AuthState.isAuthenticated()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Makes an intent for the springboard
     */
    @Deprecated
    public static Intent makeSpringboardIntent(Context context) {
        // Returns null for a signed-out session, so callers must null-check.
        if (accessResultForSpringboard() != WPAccessResult.ACCESS_ALLOWED) {
            return null;
        }

        // Uses the four-argument main-activity overload with USE_DEFAULT_LOGIC as the overlay
        // type.
        return MyChartManager.getMainActivityIntentInternal(context, false,
                IHomePageComponentAPI.HomepageOverlayType.USE_DEFAULT_LOGIC, null);
    }
}
