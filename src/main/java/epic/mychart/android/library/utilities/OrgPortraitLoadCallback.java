/*
 * Shows the loaded portrait in the given view, and on failure clears the image and paints the view
 * with the stored colour instead.
 */
package epic.mychart.android.library.utilities;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import epic.mychart.android.library.images.ImageLoadCallback;
import epic.mychart.android.library.images.ImageSource;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;

/**
 * Puts the loaded portrait of an organization into its image view; without a portrait the view
 * shows the default portrait background.
 */
/*package*/ class OrgPortraitLoadCallback implements ImageLoadCallback {
    /**
     * Painted as the view's background when no image loads.
     */
    final int backgroundColor;
    final ImageView imageView;

    OrgPortraitLoadCallback(Context context, int backgroundColor, ImageView imageView, OrganizationInfo orgInfo) {
        this.backgroundColor = backgroundColor;
        this.imageView = imageView;
    }

    @Override
    public void onImageLoaded(BitmapDrawable image, ImageSource source) {
        imageView.setImageDrawable(image);
    }

    @Override
    public void onImageFailed(ImageSource source) {
        imageView.setImageDrawable(null);
        // The image is cleared first so that the background colour is what shows.
        imageView.setBackgroundColor(backgroundColor);
    }
}
