package epic.mychart.android.library.campaigns;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import epic.mychart.android.library.images.ImageLoadCallback;
import epic.mychart.android.library.images.ImageSource;

/**
 * Implementation of the ImageLoadCallback interface that handles the callbacks being triggered by the
 * ImageSourceLoader API and updates the card's image view to reflect the results (loading completed
 * or load failed)
 */
/*package*/ class CampaignCardImageCallback implements ImageLoadCallback {
  /**
   * Updates the owning fragment's image view when the image load finishes.
   */
  final CampaignCardFragment fragment;

  CampaignCardImageCallback(CampaignCardFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onImageLoaded(BitmapDrawable imageDrawable, ImageSource source) {
    fragment.cardImage.setImageDrawable(imageDrawable);
  }

  /**
   * A failed load hides the view instead of leaving an empty placeholder.
   */
  @Override
  public void onImageFailed(ImageSource source) {
    // Hide the image view if the image failed to load
    fragment.cardImage.setVisibility(View.GONE);
  }
}
