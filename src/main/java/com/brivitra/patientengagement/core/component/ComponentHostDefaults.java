package com.brivitra.patientengagement.core.component;

/**
 * Fallbacks that act as if the host cannot go back, is not in the foreground, and has no overlay
 * to dismiss.
 */
public final class ComponentHostDefaults {
    
    public static boolean canGoBack
    (IComponentHost host) {
        return false;
    }

    public static boolean isInForeground
    (IComponentHost host) {
        return false;
    }
    
    public static void dismissOverlay(IComponentHost host) {
        // Default no-op
    }
}
