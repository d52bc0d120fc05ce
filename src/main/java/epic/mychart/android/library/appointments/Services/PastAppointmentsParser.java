package epic.mychart.android.library.appointments.Services;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.sharedmodel.OrganizationFilter;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

import org.xmlpull.v1.XmlPullParser;

/**
 * A ResponseListener to watch for the past appointments response
 */
final class PastAppointmentsParser implements ResponseListener<OrganizationFilter>
{
    final AppointmentService.PastAppointmentsListener callback;

    PastAppointmentsParser(AppointmentService.PastAppointmentsListener callback)
    {
        this.callback = callback;
    }

    /**
     * Called by the web service class when it receives a completed GetPastAppointments response.
     * @param organizationFilter An object containing the service's response.
     */
    @Override
    public void onResponse(OrganizationFilter organizationFilter)
    {
        // The past appointments response is read with the future appointments response model,
        // which parses the same list and tracker structure under a different root tag.
        FutureAppointmentsResponse response = new FutureAppointmentsResponse();

        try
        {
            XmlPullParser parser = XmlUtils.createPullParser(organizationFilter.getText());
            // The root tag must be the past appointments element, or parsing will not find the
            // content.
            response.parse(parser, "GetPastAppointmentsResponse");
            // This call sits inside the try, so an exception thrown by the callback itself is also
            // caught and reported back through onError.
            callback.onPastAppointmentsLoaded(response.getAppointments(), response.getNextAppointmentTrackers(),
                    organizationFilter.getOrganizations(), organizationFilter.isEnabled());
        }
        catch (Exception e)
        {
            // If there was an exception trying to parse the response, then return that as an error
            callback.onError(new ServerResponse(e));
        }
    }

    /**
     * Called by the web service class when it is encountered an error while making the GetPastAppointments request.
     * @param response The server response from the attempted web service call
     */
    @Override
    public void onError(ServerResponse response)
    {
        // Server errors go straight through; only parsing failures are wrapped into a new
        // ServerResponse above.
        callback.onError(response);
    }
}
