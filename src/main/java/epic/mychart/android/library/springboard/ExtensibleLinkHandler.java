package epic.mychart.android.library.springboard;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.WebUtils;

/**
 * A callback for the request on a {@link CustomFeature}
 */
class ExtensibleLinkHandler implements SpringboardRequests.ExtensibleLinkListener {
    final CustomFeature feature;
    final CustomFeature linkFeature;
    final Activity activity;
    final boolean allowInternal;
    final CustomFeature.LaunchCallback callback;

    ExtensibleLinkHandler(CustomFeature feature, CustomFeature linkFeature, Activity activity, boolean allowInternal, CustomFeature.LaunchCallback callback) {
        this.feature = feature;
        this.linkFeature = linkFeature;
        this.activity = activity;
        this.allowInternal = allowInternal;
        this.callback = callback;
    }

    @Override
    public void onFailGetExtensibleLink(ServerResponse error) {
        // Without a callback the user is shown a toast; with one, the caller handles the failure.
        if (callback == null) {
            Toast.makeText(activity, R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
        } else {
            callback.onLaunchFailed(true);
        }
    }

    @Override
    public void onGetExtensibleLink(GetExtensibleLinkResponse links) {
        String url = links.getUrl();
        String lower = TextHelper.toLowercase(url);
        // The check is case-insensitive, but the original-case string is stored as the package
        // name.
        if (lower.startsWith("package=")) {
            // If this is a package name, update the URL for the feature
            linkFeature.parseAppUrl(url);
        } else if (feature.isCustomSchemeUrl(url)) {
            // Otherwise, if the URL is an app link then create an app feature.
            linkFeature.setUrl(url);
            linkFeature.setAppStoreUrl(links.getAppStoreUrl());
            linkFeature.setType(CustomFeature.FeatureType.APP);
        } else {
            // Assume anything else is a web feature.
            String appStoreUrl = WebUtils.ensureHttpScheme(lower);
            linkFeature.setType(CustomFeature.FeatureType.WEB);
            linkFeature.setLaunchMode(links.getLaunchMode());
            linkFeature.setUrl(WebUtils.ensureHttpScheme(url));
            linkFeature.setWhitelistedDomains(links.getWhitelistedDomains());
            linkFeature.setAppStoreUrl(appStoreUrl);
        }

        Intent intent = linkFeature.getLaunchIntent(activity);
        boolean alwaysInternal = allowInternal;
        // An FDI feature backed by an internally launched web link is opened directly.
        if (alwaysInternal && linkFeature.type == CustomFeature.FeatureType.FDI && linkFeature.fallbackType == CustomFeature.FeatureType.WEB
            && linkFeature.launchMode == GetExtensibleLinkResponse.LaunchMode.Internal) {
            // These features skip launching through the parent and open their own intent directly.
            alwaysInternal = false;
        }

        // Runs before the intent is opened on every path, including when the intent is null.
        linkFeature.resetFallbackType();
        if (intent != null) {
            if (alwaysInternal && linkFeature.type != CustomFeature.FeatureType.INTERNAL) {
                // Launch through the parent feature, passing the link intent along.
                CustomFeature.launchFeature(feature, activity, intent, linkFeature, callback);
            } else {
                // The flag tells openIntent a callback is waiting; onLaunchSuccess is then
                // reported right after opening.
                boolean useCallback = (callback != null);
                CustomFeature.openIntent(linkFeature, activity, intent, useCallback);
                if (callback != null) {
                    callback.onLaunchSucceeded();
                }
            }
        } else if (callback != null) {
            // No intent could be built for this feature; report completion to the caller.
            callback.onLaunchFailed(true);
        }
    }
}
