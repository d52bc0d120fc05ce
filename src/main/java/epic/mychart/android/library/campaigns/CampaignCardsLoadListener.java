package epic.mychart.android.library.campaigns;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;

import java.util.List;

/**
 * Define the callback listeners for the loading of card data from the Campaigns service
 */
/*package*/ final class CampaignCardsLoadListener implements ResponseListener<CampaignCardsParser> {
  final CampaignService.CampaignCardsCallback listener;

  CampaignCardsLoadListener(CampaignService.CampaignCardsCallback listener) {
    this.listener = listener;
  }

  /**
   * Handles the successful response from the Campaigns service request.
   *
   * @param xmlParser The Campaign Cards response from successful service request
   */
  @Override
  public void onResponse(CampaignCardsParser xmlParser) {
    // A null callback is allowed here; the parsed cards are then simply dropped.
    if (listener != null) {
      List<CampaignCard> cardList = xmlParser.getCards();
      listener.onLoadCampaignsCompleted(cardList);
    }
  }

  /**
   * Handles the unsuccessful response from the Campaigns service request.
   *
   * @param errorResponse The ServerResponse from an unsuccessful service request
   */
  @Override
  public void onError(ServerResponse errorResponse) {
    // Errors flagged as coming from the cache are ignored, so only a real network failure reports
    // a failed load to the callback.
    if (listener != null && !errorResponse.isFromCache()) {
      listener.onLoadCampaignsFailed();
    }
  }
}
