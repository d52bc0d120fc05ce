/*
 * Orders encounter providers for a sorted list by feature priority first, then by the most recent
 * last-in-room time, and finally by name.
 */
package com.brivitra.patientengagement.careteam.models;

import java.util.Comparator;
import java.util.Date;

class EncounterDateComparator implements Comparator<IListableProvider> {
    final EncounterSpecificListableProvider provider;

    EncounterDateComparator(EncounterSpecificListableProvider provider) {
        this.provider = provider;
    }

    @Override
    public int compare(IListableProvider lhs, IListableProvider rhs) {
        // If either side is not an encounter-specific provider, the pair is treated as a tie, so a
        // stable sort keeps their relative order.
        if (!(lhs instanceof  EncounterSpecificListableProvider) || !(rhs instanceof EncounterSpecificListableProvider)) {
            return 0;
        }
        EncounterSpecificListableProvider leftProvider = (EncounterSpecificListableProvider) lhs;
        EncounterSpecificListableProvider rightProvider = (EncounterSpecificListableProvider) rhs;

        int featurePriority = leftProvider.compareByFeaturePriority(rightProvider);
        if (featurePriority != 0) {
            return featurePriority;
        } else {
            // A missing time becomes the earliest possible date. In this newest-first order, a
            // provider with no time sorts after every provider that has one.
            Date left = leftProvider.getLastInRoom() != null ? leftProvider.getLastInRoom() : new Date(Long.MIN_VALUE);
            Date right = rightProvider.getLastInRoom() != null ? rightProvider.getLastInRoom() : new Date(Long.MIN_VALUE);

            // Switch right/left to start with most recent date
            int value =  right.compareTo(left);
            if(value != 0) return value;

            // The final tie-break uses String.compareTo, so it is case-sensitive and compares
            // UTF-16 code units, not locale rules.
            return leftProvider.getName().compareTo(rightProvider.getName());
        }
    }
}
