package com.brivitra.patientengagement.core.component;

/**
 * Informs {@link IComponentHost} about a navigation event.
 */
public enum NavigationType {
    /**
     * Lets the host choose presentation and back-stack behavior for each navigation.
     */
    NEW_WORKFLOW, REPLACEMENT, DRILLDOWN, INFORMATION_POPOVER, ALERT
}
