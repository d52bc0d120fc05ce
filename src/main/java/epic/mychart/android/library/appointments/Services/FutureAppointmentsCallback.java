/*
 * Parses a server response wrapped in an OrganizationFilter into a FutureAppointmentsResponse and
 * hands it, with the filter's organizations, to a FutureAppointmentsListener. The text is read
 * from its GetFutureAppointmentsResponse element. XML or IO failures become onError with null, and
 * server errors are forwarded unchanged.
 */
package epic.mychart.android.library.appointments.Services;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.sharedmodel.OrganizationFilter;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class FutureAppointmentsCallback implements ResponseListener<OrganizationFilter>
{
    final AppointmentService.FutureAppointmentsListener callback;

    FutureAppointmentsCallback(AppointmentService.FutureAppointmentsListener callback)
    {
        this.callback = callback;
    }
    @Override
    public void onResponse(OrganizationFilter organizationFilter)
    {
        // A new response object for each call keeps lists from earlier responses out of this one,
        // since its parse appends appointments and wait list entries rather than replacing them.
        FutureAppointmentsResponse resp = new FutureAppointmentsResponse();
        try
        {
            XmlPullParser parser = XmlUtils.createPullParser(organizationFilter.getText());
            resp.parse(parser, "GetFutureAppointmentsResponse");
            callback.onFutureAppointmentsLoaded(resp, organizationFilter.getOrganizations());
        }
        catch (IOException | XmlPullParserException e)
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
