package epic.mychart.android.library.campaigns;

import android.view.View;

/**
 * OnClickListener that defines the action to take when a patient clicks the dismiss button
 * on a campaign card
 */
/*package*/ class CampaignDismissClickListener implements View.OnClickListener {
  final CampaignCardFragment fragment;

  CampaignDismissClickListener(CampaignCardFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // Passes the fragment's own card, which may bypass the dialog and dismiss right away.
    fragment.confirmDismiss(fragment.campaignCard);
  }
}
