package epic.mychart.android.library.api.infectioncontrol;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.IInfectionControlComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.PatientContext;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.Session;

/**
 * Static entry points for the Covid Status screen, which is served by the Infection Control
 * component rather than a springboard activity.
 */
public class WPAPIInfectionControl {
    /**
     * Private so the class is never instantiated; every member is static.
     */
    private WPAPIInfectionControl() {
        // No-op
    }

    /**
     * Returns whether the app has access to the Covid Status feature.
     * @return
     *  {@link WPAccessResult#ACCESS_ALLOWED} if Covid Status is enabled for this app and accessible by the user,
     *  {@link WPAccessResult#NOT_AUTHENTICATED} if the user is not logged in,
     *  {@link WPAccessResult#MISSING_CLIENT_COMPONENT} if the Infection Control component is not available,
     *  {@link WPAccessResult#MISSING_SERVER_UPDATE} if one of the servers in this organization does not support Covid Status,
     *  {@link WPAccessResult#MISSING_SECURITY} if on of the servers in this organization does not allow the user Covid Status access,
     *  or {@link WPAccessResult#UNKNOWN_ERROR} for any other error.
     */
    public static WPAccessResult accessResultForCovidStatus() {
        // The component API is looked up before the login check. A null result means the component
        // is not present in this build.
        final IInfectionControlComponentAPI infectionControlComponentAPI = ComponentAPIProvider.getInstance().
                getApi(ComponentAPIKey.InfectionControl, IInfectionControlComponentAPI.class);
        // The patient context is resolved from the current session, and the method treats a null
        // context the same as being logged out.
        final PatientContext patientContext = ContextProvider.getInstance().getPatientContext(Session.getWebServer(), Session.getUser(), Session.getCurrentPatientAccess());
        // Being logged out or having no patient context both return NOT_AUTHENTICATED, and this
        // takes priority over a missing component.
        if (AuthState.isLoggedIn() && patientContext != null) {
            if (infectionControlComponentAPI != null) {
                // Access is decided by the component for this patient. Only the two known failures
                // map directly; any other non-allowed value becomes UNKNOWN_ERROR.
                final ComponentAccessResult accessResult = infectionControlComponentAPI.getInfectionControlAccess(patientContext);
                if (accessResult == ComponentAccessResult.MISSING_SERVER_UPDATE) {
                    return WPAccessResult.MISSING_SERVER_UPDATE;
                } else if (accessResult == ComponentAccessResult.MISSING_SECURITY) {
                    return WPAccessResult.MISSING_SECURITY;
                } else if (accessResult != ComponentAccessResult.ACCESS_ALLOWED) {
                    return WPAccessResult.UNKNOWN_ERROR;
                } else {
                    return WPAccessResult.ACCESS_ALLOWED;
                }
            } else {
                return WPAccessResult.MISSING_CLIENT_COMPONENT;
            }
        }
        return WPAccessResult.NOT_AUTHENTICATED;
    }
    /**
     * Returns an intent that can be used to launch the Covid Status screen.
     * @param context The context to create the intent with.
     * @return An intent for viewing the user's Covid Status;
     *  null if Covid Status is not fully enabled for this app and accessible by the user.
     */
    public static Intent makeCovidStatusIntent(final Context context) {
        if (accessResultForCovidStatus() != WPAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        // Always launches through the component intent. There is no activity-class fallback as in
        // the other APIs.
        return SpringboardFeature.COVID_STATUS.getComponentIntent(context, ContextProvider.getInstance().getPatientContext(Session.getWebServer(), Session.getUser(), Session.getCurrentPatientAccess()));
    }
}
