package com.brivitra.patientengagement.core.utilities;

import android.content.Context;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

/**
 * Utility for accessibility functionality
 */
public final class AccessibilityUtil {

    private AccessibilityUtil() {
    }

    /**
     * Returns true if accessibility is on
     *
     * @param context the context used to do the call against the Android AccessibilityManager
     * @return true if accessibility is on
     */
    public static boolean isAccessibilityEnabled(Context context) {
        // A null context counts as accessibility off rather than throwing.
        if (context == null) {
            return false;
        }

        AccessibilityManager accessibilityManager = (AccessibilityManager)context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return (accessibilityManager != null && accessibilityManager.isEnabled());
    }

    /**
     * Automatically retrieves the string for the stringResource id and announces the text if
     * accessibility is enabled
     *
     * @param context the context used to do the call against the Android AccessibilityManager
     * @param stringResource the id for the string resource to be announced
     */
    public static void announceStringResource(Context context, int stringResource) {
        // The context is used before any null check, so a null context throws here even though
        // announceText tolerates null.
        announceText(context, context.getString(stringResource));
    }

    /**
     * Announces the given text to talkback, only if accessibility is enabled
     * @param context the context used to do the call against the Android AccessibilityManager
     * @param text the text to announce
     */
    public static void announceText(Context context, String text) {
        // Nothing is sent when accessibility is off or the text is null. This is also what makes
        // the unchecked manager use below reach only a non-null manager.
        if (isAccessibilityEnabled(context) && text != null) {
            AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            event.getText().add(text);
            AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            accessibilityManager.sendAccessibilityEvent(event);
        }
    }
}
