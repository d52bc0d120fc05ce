/*
 * Gives the upper-cased Get Ready section header, with a variant for E-Visits that puts the custom
 * E-Visit title into the text.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.TextSource.StringProviderSource;
import epic.mychart.android.library.general.CustomStrings;

class GetReadySectionHeader implements StringProviderSource.StringProvider {

    final GetReadySection owner;
    final boolean isEVisit;
    GetReadySectionHeader(GetReadySection owner, boolean isEVisit) {
        this.owner = owner;
        this.isEVisit = isEVisit;
    }

    @Override
    public String provide(Context context) {
        // The E-Visit variant fills its resource with the custom E-Visit title, and the other
        // variant takes no arguments.
        if (isEVisit) {
            return context.getString(R.string.wp_future_appointment_get_ready_section_header_title_evisit,
                    CustomStrings.getString(context, CustomStrings.StringType.EVisitTitle)).toUpperCase();
        }

        // toUpperCase() with no argument uses the device's default locale.
        return context.getString(R.string.wp_future_appointment_get_ready_section_header_title).toUpperCase();
    }
}
