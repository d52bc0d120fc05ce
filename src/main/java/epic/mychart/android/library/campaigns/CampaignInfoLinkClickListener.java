package epic.mychart.android.library.campaigns;

import android.view.View;

/**
 * OnClickListener that defines the action to take when a user clicks the info link button on
 * a campaign card
 */
/*package*/ class CampaignInfoLinkClickListener implements View.OnClickListener {
  final CampaignCardFragment fragment;

  CampaignInfoLinkClickListener(CampaignCardFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // Delegates to the fragment, which opens the info link and audits the click.
    fragment.onInfoLinkClick(fragment.campaignCard);
  }
}
