package epic.mychart.android.library.telemedicine;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.springboard.GetExtensibleLinkResponse;
import epic.mychart.android.library.springboard.SpringboardRequests;
import epic.mychart.android.library.utilities.TextHelper;

/**
 * Joins the video visit if the extensible link cannot be loaded
 */
class ExtensibleLinkAdapter implements SpringboardRequests.ExtensibleLinkListener {
    /**
     * Either outcome moves the waiting room on: a loaded link opens a web view, a failed one joins
     * the visit.
     */
    final TelehealthWaitingRoomActivity activity;

    ExtensibleLinkAdapter(TelehealthWaitingRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailGetExtensibleLink(ServerResponse se) {
        // Loading the extensible link failed. Join the video visit.
        activity.providerConnected = true;
        // providerConnected is set first so later flows treat the provider as present.
        activity.joinVideoVisit();
    }

    @Override
    public void onGetExtensibleLink(GetExtensibleLinkResponse response) {
        // Load the url in a web view.
        String url = response.getUrl();
        // The URL is loaded as returned, path and query included.
        activity.loadWebView(url);
    }
}
