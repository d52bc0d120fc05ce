/*
 * Marks sources whose decoded bitmaps ImageLoader keeps in its memory cache.
 */
package com.brivitra.patientengagement.core.images;

public interface ICacheableImageDataSource extends IImageDataSource {
}
