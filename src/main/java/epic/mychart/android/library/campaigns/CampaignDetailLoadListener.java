package epic.mychart.android.library.campaigns;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

final class CampaignDetailLoadListener implements ResponseListener<String> {
  final CampaignService.CampaignDetailCallback listener;

  CampaignDetailLoadListener(CampaignService.CampaignDetailCallback l) {
    listener = l;
  }

  /**
   * Parses the raw XML response and hands only the detail text to the callback; a null callback
   * skips delivery.
   */
  @Override
  public void onResponse(String response) {
    // The service has returned a detail text response. Parse it into a CampaignDetailParser
    // from which we can extract the relevant data.
    CampaignDetailParser detailParser = XmlUtils.parseObject(response, "GetCampaignDetailResponse", CampaignDetailParser.class);

    // inform the listener that the detail text has been loaded successfully
    if (listener != null) {
      listener.onDetailLoaded(detailParser.getDetailText());
    }
  }

  /**
   * Unlike onResponse, this does not check for a null callback, so a null one would throw here.
   */
  @Override
  public void onError(ServerResponse error) {
    // Report any failed response as a simple load failure.
    listener.onDetailLoadFailed();
  }
}
