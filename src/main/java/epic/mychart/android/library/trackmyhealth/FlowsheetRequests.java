package epic.mychart.android.library.trackmyhealth;

import android.os.AsyncTask;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * Builds the flowsheet service requests and hands each response to an adapter that turns it into
 * the matching callback.
 */
final class FlowsheetRequests {

    public static boolean canUsePatientEnteredFlowsheets() {
        // Both the per-patient setting and the 2014 provider feature flag must be present.
        return Session.currentPatientHasFeature("PTENTDFLSH") &&
                Session.hasFeature2014(AuthenticateResponse.ProviderFeatureFlags.PatientEnteredFlowsheets);
    }

    /**
     * Callback interface to be used by public and internal code.
     */
    interface FlowsheetListCallback {
        /**
         * Called when the server responds to callback.
         */
        void onSuccess(List<Flowsheet> flowsheets);

        /**
         * Called when an error occurs in the communication with the server.
         */
        void onError(ServerResponse response);

        /**
         * Called upon the completion of a request.
         */
        void onComplete();
    }

    /**
     * Callback interface to be used by public and internal code.
     */
    interface FlowsheetCallback {
        /**
         * Called when the server responds to callback.
         */
        void onSuccess(Flowsheet flowsheet);

        /**
         * Called when an error occurs in the communication with the server.
         */
        void onError(ServerResponse response);
    }

    interface ReadingsCallback {
        /**
         * Called when the server responds to callback.
         */
        void onSuccess(GetReadingsResponse response);

        /**
         * Called when an error occurs in the communication with the server.
         */
        void onError(ServerResponse response);
    }

    interface AddReadingsListener {
        /**
         * Called if all readings were added.
         */
        void onSuccess();

        /**
         * Called if some readings were not added. In this case, no additional information will be provided about which readings were not added.
         */
        void onPartialSuccess();

        void onError(ServerResponse errorResponse);
    }

    /**
     * The request is configured and returned without being started; the caller is expected to run
     * the returned task.
     */
    static AsyncTask fetchFlowsheets(final FlowsheetListCallback callback) {
        ServiceRequest serviceRequest = new ServiceRequest<>(new FlowsheetListCallbackAdapter(callback));
        serviceRequest.setServiceType(ServiceRequest.ServiceType.MyChart_2014_Service);
        serviceRequest.executeCollectionRequest("Flowsheets", null, Flowsheet.class, "Flowsheet");

        return serviceRequest;
    }

    static AsyncTask fetchReadings(String episodeId, Date startDate, Date endDate, final ReadingsCallback callback) {
        ServiceRequest serviceRequest = new ServiceRequest<>(new ReadingsCallbackAdapter(callback));
        serviceRequest.setServiceType(ServiceRequest.ServiceType.MyChart_2014_Service);

        String requestText;
        try {
            requestText = buildGetReadingsRequest(episodeId, startDate, endDate);
        } catch (IOException e) {
            // If building the request XML fails, the callback hears of it right away and null is
            // returned, so callers must check for null before running the task.
            callback.onError(new ServerResponse(e));
            return null;
        }

        // Sent for the current local user index, so the readings belong to the signed-in user's
        // session.
        serviceRequest.sendRequest("Flowsheets/GetReadings", requestText, Session.getLocalUserIndex());
        return serviceRequest;
    }

    /**
     * Unlike the fetch methods, this neither returns nor starts the request it builds.
     */
    static void addReadings(String readingsRequest, final AddReadingsListener listener) {
        ServiceRequest serviceRequest = new ServiceRequest<>(new AddReadingsCallback(listener));
        serviceRequest.setServiceType(ServiceRequest.ServiceType.MyChart_2014_Service);
        serviceRequest.sendRequest("Flowsheets/AddReadings", readingsRequest, Session.getLocalUserIndex());
    }

    static AsyncTask fetchFlowsheetInfo(String flowsheetId, final FlowsheetCallback callback) {
        ServiceRequest serviceRequest = new ServiceRequest<>(new FlowsheetInfoCallback(callback));
        serviceRequest.setServiceType(ServiceRequest.ServiceType.MyChart_2014_Service);

        String requestText;
        try {
            requestText = buildFlowsheetInfoRequest(flowsheetId);
        } catch (IOException e) {
            callback.onError(new ServerResponse(e));
            return null;
        }

        serviceRequest.sendRequest("FlowsheetInfo", requestText, Session.getLocalUserIndex());
        return serviceRequest;
    }

    /**
     * Build the document for an GetReadingsRequest, with the given episode ID, start date, and end date.
     * @param episodeId The flowsheet episode ID
     * @param startDate The earliest date.
     * @param endDate The latest date.
     * @return The document as a string
     * @throws IOException if writing the XML fails
     */
    private static String buildGetReadingsRequest(String episodeId, Date startDate, Date endDate) throws IOException {
        // The writer targets the 2014 service, matching the service type the requests are sent to.
        XmlWriter writer = new XmlWriter(ServiceRequest.ServiceType.MyChart_2014_Service);

        writer.startDocumentUtf8();
        writer.startTag("GetReadingsRequest");

        writer.writeElement("EpisodeID", episodeId);
        // Both instants go out in the server date format; a null date is handed to the formatter
        // unchecked.
        writer.writeElement("StartInstant", MyChartDateUtil.formatDateStyle(null, startDate, MyChartDateUtil.DateFormatType.SERVER));
        writer.writeElement("EndInstant", MyChartDateUtil.formatDateStyle(null, endDate, MyChartDateUtil.DateFormatType.SERVER));

        writer.endTag("GetReadingsRequest");
        writer.endDocument();

        return writer.toString();
    }

    /**
     * Build the document for an GetFlowsheetInfoRequest, with the given episode ID.
     * @param episodeId The flowsheet episode ID
     * @return The document as a string
     * @throws IOException if writing the XML fails
     */
    private static String buildFlowsheetInfoRequest(String episodeId) throws IOException {
        XmlWriter writer = new XmlWriter(ServiceRequest.ServiceType.MyChart_2014_Service);

        writer.startDocumentUtf8();
        writer.startTag("GetFlowsheetInfoRequest");

        writer.writeElement("EpisodeID", episodeId);

        writer.endTag("GetFlowsheetInfoRequest");
        writer.endDocument();

        return writer.toString();
    }
}
