/*
 * Wraps a drawable that is already available, so ImageLoader can return it directly with no
 * download or caching.
 */
package com.brivitra.patientengagement.core.images;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import com.brivitra.patientengagement.core.utilities.UiUtil;

public class LocalImageDataSource implements IImageDataSource {

    private BitmapDrawable bitmapDrawable;

    public LocalImageDataSource(BitmapDrawable bitmapDrawable) {
        this.bitmapDrawable = bitmapDrawable;
    }

    /**
     * Loads the drawable from an app resource at construction time.
     */
    public LocalImageDataSource(Context context, int drawableResourceId) {
        bitmapDrawable = UiUtil.getBitmapDrawable(context, drawableResourceId);
    }

    public BitmapDrawable getBitmapDrawable() {
        return bitmapDrawable;
    }

    /**
     * No URL is needed, because ImageLoader checks for this type before it reads any URL.
     */
    @Override
    public String getImageURL() {
        return null;
    }
}
