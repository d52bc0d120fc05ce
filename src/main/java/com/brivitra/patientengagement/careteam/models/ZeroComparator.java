/*
 * Reports every pair as equal, so a stable sort such as Collections.sort keeps providers in their
 * existing order.
 */
package com.brivitra.patientengagement.careteam.models;

import java.util.Comparator;

class ZeroComparator implements Comparator<IListableProvider> {
    final CareTeamProviderList owner;

    ZeroComparator(CareTeamProviderList owner) {
        this.owner = owner;
    }

    @Override
    public int compare(IListableProvider a, IListableProvider b) {
        return 0;
    }
}
