/*
 * Single-item list shown when past appointments cannot be loaded, holding one TitleProvider with
 * the generic data-cannot-be-loaded message plus a reference to its owning view model.
 */
package epic.mychart.android.library.appointments.viewmodels;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.TextSource.ResourceTextSource;

import java.util.ArrayList;

class GenericErrorList extends ArrayList<AppointmentMarker> {
    final PastAppointmentsViewModel owner;

    GenericErrorList(PastAppointmentsViewModel o)
    {
        this.owner = o;
        add(new TitleProvider(new ResourceTextSource(R.string.wp_generic_data_cannot_be_loaded_message)));
    }
}
