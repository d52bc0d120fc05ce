package epic.mychart.android.library.campaigns;

import android.view.ViewTreeObserver;

/**
 * Listens for layout events on the root view to audit cards after layout is done
 */
/*package*/ class CampaignCardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  /**
   * One-shot listener: audits the visible cards after the first layout, then unregisters itself.
   */
  final PatientCampaignsFragment fragment;

  CampaignCardLayoutListener(PatientCampaignsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onGlobalLayout() {
    // Audit the viewed campaigns
    fragment.auditViewedCampaigns();
    // Removed right away so later layouts do not audit again.
    fragment.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
  }
}
