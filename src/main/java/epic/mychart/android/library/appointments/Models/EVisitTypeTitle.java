/*
 * Produces an e-visit title by joining the configurable e-visit label with the visit type given at
 * construction, resolving both into one string through the Context passed to provide.
 */
package epic.mychart.android.library.appointments.Models;

import android.content.Context;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.general.CustomStrings;

/**
 * Implementation of StringProvider that will resolve the titles for e-visits based on the visit type.
 */
class EVisitTypeTitle implements TextSource.StringProviderSource.StringProvider {
    final Appointment appointment;
    final String visitType;

    EVisitTypeTitle(Appointment appointment, String visitType) {
        this.appointment = appointment;
        this.visitType = visitType;
    }

    @Override
    public String provide(Context context) {
        // The label comes from CustomStrings with the EVisitTitle type, not straight from a string
        // resource.
        String eVisitTitle = CustomStrings.getString(context, CustomStrings.StringType.EVisitTitle);
        return context.getString(R.string.wp_evisit_visit_type_display, eVisitTitle, visitType);
    }
}
