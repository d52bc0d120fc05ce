package epic.mychart.android.library.campaigns;

import android.os.Handler;
import android.view.animation.Animation;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * AnimationListener that removes a CampaignCardFragment once its animation ends
 */
class CampaignCardAnimationListener implements Animation.AnimationListener {
  /**
   * Once a card's exit animation ends, removes its fragment, its data and its seen ID.
   */
  final PatientCampaignsFragment fragment;
  final CampaignCardFragment cardFragment;

  CampaignCardAnimationListener(PatientCampaignsFragment fragment, CampaignCardFragment cardFragment) {
    this.fragment = fragment;
    this.cardFragment = cardFragment;
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    // Check whether the card being removed is the only fragment left.
    FragmentManager fragmentMgr = fragment.getChildFragmentManager();
    // A size of 1 before removal means this was the last card, which triggers the all-dismissed
    // callback.
    boolean visibility = fragmentMgr.getFragments().size() == 1;
    FragmentTransaction fragmentTrans = fragmentMgr.beginTransaction();
    fragmentTrans.remove(cardFragment);
    fragmentTrans.commit();

    // Remove the card from the dataset.
    // Also remove from seen campaign IDs if previously there.
    CampaignCard card = cardFragment.getCampaignCard();
    // The card is also removed from the saved argument list so it does not reappear after the
    // fragment is recreated.
    ArrayList<CampaignCard> cardList = fragment.getArguments().getParcelableArrayList(".springboard.WPPatientCampaignsFragment#campaigns");
    cardList.remove(card);
    if (fragment.viewedCampaignIds.contains(card.getCampaignId())) {
      fragment.viewedCampaignIds.remove(card.getCampaignId());
    }

    if (visibility) {
      fragment.dismissedListener.onAllCampaignsDismissed();
    }

    // Schedule a runnable to check on the status of any other campaign cards and
    // update their seen status if necessary
    Handler handler = new Handler();
    // The 100 ms delay lets the layout settle before the remaining cards are checked for
    // visibility.
    handler.postDelayed(new CampaignCardRefreshRunnable(this, visibility), 100);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {

  }
}
