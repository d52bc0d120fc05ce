/*
 * Handles the 2018-service linked-appointments reply, which arrives wrapped in an
 * OrganizationFilter. Its text is parsed as a LinkedAppointments element and stored on the
 * activity, linkedLoaded is set, and displayData then builds the reasons and the linked rows.
 * Errors go to showErrorResult with true, as in the older callback.
 */
package epic.mychart.android.library.appointments;

import epic.mychart.android.library.appointments.Models.LinkedAppointments;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.sharedmodel.OrganizationFilter;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

class LinkedAppointmentsResponseCallback implements ResponseListener<OrganizationFilter> {
    final CancelAppointmentActivity activity;

    LinkedAppointmentsResponseCallback(CancelAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(final OrganizationFilter response) {
        // The fields are set before displayData, which reads them through populateReasons.
        activity.linkedAppointments = XmlUtils.parseObject(response.getText(),
                                                  "LinkedAppointments",
                                                  LinkedAppointments.class);
        activity.linkedLoaded = true;
        activity.displayData();
    }

    @Override
    public void onError(final ServerResponse errorResult) {
        activity.showErrorResult(errorResult, true);
    }
}
