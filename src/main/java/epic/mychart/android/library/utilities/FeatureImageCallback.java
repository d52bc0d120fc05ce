/*
 * Relays the result of each feature icon load back to the FeatureImageLoader that created it,
 * calling its checkComplete after every load, whether it succeeded or failed. A successful load
 * first hands the decoded bitmap to the source when that source is a CustomFeature.
 */
package epic.mychart.android.library.utilities;

import android.graphics.drawable.BitmapDrawable;

import epic.mychart.android.library.images.ImageLoadCallback;
import epic.mychart.android.library.images.ImageSource;
import epic.mychart.android.library.springboard.CustomFeature;

/*package*/ class FeatureImageCallback implements ImageLoadCallback {
    final FeatureImageLoader owner;

    FeatureImageCallback(FeatureImageLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onImageLoaded(BitmapDrawable drawable, ImageSource source) {
        // Only CustomFeature sources keep the icon; standard features also give it to their
        // springboard feature.
        if (source instanceof CustomFeature) {
            ((CustomFeature) source).setIconBitmap(drawable.getBitmap());
            if (((CustomFeature) source).getType() == CustomFeature.FeatureType.STANDARD) {
                ((CustomFeature) source).getActivity().setWebIcon(drawable.getBitmap());
            }
        }

        owner.checkComplete();
    }

    @Override
    public void onImageFailed(ImageSource source) {
        // Failures notify the owner too, and no bitmap is stored.
        owner.checkComplete();
    }
}
