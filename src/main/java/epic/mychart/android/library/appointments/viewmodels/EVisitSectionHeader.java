/*
 * Builds a section header by filling a string resource with the custom E-Visit title.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import epic.mychart.android.library.customobjects.TextSource.StringProviderSource;
import epic.mychart.android.library.general.CustomStrings;

/**
 * A string provider that formats a section header with the E-Visit title
 */
/*package*/ class EVisitSectionHeader implements StringProviderSource.StringProvider {
    final CheckInPresenter owner;
    final int labelResId;

    EVisitSectionHeader(CheckInPresenter owner, int labelResId) {
        this.owner = owner;
        this.labelResId = labelResId;
    }

    @Override
    public String provide(Context context) {
        String key = CustomStrings.getString(context, CustomStrings.StringType.EVisitTitle);

        // The label resource should take one format argument, which gets the custom E-Visit title.
        return context.getString(labelResId, key);
    }
}
