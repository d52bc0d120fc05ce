/*
 * Alerts are a type plus a count. The nested helpers add up counts across a list for a chosen set
 * of types to give a badge number. The encounter variant adds each alert's encounter count instead
 * of its plain count.
 */
package com.brivitra.patientengagement.core.alerts;

import java.util.List;

public interface IPEAlert {
    enum PEAlertType {
        ALERT_TYPE_HEALTH_REMINDER,
        ALERT_TYPE_TASK,
        ALERT_TYPE_TASK_CHANGES,
        ALERT_TYPE_NEW_INPATIENT_LAB,
        ALERT_TYPE_NEW_OUTPATIENT_LAB,
        ALERT_TYPE_UNKNOWN;

        /**
         * Returns 0 when either list is null. For example, alerts [TASK:2, HEALTH_REMINDER:3,
         * TASK:1] with requested [TASK] give 2 + 1 = 3. A type listed twice in requestedAlertTypes
         * is still counted only once per alert, because contains only answers yes or no.
         */
        public static int getBadgeCountForAlertTypes(List<? extends IPEAlert> alertsToEvaluate, List<PEAlertType> requestedAlertTypes) {
            int count = 0;
            if(requestedAlertTypes != null) {
                if (alertsToEvaluate != null) {
                    for (IPEAlert a : alertsToEvaluate) {
                        if (requestedAlertTypes.contains(a.getType())) {
                            count += a.getCount();
                        }
                    }
                }
            }
            return count;
        }

        public static int getEncounterBadgeCountForAlertTypes(List<IPEEncounterAlert> alertsToEvaluate,
                                                              List<PEAlertType> requestedAlertTypes) {
            int count = 0;
            if(requestedAlertTypes != null) {
                if (alertsToEvaluate != null) {
                    for (IPEEncounterAlert a : alertsToEvaluate) {
                        if (requestedAlertTypes.contains(a.getType())) {
                            count += a.getEncounterCount();
                        }
                    }
                }
            }
            return count;
        }
    }

    int getCount();
    PEAlertType getType();

}
