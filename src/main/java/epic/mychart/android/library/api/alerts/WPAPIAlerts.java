/*
 * Loads springboard alerts for one or more patients. Each patient first goes through
 * accessResultForAlerts; denied patients get an immediate onAlertsFailed, and the allowed ones
 * share a single AlertManager listener. The listener counts finished requests, and once every
 * allowed patient has finished it reads their alerts from AlertManager, delivers them in one
 * onAlertsReceived call, and unregisters itself. The static pendingListeners set holds each
 * listener until then.
 */
package epic.mychart.android.library.api.alerts;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.alerts.AlertLoader;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.alerts.models.BaseAlert;
import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.api.general.WPError;
import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.utilities.AuthState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public final class WPAPIAlerts {
    public static final String PATIENT_ALERT_INVALIDATED = "WPAPIAlerts.Patient_Alert_Invalidated";

    private WPAPIAlerts(){}

    /**
     * Verify that alerts are valid on a patient.
     * @param patient The patient.
     * @return A result with the patient's access to alerts.
     */
    public static WPAccessResult accessResultForAlerts(IWPPatient patient){
        // Authentication is checked before alert security, so a signed-out user gets
        // NOT_AUTHENTICATED for every patient.
        if (!AuthState.isAuthenticated()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        else if(!AlertLoader.isAlertsEnabled(patient)){
            return WPAccessResult.MISSING_SECURITY;
        }
        else{
            return WPAccessResult.ACCESS_ALLOWED;
        }
    }

    /**
     * Gets the intent used to launch the mychart activity when the alert is tapped.
     */
    public static Intent getActivityIntent(Context context, IWPAlert alert) {
        // Only BaseAlert instances carry a launch intent; any other IWPAlert implementation gets
        // null.
        return (alert instanceof BaseAlert)? ((BaseAlert) alert).getLaunchIntent(context) : null;
    }

    /**
     * Asynchronously loads the alerts for the given patient
     *
     * @param iwpAlertsCallback
     *              The callback that is triggered on success or failure of load
     */
    public static void getAlertsForPatient(Context context, IWPPatient patient, final IWPAlertsCallback iwpAlertsCallback) {
        getAlertsForPatients(context, Collections.singletonList(patient), iwpAlertsCallback);
    }

    /**
     * Asynchronously loads the alerts for the given patients
     *
     * @param iwpAlertsCallback
     *              The callback that is triggered on success or failure of load
     */
    public static void getAlertsForPatients(final Context context, List<IWPPatient> patients, final IWPAlertsCallback iwpAlertsCallback) {
        // Holds only the patients that passed the access check, and that list's size is the
        // completion target below. An empty input list, or one where every patient is denied,
        // starts no load and never calls onAlertsReceived.
        final List patientsToRetrieve = new LinkedList<>();
        for(IWPPatient patient : patients) {
            WPAccessResult accessResult = accessResultForAlerts(patient);
            if (accessResult == WPAccessResult.ACCESS_ALLOWED) {
                patientsToRetrieve.add(patient);
            } else {
                if (accessResult == WPAccessResult.MISSING_SECURITY) {
                    iwpAlertsCallback.onAlertsFailed(patient, new WPError("Invalid security access for patient", WPError.WPErrorType.MISSING_SECURITY));
                } else if (accessResult == WPAccessResult.NOT_AUTHENTICATED) {
                    iwpAlertsCallback.onAlertsFailed(patient, new WPError("User not authenticated", WPError.WPErrorType.NOT_AUTHENTICATED));
                } else {
                    iwpAlertsCallback.onAlertsFailed(patient, new WPError("Invalid access for patient", WPError.WPErrorType.GENERIC_FAILURE));
                }
            }
        }

        if (!patientsToRetrieve.isEmpty()) {
            AlertManager.AlertListener listener = new AlertManager.AlertListener() {
                // Stays false when every load fails, and then the caller receives only
                // onAlertsFailed calls, with no empty success call.
                private boolean hasUpdatedAlerts = false;
                private final AtomicInteger completedRequests = new AtomicInteger(0);

                @Override
                public void onAlertsUpdated(PatientAccess patient, List<BaseAlert> alerts) {
                    // Each patient is expected to produce exactly one success or failure callback,
                    // so this count reaches patientsToRetrieve.size() once everything has
                    // finished.
                    completedRequests.getAndIncrement();
                    hasUpdatedAlerts = true;
                    notifyIfComplete();
                }

                @Override
                public void onAlertsFailed(PatientAccess patient) {
                    completedRequests.getAndIncrement();
                    iwpAlertsCallback.onAlertsFailed(patient, new WPError("Failed to retrieve alerts", WPError.WPErrorType.GENERIC_FAILURE));
                    notifyIfComplete();
                }

                private void notifyIfComplete() {
                    // Example: two allowed patients where one load succeeds and one fails. The
                    // count reaches 2, hasUpdatedAlerts is true, and the alerts AlertManager holds
                    // for both patients are returned together, including the patient whose load
                    // failed.
                    if (completedRequests.get() == patientsToRetrieve.size()) {
                        if (hasUpdatedAlerts) {
                            List<IWPAlert> returnAlerts = new ArrayList<>();
                            for (Object patient : patientsToRetrieve) {
                                returnAlerts.addAll(AlertManager.getInstance().getAlerts((PatientAccess) patient));
                            }
                            iwpAlertsCallback.onAlertsReceived(returnAlerts);
                        }
                        // Unregistering happens only after delivery, so no further AlertManager
                        // updates reach this listener.
                        AlertManager.getInstance().removeListener(this);
                        pendingListeners.remove(this);
                    }
                }
            };
            // The listener is attached to its patients before the load starts, so the load's
            // callbacks reach it.
            pendingListeners.add(listener);
            AlertManager.getInstance().addListenersForPatients(listener, patientsToRetrieve);
            AlertManager.getInstance().loadAlertsForListener(context, listener);
        }
    }

    /**
     * Extracts the IWPPatient from the intent fired when alert is invalidated
     */
    public static IWPPatient getPatientFromInvalidateBroadcast(Intent intent){
        return AlertManager.getPatientFromIntent(intent);
    }


    ////////////////////////////////////////////////////////////////////////////
    //////////////////////    START OF INTERFACES   ////////////////////////////
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Callback interface for retrieving springboard alerts
     */
    public interface IWPAlertsCallback {
        void onAlertsReceived(List<IWPAlert> springboardAlertList);
        void onAlertsFailed(IWPPatient patient, WPError error);
    }

    /**
     * A strong static reference that keeps each in-flight listener reachable until
     * notifyIfComplete removes it.
     */
    private static final Set<AlertManager.AlertListener> pendingListeners = new HashSet<>();
}
