package epic.mychart.android.library.webapp;

import android.content.Context;

import com.brivitra.patientengagement.core.mychartweb.WebSessionManager;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEPatient;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;

import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.utilities.Session;

public class WebSessionContext
{
    /**
     * Starts a web session for the given User
     *
     * @param context The context from which the session is started
     * @param contextId The ID of the user for which to start the web session
     */
    public static void startSession(Context context, int contextId) {
        WebSessionManager.switchContext(context, getUserContext(), getPatientContext(contextId));
    }

    /**
     * Cleans up the web session if the given context differs from the current one.
     *
     * @param context The context to start the web session
     * @param contextId The ID of the session to start
     */
    public static void cleanupSession(Context context, int contextId) {
        WebSessionManager.cleanupSession(context, getUserContext(), getPatientContext(contextId));
    }

    /**
     * Ends the currently active web session
     *
     * @param context The context from which to end the active web session
     * @param contextId The ID of the user session to end
     */
    public static void endSession(Context context, int contextId) {
        WebSessionManager.resetSession(context, getUserContext(), getPatientContext(contextId));
    }

    /**
     * Initialize the web session for the current user
     *
     * @param context The context from which to initialize the web session
     * @param contextId The ID of the current user
     */
    public static void initSession(Context context, int contextId) {
        WebSessionManager.initSessionContext(context, getUserContext(), getPatientContext(contextId));
    }

    /**
     * Check for an active session
     *
     * @return False if there is no active session, true otherwise
     */
    public static boolean isSessionActive() {
        return WebSessionManager.hasSession(getUserContext());
    }

    /**
     * Stops all web activities.
     */
    public static void stopSession() {
        WebSessionManager.initialize();
    }

    /**
     * Gets the index of the current selected patient.
     *
     * @return The current index of the current selected patient, or -1 to indicate
     *      that we don't yet know who the patient context is for.  Will return -100 if there is no user session.
     */
    public static int getCurrentPatientIndex() {
        // Returns -100 when there is no user, -1 when the patient is unknown or not a
        // PatientAccess, and otherwise the patient's index.
        if(WebSessionManager.getCurrentUser() == null) {
            return -100; //no user session exists.
        }
        PatientContext currentPatient = WebSessionManager.getPatientContext();
        if(currentPatient == null) {
            return -1;
        }

        IPEPatient patientDetail = currentPatient.getPatient();
        if(patientDetail instanceof PatientAccess) {
            return ((PatientAccess) patientDetail).getIndex();
        }
        return -1;
    }

    private static PatientContext getPatientContext(int contextId) {
        return ContextProvider.getInstance().getPatientContext(Session.getWebServer(), Session.getUser(), Session.getPatientAccess(contextId));
    }

    private static UserContext getUserContext() {
        return ContextProvider.getInstance().getUserContext(Session.getWebServer(), Session.getUser());
    }
}
