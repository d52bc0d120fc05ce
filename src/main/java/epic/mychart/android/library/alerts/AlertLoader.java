package epic.mychart.android.library.alerts;

import android.content.Context;

import epic.mychart.android.library.alerts.models.BaseAlert;
import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.alerts.models.VisitSummaryAlert;
import epic.mychart.android.library.api.alerts.IWPNewFeatureAlert;
import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.general.AccessStatus;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.utilities.AesCrypto;
import epic.mychart.android.library.utilities.AppInfo;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.webapp.WebAppHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * A class for loading the alert list.
 */
public final class AlertLoader {

    /**
     * Load the alerts at the AlertCollection into BaseAlerts, then mark each alert with the provided patient index
     * @param response  The raw alert collection
     * @return The list of converted alerts
     */
    static List<BaseAlert> loadAlerts(Context context, ItemCollection<DummyAlert> response, IWPPatient patient) {
        // A null response gives an empty list, so the added alerts below can still appear without
        // any server items.
        List<DummyAlert> loadedAlerts = (response == null ? new ArrayList<DummyAlert>() :
                extractAlerts(response, Session.getPatientIndex(patient)));
        // We need to convert them to richer types before proceeding
        List<BaseAlert> convertedAlerts = AlertCacheHelper.convertAlerts(context, loadedAlerts);

        // Alerts that are not displayable are removed, but only when the feature flag is
        // off.
        if (!AlertLoader.isAlertsFeatureEnabled()) {
            AlertLoader.removeDismissedAlerts(convertedAlerts);
        }

        // Remove any recent encounter alerts that may have been viewed before.
        if(!Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.RECENT_ENCOUNTER_ALERT)) {
            // Replaces the list with a new LinkedList, so later inserts at index 0 go into that
            // list.
            convertedAlerts = filterViewedRecentEncounters(convertedAlerts, patient);
        }

        // Add the expiring soon alert if needed
        addExpiringSoonAlert(context, Session.getPatientIndex(patient), convertedAlerts);

        // Community connection alerts are kept only for the mobile-optimized web app.
        if(!WebAppHelper.isMobileOptimizedWeb()) {
            removeNewCommunityConnections(convertedAlerts);
        }

        // New feature alerts are added last, at the front of the list
        if (Session.getPatientIndex(patient) == 0) {
            // Feature alerts are added only for the patient at session index 0, so they appear
            // once across all patients.
            addNewFeatureAlerts(convertedAlerts, context);
        }

        return convertedAlerts;
    }

    /**
     * Determines if the patient has the alerts feature
     * @return The correct value to start loading alerts.
     */
    public static boolean isAlertsEnabled(IWPPatient patient) {
        // The patient-level ALERTS feature gates any fetch. isAlertsFeatureEnabled is a separate
        // session notification flag.
        return Session.patientHasFeature("ALERTS", patient);
    }

    /**
     * Fetch the alerts for the given patient
     * @param context   The current context to use
     * @param listener  The completion listener
     */
    public static void fetchAlerts(Context context, IWPPatient patient,
                                   AlertLoadListener listener) {
        final ServiceRequest<ItemCollection<DummyAlert>> request = new ServiceRequest<>(new AlertLoadCallback(listener, context, patient));
        // The newer service type is chosen only when the notification feature flag is set.
        // Otherwise the request's default service is used.
        if(isAlertsFeatureEnabled()) {
            request.setServiceType(ServiceRequest.ServiceType.MyChart_2016_Service);
        }
        request.setCacheEnabled(true);
        // The session index picks the patient for the request. A cacheable request may first
        // report an error marked as coming from the cache, which AlertLoadCallback ignores.
        request.executeCollectionRequest("alerts", null, DummyAlert.class, "Alert", Session.getPatientIndex(patient));
    }

    /**
     * Get if the alerts feature is enabled
     * @return  If the alerts features pref is enabled
     */
    public static boolean isAlertsFeatureEnabled() {
        return Session.hasFeature2016((AuthenticateResponse.NotificationFeatureFlags.ALERTS));
    }

    /**
     * Get the raw alerts from the AlertCollection
     * @param response       The AlertCollection that was received from the server
     * @param patientIndex      The index of the patient this alert list applies to
     * @return A list of alerts with the Patient_Index set
     */
    private static List<DummyAlert> extractAlerts(ItemCollection<DummyAlert> response, int patientIndex) {
        // The server's item list is changed in place and returned, not copied.
        ArrayList<DummyAlert> values = response.getItems();
        setAlertsPatientIndex(patientIndex, values);
        return values;
    }

    /**
     * Set the patientIndex of all the alerts
     * @param index     The index to set
     * @param alerts    The list of DummyAlerts
     */
    private static void setAlertsPatientIndex(int index, Iterable<? extends DummyAlert> alerts) {
        for (DummyAlert alert : alerts) {
            alert.setPatientIndex(index);
        }
    }

    /**
     * Add an alert to the list of alerts if the account is expiring soon
     * @param context       The current context
     * @param index         The index of the relevant patient
     * @param baseAlerts    The list of alerts we are creating object for
     */
    private static void addExpiringSoonAlert(Context context, int index, List<BaseAlert> baseAlerts) {
        PatientAccess patient = Session.getPatientAccess(index);
        // Inserted at the front, so it comes after any feature alerts added later but before the
        // server alerts.
        if (patient != null && patient.getStatus().equals(AccessStatus.EXPIRING_SOON)) {
            String displayTillDate = patient.getDisplayTillDate(context);
            baseAlerts.add(0, AlertCacheHelper.createExpiringSoonAlert(index, displayTillDate));
        }
    }

    /**
     * Removes new community connection alerts from the provided list.
     * @param baseAlerts A list of BaseAlert objects
     */
    private static void removeNewCommunityConnections(List<BaseAlert> baseAlerts) {
        // Iterates backwards so index-based removal keeps positions valid.
        for(int i = baseAlerts.size() - 1; i >= 0; i--) {
            BaseAlert alert = baseAlerts.get(i);
            if(alert.getAlertType() == AlertType.NEW_COMMUNITY_CONNECTION) {
                baseAlerts.remove(i);
            }
        }
    }

    /**
     * Removes the alerts that are dismissed from the list.
     * @param baseAlerts - A list of BaseAlert objects
     */
    private static void removeDismissedAlerts(List<BaseAlert> baseAlerts) {
        for (int i = baseAlerts.size() - 1; i >= 0; i--) {
            //If the alert is dismissible, then remove it.
            if (!baseAlerts.get(i).isDisplayable()) {
                baseAlerts.remove(i);
            }
        }
    }

    /**
     * Add the new feature alerts for Happy Together and Family Access, if they are available,
     * at the front of the list.
     * @param baseAlerts    The current list of alerts
     * @param context       The current context
     */
    private static void addNewFeatureAlerts(List<BaseAlert> baseAlerts, Context context) {
        // Each insert goes to the front, so FamilyAccess, added second, ends up first.
        if(AlertCacheHelper.hasNewFeatureAlert(IWPNewFeatureAlert.WPAPINewFeatureKey.HappyTogether)) {
            BaseAlert happyTogether = AlertCacheHelper.createNewFeatureAlert(context, IWPNewFeatureAlert.WPAPINewFeatureKey.HappyTogether);
            if (happyTogether != null) {
                baseAlerts.add(0, happyTogether);
            }
        }

        if(AlertCacheHelper.hasNewFeatureAlert(IWPNewFeatureAlert.WPAPINewFeatureKey.FamilyAccess)) {
            BaseAlert familyAccess = AlertCacheHelper.createNewFeatureAlert(context, IWPNewFeatureAlert.WPAPINewFeatureKey.FamilyAccess);
            if (familyAccess != null) {
                baseAlerts.add(0, familyAccess);
            }
        }
    }

    /**
     * Filters out the recent encounter alert for a visit that user has already seen before in the AVS.
     * @param baseAlerts - The list of collection to be filtered.
     */
    private static List<BaseAlert> filterViewedRecentEncounters(List<BaseAlert> baseAlerts, IWPPatient patient) {

        // The preference key is the encrypted form of server, account and patient ids, so viewed
        // dates are stored separately for each login and patient.
        String accountId = AesCrypto.encrypt(
                Session.getWebServer().getOrganizationId()+"-" +
                        Session.getAccountId() + "-" +
                        patient.getAccountId() + "-AVS_Alert_Viewed", AppInfo.encodedId);
        // Get the alert dates of recent encounters that user has already seen.
        Set<String> viewedRecEncAlertDatesSet = PreferenceStore.getStringSetValue(accountId);

        // With nothing recorded, the list is returned unchanged and the stored set is left as is.
        if (viewedRecEncAlertDatesSet.isEmpty()) {
            return baseAlerts;
        }

        HashSet<String> updatedViewedRecEncAlertDatesSet = new HashSet<>();
        List<BaseAlert> alertList = new LinkedList<>();
        for(BaseAlert alert: baseAlerts) {
            if(alert.getAlertType() == AlertType.RECENT_ENCOUNTER) {
                // Assumes every RECENT_ENCOUNTER alert is a VisitSummaryAlert. Any other class
                // throws here.
                String visitDate = ((VisitSummaryAlert) alert).getVisitDAT();
                if (!viewedRecEncAlertDatesSet.contains(visitDate)) {

                    // Add the alert because this is a new alert for the user.
                    alertList.add(alert);
                } else {
                    // Only dates still present in this load are kept, which shrinks the stored set
                    // to visits that still exist.
                    updatedViewedRecEncAlertDatesSet.add(visitDate);
                }
            } else {

                // Add the alert, it is not a recent encounter alert.
                alertList.add(alert);
            }
        }

        // Remove all the visits from the Viewed Visits Set that don't exist anymore.
        PreferenceStore.setSystemStringSet(accountId, updatedViewedRecEncAlertDatesSet);

        return alertList;
    }

    /**
     * Handles the callback from the server with the results of the loaded alerts.
     */
    public interface AlertLoadListener {
        /**
         * Fires after alert data has loaded (or loaded from the cache) and does some additional pre-processing of the alerts
         * @param alerts loaded alerts
         */
        void onLoadSuccess(List<BaseAlert> alerts);

        /**
         * Should only be called on server error with network or a valid server response, not from validating with the cache (callBack not given on error in that case)
         * @param patient the patient whose alerts failed to load
         * @param errorResponse error that occured, if it exists
         */
        void onLoadError(IWPPatient patient, ServerResponse errorResponse);
    }
}
