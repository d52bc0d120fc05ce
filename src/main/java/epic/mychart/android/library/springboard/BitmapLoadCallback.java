/*
 * Image-load callback bound to one activity and one ImageView: each loaded bitmap goes through the
 * activity's action bar logo composition, and the composed result is what the view shows.
 */
package epic.mychart.android.library.springboard;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import epic.mychart.android.library.images.ImageLoadCallback;
import epic.mychart.android.library.images.ImageSource;

/**
 * Callback that composes a loaded bitmap through the activity and shows it in the ImageView.
 */

class BitmapLoadCallback implements ImageLoadCallback {
    final MainActivity activity;
    final ImageView imageView;

    BitmapLoadCallback(MainActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onImageLoaded(BitmapDrawable myGoal, ImageSource imageSource) {
        Bitmap bmp = MainActivity.composeActionBarLogo(activity, myGoal.getBitmap());
        imageView.setImageBitmap(bmp);

    }
    /**
     * A failed load does nothing, so the ImageView keeps whatever image it already had.
     */
    @Override
    public void onImageFailed(ImageSource imageSource) {}

}
