/*
 * Reuses a ConfirmAppointmentListener for requests whose body needs no checking. Each response
 * calls onSuccess, and server errors hand their ServerResponse to onError.
 */
package epic.mychart.android.library.appointments.Services;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;

/**
 * A callback that reports success for any response, without reading its content.
 */
final class SuccessCallback implements ResponseListener<String>
{
    final AppointmentService.ConfirmAppointmentListener callback;
    
    SuccessCallback(AppointmentService.ConfirmAppointmentListener callback)
    {
        this.callback = callback;
    }

    @Override
    public void onResponse(String response)
    {
        callback.onSuccess();
    }

    @Override
    public void onError(ServerResponse error)
    {
        callback.onError(error);
    }
}
