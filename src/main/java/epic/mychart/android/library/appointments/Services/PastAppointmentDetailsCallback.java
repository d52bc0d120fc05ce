package epic.mychart.android.library.appointments.Services;

import epic.mychart.android.library.appointments.Models.PastAppointment;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.sharedmodel.OrganizationFilter;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import org.xmlpull.v1.XmlPullParser;

/**
 * A {@link ResponseListener}, to receive the server response for fetching past appointment details from
 * the server.
 */
final class PastAppointmentDetailsCallback implements ResponseListener<OrganizationFilter>
{
    /**
     * The appointment details callback which will be notified when the server request actually
     * finishes
     */
    final AppointmentService.PastAppointmentListener callback;

    /**
     * The ID to set on the loaded appointment's organization info
     */
    final String msgId;

    /**
     * Creates a new {@link PastAppointmentDetailsCallback}
     *
     * @param msgId The ID to set on the loaded appointment's organization info
     * @param callback The {@link AppointmentService.PastAppointmentListener} which
     * should be notified when the server response comes back
     */
    PastAppointmentDetailsCallback(String msgId, AppointmentService.PastAppointmentListener callback)
    {
        this.msgId = msgId;
        this.callback = callback;
    }

    /**
     * Invoked when the server returns a successful response
     * @param organizationFilter An object containing the service's response.
     */
    @Override
    public void onResponse(OrganizationFilter organizationFilter) throws Throwable {
        PastAppointment appointment = new PastAppointment();

        // Parsing runs before the callback is touched, so a malformed response throws out of
        // onSuccess and the callback receives neither a loaded appointment nor an error.
        XmlPullParser parser = XmlUtils.createPullParser(organizationFilter.getText());
        appointment.parse(parser, "GetPastAppointmentDetailsResponse");

        // The organization ID is overwritten only when a non-empty ID was supplied and the parsed
        // appointment actually carries organization info; otherwise the parsed values are left as
        // they are.
        if (!TextHelper.isNullOrEmpty(msgId) && appointment.getOrgInfo() != null)
        {
            appointment.getOrgInfo().setOrganizationId(msgId);
        }

        // The callback always receives the appointment object once parsing succeeds, even if the
        // organization info was absent and no ID was set.
        callback.onPastAppointmentLoaded(appointment);
    }

    /**
     * This method is invoked when the server returns an error response
     * @param response The server response from the attempted web service call
     */
    @Override
    public void onError(ServerResponse response)
    {
        callback.onError(response);
    }
}
