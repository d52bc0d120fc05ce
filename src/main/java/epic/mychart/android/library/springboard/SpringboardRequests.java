package epic.mychart.android.library.springboard;

import android.os.AsyncTask;

import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Contains methods for performing network requests for springboard features
 */
public final class SpringboardRequests {

    /***
     * A listener for the fetchCustomLinks method
     */
    public interface CustomLinksCallback {
        /***
         * Notifies the listener of a successful request. Contains an ItemCollection of the custom links parsed from the response
         *
         * @param customLinks  The ItemCollection of custom links
         */
        void onSuccess(ItemCollection<CustomFeature> customLinks);

        /**
         * Called when a request fails
         *
         * @param serverResponse The top level ServerResponse for the request
         */
        void onError(ServerResponse serverResponse);
    }

    /**
     * Requests the custom links and passes the result to the given listener.
     *
     * @param listener The listener to notify when the request is complete
     */
    public static void fetchCustomLinks(CustomLinksCallback listener) {
        // The adapter maps this request's results onto the CustomLinksCallback.
        ServiceRequest<ItemCollection<CustomFeature>> request = new ServiceRequest<>(new LinkCallbackAdapter(listener));

        // Get the device language tag.
        String languageTag = LocaleUtil.getLocaleTag();
        // A null or empty locale tag is sent as "default" so the request always has a language
        // segment.
        if (TextHelper.isNullOrEmpty(languageTag)) {
            languageTag = "default";
        }

        request.setServiceType(ServiceRequest.ServiceType.MyChart_2017_Service);
        // Unlike customFeatures, this uses the 2017 service. The send arguments are -1, the
        // platform name and the language tag.
        request.getWithParams("customLinks", -1, "Android", languageTag);
    }

    /**
     * Requests the custom features and passes the result to the given listener.
     *
     * @param listener The listener to notify when the request is complete
     */
    static void fetchCustomFeatures(SpringboardRequests.FeatureCallback listener) {
        // Same request shape as fetchCustomLinks, but sent to the customFeatures endpoint of the
        // 2014 service.
        ServiceRequest<ItemCollection<CustomFeature>> request = new ServiceRequest<>(new FeatureXmlCallback(listener));

        // Get the device language tag.
        String languageTag = LocaleUtil.getLocaleTag();
        if (TextHelper.isNullOrEmpty(languageTag)) {
            languageTag = "default";
        }

        request.setServiceType(ServiceRequest.ServiceType.MyChart_2014_Service);
        request.getWithParams("customFeatures", -1, "Android", languageTag);
    }

    /*** A listener for the requestExtensibleLink method */
    public interface ExtensibleLinkListener {
        /***
         * Notifies the listener of a successful request to get a link. Contains the appropriate link to launch
         *
         * @param response  The parsed response to the request
         */
        void onGetExtensibleLink(GetExtensibleLinkResponse response);

        /***
         * Called when an Extensible Link request fails
         *
         * @param serverResponse The top level ServerResponse for the request
         */
        void onFailGetExtensibleLink(ServerResponse serverResponse);
    }

    /**
     * Requests an extensible link for the current patient followed by the onGetExtensibleLink listener being notified
     *
     * @param feature          The feature to request a link for
     * @param listener         The interface that handles the response to the Extensible Link request
     * @param customParameters The custom feature parameters to add to the request
     * @param orgInfo          The organization of the link, if any
     */
    static void requestExtensibleLink(final CustomFeature feature,
                                      final ExtensibleLinkListener listener,
                                      final List<CustomFeatureParameter> customParameters,
                                      final OrganizationInfo orgInfo) {
        // Always targets the patient of the current session.
        requestExtensibleLinkWithContext(Session.getCurrentPatientAccess(), feature, customParameters, listener, orgInfo);
    }

    /**
     * Requests an extensible link followed by the onGetExtensibleLink listener being notified.
     * The parameters for this type of call are a context Map. Each key and value in the map will
     * be added as an entry to the data source.
     *
     * @param patient               The patient to make the request for.
     * @param feature               The feature to request a link for.
     * @param customParametersMap   A Map object containing parameters to add to the request.
     * @param listener              The interface that will handle the response to the Extensible Link request.
     * @param orgInfo               The organization of the link, if any.
     */
    public static AsyncTask requestExtensibleLinkFromMap(final IWPPatient patient,
                                                         final CustomFeature feature,
                                                         final Map<String, String> customParametersMap,
                                                         final ExtensibleLinkListener listener,
                                                         final OrganizationInfo orgInfo) {
        final List<CustomFeatureParameter> customParameters;
        // A null or empty map becomes a null list, which produces an empty ContextDictionary.
        if (customParametersMap != null && !customParametersMap.isEmpty()) {
            customParameters = new ArrayList<>();
            for(Map.Entry<String, String> entry : customParametersMap.entrySet()) {
                // Every map entry is sent with context type "1", so callers cannot choose a type
                // here.
                customParameters.add(new CustomFeatureParameter("1", entry.getKey(), entry.getValue()));
            }
        } else {
            customParameters = null;
        }
        return requestExtensibleLinkWithContext(patient, feature, customParameters, listener, orgInfo);
    }

    /**
     * Requests an extensible link followed by the onGetExtensibleLink listener being notified.
     * The parameters for this type of call are a List of CustomFeatureParameter objects to add
     * to the request.
     *
     * @param patient               The patient to make the request on behalf of
     * @param feature               The feature to request a link for
     * @param customParameters      The custom feature parameters to add to the request.
     * @param listener              The interface that will handle the response to the Extensible Link request
     * @param orgInfo               The organization of the link, if any.
     */
    public static AsyncTask requestExtensibleLinkWithContext(final IWPPatient patient,
                                                             final CustomFeature feature,
                                                             final List<CustomFeatureParameter> customParameters,
                                                             final ExtensibleLinkListener listener,
                                                             final OrganizationInfo orgInfo) {
        final ServiceRequest<String> request = new ServiceRequest<>(new ExtensibleLinkCallback(listener));

        request.setServiceType(ServiceRequest.ServiceType.MyChart_2016_Service);
        try {
            // A patient not found in the session gives -1. The url then carries the -1 prefix
            // itself, and the request is sent with that same index.
            int index = Session.getPatientIndex(patient);
            final String urlSuffix = (index == -1) ? "-1/Extensibility/GetExtensibleLink" : "Extensibility/GetExtensibleLink";

            request.sendRequest(urlSuffix, buildExtensibleLinkRequest(feature, customParameters, orgInfo), index);
        } catch (IOException e) {
            if (listener != null) {
                listener.onFailGetExtensibleLink(new ServerResponse(e));
            }
        }

        // The request is returned even when building failed, so the caller can hold or cancel it.
        return request;
    }

    /**
     * Generates the xml used for making the GetExtensibleLinkRequest
     *
     * @param feature          The feature to request a link for
     * @param customParameters The custom feature parameters to add to the request
     * @param orgInfo          The organization of the link, if any
     *
     * @return The xml in String form
     * @throws IOException Throws an IOException if anything goes wrong handling the xml
     */
    private static String buildExtensibleLinkRequest(CustomFeature feature, List<CustomFeatureParameter> customParameters, OrganizationInfo orgInfo) throws IOException {
        // The writer is bound to the 2016 service type, matching the request type set in
        // requestExtensibleLinkWithContext.
        final XmlWriter parameterWriter = new XmlWriter(ServiceRequest.ServiceType.MyChart_2016_Service);

        parameterWriter.startDocumentUtf8();
        parameterWriter.startTag("GetExtensibleLinkRequest");
        parameterWriter.writeElement("fdiID", feature.getFdiId());
        // fdiIDType and serverUniqueID are always sent, as empty elements.
        parameterWriter.writeElement("fdiIDType", "");
        parameterWriter.writeElement("serverUniqueID", "");

        // ContextDictionary is always written, even when it has no items.
        parameterWriter.startTag("ContextDictionary");
        if(customParameters != null) {
            for (CustomFeatureParameter parameter : customParameters) {
                parameterWriter.startTag("ContextItem");
                parameterWriter.writeElement("Type", parameter.getType());
                parameterWriter.writeElement("Name", parameter.getName());
                parameterWriter.writeElement("Value", parameter.getValue());
                parameterWriter.endTag("ContextItem");
            }
        }
        parameterWriter.endTag("ContextDictionary");
        // The external-org elements appear only when all three conditions hold. Otherwise the link
        // is requested without an organization.
        if (orgInfo != null && orgInfo.isExternal() && orgInfo.getOrganizationId() != null) {
            parameterWriter.writeElement("IsExternal", "true");
            parameterWriter.writeElement("OrgID", orgInfo.getOrganizationId());
        }
        // Always written, as the text "true" or "false".
        parameterWriter.writeElement("FDIIDEncrypted", Boolean.toString(feature.isConfirmLaunch()));
        // Each optional encounter or document element is left out entirely when null or empty.
        if(!TextHelper.isNullOrEmpty(feature.getParamTwo())){
            parameterWriter.writeElement("NowEncounterCSN", feature.getParamTwo());
        }
        if(!TextHelper.isNullOrEmpty(feature.getParamThree())){
            parameterWriter.writeElement("NowEncounterUCI", feature.getParamThree());
        }
        if(!TextHelper.isNullOrEmpty(feature.getParamOne())){
            parameterWriter.writeElement("DocumentID", feature.getParamOne());
        }

        parameterWriter.endTag("GetExtensibleLinkRequest");
        parameterWriter.endDocument();

        return parameterWriter.toString();
    }

    /*** A listener for the fetchCustomFeatures method */
    interface FeatureCallback {
        /***
         * Notifies the listener of a successful request. Contains an ItemCollection of the features parsed from the response
         *
         * @param features The ItemCollection of custom features
         */
        void onSuccess(ItemCollection<CustomFeature> features);

        /***
         * Called when a request fails
         *
         * @param serverResponse The top level ServerResponse for the request
         */
        void onError(final ServerResponse serverResponse);
    }
}
