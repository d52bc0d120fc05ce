/*
 * Adapts a raw XML string response for a ConfirmAppointmentListener. It parses the text as a
 * ConfirmAppointmentResponse and calls onSuccess only when that object reports success. Server
 * errors are forwarded with their ServerResponse.
 */
package epic.mychart.android.library.appointments.Services;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

/**
 * Callback for responses from a Confirm Appointment request.
 */
final class ConfirmAppointmentCallback implements ResponseListener<String>
{
    final AppointmentService.ConfirmAppointmentListener callback;

    ConfirmAppointmentCallback(AppointmentService.ConfirmAppointmentListener callback)
    {
        this.callback = callback;
    }

    @Override
    public void onResponse(String response)
    {
        ConfirmAppointmentResponse responseObj = XmlUtils.parseObject(response, "ConfirmAppointmentResponse", ConfirmAppointmentResponse.class);
        // Both local failure cases pass null, so only the server error path gives the listener a
        // ServerResponse to inspect.
        if (responseObj != null && responseObj.getSuccess())
        {
            callback.onSuccess();
        }
        else
        {
            // The response could not be parsed or did not report success
            callback.onError(null);
        }
    }

    @Override
    public void onError(ServerResponse error)
    {
        callback.onError(error);
    }
}
