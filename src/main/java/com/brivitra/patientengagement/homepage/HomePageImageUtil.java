/*
 * Turns a server icon key into a cacheable image source for the home page's menu, quick links and
 * feed, using the key itself as the image's address.
 */
package com.brivitra.patientengagement.homepage;

import android.content.Context;

import com.brivitra.patientengagement.core.images.ICacheableImageDataSource;
import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.utilities.StringUtils;

/**
 * Images of the home page's menu, quick links and feed, named by the server's icon keys.
 */
public final class HomePageImageUtil {

    /**
     * No instances; only the static factory is used.
     */
    private HomePageImageUtil() {
    }

    /**
     * @param iconKey the server's key of the icon, the address of its image
     * @return the image's source, or null when the item has no icon
     */
    public static IImageDataSource createImageDataSource(Context context, String iconKey) {
        // A key that StringUtils.isBlank rejects gives null, so items without an icon get no
        // source.
        if (StringUtils.isBlank(iconKey)) {
            return null;
        }
        return new IconImageDataSource(iconKey);
    }

    private static final class IconImageDataSource implements ICacheableImageDataSource {
        private final String url;

        IconImageDataSource(String url) {
            this.url = url;
        }

        @Override
        public String getImageURL() {
            return url;
        }
    }
}
