/*
 * Acts as an image loader processing step that tints each loaded bitmap drawable with the color
 * fixed at construction.
 */
package com.brivitra.patientengagement.homepage.itemfeed.views;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.brivitra.patientengagement.core.ui.ImageLoaderImageView;
import com.brivitra.patientengagement.core.utilities.UiUtil;

/**
 * The image processor to tint the icons with the given color.
 */
class TintImageProcessor implements ImageLoaderImageView.IImageProcessor  {

    final FeedActionButtonsControl control;
    final int tintColor;

    TintImageProcessor(FeedActionButtonsControl control, int tintColor) {
        this.control = control;
        this.tintColor = tintColor;
    }

    @Override
    public Drawable process(BitmapDrawable bitmapDrawable) {
        UiUtil.tintDrawable(bitmapDrawable, tintColor);
        // Returns the same instance that was handed to tintDrawable, so the image view receives
        // that drawable rather than a copy.
        return bitmapDrawable;
    }
}
