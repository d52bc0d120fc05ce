package epic.mychart.android.library.campaigns;

/**
 * Runnable that defines the behavior to execute after a card removal animation finishes
 */
/*package*/ class CampaignCardRefreshRunnable implements Runnable {
  /**
   * Runs after the removal animation; auditing is skipped when the removed card was the last one.
   */
  final CampaignCardAnimationListener owner;
  final boolean visible;

  CampaignCardRefreshRunnable(CampaignCardAnimationListener listener, boolean visibility) {
    owner = listener;
    visible = visibility;
  }

  @Override
  public void run() {
    // Audit the remaining visible cards unless the last card was just removed
    if (!visible) {
      owner.fragment.auditViewedCampaigns();
    }
  }
}
