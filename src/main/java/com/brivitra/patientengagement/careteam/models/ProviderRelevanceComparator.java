package com.brivitra.patientengagement.careteam.models;

import java.util.Comparator;

/**
 * Relevance sort relies on the list's existing order. A stable sort leaves that order unchanged.
 */
class ProviderRelevanceComparator implements Comparator<IListableProvider> {
    final OutpatientProvider outpatientProvider;

    ProviderRelevanceComparator(OutpatientProvider provider) {
        this.outpatientProvider = provider;
    }

    @Override
    public int compare(IListableProvider lhs, IListableProvider rhs) {
        // All providers compare equal, so the existing list order is kept.
        return 0;
    }
}
