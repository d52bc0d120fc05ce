/*
 * Receives the result of a main menu icon download and puts the image straight into the button's
 * ImageView. A failed download leaves whatever icon the view already shows.
 */
package epic.mychart.android.library.springboard;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import epic.mychart.android.library.images.ImageLoadCallback;
import epic.mychart.android.library.images.ImageSource;

/**
 * Shows a main menu button's icon once it has been downloaded.
 */
class MenuIconCallback implements ImageLoadCallback {
    final MainMenuAdapter adapter;
    final ImageView iconView;

    MenuIconCallback(MainMenuAdapter adapter, ImageView iconView) {
        this.adapter = adapter;
        this.iconView = iconView;
    }

    @Override
    public void onImageLoaded(BitmapDrawable image, ImageSource source) {
        iconView.setImageDrawable(image);
    }

    @Override
    public void onImageFailed(ImageSource source) {
    }
}
