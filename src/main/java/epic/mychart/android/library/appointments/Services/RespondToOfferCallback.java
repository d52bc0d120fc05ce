/*
 * Turns a raw XML string into a RespondToOfferResponse for a RespondToOfferListener, parsing from
 * the RespondToOfferResponse element. Server errors are forwarded with their ServerResponse.
 */
package epic.mychart.android.library.appointments.Services;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

/**
 * Callback for responses from a Respond to Offer request.
 */
final class RespondToOfferCallback implements ResponseListener<String>
{
    final AppointmentService.RespondToOfferListener callback;
    
    RespondToOfferCallback(AppointmentService.RespondToOfferListener callback)
    {
        this.callback = callback;
    }

    @Override
    public void onResponse(String response)
    {
        RespondToOfferResponse offerResponse = XmlUtils.parseObject(response,
                "RespondToOfferResponse", RespondToOfferResponse.class);
        // Unlike the confirm callback, any parsed object is delivered whatever its statuses,
        // leaving the listener to inspect them. Only a null result becomes onError with null.
        if (offerResponse != null)
        {
            callback.onRespondToOfferLoaded(offerResponse);
        }
        else
        {
            callback.onError(null);
        }
    }

    @Override
    public void onError(ServerResponse error)
    {
        callback.onError(error);
    }
}
