/*
 * Sorts providers by name using the collator held by the captured OutpatientProvider.
 */
package com.brivitra.patientengagement.careteam.models;

import java.util.Comparator;

class ProviderNameComparator implements Comparator<IListableProvider> {
    final OutpatientProvider outpatientProvider;

    ProviderNameComparator(OutpatientProvider provider) {
        this.outpatientProvider = provider;
    }

    @Override
    public int compare(IListableProvider lhs, IListableProvider rhs) {
        // Throws NullPointerException unless getListEntries has already set the collator on the
        // captured provider.
        return outpatientProvider.collator.compare(lhs.getName(), rhs.getName());
    }
}
