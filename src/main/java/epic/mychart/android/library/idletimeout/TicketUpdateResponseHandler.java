package epic.mychart.android.library.idletimeout;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;

final class TicketUpdateResponseHandler implements ResponseListener<String>
{
    final SessionTimer.TicketRefreshCallback callback;

    TicketUpdateResponseHandler(SessionTimer.TicketRefreshCallback callback)
    {
        this.callback = callback;
    }

    /**
     * Callback function fired when the response to this task finished successfully
     *
     * @param response Response that corresponds to this service request
     */
    @Override
    public void onResponse(String response)
    {
        if(callback != null)
        {
            // A null callback makes a successful response a no-op.
            callback.onRefresh();
        }
    }

    /**
     * Does nothing, no handling of errors for this service
     *
     * @param error Server response object encapsulating the error
     */
    @Override
    public void onError(ServerResponse error)
    {
    }
}
