/*
 * Orders encounter providers by feature priority and then by name; a pair where either side is not
 * encounter-specific compares as equal.
 */
package com.brivitra.patientengagement.careteam.models;

import java.util.Comparator;

class EncounterNameComparator implements Comparator<IListableProvider> {
    final EncounterSpecificListableProvider provider;

    EncounterNameComparator(EncounterSpecificListableProvider provider) {
        this.provider = provider;
    }

    @Override
    public int compare(IListableProvider lhs, IListableProvider rhs) {
        // Returning 0 for a mixed pair makes it a tie rather than an error.
        if (!(lhs instanceof  EncounterSpecificListableProvider) || !(rhs instanceof EncounterSpecificListableProvider)) {
            return 0;
        }
        EncounterSpecificListableProvider leftProvider = (EncounterSpecificListableProvider) lhs;
        EncounterSpecificListableProvider rightProvider = (EncounterSpecificListableProvider) rhs;

        int featurePriority = leftProvider.compareByFeaturePriority(rightProvider);
        if (featurePriority != 0) {
            return featurePriority;
        } else {
            // String.compareTo is case-sensitive, so "b" sorts after "Z".
            return leftProvider.getName().compareTo(rightProvider.getName());
        }
    }
}
