/*
 * Orders encounter providers by feature priority, then alphabetically by their localized subtitle,
 * then by name.
 */
package com.brivitra.patientengagement.careteam.models;

import android.content.Context;

import java.util.Comparator;

class EncounterRoleComparator implements Comparator<IListableProvider> {
    final EncounterSpecificListableProvider provider;
    final Context context;

    EncounterRoleComparator(EncounterSpecificListableProvider provider, Context context) {
        this.provider = provider;
        this.context = context;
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
            // Subtitles are resolved with the stored context and compared with the case-sensitive
            // String.compareTo. The left subtitle must not be null, or this line throws.
            int value = leftProvider.getSubtitle(context).compareTo(rightProvider.getSubtitle(context));
            if(value != 0) return value;
            return leftProvider.getName().compareTo(rightProvider.getName());
        }
    }
}
