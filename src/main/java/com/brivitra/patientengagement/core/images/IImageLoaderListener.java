/*
 * Callback for ImageLoader results; each method is handed back the data source that was requested.
 */
package com.brivitra.patientengagement.core.images;

import android.graphics.drawable.BitmapDrawable;

public interface IImageLoaderListener {
    void onImageLoaded(BitmapDrawable bitmapDrawable, IImageDataSource dataSource);
    void onImageLoadFailed(IImageDataSource dataSource);
}
