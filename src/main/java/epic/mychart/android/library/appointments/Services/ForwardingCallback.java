/*
 * Passes string responses and server errors to a StringListener, dropping both when the listener
 * is null.
 */
package epic.mychart.android.library.appointments.Services;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;

/**
 * A callback that forwards the responses to the Appointment Service callback.
 */
final class ForwardingCallback implements ResponseListener<String>
{
    final AppointmentService.StringListener callback;

    ForwardingCallback(AppointmentService.StringListener callback)
    {
        this.callback = callback;
    }

    @Override
    public void onResponse(String s)
    {
        if (callback != null)
        {
            callback.onResult(s);
        }
    }

    @Override
    public void onError(ServerResponse error)
    {
        // Errors that the ServerResponse marks as coming from the cache are dropped, so only other
        // errors reach onError.
        if(callback != null && !error.isFromCache())
        {
            callback.onError(error);
        }
    }
}
