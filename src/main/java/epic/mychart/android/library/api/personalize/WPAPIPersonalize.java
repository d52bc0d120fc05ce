/*
 * Decides whether the session may open the personalize screen, based on authentication and the
 * PERSONALIZE feature of the session's patient. It then builds the intent, choosing a fragment
 * hosted in a component activity when the homepage is available and the legacy activity otherwise.
 */
package epic.mychart.android.library.api.personalize;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.session.ContextProvider;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.api.springboard.WPAPIHomepage;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.personalize.LegacyPersonalizeActivity;
import epic.mychart.android.library.personalize.PersonalizeFragment;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.Session;

/**
 * The personalize interface
 */
public class WPAPIPersonalize {

    /**
     * Query if we have access to personalize.
     *
     * @return The access result
     */
    public static WPAccessResult accessResultForPersonalize() {
        // Authentication is tested first, so an unauthenticated session reports NOT_AUTHENTICATED
        // without looking up the patient's features.
        if (!AuthState.isAuthenticated()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        } else if (!Session.patientHasFeature("PERSONALIZE", Session.getPatient())) {
            return WPAccessResult.MISSING_SECURITY;
        }

        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Make an intent to personalize
     *
     * @return the intent. May be null.
     */
    public static Intent makePersonalizeIntent(Context context) {
        if (accessResultForPersonalize() != WPAccessResult.ACCESS_ALLOWED) {
            return null;
        }

        // The homepage access result picks the screen: when allowed, a PersonalizeFragment built
        // from the current user context is hosted in ComponentActivity; any other homepage result
        // falls back to LegacyPersonalizeActivity.
        if (WPAPIHomepage.accessResultForHomepage() == WPAccessResult.ACCESS_ALLOWED) {
            return ComponentActivity.createIntent(
                    context,
                    PersonalizeFragment.newInstance(ContextProvider.getInstance().getUserContext(Session.getWebServer(), Session.getUser())),
                    false,
                    false);
        } else {
            return LegacyPersonalizeActivity.createIntent(context);
        }
    }
}
