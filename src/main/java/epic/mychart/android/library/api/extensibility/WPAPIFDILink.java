package epic.mychart.android.library.api.extensibility;

import android.os.AsyncTask;

import epic.mychart.android.library.api.general.WPError;
import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.springboard.CustomFeature;
import epic.mychart.android.library.springboard.GetExtensibleLinkResponse;
import epic.mychart.android.library.springboard.SpringboardRequests;

import java.util.Map;

/**
 * This API allows other apps to get the urls for FDI links
 */
public class WPAPIFDILink {

    private WPAPIFDILink(){}

    /**
     *  Calls OnSucceeded with the url based on the identifier, or calls OnFailed
     * @param patient Patient object
     * @param identifier The name of the feature
     * @param listener Interface to handle the success or fail of getting a url
     * @return A reference to the task, may be null. The task can be cancelled by the caller to abort the specific request.
     */
    public static AsyncTask getUrlString(IWPPatient patient, String identifier, IWPOnGetFDILink listener){
        // Same as the four-argument overload, with no request data sent to the server.
        return getUrlString(patient, identifier, null, listener);
    }

    /**
     * Calls OnSucceeded with the url based on the identifier, or calls OnFailed
     * @param patient Patient object
     * @param identifier The name of the feature
     * @param requestData Data that will be sent to the server with the request.
     * @param listener Interface to handle the success or fail of getting a url
     * @return A reference to the task, may be null. The task can be cancelled by the caller to abort the specific request.
     */
    public static AsyncTask getUrlString(IWPPatient patient, String identifier, Map<String, String> requestData, final IWPOnGetFDILink listener){
        // CustomFeature is created with false for its second argument. The final null is passed
        // straight through to requestExtensibleLinkFromMap, and the returned task may be null.
        return SpringboardRequests.requestExtensibleLinkFromMap(patient, CustomFeature.createFdiFeature(identifier, false), requestData, new SpringboardRequests.ExtensibleLinkListener() {
            @Override
            public void onFailGetExtensibleLink(ServerResponse result) {
                // The ServerResponse is not inspected, so every failure reaches the listener as
                // GENERIC_FAILURE.
                WPError wpError = new WPError("Failed to get extensible link", WPError.WPErrorType.GENERIC_FAILURE);
                listener.onFailed(wpError);
            }

            @Override
            public void onGetExtensibleLink(GetExtensibleLinkResponse linkResult) {
                // The URL is passed on as returned, with no null or empty check.
                String url = linkResult.getUrl();
                listener.onSucceeded(url);
            }
        }, null);
    }

    /**
     * An interface for receiving callbacks when the fdi link is retrieved
     */
    public interface IWPOnGetFDILink {
        /**
         * This shall be called when getting the fdi url is successful
         * @param url The url string received
         */
        void onSucceeded(String url);

        /**
         * This shall be called when the request to get the uri is a failure
         * @param error The WPError that contains the information as to why the call to get the uri failed.
         */
        void onFailed(WPError error);
    }
}
