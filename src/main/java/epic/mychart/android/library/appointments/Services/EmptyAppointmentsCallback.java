/*
 * Delivers a FutureAppointmentsResponse to a FutureAppointmentsListener together with an empty
 * organization list, and forwards server errors unchanged.
 */
package epic.mychart.android.library.appointments.Services;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;

import java.util.ArrayList;

final class EmptyAppointmentsCallback implements ResponseListener<FutureAppointmentsResponse>
{
    final AppointmentService.FutureAppointmentsListener callback;

    EmptyAppointmentsCallback(AppointmentService.FutureAppointmentsListener callback)
    {
        this.callback = callback;
    }

    @Override
    public void onResponse(FutureAppointmentsResponse futureAppointmentsResponse)
    {
        // A new empty list stands in for the organizations, so the listener receives a non-null
        // list.
        callback.onFutureAppointmentsLoaded(futureAppointmentsResponse, new ArrayList<>());
    }

    @Override
    public void onError(ServerResponse error)
    {
        callback.onError(error);
    }
}
