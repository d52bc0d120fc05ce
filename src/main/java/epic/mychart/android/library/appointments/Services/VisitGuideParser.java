package epic.mychart.android.library.appointments.Services;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

/**
 * A {@link ResponseListener}, to receive the server response for fetching visit guide details from
 * the server.
 */
final class VisitGuideParser implements ResponseListener<String>
{
    /**
     * The visit guide callback which will be notified when the server request actually
     * finishes
     */
    final AppointmentService.VisitGuideListener callback;

    /**
     * Creates a new {@link VisitGuideParser}
     *
     * @param callback The {@link AppointmentService.VisitGuideListener} which
     * should be notified when the server response comes back
     */
    VisitGuideParser(AppointmentService.VisitGuideListener callback)
    {
        this.callback = callback;
    }

    /**
     * Invoked when the server returns a successful response
     * @param stringResponse The service's response text.
     */
    @Override
    public void onResponse(String stringResponse) {
        // The root element name must match the response tag exactly; the parsed result is passed
        // to the callback without a null check, so the callback has to cope with whatever
        // parseObject returns.
        GetVisitGuideResponse response = XmlUtils.parseObject(stringResponse, "GetPatientVisitGuideResponse", GetVisitGuideResponse.class);

        // No exception handling here, so a failure inside parseObject leaves the callback without
        // any notification.
        callback.onVisitGuideLoaded(response);
    }

    /**
     * This method is invoked when the server returns an error response
     * @param response The server response from the attempted web service call
     */
    @Override
    public void onError(ServerResponse response)
    {
        // Server errors are forwarded unchanged to the visit guide callback.
        callback.onError(response);
    }
}
