/*
 * Keeps one shared manager that tracks whether a Community status refresh is running and which
 * update context to send with it. refreshOrganizations starts a refresh only when none is marked
 * as loading. loadOrganizations marks the load as running, looks up the patient context and sends
 * a status request for the organization IDs stored in the updating preferences. Its completion and
 * error listeners broadcast the outcome. setLoadState with -1 clears those preferences.
 * fetchOrganizations is a separate static path: it asks the server which organizations can use a
 * given feature and hands the parsed list to an OrganizationsListener.
 */
package epic.mychart.android.library.community;

import android.content.Context;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.PatientContext;

import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.CommunityUtils;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Manager for organization data associated with the current session.
 */
public final class CommunityOrganizationManager {
    /**
     * Created lazily by getInstance on its first call.
     */
    private static CommunityOrganizationManager instance;

    // -1: not loading, 1: loading
    private AtomicInteger loadState = new AtomicInteger(-1);
    /**
     * Sent with each status request. It is reset to "-1" when no patient context is found.
     */
    private String updateContext = "-1";

    private CommunityOrganizationManager() {
    }

    public static CommunityOrganizationManager getInstance() {
        if (null == instance) {
            instance = new CommunityOrganizationManager();
        }

        return instance;
    }

    /**
     * Retrieve all health inter-op linked organizations for this session
     */
    private void loadOrganizations(Context context) {
        // Marked as loading before the lookup, so refreshOrganizations calls made in the meantime
        // return early.
        loadState.set(1);

        PatientContext patContext = ContextProvider.getInstance().getPatientContext(Session.getWebServer(),
                                                                              Session.getUser(),
                                                                              Session.getCurrentPatientAccess());
        // Without a patient context, no request is sent. A not-updating status is broadcast and
        // both loadState and updateContext go back to their initial values.
        if (patContext == null) {
            CommunityUtils.broadcastUpdatingStatus(context, null, false);
            loadState.set(-1);
            updateContext = "-1";
            return;
        }

        List<String> fhirOrgIds = CommunityUtils.getUpdatingPrefKeys(context);
        CommunityStatusServices
            .getStatusService()
            .createStatusRequest(patContext, fhirOrgIds, updateContext)
            .setCompleteListener(new OrganizationCompleteListener(this, context))
            .setErrorListener(new OrganizationErrorListener(this, context))
            .run();
    }

    public void setLoadState(Context context, int newState) {
        loadState.set(newState);
        // Clearing the updating preferences on -1 empties the ID list that the next
        // loadOrganizations call reads.
        if (loadState.get() == -1) {
            //reset our updating states.
            context.getSharedPreferences(CommunityUtils.getUpdatingPrefsName(), Context.MODE_PRIVATE).edit().clear().apply();
        }
    }

    public void setUpdateContext(String updateContext) {
        this.updateContext = updateContext;
    }

    public interface OrganizationsListener {
        void onFailure();

        void onOrganizationsLoaded(List<OrganizationInfo> organizationInfos);
    }

    /**
     * Get the list of organizations with access to a Core feature for the current Session
     */
    public static void fetchOrganizations(OrganizationsListener listener, String feature) {
        // The reply and any server error go to GetOrganizationsCallback, which forwards them to
        // the listener.
        ServiceRequest<String> request = new ServiceRequest<>(new GetOrganizationsCallback(listener));
        try {
            request.setServiceType(ServiceRequest.ServiceType.MyChart_2019_Service);
            request.sendRequest("getOrganizationsWithAccessToFeature", buildOrganizationsRequest(feature), Session.getLocalUserIndex());
        }
        catch(IOException e) {
            if (listener != null) {
                listener.onFailure();
            }
        }

    }

    private static String buildOrganizationsRequest(String feature) throws IOException {
        XmlWriter writer = new XmlWriter(ServiceRequest.ServiceType.MyChart_2019_Service);
        writer.startDocumentUtf8();
        writer.startTag("GetOrganizationsWithAccessToFeatureRequest");
        writer.writeElement("Feature", feature);
        writer.endTag("GetOrganizationsWithAccessToFeatureRequest");
        writer.endDocument();
        return writer.toString();
    }

    public static void refreshOrganizations(Context context) {
        CommunityOrganizationManager manager = CommunityOrganizationManager.getInstance();
        // A refresh already marked as loading is not started again.
        if (manager.loadState.get() == 1) {
            return;
        }
        manager.loadOrganizations(context);
    }
}
