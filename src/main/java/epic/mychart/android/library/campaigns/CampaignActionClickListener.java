package epic.mychart.android.library.campaigns;

import android.view.View;

/**
 * OnClickListener that defines the action to take when a patient clicks the action link button
 * on a campaign card.
 */
/*package*/ class CampaignActionClickListener implements View.OnClickListener {
  final CampaignCardFragment fragment;

  CampaignActionClickListener(CampaignCardFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // Delegates to the fragment, which runs the action, audits it and removes the card.
    fragment.onActionLinkClick(fragment.campaignCard);
  }
}
