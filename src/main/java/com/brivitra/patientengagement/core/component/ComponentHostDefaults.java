package com.brivitra.patientengagement.core.component;

/**
 * Fallbacks that act as if the host is not visible, has no pending work, and needs no reset.
 */
public final class ComponentHostDefaults {
    
    public static boolean isHostVisible
    (IComponentHost host) {
        return false;
    }

    public static boolean hasPendingWork
    (IComponentHost host) {
        return false;
    }
    
    public static void resetHost(IComponentHost host) {
        // Default no-op
    }
}
