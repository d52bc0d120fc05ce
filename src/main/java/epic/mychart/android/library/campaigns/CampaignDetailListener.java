package epic.mychart.android.library.campaigns;

import android.view.View;

/**
 * Listener that handles the callbacks from the Campaign Detail service request
 * and updates the detail fragment (load detail text or handle load failure)
 */
/*package*/ class CampaignDetailListener implements CampaignService.CampaignDetailCallback {
  final CampaignDetailFragment fragment;

  CampaignDetailListener(CampaignDetailFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Called with the HTML detail text; the loading view is hidden before the content is shown.
   */
  @Override
  public void onDetailLoaded(String detailText) {
    // Hide the loading view.
    fragment._loadingView.setVisibility(View.GONE);

    // Load the detail text into the web view.
    fragment._campaignTextView.loadDataWithBaseURL(null, detailText, "text/html", "UTF-8", null);
  }

  /**
   * On failure both the loading view and the empty web view are hidden, so the detail screen shows
   * nothing rather than a blank frame.
   */
  @Override
  public void onDetailLoadFailed() {
    // Hide the loading view.
    fragment._loadingView.setVisibility(View.GONE);

    // Without data to display, hide the text view as well.
    fragment._campaignTextView.setVisibility(View.GONE);
  }
}
