/*
 * Adds an image to a FeedCell for media items. After the shared text and buttons are bound, the
 * image is loaded from the item's icon key, or from its URL when the key gives no image source.
 * The image is shown centered inside its bounds and is at most 200 dp wide.
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.ui.ImageLoaderImageView;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.brivitra.patientengagement.homepage.HomePageImageUtil;
import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.AbstractFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.MediaFeedItem;

public class MediaFeedCell extends FeedCell {
    /**
     * Package-private image view found in bindViews; bind loads into it.
     */
    ImageLoaderImageView imageView;

    public MediaFeedCell(Context context) {
        super(context);
    }

    public MediaFeedCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaFeedCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        imageView = (ImageLoaderImageView) findViewById(R.id.wp_media_image);
    }

    @Override
    public void bind(AbstractFeedItem item) {
        super.bind(item);

        if (item instanceof MediaFeedItem) {
            MediaFeedItem mediaItem = (MediaFeedItem) item;

            // The icon key takes priority, and the URL is only a fallback; both can fail, leaving
            // a null source.
            IImageDataSource imageSource = resolveImageSource(mediaItem.getMediaIconKey(), mediaItem.getMediaUrl());

            imageView.loadImage(imageSource, null, null, null, null);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Caps the width at 200 dp, converted to pixels for this device's density.
            imageView.setMaxWidth((int) UiUtil.convertDpToPixels(getContext(), 200.0F));
        }
    }

    /**
     * Asks HomePageImageUtil for a source from the identifier first, and tries the URL only when
     * that returns null. For example, if the key is unknown and the URL resolves, the URL source
     * is returned.
     */
    private IImageDataSource resolveImageSource(String imageId, String imageUrl) {
        IImageDataSource source = HomePageImageUtil.createImageDataSource(getContext(), imageId);

        if (source == null) {
            source = HomePageImageUtil.createImageDataSource(getContext(), imageUrl);
        }

        return source;
    }
}
