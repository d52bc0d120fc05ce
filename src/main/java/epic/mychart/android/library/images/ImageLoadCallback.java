package epic.mychart.android.library.images;

import android.graphics.drawable.BitmapDrawable;

/**
 * Callback notified when an image has loaded or failed to load.
 */
public interface ImageLoadCallback {
    /**
     * Called with the drawable and the source that was requested.
     */
    void onImageLoaded(BitmapDrawable image, ImageSource source);
    void onImageFailed(ImageSource source);
}
