package epic.mychart.android.library.location.arrival;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;

import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.images.IImageLoaderListener;

/**
 * Callback used to handle the resulting image and place it in the actionbar.
 */
class ImageLoadListener implements IImageLoaderListener {
    final ArrivalInfoFragment fragment;
    final ActionBar actionBar;

    /**
     * Initializes a new instance of the {@link ImageLoadListener} class with the provided fragment and actionBar.
     */
    ImageLoadListener(ArrivalInfoFragment fragment, ActionBar actionBar) {
        this.fragment = fragment;
        this.actionBar = actionBar;
    }

    @Override
    public void onImageLoaded(BitmapDrawable img, IImageDataSource source) {
        // The image can load after the fragment detaches, so a missing context skips the update.
        if (fragment.getContext() == null) {
            // Fragment isn't attached to a context, so don't show the image.
            return;
        }

        ImageView imageView = new ImageView(fragment.getContext());
        imageView.setImageDrawable(img);

        actionBar.setCustomView(imageView);

        // A value of -1 means the fragment has no announcement. The announcer is posted so it runs
        // after the view is attached to the action bar.
        if (fragment.getAnnouncementResId() != -1) {
            imageView.post(new AccessibilityAnnouncer(this, imageView));
        }
    }

    @Override
    public void onImageLoadFailed(IImageDataSource source) {
    }
}
