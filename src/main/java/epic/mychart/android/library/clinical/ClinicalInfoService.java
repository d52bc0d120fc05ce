package epic.mychart.android.library.clinical;

import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.sharedmodel.OrganizationFilter;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;
import java.util.List;

/**
 * A (Service) class for handling requests and parsing results relating to goals and the care team.
 */
@SuppressWarnings("ConstantConditions")
public final class ClinicalInfoService {
    /**
     * Gets whether the Provider Widget feature is enabled for the local user.
     *
     * @return Local user Provider Widget feature is enabled.
     */
    public static boolean isProviderWidgetEnabled() {
        return Session.currentPatientHasFeature("PROVIDERWIDGETLIST");
    }

    /**
     * Gets whether clinical info is available.
     *
     * @return Clinical info is available.
     */
    public static boolean isClinicalInfoEnabled() {
        return Session.hasFeature2016(AuthenticateResponse.NotificationFeatureFlags.CLINICAL_INFO);
    }

    /**
     * Gets whether the Goals Review feature is enabled for the local user.
     *
     * @return Local user Goals Review feature is enabled.
     */
    public static boolean isGoalsReviewEnabled() {
        return Session.currentPatientHasFeature("GOALSREVIEW");
    }

    /**
     * Gets whether the Provider Widget feature is enabled for a given patient.
     *
     * @return Patient Provider Widget feature is enabled.
     */
    public static boolean isProviderWidgetEnabled(IWPPatient patient) {
        return Session.patientHasFeature("PROVIDERWIDGETLIST", patient);
    }

    /**
     * Gets whether the Goals Review feature is enabled for a given patient.
     *
     * @return Patient Goals Review feature is enabled.
     */
    public static boolean isGoalsReviewEnabled(IWPPatient patient) {
        return Session.patientHasFeature("GOALSREVIEW", patient);
    }

    //region Interfaces
    /**
     * A callback for the getting goals request.
     */
    public interface GoalsCallback {
        /**
         * Called when the goals page successfully returns.
         *
         * @param goalList Goals returned from the request
         * @param isSharingNotesEnabled Indicates if notes that are shared are enabled
         */
        void onGetGoals(List<Goal> goalList, boolean isSharingNotesEnabled);

        /**
         * Called when the goals page cannot be returned.
         */
        void onNotGetGoals();
    }

    /**
     * A callback for getting care team request.
     */
    public interface CareTeamCallback {
        /**
         * Called when the care team page successfully returns.
         *
         * @param careTeamList CareTeam returned from the request
         * @param orgDict List of organizations that contributed to this care team
         */
        void onGetCareTeam (List<Provider> careTeamList, List<OrganizationInfo> orgDict);

        /**
         * Called when the care team page cannot be returned.
         */
        void onNotGetCareTeam();
    }
    //endregion

    //region Goals

    /**
     * Operation to request the current user's Goals.
     * <p/>
     * Response includes the currently logged in user's goals and whether notes are allowed to be
     * shared.
     *
     * @param conditionId The condition to get goals for.
     * @param callback The callback to be called on successful or unsuccessful completion of the request.
     */
    public static void requestGoals(String conditionId, GoalsCallback callback) {
        // Shortcut for the logged-in user's own goals.
        requestGoalsPage(Session.getLocalUserIndex(), conditionId, callback);
    }

    /**
     * Operation to request a user's Goals.
     * <p/>
     * Response includes a single user's goals and whether notes are allowed to be
     * shared. If user index is {@link Session#getLocalUserIndex()} the call is the same
     * as {@link ClinicalInfoService#requestGoals}
     *
     * @param userIndex The index of the user to whom the call will be made for.
     * @param conditionId The condition to get goals for.
     * @param callback The callback to be called on successful or unsuccessful completion of the request.
     */
    public static void requestGoalsPage(final int userIndex, String conditionId, GoalsCallback callback)
    {
        //Create the listener
        GoalsResponseListener listener = new GoalsResponseListener(callback);

        //Create the request and populate the fields.
        ServiceRequest<String> serviceRequest = new ServiceRequest<>(listener);
        // The service type must match the one given to the XmlWriter in buildGetGoalsRequest.
        serviceRequest.setServiceType(ServiceRequest.ServiceType.MyChart_2016_Service);
        serviceRequest.setSecure(true);

        //Send the request
        try {
            // An IOException while building or sending is reported through onNotGetGoals; later
            // failures arrive through the listener.
            serviceRequest.sendRequest("ClinicalInfo/GetGoals", buildGetGoalsRequest(conditionId), userIndex);
        } catch (IOException e) {
            if (callback != null) {
                callback.onNotGetGoals();
            }
        }
    }
    //endregion

    //region CareTeam

    /**
     * Operation to request the current user's care team.
     *
     * Response includes the currently logged in user's care team and orgs which they are affiliated.
     *
     * @param callback The callback to be called on successful or unsuccessful completion of the request.
     */
    public static void requestCareTeam(CareTeamCallback callback) {
        // Shortcut for the logged-in user's own care team.
        requestCareTeamPage(Session.getLocalUserIndex(), callback);
    }

    /**
     * Operation to request a user's care team.
     *
     * Response includes the user's care team and orgs which they are affiliated.
     *
     * @param userIndex The index of the user to whom the call will be made for.
     * @param callback The callback to be called on successful or unsuccessful completion of the request.
     */
    public static void requestCareTeamPage(final int userIndex, CareTeamCallback callback)
    {
        //Create the listener
        CareTeamResponseListener listener = new CareTeamResponseListener(callback);

        //Create the request and populate the fields.
        ServiceRequest<OrganizationFilter> serviceRequest = new ServiceRequest<>(listener);
        serviceRequest.setServiceType(ServiceRequest.ServiceType.MyChart_2016_Service);
        serviceRequest.setSecure(true);

        //Send the request
        try {
            // The result type makes the response arrive as an OrganizationFilter, which is what
            // CareTeamResponseListener expects.
            serviceRequest.setResponseClass(OrganizationFilter.class);
            // External providers are always requested here.
            serviceRequest.sendRequest("ClinicalInfo/GetProviders", buildGetProvidersRequest(true), userIndex);
        } catch (IOException e) {
            if (callback != null) {
                callback.onNotGetCareTeam();
            }
        }
    }

    //endregion

    /**
     * Builds the request XML to make a goals request.
     *
     * @param conditionId The condition to get goals for.
     */
    private static String buildGetGoalsRequest(String conditionId) throws IOException {
        // The writer uses the same service type as the request it feeds.
        XmlWriter writer = new XmlWriter(ServiceRequest.ServiceType.MyChart_2016_Service);

        //Create the top-level request and all sub request params
        writer.startDocumentUtf8();
        writer.startTag("GetGoalsRequest");
        writer.writeElement("ConditionID", conditionId);
        writer.endTag("GetGoalsRequest");
        writer.endDocument();
        return writer.toString();
    }

    /**
     * Builds the request XML to make a providers request.
     *
     * @param showExternal Whether external providers are requested.
     */
    private static String buildGetProvidersRequest(boolean showExternal) throws IOException {
        XmlWriter writer = new XmlWriter(ServiceRequest.ServiceType.MyChart_2016_Service);

        //Create the top-level request and all sub request params
        writer.startDocumentUtf8();
        writer.startTag("GetProvidersRequest");
        // Sources and Actions are sent as empty elements.
        writer.writeElement("Sources", "");
        writer.writeElement("Actions", "");
        writer.writeElement("showExternal", Boolean.toString(showExternal));
        // isPrimaryStandalone is always false.
        writer.writeElement("isPrimaryStandalone", Boolean.toString(false));
        writer.endTag("GetProvidersRequest");
        writer.endDocument();
        return writer.toString();
    }
}
