package com.brivitra.patientengagement.core.utilities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

/**
 * Static methods for simplifying intent operations
 */

public final class IntentUtil {

    /**
     * Private constructor to avoid instantiating this class
     */
    private IntentUtil() {
    }

    /**
     * Creates an intent using the facility available in Android to handle the given URL for viewing
     */
    public static Intent createViewIntent(String url) {
        // Blank or null URLs give null, so callers must check before starting the activity.
        if (StringUtils.isBlank(url)) {
            return null;
        }
        return createViewIntent(Uri.parse(url));
    }

    /**
     * Creates an intent using the facility available in Android to handle the given URL for viewing
     */
    private static Intent createViewIntent(Uri uri) {
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * Checks that the given intent has a handler available to process it
     */
    public static boolean canResolveIntent(Activity activity, Intent intent) {
        boolean isHandlerForImplicit = false;
        // Flags 0 return matching activities without restricting to default-category ones.
        List<ResolveInfo> resolveInfoList = activity.getPackageManager().queryIntentActivities(intent, 0);
        if (resolveInfoList != null && resolveInfoList.size() > 0) {
            isHandlerForImplicit = true;
        }
        return isHandlerForImplicit;
    }
}
