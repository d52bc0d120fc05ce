/*
 * Builds a label by putting the custom E-Visit title into the given string resource.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import epic.mychart.android.library.customobjects.TextSource.StringProviderSource;
import epic.mychart.android.library.general.CustomStrings;

/**
 * A string provider that formats a label with the E-Visit title
 */
/*package*/ class EVisitSectionTitle implements StringProviderSource.StringProvider {
    final CheckInPresenter owner;
    final int labelResId;

    EVisitSectionTitle(CheckInPresenter owner, int labelResId) {
        this.owner = owner;
        this.labelResId = labelResId;
    }

    @Override
    public String provide(Context context) {
        String key = CustomStrings.getString(context, CustomStrings.StringType.EVisitTitle);

        // The custom title is looked up on each call, so it follows the Context passed in.
        return context.getString(labelResId, key);
    }
}
