/*
 * Sorts providers by role subtitle, putting providers with a non-blank role first. It uses the
 * captured provider's locale collator for roles and then for names.
 */
package com.brivitra.patientengagement.careteam.models;

import android.content.Context;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.util.Comparator;

class ProviderRoleComparator implements Comparator<IListableProvider> {
    final OutpatientProvider outpatientProvider;
    final Context context;

    ProviderRoleComparator(OutpatientProvider provider, Context context) {
        this.outpatientProvider = provider;
        this.context = context;
    }

    @Override
    public int compare(IListableProvider lhs, IListableProvider rhs) {
        String leftRole = lhs.getSubtitle(context);
        String rightRole = rhs.getSubtitle(context);

        // Example: a left role of "Nurse" and a blank right role returns -1, so the left provider
        // sorts first. Two blank roles fall through to the collator.
        if(!StringUtils.isBlank(leftRole) && StringUtils.isBlank(rightRole)) return -1;
        if(StringUtils.isBlank(leftRole) && !StringUtils.isBlank(rightRole)) return 1;

        // Needs the collator that getListEntries sets on the captured provider; both comparisons
        // use the same strength and locale.
        int value = outpatientProvider.collator.compare(leftRole, rightRole);
        if(value != 0) return value;
        return outpatientProvider.collator.compare(lhs.getName(), rhs.getName());
    }
}
