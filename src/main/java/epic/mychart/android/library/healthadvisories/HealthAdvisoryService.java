package epic.mychart.android.library.healthadvisories;

import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.XmlUtils;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/*package*/ final class HealthAdvisoryService
{
    /**
     * An interface for receiving the results from a request for health advisory data.
     */
    interface HealthAdvisoriesListener
    {
        /**
         * Called when the {@link List} of {@link HealthAdvisory HealthAdvisories} has
         * successfully been retrieved from the server.
         *
         * @param advisories The {@code List} of {@code HealthAdvisories} returned from the
         * server
         */
        void onHealthAdvisories(List<HealthAdvisory> advisories);

        /**
         * Called when an error occurred while attempting to retrieve the advisories. If no
         * error details exist, {@code error} will be {@code null}.
         *
         * @param error The {@link ServerResponse} resulting from the error, or {@code null}
         * if no error information exists
         */
        void onError(ServerResponse error);
    }

    /**
     * Receives the outcome of a request to mark a health advisory complete.
     */
    interface MarkCompleteListener
    {
        /**
         * Called when the result of a "mark old health advisory as complete" request is obtained.
         * @param response The {@link MarkCompleteResponse} containing information about whether the request was successful.
         */
        void onResponse(MarkCompleteResponse response);

        /**
         * Called when an error occurred while attempting to mark the health advisory as complete. If no error details exist, {@code error} will be {@code null}.
         * @param error The {@link ServerResponse} resulting from the error, or {@code null} if no error information exists.
         */
        void onError(ServerResponse error);
    }

    /**
     * Retrieves all health advisories from the server.
     * <p>
     * If the user lacks the {@code MARK_HMTOPIC_COMPLETE} secondary feature, parses the
     * result into an {@link ItemCollection} of {@code HealthAdvisory} objects and passes
     * them to the given {@code listener}.
     * <p>
     * Otherwise, parses the result into a {@link GetHealthAdvisoriesResponse} and passes
     * the {@code HealthAdvisory} objects contained within it to the given {@code listener}.
     *
     * @param listener The {@link HealthAdvisoriesListener} that will receive the data of
     * the {@code HealthAdvisory} objects when they successfully have been retrieved
     * @return The {@link ServiceRequest} that obtains the health advisory data
     */
    static ServiceRequest<?> getHealthAdvisories(HealthAdvisoriesListener listener)
    {
        // Define the old (2013) version of the HealthAdvisory service request.
        ServiceRequest<ItemCollection<HealthAdvisory>> healthAdvisory2013ServiceRequest =
            new ServiceRequest<>(new HealthAdvisoryListCallback(listener));

        // Define the new (2017) version of the HealthAdvisory service request.
        ServiceRequest<GetHealthAdvisoriesResponse> healthAdvisory2017ServiceRequest =
            new ServiceRequest<>(new HealthAdvisoriesCallback(listener));

        ServiceRequest.ServiceType serviceType2013 = ServiceRequest.ServiceType.MyChart_2013_Service;

        // Users with the MARK_HMTOPIC_COMPLETE secondary feature get the 2017 service, whose
        // response carries the update info that MarkCompleteChecker reads. All other users get the
        // 2013 item list.
        if (MarkCompleteChecker.hasMarkCompletePermission())
        {
            healthAdvisory2017ServiceRequest.setServiceType(ServiceRequest.ServiceType.MyChart_2017_Service);

            final String subserviceName = "healthAdvisory";
            final String endpointName = null;
            final Class<GetHealthAdvisoriesResponse> subserviceType = GetHealthAdvisoriesResponse.class;

            // The 2017 request expects a single GetHealthAdvisoriesResponse root element, while
            // the 2013 request expects a collection of HealthAdvisory items.
            healthAdvisory2017ServiceRequest.requestObject(subserviceName, null, subserviceType, "GetHealthAdvisoriesResponse", -1);

            return healthAdvisory2017ServiceRequest;
        }
        else
        {
            healthAdvisory2013ServiceRequest.setServiceType(serviceType2013);

            final String subserviceName = "healthAdvisory";
            final String endpointName = null;
            final Class<HealthAdvisory> subserviceType = HealthAdvisory.class;

            healthAdvisory2013ServiceRequest.executeCollectionRequest(subserviceName, null, subserviceType, "HealthAdvisory");

            return healthAdvisory2013ServiceRequest;
        }
    }

    /**
     * Marks the specified Health Advisory "completed" with the specified completion date.
     * @param topicID The "TopicID" identifier for the Health Advisory to mark complete.
     * @param dateCompleted The formatted String representation of the date when the health advisory was completed.
     * @param listener The {@link MarkCompleteListener} that will receive callbacks for success or failure.
     * @return The {@link ServiceRequest} that sends the request to mark the health advisory complete.
     */
    static ServiceRequest<String> markComplete(String topicID, String dateCompleted, MarkCompleteListener listener)
    {
        final ServiceRequest.ServiceType serviceType = ServiceRequest.ServiceType.MyChart_2017_Service;
        ServiceRequest<String> markCompleteServiceRequest = new ServiceRequest<>(new MarkCompleteRequestCallback(listener));
        markCompleteServiceRequest.setServiceType(serviceType);

        String xmlBody;

        try
        {
            xmlBody = buildMarkCompleteRequest(topicID, dateCompleted);
        }
        catch(IOException e)
        {
            // If the body cannot be built, the listener is told right away and the request is
            // returned without being sent.
            if (listener != null)
            {
                listener.onError(new ServerResponse(e));
            }
            return markCompleteServiceRequest;
        }

        final String subserviceName = "healthAdvisory";
        final String endpointName = "MarkComplete";
        // The path is built as "healthAdvisory/MarkComplete".
        markCompleteServiceRequest.sendRequest(subserviceName + "/" + endpointName, xmlBody, Session.getLocalUserIndex());

        return markCompleteServiceRequest;
    }

    /**
     * Creates and returns the body of the XML request body for "mark health topic complete" endpoints.
     * @param topicID The TopicID for the health topic that we are marking complete.
     * @param dateCompletedString The formatted String representation of the date the health topic was completed.
     * @return The request body XML String.
     * @throws IOException If the XML could not be written successfully.
     */
    private static String buildMarkCompleteRequest(String topicID, String dateCompletedString) throws IOException
    {
        // Written in the 2017 format so it matches the service type the request is sent with.
        XmlWriter requestWriter = new XmlWriter(ServiceRequest.ServiceType.MyChart_2017_Service);
        requestWriter.startDocumentUtf8();

        requestWriter.startTag("MarkCompleteRequest");

        requestWriter.writeElement("TopicID", topicID);
        requestWriter.writeElement("DateCompleted", dateCompletedString);

        requestWriter.endTag("MarkCompleteRequest");
        requestWriter.endDocument();

        return requestWriter.toString();
    }

    /**
     * A {@link ResponseListener} that listens for the server's response to a "mark old health topic complete" request, and processes its response.
     */
    private static class MarkCompleteRequestCallback implements ResponseListener<String>
    {
        private MarkCompleteListener listener;

        private MarkCompleteRequestCallback(MarkCompleteListener listener)
        {
            this.listener = listener;
        }

        @Override
        public void onResponse(String response) throws Throwable
        {
            MarkCompleteResponse markCompleteResponse = new MarkCompleteResponse();
            try
            {
                XmlPullParser parser = XmlUtils.createPullParser(response);

                // Parses the MarkCompleteResponse element into a fresh response object.
                markCompleteResponse.parse(parser, "MarkCompleteResponse");
            }
            catch (XmlPullParserException | IOException e)
            {
                //On exception during parsing, call to error method.
                onError(null);
                return;
            }

            // Unlike onError, this call does not check listener for null.
            listener.onResponse(markCompleteResponse);
        }

        @Override
        public void onError(ServerResponse error) throws Throwable
        {
            if (listener != null)
                listener.onError(error);
        }
    }

    /**
     * A {@link ResponseListener} that listens for the server's response
     * to a {@link ServiceRequest} ran to retrieve a list of all health
     * advisories, and processes that response.
     */
    private static class HealthAdvisoriesCallback implements ResponseListener<GetHealthAdvisoriesResponse>
    {
        private HealthAdvisoriesListener listener;

        private HealthAdvisoriesCallback(HealthAdvisoriesListener listener)
        {
            this.listener = listener;
        }

        @Override
        public void onResponse(GetHealthAdvisoriesResponse response) throws Throwable
        {
            // A null response is reported as an error with no details rather than as an empty
            // list.
            if (response == null)
            {
                onError(null);
            }
            else
            {
                listener.onHealthAdvisories(response.getAdvisories());
            }
        }

        @Override
        public void onError(ServerResponse error) throws Throwable
        {
            if (listener != null)
                listener.onError(error);
        }
    }

    /**
     * A {@link ResponseListener} that listens for responses from {@link ServiceRequest}s
     * ran to retrieve a collection of health advisories, and processes that response.
     */
    private static class HealthAdvisoryListCallback implements ResponseListener<ItemCollection<HealthAdvisory>>
    {
        private HealthAdvisoriesListener listener;

        private HealthAdvisoryListCallback(HealthAdvisoriesListener listener)
        {
            this.listener = listener;
        }

        @Override
        public void onResponse(ItemCollection<HealthAdvisory> response) throws Throwable
        {
            // A null collection is reported as an error, which is different from an empty list of
            // advisories.
            if (response == null)
            {
                //No response: call onError so the listener
                //is informed that Health Advisories are not available.
                onError(null);
            }
            else
            {
                listener.onHealthAdvisories(response.getItems());
            }
        }

        @Override
        public void onError(ServerResponse error) throws Throwable
        {
            if (listener != null)
                listener.onError(error);
        }
    }
}
