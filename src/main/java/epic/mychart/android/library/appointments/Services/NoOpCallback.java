package epic.mychart.android.library.appointments.Services;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;

/**
 * Callback that takes no action on responses.
 */
final class NoOpCallback implements ResponseListener<String>
{
    /**
     * Responses and errors are both dropped, for requests whose result is not needed.
     */
    @Override
    public void onResponse(String response)
    {
        // do nothing
    }

    @Override
    public void onError(ServerResponse error)
    {
        // do nothing
    }
}
