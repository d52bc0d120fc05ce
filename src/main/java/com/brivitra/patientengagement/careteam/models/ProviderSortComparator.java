/*
 * Orders providers for a specialty-based sort, using the collator of the OutpatientProvider it was
 * built with.
 */
package com.brivitra.patientengagement.careteam.models;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.util.Comparator;

class ProviderSortComparator implements Comparator<IListableProvider> {
    final OutpatientProvider outpatientProvider;

    ProviderSortComparator(OutpatientProvider outpatientProvider) {
        this.outpatientProvider = outpatientProvider;
    }

    @Override
    public int compare(IListableProvider a, IListableProvider b) {
        // When both providers are outpatient providers, a non-blank specialty sorts before a blank
        // one, so Cardiology comes before an empty specialty. Otherwise the specialties are
        // collated, and ties fall back to the name.
        if (a instanceof OutpatientProvider && b instanceof OutpatientProvider) {
            OutpatientProvider pa = (OutpatientProvider) a, pb = (OutpatientProvider) b;

            String sa = pa.getSpecialtyName();
            String sb = pb.getSpecialtyName();

            if (!StringUtils.isBlank(sa) && StringUtils.isBlank(sb)) {
                return -1;
            } else if (StringUtils.isBlank(sa) && !StringUtils.isBlank(sb)) {
                return 1;
            }

            int c = outpatientProvider.collator.compare(sa, sb);
            if (c != 0) {
                return c;
            }

            return outpatientProvider.collator.compare(a.getName(), b.getName());
        } else {
            return outpatientProvider.collator.compare(a.getName(), b.getName());
        }
    }
}
