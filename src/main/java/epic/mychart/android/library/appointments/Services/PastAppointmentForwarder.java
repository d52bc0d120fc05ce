package epic.mychart.android.library.appointments.Services;

import epic.mychart.android.library.appointments.Models.PastAppointment;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;

/**
 * A {@link ResponseListener}, to receive the server response for fetching past appointment details from
 * the server.
 */
final class PastAppointmentForwarder implements ResponseListener<PastAppointment>
{
    /**
     * The appointment details callback which will be notified when the server request actually
     * finishes
     */
    final AppointmentService.PastAppointmentListener callback;

    /**
     * Creates a new {@link PastAppointmentForwarder}
     *
     * @param callback The {@link AppointmentService.PastAppointmentListener} which
     * should be notified when the server response comes back
     */
    PastAppointmentForwarder(AppointmentService.PastAppointmentListener callback)
    {
        this.callback = callback;
    }

    /**
     * Invoked when the server returns a successful response
     * @param pastAppointment The past appointment that was loaded
     */
    @Override
    public void onResponse(PastAppointment pastAppointment)
    {
        // The appointment arrives already built, so it is handed on unchanged with no parsing or
        // ID adjustment, unlike the details callback that parses raw text.
        callback.onPastAppointmentLoaded(pastAppointment);
    }

    /**
     * This method is invoked when the server returns an error response
     * @param response The server response from the attempted web service call
     */
    @Override
    public void onError(ServerResponse response)
    {
        // Errors pass straight through, so the caller sees the same server response that the web
        // service produced.
        callback.onError(response);
    }
}
