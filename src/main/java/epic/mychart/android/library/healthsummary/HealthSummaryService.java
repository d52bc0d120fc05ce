package epic.mychart.android.library.healthsummary;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.screenings.ScreeningServiceProvider;
import epic.mychart.android.library.sharedmodel.OrganizationFilter;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;
import java.util.List;

/**
 * Service for doing web api requests for health summary data
 *
 */
public final class HealthSummaryService
{
    /**
     * Creates an AllergiesRequest XML string. Throws an IOException if anything goes wrong when creating/writing the XML string
     *
     * @param addPatientEntered Whether to add patient entered or not
     * @param showExternal Whether to show external or not
     */
    private static String buildAllergiesRequest(Boolean addPatientEntered, Boolean showExternal) throws IOException {
        XmlWriter writer = new XmlWriter(ServiceRequest.ServiceType.MyChart_2016_Service);
        writer.startDocumentUtf8();
        writer.startTag("GetAllergiesRequest");

        // The boxed arguments must not be null, or toString throws; both callers pass literals.
        writer.writeElement("addPatientEntered", addPatientEntered.toString());
        writer.writeElement("showExternal", showExternal.toString());
        // Always asks for cached H2G data, so this flag cannot be set by callers.
        writer.writeElement("loadCachedH2GData", Boolean.toString(true));

        writer.endTag("GetAllergiesRequest");
        writer.endDocument();
        return writer.toString();
    }

    /**
     * Fetches allergy data
     *
     * @param cb The callback to invoke when the data has been retrieved
     */
    public static void fetchAllergies(@NonNull AllergiesCallback cb)
    {
        // With H2G on, the organization-aware ClinicalInfo endpoint is used; otherwise the plain
        // collection endpoint is used, which brings no organization data.
        if(Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.H2G_ENABLED))
        {
            ServiceRequest<OrganizationFilter> request = new ServiceRequest<>(new AllergiesServiceCallback(cb));
            request.setServiceType(ServiceRequest.ServiceType.MyChart_2016_Service);

            try
            {
                request.setResponseClass(OrganizationFilter.class);
                // Always requests without patient-entered allergies and with external data shown.
                request.sendRequest("ClinicalInfo/allergies",
                        buildAllergiesRequest(false, true),
                        Session.getLocalUserIndex());
            }
            catch(IOException e)
            {
                // Do nothing
            }
        }
        else
        {
            ServiceRequest<ItemCollection<Allergy>> request = new ServiceRequest<>(new AllergiesListCallback(cb));
            request.executeCollectionRequest("allergies", null, Allergy.class, "Allergy");
        }
    }

    /**
     * Creates a GetCurrentHealthIssuesRequest XML string. Throws an IOException if anything goes wrong when creating/writing the XML string
     *
     * @param addPatientEntered Whether to add patient entered or not
     * @param showExternal Whether to show external or not
     */
    private static String buildHealthIssuesRequest(Boolean addPatientEntered, Boolean showExternal) throws IOException {
        // Built the same way as the allergies request; only the root tag differs.
        XmlWriter writer = new XmlWriter(ServiceRequest.ServiceType.MyChart_2016_Service);

        writer.startDocumentUtf8();
        writer.startTag("GetCurrentHealthIssuesRequest");

        writer.writeElement("addPatientEntered", addPatientEntered.toString());
        writer.writeElement("showExternal", showExternal.toString());
        writer.writeElement("loadCachedH2GData", Boolean.toString(true));

        writer.endTag("GetCurrentHealthIssuesRequest");
        writer.endDocument();
        return writer.toString();
    }

    /**
     * Fetches current health issues data
     *
     * @param cb The callback to invoke when the data has been retrieved
     */
    public static void fetchCurrentHealthIssues(@NonNull HealthIssuesCallback cb)
    {
        if(Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.H2G_ENABLED))
        {
            ServiceRequest<OrganizationFilter> request = new ServiceRequest<>(new HealthIssuesServiceCallback(cb));
            request.setServiceType(ServiceRequest.ServiceType.MyChart_2016_Service);

            try
            {
                request.setResponseClass(OrganizationFilter.class);
                // Always requests without patient-entered issues and with external data shown.
                request.sendRequest("ClinicalInfo/currentHealthIssues",
                        buildHealthIssuesRequest(false, true),
                        Session.getLocalUserIndex());
            }
            catch(IOException e)
            {
                // Do nothing
            }
        }
        else
        {
            ServiceRequest<ItemCollection<HealthIssue>> request = new ServiceRequest<>(new HealthIssuesListCallback(cb));
            request.executeCollectionRequest("currentHealthIssues", null,
                    HealthIssue.class, "CurrentHealthIssue");
        }
    }

    /**
     * Fetches immunizations data
     *
     * @param cb The callback to invoke when the data has been retrieved
     */
    public static void fetchImmunizations(@NonNull ImmunizationsCallback cb)
    {
        // Immunizations always use the plain collection endpoint, with no H2G branch.
        ServiceRequest<ItemCollection<Immunization>> request = new ServiceRequest<>(new ImmunizationsListCallback(cb));
        request.executeCollectionRequest("immunizations", null, Immunization.class,
                "Immunization");
    }

    /**
     * Loads a list of screenings asynchronously from the web service and invokes the callback.
     */
    public static void fetchScreenings(@NonNull final ScreeningsCallback cb)
    {
        // The patient context is read from the current session when the fetch starts, not when
        // results arrive.
        PatientContext patientContext = ContextProvider.getInstance().getPatientContext(Session.getWebServer(), Session.getUser(), Session.getCurrentPatientAccess());
        // Listeners must be set before run, or the outcome has nowhere to go.
        ScreeningServiceProvider.getInstance().createService(patientContext)
                .setCompleteListener(new HealthIssuesCompleteForwarder(cb))
                .setErrorListener(new WebServiceErrorForwarder(cb))
                .run();
    }

    /**
     * Interface for getting notified when allergies data retrieval has completed
     */
    public interface AllergiesCallback
    {
        /**
         * isFromCache carries the filter's enabled flag on the H2G path, and is always false on
         * the plain list path.
         */
        void onSuccess(@NonNull List<Allergy> allergies, @Nullable List<OrganizationInfo> organizations, boolean isFromCache);

        void onFailure(@NonNull ServerResponse response);
    }

    /**
     * Interface for getting notified when current health issues retrieval has completed;
     * organizations is null when H2G is off.
     */
    public interface HealthIssuesCallback
    {
        void onSuccess(@NonNull List<HealthIssue> healthIssues, @Nullable List<OrganizationInfo> organizations, boolean isFromCache);

        void onFailure(@NonNull ServerResponse response);
    }


    /**
     * Interface for getting notified when immunizations data retrieval has completed
     */
    public interface ImmunizationsCallback
    {
        void onSuccess(@NonNull List<Immunization> immunizations);

        void onFailure(@NonNull ServerResponse response);
    }

    /**
     * Interface for getting notified when screenings data retrieval has completed
     */
    public interface ScreeningsCallback
    {
        /**
         * Unlike the other callbacks, failure comes as a WebServiceFailedException rather than a
         * ServerResponse.
         */
        public void onSuccess(@NonNull List<Screening> screenings);

        public void onFailure(@NonNull WebServiceFailedException exception);
    }
}
