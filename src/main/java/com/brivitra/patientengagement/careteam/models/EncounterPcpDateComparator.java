/*
 * Orders encounter providers by feature priority, then puts current providers ahead of past ones,
 * then sorts by the newest start time, and finally by name.
 */
package com.brivitra.patientengagement.careteam.models;

import java.util.Comparator;
import java.util.Date;

class EncounterPcpDateComparator implements Comparator<IListableProvider> {
    final EncounterSpecificListableProvider provider;

    EncounterPcpDateComparator(EncounterSpecificListableProvider provider) {
        this.provider = provider;
    }

    @Override
    public int compare(IListableProvider lhs, IListableProvider rhs) {
        // A pair with any other provider type is a tie.
        if (!(lhs instanceof  EncounterSpecificListableProvider) || !(rhs instanceof EncounterSpecificListableProvider)) {
            return 0;
        }
        EncounterSpecificListableProvider leftProvider = (EncounterSpecificListableProvider) lhs;
        EncounterSpecificListableProvider rightProvider = (EncounterSpecificListableProvider) rhs;

        int featurePriority = leftProvider.compareByFeaturePriority(rightProvider);
        if (featurePriority != 0) {
            return featurePriority;
        } else {
            // Current providers come first. When both or neither are current, the order falls
            // through to start time.
            if(leftProvider.isCurrent() && !rightProvider.isCurrent()) return -1;
            if(!leftProvider.isCurrent() && rightProvider.isCurrent()) return 1;

            // A null start becomes the earliest possible date. Because right is compared to left,
            // dated providers come first with the newest on top, and undated ones go last.
            Date startRight = rightProvider.getStartInstant() != null ? rightProvider.getStartInstant() : new Date(Long.MIN_VALUE);
            Date startLeft = leftProvider.getStartInstant() != null ? leftProvider.getStartInstant() : new Date(Long.MIN_VALUE);

            // Flip right/left to start with most recent date
            int value =  startRight.compareTo(startLeft);
            if(value != 0) return value;

            // The last tie-break is the case-sensitive String.compareTo on names.
            return leftProvider.getName().compareTo(rightProvider.getName());
        }
    }
}
