/*
 * Loads images for three kinds of source and reports the result to an ImageLoadCallback, which may
 * be null. Each public load first asks isLoadable, which picks the rule for the source's class,
 * and a rejected source is reported as failed at once. Keyed and provider sources are then looked
 * up in ImageCache. On a miss they are fetched either by image URL through BitmapCallback or, for
 * provider photos, as a blob through ProviderBlobCallback, and both put the result in the cache
 * under the source's key. A URL that fails through BitmapCallback goes into the shared failedIds
 * set, which makes isLoadable reject it from then on.
 */
package epic.mychart.android.library.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Size;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

// Retrieves an image from the server. After loading a keyed image, caches it for quick access.
// Sources whose loading failed before are not loaded again.
public class ImageSourceLoader {
    /**
     * Failed image URLs stay blocked for the process lifetime; nothing ever removes them.
     */
    private static final Set<String> failedIds = new HashSet<>();
    /**
     * Used only for provider photos fetched by URL; other URL loads pass 0x0.
     */
    private static final Size PROVIDER_IMAGE_SIZE = new Size(400, 400);

    public static void loadImage(Context context, ImageSource imageSource, ImageLoadCallback callback) {
        // A null source also ends here, so the callback then gets onImageFailed(null).
        if (!isLoadable(imageSource)) {
            if (callback != null) {
                callback.onImageFailed(imageSource);
            }
            return;
        }

        // Plain sources have no cache key, so the result is never cached.
        loadImageWithCache(context, imageSource, callback, false);
    }

    private static boolean isValidImageSource(ImageSource imageSource) {
        // True only for a non-empty URL that has not failed before; for example, a URL whose
        // earlier fetch gave a null bitmap is refused.
        return !TextHelper.isNullOrEmpty(imageSource.getImageURL()) && !failedIds.contains(imageSource.getImageURL());
    }

    // Loads a keyed image with the provided callback and context.
    public static void loadKeyedImage(Context context, KeyedImageSource keyedImageSource, ImageLoadCallback callback) {
        if (!isLoadable(keyedImageSource)) {
            if (callback != null) {
                callback.onImageFailed(keyedImageSource);
            }
            return;
        }

        // A cached image is returned at once without a server request.
        if (ImageCache.contains(keyedImageSource.getCacheKey())) {
            // On a cache hit the callback runs before loadKeyedImage returns.
            BitmapDrawable image = ImageCache.get(keyedImageSource.getCacheKey());
            if (callback != null) {
                callback.onImageLoaded(image, keyedImageSource);
            }
            return;
        }

        // On a cache miss the image is fetched by URL and, when it arrives, cached under the
        // source's cache key.
        loadImageWithCache(context, keyedImageSource, callback, true);
    }

    private static boolean isKeyedValid(KeyedImageSource keyedImageSource) {
        // A keyed source without a cache key is refused even with a good URL, since its image
        // could neither be cached nor looked up.
        if (TextHelper.isNullOrEmpty(keyedImageSource.getCacheKey())) {
            return false;
        }
        return !TextHelper.isNullOrEmpty(keyedImageSource.getImageURL()) && !failedIds.contains(keyedImageSource.getImageURL());
    }

    // Loads a provider image with the provided callback and context.
    public static void loadProviderImage(Context context, ProviderImageSource providerImageSource, ImageLoadCallback callback) {
        if (!isLoadable(providerImageSource)) {
            if (callback != null) {
                callback.onImageFailed(providerImageSource);
            }
            return;
        }

        // As with keyed images, a cache hit skips both the blob path and the URL path.
        if (ImageCache.contains(providerImageSource.getCacheKey())) {
            BitmapDrawable image = ImageCache.get(providerImageSource.getCacheKey());
            if (callback != null) {
                callback.onImageLoaded(image, providerImageSource);
            }
            return;
        }

        // Blob loading needs both blob support on the source and the provider photo feature.
        boolean flagEnabled = Session.hasFeature2016(AuthenticateResponse.NotificationFeatureFlags.PROVIDER_PHOTOS);
        if (providerImageSource.isBlobSupported() && flagEnabled) {
            loadProviderBlob(context, providerImageSource, callback);
        } else {
            // Non-blob providers are fetched by image URL at 400x400 and cached under the cache key.
            loadImageWithSize(context, providerImageSource, callback, true, PROVIDER_IMAGE_SIZE);
        }
    }

    private static void loadProviderBlob(Context context, ProviderImageSource providerImageSource, ImageLoadCallback callback) {
        // The reply arrives as text; ProviderBlobCallback parses it and caches the image.
        ServiceRequest<String> request = new ServiceRequest<>(new ProviderBlobCallback(context, providerImageSource, callback));
        request.setServiceType(ServiceRequest.ServiceType.MyChart_2016_Service);

        // The request body is built from the provider's serId and organization; isProviderValid
        // has checked that the serId is non-empty for blob sources.
        ProviderPhotoRequest photoRequest = new ProviderPhotoRequest(providerImageSource.getSerId(), providerImageSource.getOrganization());

        try {
            // Only IOException from building or sending is reported here; server errors come
            // through the callback.
            request.sendRequest("Shared/GetProviderBlobPhoto", photoRequest.buildRequest(), Session.getLocalUserIndex());
        } catch (IOException ioex) {
            // A request that cannot be built or sent is reported at once, and, unlike a URL
            // failure, nothing is added to failedIds.
            if (callback != null) {
                callback.onImageFailed(providerImageSource);
            }
        }
    }

    public static boolean isLoadable(ImageSource imageSource) {
        if (imageSource == null) {
            return false;
        }

        // Provider is checked before Keyed because a provider source is also keyed.
        if (imageSource instanceof ProviderImageSource) {
            return isProviderValid((ProviderImageSource) imageSource);
        }

        if (imageSource instanceof KeyedImageSource) {
            return isKeyedValid((KeyedImageSource) imageSource);
        }

        return isValidImageSource(imageSource);
    }

    private static boolean isProviderValid(ProviderImageSource providerImageSource) {
        if (TextHelper.isNullOrEmpty(providerImageSource.getCacheKey())) {
            return false;
        }
        // For example, a blob source with a serId passes even with an empty image URL, while a
        // non-blob source needs a URL.
        if (providerImageSource.isBlobSupported()) {
            // blob requires serId
            if (TextHelper.isNullOrEmpty(providerImageSource.getSerId())) {
                return false;
            }
        } else {
            // non-blob requires an image URL that has not failed before
            if (TextHelper.isNullOrEmpty(providerImageSource.getImageURL()) || failedIds.contains(providerImageSource.getImageURL())) {
                return false;
            }
        }
        return true;
    }


    private static void loadImageWithCache(Context context, ImageSource imageSource, ImageLoadCallback callback, boolean cache) {
        // Size 0x0 is passed for plain loads.
        loadImageWithSize(context, imageSource, callback, cache, new Size(0, 0));
    }

    /**
     * loadFromCache is handed to BitmapCallback, where true means store the result in ImageCache;
     * this flag never reads from the cache.
     */
    private static void loadImageWithSize(Context context, ImageSource imageSource, ImageLoadCallback callback, boolean loadFromCache, Size size) {
        ServiceRequest<Bitmap> request = new ServiceRequest<>(new BitmapCallback(context, imageSource, callback, loadFromCache));
        request.fetchImage(imageSource.getImageURL(), size.getWidth(), size.getHeight());
    }

    /**
     * CALLBACKS
     */
    private static class BitmapCallback implements ResponseListener<Bitmap> {
        /**
         * The context supplies resources for the BitmapDrawable; the source is reported back to
         * the callback and, on failure, gives the URL to block.
         */
        private Context context;
        private ImageSource source;
        private ImageLoadCallback callback;
        private boolean loadFromCache;

        private BitmapCallback(Context context, ImageSource source, ImageLoadCallback callback, boolean loadFromCache) {
            this.context = context;
            this.source = source;
            this.callback = callback;
            this.loadFromCache = loadFromCache;
        }

        @Override
        public void onResponse(Bitmap res) {
            if (res == null) {
                // A null bitmap is treated as a failure, which also blocks the image URL from future
                // loads.
                onError(null);
                return;
            }
            BitmapDrawable image = new BitmapDrawable(context.getResources(), res);
            if (loadFromCache) {
                // The cast only holds because the cache flag is true only for keyed or provider
                // sources.
                ImageCache.put(((KeyedImageSource) source).getCacheKey(), image);
            }
            if (callback != null) {
                callback.onImageLoaded(image, source);
            }
        }

        @Override
        public void onError(ServerResponse errorType) {
            // Blob failures go through ProviderBlobCallback, which does not record a failed image URL,
            // so blobs are retried.
            failedIds.add(source.getImageURL());
            // Every failure here, including a null bitmap from onResponse, reaches the callback
            // only after the URL is blocked, so a retry made inside the callback is already
            // refused.
            if (callback != null) {
                callback.onImageFailed(source);
            }
        }
    }

    private static class ProviderBlobCallback implements ResponseListener<String> {
        private Context context;
        private ProviderImageSource source;
        private ImageLoadCallback callback;

        private ProviderBlobCallback(Context context, ProviderImageSource providerImageSource, ImageLoadCallback callback) {
            this.context = context;
            this.source = providerImageSource;
            this.callback = callback;
        }

        @Override
        public void onResponse(String result) {
            // A null reply is reported as a failure, just like a server error, and no URL is
            // blocked.
            if (result == null) {
                onError(null);
                return;
            }
            ProviderBlobImageResponse response = new ProviderBlobImageResponse();
            try {
                // Parse failures report an image failure without caching anything.
                response.parse(XmlUtils.createPullParser(result), "GetProviderPhotoBlobResponse");
            } catch (XmlPullParserException | IOException pex) {
                onError(null);
                return;
            }
            // The decoded image is cached under the provider's key before the callback runs, so a
            // loadProviderImage call made from the callback already hits the cache.
            BitmapDrawable image = response.toDrawable(context);
            ImageCache.put(source.getCacheKey(), image);
            if (callback != null) {
                callback.onImageLoaded(image, source);
            }
        }

        @Override
        public void onError(ServerResponse errorType) {
            if (callback != null) {
                callback.onImageFailed(source);
            }
        }
    }
}
