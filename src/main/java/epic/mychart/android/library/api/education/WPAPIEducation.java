package epic.mychart.android.library.api.education;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IEducationComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.PatientContext;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.Session;

/**
 * <p><b><em>WPAPIEducation</em></b></p>
 * <p>
 * A class for integrating Common API access for the Patient Education feature.
 */
public final class WPAPIEducation {
    //Private constructor
    private WPAPIEducation() {
    }

    /**
     * Get user friendly reason if user cannot access Patient Education.
     *
     * @return The access result status.
     */
    public static WPAccessResult accessResultForEducation() {
        // The component may not be installed, in which case this is null; that is handled further
        // down.
        IEducationComponentAPI educationComponentAPI = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.Education, IEducationComponentAPI.class);
        IEducationComponentAPI statusWrapper = educationComponentAPI;
        // A missing patient context counts as not authenticated, even when AuthState reports a
        // login.
        PatientContext patientContext = ContextProvider.getInstance().getPatientContext(Session.getWebServer(), Session.getUser(), Session.getCurrentPatientAccess());
        boolean isAuthenticated = AuthState.isAuthenticated() && patientContext != null;
        if (!isAuthenticated) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        // Authentication is checked before component presence, so a logged-out user never gets
        // MISSING_CLIENT_COMPONENT.
        if (educationComponentAPI == null) {
            return WPAccessResult.MISSING_CLIENT_COMPONENT;
        } else {
            ComponentAccessResult componentAccessResult = statusWrapper.getPatientEducationAccess(patientContext);
            if (componentAccessResult == ComponentAccessResult.MISSING_SERVER_UPDATE) {
                return WPAccessResult.MISSING_SERVER_UPDATE;
            } else if (componentAccessResult == ComponentAccessResult.MISSING_SECURITY) {
                return WPAccessResult.MISSING_SECURITY;
            } else if (componentAccessResult != ComponentAccessResult.ACCESS_ALLOWED) {
                return WPAccessResult.UNKNOWN_ERROR;
            }
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Returns the name of the Patient Education feature.
     *
     * @return The name of the Patient Education feature.
     */
    public static String getMyChartNowFeatureName(){
        SpringboardFeature item2 = SpringboardFeature.EDUCATION;
        return item2.getActivityDescriptor();
    }

    /**
     * Create the Intent for the Patient Education activity. Returns {@code null} if Patient Education access is prohibited.
     *
     * @param fromActivity - the activity from which the created Intent will originate. Must not be {@code null}.
     * @return The created Intent.
     */
    public static Intent makeEducationIntent(Context fromActivity) {
        // The patient context is looked up again below; it was non-null during the access check,
        // but it is not passed along from there.
        if (accessResultForEducation() != WPAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        return SpringboardFeature.EDUCATION.getComponentIntent(fromActivity, ContextProvider.getInstance().getPatientContext(Session.getWebServer(), Session.getUser(), Session.getCurrentPatientAccess()));
    }
}
