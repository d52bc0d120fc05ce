/*
 * Loads images for the UI from three kinds of source. A LocalImageDataSource is returned as is, a
 * provider source with hasImageOnBlob is fetched through the blob photo request, and any other
 * source is downloaded from its URL and decoded. canLoadImage screens a source first; loadImage
 * repeats that check, then tries the shared LRU cache keyed by buildCacheKey, then calls
 * dispatchLoad. A private ILoadingListener joins the two fetch paths: on success it caches the
 * drawable, and on failure it adds the provider ID or URL to a static set that later screening
 * refuses. All state is static and shared by every caller.
 */
package com.brivitra.patientengagement.core.images;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;
import android.util.Size;
import android.webkit.URLUtil;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.utilities.BitmapUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import java.util.HashSet;

/**
 * Provides an abstraction layer for loading an image. Used for loading images to a user interface.
 * Handles the downloading and caching of images.
 */
public class ImageLoader {

    /**
     * Decode limit for provider photos fetched by URL. Other URL images pass null, which
     * ImageResponseProcessor turns into 0x0.
     */
    private static final Size thumbnailSize = new Size(400,400);
    /**
     * Heap limit in KB. With a 256 MB heap this is 262144, so the cache gets 32768 KB, one eighth.
     */
    private static final int maxMemoryKb = (int) (Runtime.getRuntime().maxMemory()/1024);
    /**
     * The LruCache size is counted in kilobytes of bitmap memory, as sizeOf is overridden below.
     */
    private static final int cacheSizeKb = maxMemoryKb / 8;

    /**
     * Both request factories are shared singletons, fetched once when the class loads.
     */
    private static URLImageWebServiceAPI urlImageApi = URLImageWebServiceAPI.getInstance();
    private static IBlobImageWebServiceAPI blobImageApi = GeneratedBlobImageWebServiceAPI.getInstance();
    /**
     * One cache for the whole process, holding drawables under buildCacheKey keys.
     */
    private static LruCache<String, BitmapDrawable> bitmapCache = new LruCache<String, BitmapDrawable>(cacheSizeKb) {
        @Override
        protected int sizeOf(String key, BitmapDrawable value) {
            // A missing drawable or bitmap counts as 1 KB, so every entry still takes room in the
            // budget.
            if (value == null || value.getBitmap() == null) {
                return 1;
            }
            // A 400x400 ARGB_8888 bitmap is 640000 bytes and counts as 625. A bitmap under 1 KB
            // would divide to 0, so it is raised to 1.
            return Math.max(1, value.getBitmap().getByteCount() / 1024);
        }
    };
    /**
     * URLs that failed once. Nothing in this class removes them, so isLoadable rejects them until
     * the process ends.
     */
    private static HashSet<String> failedUrls = new HashSet<>();
    /**
     * Failed blob lookups, keyed by provider ID alone, so one failure blocks that ID under every
     * organization.
     */
    private static HashSet<String> failedProviderIds = new HashSet<>(); //<String>ProviderID

    /**
     *
     * @param patientContext  required only when loading provider images.
     */
    public static boolean canLoadImage(IImageDataSource dataSource, PatientContext patientContext) {
        // All screening lives in isLoadable; this public method only forwards its answer.
        if (!isLoadable(dataSource, patientContext)) {
            return false;
        }

        return true;
    }

    private static boolean isLoadable(IImageDataSource dataSource, PatientContext patientContext) {
        // Checks run in order, and the first matching kind of source decides the answer.
        if (dataSource instanceof LocalImageDataSource) {
            return ((LocalImageDataSource) dataSource).getBitmapDrawable() != null;
        }

        // A cacheable source with no key is refused. One example is a blob provider when neither
        // the organization context nor an external organization gives an organization ID.
        if (dataSource instanceof ICacheableImageDataSource) {
            String cacheKey = buildCacheKey((ICacheableImageDataSource) dataSource);
            if (StringUtils.isBlank(cacheKey)) {
                return false;
            }
        }

        // Blob providers are judged by provider ID and by the organization's PROVIDER_PHOTOS
        // feature; their URL is never read.
        if (dataSource instanceof IProviderImageDataSource && ((IProviderImageDataSource) dataSource).hasImageOnBlob()) {
            return patientContext != null &&
                    patientContext.getOrganization() != null &&
                    patientContext.getOrganization().supportsFeature(SupportedFeature.PROVIDER_PHOTOS) &&
                    !StringUtils.isBlank(((IProviderImageDataSource) dataSource).getProviderID()) &&
                    !failedProviderIds.contains(((IProviderImageDataSource) dataSource).getProviderID());
        }

        // Every other source needs a non-blank, valid URL that has not failed before.
        return !StringUtils.isBlank(dataSource.getImageURL()) &&
                URLUtil.isValidUrl(dataSource.getImageURL()) &&
                    !failedUrls.contains(dataSource.getImageURL());
    }

    /**
     * With no patient context, blob provider sources are refused and reported as failed.
     */
    public static void loadImage(Context context, final IImageDataSource dataSource, final IImageLoaderListener listener) {
        loadImage(context, dataSource, listener, null);
    }

    /**
     * Loads an image. Determines the source of the image (local, URL or blob), then downloads, decodes
     * and caches it as needed before passing it to the listener.
     * @param dataSource The data source for loading the image. Can be a URL, Bitmap drawable, blob, etc.
     * @param patientContext required only when loading provider images.
     */
    public static void loadImage(Context context, final IImageDataSource dataSource, final IImageLoaderListener listener, PatientContext patientContext) {
        // A refusal is reported at once through the listener instead of being thrown.
        if (!canLoadImage(dataSource, patientContext)) {
            listener.onImageLoadFailed(dataSource);
            return;
        }

        // Local drawables skip the cache and are handed back at once.
        if (dataSource instanceof LocalImageDataSource) {
            listener.onImageLoaded(((LocalImageDataSource) dataSource).getBitmapDrawable(), dataSource);
            return;
        }

        if (dataSource instanceof ICacheableImageDataSource) {
            String cacheKey = buildCacheKey((ICacheableImageDataSource)dataSource);
            if (!StringUtils.isBlank(cacheKey)) {
                // A cache hit also answers at once and makes no request.
                BitmapDrawable drawable = bitmapCache.get(cacheKey);
                if (drawable != null) {
                    listener.onImageLoaded(drawable, dataSource);
                    return;
                }
            }
        }

        // On a miss, the wrapping listener below caches successes and records failures before
        // calling the caller's listener.
        dispatchLoad(context, dataSource, new ILoadingListener() {
            @Override
            public void onLoaded(BitmapDrawable bitmapDrawable) {
                if (dataSource instanceof ICacheableImageDataSource) {
                    // The key is built again at completion, so it uses the organization context
                    // current at that moment.
                    String cacheKey = buildCacheKey((ICacheableImageDataSource)dataSource);
                    if (!StringUtils.isBlank(cacheKey)) {
                        bitmapCache.put(cacheKey, bitmapDrawable);
                    }
                }

                listener.onImageLoaded(bitmapDrawable, dataSource);
            }

            @Override
            public void onFailure() {
                // The failure set chosen here matches the branch isLoadable takes for this source,
                // so the next canLoadImage call for it returns false.
                if (dataSource instanceof IProviderImageDataSource && ((IProviderImageDataSource) dataSource).hasImageOnBlob()) {
                    failedProviderIds.add(((IProviderImageDataSource) dataSource).getProviderID());
                }
                else {
                    failedUrls.add(dataSource.getImageURL());
                }
                listener.onImageLoadFailed(dataSource);
            }
        }, patientContext);
    }

    private static void dispatchLoad(Context context, IImageDataSource dataSource, ILoadingListener listener, PatientContext patientContext) {
        // Uses the same hasImageOnBlob test as isLoadable and buildCacheKey, so a source is
        // screened, cached and fetched by one identity.
        if (dataSource instanceof IProviderImageDataSource && ((IProviderImageDataSource) dataSource).hasImageOnBlob()) {
            // Without a patient context the blob request cannot be built, so failure is reported
            // instead.
            if (patientContext != null) {
                fetchProviderBlob(context, (IProviderImageDataSource) dataSource, patientContext, listener);
            }
            else {
                listener.onFailure();
            }
        }
        else {
            fetchFromWeb(context, dataSource, listener);
        }
    }

    private static void fetchFromWeb(final Context context, IImageDataSource dataSource, final ILoadingListener listener) {
        // Only provider sources fetched by URL get the 400x400 limit.
        final Size requestedSize = dataSource instanceof IProviderImageDataSource ? thumbnailSize : null;
        final WebService service = urlImageApi.createImageRequest(dataSource.getImageURL(), requestedSize);
        // A first-pass result falls into one of three cases. Null fails, a bitmap succeeds, and
        // sampling info with no bitmap triggers a second request.
        service.setCompleteListener(new OnWebServiceCompleteListener<BitmapUtil.DecodedBitmap>() {
            @Override
            public void onWebServiceComplete(BitmapUtil.DecodedBitmap result) {
                if (result == null) {
                    listener.onFailure();
                } else if (result.hasBitmap()) {
                    BitmapDrawable drawable = new BitmapDrawable(context.getResources(), result.getBitmap());
                    listener.onLoaded(drawable);
                } else if (result.hasSampleSize()) {
                    // Request the image again, decoding it with the sampling info from the first pass
                    service.setResponseProcessor(new ImageResponseProcessor(result, requestedSize));
                    // The same service is reused: its processor and complete listener are
                    // replaced, and the error listener set below is not replaced. This second pass
                    // accepts only a bitmap, so an image takes at most two requests.
                    service.setCompleteListener(new OnWebServiceCompleteListener<BitmapUtil.DecodedBitmap>() {
                        @Override
                        public void onWebServiceComplete(BitmapUtil.DecodedBitmap result) {
                            if (result != null && result.hasBitmap()) {
                                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), result.getBitmap());
                                listener.onLoaded(drawable);
                            }
                            else {
                                listener.onFailure();
                            }
                        }
                    });
                    service.run();
                } else {
                    listener.onFailure();
                }
            }
        });
        // Errors reported by the service end in onFailure.
        service.setErrorListener(new OnWebServiceErrorListener() {
            @Override
            public void onWebServiceError(WebServiceFailedException e) {
                listener.onFailure();
            }
        });
        service.run();
    }

    private static void fetchProviderBlob(final Context context, final IProviderImageDataSource dataSource, final PatientContext patientContext, final ILoadingListener listener) {
        // When the source has no organization, the organization ID is null and isExternal is
        // false. The encrypted flag is passed through unchanged.
        blobImageApi.createProviderBlobPhotoRequest(patientContext, dataSource.getProviderID(), dataSource.getOrganization() == null ? null : dataSource.getOrganization().getOrganizationID(), dataSource.getOrganization() != null && dataSource.getOrganization().isExternal(), dataSource.isProviderIdEncrypted())
                .setCompleteListener(new OnWebServiceCompleteListener<ProviderBlobPhotoResponse>() {
                    @Override
                    public void onWebServiceComplete(ProviderBlobPhotoResponse result) {
                        // A missing response and a photo that does not decode both count as
                        // failure.
                        if (result != null) {
                            BitmapDrawable drawable = result.toBitmapDrawable(context);
                            if (drawable != null) {
                                listener.onLoaded(drawable);
                            }
                            else {
                                listener.onFailure();
                            }

                        } else {
                            listener.onFailure();
                        }
                    }

                })
                .setErrorListener(new OnWebServiceErrorListener() {
                    @Override
                    public void onWebServiceError(WebServiceFailedException e) {
                        listener.onFailure();
                    }
                })
                .run();
    }

    /**
     * Keys carry the organization, so the same URL or provider ID under different organizations is
     * cached separately. With organization ID 12, URL img gives "ORG|12|img" and blob provider p7
     * gives "ORG|12|Provider|p7". With no organization, a URL source is keyed by the URL itself.
     */
    static String buildCacheKey(ICacheableImageDataSource dataSource) {
        // The default organization comes from the global ContextProvider, not from any patient
        // context passed to loadImage.
        final String organizationIdBak = ContextProvider.getInstance().getOrganizationContext() != null &&
                ContextProvider.getInstance().getOrganizationContext().getOrganization() != null
                        ? ContextProvider.getInstance().getOrganizationContext().getOrganization().getId()
                        : null;
        String organizationId = organizationIdBak;

        if (dataSource instanceof IProviderImageDataSource && ((IProviderImageDataSource) dataSource).hasImageOnBlob()) {
            if (StringUtils.isBlank(((IProviderImageDataSource) dataSource).getProviderID())) {
                return  null;
            }
            // An external organization replaces the default with its own ID.
            if (((IProviderImageDataSource) dataSource).getOrganization() != null &&
                    ((IProviderImageDataSource) dataSource).getOrganization().isExternal()) {
                organizationId = ((IProviderImageDataSource) dataSource).getOrganization().getOrganizationID();
            }

            // A blob provider key needs an organization. Without one the method returns null,
            // which makes isLoadable refuse the source.
            if (!StringUtils.isBlank(organizationId)) {
                return buildOrgPrefix(organizationId) + "Provider|" + ((IProviderImageDataSource) dataSource).getProviderID();
            }
            return null;
        }

        // A blank URL yields null, so a cacheable URL source without one is refused.
        if (StringUtils.isBlank(dataSource.getImageURL())) {
            return null;
        }

        if (StringUtils.isBlank(organizationId)) {
            return dataSource.getImageURL();
        }
        return buildOrgPrefix(organizationId) + dataSource.getImageURL();
    }

    /**
     * Shared by both key forms, so URL keys and provider keys begin the same way.
     */
    private static String buildOrgPrefix(String organizationId) {
        return "ORG|" + organizationId + "|";
    }

    /**
     * Internal callback that joins dispatchLoad's two fetch paths to the caching and failure logic
     * in loadImage.
     */
    private interface ILoadingListener {
        void onLoaded(BitmapDrawable bitmapDrawable);
        void onFailure();
    }
}
