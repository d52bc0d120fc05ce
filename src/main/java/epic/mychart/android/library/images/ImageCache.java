package epic.mychart.android.library.images;

import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;

// In-memory cache of retrieved images.
// Keys carry an organization prefix; use buildCacheKey() or buildProviderKey() to construct them.
public class ImageCache {
    /**
     * Sizes are in kilobytes; with a 256 MB heap the cache holds 32768 KB, one eighth.
     */
    private static final int maxCacheKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
    private static final int cacheSize = maxCacheKb / 8;

    /**
     * Capacity counts kilobytes of bitmap memory, as sizeOf is overridden below.
     */
    private static LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>(cacheSize) {
        @Override
        protected int sizeOf(String key, BitmapDrawable value) {
            return value.getBitmap() == null ? 1 : Math.max(1, value.getBitmap().getByteCount() / 1024);
        }
    };

    public static BitmapDrawable get(String key) {
        return cache.get(key);
    }

    // Build the key for an image source, prefixed with the current organization when there is one.
    public static String buildCacheKey(String imageUrl) {
        if (TextHelper.isNullOrEmpty(imageUrl)) {
            return null;
        }

        // Without a web server the image URL is returned unprefixed, so keys built then differ from keys
        // built later.
        if (Session.getWebServer() == null) {
            return imageUrl;
        }

        return orgPrefix(Session.getWebServer().getOrganizationId()) + imageUrl;
    }

    public static boolean contains(String key) {
        return cache.get(key) != null;
    }

    private static String orgPrefix(String orgId) {
        return "ORG|" + orgId + "|";
    }

    private static String providerPrefix(String orgId) {
        return orgPrefix(orgId) + "PROVIDER|";
    }

    public static void put(String key, BitmapDrawable image) {
        // Blank keys are skipped, so images for blank keys are never cached.
        if (!StringUtils.isBlank(key)) {
            cache.put(key, image);
        }
    }

    public static String buildProviderKey(String serId, OrganizationInfo organization) {
        if (TextHelper.isNullOrEmpty(serId)) {
            return null;
        }

        if (Session.getWebServer() == null) {
            return null;
        }

        String orgId = Session.getWebServer().getOrganizationId();
        // The source's organization is used only for external ones and only when a current
        // organization ID exists.
        if (organization != null && organization.isExternal() && !TextHelper.isNullOrEmpty(orgId)) {
            orgId = organization.getOrganizationId();
        }

        return providerPrefix(orgId) + serId;
    }
}
