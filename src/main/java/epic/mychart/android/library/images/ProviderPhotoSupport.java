/*
 * Reports whether provider photos are enabled by asking the session, on every call, for the
 * PROVIDER_PHOTOS feature flag.
 */
package epic.mychart.android.library.images;

import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.utilities.Session;

/**
 * Utility for determining whether provider photos are enabled.
 */
public final class ProviderPhotoSupport {
    public static boolean isProviderPhotosEnabled() {
        return Session.hasFeature2016(AuthenticateResponse.NotificationFeatureFlags.PROVIDER_PHOTOS);
    }
}
